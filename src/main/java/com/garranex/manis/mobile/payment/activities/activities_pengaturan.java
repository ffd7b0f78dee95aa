/*
 * A settings form kept on the device only: it loads the stored PIN and theme into the fields,
 * styles them with the shared theme, and saves them when the button is tapped. btnSimpan writes to
 * the "menu" preferences that activities_master opens for every screen and then confirms with a
 * success alert. Nothing is sent to the server. The visibility of the theme switch decides whether
 * the theme is written at all.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.message.message_alert;

/**
 * Settings kept on the device: the PIN that the transaction forms fill in (pref "pin") and, for
 * the "asw" packages only, the login/splash theme (pref "asw_theme", "yellow" or "green").
 */
public class activities_pengaturan extends activities_master {

    private String title;

    /**
     * Hides the shared messageAlert, so the confirmation alert belongs to this screen.
     */
    private message_alert messageAlert;

    private LinearLayout background;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etPin;
    private Switch swTheme;
    private Button btnSimpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_pengaturan);
        getInformation();
        objectDeclaration();
        objectStylish();
        objectAction();
    }

    private void getInformation() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
    }

    private void objectDeclaration() {
        messageAlert = new message_alert(this);

        background = findViewById(R.id.background);
        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbarTitle);
        etPin = findViewById(R.id.etPin);
        swTheme = findViewById(R.id.swTheme);
        btnSimpan = findViewById(R.id.btnSimpan);

        toolbar.setTitleTextColor(Color.TRANSPARENT);
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbarTitle.setText(title);

        // Reads from the same preferences that btnSimpan writes, so reopening the screen shows the
        // last saved values.
        etPin.setText(customSharedPreferences.getPreferences("pin"));
        // Login and the splash screen read the theme only when the package name holds "asw",
        // so the switch is shown only then. An unset theme counts as yellow there.
        swTheme.setVisibility(getPackageName().contains("asw") ? View.VISIBLE : View.GONE);
        // Calling equals on the literal keeps an unset preference from throwing; it simply leaves
        // the switch unchecked.
        swTheme.setChecked("green".equals(customSharedPreferences.getPreferences("asw_theme")));
    }

    private void objectStylish() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            toolbar.setElevation(5);
        }
        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
            // Each view gets its own drawable built from the shared theme colour strings.
            etPin.setBackground(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnSimpan.setBackground(customDrawable.ButtonDrawable(btnSimpan, 30, Color3D, ColorPressed, ColorDefault));
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
            etPin.setBackgroundDrawable(customDrawable.EditTextDrawable(ColorDefault, "#B2B2B2"));
            btnSimpan.setBackgroundDrawable(customDrawable.ButtonDrawable(btnSimpan, 30, Color3D, ColorPressed, ColorDefault));
        }

        // dpToPixel multiplies by the display density and rounds to nearest: 10 dp at density 1.75
        // gives (int)(17.5 + 0.5) = 18 px.
        etPin.setPadding(dpToPixel(1), dpToPixel(10), dpToPixel(1), dpToPixel(10));
        // ColorTextHint and ColorText already had "system" resolved in activities_master, so
        // parseColor receives real colours.
        etPin.setHintTextColor(Color.parseColor(ColorTextHint));
        etPin.setTextColor(Color.parseColor(ColorText));
        etPin.setTypeface(typeface);
        swTheme.setTextColor(Color.parseColor(ColorText));
        swTheme.setTypeface(typeface);
        btnSimpan.setTypeface(typeface);
    }

    private void objectAction() {
        btnSimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSimpan();
            }
        });
    }

    private void btnSimpan() {
        // The PIN is saved exactly as typed, even empty, and the transfer form then fills in that
        // value.
        customSharedPreferences.setPreferences("pin", etPin.getText().toString());
        // A hidden switch means a package without "asw", and there the stored theme is left
        // untouched.
        if (swTheme.getVisibility() == View.VISIBLE) {
            customSharedPreferences.setPreferences("asw_theme", swTheme.isChecked() ? "green" : "yellow");
        }

        // The alert follows both writes, and OK only dismisses it, so the screen stays open for
        // further changes.
        messageAlert.showMessage("message_success", toolbarTitle.getText().toString(), "Pengaturan berhasil disimpan", "", "OK", "center", drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }
}
