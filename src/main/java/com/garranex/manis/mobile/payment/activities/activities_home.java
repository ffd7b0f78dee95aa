/*
 * Builds the home screen of the payment app from a menu configuration that is cached as JSON in
 * shared preferences. onCreate runs four steps in order: objectDeclaration parses the cached
 * config into static JSON arrays and fills the toolbar, balance and sidebar; objectStylish applies
 * colors and a background image and then adds the ads and news header and the menu grid;
 * objectAction wires the listeners; intentReceiver handles notification extras. The refresh button
 * sends a menu request and then a balance request through the same Volley listener, and the static
 * request field tells onResponse which reply it is handling. Static load* methods let other code
 * replace the grid with a different menu group.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.Ads;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_home;
import com.garranex.manis.mobile.payment.adapter.adapter_listener;
import com.garranex.manis.mobile.payment.adapter.adapter_sidebar;
import com.garranex.manis.mobile.payment.information.AppVersion;
import com.garranex.manis.mobile.payment.message.message_alert;
import com.garranex.manis.mobile.payment.others.Database;
import com.garranex.manis.mobile.payment.others.Loading;
import com.garranex.manis.mobile.payment.volley.MySingleton;
import com.garranex.manis.mobile.payment.volley.RequestHelper;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the refresh and deposit buttons, and as the Volley success
 * and error listener for both refresh requests.
 */
public class activities_home extends activities_master implements View.OnClickListener, Response.Listener, Response.ErrorListener {

    /**
     * Filled from shared preferences and the cached server config in objectDeclaration, so they
     * keep the values of the last time this screen was created until a refresh restarts it.
     */
    public static String Balance, ServerURL, NameUser, Va, Created, Username, Password;
    public static String Tag = activities_home.class.getSimpleName();
    /**
     * Each array holds one menu group from the cached config. They are static so that the static
     * load* methods can rebuild the grid from any of them without an activity instance.
     */
    public static JSONArray Ads, MainMenu, MenuActive, Informasi, Multifinance, Pasca, internetPasca, Tv, SaldoOkesip, asuransi, Umroh, TMoney, UangDigital, Sidebar, Mlm;

    public static AppCompatActivity appCompatActivity;
    public static Loading loading;
    public static LinearLayout linearInfo;
    /**
     * Holds the sidebar entries as JSONObjects for the sidebar adapter. buildSidebar recreates it
     * on each build, and its first entry supplies the default toolbar title.
     */
    public static List<JSONObject> SidebarForAdapter;
    /**
     * Index of the next ad page the rotation timer shows. It is static, so it keeps its value when
     * the activity is recreated.
     */
    public static int currentPage = 0;
    public static message_alert messageAlert;
    public static List<String> btName = new ArrayList<>();
    public static List<String> btAddress = new ArrayList<>();
    public String information;
    /**
     * Tells onResponse which request the reply belongs to: 0 is the menu refresh and 1 is the
     * balance check. It must be set before each request is sent, because both requests share this
     * activity as their listener.
     */
    public static int request;
    /**
     * Runs every rotating header task on its own background thread. It is cancelled in onDestroy,
     * so no task posts updates to views that are gone.
     */
    private final Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_home);

        // The order matters: objectStylish and objectAction use the views and config that
        // objectDeclaration loads, and objectStylish ends by building the grid through addAdds.
        objectDeclaration();
        objectStylish();
        objectAction();
        intentReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the badge reflects messages that were read on
        // other screens.
        unreadNotification();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer before the activity is torn down, which stops the posts that rotate
        // the ads and news.
        timer.cancel();
        super.onDestroy();
    }

    private void intentReceiver() {
        Bundle notifikasi = new Bundle();
        final Intent intent = getIntent();
        // An intent opened from a notification carries its payload as extras. A normal launch has
        // none, so nothing happens in that case.
        if (intent.getExtras() != null) {

            for (String key : intent.getExtras().keySet()) {
                Log.d(tag, "intent_ : " + key);
                // Each extra is copied as a string. getStringExtra yields null for extras that are
                // not strings, so those keys end up with null values.
                notifikasi.putString(key, intent.getStringExtra(key));

            }
            // Clears the extras after copying them, so a later read of the same intent does not
            // handle the notification a second time.
            getIntent().replaceExtras(new Bundle());
            dataNotif = notifikasi;
            notificationController();

        }
    }

    /**
     * Counts the unread rows in the messages table and draws the count as a badge on the first
     * toolbar menu item, or puts back the plain icon when there are none. It is static, so it
     * relies on the static context and toolbar that this screen sets up.
     */
    private static void unreadNotification() {
        Database notification = new Database(context);
        SQLiteDatabase sqLiteDatabase = notification.getReadableDatabase();
        // Only rows whose read_ column is "no" are counted. readNotification flips a row to "yes".
        Cursor cursor = sqLiteDatabase.rawQuery("select * from messages where read_=?", new String[]{"no"});
        int numUnread = cursor.getCount();
        cursor.close();
        notification.close();
        if (numUnread > 0) {
            Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.notification);
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // Copies the icon as a mutable bitmap, because a Canvas can only draw on a mutable
            // bitmap and the drawable's own bitmap must stay unchanged.
            Bitmap bitmap1 = bitmap.copy(bitmap.getConfig(), true);
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();

            Canvas canvas = new Canvas(bitmap1);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLACK);
            // height - (height - 20) is always 20, so the badge center sits 20 px in from the top
            // right corner. For a 96 px wide icon that is (76, 20): a black circle of radius 20
            // with a red circle of radius 17 inside it, which leaves a 3 px black ring.
            canvas.drawCircle(width - 20, height - (height - 20), 20, paint);
            paint.setColor(Color.RED);
            canvas.drawCircle(width - 20, height - (height - 20), 17, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(17);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setFakeBoldText(true);
            // The baseline sits at y 25 and the text is 17 px with centered alignment, so the
            // count lands roughly in the middle of the red circle.
            canvas.drawText(String.valueOf(numUnread), width - 20, 25, paint);

            Drawable dr = new BitmapDrawable(context.getResources(), bitmap1);
            // Clears and re-inflates the menu so that item 0 is the notification item before its
            // icon is replaced. Without this, repeated calls would work on a menu whose state is
            // unknown.
            toolbar.getMenu().clear();
            toolbar.inflateMenu(R.menu.home);
            toolbar.getMenu().getItem(0).setIcon(dr);
        } else {
            // When the count is zero, the plain icon is put back only if the menu has already been
            // inflated, which avoids reading item 0 of an empty menu.
            if (toolbar.getMenu().size() != 0) {
                toolbar.getMenu().getItem(0).setIcon(R.mipmap.notification);
            }
        }

    }

    /**
     * Marks one message as read by its id and then redraws the badge, so the count drops right
     * away.
     */
    public static void readNotification(String id) {
        Database notification = new Database(context);
        SQLiteDatabase sqLiteDatabase = notification.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("read_", "yes");
        sqLiteDatabase.update("messages", contentValues, "id=?", new String[]{id});
        unreadNotification();
    }

    /**
     * Binds the views, parses the cached "menu" preference into the static arrays and user fields,
     * and sets up the toolbar and sidebar. A JSONException at any step skips all of the setup that
     * follows it.
     */
    private void objectDeclaration() {
        // Subscribes this install to a messaging topic named after the app's package name, so the
        // server can push to every install of the same build.
        FirebaseMessaging.getInstance().subscribeToTopic(getPackageName());
        appCompatActivity = activities_home.this;
        messageAlert = new message_alert(activities_home.this);
        loading = new Loading(activities_home.this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        frameBackground = (FrameLayout) findViewById(R.id.frameBackground);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        llBalance = (LinearLayout) findViewById(R.id.llBalance);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        btnDeposit = (Button) findViewById(R.id.btnDeposit);
        linearInfo = (LinearLayout) findViewById(R.id.linearInfo);
        gridViewHF = (GridViewWithHeaderAndFooter) findViewById(R.id.gridViewHF);
        tvCreated = (TextView) findViewById(R.id.tvCreated);
        frameProfile = (FrameLayout) findViewById(R.id.frameProfile);
        ivRefresh = (Button) findViewById(R.id.ivRefresh);
        nivSidebar = (NetworkImageView) findViewById(R.id.nivSidebar);
        tvVASidebar = (TextView) findViewById(R.id.tvVASidebar);
        tvBalanceSidebar = (TextView) findViewById(R.id.tvBalanceSidebar);
        tvNameSidebar = (TextView) findViewById(R.id.tvNameSidebar);
        lvSidebar = (ListView) findViewById(R.id.lvSidebar);

        try {
            // The cached "menu" preference is a JSON object whose "server" field is itself a JSON
            // string, so it is parsed a second time into initServer.
            JSONObject initData = new JSONObject(customSharedPreferences.getPreferences("menu"));
            JSONObject initServer = new JSONObject(initData.getString("server"));

            // The value "system" means "use the theme colors": the hint color then follows
            // ColorDefault and the text color follows ColorPressed.
            if (ColorTextHint.equals("system")) {
                ColorTextHint = ColorDefault;
                ColorText = ColorPressed;
            }

            if (IconCard.equals("system")) IconCard = ColorDefault;
            // The news list is optional. If it is absent, Informasi stays as it was, and the
            // header code checks it for null before use.
            if (customSharedPreferences.getPreferences("berita") != null) {
                Informasi = new JSONArray(customSharedPreferences.getPreferences("berita"));
            }

            Username = customSharedPreferences.getPreferences("username");
            Password = customSharedPreferences.getPreferences("password");
            NameUser = customSharedPreferences.getPreferences("NameUser");
            Balance = customSharedPreferences.getPreferences("saldo");
            Va = customSharedPreferences.getPreferences("va");
            ServerURL = initServer.getString("serverUrl");
            Created = initServer.getString("created");
            customSharedPreferences.setPreferences("kelurahanUrl", initServer.getString("kelurahanUrl"));
            customSharedPreferences.setPreferences("developer", initServer.getString("developer"));
            MenuActive = initData.getJSONArray("menu");
            // MenuActive and MainMenu are parsed from the same "menu" key, but as separate
            // JSONArray objects.
            MainMenu = initData.getJSONArray("menu");
            Sidebar = initData.getJSONArray("sidebar");
            Multifinance = initData.getJSONArray("multifinance");
            Pasca = initData.getJSONArray("pasca");
            internetPasca = initData.getJSONArray("internet_pasca");
            Tv = initData.getJSONArray("tv");
            SaldoOkesip = initData.getJSONArray("saldo_okesip");
            asuransi = initData.getJSONArray("asuransi");
            Ads = initData.getJSONArray("ads");
            Umroh = initData.getJSONArray("umroh");
            Mlm = initData.getJSONArray("mlm");
            TMoney = initData.getJSONArray("t_money");
            UangDigital = initData.getJSONArray("uang_digital");

            // Prepares the two button drawables that every message dialog on this screen receives
            // as its positive and negative backgrounds.
            drawables[0] = customDrawable.ButtonDrawable(null, 50, Color3D, ColorPressed, ColorDefault);
            drawables[1] = customDrawable.ButtonDrawable(null, 50, Color3D, ColorPressed, ColorDefault);

            // A missing virtual account hides its sidebar line. The text is still set below, but
            // it is not shown.
            if (Va == null) {
                tvVASidebar.setVisibility(View.GONE);
            }

            // The sidebar has to be built before the title logic below, which reads
            // SidebarForAdapter.
            buildIconSidebar(initServer);
            buildSidebar();
            toolbar.setTitle("Menu");
            toolbar.inflateMenu(R.menu.home);
            toolbar.setTitleTextColor(Color.TRANSPARENT);
            toolbar.setNavigationIcon(R.mipmap.hamburger);
            toolbar.setContentInsetStartWithNavigation(0);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!drawerLayout.isDrawerOpen(Gravity.LEFT)) drawerLayout.openDrawer(Gravity.LEFT);
                }
            });

            toolbarTitle.setText(getString(R.string.app_name));
            // The title falls back from the app name to the first sidebar entry's title.
            if (SidebarForAdapter.size() > 0) toolbarTitle.setText(SidebarForAdapter.get(0).getString("title"));
            // Certain build variants, told apart by their package name, replace that title with
            // the first line of the user's name or with a fixed label.
            if (getPackageName().equals("com.garranex.manis.mobile.payment.ok.sip") || getPackageName().equals("com.garranex.manis.mobile.payment.laskar.muda")) {
                toolbarTitle.setText(NameUser.split("\n")[0]);
            }
            if (getPackageName().equals("com.garranex.manis.mobile.payment.gtn")) {
                toolbarTitle.setText("Akun");
            }
            // Builds whose package name contains the given substring hide the deposit button.
            if (getPackageName().contains("auto.refill")) {
                btnDeposit.setVisibility(View.GONE);
            }
            toolbarTitle.setGravity(Gravity.LEFT);

            tvVASidebar.setText("Va : " + Va);
            // Balance is stored without thousands separators (onResponse strips the commas), so it
            // parses as a double before numberFormat formats it for display.
            tvBalanceSidebar.setText("Rp. " + numberFormat.format(Double.valueOf(Balance)));
            tvNameSidebar.setText(NameUser);

            tvBalance.setText("Rp. " + numberFormat.format(Double.valueOf(Balance)));
            tvCreated.setText(Created);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Picks the sidebar logo. One build variant always uses the launcher icon. Otherwise an
     * external URL wins over an internal drawable name, and "-" marks a field as empty.
     */
    private void buildIconSidebar(JSONObject objectInit) {
        if (getPackageName().equals("com.garranex.manis.mobile.payment.ok.sip")) {
            nivSidebar.setDefaultImageResId(R.mipmap.ic_launcher);
        } else {
            try {
                // With both fields set to "-", no image is assigned and the view keeps its layout
                // default.
                if (!objectInit.getString("logoInternal").equals("-") || !objectInit.getString("logoEksternal").equals("-")) {
                    if (!objectInit.getString("logoEksternal").equals("-")) {
                        nivSidebar.setImageUrl(objectInit.getString("logoEksternal"), MySingleton.getInstance(this).getImageLoader());
                    } else {
                        // Looks up the drawable by its resource name. getIdentifier returns 0 when
                        // no drawable has that name, so an unknown name is skipped.
                        int idIcon = getResources().getIdentifier(objectInit.getString("logoInternal"), "drawable", getPackageName());
                        if (idIcon != 0)
                            nivSidebar.setDefaultImageResId(idIcon);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies each sidebar JSON entry into a list for the adapter. A malformed entry aborts the
     * loop, and the adapter is then not set.
     */
    private void buildSidebar() {
        SidebarForAdapter = new ArrayList<>();
        JSONObject itemFragment;
        try {
            for (int i = 0; i < Sidebar.length(); i++) {
                itemFragment = Sidebar.getJSONObject(i);
                SidebarForAdapter.add(itemFragment);
            }

            lvSidebar.setAdapter(new adapter_sidebar(activities_home.this, SidebarForAdapter));
            lvSidebar.setDivider(null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the theme colors and typeface. It also decides how the header and grid get built:
     * every background path ends in addAdds, either directly or after applyBackground.
     */
    private void objectStylish() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
            llBalance.setElevation(5);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
        }

        llBalance.setBackgroundColor(Color.parseColor(ColorDefault));

        // A background URL of "-" means no background image, so the header and grid are built
        // right away.
        if (!BackgroundURL.equals("-")) {
            if (bitmapCache.getBitmap(BackgroundURL) == null) {
                MySingleton.getInstance(activities_home.this).getImageLoader().get(BackgroundURL, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader can call onResponse first with a null bitmap when
                        // the image is not ready yet. This check waits for the call that carries
                        // the real image, then caches it so applyBackground can read it.
                        if (response.getBitmap() != null) {
                            bitmapCache.addBitmap(BackgroundURL, response.getBitmap());
                            applyBackground();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        addAdds();
                    }
                });
            } else {
                applyBackground();
            }
        } else {
            addAdds();
        }

        toolbarTitle.setTypeface(typeface, Typeface.BOLD);
        tvBalance.setTypeface(typeface);
        btnDeposit.setTypeface(typeface);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            frameProfile.setBackground(new ColorDrawable(Color.parseColor(ColorDefault)));
            tvCreated.setBackground(customDrawable.FooterDrawable(ColorDefault));
        } else {
            frameProfile.setBackgroundDrawable(new ColorDrawable(Color.parseColor(ColorDefault)));
            tvCreated.setBackgroundDrawable(customDrawable.FooterDrawable(ColorDefault));
        }

    }

    /**
     * Reads the cached background bitmap, which must already be in bitmapCache under
     * BackgroundURL. A "pattern" type tiles it; any other type crops it to the screen.
     */
    private void applyBackground() {
        BitmapDrawable background = null;
        if (!BackgroundType.equals("pattern")) {
            // The crop is taken from the top left corner and never exceeds either the screen or
            // the image. For example, a 1080x1920 screen with a 1200x1600 image gives a 1080x1600
            // crop, so createBitmap never reads outside the source.
            int displayWidth = Math.min(getResources().getDisplayMetrics().widthPixels, bitmapCache.getBitmap(BackgroundURL).getWidth());
            int displayHeight = Math.min(getResources().getDisplayMetrics().heightPixels, bitmapCache.getBitmap(BackgroundURL).getHeight());
            Bitmap newBimage = Bitmap.createBitmap(bitmapCache.getBitmap(BackgroundURL), 0, 0, displayWidth, displayHeight);
            background = new BitmapDrawable(getResources(), newBimage);
        } else {
            // Pattern backgrounds keep the full bitmap and repeat it on both axes to fill the
            // frame.
            background = new BitmapDrawable(getResources(), bitmapCache.getBitmap(BackgroundURL));
            background.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        }

        // Below API 16 the background is not applied, but the header and grid are still built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            frameBackground.setBackground(background);
        }

        // Continues the same chain as the other paths, so the grid always appears after the
        // background step.
        addAdds();
    }

    private void objectAction() {

        // The toolbar menu has two actions: open the notification list, or connect to a Bluetooth
        // printer.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.notification:
                        Database notification = new Database(context);
                        SQLiteDatabase sqLiteDatabase = notification.getReadableDatabase();
                        // Counts all messages, read or not. The list opens whenever any message
                        // exists, while the badge counts only unread ones.
                        Cursor cursor = sqLiteDatabase.rawQuery("select * from messages", null);
                        int numNotifications = cursor.getCount();
                        cursor.close();
                        notification.close();
                        if (numNotifications > 0) {
                            Intent intent = new Intent(context, activities_notifikasi.class);
                            intent.putExtra("input", "notification");
                            intent.putExtra("title", "Notifikasi");
                            intent.putExtra("systemMenu", "notification");
                            intent.putExtra("description", "");
                            intent.putExtra("descriptionUpdate", "");
                            startActivity(intent);
                            overridePendingTransition(R.anim.all_in, R.anim.all_out);
                        } else {
                            Toast toast = Toast.makeText(getApplicationContext(), "Tidak ada notifikasi", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                        break;
                    case R.id.printer:
                        // An existing printer connection makes the printer screen unnecessary, so
                        // only a toast is shown.
                        if (activities_printer.bluetoothSerial != null && activities_printer.bluetoothSerial.isConnected()) {
                            Toast toast = Toast.makeText(getApplicationContext(), "Anda sedang terhubung", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // Opens the printer screen with NO_HISTORY and finishes this screen.
                            // Both screens therefore leave the back stack.
                            if (bluetoothSerial.isEnabled()) {
                                Intent intent = new Intent(activities_home.this, activities_printer.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                startActivity(intent);
                                finish();
                                overridePendingTransition(R.anim.all_in, R.anim.all_out);
                            } else {
                                // When Bluetooth is off it is only switched on here. The user has
                                // to tap the printer action again to continue.
                                bluetoothSerial.enable();
                            }

                        }
                        break;
                }
                return true;
            }
        });

        ivRefresh.setOnClickListener(this);
        btnDeposit.setOnClickListener(this);

        tvCreated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + Created));
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View view) {
        // Routes the shared click listener by view id. Other views that use this listener do
        // nothing.
        switch (view.getId()) {
            case R.id.btnDeposit:
                btnDeposit();
                break;
            case R.id.ivRefresh:
                ivRefresh();
                break;
        }
    }

    /**
     * Starts the two-step refresh: it asks for a new menu config and sets request to 0, so
     * onResponse stores the reply and then calls checkSaldo.
     */
    private void ivRefresh() {
        loading.showLoading("Tunggu...");
        JSONObject jsonVersion = new JSONObject();
        try {
            jsonVersion.put("service", "menu");
            new AppVersion(getApplicationContext(), jsonVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = null;
        try {
            // The URL of the menu service comes from the "menu" meta-data entry in the app's
            // manifest.
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            bundle = app.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Must be set before sending, so that onResponse handles this reply as the menu config.
        request = 0;
        requestVolley.sendRequest(bundle.getString("menu"), jsonVersion, this, this);
    }

    /**
     * Opens the deposit screen with the labels of a sidebar entry whose systemMenu is "deposit".
     * When there is no such entry, it falls back to fixed default labels.
     */
    private void btnDeposit() {
        JSONObject itemFragment;
        boolean depositFound = false;
        try {
            for (int i = 0; i < Sidebar.length(); i++) {
                itemFragment = Sidebar.getJSONObject(i);
                // The loop does not stop at the first match, so every matching entry starts its
                // own deposit activity.
                if (itemFragment.getString("systemMenu").equals("deposit")) {
                    Intent intent = new Intent(activities_home.this, activities_deposit.class);
                    intent.putExtra("input", itemFragment.getString("input"));
                    intent.putExtra("title", itemFragment.getString("title"));
                    intent.putExtra("systemMenu", itemFragment.getString("systemMenu"));
                    intent.putExtra("description", itemFragment.getString("description"));
                    intent.putExtra("descriptionUpdate", itemFragment.getString("descriptionUpdate"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.all_in, R.anim.all_out);
                    depositFound = true;
                }
            }

            // Runs only when the sidebar has no deposit entry, which keeps the button working for
            // configs that lack one.
            if (!depositFound) {
                Intent intent = new Intent(activities_home.this, activities_deposit.class);
                intent.putExtra("input", "deposit");
                intent.putExtra("title", "DEPOSIT");
                intent.putExtra("systemMenu", "deposit");
                intent.putExtra("description", "");
                intent.putExtra("descriptionUpdate", "");
                startActivity(intent);
                overridePendingTransition(R.anim.all_in, R.anim.all_out);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the ads array into a list of strings for the pager adapter. An entry that fails to
     * read is left out, which makes the list shorter than the array.
     */
    private List<String> getAds() {
        List<String> listAds = new ArrayList<>();
        for (int i = 0; i < Ads.length(); i++) {
            try {
                listAds.add(Ads.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return listAds;
    }

    /**
     * Adds the rotating header above the menu grid and then loads the menu. With ads present, the
     * header is an ads pager with an optional news strip; with no ads, it is the news strip alone
     * or nothing at all.
     */
    private void addAdds() {
        // The Timer runs on its own thread, so each tick is posted through this Handler to the
        // thread that created it, where the views can be changed.
        final Handler handler = new Handler();
        if (Ads.length() > 0) {
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
            // The ads layout is inflated without a parent, because it is added later as a grid
            // header view.
            View adds = inflater.inflate(R.layout.helpers_ads, null);
            final ViewPager vpAds = (ViewPager) adds.findViewById(R.id.vpAds);
            final LinearLayout linearInformation = (LinearLayout) adds.findViewById(R.id.linearInformation);
            vpAds.setAdapter(new Ads(getApplicationContext(), getAds(), bitmapCache));
            View view = inflater.inflate(R.layout.helpers_information, null);
            LinearLayout linearInfo = (LinearLayout) view.findViewById(R.id.linearInfo);
            final TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
            linearInfo.setBackgroundColor(Color.parseColor(Color3D));

            // The news strip is added only when news exists, but the same Runnable still checks
            // Informasi on each tick.
            if (Informasi != null && Informasi.length() > 0) {
                linearInformation.addView(view);
            }

            // The header must be added before loadMenu sets the grid adapter.
            gridViewHF.addHeaderView(adds);

            final Runnable Update = new Runnable() {
                public void run() {
                    if (Informasi != null && Informasi.length() > 0) {
                        // The next news index is read from the TextView's tag. When it equals the
                        // news count it wraps to 0. For example, with 3 items a tag of 3 shows
                        // item 0 and stores 1, and a tag of 1 shows item 1 and stores 2.
                        int num = Integer.valueOf(tvInfo.getTag().toString());
                        try {
                            if (num == Informasi.length()) num = 0;
                            tvInfo.setText(Informasi.getString(num));
                            tvInfo.setTag(num + 1);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Wraps the page index once it reaches the ad count. With 4 ads the pages
                    // cycle 0, 1, 2, 3 and then back to 0.
                    if (currentPage == getAds().size()) {
                        currentPage = 0;
                    }
                    // The post-increment shows currentPage and then advances it. On the first tick
                    // the pager stays on page 0, and the first visible page change comes on the
                    // second tick.
                    vpAds.setCurrentItem(currentPage++, true);
                }
            };

            // First run after 5 s, then every 10 s. With the post-increment above, the first ad
            // change appears about 15 s after the header is built.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 5000, 10000);

        } else {
            // With no ads, the news strip alone becomes the header and rotates on the same
            // schedule.
            if (Informasi != null && Informasi.length() > 0) {
                View view = getLayoutInflater().inflate(R.layout.helpers_information, null);
                LinearLayout linearInfo = (LinearLayout) view.findViewById(R.id.linearInfo);
                final TextView tvInfo = (TextView) view.findViewById(R.id.tvInfo);
                linearInfo.setBackgroundColor(Color.parseColor(Color3D));

                gridViewHF.addHeaderView(view);

                final Runnable Update = new Runnable() {
                    public void run() {
                        if (Informasi != null && Informasi.length() > 0) {
                            int num = Integer.valueOf(tvInfo.getTag().toString());
                            try {
                                if (num == Informasi.length()) num = 0;
                                tvInfo.setText(Informasi.getString(num));
                                tvInfo.setTag(num + 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };

                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(Update);
                    }
                }, 5000, 10000);
            }
        }
        // Always builds the main menu grid, whichever header branch ran.
        loadMenu();
    }

    /**
     * Rotates the news text inside the static linearInfo. It takes the second child as the
     * TextView and keeps the next index in the layout's tag, with the same wrap rule as addAdds.
     */
    private void loadInformasi() {
        if (Informasi != null && Informasi.length() > 0) {
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    TextView tvInfo = (TextView) linearInfo.getChildAt(1);
                    // The tag must hold an integer as a string, otherwise Integer.valueOf throws
                    // on the timer's posted run.
                    int num = Integer.valueOf(linearInfo.getTag().toString());
                    try {

                        if (num == Informasi.length()) num = 0;
                        tvInfo.setText(Informasi.getString(num));
                        linearInfo.setTag(num + 1);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };

            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 5000, 10000);
        }

    }

    /**
     * Shows the main menu: it copies MenuActive into a list and puts a new adapter on the grid.
     * Any header views already added stay in place.
     */
    public static void loadMenu() {
        List<JSONObject> listMenu = new ArrayList<>();
        JSONObject itemMenu;

        for (int i = 0; i < MenuActive.length(); i++) {

            try {
                itemMenu = MenuActive.getJSONObject(i);
                listMenu.add(itemMenu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A missing layout style falls back to "Box". The fallback is stored in the shared field,
        // so later loads see it too.
        if (LayoutMenu == null) LayoutMenu = "Box";
        gridViewHF.setAdapter(new adapter_activities_home(context, listMenu, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /*MLM*/
    public static void loadMlm() {
        // Shows the MLM menu group. Unlike the other load methods, it gives the adapter a
        // listener, so tapped items reach ALControllers here.
        List<JSONObject> listMenu = new ArrayList<>();
        JSONObject itemMenu;

        for (int i = 0; i < Mlm.length(); i++) {

            try {
                itemMenu = Mlm.getJSONObject(i);
                listMenu.add(itemMenu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) LayoutMenu = "Box";
        // The listener gets the tapped item's JSON object. If its "id" is missing, the
        // JSONException is only logged.
        gridViewHF.setAdapter(new adapter_activities_home(context, listMenu, IconCard, ColorDefault, LayoutMenu, customDrawable, new adapter_listener() {
            @Override
            public void result(Object result) {
                try {
                    ALControllers((JSONObject) result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Routes MLM items by id. Only "20005" opens a dialog; any other id does nothing.
     */
    private static void ALControllers(JSONObject data) throws JSONException {
        String id = data.getString("id");
        switch (id) {
            case "20005":
                mlm_upgrade_bebospay(data);
                break;
        }
    }

    /**
     * Shows an upgrade dialog with one radio option per "|"-separated part of the item's "info",
     * plus a PIN field, and sends the choice to ServerURL. The reply is shown in a Snackbar, and
     * errors appear in the shared message dialog.
     */
    private static void mlm_upgrade_bebospay(JSONObject data) throws JSONException {
        AlertDialog.Builder builder = new AlertDialog.Builder(appCompatActivity);
        final View header = LayoutInflater.from(context).inflate(R.layout.helpers_mlm_upgrade_bebospay, null, false);
        FrameLayout frameHeader = (FrameLayout) header.findViewById(R.id.frameHeader);
        TextView tvTitle = (TextView) header.findViewById(R.id.tvTitle);
        ImageView ivClose = (ImageView) header.findViewById(R.id.ivClose);
        RadioGroup rgUpgrade = (RadioGroup) header.findViewById(R.id.rgUpgrade);
        EditText etPin = (EditText) header.findViewById(R.id.etPin);
        RadioButton radioButton;
        TextView tvUpgrade = (TextView) header.findViewById(R.id.tvUpgrade);
        frameHeader.setBackgroundColor(Color.parseColor(ColorDefault));
        tvTitle.setTypeface(typeface);
        etPin.setTypeface(typeface);
        tvTitle.setTextColor(Color.WHITE);
        ivClose.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        // The pipe is escaped because split takes a regex. For example, "gold|silver" gives two
        // options; an info with no pipe gives a single option.
        String[] radioName = data.getString("info").split("\\|");
        RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.MATCH_PARENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        radioParams.bottomMargin = 1;
        for (int i = 0; i < radioName.length; i++) {
            radioButton = new RadioButton(context);
            radioButton.setLayoutParams(radioParams);
            radioButton.setBackgroundColor(Color.WHITE);
            radioButton.setTypeface(typeface);
            radioButton.setTextColor(Color.parseColor("#303030"));
            radioButton.setText(radioName[i].toUpperCase());
            // The label is shown in upper case, while the lower-case form is kept in the tag and
            // is what gets sent as "jenis".
            radioButton.setTag(radioName[i].toLowerCase());
            radioButton.setPadding(0, dpToPixel(16), 0, dpToPixel(16));
            rgUpgrade.addView(radioButton);
        }

        builder.setView(header);
        AlertDialog alertDialog = builder.create();
        // A transparent window background lets the rounded header layout set the look of the
        // dialog.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        tvUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is checked before the PIN, so with both missing the user is first asked
                // to choose a type.
                int selectedId = rgUpgrade.getCheckedRadioButtonId();
                if (selectedId == -1) {
                    Toast.makeText(context, "Jenis upgrade belum dipilih", Toast.LENGTH_SHORT).show();
                } else {
                    // Only an empty PIN is rejected here. Its format is left to the server.
                    if (etPin.getText().toString().isEmpty()) {
                        Toast.makeText(context, "Masukan pin terlebih dahulu", Toast.LENGTH_SHORT).show();
                    } else {
                        try {
                            // Finds the checked button by id so that its lower-case tag can be
                            // sent.
                            RadioButton rb = (RadioButton) rgUpgrade.findViewById(selectedId);
                            JSONObject param = new JSONObject();
                            param.put("id", "20005");
                            param.put("confirm", "2");
                            param.put("pin", etPin.getText().toString());
                            param.put("jenis", rb.getTag().toString());
                            // Sends the selection with id "20005", confirm "2", the PIN and the
                            // chosen type to the server set in ServerURL.
                            RequestHelper.init(context, ServerURL).sendRequest(param, new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    try {
                                        alertDialog.dismiss();
                                        JSONObject object = new JSONObject(response.toString());
                                        // The server's "info" text stays in an indefinite Snackbar
                                        // on the home background until the user taps OK.
                                        Snackbar snackbar = Snackbar.make(activities_master.frameBackground, object.getString("info"), Snackbar.LENGTH_INDEFINITE);
                                        snackbar.setAction("OK", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                snackbar.dismiss();
                                            }
                                        });
                                        snackbar.show();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    alertDialog.dismiss();
                                    // Uses the shared message dialog with the button drawables
                                    // prepared in objectDeclaration, and shows the Volley error
                                    // message as the body.
                                    messageAlert.showMessage("message_alert", "Terjadi Kesalahan", error.getMessage(), "", "OK", "center", drawables[0], drawables[1]);
                                    messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            messageAlert.alertDialog.dismiss();
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    /*End MLM*/

    public static void loadMultifinance() {
        // Shows the multifinance group with the same copy-and-swap as loadMenu. Each load method
        // below does the same with its own static array, so they differ only in their source.
        List<JSONObject> listMenu = new ArrayList<>();
        JSONObject itemMenu;

        for (int i = 0; i < Multifinance.length(); i++) {

            try {
                itemMenu = Multifinance.getJSONObject(i);
                listMenu.add(itemMenu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Applies the same "Box" fallback as loadMenu, so each group can be the first one shown.
        if (LayoutMenu == null) LayoutMenu = "Box";
        gridViewHF.setAdapter(new adapter_activities_home(context, listMenu, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    public static void loadPasca() {
        List<JSONObject> listMenu = new ArrayList<>();
        JSONObject itemMenu;

        for (int i = 0; i < Pasca.length(); i++) {

            try {
                itemMenu = Pasca.getJSONObject(i);
                listMenu.add(itemMenu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) LayoutMenu = "Box";
        gridViewHF.setAdapter(new adapter_activities_home(context, listMenu, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    public static void loadInternetPasca() {
        List<JSONObject> listMenu = new ArrayList<>();
        JSONObject itemMenu;

        for (int i = 0; i < internetPasca.length(); i++) {

            try {
                itemMenu = internetPasca.getJSONObject(i);
                listMenu.add(itemMenu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) LayoutMenu = "Box";
        gridViewHF.setAdapter(new adapter_activities_home(context, listMenu, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    public static void loadTV() {
        List<JSONObject> listMenu = new ArrayList<>();
        JSONObject itemMenu;

        for (int i = 0; i < Tv.length(); i++) {

            try {
                itemMenu = Tv.getJSONObject(i);
                listMenu.add(itemMenu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) LayoutMenu = "Box";
        gridViewHF.setAdapter(new adapter_activities_home(context, listMenu, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    public static void loadSaldoOkeSip() {
        List<JSONObject> listMenu = new ArrayList<>();
        JSONObject itemMenu;

        for (int i = 0; i < SaldoOkesip.length(); i++) {

            try {
                itemMenu = SaldoOkesip.getJSONObject(i);
                listMenu.add(itemMenu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) LayoutMenu = "Box";
        gridViewHF.setAdapter(new adapter_activities_home(context, listMenu, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    public static void loadAsuransi() {
        List<JSONObject> listMenu = new ArrayList<>();
        JSONObject itemMenu;

        for (int i = 0; i < asuransi.length(); i++) {

            try {
                itemMenu = asuransi.getJSONObject(i);
                listMenu.add(itemMenu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) LayoutMenu = "Box";
        gridViewHF.setAdapter(new adapter_activities_home(context, listMenu, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    public static void loadUmroh() {
        List<JSONObject> listMenu = new ArrayList<>();
        JSONObject itemMenu;

        for (int i = 0; i < Umroh.length(); i++) {

            try {
                itemMenu = Umroh.getJSONObject(i);
                listMenu.add(itemMenu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) LayoutMenu = "Box";
        gridViewHF.setAdapter(new adapter_activities_home(context, listMenu, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    public static void loadTMoney() {
        List<JSONObject> listMenu = new ArrayList<>();
        JSONObject itemMenu;

        for (int i = 0; i < TMoney.length(); i++) {

            try {
                itemMenu = TMoney.getJSONObject(i);
                listMenu.add(itemMenu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) LayoutMenu = "Box";
        gridViewHF.setAdapter(new adapter_activities_home(context, listMenu, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    public static void loadUangDigital() {
        List<JSONObject> listMenu = new ArrayList<>();
        JSONObject itemMenu;

        for (int i = 0; i < UangDigital.length(); i++) {

            try {
                itemMenu = UangDigital.getJSONObject(i);
                listMenu.add(itemMenu);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (LayoutMenu == null) LayoutMenu = "Box";
        gridViewHF.setAdapter(new adapter_activities_home(context, listMenu, IconCard, ColorDefault, LayoutMenu, customDrawable));
    }

    /**
     * Second step of the refresh: it sets request to 1 and posts id "10001" with the stored
     * credentials and token to ServerURL. The user fields in the reply are then saved to
     * preferences.
     */
    private void checkSaldo() {
        // Set before sending, because the menu reply that led here has already been handled while
        // request was 0.
        request = 1;
        loading.showLoading("Tunggu...");
        JSONObject jsonRequest = new JSONObject();
        try {
            jsonRequest.put("id", "10001");
            jsonRequest.put("username", Username);
            jsonRequest.put("password", Password);
            jsonRequest.put("token", customSharedPreferences.getPreferences("token"));
            RequestHelper.init(activities_home.this, ServerURL).sendRequest(jsonRequest,this,this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles both refresh replies, using the static request value to choose the case. The loading
     * dialog is hidden first, because checkSaldo shows it again for the second step.
     */
    @Override
    public void onResponse(Object response) {
        loading.hideLoading();
        Log.d(activities_home.Tag,response.toString());
        try {
            switch (request) {
                case 0:
                    JSONObject jsonObject = new JSONObject(response.toString());
                    // Saves the whole reply as the new "menu" config. It takes effect when the
                    // activity is recreated after the balance step.
                    customSharedPreferences.setPreferences("menu", jsonObject.toString());
                    checkSaldo();
                    break;
                case 1:
                    JSONObject jsonResponse = new JSONObject(response.toString());
                    if (jsonResponse.getString("status").equals("1")) {
                        customSharedPreferences.setPreferences("NameUser", jsonResponse.getString("name"));
                        // Commas are stripped so that the stored balance parses with
                        // Double.valueOf in objectDeclaration. For example, "1,250,000" is stored
                        // as "1250000".
                        customSharedPreferences.setPreferences("saldo", jsonResponse.getString("saldo").replace(",", ""));
                        // A JSON null clears the stored value, so objectDeclaration hides the
                        // virtual account line and skips the news list.
                        if (!jsonResponse.isNull("va")) {
                            customSharedPreferences.setPreferences("va", jsonResponse.getString("va"));
                        } else {
                            customSharedPreferences.setPreferences("va", null);
                        }

                        if (!jsonResponse.isNull("berita")) {
                            customSharedPreferences.setPreferences("berita", jsonResponse.getString("berita"));
                        } else {
                            customSharedPreferences.setPreferences("berita", null);
                        }

                        // Restarts this screen so that onCreate reads the new menu, name, balance,
                        // virtual account and news from preferences.
                        Intent intent = new Intent(activities_home.this, activities_home.class);
                        startActivity(intent);
                        finish();
                    } else {
                        String error;
                        // The error text comes from "info" when present, else from "msg".
                        if (jsonResponse.isNull("info")) {
                            error = jsonResponse.getString("msg");
                        } else {
                            error = jsonResponse.getString("info");
                        }

                        messageAlert.showMessage("message_alert", toolbarTitle.getText().toString(), error, "", "OK", "center", drawables[0], drawables[1]);
                        // Even after an error, OK restarts the screen, which puts the menu saved
                        // in the first step into effect.
                        messageAlert.positive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageAlert.alertDialog.dismiss();
                                Intent intent = new Intent(activities_home.this, activities_home.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Only hides the loading dialog, for both refresh steps. The request value stays as it was
        // and nothing is saved.
        loading.hideLoading();
    }
    
}
