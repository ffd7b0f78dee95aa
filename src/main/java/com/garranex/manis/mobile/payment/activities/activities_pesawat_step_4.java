/*
 * Runs the passenger-entry step of a flight booking. Theme colours come from the launching intent
 * and adult, child and infant counts from shared preferences. It builds a contact row plus one row
 * per traveller, and stores each row's details as JSON in infoPassenger, keyed by the row's index.
 * Continue first checks that every row has been filled, then joins the stored flight segments with
 * the contact and passengers into one request sent through RequestHelper. A status "1" reply opens
 * step 5 with the same theme extras. onCreate must declare views and read data before styling and
 * wiring, because styling reads the colours and views set there.
 */
package com.garranex.manis.mobile.payment.activities;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.Message;
import com.garranex.manis.mobile.payment.message.Passenger;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_pesawat_step_4 extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener
{
    /**
     * Static reference to the running instance, assigned in objectDeclaration, so the activity can
     * be reached without passing it around.
     */
    public static activities_pesawat_step_4 pesawat_step_4;

    /**
     * Colour strings from the launching intent; they are passed to Color.parseColor and
     * CustomDrawable, and forwarded unchanged to step 5.
     */
    public String ColorDefault, ColorPressed, Color3D, ColorTextHint, ColorText;
    /**
     * BackgroundUrl "-" means no background image; BackgroundType "pattern" tiles the image, and
     * any other value crops it to the screen.
     */
    public String BackgroundUrl, BackgroundType;
    public String Data;

    private RequestVolley requestVolley;
    private Message message;
    private Loading loading;
    public CustomDrawable customDrawable;
    private CustomSharedPreferences customSharedPreferences;
    private Passenger passenger;
    private BitmapCache bitmapCache;
    public Typeface typeface;

    /**
     * Passenger JSON keyed by row index as a string: "0" is the booking contact and "1" onward are
     * travellers in row order. The request builder reads keys 1..size-1 in sequence, so gaps in
     * the keys would put nulls into the passengers array.
     */
    public HashMap<String, JSONObject> infoPassenger = new HashMap<>();
    /**
     * Two button drawables built without a target view in getInformation; they are handed to every
     * Message dialog this screen shows.
     */
    private Drawable[] drawable = new Drawable[2];

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private LinearLayout background, linearStep, linearPassenger;
    private Button btnLanjut, btnCopy;

    /**
     * Traveller counts parsed from preferences; they decide how many rows are built and how many
     * rows btnLanjut checks.
     */
    private int Dewasa, Anak, Bayi;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pesawat_step_4);

        // Declaration reads the intent and preferences and builds the rows; styling and actions
        // rely on those fields, so this call must come first.
        objectDeclaration();
        objectStyling();
        objectAction();
    }
    private String TAG = "activities_pesawat_step_4";
    /**
     * Fills keys "0" and "1" with one shared JSONObject, so both entries point to the same object
     * and editing one changes the other.
     */
    private void devPassenger()
    {
        JSONObject objPenumpang = new JSONObject();
        try
        {
            objPenumpang.put("title", "Mr");
            objPenumpang.put("idnumber", "0000000000000000");
            objPenumpang.put("firstname", "Andi");
            objPenumpang.put("lastname", "Wijaya");
            objPenumpang.put("mobilephone", "080000000000");
            objPenumpang.put("email", "andi.wijaya@mail.example");
            objPenumpang.put("birthdate", "1990-01-01");

            infoPassenger.put("0", objPenumpang);
            infoPassenger.put("1", objPenumpang);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void objectDeclaration()
    {
        // Published before anything else so the static field is set even if a later step in this
        // method throws.
        pesawat_step_4 = activities_pesawat_step_4.this;

        customSharedPreferences = new CustomSharedPreferences(getApplicationContext(), "menu");
        requestVolley = new RequestVolley(getApplicationContext());
        customDrawable = new CustomDrawable();
        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");
        bitmapCache = new BitmapCache();
        passenger = new Passenger(activities_pesawat_step_4.this);
        message = new Message(activities_pesawat_step_4.this);
        loading = new Loading(activities_pesawat_step_4.this);

        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        linearStep = (LinearLayout) findViewById(R.id.linearStep);
        linearPassenger = (LinearLayout) findViewById(R.id.linearPassenger);
        btnLanjut = (Button) findViewById(R.id.btnLanjut);
        btnCopy = (Button) findViewById(R.id.btnCopy);

        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // The default title is made transparent because the toolbarTitle TextView in the layout
        // shows the title instead.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Sets the end inset to match the start inset taken from the navigation icon, which
        // balances the space on both sides of the title view.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbarTitle.setText("Penumpang");

        // Must run before buildPassenger, because the row counts it needs are read here.
        getInformation();
        buildPassenger();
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

        // Integer.valueOf throws NumberFormatException if a stored count is missing or not
        // numeric, which would stop the activity in onCreate.
        Dewasa = Integer.valueOf(customSharedPreferences.getPreferences("pesawat_dewasa"));
        Anak = Integer.valueOf(customSharedPreferences.getPreferences("pesawat_anak"));
        Bayi = Integer.valueOf(customSharedPreferences.getPreferences("pesawat_bayi"));

        drawable[0] = customDrawable.ButtonDrawable(null, 30, Color3D, ColorPressed, ColorDefault);
        drawable[1] = customDrawable.ButtonDrawable(null, 30, Color3D, ColorPressed, ColorDefault);
    }
    /**
     * Row index Num doubles as the child position in linearPassenger and as the infoPassenger key.
     * For example, 2 adults, 1 child and 0 infants give rows 0 (contact), 1 and 2 (adults) and 3
     * (child), shown as numbers 1 to 4.
     */
    private void buildPassenger()
    {
        Integer Num = 0;
        addPassenger(Num, "Kontak Pemesan");

        for (int i = 0; i < Dewasa; i++)
        {
            Num = Num + 1;
            addPassenger(Num, "Penumpang Dewasa");
        }
        for (int i = 0; i < Anak; i++)
        {
            Num = Num + 1;
            addPassenger(Num, "Penumpang Anak");
        }
        for (int i = 0; i < Bayi; i++)
        {
            Num = Num + 1;
            addPassenger(Num, "Penumpang Bayi");
        }
    }
    /**
     * Every row's click target shares the id R.id.lPassenger, so onClick tells rows apart by the
     * tag. A tag such as "2#Penumpang Dewasa" is later split on '#' by lPassenger into the index
     * and the row label.
     */
    private void addPassenger(Integer Num, String Name)
    {
        View view = getLayoutInflater().inflate(R.layout.rows_pesawat_step_4, null);
        LinearLayout lPassenger = (LinearLayout) view.findViewById(R.id.lPassenger);
        TextView tvNumber = (TextView) view.findViewById(R.id.tvNumber);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        final ImageView ivStatus = (ImageView) view.findViewById(R.id.ivStatus);

        lPassenger.setTag(Num + "#" + Name);
        // The display number is one-based, while Num stays zero-based for indexing.
        tvNumber.setText(String.valueOf(Num + 1));
        tvName.setText(Name);
        lPassenger.setOnClickListener(this);

        // Appending in call order keeps each row's child position equal to its Num, which
        // setPassenger, btnCopy and btnLanjut depend on.
        linearPassenger.addView(view);
    }

    private void objectStyling()
    {
        // Mengubah Warna Status Bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Color3D must be a string that Color.parseColor accepts, or it throws
            // IllegalArgumentException.
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }

        // Button 'Default'
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            btnLanjut.setBackground(customDrawable.ButtonDrawable(btnLanjut, 30, Color3D, ColorPressed, ColorDefault));
            btnCopy.setBackground(customDrawable.ButtonDrawable(btnCopy, 30, Color3D, ColorPressed, ColorDefault));
        } else
        {
            btnLanjut.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLanjut, 30, Color3D, ColorPressed, ColorDefault));
            btnCopy.setBackgroundDrawable(customDrawable.ButtonDrawable(btnCopy, 30, Color3D, ColorPressed, ColorDefault));
        }

        // Merubah Warna Komponen
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        linearStep.setBackgroundColor(Color.parseColor(ColorDefault));

        // Mengubah Background
        if (!BackgroundUrl.equals("-"))
        {
            if (bitmapCache.getBitmap(BackgroundUrl) == null)
            {
                ImageLoader imageLoader = MySingleton.getInstance(activities_pesawat_step_4.this).getImageLoader();
                imageLoader.get(BackgroundUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
                    {
                        // ImageLoader can call back immediately with a null bitmap while the
                        // request is still pending, so only a non-null bitmap is cached and
                        // applied.
                        if (response.getBitmap() != null)
                        {
                            bitmapCache.addBitmap(BackgroundUrl, response.getBitmap());
                            applyBackground();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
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
        Bitmap bitmap;
        BitmapDrawable d;

        // Non-pattern images are cropped from the top-left corner to at most the screen size. For
        // example, a 1080x1920 screen and a 2000x1500 image give a 1080x1500 crop. Pattern images
        // keep full size and repeat on both axes.
        if (!BackgroundType.equals("pattern"))
        {
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            bitmap = bitmapCache.getBitmap(BackgroundUrl);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, Math.min(width, bitmap.getWidth()), Math.min(height, bitmap.getHeight()));
            d = new BitmapDrawable(getResources(), bitmap);
        } else
        {
            bitmap = bitmapCache.getBitmap(BackgroundUrl);
            d = new BitmapDrawable(getResources(), bitmap);
            d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }
        // The background is set only on API 16 and above; older devices keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            background.setBackground(d);
        }
    }
    private void objectAction()
    {
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // Set onClick
        btnLanjut.setOnClickListener(this);
        btnCopy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.btnLanjut:
                btnLanjut();
                break;
            case R.id.btnCopy:
                btnCopy();
                break;
            // All passenger rows share this id, so the row's tag carries the index and label to
            // lPassenger.
            case R.id.lPassenger:
                lPassenger(v.getTag().toString());
                break;
        }
    }
    /**
     * Rows 0 through totalPassenger (the contact plus every traveller) are checked in order. A row
     * still showing its original label was never filled, so a toast is shown and the loop stops.
     * Check then stays below totalPassenger + 1 and no request is sent.
     */
    private void btnLanjut()
    {
        Integer totalPassenger = Dewasa + Anak + Bayi;
        Integer Check = 0;
        // Uses <= because the contact row adds one to the traveller count. With 2 adults and 1
        // child, indices 0 to 3 are checked and Check must reach 4.
        for (int i = 0; i <= totalPassenger; i++)
        {
            View rowPassenger = linearPassenger.getChildAt(i);
            TextView tvName = (TextView) rowPassenger.findViewById(R.id.tvName);

            if (tvName.getText().toString().equals("Kontak Pemesan") ||
                    tvName.getText().toString().equals("Penumpang Dewasa") ||
                    tvName.getText().toString().equals("Penumpang Anak") ||
                    tvName.getText().toString().equals("Penumpang Bayi"))
            {
                // Silahkan isi semua data penumpang
                Toast toast = Toast.makeText(getApplicationContext(), "Silahkan isi semua data", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

                break;
            } else
            {
                Check = Check + 1;
            }
        }

        if (Check == (totalPassenger + 1))
        {
            try
            {
                // The step-2 request stores each flight field as '#'-joined values, one per leg.
                // Splitting them and reading index i rebuilds one segment per leg, so "GA#JT" in
                // airline gives two segments with Seq 0 and 1. Every other field needs at least as
                // many parts as airline, or indexing throws ArrayIndexOutOfBoundsException.
                JSONObject objSegment = new JSONObject(customSharedPreferences.getPreferences("pesawat_step_2_request"));
                JSONArray jsonSegment = new JSONArray();
                JSONArray jsonPassenger;
                JSONArray jsonContact = new JSONArray();

                String[] airline = objSegment.getString("airline").split("\\#");
                String[] flightid = objSegment.getString("flightid").split("\\#");
                String[] flightnumber = objSegment.getString("flightnumber").split("\\#");
                String[] classid = objSegment.getString("classid").split("\\#");
                String[] classcode = objSegment.getString("classcode").split("\\#");
                String[] origin = objSegment.getString("origin").split("\\#");
                String[] destination = objSegment.getString("destination").split("\\#");
                String[] departdate = objSegment.getString("depart_date").split("\\#");
                String[] departtime = objSegment.getString("depart_time").split("\\#");
                String[] arrivedate = objSegment.getString("arrive_date").split("\\#");
                String[] arrivetime = objSegment.getString("arrive_time").split("\\#");

                for (int i = 0; i < airline.length; i++)
                {
                    JSONObject segment = new JSONObject();
                    segment.put("airline", airline[i]);
                    segment.put("flightid", flightid[i]);
                    segment.put("flightnumber", flightnumber[i]);
                    segment.put("classid", classid[i]);
                    segment.put("class", classcode[i]);
                    segment.put("origin", origin[i]);
                    segment.put("destination", destination[i]);
                    segment.put("departdate", departdate[i]);
                    segment.put("departtime", departtime[i]);
                    segment.put("arrivedate", arrivedate[i]);
                    segment.put("arrivetime", arrivetime[i]);
                    segment.put("Num", "0");
                    segment.put("Seq", i);

                    jsonSegment.put(segment);
                }

                // The contact becomes a one-element contacts array, even when key "0" is absent.
                jsonContact.put(infoPassenger.get("0"));
                jsonPassenger = new JSONArray();
                // Key "0" is the contact; passengers are keys 1..size-1
                for (int i = 1; i < infoPassenger.size(); i++)
                {
                    jsonPassenger.put(infoPassenger.get(String.valueOf(i)));
                }

                // The loading dialog is opened just before sending and closed in both onResponse
                // and onErrorResponse. A JSONException after this point would leave it open.
                loading.showLoading("Silahkan tunggu...");
                JSONObject objRequest = new JSONObject();
                objRequest.put("id", "270002");
                objRequest.put("confirm", "2");
                objRequest.put("username", customSharedPreferences.getPreferences("username"));
                objRequest.put("password", customSharedPreferences.getPreferences("password"));
                // The counts are sent as the raw preference strings, not the parsed integers.
                objRequest.put("dewasa", customSharedPreferences.getPreferences("pesawat_dewasa"));
                objRequest.put("anak", customSharedPreferences.getPreferences("pesawat_anak"));
                objRequest.put("bayi", customSharedPreferences.getPreferences("pesawat_bayi"));
                objRequest.put("segments", jsonSegment);
                objRequest.put("contacts", jsonContact);
                objRequest.put("passengers", jsonPassenger);
                objRequest.put("markup_fee", customSharedPreferences.getPreferences("markup_fee"));

                // Kirim Request
                RequestHelper requestHelper = RequestHelper.init(activities_pesawat_step_4.this, activities_home.ServerURL);
                // This activity is both the success and the error listener, so the reply arrives
                // in onResponse or onErrorResponse.
                requestHelper.sendRequest(objRequest, activities_pesawat_step_4.this, activities_pesawat_step_4.this);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
    /**
     * Splits the row tag into the row index and the label and opens the passenger dialog for that
     * row.
     */
    private void lPassenger(String Info)
    {
        String[] data = Info.split("\\#");
        passenger.show(Integer.valueOf(data[0]), data[1]);
    }
    /**
     * Info holds, in order: row index, title, id number, first name, last name, birth date, mobile
     * phone, email and a type value. The JSON is stored under the row-index string, and that row's
     * label is replaced with "title. first last" with a success icon. The changed label is what
     * btnLanjut's check counts as filled. The "type" key is always "1", and the ninth value is
     * stored separately as "type_".
     */
    public void setPassenger(String... Info)
    {
        Integer Num = Integer.valueOf(Info[0]);

        JSONObject objPenumpang = new JSONObject();
        try
        {
            objPenumpang.put("type", "1");
            objPenumpang.put("title", Info[1]);
            objPenumpang.put("idnumber", Info[2]);
            objPenumpang.put("firstname", Info[3]);
            objPenumpang.put("lastname", Info[4]);
            objPenumpang.put("birthdate", Info[5]);
            objPenumpang.put("mobilephone", Info[6]);
            objPenumpang.put("email", Info[7]);
            objPenumpang.put("type_", Info[8]);
            // Uses Info[0] unparsed as the key, so a padded value such as "01" would not match the
            // "1" key that btnLanjut reads.
            infoPassenger.put(Info[0], objPenumpang);

            // Set Data
            TextView tvName = (TextView) linearPassenger.getChildAt(Num).findViewById(R.id.tvName);
            ImageView ivStatus = (ImageView) linearPassenger.getChildAt(Num).findViewById(R.id.ivStatus);
            tvName.setText(Info[1] + ". " + Info[3] + " " + Info[4]);
            ivStatus.setImageResource(getResources().getIdentifier("message_success", "drawable", getPackageName()));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }


    }

    /**
     * Copies the contact (key "0") into the first traveller slot (key "1") and relabels row 1 to
     * match. The same JSONObject is stored under both keys, and nothing happens until a contact
     * has been entered.
     */
    private void btnCopy()
    {
        if (infoPassenger.get("0") != null)
        {
            try
            {
                JSONObject objPenumpang = infoPassenger.get("0");

                TextView tvName = (TextView) linearPassenger.getChildAt(1).findViewById(R.id.tvName);
                ImageView ivStatus = (ImageView) linearPassenger.getChildAt(1).findViewById(R.id.ivStatus);
                tvName.setText(objPenumpang.getString("title") + ". " + objPenumpang.getString("firstname") + " " + objPenumpang.getString("lastname"));
                ivStatus.setImageResource(getResources().getIdentifier("message_success", "drawable", getPackageName()));

                // The map entry is updated only after the row's TextView and icon have been set,
                // so a JSONException from a missing field leaves the key unchanged.
                infoPassenger.put("1", objPenumpang);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Status "0" shows the server's "info" text, or "msg" if "info" is null. Status "1" moves on
     * to step 5 with the theme extras and the raw response as Data. Other statuses only close the
     * loading dialog.
     */
    @Override
    public void onResponse(Object response)
    {
        loading.hideLoading();
        try
        {
            JSONObject objResult = new JSONObject(response.toString());
            switch (objResult.getString("status"))
            {
                case "0":
                    if (!objResult.isNull("info"))
                    {
                        // Receive response with "info"
                        message.showMessage("message_alert", toolbarTitle.getText().toString(), objResult.getString("info"), "", "OK", "center", drawable[0], drawable[1]);
                    } else
                    {
                        // Receive response with "msg"
                        message.showMessage("message_alert", toolbarTitle.getText().toString(), objResult.getString("msg"), "", "OK", "center", drawable[0], drawable[1]);
                    }
                    break;
                case "1" :
                    Intent page_pesawat_step_5 = new Intent(activities_pesawat_step_4.this, activities_pesawat_step_5.class);
                    page_pesawat_step_5.putExtra("ColorDefault", ColorDefault);
                    page_pesawat_step_5.putExtra("ColorPressed", ColorPressed);
                    page_pesawat_step_5.putExtra("Color3D", Color3D);
                    page_pesawat_step_5.putExtra("ColorTextHint", ColorTextHint);
                    page_pesawat_step_5.putExtra("ColorText", ColorText);
                    page_pesawat_step_5.putExtra("BackgroundUrl", BackgroundUrl);
                    page_pesawat_step_5.putExtra("BackgroundType", BackgroundType);
                    // The whole response string is forwarded so step 5 can parse the booking
                    // result itself.
                    page_pesawat_step_5.putExtra("Data", response.toString());
                    startActivity(page_pesawat_step_5);
                    break;
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        // A network or server failure closes the loading dialog and shows a fixed connection-error
        // message. The entered passenger data stays in infoPassenger, so the user can try again.
        loading.hideLoading();
        message.showMessage("message_alert", toolbarTitle.getText().toString(), "Terjadi Kesalahan Ketika Menerima Data Dari Server, Cek Koneksi/Paket Data Anda dan Silahkan Coba Lagi", "", "OK", "center", drawable[0], drawable[1]);
    }

    @Override
    public void onBackPressed()
    {
        // Finishing here rather than calling super lets the custom home transition animation play.
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
