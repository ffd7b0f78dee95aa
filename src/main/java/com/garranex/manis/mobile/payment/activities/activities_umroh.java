/*
 * Lists umroh packages from the JSON string passed in the "data" extra, inflating one row with a
 * network image and a title for each element of its "result" array. Each image carries its package
 * id as its view tag. Tapping an image sends a server request that includes that id, the stored
 * login and the token. The first element of the reply's "result" array is then handed to
 * activities_umroh_detail. The loading overlay belongs to this activity, while the request sender,
 * alert and colours are inherited from activities_master.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.information.Accounts;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.information.Device;
import com.garranex.manis.mobile.payment.information.OAF22;
import com.garranex.manis.mobile.payment.information.Sim;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.MySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_umroh extends activities_master implements View.OnClickListener {

    private String Tag = "activities_umroh";

    private LinearLayout background,linearUmroh;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    /**
     * Filled from intent extras; data must hold a JSON object with a "result" array for buildUmroh
     * to add any rows.
     */
    private String system_menu,input,title,data;

    private Loading loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_umroh);

        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
        // buildUmroh runs last because it needs the data extra read and linearUmroh bound.
        buildUmroh();
    }

    private void getInformation(){
        Intent intent = getIntent();

        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        data = intent.getStringExtra("data");
    }

    private void objectDeclaration(){
        loading = new Loading(this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        linearUmroh = (LinearLayout) findViewById(R.id.linearUmroh);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);
    }

    private void objectStylish(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            // Elevation, like the status bar colour, is available only from API 21, so both sit
            // inside the same guard.
            toolbar.setElevation(5.0F);
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
        }
        else {
            //noinspection deprecation
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
        }
    }

    private void objectAction(){

    }

    /**
     * Parsing stops at the first JSONException, for example an element missing "id", "img" or
     * "title". Rows added before that point stay on screen, the rest are skipped, and only a stack
     * trace is logged.
     */
    private void buildUmroh(){
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray jsonArray = jsonObject.getJSONArray("result");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject paket = jsonArray.getJSONObject(i);

                // Inflating with a null parent means the row root's own layout_* attributes are
                // ignored, and addView applies LinearLayout's default parameters instead.
                View view = getLayoutInflater().inflate(R.layout.rows_activities_umroh, null);
                NetworkImageView nivPaket = (NetworkImageView) view.findViewById(R.id.nivPaket);
                TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);

                // Every row's image has the same id, R.id.nivPaket, so onClick recognises all of
                // them; the tag holding the package id is what tells the rows apart.
                nivPaket.setTag(paket.getString("id"));
                // The placeholder shows until the image, fetched through the shared MySingleton
                // image loader built on the home activity, arrives.
                nivPaket.setDefaultImageResId(R.drawable.no_image);
                nivPaket.setImageUrl(paket.getString("img"), MySingleton.getInstance(activities_home.appCompatActivity).getImageLoader());
                nivPaket.setOnClickListener(this);
                tvTitle.setText(paket.getString("title"));

                linearUmroh.addView(view);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nivPaket :
                nivPaket(view);
                break;
        }
    }

    /**
     * Builds the whole request in one JSONObject: the fixed "id" value, the username and password
     * stored on activities_home, confirm "1", the tapped row's tag as result_id and the saved
     * token. The same object is then passed to Accounts, AppVersion, Device and either Sim or
     * OAF22.
     */
    private  void nivPaket(View view){
        JSONObject param = new JSONObject();

        try {
            final String result_id = view.getTag().toString();

            param.put("id","5471");
            param.put("username",activities_home.Username);
            param.put("password",activities_home.Password);
            param.put("confirm","1");
            param.put("result_id",result_id);
            param.put("token",activities_home.customSharedPreferences.getPreferences("token"));
            new Accounts(context, param);
            new AppVersion(context, param);
            new Device(context, param);
            // From API 22 Sim is constructed; below that level, the build version fields are
            // written straight into the request before OAF22 is constructed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                new Sim(context, param);
            } else {
                param.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
                param.put("codename", Build.VERSION.CODENAME);
                param.put("incremental", Build.VERSION.INCREMENTAL);
                param.put("release", Build.VERSION.RELEASE);
                new OAF22(context, param);
            }
        }
        catch (JSONException e) {
            // A JSONException here is only logged, and the request below is still sent with
            // whatever fields were added before it.
            e.printStackTrace();
        }

        if (loading != null) loading.showLoading("Mohon tunggu...");
        else Toast.makeText(getApplicationContext(),"loading active",Toast.LENGTH_SHORT).show();

        // requestVolley is inherited and posts the request to activities_home.ServerURL. Both
        // callbacks hide the overlay shown above before handling the reply.
        requestVolley.sendRequest(activities_home.ServerURL, param, new Response.Listener() {
            @Override
            public void onResponse(Object obj) {
                Log.d(tag, "response : " + obj.toString());
                loading.hideLoading();

                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    // Only the first entry of "result" is used; an empty array throws
                    // JSONException, and the error alert shows instead.
                    JSONObject paket = jsonArray.getJSONObject(0);

                    // The detail screen receives the element's title and the whole element
                    // serialised back to a string under "data", the same extra names this screen
                    // reads.
                    Intent intent = new Intent(activities_umroh.this, activities_umroh_detail.class);

                    intent.putExtra("title", paket.getString("title"));
                    intent.putExtra("data", paket.toString());

                    startActivity(intent);
                }
                catch (JSONException e) {
                    e.printStackTrace();
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.hideLoading();
                // A network failure shows the same alert text as a reply that cannot be parsed,
                // and its OK button just dismisses the dialog.
                messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", "", "OK", "center", drawables[0], drawables[1]);
                messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        messageAlert.alertDialog.dismiss();
                    }
                });
            }
        })
        ;
    }

    @Override
    public void onBackPressed() {
        // finish comes first, and the home animations then replace the default exit transition;
        // the toolbar arrow also ends up here.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
