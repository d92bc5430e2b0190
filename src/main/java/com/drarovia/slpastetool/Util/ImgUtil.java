/*
 * Writes bitmaps as PNG files into the app's private img folder and passes those files on, either
 * to the media scanner or to other apps through a share chooser built on the app's FileProvider.
 * The methods share no state; each reaches the app through MyApp.getContext(). A path returned by
 * saveBitmpToAPPFile can be handed straight to noticSystem or share.
 */
package com.drarovia.slpastetool.Util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.drarovia.slpastetool.AD.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImgUtil {

    /** Saves the bitmap as files/img/name.png of the app and returns the file's absolute path. */
    public static String saveBitmpToAPPFile(Bitmap bitmap, String name) throws IOException {
        File dir = new File(MyApp.getContext().getFilesDir(), "img");
        // mkdirs runs only when the folder is missing, and a failed mkdirs becomes an IOException
        // here rather than a later write error.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // Adds the extension only once: "a" becomes a.png, and "a.png" stays a.png.
        File file = new File(dir, name.endsWith(".png") ? name : name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect; a false return means the file
            // holds no usable image.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot write " + file);
            }
        }
        return file.getAbsolutePath();
    }

    /** Tells the media scanner about the image file. */
    public static void noticSystem(String path) {
        MediaScannerConnection.scanFile(MyApp.getContext(), new String[]{path}, new String[]{"image/png"}, null);
    }

    /** Opens the system share sheet for the image, through the app's FileProvider. */
    public static void share(String path) {
        try {
            Context context = MyApp.getContext();
            // getUriForFile throws when the path lies outside the provider's configured roots; the
            // catch below swallows that.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/png");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Intent chooser = Intent.createChooser(send, "分享到");
            // Needed because the application context, not an activity, starts the chooser.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
