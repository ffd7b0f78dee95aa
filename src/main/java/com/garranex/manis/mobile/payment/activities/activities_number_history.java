/*
 * Lists saved numbers from the number_history table and lets the user filter them and pick one.
 * objectDeclaration sets the static myContext, database and listHistory before the first
 * buildHistory(null) call, which loads every row. After that, each change to the SearchView text
 * rebuilds the list with a LIKE filter on number or service. Tapping a row sends that number back
 * to the caller with result code 2 and closes the screen. buildHistory is public and static and
 * uses the static fields set by the latest onCreate.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_number_history;
import com.garranex.manis.mobile.payment.others.Database;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_number_history extends activities_master {

    /**
     * Set in objectDeclaration because the static buildHistory needs a context to create its
     * adapter.
     */
    private static Context myContext;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    public static SearchView svSearch;
    private static ListView listHistory;
    public static LinearLayout background;

    /**
     * Created once in each onCreate and reused by every buildHistory call.
     */
    private static Database database;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activities_number_history);
        objectDeclaration();
        objectStyling();
        objectAction();
    }

    private void objectDeclaration() {
        myContext = this;
        database = new Database(this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        svSearch = findViewById(R.id.svSearch);
        listHistory = findViewById(R.id.listHistory);

        toolbarTitle.setText("RIWAYAT");
        toolbar.setTitleTextColor(Color.TRANSPARENT);

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        int contentInsetStart = toolbar.getContentInsetStartWithNavigation();
        toolbar.setContentInsetsAbsolute(contentInsetStart, contentInsetStart);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Loads the full list. This must come after database, myContext and listHistory are
        // assigned above, because buildHistory reads all three.
        buildHistory(null);

        // Keeps the keyboard hidden when the screen opens, even though the SearchView is on it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void buildHistory(@Nullable String keyword) {
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cs;
        if (keyword == null) {
            cs = db.rawQuery("select * from number_history", null);
        } else {
            // Example: the keyword "0812" gives the pattern "%0812%", which matches any number or
            // service that contains it. The pattern is passed as a bound argument, but % or _
            // typed by the user still act as LIKE wildcards.
            String pattern = "%" + keyword + "%";
            cs = db.rawQuery("select * from number_history where number like ? or service like ?", new String[]{pattern, pattern});
        }

        List<JSONObject> list = new ArrayList<>();
        if (cs.moveToFirst()) {
            try {
                do {
                    JSONObject temp = new JSONObject();
                    // Columns are read by position, so column 0 must be the number and column 1
                    // the service in the table layout.
                    temp.put("number", cs.getString(0));
                    temp.put("service", cs.getString(1));

                    list.add(temp);
                } while (cs.moveToNext());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            adapter_activities_number_history adapter = new adapter_activities_number_history(myContext, list);
            listHistory.setAdapter(adapter);

        } else {
            adapter_activities_number_history adapter = new adapter_activities_number_history(myContext, list);
            listHistory.setAdapter(adapter);
        }
        cs.close();
    }

    private void objectStyling() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }

        //Background
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
        } else {
            //noinspection deprecation
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setBackgroundColor(Color.parseColor(ColorDefault));
    }

    private void objectAction() {
        svSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the query takes the null branch and reloads the full, unfiltered list.
                if (newText.equals("")) {
                    buildHistory(null);
                } else {
                    buildHistory(newText);
                }
                return true;
            }
        });

        listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The number is taken from the row's tvNumber text rather than from the list data,
                // so every row layout must contain that view.
                TextView tvNumber = view.findViewById(R.id.tvNumber);
                String number = tvNumber.getText().toString();

                Intent returnData = new Intent();
                returnData.putExtra("number", number);
                // The caller receives result code 2, not RESULT_OK, with the number in the
                // "number" extra.
                setResult(2, returnData);

                // setResult is called before onBackPressed finishes the activity, so the result
                // reaches the caller.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
