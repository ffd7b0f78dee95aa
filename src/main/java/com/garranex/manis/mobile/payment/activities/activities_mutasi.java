/*
 * Opens with a loading dialog and sends one request built from the menu item's extras. Either
 * onResponse or onErrorResponse hides the dialog again. On status "1", the whole reply goes to
 * adapter_activities_mutasi. On status "0" or a network failure, an alert appears and the list
 * stays empty. The toolbar and fields take the shared theme from activities_master, and the page
 * background takes the home screen's background.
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

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_mutasi;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Balance mutations (systemMenu "mutasi") or the transaction recap ("rekap_transaksi"), asked from
 * the server once when the screen opens and listed through adapter_activities_mutasi.
 */
public class activities_mutasi extends activities_master implements Response.Listener, Response.ErrorListener {

    /**
     * system_menu goes into the request as type and is also passed to the adapter. input is sent
     * as jenis, and title heads the toolbar and every alert.
     */
    private String system_menu, input, title;

    /**
     * These hide the shared messageAlert and loading of activities_master, so this screen's alerts
     * and dialog belong to this instance.
     */
    private message_alert messageAlert;
    private Loading loading;

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ListView listItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_mutasi);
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
    }

    private void objectDeclaration() {
        messageAlert = new message_alert(this);
        loading = new Loading(this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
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
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Color3D and ColorDefault here are the shared theme colours, already resolved in
            // activities_master.onCreate.
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The home screen's frame background is reused, so activities_home must already have
            // assigned frameBackground. setBackground needs Jelly Bean, and older devices use the
            // deprecated setter.
            background.setBackground(activities_home.frameBackground.getBackground());
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
        }
    }

    /**
     * One request with id "10003"; "type" tells the server which list is wanted ("mutasi" or
     * "rekap_transaksi"), and "jenis" carries the menu item's input.
     */
    private void objectAction() {
        try {
            // The dialog opens before the request is built and is closed by whichever listener
            // answers.
            loading.showLoading("Mohon tunggu...");
            JSONObject parameter = new JSONObject();
            parameter.put("id", "10003");
            parameter.put("type", system_menu);
            parameter.put("jenis", input);

            // ServerURL is a static of activities_home. RequestHelper sends the parameters there
            // and calls back this screen as both listeners.
            RequestHelper.init(this, activities_home.ServerURL).sendRequest(parameter, this, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResponse(Object response) {
        loading.hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            // A status other than "0" or "1" matches no case, so the dialog closes and nothing
            // else is shown.
            switch (jsonObject.getString("status")) {
                case "0":
                    // info is preferred and msg is used when info is null. A reply with neither
                    // throws, and the error is only logged.
                    String alert = jsonObject.isNull("info") ? jsonObject.getString("msg") : jsonObject.getString("info");
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), alert, "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                case "1":
                    // The rows start closed; tapping a row's number opens its details.
                    listItem.setAdapter(new adapter_activities_mutasi(this, jsonObject, false, system_menu));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        loading.hideLoading();
        // Every Volley failure gets the same fixed message, and the alert's OK only dismisses it,
        // leaving the empty list.
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Closes with the home animations and returns to whichever screen opened this one.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
