/*
 * Turns a Uri into a local path: a file Uri gives its own path, and any other Uri is read through
 * the ContentResolver and copied into the cache directory under the provider's display name.
 */
package vn.edu.ez.pptxviewer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gives a readable local path for any Uri the app may get.
 */
public class UriPathUtils {

    /**
     * The path of a file: Uri. For a content Uri, a copy of its content in the app's cache under
     * the name its provider gives, so the name keeps its extension. Null when the content can't be
     * read.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = uri.getLastPathSegment();
        try (Cursor cursor = resolver.query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // No name from the provider: the Uri's last segment stands in.
        }
        // getName drops any directory part of the name, so the copy always lands directly in the
        // cache directory; a copy with the same name is overwritten.
        File copy = new File(context.getCacheDir(), new File(String.valueOf(name)).getName());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // Copies 8 KB at a time until read reports no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (Exception e) {
            // Removes a partial copy so a failed read leaves no truncated file behind.
            copy.delete();
            return null;
        }
    }
}
