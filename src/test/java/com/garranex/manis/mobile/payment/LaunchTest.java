/*
 * Robolectric tests of the splash screen activities_cek and of activities_update. With nothing
 * stored, the splash keeps an imei and the server menu, then opens login. With stored credentials
 * and READ_PHONE_STATE granted, it logs straight into home, and if that login fails it shows why
 * before opening login. A newer server version sends the user through the update screen first.
 * launch builds the splash and waits for its first started activity, and the static
 * AccountHandlers.versionCode is cleared after every test.
 */
package com.garranex.manis.mobile.payment;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_cek;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_update;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

import stub.server.AccountHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen (menu, auto-login, version gate) and the update screen. */
public class LaunchTest extends AppTest {

    @After
    public void serverVersionBack() {
        // versionCode is static server state, so clearing it keeps one test's version from
        // reaching the next.
        AccountHandlers.versionCode = null;
    }

    private activities_cek launch() {
        activities_cek splash = Robolectric.buildActivity(activities_cek.class).setup().get();
        // The splash does not start its next screen at once, so launch returns only once a start
        // is pending for next to take.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    @Test
    public void splashFetchesMenuAndOpensLogin() throws Exception {
        activities_cek splash = launch();
        CustomSharedPreferences prefs = new CustomSharedPreferences(app, "menu");
        // The saved imei must begin with the app's prefixImei string resource.
        assertTrue(prefs.getPreferences("imei").startsWith(app.getString(R.string.prefixImei)));
        JSONObject menu = new JSONObject(prefs.getPreferences("menu"));
        activities_login login = next(splash, activities_login.class);
        TextView title = login.findViewById(R.id.toolbarTitle);
        // The expected title is the server name from the menu the splash cached, so it is not a
        // fixed value in the test.
        assertEquals(menu.getJSONObject("server").getString("name"), title.getText().toString());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedCredentialsLogInStraightToHome() throws Exception {
        signedIn("agen1");
        // The balance is changed after signedIn, so Rp. 750,000 can only come from the login the
        // splash performs.
        server.store().user("agen1").put("balance", 750000);
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activities_home home = next(launch(), activities_home.class);
        assertEquals("Budi Santoso", ((TextView) home.findViewById(R.id.tvNameSidebar)).getText().toString());
        assertEquals("Rp. 750,000", ((TextView) home.findViewById(R.id.tvBalance)).getText().toString());
        assertEquals("Va : 8808081234567890", ((TextView) home.findViewById(R.id.tvVASidebar)).getText().toString());
    }

    @Test
    public void failedAutoLoginSaysWhyThenOpensLoginAndTheDotsStop() throws Exception {
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        signedIn("agen1");
        // Changing the stored password makes the saved credentials fail when the splash logs in
        // with them.
        server.store().user("agen1").put("password", "sudahdiganti");
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<activities_cek> splash = Robolectric.buildActivity(activities_cek.class).setup();
        // alert is given Username, and its result must equal the whole failure message.
        // tapPositive then dismisses the alert, after which login is started.
        assertEquals("Username atau password salah", alert("Username"));
        tapPositive();
        waitFor(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
        assertNotNull(next(splash.get(), activities_login.class));
        splash.pause().stop().destroy();
        // After destroy, the test waits 1500 ms. After that, no thread started during the test may
        // still have activities_cek on its stack.
        Thread.sleep(1500);
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            assertTrue(before.contains(thread.getKey()) || !Arrays.toString(thread.getValue()).contains("activities_cek"));
        }
    }

    @Test
    public void newerServerVersionShowsUpdateScreenThenLogin() throws Exception {
        AccountHandlers.versionCode = "2";
        activities_cek splash = launch();
        // peek leaves the start pending so next can still take activities_update. Its btnLogin
        // then opens login and finishes the update screen.
        assertEquals(activities_update.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        activities_update update = next(splash, activities_update.class);
        update.findViewById(R.id.btnLogin).performClick();
        assertNotNull(next(update, activities_login.class));
        assertTrue(update.isFinishing());
    }
}
