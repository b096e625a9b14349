// Stand-in for EasyImage 1.x (pl.aprilapps.easyphotopicker, JitPack only): gallery pick and camera capture handed back as a File.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    private static final int EASYIMAGE_IDENTIFICATOR = 3362;
    private static final int PICK_PICTURE_FROM_GALLERY = EASYIMAGE_IDENTIFICATOR + (1 << 12);
    private static final int TAKE_PICTURE = EASYIMAGE_IDENTIFICATOR + (1 << 9);
    private static final String KEY_FOLDER = "folder_name";
    private static final String KEY_PUBLIC = "public_temp";
    private static final String KEY_TYPE = "type";
    private static final String KEY_PHOTO = "last_photo";

    public enum ImageSource {
        GALLERY, CAMERA
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pl.aprilapps.easyphotopicker", Context.MODE_PRIVATE);
    }

    private static String folderName(Context context) {
        return prefs(context).getString(KEY_FOLDER, "EasyImage");
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static void openGallery(Activity activity, int type) {
        prefs(activity).edit().putInt(KEY_TYPE, type).apply();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, PICK_PICTURE_FROM_GALLERY);
    }

    /** The photo goes to Pictures/<folder> (root or the app's external files dir), shared through the FileProvider. */
    public static void openCamera(Activity activity, int type) {
        try {
            File dir = prefs(activity).getBoolean(KEY_PUBLIC, false)
                    ? new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES)
                    : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File folder = new File(dir, folderName(activity));
            folder.mkdirs();
            File photo = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", folder);
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".easyphotopicker.fileprovider", photo);
            prefs(activity).edit().putInt(KEY_TYPE, type).putString(KEY_PHOTO, photo.getAbsolutePath()).apply();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivityForResult(intent, TAKE_PICTURE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Ignores request codes it did not start; a cancelled pick calls neither callback. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        if (requestCode != PICK_PICTURE_FROM_GALLERY && requestCode != TAKE_PICTURE) return;
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        if (requestCode == TAKE_PICTURE) {
            File photo = new File(prefs(activity).getString(KEY_PHOTO, ""));
            if (resultCode != Activity.RESULT_OK) {
                photo.delete();
            } else if (photo.length() > 0) {
                callbacks.onImagePicked(photo, ImageSource.CAMERA, type);
            } else {
                callbacks.onImagePickerError(new IOException("The camera wrote no photo to " + photo), ImageSource.CAMERA, type);
            }
        } else if (resultCode == Activity.RESULT_OK) {
            File picked;
            try {
                picked = copyToCache(activity, data.getData());
            } catch (Exception e) {
                callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
                return;
            }
            callbacks.onImagePicked(picked, ImageSource.GALLERY, type);
        }
    }

    private static File copyToCache(Context context, Uri uri) throws IOException {
        File folder = new File(context.getCacheDir(), folderName(context));
        folder.mkdirs();
        File file = File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg", folder);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    public static class Configuration {
        private final Context context;

        private Configuration(Context context) {
            this.context = context;
        }

        public Configuration setImagesFolderName(String folderName) {
            prefs(context).edit().putString(KEY_FOLDER, folderName).apply();
            return this;
        }

        public Configuration saveInAppExternalFilesDir() {
            prefs(context).edit().putBoolean(KEY_PUBLIC, false).apply();
            return this;
        }

        public Configuration saveInRootPicturesDirectory() {
            prefs(context).edit().putBoolean(KEY_PUBLIC, true).apply();
            return this;
        }
    }
}
