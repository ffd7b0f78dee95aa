/*
 * Opens the "Mloket" SQLite database at version 1 and creates its three tables on first use.
 * Callers get a connection by constructing this helper.
 */
package com.garranex.manis.mobile.payment.others;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Mloket";

    public Database(Context c){
        super(c,DATABASE_NAME,null,DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every column is TEXT. Each table has a primary key, so inserting a duplicate id, code or
        // number fails.
        sqLiteDatabase.execSQL("CREATE TABLE messages"+
                "(id TEXT PRIMARY KEY, service TEXT, notif_title TEXT, notif_message TEXT, type TEXT, " +
                "title TEXT, message TEXT, align TEXT, read_ TEXT, time_entry TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE airports(code TEXT PRIMARY KEY,name TEXT,cityName TEXT,countryName TEXT,countryCode TEXT)");
        sqLiteDatabase.execSQL("CREATE TABLE number_history(number TEXT PRIMARY KEY, service TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
        // An upgrade drops all three tables and recreates them, so raising DATABASE_VERSION wipes
        // the stored messages, airports and number history.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS messages");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS airports");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS number_history");
        onCreate(sqLiteDatabase);
    }
}
