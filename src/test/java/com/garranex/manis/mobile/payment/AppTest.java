package com.garranex.manis.mobile.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;
import com.garranex.manis.mobile.payment.volley.MySingleton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the stand-in server on the manifest's port, fresh before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;
    private static Runnable stopServer;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        // A test with another Robolectric configuration runs in another sandbox, which holds its
        // own copy of this class and so of the server: the one that holds the port is stopped.
        Object running = System.getProperties().get("stub.server.stop");
        // The property holds the stop action of whichever sandbox started the running server; if
        // it is not this copy's, this copy's server is not the one holding the port.
        if (server == null || running != stopServer) {
            // Stops the other sandbox's server first, since both would bind the same port.
            if (running != null) ((Runnable) running).run();
            server = StubServer.start(StubServer.DEFAULT_PORT);
            stopServer = server::stop;
            System.getProperties().put("stub.server.stop", stopServer);
        } else server.reset();
        app = RuntimeEnvironment.getApplication();
        // A fresh image loader, as in a new app process: one whose delivery a finished test cut
        // off holds back every image after it.
        Field singleton = MySingleton.class.getDeclaredField("instance");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Steps the main looper until done holds, while Volley talks to the server. The clock moves
     * too, since Volley's ImageLoader hands a loaded image over with a delayed post.
     */
    protected static void waitFor(BooleanSupplier done) {
        // Gives up after 30 seconds so a reply that never arrives fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // idleFor also moves the clock 20 ms, which lets delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return;
            try {
                // Real time for Volley's network threads, which the looper does not drive.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("gave up waiting");
    }

    /** Stops the server, as a lost connection; the next test starts a fresh one. */
    protected static void stopServer() {
        server.stop();
        // With server null and the property gone, the next startServer starts a fresh server on
        // the port.
        server = null;
        System.getProperties().remove("stub.server.stop");
    }

    protected static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.store().base() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The "\A" delimiter reads the whole stream as one token; an empty body throws instead
            // of giving an empty object.
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The preferences the launcher and login leave for this user (menu cached, device id made). */
    protected CustomSharedPreferences signedIn(String username) throws Exception {
        JSONObject user = server.store().user(username);
        CustomSharedPreferences prefs = new CustomSharedPreferences(app, "menu");
        // The device id is the app's prefix string followed by a fixed suffix, the same for every
        // test.
        prefs.setPreferences("imei", app.getString(R.string.prefixImei) + "1234ABC5678DEF9012GHI");
        // The menu is fetched from the server itself, so the grid is built from what the server
        // currently serves.
        prefs.setPreferences("menu", post("/menu", new JSONObject().put("service", "menu")).toString());
        prefs.setPreferences("serverUrl", server.store().base() + "/server");
        prefs.setPreferences("username", username);
        prefs.setPreferences("password", user.getString("password"));
        prefs.setPreferences("NameUser", user.getString("name"));
        // The balance goes under both "saldo" and "Balance"; both keys are filled so either reader
        // finds it.
        prefs.setPreferences("saldo", String.valueOf(user.getLong("balance")));
        prefs.setPreferences("Balance", String.valueOf(user.getLong("balance")));
        return prefs;
    }

    /** The home screen of a signed-in user, its menu grid built. */
    protected activities_home home(String username) throws Exception {
        signedIn(username);
        activities_home home = Robolectric.buildActivity(activities_home.class).setup().get();
        // The grid adapter is set only once the menu is in, so its presence marks the grid as
        // built.
        waitFor(() -> activities_home.gridViewHF.getAdapter() != null);
        return home;
    }

    /** The text of the latest dialog's message (message_alert and Message). */
    protected static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog counts as none, so a stale message never matches.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(R.id.tvMessage);
        return message == null ? null : message.getText().toString();
    }

    protected static long balance(String username) {
        return server.store().user(username).optLong("balance");
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue; a second call gives the one after
        // it, or null.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Taps the grid item with this title, as a finger on its tile. */
    protected static void tapGrid(String title) throws Exception {
        ListAdapter grid = activities_home.gridViewHF.getOriginalAdapter();
        for (int i = 0; i < grid.getCount(); i++) {
            View tile = grid.getView(i, null, activities_home.gridViewHF).findViewById(R.id.content);
            // Each tile's tag is its menu JSON item, and the title is matched exactly.
            if (((JSONObject) tile.getTag()).getString("title").equals(title)) {
                tile.performClick();
                return;
            }
        }
        throw new AssertionError("no grid item " + title);
    }

    /** Taps the toolbar's hamburger; the drawer slides in as the screen is drawn. */
    protected static void openDrawer() {
        for (int i = 0; i < activities_home.toolbar.getChildCount(); i++) {
            // Clicks every ImageButton in the toolbar, not only the first.
            if (activities_home.toolbar.getChildAt(i) instanceof ImageButton) activities_home.toolbar.getChildAt(i).performClick();
        }
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // Twenty 50 ms steps give the drawer one second of clock, and drawing each frame moves its
        // slide forward.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activities_home.drawerLayout.getRootView().draw(canvas);
        }
    }

    /** Taps the sidebar item with this title. */
    protected static void tapSidebar(String title) {
        ListAdapter sidebar = activities_home.lvSidebar.getAdapter();
        for (int i = 0; i < sidebar.getCount(); i++) {
            TextView name = sidebar.getView(i, null, activities_home.lvSidebar).findViewById(R.id.name);
            if (name.getText().toString().equals(title)) {
                name.performClick();
                return;
            }
        }
        throw new AssertionError("no sidebar item " + title);
    }

    /** Taps the home grid item with this title; the screen it starts. */
    protected static <T extends Activity> T tap(activities_home home, String title, Class<T> type) throws Exception {
        tapGrid(title);
        return next(home, type);
    }

    /** Waits for the list dialog a reply opens (helpers_list) and picks the row with this label. */
    protected static void pick(String label) {
        waitFor(() -> list() != null);
        ListView list = list();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(label)) {
                // No row view is passed; only the position and id reach the click listener.
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    protected static ListView list() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog.findViewById(R.id.list) : null;
    }

    /** Waits for the alert whose text starts so, and returns its text. */
    protected static String alert(String start) {
        waitFor(() -> alertText() != null && alertText().startsWith(start));
        return alertText();
    }

    /** Taps the right-hand button (OK, BAYAR, CETAK) of the alert showing. */
    protected static void tapPositive() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Every text under view, each followed by "|". */
    protected static String texts(View view) {
        // GONE and INVISIBLE subtrees both add nothing.
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder out = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        return out.toString();
    }

    /** The rows of a list, each row's texts. */
    protected static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // No adapter yet gives "" instead of throwing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) out.append(texts(list.getAdapter().getView(i, null, list)));
        return out.toString();
    }

    protected static void has(String text, String part) {
        assertTrue(text, text.contains(part));
    }
}
