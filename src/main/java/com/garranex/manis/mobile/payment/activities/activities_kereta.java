/*
 * Lets the user set up a train search by choosing origin and destination stations in a
 * server-backed search dialog, a departure date, and adult and child counts within fixed limits.
 * The chosen station codes are kept in the station buttons' tags, their names are shown as the
 * button text, and the date is kept as "year-month-day" text on the date button. Tapping continue
 * sends these values to the server. On success it packs a search summary and the returned trains
 * into one JSON string for the schedule screen. Setup in onCreate runs in a fixed order: read
 * extras, bind views, fill defaults, style, then attach listeners.
 */
package com.garranex.manis.mobile.payment.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_kereta_station;
import com.garranex.manis.mobile.payment.adapter.adapter_listener;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every form button itself, so a single onClick routes taps by
 * view id; the color strings it styles with are not declared here and come through
 * activities_master.
 */
public class activities_kereta extends activities_master implements View.OnClickListener {
    /**
     * Static handle to this screen, assigned during setup, so it points at the most recently
     * created instance until another one replaces it.
     */
    public static AppCompatActivity activity;

    private Message message;
    private Loading loading;
    private CustomDrawable customDrawable;
    private CustomSharedPreferences customSharedPreferences;

    private RequestVolley requestVolley;
    private BitmapCache bitmapCache;
    private Typeface typeface;

    private LinearLayout background;

    // information
    private String input;
    /**
     * Screen title from the launching intent, shown in the toolbar; it is null when the extra is
     * missing.
     */
    private String title;

    // layout header
    private Toolbar toolbar;
    private TextView toolbarTitle;

    // layout depart
    private LinearLayout linearStep;
    private ImageView ivAsal;
    private Button btnAsal;
    private ImageView ivTujuan;
    private Button btnTujuan;
    private ImageView ivTanggal;
    private Button btnTanggal;

    // layout passanger
    private ImageView ivDewasa;
    private TextView tvDewasa;
    private Button btnDewasaMin;
    private Button btnDewasaPlus;
    private ImageView ivAnak;
    private TextView tvAnak;
    private Button btnAnakMin;
    private Button btnAnakPlus;

    private Button btnLanjut;

    /**
     * The setup order matters: views are bound before they are filled or styled, and the extras
     * are read before the toolbar shows the title.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_kereta);

        getInformation();
        objectsDeclaration();
        objectsDefault();
        objectsStyling();
        objectsAction();
    }

    /**
     * Must run before objectsDefaultToolbar, which displays the title read here.
     */
    private void getInformation() {
        Intent intent = getIntent();
        input = intent.getStringExtra("input");
        title = intent.getStringExtra("title");
    }

    /**
     * Views can be looked up here only because setContentView has already inflated the layout in
     * onCreate.
     */
    private void objectsDeclaration() {
        activity = activities_kereta.this;
        customSharedPreferences = new CustomSharedPreferences(getApplicationContext(), "menu");
        customDrawable = new CustomDrawable();
        requestVolley = new RequestVolley(getApplicationContext());
        bitmapCache = new BitmapCache();
        // The font is loaded from assets once and reused for every button and dialog text that
        // this screen styles.
        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");
        message = new Message(activities_kereta.this);
        loading = new Loading(activities_kereta.this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        linearStep = (LinearLayout) findViewById(R.id.linearStep);

        ivAsal = (ImageView) findViewById(R.id.ivAsal);
        btnAsal = (Button) findViewById(R.id.btnAsal);
        ivTujuan = (ImageView) findViewById(R.id.ivTujuan);
        btnTujuan = (Button) findViewById(R.id.btnTujuan);
        ivTanggal = (ImageView) findViewById(R.id.ivTanggal);
        btnTanggal = (Button) findViewById(R.id.btnTanggal);

        ivDewasa = (ImageView) findViewById(R.id.ivDewasa);
        tvDewasa = (TextView) findViewById(R.id.tvDewasa);
        btnDewasaMin = (Button) findViewById(R.id.btnDewasaMin);
        btnDewasaPlus = (Button) findViewById(R.id.btnDewasaPlus);
        ivAnak = (ImageView) findViewById(R.id.ivAnak);
        tvAnak = (TextView) findViewById(R.id.tvAnak);
        btnAnakMin = (Button) findViewById(R.id.btnAnakMin);
        btnAnakPlus = (Button) findViewById(R.id.btnAnakPlus);

        btnLanjut = (Button) findViewById(R.id.btnLanjut);
    }

    private void objectsDefault() {
        objectsDefaultToolbar();
        objectsDefaultBtnTanggal();
    }

    private void objectsDefaultToolbar() {
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setText(title);
    }

    /**
     * Seeds the date button with today's date, which btnTanggal later parses back into numbers.
     */
    private void objectsDefaultBtnTanggal() {
        Calendar calendar = Calendar.getInstance();
        // The day is padded to two digits, but the month is not. With zero-based month index 2 and
        // day 7, the text ends in "-3-07". This still parses, because Integer.valueOf accepts both
        // forms.
        String date = String.valueOf(calendar.get(Calendar.DATE));
        if (date.length() == 1) {
            date = "0" + date;
        }
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, so one is added to show the calendar month number.
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        btnTanggal.setText(year + "-" + month + "-" + date);
    }

    private void objectsStyling() {
        // Status bar color and view elevation exist only from Lollipop on, so older devices keep
        // their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(0);
            linearStep.setElevation(5);
        }

        // toolbar
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        // button
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // setBackground exists only from Jelly Bean on; the else branch does the same styling
            // with the older setBackgroundDrawable. The page background reuses the home screen's
            // frame drawable, so that static view must already be set up.
            background.setBackground(activities_home.frameBackground.getBackground());
            linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
            btnAsal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTujuan.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTanggal.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnLanjut.setBackground(customDrawable.ButtonDrawable(btnLanjut, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
            btnAsal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTujuan.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnTanggal.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnLanjut.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLanjut, 30, Color3D, ColorPressed, ColorDefault));
        }
        // image
        ivAsal.setColorFilter(Color.parseColor(ColorDefault));
        ivTujuan.setColorFilter(Color.parseColor(ColorDefault));
        ivTanggal.setColorFilter(Color.parseColor(ColorDefault));

        ivDewasa.setColorFilter(Color.parseColor(ColorDefault));
        ivAnak.setColorFilter(Color.parseColor(ColorDefault));

        // typeface
        btnAsal.setTypeface(typeface, Typeface.BOLD);
        btnTujuan.setTypeface(typeface, Typeface.BOLD);
        btnTanggal.setTypeface(typeface, Typeface.BOLD);
        btnLanjut.setTypeface(typeface, Typeface.BOLD);

    }

    /**
     * Toolbar navigation goes through onBackPressed, so it leaves with the same custom animation
     * as the back key.
     */
    private void objectsAction() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnAsal.setOnClickListener(this);
        btnTujuan.setOnClickListener(this);
        btnTanggal.setOnClickListener(this);

        btnDewasaMin.setOnClickListener(this);
        btnDewasaPlus.setOnClickListener(this);

        btnAnakMin.setOnClickListener(this);
        btnAnakPlus.setOnClickListener(this);

        btnLanjut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAsal:
                // The title text is also the switch station uses: a title containing "asal"
                // (checked in lower case) fills the origin button, and anything else fills the
                // destination button.
                station("STASIUN ASAl");
                break;
            case R.id.btnTujuan:
                station("STASIUN TUJUAN");
                break;
            case R.id.btnTanggal:
                btnTanggal();
                break;

            case R.id.btnDewasaMin:
                btnDewasaMin();
                break;
            case R.id.btnDewasaPlus:
                btnDewasaPlus();
                break;
            case R.id.btnAnakMin:
                btnAnakMin();
                break;
            case R.id.btnAnakPlus:
                btnAnakPlus();
                break;
            case R.id.btnLanjut:
                btnLanjut();
                break;
        }
    }

    // station search dialog
    private void station(final String title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activities_kereta.this);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activities_kereta_station, null);

        FrameLayout frameHeader = (FrameLayout) view.findViewById(R.id.frameHeader);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);

        final EditText etSearch = (EditText) view.findViewById(R.id.etSearch);
        Button btnSearch = (Button) view.findViewById(R.id.btnSearch);

        final ListView listItem = (ListView) view.findViewById(R.id.listItem);

        tvTitle.setText(title);

        // style
        frameHeader.setBackgroundColor(Color.parseColor(ColorDefault));
        ivClose.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        tvTitle.setTypeface(typeface);
        etSearch.setTypeface(typeface);
        btnSearch.setTypeface(typeface);

        // add view
        alertDialog.setView(view);
        final AlertDialog dialog = alertDialog.create();
        // A transparent window lets the inflated layout's own shape show. Touching outside does
        // not close the dialog, so the close icon is the way out on screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // action
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is rejected with a toast before any request is built.
                if (etSearch.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Masukan nama station", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        JSONObject request = new JSONObject();
                        request.put("search", etSearch.getText().toString());

                        // The station lookup URL comes from the manifest meta-data key "station".
                        // If that package lookup fails, the catch below only prints the stack
                        // trace.
                        String URI = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("station");
                        RequestHelper requestHelper = RequestHelper.init(getApplicationContext(), URI);
                        requestHelper.sendRequest(request, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                try {
                                    JSONObject responseObject = new JSONObject(response.toString());
                                    String status = responseObject.getString("status");
                                    // Status "1" means results came back. The "data" array then
                                    // feeds the list. Any other status shows the server's
                                    // "message" text.
                                    if (status.equals("1")) {
                                        listItem.setDivider(null);
                                        // The adapter calls back with the tapped row as a
                                        // JSONObject holding at least "code" and "title".
                                        listItem.setAdapter(new adapter_activities_kereta_station(getApplicationContext(), responseObject.getJSONArray("data"), new adapter_listener() {
                                            @Override
                                            public void result(Object response) {
                                                // The dialog closes before the choice is copied. The
                                                // code goes into the tag, which btnLanjut sends, and
                                                // the title into the text, which openSchedule also
                                                // reads.
                                                dialog.dismiss();
                                                JSONObject data = (JSONObject) response;
                                                try {
                                                    if (title.toLowerCase().contains("asal")) {
                                                        btnAsal.setTag(data.getString("code"));
                                                        btnAsal.setText(data.getString("title"));
                                                    } else {
                                                        btnTujuan.setTag(data.getString("code"));
                                                        btnTujuan.setText(data.getString("title"));
                                                    }
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }));
                                    } else {
                                        Toast.makeText(getApplicationContext(), responseObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });

                    } catch (JSONException | PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // button tanggal
    private void btnTanggal() {
        Calendar calendar = Calendar.getInstance();
        // Locale.US keeps the formatted digits ASCII on any device. The pattern zero-pads the
        // month and day, so after a pick the month shows as "03", not "3".
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // The text is split on hyphens into year, month and day. This needs exactly the three
        // numeric parts that both the default and the picker produce.
        String[] split = btnTanggal.getText().toString().split("\\-");
        // The month is made zero-based again for Calendar. A button reading "-3-07" sets month
        // index 2, day 7.
        calendar.set(Integer.valueOf(split[0]), Integer.valueOf(split[1]) - 1, Integer.valueOf(split[2]));
        DatePickerDialog datePickerDialog = new DatePickerDialog(activities_kereta.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(year, monthOfYear, dayOfMonth);

                btnTanggal.setText(simpleDateFormat.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Adults never go below 1, and children are kept no more than adults. With 3 adults and 3
     * children: adults become 2, and since 3 >= 3, children drop to 2.
     */
    private void btnDewasaMin() {
        Integer dewasa = Integer.valueOf(tvDewasa.getText().toString());
        Integer anak = Integer.valueOf(tvAnak.getText().toString());
        if (dewasa > 1) {
            tvDewasa.setText(String.valueOf(dewasa - 1));
        }
        // This test uses the count from before the decrement. That is why children can equal the
        // new adult count, but never exceed it.
        if (dewasa > 1 && anak >= dewasa) {
            tvAnak.setText(String.valueOf(dewasa - 1));
        }
    }

    /**
     * An adult is added only while the total is under 8, so the party tops out at 8. With 5 adults
     * and 3 children, the total is already 8 and nothing changes.
     */
    private void btnDewasaPlus() {
        Integer dewasa = Integer.valueOf(tvDewasa.getText().toString());
        Integer anak = Integer.valueOf(tvAnak.getText().toString());
        if (anak + dewasa < 8) {
            tvDewasa.setText(String.valueOf(dewasa + 1));
        }
    }

    /**
     * Children can go down to 0; adults are not affected.
     */
    private void btnAnakMin() {
        Integer anak = Integer.valueOf(tvAnak.getText().toString());
        if (anak > 0) {
            tvAnak.setText(String.valueOf(anak - 1));
        }
    }

    /**
     * A child is added only while the total is under 8 and children are fewer than adults. With 4
     * adults and 3 children, 7 < 8 and 3 < 4, so children become 4, the total becomes 8, and
     * further presses do nothing.
     */
    private void btnAnakPlus() {
        Integer dewasa = Integer.valueOf(tvDewasa.getText().toString());
        Integer anak = Integer.valueOf(tvAnak.getText().toString());
        if (anak + dewasa < 8 && anak < dewasa) {
            tvAnak.setText(String.valueOf(anak + 1));
        }
    }

    /**
     * Sends the search to the main server. On success, openSchedule builds the schedule payload;
     * any server, parse or network failure just hides the loading dialog, with a toast for server
     * refusals.
     */
    private void btnLanjut() {
        // loading
        loading.showLoading("Mohon tunggu...");

        JSONObject request = new JSONObject();
        try {
            request.put("id", "270099");
            request.put("confirm", "0");
            // The tags hold the station codes set by the search dialog, not the names shown on the
            // buttons.
            request.put("asal", btnAsal.getTag().toString());
            request.put("tujuan", btnTujuan.getTag().toString());
            request.put("tanggal", btnTanggal.getText().toString());
            request.put("dewasa", tvDewasa.getText().toString());
            // The child count is sent under the key "bayi" and the adult count under "dewasa".
            request.put("bayi", tvAnak.getText().toString());

            // The endpoint is the home screen's static ServerURL, unlike the station search, which
            // reads its URL from manifest meta-data.
            RequestHelper requestHelper = RequestHelper.init(getApplicationContext(), activities_home.ServerURL);
            requestHelper.sendRequest(request, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    try {
                        JSONObject responseObject = new JSONObject(response.toString());
                        String status = responseObject.getString("status");
                        // Here a refusal's text is read from "info", whereas the station search
                        // reads "message".
                        if (status.equals("1")) {
                            openSchedule(responseObject);
                        } else {
                            loading.hideLoading();
                            Toast.makeText(getApplicationContext(), responseObject.getString("info"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        loading.hideLoading();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loading.hideLoading();
                    // String.valueOf turns a null error message into the text "null" instead of
                    // passing null to the logger.
                    Log.d("Kikuk", String.valueOf(error.getMessage()));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a JSON array. Index 0 holds a summary of this search, including the server's
     * "departdate" and "request_id". The remaining entries are the "train" objects, copied in
     * server order. It then wraps the array with the theme color and starts the schedule screen
     * with it as a string extra.
     */
    private void openSchedule(JSONObject response) throws JSONException {
        // build new json object
        final JSONObject request = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("depart_date", response.getString("departdate"));
        jsonObject.put("request_id", response.getString("request_id"));
        // "depart" is the date typed on this screen, kept next to the server's own "depart_date".
        jsonObject.put("depart", btnTanggal.getText().toString());
        jsonObject.put("origin", btnAsal.getText().toString());
        jsonObject.put("origin_code", btnAsal.getTag().toString());
        jsonObject.put("destination", btnTujuan.getText().toString());
        jsonObject.put("destination_code", btnTujuan.getTag().toString());
        jsonObject.put("adult", tvDewasa.getText().toString());
        jsonObject.put("infant", tvAnak.getText().toString());
        // The summary also carries a ready-made passenger label built from the same counts sent as
        // "adult" and "infant".
        jsonObject.put("passengers", "Dewasa " + tvDewasa.getText().toString() + ", Anak " + tvAnak.getText().toString());

        jsonArray.put(jsonObject);
        for (int i = 0; i < response.getJSONArray("train").length(); i++) {
            jsonArray.put(response.getJSONArray("train").getJSONObject(i));
        }

        // The current theme color goes along so the next screen can receive it with the data.
        request.put("color", ColorDefault);
        request.put("train", jsonArray);

        Log.d("Kikuk", "openSchedule" + response.toString());

        Intent intent = new Intent(activities_kereta.this, activities_kereta_schedule.class);
        intent.putExtra("title", "JADWAL KERETA");
        intent.putExtra("data", request.toString());
        startActivity(intent);

        // Loading is hidden only after the schedule screen has been started, which ends the
        // successful path of btnLanjut.
        loading.hideLoading();
    }

    /**
     * Closes this screen with the home enter and exit animations instead of the default
     * transition. The toolbar arrow uses this same path.
     */
    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
