/*
 * Runs the app's start-up once under Robolectric, either as a JUnit test or through main, and
 * shows the first screen that settles. main runs the class through JUnitCore, prints each failure
 * trace and exits with 0 on success and 1 otherwise. launch starts a StubServer and stops it in
 * finally, grants storage permissions and builds SplashActivity. It then moves to whatever
 * activity the splash started, if any, and prints a dump of the content view tree. Last, it
 * renders the decor view into an ARGB_8888 bitmap and writes it to target/screen.png.
 */
package com.rensalor;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.rensalor.stubserver.StubServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -q test-compile exec:java): starts the stand-in server, launches SplashActivity under
 * Robolectric with the storage permission granted, prints the first screen that settles and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(LaunchApp.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        StubServer server = AppRunner.startServer();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AppRunner.settle(5000, null);
            // follow returns the activity the splash started, or null when it started none; in
            // that case the splash itself is dumped.
            Activity next = AppRunner.follow(activity);
            if (next != null) {
                activity = next;
                AppRunner.settle(4000, null);
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
            System.out.print(AppRunner.dump(activity.findViewById(android.R.id.content), ""));
            // The bitmap takes the decor view's laid-out size, so the screen must already be
            // measured by the earlier settles.
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: target/screen.png");
        } finally {
            server.stop();
        }
    }
}
