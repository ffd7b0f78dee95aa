package com.garranex.manis.mobile.payment.activities;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.bluetooth.BluetoothSerial;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.CustomDrawable;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.BitmapCache;
import com.garranex.manis.mobile.payment.volley.RequestVolley;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the screens. onCreate sets up the shared state the screens use right after
 * super.onCreate; each screen sets its own content view. The home views are kept here as statics,
 * assigned by activities_home.
 */
public class activities_master extends AppCompatActivity {

    /**
     * These statics are shared by every screen. Each screen's onCreate reloads them from the
     * cached menu, so the latest screen's values win.
     */
    public static String ColorDefault, ColorPressed, Color3D, ColorText, ColorTextHint, IconCard, LayoutMenu, BackgroundURL, BackgroundType;
    public static Typeface typeface;
    public static CustomDrawable customDrawable;
    public static CustomSharedPreferences customSharedPreferences;
    /**
     * These are the two button backgrounds passed to every message_alert dialog. Index 0 and 1 are
     * built the same way.
     */
    public static Drawable[] drawables = new Drawable[2];
    public static NumberFormat numberFormat;
    /**
     * This holds the most recently created or resumed screen. dpToPixel reads its display density.
     */
    public static AppCompatActivity context;
    public static message_alert messageAlert;

    public static FrameLayout frameBackground, frameProfile;
    public static Toolbar toolbar;
    public static TextView toolbarTitle, tvBalance, tvBalanceSidebar, tvNameSidebar, tvCreated, tvVASidebar;
    public static DrawerLayout drawerLayout;
    public static GridViewWithHeaderAndFooter gridViewHF;
    public static Button ivRefresh, btnDeposit;
    public static NetworkImageView nivSidebar;
    public static ListView lvSidebar;
    public static LinearLayout llBalance;

    // Printer test page; "|" separates the lines.
    public static String PrintInformation = "--------------------------------|TES PRINTER|--------------------------------|Printer terhubung dan siap|mencetak struk.|--------------------------------|||";

    public RequestVolley requestVolley;
    public Loading loading;
    public BitmapCache bitmapCache;
    public BluetoothSerial bluetoothSerial;
    public String tag;
    public Bundle dataNotif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        messageAlert = new message_alert(this);
        customSharedPreferences = new CustomSharedPreferences(this, "menu");
        customDrawable = new CustomDrawable();
        typeface = Typeface.createFromAsset(getAssets(), "calibri.otf");
        // The grouping follows the device locale; for example, 1500000 shows as "1,500,000" in
        // English or "1.500.000" in Indonesian.
        numberFormat = NumberFormat.getNumberInstance();
        requestVolley = new RequestVolley(this);
        loading = new Loading(this);
        bitmapCache = new BitmapCache();
        bluetoothSerial = new BluetoothSerial(this);
        tag = getClass().getSimpleName();

        // The theme of the cached menu, read as activities_login reads it.
        try {
            // If the cached menu is not valid JSON, the catch keeps the previous statics (null on
            // first run) and the dialog drawables are not rebuilt.
            JSONObject object = new JSONObject(customSharedPreferences.getPreferences("menu"));
            JSONObject theme = new JSONObject(object.getString("theme"));

            // getString throws on any missing key, which skips every assignment after it.
            ColorDefault = theme.getString("ColorDefault");
            ColorPressed = theme.getString("ColorPressed");
            Color3D = theme.getString("Color3D");
            BackgroundURL = theme.getString("BackgroundURL");
            BackgroundType = theme.getString("BackgroundType");
            ColorTextHint = theme.getString("ColorTextHint");
            ColorText = theme.getString("ColorText");
            // "default" = no tint; a missing LayoutMenu stays null and activities_home uses "Box".
            IconCard = theme.optString("IconCard", "default");
            LayoutMenu = theme.optString("LayoutMenu", null);

            // The saved custom colours replace only ColorDefault, ColorPressed and Color3D. They
            // are applied before the "system" check below, so "system" resolves to the custom
            // colours.
            if (customSharedPreferences.getPreferences("customColor") != null) {
                if (customSharedPreferences.getPreferences("customColor").equals("yes")) {
                    ColorDefault = customSharedPreferences.getPreferences("ColorDefault");
                    ColorPressed = customSharedPreferences.getPreferences("ColorPressed");
                    Color3D = customSharedPreferences.getPreferences("Color3D");
                }
            }

            // Every screen parses these as colours, so "system" is resolved here as activities_home does.
            if (ColorTextHint.equals("system")) {
                ColorTextHint = ColorDefault;
                ColorText = ColorPressed;
            }
            if (IconCard.equals("system")) IconCard = ColorDefault;

            // These are built last so the dialogs get the final colours. No view is passed, with a
            // corner value of 50.
            drawables[0] = customDrawable.ButtonDrawable(null, 50, Color3D, ColorPressed, ColorDefault);
            drawables[1] = customDrawable.ButtonDrawable(null, 50, Color3D, ColorPressed, ColorDefault);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from a later screen: context and messageAlert name this live screen again.
        if (context != this) {
            context = this;
            messageAlert = new message_alert(this);
        }
    }

    public static int dpToPixel(int dp) {
        // Adding 0.5 rounds to the nearest pixel; for example, 10 dp at density 2.75 is 27.5 +
        // 0.5, which becomes 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Closes the given screen and returns to the home menu already on the back stack. */
    public void backToMenu(Activity activity) {
        Intent intent = new Intent(activity, activities_home.class);
        // CLEAR_TOP finishes the screens above home, and SINGLE_TOP hands the intent to the
        // existing home instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(R.anim.home_in, R.anim.home_out);
    }

    /**
     * Home opened from a push notification: dataNotif holds the launch extras, named as the
     * columns of table messages. The message is stored unread, for the notifications screen,
     * and shown. Other launch extras (the sidebar's menu item) carry no id and are left alone.
     */
    public void notificationController() {
        // dataNotif must be set before this is called. Without both "id" and "message", nothing is
        // stored or shown.
        if (dataNotif.getString("id") == null || dataNotif.getString("message") == null) return;

        ContentValues contentValues = new ContentValues();
        for (String column : new String[]{"id", "service", "notif_title", "notif_message", "type", "title", "message", "align"}) {
            // A missing extra is stored as null in its column.
            contentValues.put(column, dataNotif.getString(column));
        }
        contentValues.put("read_", "no");
        // The time is the device's local time.
        contentValues.put("time_entry", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        // insert returns -1 instead of throwing when the row is rejected, and the dialog below is
        // still shown.
        new Database(this).getWritableDatabase().insert("messages", null, contentValues);

        // "|" in the message becomes a line break. The empty third text leaves only the OK button.
        messageAlert.showMessage(dataNotif.getString("type"), dataNotif.getString("title"), dataNotif.getString("message").replace("|", "\n"),
                "", "OK", dataNotif.getString("align"), drawables[0], drawables[1]);
        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageAlert.alertDialog.dismiss();
            }
        });
    }
}
