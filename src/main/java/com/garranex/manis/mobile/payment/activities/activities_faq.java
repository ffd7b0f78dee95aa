/*
 * Shows a read-only list built from a JSON string passed in the launching Intent under "data",
 * under a toolbar whose title comes from the "title" extra. onCreate reads the extras first, then
 * finds the views and fills the list, then applies colours, font and background. Each step relies
 * on the one before it. Leaving the screen, by the toolbar arrow or the back key, finishes it with
 * the home transition.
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

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_faq;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_faq extends activities_master {

    private String system_menu;
    private String input;
    private String title;
    private String description;
    private String data;
    private String descriptionUpdate;

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView listFaq;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, or those calls find no views.
        setContentView(R.layout.activities_faq);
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
        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        listFaq = findViewById(R.id.listFaq);

        // The built-in title is made transparent so that only the custom toolbarTitle text is
        // visible.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // The start-with-navigation inset is used for both start and end, so the toolbar content
        // is padded evenly on both sides.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);

        // Runs last here because it needs listFaq found and data already read by getInformation.
        buildFaq();
    }

    /**
     * Parses the whole data string into one JSONObject and hands it to the adapter. If data is not
     * valid JSON, the exception is only printed and no adapter is set, so the list shows empty.
     */
    private void buildFaq() {
        try {
            listFaq.setAdapter(new adapter_activities_faq(getApplicationContext(), new JSONObject(data)));
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    private void objectStylish() {
        // Status bar colour and toolbar elevation need API 21. Older devices keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        toolbarTitle.setTypeface(typeface);

        // Copies the background from the static frameBackground view of activities_home, so that
        // view must already exist. setBackground needs API 16, and older versions use
        // setBackgroundDrawable instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without starting another screen, and replaces the default animation with the
        // home_in and home_out transitions.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

}
