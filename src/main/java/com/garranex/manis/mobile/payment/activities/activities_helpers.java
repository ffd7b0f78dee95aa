/*
 * Shows a help page built from a JSON string passed as the "data" extra: an image loaded over the
 * network, a title, a subtitle and a list of items. onCreate reads the Intent extras, then finds
 * the views and builds the page, then styles the toolbar and background. Building needs both the
 * views and the data, so that order matters. The toolbar title comes from the "title" extra, and
 * leaving the screen finishes it with the home transition.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_helpers;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_helpers extends activities_master {

    private String system_menu;
    private String input;
    private String title;
    private String description;
    private String data;
    private String descriptionUpdate;

    /**
     * These views are static, so each new instance overwrites them in objectDeclaration. Other
     * classes reach the latest instance's views through the class name.
     */
    public static TextView toolbarTitle,TV1, TV2;
    private LinearLayout background;
    private NetworkImageView NIVImage;
    private Toolbar toolbar;
    private ListView listItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_helpers);
        getInformation();
        objectDeclaration();
        objectStylish();
    }

    private void getInformation() {
        Intent intent = getIntent();
        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
        data = intent.getStringExtra("data");
    }

    private void objectDeclaration() {
        // Fills the inherited requestVolley, messageAlert and loading fields. The page text and
        // list are then taken from the Intent data.
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        NIVImage = findViewById(R.id.NIVImage);
        TV1 = findViewById(R.id.TV1);
        TV2 = findViewById(R.id.TV2);
        listItem = findViewById(R.id.listItem);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);

        buildPage();
    }

    /**
     * Expects an object with "image", "title", "subtitle" and a "data" array of objects; for
     * example, a "data" array holding two objects gives two list rows. Any missing key throws, and
     * the views set before it keep their values. Without "subtitle", for instance, the image and
     * title appear but the list gets no adapter.
     */
    private void buildPage() {
        try {
            JSONObject jsonObject = new JSONObject(data);

            List<JSONObject> list = new ArrayList<JSONObject>();
            // The image is fetched through the shared Volley ImageLoader from MySingleton, which
            // is obtained with the application context.
            NIVImage.setImageUrl(jsonObject.getString("image"), MySingleton.getInstance(getApplicationContext()).getImageLoader());
            TV1.setText(jsonObject.getString("title"));
            TV2.setText(jsonObject.getString("subtitle"));
            // The "data" array is looked up again on each pass. An empty array gives an empty
            // list.
            for(int i = 0; i < jsonObject.getJSONArray("data").length(); i++){
                list.add(jsonObject.getJSONArray("data").getJSONObject(i));
            }
            listItem.setAdapter(new adapter_activities_helpers(getApplicationContext(), list));
            // Removes the row dividers of the ListView.
            listItem.setDivider(null);
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    private void objectStylish() {
        // Status bar colour needs API 21, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        // Takes the background of the static frameBackground view of activities_home, so that view
        // must already exist. Versions below API 16 use setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
        }

        toolbarTitle.setTypeface(typeface);
    }

    @Override
    public void onBackPressed() {
        // Finishes without starting another screen, using the home_in and home_out transitions.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

}
