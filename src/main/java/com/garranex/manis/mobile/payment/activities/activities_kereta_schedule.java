/*
 * Shows a list of train schedules taken from a JSON object passed in the launching Intent, and
 * opens the passenger booking screen when the list adapter reports a chosen entry. onCreate reads
 * the extras first, then binds views, fills the toolbar and list, applies colors and wires
 * navigation; each step relies on fields set by the steps before it. The chosen train's details
 * are written into the same data object, which is then serialized whole into the next screen's
 * Intent.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_kereta_schedule;
import com.garranex.manis.mobile.payment.adapter.adapter_listener;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_kereta_schedule extends activities_master {
    private String title;
    /**
     * Holds the payload received as the "data" extra; the selection callback changes it in place
     * before it is forwarded.
     */
    private JSONObject data;

    /**
     * Set to the running instance in objectsDeclaration, so other classes can reach this screen
     * through a static reference.
     */
    public static AppCompatActivity activity;

    private LinearLayout background, linearStep;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView listItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_kereta_schedule);

        // Must run before objectsDefault, because the toolbar title and the adapter read title and
        // data.
        getInformation();

        objectsDeclaration();
        objectsDefault();
        objectsStyling();
        objectsAction();
    }

    private void getInformation(){
        try {
            Intent intent = getIntent();
            title = intent.getStringExtra("title");
            // A parse failure is only printed, which leaves data unset when the adapter below is
            // built.
            data = new JSONObject(intent.getStringExtra("data"));

            Log.d("Kikuk", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectsDeclaration(){
        activity = this;
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        linearStep = (LinearLayout) findViewById(R.id.linearStep);
        listItem = (ListView) findViewById(R.id.listItem);
    }

    private void objectsDefault(){
        objectsDefaultToolbar();
        objectsDefaultSchedules();
    }

    private void objectsDefaultToolbar() {
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // The built-in title is made invisible; the separate toolbarTitle view shows the text
        // instead.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation-aware start inset for both the start and end insets, giving the
        // custom title view equal margins.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setText(title);
    }

    private void objectsDefaultSchedules() {
        // The adapter gets the whole data object and calls back with the picked schedule as an
        // object whose toString yields JSON text.
        listItem.setAdapter(new adapter_activities_kereta_schedule(
                getApplicationContext(),
                data,
                new adapter_listener() {
                    @Override
                    public void result(Object result) {
                        try {
                            JSONObject json = new JSONObject(result.toString());
                            // Overwrites the first entry of the "train" array with the picked
                            // train's fields, so index 0 carries the selection into the booking
                            // screen. A missing key throws, skips openBooking, and may leave
                            // fields already written by earlier lines in place.
                            data.getJSONArray("train").getJSONObject(0).put("trainno", json.getString("trainno"));
                            data.getJSONArray("train").getJSONObject(0).put("trainname", json.getString("trainname"));
                            data.getJSONArray("train").getJSONObject(0).put("departtime", json.getString("departtime"));
                            data.getJSONArray("train").getJSONObject(0).put("arrivaltime", json.getString("arrivaltime"));
                            // Only the first element of the picked train's "class" array is used:
                            // if two classes are listed, the seat, wangon and price_adult of the
                            // second are ignored.
                            data.getJSONArray("train").getJSONObject(0).put("seat", json.getJSONArray("class").getJSONObject(0).getString("seat"));
                            data.getJSONArray("train").getJSONObject(0).put("wangon", json.getJSONArray("class").getJSONObject(0).getString("wangon"));
                            data.getJSONArray("train").getJSONObject(0).put("price_adult", json.getJSONArray("class").getJSONObject(0).getString("price_adult"));

                            // Reached only after every put succeeded, so the serialized data
                            // already carries the selection.
                            openBooking();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }));
        listItem.setDivider(null);
    }

    private void openBooking(){
        Log.d("Kikuk", data.toString());
        // The next screen receives data as a JSON string under "data" plus a fixed title, the same
        // extra keys this screen reads.
        Intent next = new Intent(this, activities_kereta_booking.class);
        next.putExtra("title", "DATA PENUMPANG");
        next.putExtra("data", data.toString());
        startActivity(next);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    private void objectsStyling(){
        // setStatusBarColor and setElevation exist from API 21; on older devices the status bar
        // and elevations are left unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(0);
            linearStep.setElevation(0);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        // setBackground exists from API 16; older versions use the deprecated
        // setBackgroundDrawable with the same drawables.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
            linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
        }
    }
    
    private void objectsAction(){
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Does not call super; finishing directly and then overriding the transition applies the
        // home_in/home_out animations.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
