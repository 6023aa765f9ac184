/*
 * Saves a bitmap as a PNG in the app cache and opens the system share chooser with a content URI
 * from FileProvider. The authority must match the FileProvider declared for the app, and its paths
 * must cover the cache "share" directory, or getUriForFile throws.
 */
package json;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands content to other apps through the share sheet.
 */
public class ShareUtils {

    public static final String AUTHORITY = "com.fenmenix.fileprovider";

    /**
     * Writes the bitmap as cache/share/share.png and offers it (image/png) to the share sheet.
     */
    public static void shareBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File dir = new File(context.getCacheDir(), "share");
        // The result is not checked: if the directory is missing afterwards, opening the stream
        // fails and is handled below.
        dir.mkdirs();
        // The same name is reused, so each share overwrites the previous image.
        File file = new File(dir, "share.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure nothing is offered to the share sheet.
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // This grants read access to the app that receives the URI, without which it cannot open
        // the cache file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, null);
        // NEW_TASK lets the chooser start from a context that is not an Activity.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
