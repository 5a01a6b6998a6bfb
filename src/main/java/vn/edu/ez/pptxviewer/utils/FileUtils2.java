/*
 * Looks up a file system path for a Uri, either from a file: Uri or from the provider's _data
 * column, and returns null when neither gives one.
 */
package vn.edu.ez.pptxviewer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Finds the file behind a Uri without copying it.
 */
public class FileUtils2 {

    /**
     * The path of a file: Uri, or the _data column of a content Uri whose provider has one (as
     * MediaStore's do). Null when there is no such path.
     */
    public static String getPath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndex gives -1 when the provider leaves the column out of its result,
                // which falls through to null.
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException e) {
            // A provider that rejects the column has no path to give.
        }
        // Also reached for a null cursor or an empty result.
        return null;
    }
}
