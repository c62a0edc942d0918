/*
 * Creates and versions one SQLite table of name/value text pairs keyed by an integer id, and
 * inserts rows into it. SQLiteOpenHelper calls onCreate the first time the file is opened and
 * onUpgrade when the version given to the constructor is higher than the stored one.
 * putValueToDatabase takes a database the caller has already opened and leaves opening and closing
 * to the caller.
 */
package com.fenlelia.desarrollo.bluetoothmdfree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase sqLiteDatabase;
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "MiDiarioNeco.db";
    public static final String TABLE_NAME = "shome_tabla";
    public static final String ID = "_id";
    public static final String NAME = "name";
    public static final String VALUE = "value";

    /**
     * The id column is an integer primary key, so SQLite assigns it on insert when no id is given,
     * as putValueToDatabase does.
     */
    private static final String CREATE_TABLE = "create table "+TABLE_NAME+" (" +
            ""+ID+" integer primary key , " +
            ""+NAME+" text not null, " +
            ""+VALUE+" text not null)";

    final String LOG_TAG = "myLogs";


    public DataBaseHelper(Context context) {
        // onUpgrade runs only when a higher number is passed here than the one stored in the file.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public DataBaseHelper(Context context, String name,
                          SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.d(LOG_TAG, "--- onCreate database ---");

        db.execSQL(CREATE_TABLE);
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w("SQLite", "Обновляемся с версии " + oldVersion + " на версию " + newVersion);
        // Upgrading drops the table with all its rows and recreates it empty, so no data is
        // carried over to the new version.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void putValueToDatabase(String name, String value, SQLiteDatabase db){

        ContentValues contentValues = new ContentValues();
        contentValues.put(NAME, name);
        contentValues.put(VALUE, value);
        try {
            // insert returns the new row id, or -1 on failure; the result is only logged and not
            // returned to the caller.
            long rowID = db.insert(TABLE_NAME, null, contentValues);
            Log.d(LOG_TAG, "Insertado en index "
                    + rowID );
        }catch (SQLException sql){
            sql.printStackTrace();
            Log.d(LOG_TAG, "Errore ha ocurrido Insertado  "
            );
        }

    }

}
