package vn.edu.ez.pptxviewer.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import vn.edu.ez.pptxviewer.model.ModelFile;

/**
 * Wraps the MyAllFiles table; the table name is passed to every method as str. The constructor
 * opens a writable database, so constructing this touches disk and may create or upgrade the
 * schema.
 */
public class MyDB {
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
    private MyDatabaseHelper dbHelper;
    
    private SQLiteDatabase database;

    public MyDB(Context context) {
        this.dbHelper = new MyDatabaseHelper(context);
        this.database = this.dbHelper.getWritableDatabase();
    }

    /**
     * Inserts only when no row with this _id exists. Returns the new row id from insert, or -1 if
     * insert fails. Returns 0 when a row with the id is already there, and nothing is written.
     */
    public long createRecord(String str, ModelFile modelFile) {
        ContentValues contentValues = new ContentValues();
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
        if (getRecord(str, modelFile.getId()) == null) {
            return this.database.insert(str, null, contentValues);
        }
        return 0L;
    }

    /**
     * Writes every column except _id, which is the key. Returns the number of rows changed. If no
     * row has this id it returns 0 and does not insert.
     */
    public long updateRecord(String str, ModelFile modelFile) {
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
        if (getRecord(str, modelFile.getId()) != null) {
            // The WHERE clause is built by concatenation, which is only valid because the id is an
            // int.
            return this.database.update(str, contentValues, "_id=" + modelFile.getId(), null);
        }
        return 0L;
    }

    /**
     * Returns null when no row has this id.
     */
    public ModelFile getRecord(String str, int i) {
        // Every name in this column list must match a getColumnIndex lookup below. getColumnIndex
        // returns -1 for an absent column, and the getter then throws.
        Cursor query = this.database.query(true, str, new String[]{"_id", "title", "display_name", "path", "extension", "size", "date_added", "date_view", "recent", "bmark", "bm_page"}, "_id=" + i, null, null, null, null, null);
        ModelFile modelFile = null;
        // An empty result skips construction, leaving modelFile null.
        if (query.moveToFirst()) {
            modelFile = new ModelFile(query.getInt(query.getColumnIndex("_id")), query.getString(query.getColumnIndex("title")), query.getString(query.getColumnIndex("display_name")), query.getString(query.getColumnIndex("path")), query.getString(query.getColumnIndex("extension")), query.getLong(query.getColumnIndex("size")), query.getLong(query.getColumnIndex("date_added")), query.getLong(query.getColumnIndex("date_view")), query.getString(query.getColumnIndex("recent")), query.getString(query.getColumnIndex("bmark")), query.getInt(query.getColumnIndex("bm_page")));
        }
        query.close();
        return modelFile;
    }

    /**
     * Returns all rows in no guaranteed order. An empty table gives an empty list, never null.
     */
    public ArrayList<ModelFile> getRecords(String str) {
        Cursor query = this.database.query(true, str, new String[]{"_id", "title", "display_name", "path", "extension", "size", "date_added", "date_view", "recent", "bmark", "bm_page"}, null, null, null, null, null, null);
        ArrayList<ModelFile> arrayList = new ArrayList<>();
        if (query.moveToFirst()) {
            do {
                ModelFile modelFile = new ModelFile(query.getInt(query.getColumnIndex("_id")), query.getString(query.getColumnIndex("title")), query.getString(query.getColumnIndex("display_name")), query.getString(query.getColumnIndex("path")), query.getString(query.getColumnIndex("extension")), query.getLong(query.getColumnIndex("size")), query.getLong(query.getColumnIndex("date_added")), query.getLong(query.getColumnIndex("date_view")), query.getString(query.getColumnIndex("recent")), query.getString(query.getColumnIndex("bmark")), query.getInt(query.getColumnIndex("bm_page")));
                arrayList.add(modelFile);
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }

    /**
     * The second argument is an ORDER BY clause, not a filter, for example "date_view desc".
     */
    public ArrayList<ModelFile> getRecords(String str, String str2) {
        Cursor query = this.database.query(true, str, new String[]{"_id", "title", "display_name", "path", "extension", "size", "date_added", "date_view", "recent", "bmark", "bm_page"}, null, null, null, null, str2, null);
        ArrayList<ModelFile> arrayList = new ArrayList<>();
        if (query.moveToFirst()) {
            do {
                ModelFile modelFile = new ModelFile(query.getInt(query.getColumnIndex("_id")), query.getString(query.getColumnIndex("title")), query.getString(query.getColumnIndex("display_name")), query.getString(query.getColumnIndex("path")), query.getString(query.getColumnIndex("extension")), query.getLong(query.getColumnIndex("size")), query.getLong(query.getColumnIndex("date_added")), query.getLong(query.getColumnIndex("date_view")), query.getString(query.getColumnIndex("recent")), query.getString(query.getColumnIndex("bmark")), query.getInt(query.getColumnIndex("bm_page")));
                arrayList.add(modelFile);
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }

    /**
     * str2 is a raw WHERE clause and str3 a raw ORDER BY, both used as given. Values in str2 must
     * be quoted by the caller, as in "bmark='true'".
     */
    public ArrayList<ModelFile> getRecords(String str, String str2, String str3) {
        Cursor query = this.database.query(true, str, new String[]{"_id", "title", "display_name", "path", "extension", "size", "date_added", "date_view", "recent", "bmark", "bm_page"}, str2, null, null, null, str3, null);
        ArrayList<ModelFile> arrayList = new ArrayList<>();
        if (query.moveToFirst()) {
            do {
                ModelFile modelFile = new ModelFile(query.getInt(query.getColumnIndex("_id")), query.getString(query.getColumnIndex("title")), query.getString(query.getColumnIndex("display_name")), query.getString(query.getColumnIndex("path")), query.getString(query.getColumnIndex("extension")), query.getLong(query.getColumnIndex("size")), query.getLong(query.getColumnIndex("date_added")), query.getLong(query.getColumnIndex("date_view")), query.getString(query.getColumnIndex("recent")), query.getString(query.getColumnIndex("bmark")), query.getInt(query.getColumnIndex("bm_page")));
                arrayList.add(modelFile);
            } while (query.moveToNext());
        }
        query.close();
        return arrayList;
    }
}
