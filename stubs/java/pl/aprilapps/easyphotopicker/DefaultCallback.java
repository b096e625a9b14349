// Stand-in for EasyImage 1.x DefaultCallback (pl.aprilapps.easyphotopicker, JitPack only): the result callback of handleActivityResult.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {

    public abstract void onImagePickerError(Exception e, EasyImage.ImageSource source, int type);

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source, int type);
}
