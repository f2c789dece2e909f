/*
 * Takes the activity name and an optional storage folder from system properties, starts the
 * activity through Sdcard.start, prints what it shows, and renders its decor view as a PNG.
 */
package com.calnera.app_install;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start, not a test: opens one activity in Robolectric, the app's host here, prints its title,
 * rows and toast, and draws its window to target/ACTIVITY.png.
 * mvn -q test -Dtest=Launch -Dactivity=eoeAppInstaller -Dsdcard=/some/folder
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        // Must be a simple class name inside com.calnera.app_install; without the property,
        // eoeApkInstaller is used.
        String name = System.getProperty("activity", "eoeApkInstaller");
        // Without this property, storage stays in Robolectric's default state instead of being
        // mounted at a folder.
        if (System.getProperty("sdcard") != null) {
            Sdcard.mount(new File(System.getProperty("sdcard")));
        }
        // An unknown name throws ClassNotFoundException, and a class that is not an Activity makes
        // asSubclass throw ClassCastException.
        Activity activity = Sdcard.start(Class.forName("com.calnera.app_install." + name).asSubclass(Activity.class));
        System.out.println(activity.getTitle());
        for (List<String> row : Sdcard.rows(activity)) {
            System.out.println("  " + String.join(" | ", row));
        }
        // Null when the activity showed no toast, so the line is skipped.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
        View window = activity.getWindow().getDecorView();
        // Uses the size the decor view got during setup's layout; createBitmap throws if either
        // dimension is zero.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so target must already exist there, as it
        // does after a Maven build.
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
