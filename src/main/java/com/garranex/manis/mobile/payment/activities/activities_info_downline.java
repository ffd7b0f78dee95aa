/*
 * Searches the server for downline records matching text typed into a SearchView and lists the
 * results. onCreate reads the Intent extras, finds the views, styles them, and then attaches the
 * click handler on tvSearch. No listener is set on the SearchView here, so only tapping tvSearch
 * sends a query. Each search posts a JSON request through RequestHelper and shows a loading
 * indicator until a callback arrives. The reply then either fills the list through tvSearchBuild
 * or shows the server's message in a Snackbar.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.material.snackbar.Snackbar;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_info_downline;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_info_downline extends activities_master {

    private String system_menu;
    private String input;
    private String title;
    private String description;
    private String descriptionUpdate;
    private String confirm;

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView tvSearch;
    private ListView listItem;
    private SearchView svSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_info_downline);
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation() {
        Intent intent = getIntent();
        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    private void objectDeclaration() {
        requestVolley = new RequestVolley(this);
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        // toolbarTitle is not declared in this class. The inherited field is set here and read
        // later as the title of the error dialog.
        toolbarTitle = findViewById(R.id.toolbarTitle);
        svSearch = findViewById(R.id.svSearch);
        tvSearch = findViewById(R.id.tvSearch);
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

        // Asks the window to keep the soft keyboard open when the screen appears.
        getWindow().setSoftInputMode((WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE));
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        toolbarTitle.setTypeface(typeface);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
        }
    }

    private void objectAction() {
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSearch();
            }
        });
    }

    /**
     * Sends the current query text as "search" together with the fixed id "1994". An empty query
     * is sent as an empty string, since nothing is checked before the request.
     */
    private void tvSearch() {
        try {
            loading.showLoading("Mohon tunggu...");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", "1994");
            jsonObject.put("search", svSearch.getQuery().toString());

            // Initialised with the application context and the server URL held statically by
            // activities_home.
            RequestHelper requestHelper = RequestHelper.init(getApplicationContext(), activities_home.ServerURL);
            requestHelper.sendRequest(jsonObject, new Response.Listener() {
                @Override
                public void onResponse(Object o) {
                    loading.hideLoading();
                    try {
                        JSONObject jsonObject = new JSONObject(o.toString());
                        // info is read before the status is checked, so every reply needs an
                        // "info" or "msg" value. A status "1" reply with neither throws here, so
                        // the results list is never built and nothing is shown to the user.
                        String info = (jsonObject.isNull("info") ? jsonObject.getString("msg") : jsonObject.getString("info"));
                        switch (jsonObject.getString("status"))
                        {
                            // Status "0" shows the message in a long Snackbar on the background
                            // view. Any status other than "0" and "1" shows nothing.
                            case "0" :
                                Snackbar snackbar = Snackbar.make(background, info, Snackbar.LENGTH_LONG);
                                TextView targetView = snackbar.getView().findViewById(R.id.snackbar_text);
                                // Lets messages of up to seven lines show in full rather than
                                // being cut at the Snackbar's default line limit.
                                targetView.setMaxLines(7);
                                snackbar.show();
                                break;
                            case "1" :
                                tvSearchBuild(jsonObject);
                                break;
                        }
                    } catch (JSONException error) {
                        // Parse errors are only printed. Unlike a network failure, they open no
                        // dialog.
                        error.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Volley network or server errors hide the indicator and show the generic
                    // error dialog, whose only button dismisses it.
                    loading.hideLoading();
                    messageAlert.showMessage("message_alert", toolbarTitle.getText ().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                }
            });
        } catch (JSONException error) {
            error.printStackTrace();
        }
    }

    /**
     * Copies each object of the "data" array into a list and sets a fresh adapter, which replaces
     * the previous results; an empty array clears the list. A missing "data" key or a non-object
     * element throws to the caller, which only prints it.
     */
    private void tvSearchBuild(JSONObject jsonObject) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for(int i = 0; i < jsonObject.getJSONArray("data").length(); i++){
            list.add(jsonObject.getJSONArray("data").getJSONObject(i));
        }
        adapter_activities_info_downline adapter = new adapter_activities_info_downline(getApplicationContext(), list);
        listItem.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // Finishes without starting another screen, using the home_in and home_out transitions.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

}
