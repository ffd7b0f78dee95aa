/*
 * A registration form screen. onCreate reads theme colours, background settings and a JSON "menu"
 * extra from the launching intent, binds the views, styles the page and then attaches click
 * handling. Every form click goes through one onClick switch to a helper: a date picker, a gender
 * toggle, a device-account picker, address lookup screens whose answers return in
 * onActivityResult, a NIK lookup request whose reply fills birth and address fields, and a
 * validation chain that ends in building the registration JSON. Address buttons keep the chosen
 * code in their tag and the name in their text. The requestCode field tells handleResponse which
 * network request a reply belongs to.
 */
package com.garranex.manis.mobile.payment.activities;

import android.Manifest;
import android.accounts.Account;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.manager.Accounts;
import com.garranex.manis.mobile.payment.manager.Telephony;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.EmailValidation;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the view click listener and both Volley listeners itself, so form clicks and network
 * replies all arrive at this one object and share its fields.
 */
public class activities_register_old extends AppCompatActivity implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    /**
     * Index 0 is a prompt, not a choice: registerHandler compares the selected item with this
     * exact text to detect "not chosen", so the prompt must stay first and unchanged.
     */
    private String[] stringAgama ={ "Agama", "Islam","Kristen","Hindu","Buddha","Konghucu"};
    /**
     * As with the religion list, the first entry is the prompt that registerHandler rejects by
     * exact text match.
     */
    private String[] stringStatus = { "Status Perkawinan", "Belum Kawin","Kawin","janda","Duda"};
    private TextView toolbarTitle,divider1,divider2,textGol;
    private EditText username,password,pin,email,nik,nama,tempat_lahir,kelurahan,alamat,pekerjaan;
    private Button tanggal_lahir,btnRegister,provinsi,kabupaten,kecamatan;
    private ImageView autoAccount,autoNik;
    private RadioGroup golongan_darah;
    private Switch jenis_kelamin;
    private Spinner agama,status;
    private ConstraintLayout background;
    private Calendar calendar;
    private Typeface typeface;
    private Toolbar toolbar;
    /**
     * Set to 1 just before the NIK lookup is sent, and handleResponse fills fields only when it is
     * 1. It is separate from the Activity request codes used for address results and permissions.
     */
    private int requestCode;
    /**
     * Holds the downloaded background bitmap under its URL. The image listener writes to it and
     * stylishPage reads it back when it builds the background drawable.
     */
    private BitmapCache bitmapCache;

    /**
     * Colours are strings for Color.parseColor. BackgroundURL "-" means no background image, and
     * BackgroundType "pattern" tiles the image instead of cropping it.
     */
    private String Color3D,ColorPressed,ColorDefault,ColorText,ColorTextHint,BackgroundURL,BackgroundType;

    /**
     * Given to every message dialog for its two buttons. Both are built in stylishPage, so they
     * exist before any click can open a dialog.
     */
    private Drawable DrawablePositive,DrawableNegative;

    private Telephony telephoneManager;
    private Accounts accountManager;
    private RequestVolley requestVolley;
    private Message message;
    private CustomDrawable customDrawable;
    private EmailValidation emailValidation;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_register_old);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //Change Status Bar for Header Design
            Window windows = getWindow();
            windows.setStatusBarColor(Color.BLACK);
        }
        objectDeclaration();
        stylishPage();
        objectAction();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow takes the same exit path as the back key, then replaces its animation with
        // a fade.
        onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        return true;
    }

    private void objectDeclaration(){
        // Helper objects are created once here and kept for the life of the screen. The
        // validation, dialog, network and device-information code all goes through them.
        telephoneManager = new Telephony(getApplicationContext());
        accountManager = new Accounts(this);
        requestVolley = new RequestVolley(this);
        message = new Message(this);
        customDrawable = new CustomDrawable();
        emailValidation = new EmailValidation();
        bitmapCache = new BitmapCache();

        calendar = Calendar.getInstance();
        // One typeface is loaded from assets and shared by every text view that stylishPage
        // restyles.
        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");

        Intent intent = getIntent();
        // All colour and background extras are read with no default. The launching intent must
        // supply each of them, because the code below calls equals and parseColor on them without
        // checking.
        Color3D = intent.getStringExtra("Color3D");
        ColorPressed = intent.getStringExtra("ColorPressed");
        ColorDefault = intent.getStringExtra("ColorDefault");
        ColorTextHint = intent.getStringExtra("ColorTextHint");
        ColorText = intent.getStringExtra("ColorText");
        BackgroundURL = intent.getStringExtra("BackgroundURL");
        BackgroundType = intent.getStringExtra("BackgroundType");

        // The value "system" means reuse the theme colours. Hints take ColorDefault and typed text
        // takes ColorPressed, which replaces whatever ColorText extra was sent.
        if(ColorTextHint.equals("system")){
            ColorTextHint = ColorDefault;
            ColorText = ColorPressed;
        }

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        background = findViewById(R.id.background);
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        textGol = findViewById(R.id.textGol);
        username = findViewById(R.id.username);
        password = findViewById(R.id.password);
        pin = findViewById(R.id.pin);
        email = findViewById(R.id.email);
        autoAccount = findViewById(R.id.autoAccount);
        nik = findViewById(R.id.nik);
        autoNik = findViewById(R.id.autoNik);
        nama = findViewById(R.id.nama);
        tempat_lahir = findViewById(R.id.tempat_lahir);
        tanggal_lahir = findViewById(R.id.tanggal_lahir);
        jenis_kelamin = findViewById(R.id.jenis_kelamin);
        golongan_darah = findViewById(R.id.golongan_darah);
        provinsi = findViewById(R.id.provinsi);
        kabupaten = findViewById(R.id.kabupaten);
        kecamatan = findViewById(R.id.kecamatan);
        kelurahan = findViewById(R.id.kelurahan);
        alamat = findViewById(R.id.alamat);
        agama = findViewById(R.id.agama);
        status = findViewById(R.id.status);
        pekerjaan = findViewById(R.id.pekerjaan);
        btnRegister = findViewById(R.id.btnRegister);


        try {
            // The "menu" extra is a JSON string whose settings object carries the NIK lookup
            // address. It is stored as the autoNik view's tag, which autoNik() later reads as the
            // request target. If parsing fails, the error is only printed and the tag stays unset.
            JSONObject response = new JSONObject(intent.getStringExtra("menu"));
            JSONObject settings = response.getJSONObject("settings");
            autoNik.setTag(settings.getString("autoNik"));
        } catch (JSONException  e) {
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {//API 16
            toolbar.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        }
        // The toolbar keeps its own title because the message dialogs use it as their heading. It
        // is drawn transparent, and the visible title is the separate toolbarTitle view, so that
        // it can use the custom font.
        toolbar.setTitle("Pendaftaran");
        toolbar.setTitleTextColor(Color.TRANSPARENT); //clearTitle
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // Both content insets are set to the start-with-navigation inset, so the toolbar's content
        // is indented equally on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(),toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("Pendaftaran");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//API 21
            toolbar.setElevation(5);
        }

        // The navigation icon leads to onBackPressed, which closes the screen with the
        // home_in/home_out animation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ArrayAdapter<String> adapterAgama = new ArrayAdapter<String>(this, R.layout.helpers_spinner, stringAgama);
        adapterAgama.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        agama.setAdapter(adapterAgama);
        // The shown item view is recoloured on every selection, including the first selection of
        // the prompt when the spinner is laid out, so the closed spinner always uses ColorText.
        agama.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3){
                ((TextView) arg1).setTextColor(Color.parseColor(ColorText));
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        ArrayAdapter<String> adapterStatus = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, stringStatus);
        adapterStatus.setDropDownViewResource(R.layout.helpers_spinner);
        status.setAdapter(adapterStatus);
        // Same recolouring as the religion spinner, so both spinners show their current choice in
        // ColorText.
        status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3){
                ((TextView) arg1).setTextColor(Color.parseColor(ColorText));
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });


        // Keeps the soft keyboard closed when the screen opens, even though the first field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @return A int value to represent px equivalent to dp depending on device density
     */
    private int dpToPixel(int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. At
        // density 1.5, 7 dp gives 10.5 + 0.5 = 11.0, so 11 px; 16 dp gives 24.0 + 0.5, which
        // truncates to 24.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density) + 0.5f);
    }

    /**
     * Runs after the backgrounds are set, because setting a background drawable that has its own
     * padding replaces the view's padding. Applying these values afterwards keeps them. Dividers
     * get 16 dp on every side; fields and the button get 7 dp on the left, 10 dp above and below,
     * and 25 dp on the right.
     */
    private void setPadding(){
        divider1.setPadding(dpToPixel(16), dpToPixel(16), dpToPixel(16), dpToPixel(16));
        divider2.setPadding(dpToPixel(16), dpToPixel(16), dpToPixel(16), dpToPixel(16));
        username.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        password.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        pin.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        email.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        nik.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        nama.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        tempat_lahir.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        tanggal_lahir.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        jenis_kelamin.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        golongan_darah.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        provinsi.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        kabupaten.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        kecamatan.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        kelurahan.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        alamat.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        pekerjaan.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
        btnRegister.setPadding(dpToPixel(7), dpToPixel(10), dpToPixel(25), dpToPixel(10));
    }

    /**
     * Can run more than once: first from onCreate, then again from the image listener when a
     * background download finishes later. Each step therefore only sets state and is safe to
     * repeat.
     */
    private void stylishPage(){
        // setBackground needs API 16, so older devices take the else branch, which applies the
        // same drawables through setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Prefixing "#E6" to the six hex digits of ColorDefault adds an alpha byte of 0xE6
            // (230 of 255, about 90% opaque). For example "#1E88E5" becomes "#E61E88E5". This
            // relies on ColorDefault having exactly six digits, because a longer value gives a
            // string that parseColor rejects.
            divider1.setBackground(new ColorDrawable(Color.parseColor("#E6"+ ColorDefault.replace("#",""))));
            divider2.setBackground(new ColorDrawable(Color.parseColor("#E6"+ ColorDefault.replace("#",""))));

            // Each field is given its own EditTextDrawable call, with ColorDefault and a fixed
            // grey as its two colours. The spinners and selector buttons are dressed the same way
            // as the text fields.
            username.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            password.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            pin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            email.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            nik.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            nama.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tempat_lahir.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tanggal_lahir.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            jenis_kelamin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            golongan_darah.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            provinsi.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            kabupaten.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            kecamatan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            kelurahan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            alamat.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            agama.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            status.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            pekerjaan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnRegister.setBackground(customDrawable.ButtonDrawable(btnRegister,80,Color3D,ColorPressed,ColorDefault));

            setPadding();

        }else{
            divider1.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6"+ ColorDefault.replace("#",""))));
            divider2.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6"+ ColorDefault.replace("#",""))));

            username.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            password.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            pin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            email.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            nik.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            nama.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tempat_lahir.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            tanggal_lahir.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            jenis_kelamin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            golongan_darah.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            provinsi.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            kabupaten.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            kecamatan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            kelurahan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            alamat.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            agama.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            status.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            pekerjaan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnRegister.setBackgroundDrawable(customDrawable.ButtonDrawable(btnRegister,80,Color3D,ColorPressed,ColorDefault));
            setPadding();
        }

        //Change Color_ Element
        username.setHintTextColor(Color.parseColor(ColorTextHint));
        username.setTextColor(Color.parseColor(ColorText));
        password.setHintTextColor(Color.parseColor(ColorTextHint));
        password.setTextColor(Color.parseColor(ColorText));
        pin.setHintTextColor(Color.parseColor(ColorTextHint));
        pin.setTextColor(Color.parseColor(ColorText));
        email.setHintTextColor(Color.parseColor(ColorTextHint));
        email.setTextColor(Color.parseColor(ColorText));
        // SRC_ATOP keeps the icon's own transparent areas and paints its visible pixels in
        // ColorText, so the icon matches the typed text.
        autoAccount.setColorFilter(Color.parseColor(ColorText), PorterDuff.Mode.SRC_ATOP);
        nik.setHintTextColor(Color.parseColor(ColorTextHint));
        nik.setTextColor(Color.parseColor(ColorText));
        nama.setHintTextColor(Color.parseColor(ColorTextHint));
        nama.setTextColor(Color.parseColor(ColorText));
        tempat_lahir.setHintTextColor(Color.parseColor(ColorTextHint));
        tempat_lahir.setTextColor(Color.parseColor(ColorText));
        tanggal_lahir.setTextColor(Color.parseColor(ColorText));
        jenis_kelamin.setTextColor(Color.parseColor(ColorText));
        provinsi.setTextColor(Color.parseColor(ColorText));
        kabupaten.setTextColor(Color.parseColor(ColorText));
        kecamatan.setTextColor(Color.parseColor(ColorText));
        kelurahan.setHintTextColor(Color.parseColor(ColorTextHint));
        kelurahan.setTextColor(Color.parseColor(ColorText));
        alamat.setHintTextColor(Color.parseColor(ColorTextHint));
        alamat.setTextColor(Color.parseColor(ColorText));
        pekerjaan.setHintTextColor(Color.parseColor(ColorTextHint));
        pekerjaan.setTextColor(Color.parseColor(ColorText));
        textGol.setTextColor(Color.parseColor(ColorText));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//API 21
            toolbar.setElevation(5);
        }

        //Change Font
        toolbarTitle.setTypeface(typeface);
        divider1.setTypeface(typeface);
        divider2.setTypeface(typeface);
        username.setTypeface(typeface);
        password.setTypeface(typeface);
        pin.setTypeface(typeface);
        email.setTypeface(typeface);
        nik.setTypeface(typeface);
        nama.setTypeface(typeface);
        tempat_lahir.setTypeface(typeface);
        tanggal_lahir.setTypeface(typeface);
        jenis_kelamin.setTypeface(typeface);
        provinsi.setTypeface(typeface);
        kabupaten.setTypeface(typeface);
        kecamatan.setTypeface(typeface);
        kelurahan.setTypeface(typeface);
        alamat.setTypeface(typeface);
        pekerjaan.setTypeface(typeface);
        textGol.setTypeface(typeface);
        btnRegister.setTypeface(typeface);

        // Both dialog drawables come from the same ButtonDrawable arguments as the register
        // button, so dialog buttons look like the form's main button.
        DrawableNegative = customDrawable.ButtonDrawable(btnRegister,80,Color3D,ColorPressed,ColorDefault);
        DrawablePositive = customDrawable.ButtonDrawable(btnRegister,80,Color3D,ColorPressed,ColorDefault);


        // "-" marks no background image. In that case the layout's own background is left as it
        // is.
        if(!BackgroundURL.equals("-")){
            //Background
            MySingleton.getInstance(this).getImageLoader().get(BackgroundURL, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    if (response.getBitmap() != null) {
                        bitmapCache.addBitmap(BackgroundURL,response.getBitmap());
                        // A download that finishes later styles the page again, now with the image.
                        if (!isImmediate) stylishPage();
                    }
                }
            });

            BitmapDrawable background;

            // For any type other than "pattern" the cached bitmap is cut to the screen size from
            // its top-left corner, or to the bitmap's own size where it is smaller than the screen.
            // If nothing is cached yet the drawable is built with no bitmap.
            if(!BackgroundType.equals("pattern")){
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;

                Bitmap image = null;
                if(bitmapCache.getBitmap(BackgroundURL)!=null) {
                    Log.d("Home","width : "+width);
                    Log.d("Home","height : "+height);
                    // Crop example: on a 1080 x 1920 screen, a 1440 x 1200 bitmap is cut to 1080 x
                    // 1200 from (0, 0). Using the smaller of the two sizes on each axis keeps the
                    // crop inside the bitmap, which createBitmap requires.
                    image = Bitmap.createBitmap(bitmapCache.getBitmap(BackgroundURL), 0, 0, Math.min(width, bitmapCache.getBitmap(BackgroundURL).getWidth()), Math.min(height, bitmapCache.getBitmap(BackgroundURL).getHeight()));
                }
                background = new BitmapDrawable(getResources(),image);
            }else{
                // Patterns keep the whole bitmap, because it is repeated across the layout instead
                // of being cropped to the screen.
                background = new BitmapDrawable(getResources(),bitmapCache.getBitmap(BackgroundURL));
            }

            if(BackgroundType.equals("pattern")){
                // REPEAT on both axes fills the layout with copies of the bitmap at its own size
                // instead of stretching it once.
                background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
                // this.background is the ConstraintLayout field. The local BitmapDrawable of the
                // same name shadows it inside this block.
                this.background.setBackground(background);
            }
        }
    }// Design Page

    /**
     * Every handled view points at this activity, so onClick's switch on the view id decides the
     * action. A view added here needs a matching case there.
     */
    private void objectAction(){
        autoAccount.setOnClickListener(this);
        autoNik.setOnClickListener(this);
        tanggal_lahir.setOnClickListener(this);
        jenis_kelamin.setOnClickListener(this);
        provinsi.setOnClickListener(this);
        kabupaten.setOnClickListener(this);
        kecamatan.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    private void development() {

        username.setText("6280000000000");
        password.setText("0000");
        pin.setText("0000");
        email.setText("user@mail.example");
        nik.setText("0000000000000000");
        nama.setText("Budi Contoh");
        tempat_lahir.setText("Bandung");
        tanggal_lahir.setText("1990-01-01");

        RadioButton tempBtn = (RadioButton) findViewById(R.id.golongan_darah_0);//Initiate for 1st time
        tempBtn.setChecked(true);

        provinsi.setTag("9");
        provinsi.setText("JAWA BARAT");
        kabupaten.setTag("60");
        kabupaten.setText("BANDUNG");
        kecamatan.setTag("JABABANDCIMEDBQ");
        kecamatan.setText("CIMEUNYAN");
        kelurahan.setText("MEKARMANIK");
        alamat.setText("Jl. Contoh No. 1");

        agama.setSelection(1);
        status.setSelection(1);

        pekerjaan.setText("Coder");
    }//development

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.autoAccount:
                autoAccount();
                break;
            case R.id.autoNik:
                autoNik();
                break;
            case R.id.tanggal_lahir:
                tanggal_lahir();
                break;
            case R.id.jenis_kelamin:
                // Flips the label between the two genders. Any other text, such as the layout's
                // starting text, becomes "Laki-Laki".
                if (jenis_kelamin.getText().toString().equals("Laki-Laki")) {
                    jenis_kelamin.setText("Perempuan");
                } else {
                    jenis_kelamin.setText("Laki-Laki");
                }
                break;
            case R.id.provinsi:
                searchAddress("Provinsi", 1);
                break;
            case R.id.kabupaten:
                // The regency list needs a province code, so it only opens once onActivityResult
                // or handleResponse has put a non-empty code in the province tag.
                if (!provinsi.getTag().toString().isEmpty()) {
                    searchAddress("Kota / Kabupaten", 2);
                }
                break;
            case R.id.kecamatan:
                // Likewise, districts open only after a regency code is present. Choosing a new
                // province clears that code again.
                if (!kabupaten.getTag().toString().isEmpty()) {
                    searchAddress("Kecamatan", 3);
                }
                break;
            case R.id.btnRegister:
                registerHandler();
                break;
            default:
                break;
        }
    }//handler

    /**
     * Permission request code 2 matches case 2 in onRequestPermissionsResult. When the permission
     * is granted from that prompt, the account dialog is not opened automatically; the user taps
     * the icon again.
     */
    private void autoAccount(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 2);
            }else{
                showAccount();
            }
        }else{
            showAccount();
        }
    }

    /**
     * Lists the device accounts read by the Accounts helper in a dialog. Tapping a row closes the
     * dialog and copies that account's name into the email field.
     */
    private void showAccount(){
        List<Account> accounts = accountManager.readAccount();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.helpers_accounts, null);

        builder.setView(dialogView);
        final AlertDialog  alertDialog = builder.create();
        ListView listView = dialogView.findViewById(R.id.accounts);
        listView.setAdapter(new com.garranex.manis.mobile.payment.adapter.Accounts(this,accounts));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alertDialog.dismiss();
                email.setText(accounts.get(position).name);
            }
        });
        alertDialog.show();
    }

    /**
     * The NIK must be non-empty and exactly 16 characters before the lookup is sent. For example,
     * "12345" has length 5 and produces the 16-digit message instead of a request.
     */
    private void autoNik(){
        if(nik.getText().toString().isEmpty()){
            message.focusPositive(nik);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Nik belum diisi","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(nik.getText().toString().length()!=16) {
            message.focusPositive(nik);
            message.showMessage("message_alert", toolbar.getTitle().toString(),"Nik harus 16 digit", "", "OK", "center", DrawableNegative, DrawablePositive);
        }else{
            JSONObject Parameter = new JSONObject();
            try {
                Parameter.put("nik",nik.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // requestCode is set before sending so that handleResponse knows the reply belongs to
            // the NIK lookup. The target address is the one stored in the autoNik tag during
            // objectDeclaration.
            requestCode = 1;
            requestVolley.sendRequest(autoNik.getTag().toString(),Parameter,this,this);
        }
    }

    /**
     * With the placeholder text still showing, the picker opens on today's date. Otherwise it
     * reopens on the stored date.
     */
    private void tanggal_lahir(){
        int yearDefault;
        int monthDefault;
        int dayDefault;
        if(tanggal_lahir.getText().toString().equals("Tanggal Lahir")) {
            yearDefault = calendar.get(Calendar.YEAR);
            monthDefault = calendar.get(Calendar.MONTH);
            dayDefault = calendar.get(Calendar.DAY_OF_MONTH);
        }else{
            // Stored text has the form year-month-day with a 1-based month, while DatePicker uses
            // 0-based months. "1990-3-7" therefore opens at year 1990, month 2, day 7.
            // Integer.valueOf also accepts zero-padded parts such as "03".
            String[] tanggal = tanggal_lahir.getText().toString().split("\\-");
            yearDefault = Integer.valueOf(tanggal[0]);
            monthDefault = Integer.valueOf(tanggal[1])-1;
            dayDefault =  Integer.valueOf(tanggal[2]);
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The month is shifted back to 1-based and parts are not zero-padded, so 7 March
                // 1990 is written as "1990-3-7".
                tanggal_lahir.setText(year + "-" + (month + 1) + "-" + day);
            }
        }, yearDefault, monthDefault, dayDefault);
        datePickerDialog.show();
    }

    /**
     * The level name and the current province and regency codes go to the address screen. The code
     * (1 province, 2 regency, 3 district) comes back as onActivityResult's requestCode and decides
     * which button is filled.
     */
    private void searchAddress(String name,int code){
        Intent intentAddress = new Intent(this, Address_.class);
        intentAddress.putExtra("name", name);
        intentAddress.putExtra("id_provinsi", provinsi.getTag().toString());
        intentAddress.putExtra("id_wilayah", kabupaten.getTag().toString());
        intentAddress.putExtra("Color3D", Color3D);
        intentAddress.putExtra("ColorPressed", ColorPressed);
        intentAddress.putExtra("ColorDefault", ColorDefault);
        startActivityForResult(intentAddress,code);
    }

    private void registerHandler(){
        // Fields are checked in a fixed order, and only the first failure is reported. Selector
        // buttons count as empty while their text still equals the layout placeholder, so those
        // placeholder strings must match exactly.
        int selectedId = golongan_darah.getCheckedRadioButtonId();
        if(username.getText().toString().isEmpty()){
            message.focusPositive(username);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "username belum diisi","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(password.getText().toString().isEmpty()){
            message.focusPositive(password);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Password belum diisi","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(pin.getText().toString().isEmpty()){
            message.focusPositive(pin);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Pin transaksi belum diisi","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(email.getText().toString().isEmpty()){
            message.focusPositive(email);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Email belum diisi","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(!emailValidation.validate(email.getText().toString())){
            message.focusPositive(email);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Email anda tidak valid","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(nik.getText().toString().isEmpty()){
            message.focusPositive(nik);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Nik belum diisi","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(nama.getText().toString().isEmpty()){
            message.focusPositive(nama);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Nama belum diisi","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(tempat_lahir.getText().toString().isEmpty()){
            message.focusPositive(tempat_lahir);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Tempat lahir belum diisi","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(tanggal_lahir.getText().toString().equals("Tanggal Lahir")){
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Tanggal lahir belum diiisi","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if (selectedId == -1) {
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Golongan darah belum dipilih","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(provinsi.getText().toString().equals("Provinsi")){
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Provinsi belum dipilih","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(kabupaten.getText().toString().equals("Kota / Kabupaten")){
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Kabupaten belum dipilih","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(kecamatan.getText().toString().equals("Kecamatan")){
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Kecamatan belum dipilih","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(kelurahan.getText().toString().isEmpty()){
            message.focusPositive(kelurahan);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Kelurahan belum diisi","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(alamat.getText().toString().isEmpty()){
            message.focusPositive(alamat);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Alamat belum diisi","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(agama.getSelectedItem().toString().equals("Agama")){
            message.focusPositive(alamat);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Agama belum dipilih","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(status.getSelectedItem().toString().equals("Status Perkawinan")){
            message.focusPositive(alamat);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Status belum dipilih","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if(pekerjaan.getText().toString().isEmpty()){
            message.focusPositive(pekerjaan);
            message.showMessage("message_alert", toolbar.getTitle().toString(), "Pekerjaan belum diisi","", "OK", "center", DrawableNegative, DrawablePositive);
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
            }else{
                register();
            }
        }else{
            register();
        }
    }

    private void register(){
        // registerHandler has already ensured an id other than -1, so findViewById returns a
        // checked RadioButton here.
        int selectedId = golongan_darah.getCheckedRadioButtonId();

        // Collects every form value plus device telephony values into one JSON object. Address
        // levels are sent both as codes, taken from the tags, and as names, taken from the button
        // text.
        JSONObject Parameter = new JSONObject();
        try {
            Parameter.put("username", username.getText().toString());
            Parameter.put("password", password.getText().toString());
            Parameter.put("pin", pin.getText().toString());
            Parameter.put("email", email.getText().toString());
            Parameter.put("nik", nik.getText().toString());
            Parameter.put("nama", nama.getText().toString());
            Parameter.put("tempat_lahir", tempat_lahir.getText().toString());
            Parameter.put("tanggal_lahir", tanggal_lahir.getText().toString());
            Parameter.put("jenis_kelamin", jenis_kelamin.getText().toString());
            RadioButton radioButton = (RadioButton) findViewById(selectedId);
            Parameter.put("golongan_darah", radioButton.getText().toString());
            Parameter.put("provinsi", provinsi.getTag());
            Parameter.put("nama_provinsi", provinsi.getText());
            Parameter.put("kabupaten", kabupaten.getTag());
            Parameter.put("nama_kabupaten", kabupaten.getText());
            Parameter.put("kecamatan", kecamatan.getTag());
            Parameter.put("nama_kecamatan", kecamatan.getText());
            Parameter.put("kelurahan", kelurahan.getText());
            Parameter.put("alamat", alamat.getText());
            Parameter.put("agama", agama.getSelectedItem().toString());
            Parameter.put("status_perkawinan", status.getSelectedItem().toString());
            Parameter.put("pekerjaan", pekerjaan.getText());
            // getImei exists from API 26. Earlier versions use getDeviceId for the same value.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Parameter.put("imei", telephoneManager.Information().getImei());
            } else {
                Parameter.put("imei", telephoneManager.Information().getDeviceId());
            }
            Parameter.put("callState", telephoneManager.Information().getCallState());
            Parameter.put("dataActivity", telephoneManager.Information().getDataActivity());
            Parameter.put("dataState", telephoneManager.Information().getDataState());
            Parameter.put("deviceSoftwareVersion", telephoneManager.Information().getDeviceSoftwareVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // the payload holds password, pin and device ids, so only its size is logged
        Log.d("activities_register_old", "RequestVolley " + Parameter.length() + " fields");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(!data.getStringExtra("addressCode").equals("")) {
            if (requestCode == 1) {
                provinsi.setTag(data.getStringExtra("addressCode"));
                provinsi.setText(data.getStringExtra("addressText"));
                kabupaten.setTag("");
                kabupaten.setText("Kota / Kabupaten");
                kecamatan.setTag("");
                kecamatan.setText("Kecamatan");
            }else if (requestCode == 2) {
                kabupaten.setTag(data.getStringExtra("addressCode"));
                kabupaten.setText(data.getStringExtra("addressText"));
                kecamatan.setTag("");
                kecamatan.setText("Kecamatan");
            }else{
                kecamatan.setTag(data.getStringExtra("addressCode"));
                kecamatan.setText(data.getStringExtra("addressText"));
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                explainPermissions(permissions,grantResults,"permission_phone","Konfirmasi","Untuk daftar, kami perlu ijin anda untuk membaca informasi device, ijinkan sekarang ?");
                break;
            case 2:
                explainPermissions(permissions,grantResults,"permission_contacts","Konfirmasi","Untuk membaca helpers_accounts, kami perlu ijin anda, ijinkan sekarang ?");
                break;
            default:
                break;
        }
    }

    /**
     * Only the first permission and result are looked at, because each request asks for a single
     * permission. An empty result array, from a cancelled request, is left alone.
     */
    private void explainPermissions(String[] permissions,int[] grantResults,String permissionName,String title,String description){
        // When the permission was denied and the system will not ask again (no rationale to show),
        // the dialog offers to open this app's settings page. After a plain denial it shows a
        // short alert asking for the permission instead.
        if ((permissions.length > 0) && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale (permissions[0])) {
                message.intentPositive(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
                message.imagePermission(permissionName);
                message.showMessage("message_denied", title, description, "Jangan", "Iya", "left", DrawableNegative, DrawablePositive);
            }else{
                message.focusPositive(username);
                message.showMessage("message_alert", toolbar.getTitle().toString(), "Berikan ijin kepada kami supaya aplikasi kami berjalan dengan baik", "", "OK", "left", DrawableNegative, DrawablePositive);
            }
        }
    }

    @Override
    public void onResponse(Object response){
        try {
            JSONObject jsonObject = new JSONObject(response.toString());
            handleResponse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only status "1" is acted on, and only for the NIK lookup (requestCode 1). It fills the birth
     * place with the regency name, the birth date, the gender and all three address levels. Codes
     * go into the tags, so later address searches and register use them. The sub-district and
     * street fields are left for the user.
     */
    private void handleResponse(JSONObject response){
        try {
            switch (response.getString("status")) {
                case "1":
                    if(requestCode ==1){
                        tempat_lahir.setText(response.getString("kabupatenText"));
                        tanggal_lahir.setText(response.getString("tanggalLahir"));
                        // The switch unchecked means "Laki-Laki" and checked means "Perempuan".
                        // Any value other than exactly "Laki-Laki" is treated as "Perempuan".
                        if(response.getString("jenisKelamin").equals("Laki-Laki")){
                            jenis_kelamin.setChecked(false);
                            jenis_kelamin.setText("Laki-Laki");
                        }else{
                            jenis_kelamin.setChecked(true);
                            jenis_kelamin.setText("Perempuan");
                        }
                        provinsi.setTag(response.getString("provinsiCode"));
                        provinsi.setText(response.getString("provinsiText"));
                        kabupaten.setTag(response.getString("kabupatenCode"));
                        kabupaten.setText(response.getString("kabupatenText"));
                        kecamatan.setTag(response.getString("kecamatanCode"));
                        kecamatan.setText(response.getString("kecamatanText"));
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
