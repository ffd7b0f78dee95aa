/*
 * Collects the inputs for a flight search and submits them to the server. Origin and destination
 * airports and the airline come back from picker activities through onActivityResult under request
 * codes 1 and 2. Each picker result stores a code in the button's tag and a display name in its
 * text. The date comes from a date picker, and the passenger counts live as digit strings in three
 * text views that plus and minus buttons edit. An optional mark-up fee is chosen in a dialog and
 * kept in the fee button's tag. The continue button validates these views, saves them to the
 * "menu" preferences, shows a loading indicator and sends one JSON request; onResponse or
 * onErrorResponse then hides the indicator and either reports the server message or opens the
 * second step with the raw response.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the form buttons and as the Volley success and error listener
 * for the single search request sent from btnLanjut.
 */
public class activities_pesawat_step_1 extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {
    /**
     * Set to the current instance each time objectDeclaration runs, so it points at the most
     * recently created screen.
     */
    public static activities_pesawat_step_1 pesawat_step_1;
    private CustomDrawable customDrawable;
    private CustomSharedPreferences customSharedPreferences;
    private Typeface typeface;
    private RequestVolley requestVolley;
    private BitmapCache bitmapCache;
    private Loading loading;
    private Message message;

    private LinearLayout background, linearStep;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    private TextView tvDewasa, tvAnak, tvBayi;
    private Button btnAsal, btnDewasaMin, btnDewasaPlus, btnAnakMin, btnAnakPlus, btnBayiMin, btnBayiPlus, btnTujuan, btnTanggal, btnMaskapai, btnFee, btnLanjut;
    private ImageView ivUp, ivDown, ivDate, ivDewasa, ivAnak, ivBayi, ivMaskapai;

    /**
     * input is sent as both type and jenis and saved as pesawat_type. tglBerangkat holds the
     * readable departure date passed to the next step. tglStatus is "0" until the passenger total
     * has been appended to tglBerangkat, then "1".
     */
    private String system_menu, input, title, description, descriptionUpdate, confirm, tglBerangkat, tglStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getInformation must run before objectDeclaration because the toolbar title is set from
        // the title extra; objectStyling and objectAction need the views that objectDeclaration
        // finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pesawat_step_1);
        getInformation();
        objectDeclaration();
        objectStyling();
        objectAction();
    }

    // read intent extras
    private void getInformation() {
        // Each value is null when the launching intent did not supply that extra.
        Intent intent = getIntent();
        system_menu = intent.getStringExtra("systemMenu");
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
        description = intent.getStringExtra("description");
        descriptionUpdate = intent.getStringExtra("descriptionUpdate");
    }

    // Object declaration
    private void objectDeclaration() {
        pesawat_step_1 = this;
        // The "menu" preferences file receives the trip data in saveInformation and btnLanjut and
        // the raw reply in onResponse; it also supplies the username and password sent with the
        // request.
        customSharedPreferences = new CustomSharedPreferences(getApplicationContext(), "menu");
        customDrawable = new CustomDrawable();

        requestVolley = new RequestVolley(getApplicationContext());
        bitmapCache = new BitmapCache();

        // Loaded once here and applied in bold to the airport, date and continue buttons in
        // objectStyling.
        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");

        message = new Message(this);
        loading = new Loading(this);

        // LinearLayout
        background = (LinearLayout) findViewById(R.id.background);

        // Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        linearStep = (LinearLayout) findViewById(R.id.linearStep);

        // TextView
        tvDewasa = (TextView) findViewById(R.id.tvDewasa);
        tvAnak = (TextView) findViewById(R.id.tvAnak);
        tvBayi = (TextView) findViewById(R.id.tvBayi);

        // Button
        btnAsal = (Button) findViewById(R.id.btnAsal);

        // ImageView
        ivUp = (ImageView) findViewById(R.id.ivUp);
        ivDown = (ImageView) findViewById(R.id.ivDown);
        ivDate = (ImageView) findViewById(R.id.ivDate);
        ivDewasa = (ImageView) findViewById(R.id.ivDewasa);
        ivAnak = (ImageView) findViewById(R.id.ivAnak);
        ivBayi = (ImageView) findViewById(R.id.ivBayi);
        ivMaskapai = (ImageView) findViewById(R.id.ivMaskapai);

        btnDewasaMin = (Button) findViewById(R.id.btnDewasaMin);
        btnDewasaPlus = (Button) findViewById(R.id.btnDewasaPlus);

        btnAnakMin = (Button) findViewById(R.id.btnAnakMin);
        btnAnakPlus = (Button) findViewById(R.id.btnAnakPlus);

        btnBayiMin = (Button) findViewById(R.id.btnBayiMin);
        btnBayiPlus = (Button) findViewById(R.id.btnBayiPlus);

        btnTujuan = (Button) findViewById(R.id.btnTujuan);
        btnTanggal = (Button) findViewById(R.id.btnTanggal);
        btnMaskapai = (Button) findViewById(R.id.btnMaskapai);
        btnFee = (Button) findViewById(R.id.btnFee);
        btnLanjut = (Button) findViewById(R.id.btnLanjut);

        // Seeds the date button with today as year-month-day, and only the day is zero-padded:
        // month 3 and day 5 give the year followed by -3-05. btnTanggal parses this text back with
        // split, so it must stay three dash-separated integers.
        Calendar calendar = Calendar.getInstance();
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1) {
            day = "0" + day;
        }
        String date = calendar.get(Calendar.YEAR) + "-" +
                (calendar.get(Calendar.MONTH) + 1) + "-" +
                day;
        btnTanggal.setText(date);
        // Locale.US makes the readable form use English day and month names.
        tglBerangkat = new SimpleDateFormat("E, dd MMMM yyyy", Locale.US).format(calendar.getTime());
        // "0" lets btnLanjut append the passenger total to tglBerangkat once.
        tglStatus = "0";

        // navigationBack
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation inset for both the start and end insets, so the title area is inset
        // equally on each side.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setText(title);

        // fee button only shown for the chaniago package
        if(this.getPackageName().contains("chaniago")){
            // btnLanjut demands a fee only when this button is visible.
            btnFee.setVisibility(View.VISIBLE);
        }
    }

    // Object styling
    private void objectStyling() {
        // Status-bar colour and elevation need API 21; on older versions the toolbar and step bar
        // keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(0);
            linearStep.setElevation(5);
        }
        // The toolbar colour is set on every API level, unlike the status bar above.
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));

        // setBackground exists from API 16, and the else branch applies the same drawables through
        // the older setBackgroundDrawable. Both branches copy the background of
        // activities_home.frameBackground, which must already be assigned when this screen opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());

            linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));

            btnAsal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTujuan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTanggal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnMaskapai.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnFee.setBackground(customDrawable.ButtonDrawable(btnFee, 30, Color3D, ColorPressed, ColorDefault));
            btnLanjut.setBackground(customDrawable.ButtonDrawable(btnLanjut, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());

            linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));

            btnAsal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTujuan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTanggal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnMaskapai.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnFee.setBackgroundDrawable(customDrawable.ButtonDrawable(btnFee, 30, Color3D, ColorPressed, ColorDefault));
            btnLanjut.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLanjut, 30, Color3D, ColorPressed, ColorDefault));
        }

        // ImageView
        ivUp.setColorFilter(Color.parseColor(ColorDefault));
        ivDown.setColorFilter(Color.parseColor(ColorDefault));
        ivDate.setColorFilter(Color.parseColor(ColorDefault));
        ivDewasa.setColorFilter(Color.parseColor(ColorDefault));
        ivAnak.setColorFilter(Color.parseColor(ColorDefault));
        ivBayi.setColorFilter(Color.parseColor(ColorDefault));
        ivMaskapai.setColorFilter(Color.parseColor(ColorDefault));

        // Typeface
        btnAsal.setTypeface(typeface, Typeface.BOLD);
        btnTujuan.setTypeface(typeface, Typeface.BOLD);
        btnTanggal.setTypeface(typeface, Typeface.BOLD);
        btnLanjut.setTypeface(typeface, Typeface.BOLD);
    }

    // Object action
    private void objectAction() {
        // Toolbar
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            // Routes the toolbar arrow through onBackPressed so it gets the same exit animation as
            // the system back key.
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Button
        btnAsal.setOnClickListener(this);
        // Every form button shares this activity's onClick, which dispatches on the view id.
        btnTujuan.setOnClickListener(this);
        btnTanggal.setOnClickListener(this);
        btnMaskapai.setOnClickListener(this);
        btnFee.setOnClickListener(this);
        btnLanjut.setOnClickListener(this);

        btnDewasaMin.setOnClickListener(this);
        btnDewasaPlus.setOnClickListener(this);

        btnAnakMin.setOnClickListener(this);
        btnAnakPlus.setOnClickListener(this);

        btnBayiMin.setOnClickListener(this);
        btnBayiPlus.setOnClickListener(this);
    }

    // Override method OnClickListener
    @Override
    public void onClick(View v) {
        // The counts are parsed from the text views on every click, even for buttons that do not
        // change them. The text views must therefore always hold plain integers, and they are the
        // only place the counts are stored.
        int jmlDewasa = Integer.valueOf(tvDewasa.getText().toString());
        int jmlAnak = Integer.valueOf(tvAnak.getText().toString());
        int jmlBayi = Integer.valueOf(tvBayi.getText().toString());

        switch (v.getId()) {
            case R.id.btnAsal:
                penerbangan("asal");
                break;
            case R.id.btnTujuan:
                penerbangan("tujuan");
                break;
            case R.id.btnTanggal:
                btnTanggal();
                break;
            case R.id.btnMaskapai:
                btnMaskapai();
                break;
            case R.id.btnFee:
                btnFee();
                break;
            case R.id.btnLanjut:
                btnLanjut();
                break;
            // Minus
            case R.id.btnDewasaMin:
                // Adults never drop below 1.
                if (jmlDewasa > 1) {
                    tvDewasa.setText(String.valueOf(jmlDewasa-1));
                }
                // keep infants from exceeding adults
                if (jmlDewasa < (jmlBayi+1)) {
                    // Uses the counts from before this press. With 3 adults and 3 infants, adults
                    // become 2 and infants are cut to 2. With 3 adults and 2 infants the check 3 <
                    // 3 fails and infants stay at 2.
                    if (jmlDewasa > 1) {
                        tvBayi.setText(String.valueOf(jmlDewasa-1));
                    }
                }
                break;
            case R.id.btnAnakMin:
                // Children may go down to 0.
                if (jmlAnak > 0) {
                    tvAnak.setText(String.valueOf(jmlAnak-1));
                }
                break;
            case R.id.btnBayiMin:
                // Infants may go down to 0.
                if (jmlBayi > 0) {
                    tvBayi.setText(String.valueOf(jmlBayi-1));
                }
                break;
            // Plus
            case R.id.btnDewasaPlus:
                // Each plus button is refused once adults, children and infants together reach 7,
                // for example 4 adults, 2 children and 1 infant.
                if ((jmlDewasa+jmlAnak+jmlBayi) < 7) {
                    tvDewasa.setText(String.valueOf(jmlDewasa+1));
                }
                break;
            case R.id.btnAnakPlus:
                if ((jmlDewasa+jmlAnak+jmlBayi) < 7) {
                    tvAnak.setText(String.valueOf(jmlAnak+1));
                }
                break;
            case R.id.btnBayiPlus:
                if ((jmlAnak+jmlDewasa+jmlBayi) < 7) {
                    // The infant count rises only while it stays at or below the adult count. With
                    // 2 adults and 2 infants the new value 3 exceeds 2, so the text is left
                    // unchanged.
                    jmlBayi = jmlBayi+1;
                    if (jmlBayi <= jmlDewasa) {
                        tvBayi.setText(String.valueOf(jmlBayi));
                    }
                }
                break;
            default:
                break;
        }
    }

    // open airport picker
    private void penerbangan(String airportType) {
        // Both airport buttons open the same picker with request code 1. onActivityResult expects
        // the result intent to carry airportType back so it can decide which button to fill.
        Intent intent = new Intent(getApplicationContext(), activities_airports.class);
        intent.putExtra("airportType", airportType);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 1:
                if (intent != null) {
                    // Any airportType other than asal fills the destination button. The tag keeps
                    // the airport code sent to the server, and the text keeps the name that
                    // btnLanjut compares with its placeholder.
                    if (intent.getStringExtra("airportType").equals("asal")) {
                        btnAsal.setTag(intent.getStringExtra("code"));
                        btnAsal.setText(intent.getStringExtra("name"));
                    } else {
                        btnTujuan.setTag(intent.getStringExtra("code"));
                        btnTujuan.setText(intent.getStringExtra("name"));
                    }
                }
                break;
            case 2:
                if (intent != null) {
                    Log.d("Activities Pesawat", "Data Intent = " + intent.toString());
                    // The airline code in the tag is what btnLanjut sends as maskapai.
                    btnMaskapai.setTag(intent.getStringExtra("kodeMaskapai"));
                    btnMaskapai.setText(intent.getStringExtra("namaMaskapai"));
                }
                break;
        }

    }

    private void btnTanggal() {
        Calendar calendar = Calendar.getInstance();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // The month parsed from the text goes straight into Calendar.set, which counts months from
        // 0, so the calendar sits one month ahead; the constructor below subtracts 1 again. For
        // text month 3, Calendar.MONTH is 3 and the dialog receives 2, which DatePickerDialog
        // shows as the third month.
        String date[] = btnTanggal.getText().toString().split("\\-");
        calendar.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]), Integer.valueOf(date[2]));

        final DatePickerDialog datePicker = new DatePickerDialog(activities_pesawat_step_1.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The listener's month is already 0-based, so it goes straight into Calendar.set.
                // The button text then switches to the zero-padded yyyy-MM-dd form, which the
                // request sends as tanggal.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, month, dayOfMonth);

                btnTanggal.setText(simpleDateFormat.format(newDate.getTime()));
                SimpleDateFormat viewDate = new SimpleDateFormat("E, dd MMMM yyyy", Locale.US);
                // tglBerangkat is replaced with the bare date, and the passenger suffix is
                // appended only while tglStatus is still "0".
                tglBerangkat = viewDate.format(newDate.getTime());
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) - 1, calendar.get(Calendar.DAY_OF_MONTH));

        datePicker.show();
    }

    private void btnMaskapai() {
        // Request code 2 sends the result to the airline branch of onActivityResult.
        Intent intent = new Intent(getApplicationContext(), activities_airplane.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Writes the chosen trip to the "menu" preferences after validation has passed. It reads both
     * airport tags, so both airports must have been picked through the picker.
     */
    private void saveInformation(Integer jmlDewasa, Integer jmlAnak, Integer jmlBayi) {
        customSharedPreferences.setPreferences("pesawat_asal_kode", btnAsal.getTag().toString());
        customSharedPreferences.setPreferences("pesawat_asal_text", btnAsal.getText().toString());
        customSharedPreferences.setPreferences("pesawat_tujuan_kode", btnTujuan.getTag().toString());
        customSharedPreferences.setPreferences("pesawat_tujuan_text", btnTujuan.getText().toString());
        customSharedPreferences.setPreferences("pesawat_tanggal", btnTanggal.getText().toString());
        customSharedPreferences.setPreferences("pesawat_dewasa", String.valueOf(jmlDewasa));
        customSharedPreferences.setPreferences("pesawat_anak", String.valueOf(jmlAnak));
        customSharedPreferences.setPreferences("pesawat_bayi", String.valueOf(jmlBayi));
        customSharedPreferences.setPreferences("pesawat_type", input);
    }

    private void btnFee() {
        // Uses default-locale formatting, so the grouping separator in the button text depends on
        // the device locale. The tag always keeps the plain digits that are sent as markup_fee.
        final NumberFormat numberFormatFee = NumberFormat.getNumberInstance();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View helpersView = inflater.inflate(R.layout.helpers_activities_pesawat_step_1_fee, null);

        TextView tv1k = (TextView) helpersView.findViewById(R.id.tv1k);
        TextView tv5k = (TextView) helpersView.findViewById(R.id.tv5k);
        TextView tv10k = (TextView) helpersView.findViewById(R.id.tv10k);

        final EditText etFee = (EditText) helpersView.findViewById(R.id.etFee);

        Button btnCancel = (Button) helpersView.findViewById(R.id.btnCancel);
        Button btnOk = (Button) helpersView.findViewById(R.id.btnOk);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            etFee.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            btnCancel.setBackground(customDrawable.ButtonDrawable(btnCancel, 30, Color3D, ColorPressed, ColorDefault));
            btnOk.setBackground(customDrawable.ButtonDrawable(btnOk, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            etFee.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));

            btnCancel.setBackgroundDrawable(customDrawable.ButtonDrawable(btnCancel, 30, Color3D, ColorPressed, ColorDefault));
            btnOk.setBackgroundDrawable(customDrawable.ButtonDrawable(btnOk, 30, Color3D, ColorPressed, ColorDefault));
        }

        alertDialog.setView(helpersView);
        final AlertDialog dialog = alertDialog.create();
        // The transparent window background leaves only the inflated layout's own background
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        tv1k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each preset stores its amount in the tag and a formatted label in the text, then
                // closes the dialog; this option stores 0.
                btnFee.setTag("0");
                btnFee.setText("Rp " + numberFormatFee.format(Double.valueOf("0")));
                dialog.dismiss();
            }
        });

        tv5k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFee.setTag("5000");
                btnFee.setText("Rp " + numberFormatFee.format(Double.valueOf("5000")));
                dialog.dismiss();
            }
        });

        tv10k.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnFee.setTag("10000");
                btnFee.setText("Rp " + numberFormatFee.format(Double.valueOf("10000")));
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is rejected before parsing, and any value up to 25000 is
                // accepted. For example, 20000 is stored and shown with the locale's grouping,
                // while 30000 brings up the maximum message and the dialog stays open.
                if (etFee.getText().toString().equals("")) {
                    Toast.makeText(getApplicationContext(), "Mark-up fee belum diisi", Toast.LENGTH_SHORT).show();
                } else if (Integer.valueOf(etFee.getText().toString()) > 25000) {
                        Toast.makeText(getApplicationContext(), "Maksimal Mark-up fee Rp 25.000", Toast.LENGTH_SHORT).show();
                } else {
                    // store custom fee
                    btnFee.setTag(etFee.getText().toString());
                    btnFee.setText("Rp " + numberFormatFee.format(Double.valueOf(etFee.getText().toString())));
                    dialog.dismiss();
                }
            }
        });
    }

    private void btnLanjut() {
        int jmlDewasa = Integer.valueOf(tvDewasa.getText().toString());
        int jmlAnak = Integer.valueOf(tvAnak.getText().toString());
        int jmlBayi = Integer.valueOf(tvBayi.getText().toString());

        // The checks run in order and only the first failure is shown. The airport checks compare
        // the button text with its placeholder, so these strings must match the layout's initial
        // text. The adult-and-child limit leaves infants out, since the plus buttons already cap
        // all three together at 7.
        if (btnAsal.getText().toString().equals("Bandara Asal")) {
            myToast("Bandara Asal belum dipilih");
        } else if (btnTujuan.getText().toString().equals("Bandara Tujuan")) {
            myToast("Bandara Tujuan belum dipilih");
        } else if (jmlDewasa == 0) {
            myToast("Penumpang dewasa belum dipilih");
        } else if ((jmlDewasa+jmlAnak) > 7) {
            myToast("Dewasa & Anak Maksimal 7 orang");
        } else if ((jmlBayi) > jmlDewasa) {
            myToast("Bayi tidak boleh lebih banyak dari dewasa");
        } else if (btnFee.getVisibility() == View.VISIBLE && btnFee.getText().toString().equals("Set Mark-up Fee Admin")) {
            // The fee is required only when its button is visible and still shows its placeholder
            // label.
            myToast("Mark-up fee belum diatur");
        } else {
            // markup_fee is saved from the fee tag before the request is built.
            customSharedPreferences.setPreferences("markup_fee", btnFee.getTag().toString());

            if (tglStatus.equals("0")) {
                // Appends the passenger total: 2 adults, 1 child and 1 infant give the suffix 4
                // Penumpang. tglStatus then becomes "1", so a second press of this button does not
                // append it again.
                tglBerangkat = tglBerangkat + " - " + (Integer.valueOf(tvDewasa.getText().toString()) + Integer.valueOf(tvAnak.getText().toString()) + Integer.valueOf(tvBayi.getText().toString())) + " Penumpang";
            }
            tglStatus = "1";

            // The indicator is hidden in onResponse or onErrorResponse. If building the JSON
            // fails, the catch below only prints the stack trace and no callback runs.
            loading.showLoading("Tunggu...");
            saveInformation(jmlDewasa, jmlAnak, jmlBayi);

            JSONObject params = new JSONObject();
            try {
                // The stored credentials from the "menu" preferences travel in the request body
                // together with the search fields. tanggal is sent exactly as the date button
                // displays it.
                params.put("id", "270002");
                params.put("username", customSharedPreferences.getPreferences("username"));
                params.put("password", customSharedPreferences.getPreferences("password"));
                params.put("type", input);
                params.put("jenis", input);
                params.put("confirm", "0");

                params.put("asal", btnAsal.getTag().toString());
                params.put("tujuan", btnTujuan.getTag().toString());
                params.put("tanggal", btnTanggal.getText().toString());
                params.put("dewasa", jmlDewasa);
                params.put("anak", jmlAnak);
                params.put("bayi", jmlBayi);
                params.put("markup_fee", btnFee.getTag().toString());
                params.put("maskapai", btnMaskapai.getTag().toString());
                // This activity is both the success and the error listener, so one of onResponse
                // or onErrorResponse follows the request.
                RequestHelper.init(this, activities_home.ServerURL).sendRequest(params, this, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // centered long toast
    private void myToast(String text) {
        // The toast is long and centred, which sets the validation messages apart from the fee
        // dialog's short toasts.
        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Hides the indicator shown in btnLanjut, then shows a fixed connection-error message
        // whose OK button only closes it. The form keeps its values, so the user can press
        // continue again.
        loading.hideLoading();
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response) {
        loading.hideLoading();
        try {
            final JSONObject jsonObject = new JSONObject(response.toString());

            // Only status "0" and "1" are handled; any other status leaves the screen as it is
            // with the indicator already hidden. A status "0" reply shows info when that field is
            // present and not null, otherwise msg.
            switch (jsonObject.getString("status")) {
                case "0":
                    if (!jsonObject.isNull("info")) {
                        message.showMessage("message_alert", toolbarTitle.getText().toString(), jsonObject.getString("info"), "", "OK", "center", drawables[0], drawables[1]);
                    } else {
                        message.showMessage("message_alert", toolbarTitle.getText().toString(), jsonObject.getString("msg"), "", "OK", "center", drawables[0], drawables[1]);
                    }
                    break;
                case "1":
                    // The raw response is saved under this screen's name and also passed as Data.
                    // TglBerangkat carries the date and the passenger suffix to step 2.
                    customSharedPreferences.setPreferences("activities_pesawat_step_1", response.toString());
                    Intent intent = new Intent(this, activities_pesawat_step_2.class);
                    intent.putExtra("TglBerangkat", tglBerangkat);
                    intent.putExtra("Data", response.toString());
                    startActivity(intent);
                    break;
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON, or that lacks status, is only printed, and no
            // message is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition is called right after finish, so home_in and home_out animate
        // this screen's exit.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
