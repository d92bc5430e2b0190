package com.drarovia.slpastetool.Bean.SQL;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarovia.slpastetool.AD.MyApp;

/**
 * One SQLite table in its own database file: opening, and insert-or-replace by id, shared by the
 * paste and the image tables.
 */
abstract class SqlTable {
    protected final String TABLE;
    private final String mDbName;
    private final String mColumns;
    private SQLiteOpenHelper mHelper;

    SqlTable(String table, String dbName, String columns) {
        TABLE = table;
        mDbName = dbName;
        mColumns = columns;
    }

    /** Opens the database once; later calls keep the open helper. */
    public synchronized void initDbHelp(Context context) {
        if (mHelper != null) {
            return;
        }
        // The application context, so the helper never holds an activity.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), mDbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the file does not exist yet; _id is added ahead of the given
                // columns.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + mColumns + ")");
            }

            // Only runs when the version rises; with version 1 fixed it does not run.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    SQLiteDatabase db() {
        if (mHelper == null) {
            initDbHelp(MyApp.getContext());
        }
        // getWritableDatabase opens or creates the file on its first call.
        return mHelper.getWritableDatabase();
    }

    /** Inserts the row when id is null and returns its new id (-1 on failure), else replaces the row with that id. */
    long save(ContentValues values, Long id) {
        if (id == null) {
            return db().insert(TABLE, null, values);
        }
        // replace deletes any row with this _id and inserts anew, so columns missing from values
        // take their defaults.
        values.put("_id", id);
        db().replace(TABLE, null, values);
        // Returns the given id whether or not replace stored the row.
        return id;
    }
}
