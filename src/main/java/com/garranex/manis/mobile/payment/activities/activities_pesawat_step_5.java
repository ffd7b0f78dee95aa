/*
 * Shows the last step of a flight booking and issues the ticket. It reads colour and background
 * extras plus a JSON booking summary from the launching Intent, fills the views from that JSON,
 * and keeps pnrid and bookingcode for the payment call. Pressing pay asks for confirmation and
 * then posts a request whose reply arrives in onResponse or onErrorResponse. A status "1" reply
 * updates the balance shown on the home screen and offers to print the issued text on the printer
 * connected through activities_printer. Either button on that dialog then closes steps 1 to 4 and
 * this screen.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.text.NumberFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the pay button's click listener and as both the success and the error
 * listener of the payment request, so all three callbacks live in this class.
 */
public class activities_pesawat_step_5 extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener
{

    /**
     * Filled in getInformation with two button drawables built from the same three colour extras.
     */
    public Drawable[] drawable = new Drawable[2];
    public CustomDrawable customDrawable;
    public Typeface typeface;
    /**
     * Colour strings from the Intent, later passed to Color.parseColor, so each must be a
     * parseable colour such as "#RRGGBB". BackgroundUrl "-" means no background image, and Data
     * holds the booking JSON.
     */
    public String ColorDefault, ColorPressed, Color3D, ColorTextHint, ColorText, BackgroundUrl, BackgroundType, Data;
    /**
     * Set by buildInformation and sent by btnBayar; they stay null if parsing throws before
     * reaching them.
     */
    public String pnrid, bookingcode;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout linearStep, linearPesawat, background;
    private TextView tvKodeBooking;
    private TextView tvStatus;
    private TextView tvTanggal;
    private TextView tvContactName;
    private TextView tvContactEmail;
    private TextView tvContactPhone;
    private TextView tvPenumpang;
    private TextView tvTotal;
    private Button btnBayar;

    private RequestVolley requestVolley;
    private BitmapCache bitmapCache;
    private Loading loading;
    private message_alert messageAlert;
    private CustomSharedPreferences customSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pesawat_step_5);

        // The order is required: objectDeclaration ends in getInformation, which loads the colour
        // extras that objectStyling parses, and objectAction fills views that objectDeclaration
        // looked up.
        objectDeclaration();
        objectStyling();
        objectAction();
    }

    private void objectDeclaration()
    {
        // Preferences store "menu", later read for the travel date, username, password and
        // markup_fee.
        customSharedPreferences = new CustomSharedPreferences(getApplicationContext(), "menu");
        requestVolley = new RequestVolley(getApplicationContext());
        customDrawable = new CustomDrawable();
        requestVolley = new RequestVolley(getApplicationContext());
        bitmapCache = new BitmapCache();
        loading = new Loading(this);
        messageAlert = new message_alert(this);
        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        linearStep = (LinearLayout) findViewById(R.id.linearStep);
        tvKodeBooking = (TextView) findViewById(R.id.tvKodeBooking);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvTanggal = (TextView) findViewById(R.id.tvTanggal);

        tvContactName = (TextView) findViewById(R.id.tvContactName);
        tvContactEmail = (TextView) findViewById(R.id.tvContactEmail);
        tvContactPhone = (TextView) findViewById(R.id.tvContactPhone);
        tvPenumpang = (TextView) findViewById(R.id.tvPenumpang);
        linearPesawat = (LinearLayout) findViewById(R.id.linearPesawat);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        btnBayar = (Button) findViewById(R.id.btnBayar);

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation inset as both the start and the end inset so the toolbar's content
        // area is symmetric.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onBackPressed();
            }
        });

        toolbarTitle.setText("Booking");

        // Runs here so every Intent extra is loaded before objectStyling and buildInformation use
        // them.
        getInformation();
    }

    private void getInformation()
    {
        Intent intent = getIntent();

        ColorDefault = intent.getStringExtra("ColorDefault");
        ColorPressed = intent.getStringExtra("ColorPressed");
        Color3D = intent.getStringExtra("Color3D");
        ColorTextHint = intent.getStringExtra("ColorTextHint");
        ColorText = intent.getStringExtra("ColorText");
        BackgroundUrl = intent.getStringExtra("BackgroundUrl");
        BackgroundType = intent.getStringExtra("BackgroundType");

        Data = intent.getStringExtra("Data");

        drawable[0] = customDrawable.ButtonDrawable(null, 30, Color3D, ColorPressed, ColorDefault);
        drawable[1] = customDrawable.ButtonDrawable(null, 30, Color3D, ColorPressed, ColorDefault);
    }

    private void objectStyling()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Color3D must be present and valid; a missing or malformed extra makes parseColor
            // throw and stops onCreate.
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            btnBayar.setBackground(customDrawable.ButtonDrawable(btnBayar, 30, Color3D, ColorPressed, ColorDefault));
        } else
        {
            btnBayar.setBackgroundDrawable(customDrawable.ButtonDrawable(btnBayar, 30, Color3D, ColorPressed, ColorDefault));
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        linearStep.setBackgroundColor(Color.parseColor(ColorDefault));

        // "-" skips the background image; any other value is treated as an image URL and must not
        // be null.
        if (!BackgroundUrl.equals("-"))
        {
            // A cached bitmap is applied at once. Otherwise it is fetched through the shared
            // ImageLoader, stored under its URL and then applied. Load errors are ignored, so the
            // layout's own background stays.
            if (bitmapCache.getBitmap(BackgroundUrl) == null)
            {
                MySingleton.getInstance(this).getImageLoader().get(BackgroundUrl, new ImageLoader.ImageListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate)
                    {
                        // Volley's ImageLoader may call onResponse right away with a null bitmap
                        // before loading completes, so only a delivered bitmap is cached and
                        // applied.
                        if (container.getBitmap() != null)
                        {
                            bitmapCache.addBitmap(BackgroundUrl, container.getBitmap());
                            applyBackground();
                        }
                    }
                });
            } else
            {
                applyBackground();
            }
        }

    }

    private void applyBackground()
    {
        BitmapDrawable drawables;
        // A non-pattern image is cropped from its top-left corner to at most the screen size. For
        // example, a 1080x1920 screen with a 2000x1000 image gives a 1080x1000 crop. A "pattern"
        // image is instead tiled in both directions.
        if (!BackgroundType.equals("pattern"))
        {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;

            Bitmap bitmap = bitmapCache.getBitmap(BackgroundUrl);
            Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, Math.min(width, bitmap.getWidth()), Math.min(height, bitmap.getHeight()));

            drawables = new BitmapDrawable(getResources(), temp);
        } else
        {
            drawables = new BitmapDrawable(getResources(), bitmapCache.getBitmap(BackgroundUrl));
            drawables.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }

        // Below API 16 no call is made, so older devices keep the layout's background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            background.setBackground(drawables);
        }
    }

    private void objectAction()
    {
        btnBayar.setOnClickListener(this);

        buildInformation();
    }

    private void buildInformation()
    {
        try
        {
            // Data must contain Contact, Passengers, Payments, FlightDetails, pnrid, BookingCode
            // and Status. A missing key throws JSONException, which is caught below and leaves the
            // remaining views unfilled.
            JSONObject jsonObject = new JSONObject(Data);
            JSONObject jsonContact = jsonObject.getJSONObject("Contact");
            JSONArray jsonPassengers = jsonObject.getJSONArray("Passengers");
            JSONArray jsonPayments = jsonObject.getJSONArray("Payments");
            JSONArray jsonFlightDetails = jsonObject.getJSONArray("FlightDetails");

            pnrid = jsonObject.getString("pnrid");
            bookingcode = jsonObject.getString("BookingCode");

            tvKodeBooking.setText(jsonObject.getString("BookingCode"));
            tvStatus.setText(jsonObject.getString("Status"));
            // This stored date is only a fallback: buildFlightDetails replaces it with the first
            // leg's departure date and time when there is at least one leg.
            tvTanggal.setText(customSharedPreferences.getPreferences("pesawat_tanggal"));

            tvContactName.setText(jsonContact.getString("Title")
                    + ". " + jsonContact.getString("FirstName")
                    + " " + jsonContact.getString("LastName"));
            tvContactEmail.setText(jsonContact.getString("Email"));
            tvContactPhone.setText(jsonContact.getString("MobilePhone"));

            // Only the count is shown; for example, two passengers give "2 Penumpang".
            tvPenumpang.setText(jsonPassengers.length() + " Penumpang");
            buildFlightDetails(jsonFlightDetails);

            for (int i = 0; i < jsonPayments.length(); i++)
            {
                JSONObject jsonPayment = jsonPayments.getJSONObject(i);

                // Only entries with Code "TOTAL" are displayed; if several exist the last one
                // wins, and if none exist tvTotal keeps its layout text.
                if (jsonPayment.getString("Code").equals("TOTAL"))
                {
                    NumberFormat numberFormat = NumberFormat.getNumberInstance();

                    // Amount arrives as a string and must parse as a number. The locale's grouping
                    // is applied, so "1500000" becomes "Rp. 1,500,000" or "Rp. 1.500.000",
                    // depending on the device locale.
                    tvTotal.setText("Rp. " + numberFormat.format(Double.valueOf(jsonPayment.getString("Amount"))));
                }
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void buildFlightDetails(JSONArray jsonFlightDetails) throws JSONException
    {
        // Clears previous rows so that a rebuild does not duplicate flight rows.
        linearPesawat.removeAllViews();
        for (int i = 0; i < jsonFlightDetails.length(); i++)
        {
            JSONObject jsonFlightDetail = jsonFlightDetails.getJSONObject(i);

            if (i == 0)
            {
                tvTanggal.setText(jsonFlightDetail.getString("DepartDate")
                        + " " + jsonFlightDetail.getString("DepartTime"));
            }

            // Inflates one row per flight leg and adds it to linearPesawat in array order. Each
            // row shows the flight number and "Origin - Destination".
            View view = getLayoutInflater().inflate(R.layout.rows_pesawat_step_5_2, null);

            TextView tvFlightNumber = (TextView) view.findViewById(R.id.tvFlightNumber);
            TextView tvDestination = (TextView) view.findViewById(R.id.tvDestination);

            tvFlightNumber.setText(jsonFlightDetail.getString("FlightNumber"));
            tvDestination.setText(jsonFlightDetail.getString("Origin")
                    + " - " + jsonFlightDetail.getString("Destination"));

            linearPesawat.addView(view);
        }
    }

    @Override
    public void onClick(View view)
    {
        // btnBayar is the only view registered to this listener, so only its id is handled.
        switch (view.getId())
        {
            case R.id.btnBayar:
            {
                confirmBayar();
                break;
            }
        }
    }

    /**
     * The payment is sent only after "Iya" is pressed; "Batal" just closes the dialog.
     */
    private void confirmBayar()
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("Konfirmasi");
        alertDialog.setMessage("Lanjutkan pembayaran ?");
        alertDialog.setNegativeButton("Batal", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();
            }
        });

        alertDialog.setPositiveButton("Iya", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i)
            {
                dialogInterface.dismiss();

                btnBayar();
            }
        });

        alertDialog.create().show();
    }

    private void btnBayar()
    {
        // The loading indicator stays up until onResponse or onErrorResponse hides it.
        loading.showLoading("Silahkan tunggu");

        JSONObject jsonObject = new JSONObject();
        try
        {
            // Fixed "id" and "confirm" values, the stored credentials, the pnrid and bookingcode
            // from buildInformation and the stored markup fee form the request. It goes to
            // activities_home.ServerURL with this activity as both listeners.
            jsonObject.put("id", "270002");
            jsonObject.put("confirm", "3");
            jsonObject.put("username", customSharedPreferences.getPreferences("username"));
            jsonObject.put("password", customSharedPreferences.getPreferences("password"));
            jsonObject.put("pnrid", pnrid);
            jsonObject.put("bookingcode", bookingcode);
            jsonObject.put("markup_fee", customSharedPreferences.getPreferences("markup_fee"));

            RequestHelper requestHelper = RequestHelper.init(this, activities_home.ServerURL);
            requestHelper.sendRequest(jsonObject, this,this);

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Any transport or server failure hides the loader and shows one generic error, titled with
     * the toolbar text.
     */
    @Override
    public void onErrorResponse(VolleyError error)
    {
        loading.hideLoading();
        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onResponse(Object response)
    {
        loading.hideLoading();

        JSONObject jsonObject;

        try
        {
            // The reply must be JSON with a "status" field; a status other than "0" or "1" only
            // hides the loader.
            jsonObject = new JSONObject(response.toString());

            String status = jsonObject.getString("status");

            switch (status){
                case "0":
                {
                    // isNull is true for both a missing key and a JSON null, so "msg" is used
                    // whenever "info" is absent or null.
                    String message = "";
                    if(jsonObject.isNull("info")){
                        message = jsonObject.getString("msg");
                    }else {
                        message = jsonObject.getString("info");
                    }
                    messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), message, "", "OK", "center", activities_home.drawables[0], activities_home.drawables[1]);
                    messageAlert.positive.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            messageAlert.alertDialog.dismiss();
                        }
                    });
                    break;
                }
                case "1":
                {
                    // A non-null saldo updates the stored Balance and both home balance labels,
                    // which relies on activities_home's static fields already being set.
                    if(!jsonObject.isNull("saldo")){
                        activities_home.customSharedPreferences.setPreferences("Balance", jsonObject.getString("saldo"));
                        activities_home.tvBalance.setText("Rp. "+activities_home.numberFormat.format(Double.valueOf(jsonObject.getString("saldo"))));
                        activities_home.tvBalanceSidebar.setText("Rp. "+activities_home.numberFormat.format(Double.valueOf(jsonObject.getString("saldo"))));
                    }
                    // "|" separators become line breaks, and this same text is later sent to the
                    // printer.
                    final String message = jsonObject.getString("info").replace("|","\n");
                    messageAlert.showMessage("message_success","Issued", message, "OK", "CETAK", "left", activities_home.drawables[0], activities_home.drawables[1]);
                    // The negative button only closes the dialog and the whole booking flow.
                    messageAlert.negative.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            messageAlert.alertDialog.dismiss();
                            closeActivities();
                        }
                    });
                    // The positive button prints only when the printer screen created a connection
                    // that is still open; otherwise it shows a toast. Either way the booking flow
                    // is closed afterwards.
                    messageAlert.positive.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            messageAlert.alertDialog.dismiss();
                            if(activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()){
                                activities_printer.bluetoothSerial.write(message);
                            }
                            else {
                                Toast toast = Toast.makeText(getApplicationContext(), "Anda belum terhubung keprinter", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                            closeActivities();
                        }
                    });
                    break;
                }
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Finishes steps 1 to 4 through their static references and then itself, so each of those
     * references must be non-null when this runs.
     */
    private void closeActivities()
    {
        activities_pesawat_step_1.pesawat_step_1.finish();
        activities_pesawat_step_2.pesawat_step_2.finish();
        activities_pesawat_step_3.pesawat_step_3.finish();
        activities_pesawat_step_4.pesawat_step_4.finish();
        finish();
    }

    /**
     * Back closes only this screen, with the home transition animation; steps 1 to 4 stay on the
     * stack.
     */
    @Override
    public void onBackPressed()
    {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
