/*
 * Shows the stored notification messages. It reads every row of the messages table, newest first,
 * into JSON objects kept in the static list notifikasi, and binds them to the static ListView
 * listNotif through adapter_activities_notifikasi. onCreate reads the intent extras first, then
 * binds the views and sets up the toolbar, then styles the screen and loads the data. readDatabase
 * needs listNotif to be found already, so objectDeclaration must run before it. removeNotif is a
 * public static entry point that reruns the same query, which lets other code refresh the list on
 * the most recently created screen.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_notifikasi;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_pulsa;
import com.garranex.manis.mobile.payment.others.Database;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_notifikasi extends activities_master {
    /**
     * Replaced by a new list on every readDatabase call, so a reference to an earlier list does
     * not see later reloads.
     */
    public static List<JSONObject> notifikasi = new ArrayList<>();

    private LinearLayout background;
    private Toolbar toolbar;
    /**
     * Static so that the static readDatabase and removeNotif can reach it; it holds the view of
     * the most recently created instance.
     */
    public static ListView listNotif;
    private adapter_activities_pulsa adapterActivitiesPulsa;
    private TextView toolbarTitle;
    private String Tag = "activities_notifikasi";
    private String system_menu, title, description, descriptionUpdate, input;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activities_notifikasi);

        // Runs before objectDeclaration because that method puts the title extra into the toolbar
        // text.
        getInformation();
        objectDeclaration();
        objectStylish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void getInformation() {
        Intent prev = getIntent();
        system_menu = prev.getStringExtra("systemMenu");
        input = prev.getStringExtra("input");
        title = prev.getStringExtra("title");
        description = prev.getStringExtra("description");
        descriptionUpdate = prev.getStringExtra("descriptionUpdate");
    }


    private void objectDeclaration() {
        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        listNotif = findViewById(R.id.listNotif);

        // ACTION BAR
        toolbar.setTitleTextColor(Color.TRANSPARENT);

        // The navigation-aware start inset is used for both the start and end insets, so the title
        // area keeps the same margin on each side.
        int contentInsetStart = toolbar.getContentInsetStartWithNavigation();
        toolbar.setContentInsetsAbsolute(contentInsetStart, contentInsetStart);

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);

    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color3D, ColorDefault and typeface are not declared here, so they come from
            // activities_master.
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        //Background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Copies the background of the static activities_home.frameBackground, so that view
            // must already be set when this screen opens.
            background.setBackground(activities_home.frameBackground.getBackground());
        } else {
            //noinspection deprecation
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
        }

        try {
            readDatabase();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static void readDatabase() throws JSONException {
        Database database = new Database(context);
        SQLiteDatabase db = database.getReadableDatabase();
        notifikasi = new ArrayList<>();

        // Rows come newest first by time_entry, so the "index" put below is the position in that
        // order.
        Cursor cs = db.rawQuery("select * from messages order by time_entry desc", null);
        if (cs.moveToFirst()) {
            String columns[] = cs.getColumnNames();

            int i = 0;
            do {
                JSONObject temp = new JSONObject();

                // Example: three stored rows get indexes 0, 1 and 2, with 0 the row that has the
                // latest time_entry.
                temp.put("index", i);
                for (int j = 0; j < columns.length; j++) {
                    // Each column is stored as a string under its column name, so numeric columns
                    // reach the adapter as text.
                    temp.put(columns[j], cs.getString(j));
                }

                notifikasi.add(temp);

                i++;
            } while (cs.moveToNext());
            listNotif.setAdapter(new adapter_activities_notifikasi(context, notifikasi));
            listNotif.setDivider(null);
        } else if (cs.getCount() == 0) {
            listNotif.setAdapter(new adapter_activities_notifikasi(context, notifikasi));
            listNotif.setDivider(null);
        }
        // A new Database helper is opened on each call, so both the cursor and the helper are
        // closed here each time.
        cs.close();
        database.close();
    }

    public static void removeNotif() {
        try {
            readDatabase();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
