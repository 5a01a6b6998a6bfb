/*
 * Stand-in for the device's MediaStore provider, which Robolectric doesn't have. It indexes the
 * files under the external storage directory into an in-memory SQLite table and answers queries
 * with it, as the real provider answers from its own database. The app doesn't register it: the
 * start command and the tests do, under the authority "media".
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class MediaStoreStandIn extends ContentProvider {
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("create table files (_id integer primary key autoincrement, _data text unique,"
                + " date_added integer, media_type integer, mime_type text, title text, _size integer,"
                + " _display_name text)");
        return true;
    }

    /**
     * Answers content://media/external/file with the caller's projection, selection, arguments
     * and sort order, and content://media/external/file/ID with that one file's row.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Rescans the whole external storage tree on every query, where the platform's provider
        // answers from an index its scanner keeps.
        index(Environment.getExternalStorageDirectory());
        String id = fileId(uri);
        if (id != null) {
            selection = "_id = ?";
            selectionArgs = new String[]{id};
        }
        return database.query("files", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Opens the file of content://media/external/file/ID for reading. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String id = fileId(uri);
        try (Cursor cursor = database.query("files", new String[]{"_data"}, "_id = ?", new String[]{id}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    private static String fileId(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() == 3 ? segments.get(2) : null;
    }

    /** Adds the files not yet indexed; those already there keep their ids. */
    private void index(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                index(file);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            ContentValues values = new ContentValues();
            values.put("_data", file.getAbsolutePath());
            // Taken from the file's modified time, while the platform records when the file was
            // added to its index.
            values.put("date_added", file.lastModified() / 1000);
            values.put("media_type", 0);
            values.put("mime_type", mimeType(name.substring(dot + 1).toLowerCase()));
            values.put("title", dot > 0 ? name.substring(0, dot) : name);
            values.put("_size", file.length());
            values.put("_display_name", name);
            // A file changed or deleted after it was first indexed keeps its old row, where the
            // platform's scanner updates or removes it.
            database.insertWithOnConflict("files", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    private static String mimeType(String extension) {
        switch (extension) {
            case "pptx":
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case "ppt":
                return "application/vnd.ms-powerpoint";
            case "txt":
                return "text/plain";
            default:
                return "application/octet-stream";
        }
    }

    @Override
    public String getType(Uri uri) {
        // Gives no MIME type for any URI, where the platform's provider returns one for a single
        // file.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
