package com.lanlevel;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local operator database. Login creates its tables and fills them; the service screens read
 * the last row of their table.
 */
public class TestAdapter {

    private static final String DB_NAME = "operators.db";

    private final SQLiteOpenHelper mDbHelper;
    private SQLiteDatabase mDb;

    public TestAdapter(Context context) {
        mDbHelper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The tables are created by Login with CREATE TABLE IF NOT EXISTS.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Creates the database file if it does not exist yet.
     */
    public void createDatabase() {
        mDbHelper.getWritableDatabase();
    }

    public void open() {
        mDb = mDbHelper.getWritableDatabase();
    }

    public void executeQuery(String sql) {
        mDb.execSQL(sql);
    }

    public Cursor selectQuery(String sql) {
        return mDb.rawQuery(sql, null);
    }
}
