/*
 * Robolectric tests of the home screen for a signed-in agen1. They cover the category grid and its
 * back item, sidebar entries, balance refresh, notifications, footer link, ads pager and news
 * ticker, the grid under several theme backgrounds, ticker timer teardown, link items, update
 * check, complaint dialog and logout. Several tests read static fields of activities_home, such as
 * gridViewHF, drawerLayout, toolbar and tvBalance. Server state is set through server.store() or
 * AccountHandlers before the action that reads it.
 */
package com.garranex.manis.mobile.payment;

import android.content.Intent;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.garranex.manis.mobile.payment.activities.activities_deposit;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_pulsa;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;

import stub.server.AccountHandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Reads the count of the original adapter behind the static gridViewHF, so the result reflects
     * whichever grid that field holds at the time.
     */
    private static int gridSize() {
        return activities_home.gridViewHF.getOriginalAdapter().getCount();
    }

    @Test
    public void categoryBackGridAndSidebarOpenTheirScreens() throws Exception {
        activities_home home = home("agen1");
        // The main grid's size is kept so that tapping Kembali can be checked against it.
        // Pascabayar switches the grid to 2 items.
        int main = gridSize();
        tapGrid("Pascabayar");
        assertEquals(2, gridSize());
        tapGrid("Kembali");
        assertEquals(main, gridSize());

        tapGrid("Pulsa");
        // getNextStartedActivity removes the start it returns, so the Deposit check below sees
        // only the start made by the sidebar.
        Intent pulsa = shadowOf(home).getNextStartedActivity();
        assertEquals(activities_pulsa.class.getName(), pulsa.getComponent().getClassName());
        assertEquals("reguler", pulsa.getStringExtra("input"));

        // The drawer must be open before the sidebar is tapped. The tap is then checked through
        // the Deposit intent and its title extra.
        openDrawer();
        assertTrue(activities_home.drawerLayout.isDrawerOpen(Gravity.LEFT));
        tapSidebar("Deposit");
        Intent deposit = shadowOf(home).getNextStartedActivity();
        assertEquals(activities_deposit.class.getName(), deposit.getComponent().getClassName());
        assertEquals("Deposit", deposit.getStringExtra("title"));
    }

    @Test
    public void refreshShowsTheBalanceTheServerChanged() throws Exception {
        activities_home home = home("agen1");
        // The stored balance is changed after home was built, so the new value can only appear
        // through the refresh.
        server.store().user("agen1").put("balance", 750000);
        home.findViewById(R.id.ivRefresh).performClick();
        // Refresh does not update in place: home finishes and a new activities_home is started, so
        // the test waits for that start.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(home.isFinishing());
        next(home, activities_home.class);
        // The balance 750000 is shown as Rp. 750,000, with the prefix and comma grouping, on both
        // the main and the sidebar balance views.
        assertEquals("Rp. 750,000", activities_home.tvBalance.getText().toString());
        assertEquals("Rp. 750,000", activities_home.tvBalanceSidebar.getText().toString());
    }

    @Test
    public void notificationsButtonWithNoneSaysSo() throws Exception {
        home("agen1");
        // The menu item is triggered by its id through the static toolbar's menu. With no
        // notifications stored, the only result checked is the toast.
        activities_home.toolbar.getMenu().performIdentifierAction(R.id.notification, 0);
        assertEquals("Tidak ada notifikasi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void footerOpensTheDevelopersSite() throws Exception {
        activities_home home = home("agen1");
        activities_home.tvCreated.performClick();
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The footer opens the server's /tentang page with ACTION_VIEW, built from the loopback
        // address and the stub server's port.
        assertEquals("http://127.0.0.1:" + server.port() + "/tentang", site.getDataString());
    }

    @Test
    public void adsAndNewsTickerRun() throws Exception {
        // The news as login stores it from its reply.
        signedIn("agen1").setPreferences("berita", server.store().data.getJSONObject("menuReply").getString("berita"));
        // berita is stored before home is built, copied from the stub's menuReply, so the ticker
        // has text to show.
        activities_home home = home("agen1");
        ViewPager ads = home.findViewById(R.id.vpAds);
        assertEquals(3, ads.getAdapter().getCount());
        TextView ticker = home.findViewById(R.id.tvInfo);
        // The ticker fills its text after start, so the test polls until the text is not empty
        // before comparing.
        waitFor(() -> ticker.getText().length() > 0);
        assertEquals("Layanan buka 24 jam setiap hari", ticker.getText().toString());
    }

    @Test
    public void gridIsBuiltWithNoFailedOrSmallBackground() throws Exception {
        CustomSharedPreferences prefs = signedIn("agen1");
        // Each pair holds a BackgroundURL value and a BackgroundType. The value - is kept as is,
        // while paths are prefixed with the server base.
        String[][] backgrounds = {{"-", "pattern"}, {"/img/tidak-ada.jpg", "pattern"}, {"/img/latar_kecil.png", "fullscreen"}};
        for (String[] background : backgrounds) {
            // The menu is read again on every pass and written back whole with only the theme
            // fields changed. A fresh home is then built from it.
            JSONObject menu = new JSONObject(prefs.getPreferences("menu"));
            String url = background[0].equals("-") ? "-" : server.store().base() + background[0];
            menu.getJSONObject("theme").put("BackgroundURL", url).put("BackgroundType", background[1]);
            prefs.setPreferences("menu", menu.toString());
            Robolectric.buildActivity(activities_home.class).setup();
            // A pass ends once the static grid has an adapter. There is no other assertion, so
            // only an exception while building with that background fails the test.
            waitFor(() -> activities_home.gridViewHF.getAdapter() != null);
        }
    }

    @Test
    public void tickerTimerStopsWithTheScreen() throws Exception {
        // Threads alive before the test are left out of the check, so only timers started during
        // this test count.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        signedIn("agen1");
        ActivityController<activities_home> home = Robolectric.buildActivity(activities_home.class).setup();
        waitFor(() -> activities_home.gridViewHF.getAdapter() != null);
        home.pause().stop().destroy();
        // The 200 ms pause gives a cancelled Timer thread time to end after destroy.
        Thread.sleep(200);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads Timer-N by default, so a new thread with that
            // prefix is a timer that outlived the screen. The thread's name is used as the failure
            // message.
            assertTrue(thread.getName(), before.contains(thread) || !thread.getName().startsWith("Timer-"));
        }
    }

    @Test
    public void linkItemsOpenTheServersUrlOrTheirOwn() throws Exception {
        activities_home home = home("agen1");
        tapGrid("Syarat & Ketentuan");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // Syarat & Ketentuan opens a page under the server's /halaman path. The test waits for the
        // first start and reads the second, from Promo, at once.
        assertEquals(server.store().base() + "/halaman/syarat-ketentuan", shadowOf(home).getNextStartedActivity().getDataString());
        tapGrid("Promo");
        assertEquals(server.store().base() + "/halaman/promo", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateCheckOffersTheNewVersion() throws Exception {
        activities_home home = home("agen1");
        // versionCode is static and shared across tests, so finally resets it even if the wait
        // fails. The dialog text is read after the reset because the dialog is already showing.
        AccountHandlers.versionCode = "2";
        try {
            tapGrid("Cek Pembaruan");
            waitFor(() -> alertText() != null);
        } finally {
            AccountHandlers.versionCode = null;
        }
        assertEquals("Versi baru (2) tersedia. Perbarui sekarang?", alertText());
        // tvPositive in the update dialog opens the server's /halaman/unduh page.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        assertEquals(server.store().base() + "/halaman/unduh", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void complaintNeedsTextThenGetsATicket() throws Exception {
        activities_home home = home("agen1");
        tapGrid("Komplain");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first send has an empty etComplain and expects the toast. The second, with text,
        // ends in a snackbar, of which only the prefix before the ticket number is compared.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Tuliskan dahulu pesan anda", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etComplain)).setText("Saldo belum masuk");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> home.findViewById(R.id.snackbar_text) != null);
        String reply = ((TextView) home.findViewById(R.id.snackbar_text)).getText().toString();
        assertTrue(reply, reply.startsWith("Terima kasih, komplain anda telah kami terima. No. tiket: "));
        // The stored message, the first entry in messages, shows that the complaint reached the
        // stub server.
        assertEquals("Saldo belum masuk", server.store().data.getJSONArray("messages").getJSONObject(0).getString("message"));
    }

    @Test
    public void logOutForgetsTheUser() throws Exception {
        activities_home home = home("agen1");
        tapGrid("Keluar");
        assertEquals(activities_login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        // Logout must also clear username from the menu preferences, which then reads back as
        // null.
        assertNull(new CustomSharedPreferences(app, "menu").getPreferences("username"));
    }
}
