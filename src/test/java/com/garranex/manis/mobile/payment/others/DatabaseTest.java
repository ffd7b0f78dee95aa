/*
 * Robolectric test of the app's SQLite helper: number_history holds each number only once, and an
 * upgrade from version 1 to 2 leaves the table empty.
 */
package com.garranex.manis.mobile.payment.others;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    @Test
    public void numberIsStoredOnceAndUpgradeEmptiesTables() {
        Database database = new Database(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("number", "081234567890");
        values.put("service", "pulsa");
        db.insertOrThrow("number_history", null, values);
        try {
            // Inserting the same number again violates the table's constraint, so insertOrThrow
            // throws SQLiteConstraintException and fail() is never reached.
            db.insertOrThrow("number_history", null, values);
            fail("a number must be stored once");
        } catch (SQLiteConstraintException expected) {
        }
        Cursor cursor = db.rawQuery("SELECT number FROM number_history", null);
        // Only the first insert is stored.
        assertEquals(1, cursor.getCount());
        cursor.close();

        // When called directly on the open database, onUpgrade leaves number_history queryable but
        // empty.
        database.onUpgrade(db, 1, 2);
        cursor = db.rawQuery("SELECT * FROM number_history", null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
