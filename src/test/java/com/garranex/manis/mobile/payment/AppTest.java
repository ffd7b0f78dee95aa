package com.garranex.manis.mobile.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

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
        if (server == null || running != stopServer) {
            if (running != null) ((Runnable) running).run();
            server = StubServer.start(StubServer.DEFAULT_PORT);
            stopServer = server::stop;
            System.getProperties().put("stub.server.stop", stopServer);
        } else server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until done holds, while Volley talks to the server. */
    protected static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("gave up waiting");
    }

    protected static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.store().base() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /** The preferences the launcher and login leave for this user (menu cached, device id made). */
    protected CustomSharedPreferences signedIn(String username) throws Exception {
        JSONObject user = server.store().user(username);
        CustomSharedPreferences prefs = new CustomSharedPreferences(app, "menu");
        prefs.setPreferences("imei", app.getString(R.string.prefixImei) + "1234ABC5678DEF9012GHI");
        prefs.setPreferences("menu", post("/menu", new JSONObject().put("service", "menu")).toString());
        prefs.setPreferences("serverUrl", server.store().base() + "/server");
        prefs.setPreferences("username", username);
        prefs.setPreferences("password", user.getString("password"));
        prefs.setPreferences("NameUser", user.getString("name"));
        prefs.setPreferences("saldo", String.valueOf(user.getLong("balance")));
        prefs.setPreferences("Balance", String.valueOf(user.getLong("balance")));
        return prefs;
    }

    /** The home screen of a signed-in user, its menu grid built. */
    protected activities_home home(String username) throws Exception {
        signedIn(username);
        activities_home home = Robolectric.buildActivity(activities_home.class).setup().get();
        waitFor(() -> activities_home.gridViewHF.getAdapter() != null);
        return home;
    }

    /** The text of the latest dialog's message (message_alert and Message). */
    protected static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(R.id.tvMessage);
        return message == null ? null : message.getText().toString();
    }

    protected static long balance(String username) {
        return server.store().user(username).optLong("balance");
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
