/*
 * Creates and versions the SQLite file that holds the single MyAllFiles table. Android's helper
 * calls onCreate the first time the file is opened and onUpgrade when DATABASE_VERSION is higher
 * than the stored version.
 */
package vn.edu.ez.pptxviewer.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_CREATE_MAF =
        "create table MyAllFiles( _id integer primary key, title TEXT NOT NULL,display_name TEXT NOT NULL, path TEXT NOT NULL,extension TEXT, size TEXT NOT NULL, date_added TEXT NOT NULL, date_view TEXT NOT NULL, recent text NOT NULL, bmark text NOT NULL, bm_page TEXT NOT NULL);";
    private static final String DATABASE_NAME = "pptxviewer.db";
    private static final int DATABASE_VERSION = 1;

    public MyDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE_MAF);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so all stored rows, bookmarks included, are lost and the
        // table starts empty.
        db.execSQL("DROP TABLE IF EXISTS MyAllFiles");
        onCreate(db);
    }
}
