/*
 * Reads and writes file rows in SQLite, mapping each row to a ModelFile and back. All methods
 * share the one writable database the constructor opens and keeps in a field. createRecord and
 * updateRecord each call getRecord first to test whether the id exists, so an insert happens only
 * for a new id and an update only for a known one. The three getRecords overloads differ only in
 * whether they pass a WHERE clause and an ORDER BY.
 */
package vn.edu.ez.pptxviewer.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import vn.edu.ez.pptxviewer.model.ModelFile;

/**
 * Wraps the MyAllFiles table; the table name is passed to every method as table. The constructor
 * opens a writable database, so constructing this touches disk and may create or upgrade the
 * schema.
 */
public class MyDB {
    /**
     * Column and table names. The methods below spell the same names again as literals, so
     * renaming a column means changing both places.
     */
    public static final String MAF_TABLE = "MyAllFiles";
    public static final String MF_BMARK = "bmark";
    public static final String MF_BM_PAGE = "bm_page";
    public static final String MF_DATE_ADDED = "date_added";
    public static final String MF_DATE_VIEW = "date_view";
    public static final String MF_DISPLAY_NAME = "display_name";
    public static final String MF_EXTENSION = "extension";
    public static final String MF_FID = "fid";
    public static final String MF_ID = "_id";
    public static final String MF_NAME = "title";
    public static final String MF_PATH = "path";
    public static final String MF_RECENT = "recent";
    public static final String MF_SIZE = "size";
    /**
     * Creates and upgrades the schema; database is the connection obtained from it.
     */
    private MyDatabaseHelper dbHelper;
    
    private SQLiteDatabase database;

    public MyDB(Context context) {
        this.dbHelper = new MyDatabaseHelper(context);
        // Opening a writable database runs MyDatabaseHelper.onCreate or onUpgrade when needed, so
        // the first construction creates the table.
        this.database = this.dbHelper.getWritableDatabase();
    }

    public long createRecord(String table, ModelFile modelFile) {
        ContentValues contentValues = new ContentValues();
        // The file's own id becomes the primary key, so ids must be unique across rows.
        contentValues.put("_id", modelFile.getId());
        contentValues.put("title", modelFile.getTitle());
        contentValues.put("display_name", modelFile.getDisplay_name());
        contentValues.put("path", modelFile.getPath());
        contentValues.put("extension", modelFile.getExtension());
        contentValues.put("size", modelFile.getSize());
        contentValues.put("date_added", modelFile.getDate_added());
        contentValues.put("date_view", modelFile.getDate_view());
        contentValues.put("recent", modelFile.getRecent());
        contentValues.put("bmark", modelFile.getBookmark());
        contentValues.put("bm_page", modelFile.getBmarkPage());
        // For an existing id, nothing is written and 0 comes back. For a new id, insert returns
        // the new row id, or -1 if SQLite rejects the row, for example a null title in a NOT NULL
        // column.
        if (getRecord(table, modelFile.getId()) == null) {
            return this.database.insert(table, null, contentValues);
        }
        return 0L;
    }

    public long updateRecord(String table, ModelFile modelFile) {
        ContentValues contentValues = new ContentValues();

        contentValues.put("title", modelFile.getTitle());
        contentValues.put("display_name", modelFile.getDisplay_name());
        contentValues.put("path", modelFile.getPath());
        contentValues.put("extension", modelFile.getExtension());
        contentValues.put("size", modelFile.getSize());
        contentValues.put("date_added", modelFile.getDate_added());
        contentValues.put("date_view", modelFile.getDate_view());
        contentValues.put("recent", modelFile.getRecent());
        contentValues.put("bmark", modelFile.getBookmark());
        contentValues.put("bm_page", modelFile.getBmarkPage());
        if (getRecord(table, modelFile.getId()) != null) {
            // The int id is joined into the WHERE clause as a plain number. Returns the number of
            // rows changed, which is 1 for a known id because _id is the primary key; an unknown
            // id returns 0 without touching the table.
            return this.database.update(table, contentValues, "_id=" + modelFile.getId(), null);
        }
        return 0L;
    }

    public ModelFile getRecord(String table, int id) {
        // Looks up at most one row by primary key. Values are fetched by column name below, so the
        // order of this array does not affect the mapping.
        Cursor cursor = this.database.query(true, table, new String[]{"_id", "title", "display_name", "path", "extension", "size", "date_added", "date_view", "recent", "bmark", "bm_page"}, "_id=" + id, null, null, null, null, null);
        ModelFile modelFile = null;
        // When no row exists, modelFile stays null, and createRecord and updateRecord use that to
        // test existence.
        if (cursor.moveToFirst()) {
            // The argument order must match ModelFile's constructor: id, title, display_name,
            // path, extension, size, date_added, date_view, recent, bmark, bm_page. The schema
            // declares size and the dates as TEXT, but they are read back here as long; recent and
            // bmark come back as strings such as 'true'.
            modelFile = new ModelFile(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("display_name")), cursor.getString(cursor.getColumnIndex("path")), cursor.getString(cursor.getColumnIndex("extension")), cursor.getLong(cursor.getColumnIndex("size")), cursor.getLong(cursor.getColumnIndex("date_added")), cursor.getLong(cursor.getColumnIndex("date_view")), cursor.getString(cursor.getColumnIndex("recent")), cursor.getString(cursor.getColumnIndex("bmark")), cursor.getInt(cursor.getColumnIndex("bm_page")));
        }
        // The cursor is closed before returning; the built object no longer depends on it.
        cursor.close();
        return modelFile;
    }

    public ArrayList<ModelFile> getRecords(String table) {
        // With no filter or order, rows come in whatever order SQLite returns. An empty table
        // gives an empty list, not null.
        Cursor cursor = this.database.query(true, table, new String[]{"_id", "title", "display_name", "path", "extension", "size", "date_added", "date_view", "recent", "bmark", "bm_page"}, null, null, null, null, null, null);
        ArrayList<ModelFile> arrayList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ModelFile modelFile = new ModelFile(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("display_name")), cursor.getString(cursor.getColumnIndex("path")), cursor.getString(cursor.getColumnIndex("extension")), cursor.getLong(cursor.getColumnIndex("size")), cursor.getLong(cursor.getColumnIndex("date_added")), cursor.getLong(cursor.getColumnIndex("date_view")), cursor.getString(cursor.getColumnIndex("recent")), cursor.getString(cursor.getColumnIndex("bmark")), cursor.getInt(cursor.getColumnIndex("bm_page")));
                arrayList.add(modelFile);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    public ArrayList<ModelFile> getRecords(String table, String order) {
        // order is a raw ORDER BY such as "date_view desc"; null means no ordering.
        Cursor cursor = this.database.query(true, table, new String[]{"_id", "title", "display_name", "path", "extension", "size", "date_added", "date_view", "recent", "bmark", "bm_page"}, null, null, null, null, order, null);
        ArrayList<ModelFile> arrayList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ModelFile modelFile = new ModelFile(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("display_name")), cursor.getString(cursor.getColumnIndex("path")), cursor.getString(cursor.getColumnIndex("extension")), cursor.getLong(cursor.getColumnIndex("size")), cursor.getLong(cursor.getColumnIndex("date_added")), cursor.getLong(cursor.getColumnIndex("date_view")), cursor.getString(cursor.getColumnIndex("recent")), cursor.getString(cursor.getColumnIndex("bmark")), cursor.getInt(cursor.getColumnIndex("bm_page")));
                arrayList.add(modelFile);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }

    /**
     * where is a raw WHERE clause and order a raw ORDER BY, both used as given. Values in where must
     * be quoted by the caller, as in "bmark='true'".
     */
    public ArrayList<ModelFile> getRecords(String table, String where, String order) {
        // BookmarkFragment passes "bmark='true'" and "date_view desc", so only bookmarked rows
        // come back, most recently viewed first.
        Cursor cursor = this.database.query(true, table, new String[]{"_id", "title", "display_name", "path", "extension", "size", "date_added", "date_view", "recent", "bmark", "bm_page"}, where, null, null, null, order, null);
        ArrayList<ModelFile> arrayList = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                ModelFile modelFile = new ModelFile(cursor.getInt(cursor.getColumnIndex("_id")), cursor.getString(cursor.getColumnIndex("title")), cursor.getString(cursor.getColumnIndex("display_name")), cursor.getString(cursor.getColumnIndex("path")), cursor.getString(cursor.getColumnIndex("extension")), cursor.getLong(cursor.getColumnIndex("size")), cursor.getLong(cursor.getColumnIndex("date_added")), cursor.getLong(cursor.getColumnIndex("date_view")), cursor.getString(cursor.getColumnIndex("recent")), cursor.getString(cursor.getColumnIndex("bmark")), cursor.getInt(cursor.getColumnIndex("bm_page")));
                arrayList.add(modelFile);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }
}
