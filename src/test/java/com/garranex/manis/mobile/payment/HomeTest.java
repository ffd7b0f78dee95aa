package com.garranex.manis.mobile.payment;

import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /** Taps the grid item with this title, as a finger on its tile. */
    static void tapGrid(String title) throws Exception {
        ListAdapter grid = activities_home.gridViewHF.getOriginalAdapter();
        for (int i = 0; i < grid.getCount(); i++) {
            android.view.View tile = grid.getView(i, null, activities_home.gridViewHF).findViewById(R.id.content);
            if (((JSONObject) tile.getTag()).getString("title").equals(title)) {
                tile.performClick();
                return;
            }
        }
        throw new AssertionError("no grid item " + title);
    }

    /** Taps the toolbar's hamburger. */
    static void openDrawer() {
        for (int i = 0; i < activities_home.toolbar.getChildCount(); i++) {
            if (activities_home.toolbar.getChildAt(i) instanceof ImageButton) activities_home.toolbar.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the drawer and taps the sidebar item with this title. */
    static void tapSidebar(String title) {
        openDrawer();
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

    private static int gridSize() {
        return activities_home.gridViewHF.getOriginalAdapter().getCount();
    }

    @Test
    public void categoryBackGridAndSidebarOpenTheirScreens() throws Exception {
        activities_home home = home("agen1");
        int main = gridSize();
        tapGrid("Pascabayar");
        assertEquals(2, gridSize());
        tapGrid("Kembali");
        assertEquals(main, gridSize());

        tapGrid("Pulsa");
        Intent pulsa = shadowOf(home).getNextStartedActivity();
        assertEquals(activities_pulsa.class.getName(), pulsa.getComponent().getClassName());
        assertEquals("reguler", pulsa.getStringExtra("input"));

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
        server.store().user("agen1").put("balance", 750000);
        home.findViewById(R.id.ivRefresh).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(home.isFinishing());
        next(home, activities_home.class);
        assertEquals("Rp. 750,000", activities_home.tvBalance.getText().toString());
        assertEquals("Rp. 750,000", activities_home.tvBalanceSidebar.getText().toString());
    }

    @Test
    public void notificationsButtonWithNoneSaysSo() throws Exception {
        home("agen1");
        activities_home.toolbar.getMenu().performIdentifierAction(R.id.notification, 0);
        assertEquals("Tidak ada notifikasi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void footerOpensTheDevelopersSite() throws Exception {
        activities_home home = home("agen1");
        activities_home.tvCreated.performClick();
        Intent site = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://127.0.0.1:" + server.port() + "/tentang", site.getDataString());
    }

    @Test
    public void adsAndNewsTickerRun() throws Exception {
        CustomSharedPreferences prefs = signedIn("agen1");
        prefs.setPreferences("berita", server.store().data.getJSONObject("menuReply").getString("berita"));
        activities_home home = home("agen1");
        ViewPager ads = home.findViewById(R.id.vpAds);
        assertEquals(3, ads.getAdapter().getCount());
        TextView ticker = home.findViewById(R.id.tvInfo);
        waitFor(() -> ticker.getText().length() > 0);
        assertEquals("Layanan buka 24 jam setiap hari", ticker.getText().toString());
    }

    @Test
    public void linkItemsOpenTheServersUrlOrTheirOwn() throws Exception {
        activities_home home = home("agen1");
        tapGrid("Syarat & Ketentuan");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(server.store().base() + "/halaman/syarat-ketentuan", shadowOf(home).getNextStartedActivity().getDataString());
        tapGrid("Promo");
        assertEquals(server.store().base() + "/halaman/promo", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void updateCheckOffersTheNewVersion() throws Exception {
        activities_home home = home("agen1");
        tapGrid("Cek Pembaruan");
        waitFor(() -> alertText() != null);
        assertEquals("Aplikasi anda sudah versi terbaru", alertText());
    }

    @Test
    public void complaintNeedsTextThenGetsATicket() throws Exception {
        activities_home home = home("agen1");
        tapGrid("Komplain");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Tuliskan dahulu pesan anda", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.etComplain)).setText("Saldo belum masuk");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.store().data.optJSONArray("messages").length() == 1);
        assertEquals("Saldo belum masuk", server.store().data.getJSONArray("messages").getJSONObject(0).getString("message"));
    }

    @Test
    public void logOutForgetsTheUser() throws Exception {
        activities_home home = home("agen1");
        tapGrid("Keluar");
        assertEquals(activities_login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertNull(new CustomSharedPreferences(app, "menu").getPreferences("username"));
    }
}
