/*
 * onCreate runs four phases in a fixed order: declaration (views, the preferences helper, the font
 * and the theme colours), defaults (toolbar text, intent credentials and server URL), styling, and
 * click handlers. The theme colours and the server URL both come from the JSON stored under the
 * key "menu", which is parsed separately by each reader. Styling reads the colours map, so
 * objectsDeclarationColor must finish before objectsStylish. Pressing the button builds a JSON
 * request from the stored credentials and the typed code and sends it through RequestHelper. The
 * reply is shown as a toast.
 */
package com.garranex.manis.mobile.payment.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the OTP typed in etOtp for the username and password passed in the intent, and closes once
 * the server reports status "1".
 */
public class activities_otp extends AppCompatActivity {

    private String className,username,password,url;
    private JSONObject data;
    /**
     * Filled under the keys "default", "pressed" and "3d" by objectsDeclarationColor; the styling
     * methods assume all three keys are present.
     */
    private HashMap<String, String> colors = new HashMap<>(3);
    private Typeface font;
    private CustomSharedPreferences sharedPref;
    private CustomDrawable customDrawable;
    private Toolbar toolbar;
    private TextView tvToolbar;
    private EditText etOtp;
    private Button btnProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_otp);

        objectsDeclaration();
        objectsDefault();
        objectsStylish();
        objectsAction();
    }

    private void objectsDeclaration() {
        // Example: "activities_otp" is lowercased and "activities" is replaced, giving "act__otp"
        // with two underscores, because the original underscore remains.
        className = this.getClass().getSimpleName().toLowerCase().replace("activities", "act_");

        objectsDeclarationToolbar();
        objectsDeclarationForm();

        objectsDeclarationSupports();
        objectsDeclarationColor();
    }

    private void objectsDeclarationToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbar = (TextView) findViewById(R.id.tvToolbar);
    }

    private void objectsDeclarationForm() {
        etOtp = (EditText) findViewById(R.id.etOtp);
        btnProcess = (Button) findViewById(R.id.btnProcess);
    }

    private void objectsDeclarationSupports() {
        // Both objectsDeclarationColor and objectsDefaultData read the "menu" key from this
        // preferences store.
        sharedPref = new CustomSharedPreferences(this, "menu");
        customDrawable = new CustomDrawable();
        font = Typeface.createFromAsset(getAssets(), "contm.ttf");
    }

    private void objectsDeclarationColor() {
        try {
            JSONObject menu = new JSONObject(sharedPref.getPreferences("menu"));
            // The theme entry is read as a string and parsed again into its own object, and the
            // three colour strings are taken from it.
            JSONObject theme = new JSONObject(menu.getString("theme"));

            colors.put("default", theme.getString("ColorDefault"));
            colors.put("pressed", theme.getString("ColorPressed"));
            colors.put("3d", theme.getString("Color3D"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectsDefault() {
        objectsDefaultToolbar();
        objectsDefaultData();
    }

    private void objectsDefaultToolbar() {
        // A zero inset places the title right after the navigation icon.
        toolbar.setContentInsetStartWithNavigation(0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The back icon is set only on Lollipop and later, but the click listener in
            // objectsActionToolbar is set on every version.
            toolbar.setNavigationIcon(R.mipmap.arrow_back);
        }
        tvToolbar.setText("OTP");
    }

    private void objectsDefaultData() {
        try {
            JSONObject menu = new JSONObject(sharedPref.getPreferences("menu"));
            JSONObject server = new JSONObject(menu.getString("server"));

            // The intent extras are read only after the server object has been parsed, so a parse
            // failure there also leaves username and password null.
            username = getIntent().getStringExtra("username");
            password = getIntent().getStringExtra("password");

            // If the key is missing, the exception is logged and url stays null for the request.
            url = server.getString("serverUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void objectsStylish() {
        objectsStylishToolbar();
        objectsStylishForm();
        objectsStylishFonts();
    }

    private void objectsStylishToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(colors.get("3d")));
        }
        toolbar.setBackgroundColor(Color.parseColor(colors.get("default")));
    }

    private void objectsStylishForm() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Both branches build the same drawables; only the setter differs, because
            // setBackground needs API 16.
            etOtp.setBackground(customDrawable.EditTextDrawable(colors.get("default"), "#B2B2B2"));
            btnProcess.setBackground(customDrawable.ButtonDrawable(btnProcess, 30, colors.get("3d"), colors.get("pressed"), colors.get("default")));
        } else {
            etOtp.setBackgroundDrawable(customDrawable.EditTextDrawable(colors.get("default"), "#B2B2B2"));
            btnProcess.setBackgroundDrawable(customDrawable.ButtonDrawable(btnProcess, 30, colors.get("3d"), colors.get("pressed"), colors.get("default")));
        }
    }

    private void objectsStylishFonts() {
        tvToolbar.setTypeface(font);
        etOtp.setTypeface(font);
        btnProcess.setTypeface(font);
    }

    private void objectsAction() {
        objectsActionToolbar();
        objectsActionBtnProcess();
    }

    private void objectsActionToolbar() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void objectsActionBtnProcess() {
        btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A new object is built on each click, so each tap sends the current etOtp
                    // text together with the fixed id, confirm and jenis values.
                    final JSONObject data = new JSONObject();
                    data.put("username",username);
                    data.put("password",password);
                    data.put("id","19003");
                    data.put("confirm","1");
                    data.put("jenis","otp");
                    data.put("otp",etOtp.getText().toString());

                    // The request goes to the server URL read in objectsDefaultData, and Volley
                    // delivers the reply to one of the two listeners below.
                    RequestHelper.init(getApplicationContext(), url).sendRequest(data, new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            try {
                                // For any reply that parses and has an "info" field, the toast
                                // shows that text. Only status "1" closes the screen; any other
                                // status keeps it open for another attempt.
                                final JSONObject data = new JSONObject(response.toString());

                                Toast.makeText(getApplicationContext(), data.getString("info"), Toast.LENGTH_SHORT).show();
                                if (data.getString("status").equals("1")) { finish(); }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server errors show a generic message and leave the screen
                            // open.
                            Toast.makeText(getApplicationContext(), "Terjadi kesalahan", Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    // This exception can only come from the put calls above; it is logged and no
                    // request is sent.
                    e.printStackTrace();
                }
            }
        });
    }

}
