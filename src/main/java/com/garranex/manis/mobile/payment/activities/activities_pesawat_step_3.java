/*
 * Shows a booking summary before the next step. Route, date, flight number and airline logo come
 * from shared preferences, while the total and the price lines come from the Data intent extra.
 * The theme colours also arrive as extras and are passed unchanged to step 4 when the button is
 * pressed. objectDeclaration binds the views and then calls getInformation, which reads the extras
 * and fills those views. objectStyling then relies on the colours getInformation read, and
 * objectAction adds one inflated row for each detail entry.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.volley.MySingleton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class activities_pesawat_step_3 extends activities_master implements View.OnClickListener
{
    /**
     * Assigned in objectDeclaration to the most recently created instance.
     */
    public static activities_pesawat_step_3 pesawat_step_3;
    private CustomSharedPreferences customSharedPreferences;
    private CustomDrawable customDrawable;
    private NumberFormat numberFormat;

    private Toolbar toolbar;
    private TextView toolbarTitle, tvOriginCode, tvOriginName, tvDestinationCode, tvDestinationName, tvOriginTime, tvFlightNumber, tvPassenger, tvTotal, tvDetail;
    private LinearLayout linearStep, linearDetail;
    private NetworkImageView ivPlane;
    private Button btnLanjut;

    /**
     * Set by getInformation from intent extras. The colour strings feed Color.parseColor and
     * CustomDrawable, and btnLanjut forwards the seven colour and background values to step 4.
     */
    private String ColorDefault, ColorPressed, Color3D, ColorTextHint, ColorText, BackgroundUrl, BackgroundType, Data;
    /**
     * One JSONObject per entry of the Details array; buildDetail turns each one into a row, in the
     * same order.
     */
    private List<JSONObject> listDetail = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activities_pesawat_step_3);
        // objectDeclaration also reads the extras, so the colours exist before objectStyling uses
        // them.
        objectDeclaration();
        objectStyling();
        objectAction();
    }

    /**
     * Any JSONException stops the remaining view updates, so later labels keep their layout text,
     * while entries already added to listDetail stay.
     */
    private void getInformation()
    {
        Intent intent = getIntent();

        ColorDefault = intent.getStringExtra("ColorDefault");    //warna element aktif
        ColorPressed = intent.getStringExtra("ColorPressed");    //warna element press
        Color3D = intent.getStringExtra("Color3D");
        ColorTextHint = intent.getStringExtra("ColorTextHint");  //warna teks hint
        ColorText = intent.getStringExtra("ColorText");          //warna teks utama
        BackgroundUrl = intent.getStringExtra("BackgroundUrl");
        BackgroundType = intent.getStringExtra("BackgroundType");

        try {
            // Data is expected to hold a Details array of objects with Amount and Text, plus a
            // Total value that is read last.
            JSONObject jData = new JSONObject(intent.getStringExtra("Data"));

            JSONArray jDetail = jData.getJSONArray("Details");

            for (int i = 0; i < jDetail.length(); i++)
            {
                listDetail.add(jDetail.getJSONObject(i));
            }

            tvOriginCode.setText(customSharedPreferences.getPreferences("pesawat_asal_kode"));
            tvOriginName.setText(customSharedPreferences.getPreferences("pesawat_asal_text"));
            tvDestinationCode.setText(customSharedPreferences.getPreferences("pesawat_tujuan_kode"));
            tvDestinationName.setText(customSharedPreferences.getPreferences("pesawat_tujuan_text"));
            tvOriginTime.setText(customSharedPreferences.getPreferences("pesawat_tanggal"));

            // The default image is shown while the logo URL loads; the image loader comes from the
            // MySingleton instance.
            ivPlane.setDefaultImageResId(R.mipmap.plane_up);
            ivPlane.setImageUrl(customSharedPreferences.getPreferences("pesawat_image_url"), MySingleton.getInstance(getApplicationContext()).getImageLoader());
            tvFlightNumber.setText(customSharedPreferences.getPreferences("pesawat_nomor"));

            // Integer.valueOf parses each stored count. For example, counts 2, 1 and 0 give "3
            // Penumpang".
            Integer mDewasa = Integer.valueOf(customSharedPreferences.getPreferences("pesawat_dewasa"));
            Integer mAnak = Integer.valueOf(customSharedPreferences.getPreferences("pesawat_anak"));
            Integer mBayi = Integer.valueOf(customSharedPreferences.getPreferences("pesawat_bayi"));

            Integer mPenumpang = (mDewasa + mAnak + mBayi);

            tvPassenger.setText(mPenumpang + " Penumpang");

            // getString coerces a number to text, which is then parsed as a double and grouped by
            // locale. For example, 1500000 shows as "Rp. 1,500,000" under an English locale.
            tvTotal.setText("Total Bayar : Rp. " + numberFormat.format(Double.valueOf(jData.getString("Total"))));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void objectDeclaration()
    {
        pesawat_step_3 = this;

        // Preferences file named "menu"; every pesawat_ key in getInformation is read from it.
        customSharedPreferences = new CustomSharedPreferences(getApplicationContext(), "menu");
        customDrawable = new CustomDrawable();
        // Uses the default-locale number format for both the total and every detail row.
        numberFormat = NumberFormat.getNumberInstance();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);

        linearStep = (LinearLayout) findViewById(R.id.linearStep);

        tvOriginCode = (TextView) findViewById(R.id.tvOriginCode);
        tvOriginName = (TextView) findViewById(R.id.tvOriginName);
        tvDestinationCode = (TextView) findViewById(R.id.tvDestinationCode);
        tvDestinationName = (TextView) findViewById(R.id.tvDestinationName);
        tvOriginTime = (TextView) findViewById(R.id.tvOriginTime);
        ivPlane = (NetworkImageView) findViewById(R.id.ivPlane);
        tvFlightNumber = (TextView) findViewById(R.id.tvFlightNumber);
        tvPassenger = (TextView) findViewById(R.id.tvPassenger);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvDetail = (TextView) findViewById(R.id.tvDetail);
        linearDetail = (LinearLayout) findViewById(R.id.linearDetail);

        btnLanjut = (Button) findViewById(R.id.btnLanjut);

        //style element
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        // Makes the toolbar's own title transparent, so the custom toolbarTitle view carries the
        // text instead.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());

        toolbarTitle.setText("Rincian");

        // Must come after the findViewById calls above, because getInformation writes into those
        // views and the colours it reads are needed by objectStyling.
        getInformation();
    }

    private void objectStyling()
    {
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(0);
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            linearStep.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        }
        else
        {
            linearStep.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
        }

        // The two code labels, the total and the detail header all share the primary colour.
        tvOriginCode.setBackgroundColor(Color.parseColor(ColorDefault));
        tvDestinationCode.setBackgroundColor(Color.parseColor(ColorDefault));
        tvTotal.setBackgroundColor(Color.parseColor(ColorDefault));
        tvDetail.setBackgroundColor(Color.parseColor(ColorDefault));

        // Passed with Color3D, ColorPressed and ColorDefault to CustomDrawable to build the button
        // background.
        int borderRadius = 30;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            btnLanjut.setBackground(customDrawable.ButtonDrawable(btnLanjut, borderRadius, Color3D, ColorPressed, ColorDefault));
        }
        else
        {
            btnLanjut.setBackgroundDrawable(customDrawable.ButtonDrawable(btnLanjut, borderRadius, Color3D, ColorPressed, ColorDefault));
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

        // The activity itself handles the button click through onClick below.
        btnLanjut.setOnClickListener(this);

        // Runs after getInformation has already filled listDetail during objectDeclaration.
        buildDetail();
    }

    @Override
    public void onClick(View v)
    {
        // In this code, btnLanjut is the only view registered with this listener; any other id is
        // ignored.
        switch (v.getId())
        {
            case R.id.btnLanjut:
                btnLanjut();
                break;

            default:
                break;
        }
    }

    /**
     * Starts step 4 with the colour and background extras only. finish is not called, so this
     * screen stays behind it.
     */
    private void btnLanjut()
    {
        Intent intent = new Intent(this, activities_pesawat_step_4.class);
        intent.putExtra("ColorDefault", ColorDefault);
        intent.putExtra("ColorPressed", ColorPressed);
        intent.putExtra("Color3D", Color3D);
        intent.putExtra("ColorTextHint", ColorTextHint);
        intent.putExtra("ColorText", ColorText);
        intent.putExtra("BackgroundUrl", BackgroundUrl);
        intent.putExtra("BackgroundType", BackgroundType);
        startActivity(intent);
    }

    /**
     * Appends one rows_pesawat_step_3 view per detail to linearDetail, in list order. A
     * JSONException on one entry stops the loop and leaves the earlier rows in place.
     */
    private void buildDetail()
    {
        try
        {
            for (int i = 0; i < listDetail.size(); i++)
            {
                // Inflating with a null parent means the row root's layout_ attributes from XML
                // are not applied; addView then uses default parameters.
                View view = getLayoutInflater().inflate(R.layout.rows_pesawat_step_3, null);

                TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
                TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);

                // Amount is formatted like the total. For example, 250000 gives "Rp. 250,000"
                // under an English locale.
                tvPrice.setText("Rp. " + numberFormat.format(Double.valueOf(listDetail.get(i).getString("Amount"))));
                tvDescription.setText(listDetail.get(i).getString("Text"));

                linearDetail.addView(view);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        finish();
        // Called right after finish so that home_in and home_out replace the default closing
        // transition.
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
