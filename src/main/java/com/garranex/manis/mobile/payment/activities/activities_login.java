/*
 * Runs the sign-in screen of the payment app. declarationPage loads a JSON configuration stored
 * under the "menu" preference, takes theme colors, server details and a call-center list from it,
 * and binds the views. stylishPage then paints the views with those colors, and operationObject
 * wires up the clicks, so the three must run in that order. A login posts the credentials to the
 * server URL kept in btnLogin's tag. A reply with status "1" saves the session values to
 * preferences and opens the home screen. The screen also offers a forgot-password or IMEI reset
 * dialog, a call-center sheet and the registration screen.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_call_center;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.EmailValidation;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity acts as click listener and as Volley success and error listener, so taps and login
 * replies all come back through onClick, onResponse and onErrorResponse.
 */
public class activities_login extends AppCompatActivity implements
        View.OnClickListener,
        Response.Listener,
        Response.ErrorListener {

    private RequestVolley requestVolley;
    private EmailValidation emailValidation;
    private CustomSharedPreferences customSharedPreferences;
    private Loading loading;
    /**
     * Static, so the drawable helper and the theme values below outlive this instance. Each
     * onCreate overwrites them.
     */
    public static CustomDrawable customDrawable;
    private BitmapCache bitmapCache;
    private Message message;

    private Toolbar toolbar;
    /**
     * Color strings and background settings read from the "menu" JSON in declarationPage. They are
     * read by stylishPage and forgetReset and passed to the registration screen, and each must be
     * a string Color.parseColor accepts.
     */
    public static String ColorTextHint, ColorText, ColorDefault, ColorPressed, Color3D, BackgroundURL, BackgroundType;
    private TextView toolbarTitle, tvAddress, tvPrivacy, created;
    public static Typeface typeface;
    public static ConstraintLayout background;
    private EditText username, password;

    private CheckBox cbPrivacy;
    /**
     * Drawables built in stylishPage and passed to every Message dialog this screen shows.
     */
    public static Drawable DrawableNegative, DrawablePositive;
    private NetworkImageView networkImageView;
    private LinearLayout linearLayout;
    /**
     * togglePassword and TogglePassword are both bound to R.id.togglePassword, so they refer to
     * one view. One gets the tint and the other gets the icon and click handling.
     */
    private ImageView togglePassword, TogglePassword, usernameLogo, passwordLogo;
    /**
     * btnLogin's tag holds the server URL from the configuration, and both login requests and
     * reset requests are sent to that address.
     */
    public static Button btnLogin, btnRegister, btnForget, btnImei, btnCallCenter;
    private BottomSheetDialog ActionSheet;
    /**
     * Call-center entries copied from the configuration's "CallCenter" array and shown through
     * adaptercallcenter.
     */
    private List<JSONObject> ListCallCenter = new ArrayList<>();
    private adapter_call_center adaptercallcenter;

    /**
     * Names the request in flight so handleResponse can tell a login reply apart. Only login()
     * sets it.
     */
    private String service;
    /**
     * Footer text from the server's "created" field. An empty value hides the footer view.
     */
    public static String TextCreated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_login);

        // Starts the status bar black. stylishPage later recolors it with Color3D.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.BLACK);

        // Deletes the Firebase instance ID, which invalidates any messaging token tied to it. An
        // IOException is only printed and startup goes on.
        try{
            FirebaseInstanceId.getInstance().deleteInstanceId();
        }catch (IOException e){
            e.printStackTrace();
        }

        // Order matters: stylishPage parses the color fields and TextCreated that declarationPage
        // fills, and operationObject attaches listeners to views bound here.
        declarationPage();
        stylishPage();
        operationObject();
    }

    /**
     * Builds the helpers, binds every view and reads the configuration JSON into fields. It also
     * clears stored credentials, so they exist again only after a successful login.
     */
    private void declarationPage(){
        requestVolley = new RequestVolley(this);
        emailValidation = new EmailValidation();
        customDrawable = new CustomDrawable();
        message = new Message(this);
        bitmapCache = new BitmapCache();
        typeface = Typeface.createFromAsset(getAssets(),"contm.ttf");

        loading= new Loading(this);

        background = (ConstraintLayout) findViewById(R.id.background);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);

        TogglePassword = (ImageView) findViewById(R.id.togglePassword);
        networkImageView = (NetworkImageView) findViewById(R.id.networkImageView);

        usernameLogo = (ImageView) findViewById(R.id.usernameLogo);
        passwordLogo = (ImageView) findViewById(R.id.passwordLogo);
        togglePassword = (ImageView) findViewById(R.id.togglePassword);

        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        tvPrivacy = (TextView) findViewById(R.id.tvPrivacy);
        cbPrivacy = (CheckBox)findViewById(R.id.cbPrivacy);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
        btnForget = (Button) findViewById(R.id.btnForget);
        btnImei = (Button) findViewById(R.id.btnImei);
        btnCallCenter = (Button) findViewById(R.id.btnCallCenter);

        tvAddress = (TextView) findViewById(R.id.tvAddress);
        created = (TextView) findViewById(R.id.created);

        // Preferences are opened under the name "menu". The same store holds the configuration
        // JSON, the token, custom colors and the session values written after login.
        customSharedPreferences = new CustomSharedPreferences(this, "menu");

        // Each time this screen is created, the saved username and password are wiped.
        // handleResponse writes them back after a successful login.
        customSharedPreferences.setPreferences("username", null);
        customSharedPreferences.setPreferences("password", null);

        try{

            // The stored "menu" value is a JSON object whose "theme" and "server" members are
            // themselves JSON strings, hence the second parse, while "CallCenter" is a real array.
            // Any missing key throws JSONException, skipping the rest of this block.
            JSONObject object = new JSONObject(customSharedPreferences.getPreferences("menu"));

            JSONObject theme = new JSONObject(object.getString("theme"));
            JSONObject server = new JSONObject(object.getString("server"));
            JSONArray callCenter = object.getJSONArray("CallCenter");

            ColorDefault = theme.getString("ColorDefault");
            ColorPressed = theme.getString("ColorPressed");
            Color3D = theme.getString("Color3D");
            BackgroundURL = theme.getString("BackgroundURL");
            BackgroundType = theme.getString("BackgroundType");
            ColorTextHint = theme.getString("ColorTextHint");
            ColorText = theme.getString("ColorText");

            // A "customColor" preference equal to "yes" overrides the theme's three base colors
            // with stored ones. applyStylishASW writes those preferences.
            if(customSharedPreferences.getPreferences("customColor") != null){
                if(customSharedPreferences.getPreferences("customColor").equals("yes")){
                    ColorDefault = customSharedPreferences.getPreferences("ColorDefault");
                    ColorPressed = customSharedPreferences.getPreferences("ColorPressed");
                    Color3D = customSharedPreferences.getPreferences("Color3D");
                }
            }

            // A hint color of "system" means derive both text colors from the base ones: hints
            // take ColorDefault and typed text takes ColorPressed.
            if(ColorTextHint.equals("system")){
                ColorTextHint = ColorDefault;
                ColorText = ColorPressed;
            }

            //Toolbar
            toolbar.setTitle(server.getString("name"));
            // The toolbar's own title is made invisible and toolbarTitle shows the name instead.
            // The title string stays readable and is used as the heading of alert dialogs later.
            toolbar.setTitleTextColor(Color.TRANSPARENT);
            toolbar.setContentInsetsAbsolute(0,0);

            //ToolbarTitle
            toolbarTitle.setVisibility(View.VISIBLE);
            toolbarTitle.setText(server.getString("name"));

            //Created
            TextCreated = server.getString("created");

            // The server URL is parked in the login button's tag for login() and forgetReset to
            // read.
            btnLogin.setTag(server.getString("serverUrl"));

            // The register button appears only when the server's "registerStatus" is exactly
            // "yes".
            if (server.getString("registerStatus").equals("yes"))
                btnRegister.setVisibility(View.VISIBLE);
            else
                btnRegister.setVisibility(View.GONE);

            //Logo
            networkImageView.setDefaultImageResId(getResources().getIdentifier("no_image", "drawable", getPackageName()));
            // "-" means no logo. An external URL wins over an internal drawable name. A name that
            // matches no drawable gives resID 0 and leaves the no_image default in place.
            if (!server.getString("logoInternal").equals("-") || !server.getString("logoEksternal").equals("-")) {
                if (!server.getString("logoEksternal").equals("-")) {
                    networkImageView.setImageUrl(server.getString("logoEksternal"), MySingleton.getInstance(this).getImageLoader());
                } else {
                    int resID = getResources().getIdentifier(server.getString("logoInternal"), "drawable", getPackageName());
                    if (resID != 0) {
                        networkImageView.setDefaultImageResId(resID);
                    }
                }
            }

            // Also saves the server URL to preferences, besides the button tag.
            customSharedPreferences.setPreferences("serverUrl", server.getString("serverUrl"));

            // Each entry is added as is, so the sheet shows entries in array order. An empty array
            // gives an empty sheet.
            for(int i = 0; i < callCenter.length(); i++){
                JSONObject list = callCenter.getJSONObject(i);

                ListCallCenter.add(list);
            }

            // The adapter is created once here and reused by every CallCenter sheet.
            adaptercallcenter = new adapter_call_center(this, ListCallCenter);

        }catch (JSONException e){e.printStackTrace();}
    }

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation. For example, 25
     * dp at density 2.75 gives 68.75 + 0.5 = 69.25, so 69 px.
     */
    private int dpToPixel(int dp) {
        Resources r = getResources();
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * Applies the theme to every bound view and starts the background image load. It uses the
     * static color fields, so it must follow declarationPage.
     */
    private void stylishPage() {

        // Both dialog drawables are built from btnLogin with the same theme colors.
        DrawableNegative = customDrawable.ButtonDrawable(btnLogin, 80, Color3D, ColorPressed, ColorDefault);
        DrawablePositive = customDrawable.ButtonDrawable(btnLogin, 80, Color3D, ColorPressed, ColorDefault);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.parseColor(Color3D));

        // API 16 and later use setBackground, and older versions fall back to the deprecated
        // setBackgroundDrawable with the same drawables.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            username.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            password.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnLogin.setBackground(customDrawable.ButtonDrawable(btnLogin, 50, Color3D, ColorPressed, ColorDefault));
            btnRegister.setBackground(customDrawable.ButtonDrawable(btnRegister, 50, Color3D, ColorPressed, ColorDefault));
            btnForget.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnImei.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnCallCenter.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            created.setBackground(customDrawable.FooterDrawable(ColorDefault));
        }else{
            username.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            password.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnLogin.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLogin, 50, Color3D, ColorPressed, ColorDefault));
            btnRegister.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRegister, 50, Color3D, ColorPressed, ColorDefault));
            btnForget.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnImei.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnCallCenter.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            created.setBackgroundDrawable(customDrawable.FooterDrawable(ColorDefault));
        }

        // Padding is set after the background because replacing a background can reset a view's
        // padding. 25 dp sides and 10 dp top and bottom are converted for the screen density.
        username.setPadding(dpToPixel(25),dpToPixel(10),dpToPixel(25),dpToPixel(10));
        password.setPadding(dpToPixel(25),dpToPixel(10),dpToPixel(25),dpToPixel(10));

        // Starts with the "eye_off" icon, meaning the password is hidden. onClick switches between
        // this icon and "eye".
        TogglePassword.setImageResource(getResources().getIdentifier("eye_off", "mipmap", getPackageName()));

        usernameLogo.setColorFilter(Color.parseColor(ColorPressed), PorterDuff.Mode.SRC_ATOP);
        passwordLogo.setColorFilter(Color.parseColor(ColorPressed), PorterDuff.Mode.SRC_ATOP);
        togglePassword.setColorFilter(Color.parseColor(ColorPressed), PorterDuff.Mode.SRC_ATOP);

        toolbarTitle.setTypeface(typeface, Typeface.BOLD);
        username.setTypeface(typeface);
        password.setTypeface(typeface);
        btnLogin.setTypeface(typeface, Typeface.BOLD);
        tvPrivacy.setTypeface(typeface, Typeface.BOLD);
        cbPrivacy.setTypeface(typeface);
        btnRegister.setTypeface(typeface, Typeface.BOLD);
        btnForget.setTypeface(typeface, Typeface.BOLD);
        btnImei.setTypeface(typeface, Typeface.BOLD);
        btnImei.setTypeface(typeface, Typeface.BOLD);
        btnCallCenter.setTypeface(typeface, Typeface.BOLD);
        tvAddress.setTypeface(typeface);

        // Hint and text colors come from ColorTextHint and ColorText, which may have been derived
        // from the base colors when the theme said "system".
        username.setHintTextColor(Color.parseColor(ColorTextHint));
        username.setTextColor(Color.parseColor(ColorText));
        password.setHintTextColor(Color.parseColor(ColorTextHint));
        password.setTextColor(Color.parseColor(ColorText));

        tvPrivacy.setTextColor(Color.parseColor(ColorText));
        cbPrivacy.setTextColor(Color.parseColor(ColorText));
        btnForget.setTextColor(Color.parseColor(ColorText));
        btnImei.setTextColor(Color.parseColor(ColorText));
        btnCallCenter.setTextColor(Color.parseColor(ColorText));

        btnLogin.setTextColor(Color.parseColor("#FFFFFF"));
        btnRegister.setTextColor(Color.parseColor("#FFFFFF"));

        tvAddress.setTextColor(Color.parseColor("#FFFFFF"));
        created.setTextColor(Color.parseColor("#FFFFFF"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            toolbar.setElevation(5);
        // The address line is shown only for builds whose package name contains a particular
        // marker. The same marker selects applyStylishASW in applyBackground.
        if(getApplication().getPackageName().contains("asw")){
            tvAddress.setVisibility(View.VISIBLE);
        }

        // A BackgroundURL of "-" skips the background entirely. Then applyBackground never runs,
        // including its package-specific styling.
        if(!BackgroundURL.equals("-")){
            if(bitmapCache.getBitmap(BackgroundURL) == null){
                // Volley's ImageLoader may call onResponse first with isImmediate true and a null
                // bitmap while the download is pending, and again when it finishes. In that case
                // applyBackground runs once before the image is cached and once after.
                MySingleton.getInstance(activities_login.this).getImageLoader().get(BackgroundURL, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        if(response.getBitmap() != null){
                            bitmapCache.addBitmap(BackgroundURL, response.getBitmap());
                            applyBackground();
                        }else{
                            applyBackground();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        applyBackground();
                    }
                });
            }else{
                // On a cache hit, the background is applied at once, with no network request.
                applyBackground();
            }
        }

        // An empty footer text hides the footer, but its text is still set below.
        if(TextCreated.equals("")){
            created.setVisibility(View.GONE);
        }
        created.setText(TextCreated);
        //Visibility Button Forget
        if(getPackageName().contains("bebospay")){
            btnForget.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the screen background from the cached image. Builds whose package name contains the
     * marker get fixed artwork from applyStylishASW instead.
     */
    private void applyBackground(){
        if(getPackageName().contains("asw")){
            applyStylishASW();
        }else{
            BitmapDrawable drawable;

            // Non-pattern images are cropped from the top-left corner to at most the screen size,
            // not scaled. For example, a 1440x2560 image on a 1080x1920 screen keeps its 1080x1920
            // top-left part, while an 800x600 image is used whole.
            if(!BackgroundType.equals("pattern") && bitmapCache.getBitmap(BackgroundURL) != null){
                int width = Math.min(getResources().getDisplayMetrics().widthPixels, bitmapCache.getBitmap(BackgroundURL).getWidth());
                int height = Math.min(getResources().getDisplayMetrics().heightPixels, bitmapCache.getBitmap(BackgroundURL).getHeight());

                Bitmap resizeBackground = Bitmap.createBitmap(bitmapCache.getBitmap(BackgroundURL), 0, 0, width, height);
                drawable = new BitmapDrawable(getResources(), resizeBackground);
            }else{
                //Pattern, or no bitmap yet: tile the bitmap
                drawable = new BitmapDrawable(getResources(), bitmapCache.getBitmap(BackgroundURL));
                drawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }

            // On API levels below 16 this branch sets no background.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                background.setBackground(drawable);
        }
    }

    /**
     * Gives the package-specific builds their own look: dark buttons, a bundled background, a
     * hidden toolbar and footer, and white or near-white icons and text.
     */
    private void applyStylishASW() {
        if(getPackageName().contains("asw")) {
            // A stored "asw_theme" that is present and not "yellow" selects the green background.
            // A missing value or "yellow" selects the yellow one.
            if (customSharedPreferences.getPreferences("asw_theme") != null && !customSharedPreferences.getPreferences("asw_theme").equals("yellow")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnLogin.setBackground(customDrawable.ButtonDrawable(btnLogin, 50, "#303030", "#303030", "#303030"));
                    btnRegister.setBackground(customDrawable.ButtonDrawable(btnRegister, 50, "#303030", "#303030", "#303030"));
                    background.setBackground(ContextCompat.getDrawable(this, R.drawable.asw_bg_green));
                } else {
                    btnLogin.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLogin, 50, "#303030", "#303030", "#303030"));
                    btnRegister.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRegister, 50, "#303030", "#303030", "#303030"));
                    background.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.asw_bg_green));
                }
            } else {
                // Saves fixed custom colors. This screen is already styled, so they take effect
                // when declarationPage next reads "customColor" on a later creation.
                customSharedPreferences.setPreferences("customColor", "yes");
                customSharedPreferences.setPreferences("ColorDefault", "#1C6063");
                customSharedPreferences.setPreferences("ColorPressed", "#2D989D");
                customSharedPreferences.setPreferences("Color3D", "#144547");

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnLogin.setBackground(customDrawable.ButtonDrawable(btnLogin, 50, "#303030", "#303030", "#303030"));
                    btnRegister.setBackground(customDrawable.ButtonDrawable(btnRegister, 50, "#303030", "#303030", "#303030"));
                    background.setBackground(ContextCompat.getDrawable(this, R.drawable.asw_bg_yellow));
                } else {

                    btnLogin.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLogin, 50, "#303030", "#303030", "#303030"));
                    btnRegister.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRegister, 50, "#303030", "#303030", "#303030"));
                    background.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.asw_bg_yellow));
                }
            }

            //Hide Toolbar
            toolbar.setVisibility(View.GONE);

            //Logo
            networkImageView.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);

            //Input icons
            usernameLogo.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);
            passwordLogo.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.SRC_ATOP);

            //Text Color
            username.setTextColor(Color.parseColor("#F0F0F0"));
            password.setTextColor(Color.parseColor("#F0F0F0"));
            username.setHintTextColor(Color.parseColor("#F0F0F0"));
            password.setHintTextColor(Color.parseColor("#F0F0F0"));
            btnForget.setTextColor(Color.parseColor("#F0F0F0"));
            btnImei.setTextColor(Color.parseColor("#F0F0F0"));
            btnCallCenter.setTextColor(Color.parseColor("#F0F0F0"));

            //Hide Created
            created.setVisibility(View.GONE);
        }
    }

    /**
     * Registers click handling. Every button and the eye icon go through this activity's onClick,
     * and only the privacy text has its own listener.
     */
    private void operationObject(){
        TogglePassword.setOnClickListener(this);

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The privacy page address is picked by matching markers in the package name, with
                // a fallback address when none matches. It opens in whatever app handles
                // ACTION_VIEW.
                String url = "";
                if(getPackageName().contains("jespay")){
                    url = "http://www.partner-a.example/kebijakan-privasi";
                }else if(getPackageName().contains("bebospay")){
                    url = "https://partner-b.example/term-and-condition";
                }else{
                    url = "https://partner-c.example/kebijakan-privasi";
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                overridePendingTransition(R.anim.all_in, R.anim.all_out);
            }
        });

        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnForget.setOnClickListener(this);
        btnImei.setOnClickListener(this);
        btnCallCenter.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.togglePassword:
                // The icon's tag records visibility state: "eye_off" means hidden, and each tap
                // flips the tag, the icon and the input type together.
                if(TogglePassword.getTag().toString().equals("eye_off")){
                    TogglePassword.setTag("eye");
                    TogglePassword.setImageResource(getResources().getIdentifier("eye", "mipmap", getPackageName()));
                    password.setInputType(InputType.TYPE_CLASS_TEXT);
                    // Changing the input type can reset the field's typeface, so the custom font
                    // is applied again after each switch.
                    password.setTypeface(typeface);
                }else{
                    TogglePassword.setTag("eye_off");
                    TogglePassword.setImageResource(getResources().getIdentifier("eye_off", "mipmap", getPackageName()));
                    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    password.setTypeface(typeface);
                }
                break;
            case R.id.btnLogin:
                btnLogin();
                break;
            case R.id.btnRegister:
                register();
                break;
            case R.id.btnForget:
                forgetReset("forget");
                break;
            case R.id.btnImei:
                forgetReset("imei");
                break;
            case R.id.btnCallCenter:
                CallCenter();
                break;
        }
    }

    /**
     * Checks in order that the username is filled, the password is filled and the privacy box is
     * ticked, then asks for phone-state permission. Only after all of these does it call login().
     */
    private void btnLogin(){
        if(username.getText().toString().equals("")){
            username.requestFocus();
            username.setError("Masukan username / no handphone");
        }else if(password.getText().toString().equals("")){
            password.requestFocus();
            password.setError("Masukan kata sandi anda");
        }else if(!cbPrivacy.isChecked()){
            Toast.makeText(getApplicationContext(), "Anda belum membaca kebijakan privasi", Toast.LENGTH_SHORT).show();
        }else{
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                // If the permission is missing, it is requested with code 1 and no login is sent.
                // A grant does not resume the login, so the user taps the button again.
                if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                }else{
                    login();
                }
            }else{
                login();
            }
        }
    }

    /**
     * Sends the login request. Setting service to "login" first lets handleResponse treat the
     * reply as a login result.
     */
    private void login(){

        Log.d("act_", "username: "+username.getText().toString());
        service = "login";
        // The loading indicator stays up until onResponse or onErrorResponse hides it.
        loading.showLoading("Tunggu...");

        JSONObject object = new JSONObject();
        try {
            // The payload has request id "1", the entered credentials and the stored "token"
            // preference.
            object.put("id", "1");
            object.put("username", username.getText().toString());
            object.put("password", password.getText().toString());
            object.put("token", customSharedPreferences.getPreferences("token"));

            // The request goes to the server URL kept in btnLogin's tag, and the reply comes back
            // to this activity's listener methods.
            RequestHelper.init(this, btnLogin.getTag().toString()).sendRequest(object, activities_login.this, activities_login.this);

        } catch (JSONException e) { e.printStackTrace(); }
    }

    /**
     * Opens registration, passing the raw configuration JSON and the resolved colors so that
     * screen can match this theme.
     */
    private void register(){
        Intent intent = new Intent(activities_login.this, activities_register.class);
        intent.putExtra("menu", customSharedPreferences.getPreferences("menu"));
        intent.putExtra("Color3D", Color3D);
        intent.putExtra("ColorPressed", ColorPressed);
        intent.putExtra("ColorDefault", ColorDefault);
        intent.putExtra("ColorTextHint", ColorTextHint);
        intent.putExtra("ColorText", ColorText);
        intent.putExtra("BackgroundURL", BackgroundURL);
        intent.putExtra("BackgroundType", BackgroundType);
        startActivity(intent);
        overridePendingTransition(R.anim.all_in, R.anim.all_out);
    }

    /**
     * Shows a reset dialog for either the password or the IMEI binding. type "imei" preselects the
     * IMEI option and retitles the dialog. Any other value keeps the layout's default choice and
     * title.
     */
    private void forgetReset(final String type){

        final AlertDialog.Builder adb = new AlertDialog.Builder(activities_login.this);
        final View view       = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activities_login_forget_reset, null, false);

        FrameLayout frameHeader = (FrameLayout) view.findViewById(R.id.frameHeader);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);

        final RadioGroup rgType = (RadioGroup) view.findViewById(R.id.rgType);
        RadioButton rbPassword = (RadioButton) view.findViewById(R.id.rbPassword);
        RadioButton rbImei = (RadioButton) view.findViewById(R.id.rbImei);

        final EditText etUsername = (EditText) view.findViewById(R.id.etUsername);
        final EditText etPin = (EditText) view.findViewById(R.id.etPin);
        Button btnReset = (Button) view.findViewById(R.id.btnReset);

        frameHeader.setBackgroundColor(Color.parseColor(ColorDefault));
        tvTitle.setTypeface(typeface);
        etUsername.setTypeface(typeface);
        etPin.setTypeface(typeface);
        btnReset.setTypeface(typeface);

        if(type.equals("imei")){
            rbImei.setChecked(true);
            tvTitle.setText("Reset Imei");
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            etUsername.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnReset.setBackground(customDrawable.ButtonDrawable(btnLogin, 50, Color3D, ColorPressed, ColorDefault));
        }else{
            etUsername.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnReset.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLogin, 50, Color3D, ColorPressed, ColorDefault));
        }

        adb.setView(view);
        final AlertDialog alertDialog = adb.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                // The selected option is read when Reset is tapped, so a change made after the
                // dialog opened is respected. Its tag is sent as the reset kind.
                RadioButton rbType = (RadioButton) view.findViewById(rgType.getCheckedRadioButtonId());

                if(etUsername.getText().toString().isEmpty()){
                    Toast.makeText(activities_login.this.getApplicationContext(), "Isi username dahulu", Toast.LENGTH_SHORT).show();
                }else if(etPin.getText().toString().isEmpty()){
                    Toast.makeText(activities_login.this.getApplicationContext(), "Isi pin transaksi dahulu", Toast.LENGTH_SHORT).show();
                }else{
                    // Without phone-state permission, the request is not sent. The permission
                    // request uses code 1, the same one as the login button.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                    }else{
                        try {
                            JSONObject object = new JSONObject();
                            // Request id "19003" with confirm "0" and an empty password. The
                            // stored token is added as in login().
                            object.put("id", "19003");
                            object.put("confirm", "0");
                            object.put("jenis", rbType.getTag().toString());
                            object.put("username", etUsername.getText().toString());
                            object.put("pin", etPin.getText().toString());
                            object.put("password", "");
                            object.put("token", customSharedPreferences.getPreferences("token"));

                            // This request has its own listeners, so its reply bypasses
                            // handleResponse and leaves service unchanged.
                            RequestHelper.init(activities_login.this, btnLogin.getTag().toString()).sendRequest(object, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    try {

                                        JSONObject object = new JSONObject(response.toString());
                                        // Status "1" opens the OTP screen with the entered
                                        // username and an empty password. The reset dialog is not
                                        // dismissed here. Any other status shows the server's
                                        // "info" text.
                                        if(object.getString("status").equals("1")){
                                            Intent intent = new Intent(activities_login.this, activities_otp.class);
                                            intent.putExtra("username", etUsername.getText().toString());
                                            intent.putExtra("password", "");
                                            startActivity(intent);
                                        }else{
                                            Toast.makeText(activities_login.this.getApplicationContext(), object.getString("info"), Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {e.printStackTrace();}
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Network errors here are only logged.
                                    Log.d("Kikuk", String.valueOf(error.getMessage()));
                                }
                            });
                        } catch (JSONException e) {e.printStackTrace();}
                    }
                }
            }
        });
    }

    /**
     * Builds a new bottom sheet on each tap. They all share the single adapter made in
     * declarationPage.
     */
    private void CallCenter(){
        BottomSheetDialog ActionSheet = new BottomSheetDialog(activities_login.this);
        View view = getLayoutInflater().inflate(R.layout.helpers_call_center, null);

        ListView listView = (ListView)view.findViewById(R.id.callCenter);
        listView.setAdapter(adaptercallcenter);

        ActionSheet.setContentView(view);
        ActionSheet.show();
    }

    /** PERMISSIONS */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Both request codes go through the same explanation logic, differing only in the message
        // text.
        switch (requestCode){
            case 1:
                explainPermissions(permissions, grantResults, "permission_phone", "Konfirmasi", "Untuk masuk, kami perlu ijin anda untuk membaca informasi device, ijinkan sekarang ?");
                break;
            case 2:
                explainPermissions(permissions, grantResults, "permission_phone", "Konfirmasi", "Ijin dibutuhkan untuk melakukan panggilan, ijinkan sekarang ?");
                break;
        }
    }

    /**
     * Looks only at the first permission and its result. A grant does nothing. On denial, if the
     * system will no longer show its own prompt, a dialog offers to open this app's settings page.
     * Otherwise, a plain alert asks the user to grant the permission.
     */
    private void explainPermissions(String[] permissions, int[] grantResults, String permissionType, String title, String description) {
        if (permissions.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(permissions[0])) {

                message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"+ getPackageName()));
                message.imagePermission(permissionType);
                message.showMessage("message_denied", title, description, "Jangan", "Iya", "left", DrawableNegative, DrawablePositive);
            }else{
                message.focusPositive(username);
                message.showMessage("message_alert", toolbar.getTitle().toString(), "Berikan ijin kepada kami supaya aplikasi kami berjalan dengan baik", "", "OK", "left", DrawableNegative, DrawablePositive);
            }
        }
    }

    /** REQUEST VOLLEY*/
    @Override
    public void onResponse(Object response) {
        // Hides the soft keyboard and the loading indicator before parsing. A reply that is not
        // JSON is only printed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        loading.hideLoading();
        try{ handleResponse(new JSONObject(response.toString())); }catch (JSONException e){ e.printStackTrace(); }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // On a network failure, the loading indicator is closed and nothing else is shown.
        loading.hideLoading();
    }

    /**
     * Acts on the "status" field of a login reply. Status values other than "0" and "1" are
     * ignored, and a missing field throws and is printed.
     */
    private void handleResponse(JSONObject object){

        Log.d("LoginPage", object.toString());
        try {
            switch (object.getString("status")){
                case "0":
                    message.focusPositive(username);
                    // The text shown is "msg" when present and non-null, otherwise "info". The
                    // dialog's positive action gives focus back to the username field.
                    if(!object.isNull("msg"))
                        message.showMessage("message_alert", toolbar.getTitle().toString(), object.getString("msg"), "", "OK", "center", DrawableNegative, DrawablePositive);
                    else
                        message.showMessage("message_alert", toolbar.getTitle().toString(), object.getString("info"), "", "OK", "center", DrawableNegative, DrawablePositive);
                    break;
                case "1":
                    // A status "1" reply to anything other than a login only shows its "info"
                    // text.
                    if(service.equals("login")){

                        // "va" is cleared first, so a value left from an earlier session cannot
                        // survive when this reply has none.
                        customSharedPreferences.setPreferences("va", null);
                        customSharedPreferences.setPreferences("username", username.getText().toString());
                        customSharedPreferences.setPreferences("password", password.getText().toString());
                        customSharedPreferences.setPreferences("NameUser", object.getString("name"));
                        // The balance from "saldo" is stored under two keys, "Balance" and
                        // "saldo".
                        customSharedPreferences.setPreferences("Balance", object.getString("saldo"));
                        customSharedPreferences.setPreferences("saldo", object.getString("saldo"));

                        if(!object.isNull("va"))
                            customSharedPreferences.setPreferences("va", object.getString("va"));
                        // "berita" is stored when present and cleared otherwise, so it always
                        // reflects the latest reply.
                        if(!object.isNull("berita"))
                            customSharedPreferences.setPreferences("berita", object.getString("berita"));
                        else
                            customSharedPreferences.setPreferences("berita", null);

                        Intent intent = new Intent(activities_login.this, activities_home.class);
                        startActivity(intent);
                        // finish() removes the login screen, so Back from the home screen does not
                        // return here.
                        finish();
                    }else{
                        Toast.makeText(getApplicationContext(), object.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }catch(JSONException e){ e.printStackTrace(); }
    }
}
