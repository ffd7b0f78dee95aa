/*
 * Registration screen that collects member details, validates them in a fixed order, makes sure
 * READ_PHONE_STATE is granted, and then posts them as a JSON request and reports the server's
 * reply in a dialog. onCreate wires the views, decides which fields are shown from substrings of
 * the app's package name, copies colours, fonts and drawables from static members of
 * activities_login, and hooks up the register button. The button handler validates, builds the
 * parameters and sends them through RequestHelper to the target held in the login button's tag.
 * The response callback hides the loading indicator and branches on the returned status. Styling
 * and sending both read activities_login's statics, so those must already be set when this screen
 * opens.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import org.json.JSONException;
import org.json.JSONObject;

public class activities_register extends AppCompatActivity implements View.OnClickListener{

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etUpline, etKTA, etName, etUsername, etPassword, etPin, etAddress;
    private LinearLayout background;
    private Button btnRegister;
    private Loading loading;
    /**
     * Built once in objectDeclaration; the register flow sends through RequestHelper instead.
     */
    private RequestVolley requestVolley;
    private message_alert messageAlert;
    private Message message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_register);
        // Order matters: objectDeclaration assigns every view field, and the later steps
        // dereference them, so it must run first.
        objectDeclaration();
        objectsDefaults();
        objectStylish();
        objectAction();
        clearForm();
    }

    /**
     * Creates the helpers, binds the views, and turns the toolbar into a back button with its own
     * title view. It also reveals the upline or KTA field when the package name contains one of
     * the listed substrings.
     */
    private void objectDeclaration(){
        requestVolley =  new RequestVolley(this);
        loading = new Loading(this);
        messageAlert = new message_alert(this);
        message = new Message(this);
        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        etUpline = findViewById(R.id.etUpline);
        etKTA = findViewById(R.id.etKTA);
        etName = findViewById(R.id.etName);
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        etPin = findViewById(R.id.etPin);
        etAddress = findViewById(R.id.etAddress);
        btnRegister = findViewById(R.id.btnRegister);
        // The built-in toolbar title is made invisible because toolbarTitle shows the text
        // instead.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // Both start and end insets take the start-with-navigation value, so the content area is
        // padded equally on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Pendaftaran");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        if (getPackageName().contains("bumdes") || getPackageName().contains("beloket") || getPackageName().contains("ojol") || getPackageName().contains("biller.pulsa")){
            etUpline.setVisibility(View.VISIBLE);
        }
        if (getPackageName().contains("ppkita")){
            etKTA.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adjusts field visibility for further package-name variants. It runs after objectDeclaration,
     * so for a package matching more than one substring these later settings win.
     */
    private void objectsDefaults(){
        if (getPackageName().contains("auto.refill")){
            etPassword.setVisibility(View.GONE);
            etPin.setVisibility(View.GONE);
            etAddress.setVisibility(View.VISIBLE);
        }

        // For these variants, password and PIN are hidden, so validation skips them and they are
        // sent as empty strings.
        if (getPackageName().contains("pt.shop") || getPackageName().contains("bom")){
            etUpline.setVisibility(View.VISIBLE);
            etName.setVisibility(View.VISIBLE);
            etPassword.setVisibility(View.GONE);
            etPin.setVisibility(View.GONE);
            etAddress.setVisibility(View.VISIBLE);
        }

        if (getPackageName().contains("gallery") || getPackageName().contains("future")){
            etUpline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converts dp to pixels and rounds to nearest by adding 0.5 before truncating. For example, 7
     * dp at density 1.5 gives 10.5 + 0.5 = 11 px, and at density 2.0 gives 14.5, truncated to 14
     * px.
     */
    private int dpToPixel(int dp){
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Applies the theme held in activities_login's static fields: colours, the shared background,
     * the edit-text and button drawables, and the typeface.
     */
    private void objectStylish(){
        toolbar.setBackgroundColor(Color.parseColor(activities_login.ColorDefault));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(activities_login.Color3D));
            toolbar.setElevation(5);
        }

        // setBackground exists only from JELLY_BEAN onward; older devices get the equivalent
        // setBackgroundDrawable call in the else branch.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_login.background.getBackground());
            etUpline.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault, "#B2B2B2"));
            etName.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault, "#B2B2B2"));
            etUsername.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault, "#B2B2B2"));
            etPassword.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault, "#B2B2B2"));
            etPin.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault, "#B2B2B2"));
            etAddress.setBackground(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault, "#B2B2B2"));
            btnRegister.setBackground(activities_login.customDrawable.ButtonDrawable(btnRegister, 30, activities_login.Color3D, activities_login.ColorPressed, activities_login.ColorDefault));
        }

        else {
            background.setBackgroundDrawable(activities_login.background.getBackground());
            etUpline.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault, "#B2B2B2"));
            etName.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault, "#B2B2B2"));
            etUsername.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault, "#B2B2B2"));
            etPassword.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault, "#B2B2B2"));
            etAddress.setBackgroundDrawable(activities_login.customDrawable.EditTextDrawable(activities_login.ColorDefault, "#B2B2B2"));
            btnRegister.setBackgroundDrawable(activities_login.customDrawable.ButtonDrawable(btnRegister, 30, activities_login.Color3D, activities_login.ColorPressed, activities_login.ColorDefault));

        }
        toolbarTitle.setTypeface(activities_login.typeface);
        etUpline.setTypeface(activities_login.typeface);
        etName.setTypeface(activities_login.typeface);
        etUsername.setTypeface(activities_login.typeface);
        etPassword.setTypeface(activities_login.typeface);
        etPin.setTypeface(activities_login.typeface);
        etAddress.setTypeface(activities_login.typeface);
        btnRegister.setTypeface(activities_login.typeface);

        //set padding for textbox
        etUpline.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etName.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etUsername.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etPassword.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etPin.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        etAddress.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
    }
    /**
     * Only the register button uses this activity as its click listener; the toolbar has its own
     * listener.
     */
    private void objectAction(){
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRegister){
            btnRegister();
        }
    }

    /**
     * Focuses the field and shows the message as its inline error, so the user sees which input
     * stopped the submit.
     */
    private void showError(EditText editText, String msg){
        editText.requestFocus();
        editText.setError(msg);
    }

    /**
     * Checks fields in order and stops at the first failure, so only one error shows per tap. KTA,
     * password, PIN and address are required only while visible. Name and username are required
     * whatever their visibility.
     */
    private void btnRegister(){
        if (etKTA.getText().toString().isEmpty() && etKTA.getVisibility() == View.VISIBLE){
            showError(etKTA, "KTA belum diisi");
        } else if (etName.getText().toString().equals("")){
            showError(etName, "Isi nama dahulu");
        } else if (etUsername.getText().toString().equals("")){
            showError(etUsername, "Isi username dahulu");
        }
        else if (etPassword.getText().toString().equals("") && etPassword.getVisibility() == View.VISIBLE){
            showError(etPassword, "Isi password dahulu");
        }
        else if (etPin.getText().toString().equals("") && etPin.getVisibility() == View.VISIBLE){
            showError(etPin, "Isi pin dahulu");
        }
        else if (etAddress.getText().toString().equals("") && etAddress.getVisibility() == View.VISIBLE){
            showError(etAddress, "Alamat belum diisi");
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 1 is the value onRequestPermissionsResult checks for.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
        else {
            // The loading indicator stays up until one of the two callbacks hides it.
            loading.showLoading("Mohon tunggu");
            JSONObject param = new JSONObject();
            try {
                param.put("id", "8888");
                param.put("register_type", "register");
                param.put("kta", etKTA.getText().toString());
                param.put("confirm", "1");
                // The username key carries the upline text, and the reg_* keys carry each form
                // field, hidden ones included as whatever text they hold.
                param.put("username", etUpline.getText().toString());
                param.put("password", "");
                param.put("reg_upline", etUpline.getText().toString());
                param.put("reg_name", etName.getText().toString());
                param.put("reg_username", etUsername.getText().toString());
                param.put("reg_password", etPassword.getText().toString());
                param.put("reg_pin", etPin.getText().toString());
                param.put("reg_address", etAddress.getText().toString());
                // The request target comes from the login button's tag, so this throws if that tag
                // was never set.
                RequestHelper.init(this, activities_login.btnLogin.getTag().toString())
                        .sendRequest(param, new Response.Listener() {
                            @Override
                            public void onResponse(Object result) {
                                try {
                                    // Hides the soft keyboard before a dialog appears; loading is
                                    // hidden before parsing, so a malformed reply still clears the
                                    // indicator.
                                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    loading.hideLoading();
                                    JSONObject response = new JSONObject(result.toString());
                                    // The message is read from "info" and falls back to "msg" when
                                    // "info" is absent or JSON null, because isNull is true in
                                    // both cases.
                                    String field = "info";
                                    if (response.isNull(field)) {
                                        field = "msg";
                                    }
                                    final String info = response.getString(field);
                                    // Only statuses "0" and "1" show a dialog; any other value
                                    // just leaves the loading indicator hidden with no message.
                                    switch (response.getString("status")) {
                                        case "0":
                                            messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), info, "", "OK", "center", activities_login.btnLogin.getBackground(), activities_login.btnLogin.getBackground());
                                            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    messageAlert.alertDialog.dismiss();
                                                }
                                            });
                                            break;
                                        case "1":
                                            clearForm();
                                            // On success, each "|" in the message becomes a line
                                            // break. For example, "OK|ID 12" shows as two lines.
                                            // Dismissing the dialog then leaves the screen.
                                            messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), info.replace("|", "\r\n"), "", "OK", "center", activities_login.btnLogin.getBackground(), activities_login.btnLogin.getBackground());
                                            messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    messageAlert.alertDialog.dismiss();
                                                    onBackPressed();
                                                }
                                            });
                                            break;
                                    }
                                } catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            // Network failures only hide the loading indicator; no message is
                            // shown and the form keeps its contents.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                loading.hideLoading();
                            }
                        });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the answer to the READ_PHONE_STATE request made in btnRegister; it only reacts to a
     * denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1){
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED){
                // When no rationale may be shown, the user has chosen not to be asked again, so
                // the dialog offers a path to this app's system settings page instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {
                    message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                    message.imagePermission("permission_phone");
                    message.showMessage("message_denied", toolbarTitle.getText().toString(), "Untuk masuk, kami perlu ijin anda untuk membaca informasi device, ijinkan sekarang ?", "Jangan", "Iya", "left", activities_login.DrawableNegative, activities_login.DrawablePositive);
                }
                else {
                    // Otherwise a plain alert asks for the permission; the next register tap will
                    // request it again.
                    message.showMessage("message_alert", toolbar.getTitle().toString(), "Berikan ijin kepada kami supaya aplikasi kami berjalan dengan baik", "", "OK", "left", activities_login.DrawableNegative, activities_login.DrawablePositive);
                }
            }
        }
    }

    /**
     * Clears name, username, password and PIN. Upline, KTA and address keep their text, both at
     * startup and after a successful registration.
     */
    private void clearForm(){
        etName.setText("");
        etUsername.setText("");
        etPassword.setText("");
        etPin.setText("");
    }

    /**
     * Both the toolbar arrow and the success dialog route through here, so every exit finishes the
     * activity with the same transition animation.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
