/*
 * Builds an image of an activity with a dialog drawn over it, sized to the display. It writes the
 * image as a PNG to a named file, in external storage or in the app's private files, as
 * StorageConfig decided when it loaded.
 */
package com.zenlenix.wifilocating.ui.support;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.zenlenix.wifilocating.application.GlobalApplication;
import com.zenlenix.wifilocating.util.StorageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScreenshotUtil {

    /**
     * The file in external storage when it is mounted, else in the app's files.
     */
    public static File getFile(String name) {
        // hasExternalStorage was fixed at class load, so storage mounted or removed later does not
        // change this choice.
        if (StorageConfig.hasExternalStorage) {
            return new File(Environment.getExternalStorageDirectory(), name);
        }
        return new File(GlobalApplication.getInstance().getFilesDir(), name);
    }

    /**
     * Draws the activity's window, when there is an activity, and the dialog's window over it,
     * into a PNG file.
     */
    public static void saveScreenshot(String name, Activity activity, Dialog dialog) {
        DisplayMetrics metrics = dialog.getContext().getResources().getDisplayMetrics();
        // ARGB_8888 takes four bytes per pixel, so a 1080 by 1920 display needs about 8.3 MB.
        // recycle frees it at the end.
        Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (activity != null) {
            // The activity is drawn first so the dialog drawn next lands on top. A null activity
            // leaves the background transparent. The dialog itself must be non-null.
            activity.getWindow().getDecorView().draw(canvas);
        }
        dialog.getWindow().getDecorView().draw(canvas);
        try (FileOutputStream out = new FileOutputStream(getFile(name))) {
            // PNG is lossless and ignores the quality argument. An IOException from opening or
            // writing the file is caught, and the bitmap is recycled either way.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
        }
        bitmap.recycle();
    }
}
