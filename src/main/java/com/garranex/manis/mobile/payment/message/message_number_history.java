/*
 * Records phone numbers with their service in the number_history table and shows every stored row
 * in a dialog list. write inserts one row per call. A number that is already stored breaks the
 * table's primary key, and that exception is only printed, so the service saved first for a number
 * stays. read turns each row into a JSON object keyed by column name, passes the list to an
 * adapter and shows an alert, but shows nothing at all when the table is empty.
 */
package com.garranex.manis.mobile.payment.message;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_number_history;
import com.garranex.manis.mobile.payment.others.Database;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class message_number_history {
    private Context c;
    private LayoutInflater li;
    private String Tag = "message_number_history";

    public message_number_history(Context c) {
        this.c = c;
        li = LayoutInflater.from(c);
    }

    public void write(String number, String service) {
        Database db = new Database(c);
        SQLiteDatabase sd = db.getWritableDatabase();

        try {
            ContentValues cv = new ContentValues();
            cv.put("number", number);
            cv.put("service", service);
            // insertOrThrow is used so that a duplicate number raises SQLiteConstraintException,
            // which is caught below, rather than quietly returning -1.
            sd.insertOrThrow("number_history", null, cv);
        } catch (SQLiteConstraintException s) {
            s.printStackTrace();
        }
    }

    public void read() {
        Database db = new Database(c);
        SQLiteDatabase sd = db.getReadableDatabase();
        // Because this is select *, the columns and their order follow the table as Database
        // creates it: number, then service.
        Cursor cursor = sd.rawQuery("select * from number_history", null);
        List<JSONObject> listHistory = new ArrayList<>();

        if (cursor.moveToFirst()) {
            // Column names are read once and reused for every row, so each row becomes an object
            // such as {"number": ..., "service": ...}, with every value read as a string.
            String[] arr = cursor.getColumnNames();
            do {
                try {
                    JSONObject temp = new JSONObject();
                    for (int i = 0; i < arr.length; i++) {
                        temp.put(arr[i], cursor.getString(i));
                    }
                    listHistory.add(temp);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());

            // The dialog is built only inside the moveToFirst branch, so an empty history leaves
            // the screen unchanged.
            AlertDialog.Builder builder = new AlertDialog.Builder(c);
            builder.setTitle("Riwayat");
            View view = li.inflate(R.layout.helpers_mlm_list, null);
            ListView listItem = view.findViewById(R.id.listItem);
            adapter_activities_number_history adapter = new adapter_activities_number_history(
                    c, listHistory);
            listItem.setAdapter(adapter);
            builder.setView(view);
            // The listener is empty because AlertDialog closes itself when one of its buttons is
            // pressed.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }
}
