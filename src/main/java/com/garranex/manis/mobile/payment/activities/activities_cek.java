/*
 * Shows a splash screen with an animated "Loading" label, stores a generated device id once, then
 * decides which screen opens next. When non-empty credentials are stored and, on Android 6 and
 * later, READ_PHONE_STATE is granted, it sends a login request and opens the home screen on
 * success. Otherwise it fetches the menu, saves it, and opens the update screen or the login
 * screen depending on the server's version code. Both requests share the single onResponse and
 * onErrorResponse callbacks, so requestType must be set before each send to tell them apart. When
 * the permission is missing, no request is sent and the result is handled by explainPermissions.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Splash screen that decides where the app goes next: home when stored credentials log in, update
 * screen or login screen from the menu response otherwise. requestType records which of the two
 * requests the shared Volley callbacks belong to.
 */
public class activities_cek extends AppCompatActivity implements Response.Listener, Response.ErrorListener {
    /**
     * Base text of the label; the animation shows its first length minus 3 characters plus one to
     * three dots.
     */
    private String strLoading = "Loading...";
    private RequestVolley requestVolley;
    /**
     * Holds 0 while the menu request is in flight and 1 while the login request is; onResponse
     * branches on this value.
     */
    private int requestType;

    private message_alert messageAlert;
    private Drawable drawablePositive;
    private Drawable drawableNegative;
    private CustomDrawable customDrawable;
    private Message message;
    private CustomSharedPreferences customSharedPreferences;

    /**
     * Created during activity construction on the main thread, so Runnables posted to it run on
     * the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Dot count shared by the worker thread and the posted UI updates; it cycles 1, 2, 3 and is
     * then reset to 0.
     */
    private int progress;
    private TextView loading;
    private ConstraintLayout background;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_cek);

        requestVolley = new RequestVolley(this);
        // The "menu" preferences file holds the credentials, server URL, token, device id and the
        // saved menu response.
        customSharedPreferences = new CustomSharedPreferences(this, "menu");
        customDrawable = new CustomDrawable();
        background = findViewById(R.id.background);
        // Both dialog buttons get the same red styling.
        drawableNegative = customDrawable.ButtonDrawable(null, 60, "#B32805","#F83F10","#DD2C00");
        drawablePositive = customDrawable.ButtonDrawable(null, 60, "#B32805","#F83F10","#DD2C00");
        messageAlert = new message_alert(activities_cek.this);
        message = new Message(activities_cek.this);

        loading = findViewById(R.id.loading);
        // "Loading..." without its last 3 characters gives "Loading", the text shown before any
        // dot appears.
        loading.setText(strLoading.substring(0, strLoading.length() - 3));
        // For package names containing "asw", the label is hidden and the splash image follows the
        // stored asw_theme: yellow when it is unset or "yellow", green for any other value.
        if (this.getPackageName().contains("asw")) {
            loading.setVisibility(View.GONE);
            if (customSharedPreferences.getPreferences("asw_theme") == null ||
                    customSharedPreferences.getPreferences("asw_theme").equals("yellow")) {
                // setBackground exists only from API 16, so older devices use the deprecated
                // setter.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    background.setBackground( ContextCompat.getDrawable(activities_cek.this, R.drawable.asw_splash_yellow) );
                } else {
                    background.setBackgroundDrawable( ContextCompat.getDrawable(activities_cek.this, R.drawable.asw_splash_yellow) );
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    background.setBackground( ContextCompat.getDrawable(activities_cek.this, R.drawable.asw_splash_green) );
                } else {
                    background.setBackgroundDrawable( ContextCompat.getDrawable(activities_cek.this, R.drawable.asw_splash_green) );
                }
            }
        }
        // anim loading starts here

        Thread t = new Thread(new Runnable() {
            public void run() {
                // The counter is reset to 0 after reaching 3, so this loop runs until the activity
                // is destroyed. The view update is posted to the main thread because the TextView
                // must not be touched from this worker thread.
                while (progress < 3 && !isDestroyed()) {
                    // Example: when progress becomes 2, the posted update shows "Loading.." and
                    // the thread then sleeps for one second.
                    progress +=1;
                    handler.post(new Runnable() {
                        public void run() {
                            // show one more dot per tick
                            loading.setText(strLoading.substring(0, (strLoading.length() - 3) + progress));
                        }

                    });
                    try {
                        Thread.sleep(1000);

                        // Resetting after the third dot keeps the while condition progress < 3
                        // true, so the cycle starts again at 1.
                        if(progress == 3) {
                            progress = 0;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        t.start();

        setImei();
        checkLogin();
    }

    /**
     * The id is generated only when none is stored, so it stays the same across launches. It is
     * the prefixImei string resource followed by a digit block and a letter block, three times
     * over, e.g. prefix + "4821" + "QXK" + "1093" + "BTA" + "7750" + "MNE", which is 21 characters
     * after the prefix.
     */
    private void setImei() {
        if(customSharedPreferences.getPreferences("imei") == null) {
            String imei = getString(R.string.prefixImei);
            imei += generateImei(true) + "" + generateImei(false) + "" + generateImei(true) + "" + generateImei(false) + "" + generateImei(true) + "" + generateImei(false);
            customSharedPreferences.setPreferences("imei", imei);
        }
    }


    /**
     * When numeric is true, returns a 4-digit number from 1111 to 9999, because nextInt(8889)
     * yields 0 to 8888. When it is false, returns three uppercase letters, each from A to Z.
     */
    private String generateImei(Boolean numeric) {
        char ch;
        String number;
        Random r = new Random();
        if(numeric) {
            number = String.valueOf(r.nextInt(8889) + 1111);
        } else {
            number = "";
            ch = (char) (r.nextInt(26) + 'A');
            number += String.valueOf(ch);
            ch = (char) (r.nextInt(26) + 'A');
            number += String.valueOf(ch);
            ch = (char) (r.nextInt(26) + 'A');
            number += String.valueOf(ch);
        }
        return number;
    }

    private void checkLogin() {
        // Built again for the same "menu" file that onCreate already opened.
        customSharedPreferences = new CustomSharedPreferences(activities_cek.this, "menu");
        // Login is attempted only when both values are present and non-empty; otherwise the menu
        // path runs.
        if(customSharedPreferences.getPreferences("username") != null && customSharedPreferences.getPreferences("password") != null) {
            Log.d("activities_cek", "checkLogin if");
            String username = customSharedPreferences.getPreferences("username");
            String password = customSharedPreferences.getPreferences("password");

            if (!username.equals("") && !password.equals("")) {
                // On Android 6 and later without READ_PHONE_STATE, no request is sent; the
                // prompt's answer arrives in onRequestPermissionsResult with request code 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    String[] permission = {Manifest.permission.READ_PHONE_STATE};
                    requestPermissions(permission, 1);
                } else {
                    JSONObject jsonData = new JSONObject();
                    try {
                        // The login payload holds request id "1", the stored credentials and the
                        // stored token, and it is sent to the stored serverUrl.
                        jsonData.put("id", "1");
                        jsonData.put("username", username);
                        jsonData.put("password", password);
                        jsonData.put("token", customSharedPreferences.getPreferences("token"));
                        // Set before sending so that onResponse treats the reply as a login
                        // result.
                        requestType = 1;
                        Log.d("act_", username);
                        RequestHelper.init(activities_cek.this, customSharedPreferences.getPreferences("serverUrl")).sendRequest(jsonData, activities_cek.this, activities_cek.this);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                getMenu();
            }
        } else {
            getMenu();
        }
    }

    /**
     * The payload carries service "menu" plus whatever AppVersion adds to it. The request target
     * is read from the "menu" meta-data entry in the app's manifest.
     */
    private void getMenu() {
        JSONObject jsonProps = new JSONObject();

        try {
            jsonProps.put("service", "menu");
            new AppVersion(getApplicationContext(), jsonProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApplicationInfo app = null;
        try {
            app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Marks the coming reply as a menu response for onResponse.
        requestType = 0;
        Bundle bundle = app.metaData;
        String param = bundle.getString("menu");
        requestVolley.sendRequest(param, jsonProps, activities_cek.this, activities_cek.this);
    }

    @Override
    public void onResponse(Object response) {
        Log.d("Page_Check", "response : " + response.toString());
        // Menu reply: it is saved raw under the "menu" key, and then the server's versionCode
        // picks the next screen.
        if(requestType  == 0) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                customSharedPreferences.setPreferences("menu", response.toString());
                // The server version is compared against the installed app's version code, so the
                // update screen opens when the server reports a newer one.
                JSONObject installed = new JSONObject();
                new AppVersion(getApplicationContext(), installed);
                // The AppVersion constructor is relied on to put versionCode into the object as a
                // string.
                int versionCode = Integer.valueOf(installed.getString("versionCode"));
                int newVersionCode = Integer.valueOf(jsonObject.getJSONObject("server").getString("versionCode")).intValue();

                // Example: installed 12 and server 13 gives 13 > 12, so the update screen opens;
                // an equal or lower server value opens the login screen.
                if (newVersionCode > versionCode) {
                    JSONObject jsonObjectTheme = jsonObject.getJSONObject("theme");
                    Intent intentUpdate = new Intent(activities_cek.this, activities_update.class);

                    // The update screen receives the three theme colours from the menu's theme
                    // object.
                    intentUpdate.putExtra("ColorDefault", jsonObjectTheme.getString("ColorDefault"));
                    intentUpdate.putExtra("ColorPressed", jsonObjectTheme.getString("ColorPressed"));
                    intentUpdate.putExtra("Color3D", jsonObjectTheme.getString("Color3D"));

                    startActivity(intentUpdate);
                    // finish removes the splash screen, so pressing Back on the next screen does
                    // not return to it.
                    finish();
                }else {
                    startActivity(new Intent(activities_cek.this, activities_login.class));
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                // A failed login shows the server's message, then fetches the menu for the login
                // screen.
                if (jsonObject.optString("status").equals("0")) {
                    // The message text is info, or msg when info is null.
                    messageAlert.showMessage("message_alert", "Terjadi kesalahan", jsonObject.isNull("info") ? jsonObject.optString("msg") : jsonObject.getString("info"), "", "OK", "center", drawableNegative, drawablePositive);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageAlert.alertDialog.dismiss();
                            // After the alert is dismissed, the menu path runs, so the user ends
                            // at the login or update screen instead of staying on the splash.
                            getMenu();
                        }
                    });
                    // Returning here skips storing the user data and opening the home screen.
                    return;
                }
                customSharedPreferences.setPreferences("NameUser", jsonObject.getString("name"));
                // The same saldo value is stored under both the Balance and saldo keys.
                customSharedPreferences.setPreferences("Balance", jsonObject.getString("saldo"));
                customSharedPreferences.setPreferences("saldo", jsonObject.getString("saldo"));
                // va is written only when the reply has a non-null value; otherwise any previously
                // stored va is left unchanged.
                if(!jsonObject.isNull("va")) {
                    customSharedPreferences.setPreferences("va", jsonObject.getString("va"));
                }

                Intent intentHome = new Intent(activities_cek.this, activities_home.class);
                // Extras this activity was started with are passed on to the home screen.
                if (getIntent().getExtras() != null) intentHome.putExtras(getIntent().getExtras());
                startActivity(intentHome);
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error message becomes an empty string; otherwise a fixed substring is removed
        // before the message is shown.
        String errorMessage = error.getMessage() != null ? error.getMessage().replace("203.0.113.10", "") : "";
        messageAlert.showMessage("message_alert", "Terjadi kesalahan", errorMessage, "", "OK", "center", drawableNegative, drawablePositive);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing OK closes the splash, so a failed request ends this screen.
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // Only request code 1, which checkLogin uses, is handled.
        if (permsRequestCode == 1) {
            String messagePermission = "permission_phone";
            String messageTitle = "Konfirmasi";
            String messageText = "Untuk masuk, kami perlu ijin anda untuk membaca informasi device, ijinkan sekarang ?";
            explainPermissions(permissions, grantResults, messagePermission, messageTitle, messageText);
        }
    }

    /**
     * An empty permissions array, as when the prompt is cancelled, matches neither branch and
     * leaves the splash open.
     */
    private void explainPermissions(String[] permissions, int[] grantResults, String messagePermission, String messageTitle, String messageText) {
        // Only the first result is checked. A grant still finishes the activity, so the user has
        // to reopen the app, and checkLogin then runs with the permission already held.
        if(permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activities_cek.this, "Silahkan buka kembali", Toast.LENGTH_LONG).show();
            finish();
        }else if (permissions.length > 0) {
            //  kondisi tolak + ngga pernah
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    !shouldShowRequestPermissionRationale(permissions[0])) {
                message.intentPositive( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+getPackageName()) );
                message.imagePermission(messagePermission);
                message.showMessage("message_denied", messageTitle, messageText, "Jangan", "Iya", "left", drawableNegative, drawablePositive);
            }else {
                // kondisi ijin awal , tolak, tolak + check
                message.exitApp();
                message.showMessage("message_alert", "Informasi", "Ijin dibutuhkan untuk masuk ke aplikasi, aplikasi akan ditutup dan silahkan anda buka kembali", "","OK", "left", drawableNegative, drawablePositive );
            }
        }
    }
}
