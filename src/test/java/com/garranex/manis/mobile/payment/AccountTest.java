/*
 * Drives the account screens from the home grid and sidebar against the test server that AppTest
 * starts. Each test signs in through home(), opens a screen by its grid or sidebar title, and
 * picks up the started activity with next(). Because Volley replies arrive asynchronously, the
 * tests step the main looper with waitFor before checking the screen. They then check what the
 * screen shows and, through balance(), what the server now holds.
 */
package com.garranex.manis.mobile.payment;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_cek_saldo_linkaja;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_mutasi;
import com.garranex.manis.mobile.payment.activities.activities_pengaturan;
import com.garranex.manis.mobile.payment.activities.activities_transfer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** LinkAja balance, balance transfer, mutation and recap, settings. */
public class AccountTest extends AppTest {

    /**
     * Builds a fresh row view from the adapter, with no recycled view, and reads the text of the
     * view with this id.
     */
    private static String row(ListAdapter list, int position, int id) {
        return ((TextView) list.getView(position, null, null).findViewById(id)).getText().toString();
    }

    @Test
    public void linkAjaBalanceComesBackAsAnImage() throws Exception {
        activities_home home = home("agen1");
        tapGrid("Cek Saldo LinkAja");
        activities_cek_saldo_linkaja screen = next(home, activities_cek_saldo_linkaja.class);
        ImageView result = screen.findViewById(R.id.ivResult);

        // With the number field empty, the screen shows a toast and sends no request.
        screen.findViewById(R.id.btnProcess).performClick();
        assertEquals("Masukan Nomor Handphone", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.etMsisdn)).setText("081234567890");
        screen.findViewById(R.id.btnProcess).performClick();
        // The result is loaded as an image through Volley's ImageLoader, so the test waits until
        // the drawable is set; the 320 checks that the server's bitmap arrived whole.
        waitFor(() -> result.getDrawable() != null);
        assertEquals(320, ((BitmapDrawable) result.getDrawable()).getBitmap().getWidth());

        // ServerURL is a static the screen reads for each request, so pointing it at a closed port
        // makes only the next tap fail.
        activities_home.ServerURL = "http://127.0.0.1:1/server"; // nothing listens there: the network fails
        screen.findViewById(R.id.btnProcess).performClick();
        waitFor(() -> "Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void transferMovesBalanceToTheOtherAgent() throws Exception {
        activities_home home = home("agen1");
        tapGrid("Transfer Saldo");
        activities_transfer screen = next(home, activities_transfer.class);
        EditText tujuan = screen.findViewById(R.id.etTujuan);

        // An empty destination is caught on the field itself before any request goes out.
        screen.findViewById(R.id.btnProses).performClick();
        assertEquals("Masukan nomor/username tujuan", tujuan.getError().toString());

        tujuan.setText("agen2");
        ((EditText) screen.findViewById(R.id.etNominal)).setText("50000");
        ((EditText) screen.findViewById(R.id.etPin)).setText("123456");
        screen.findViewById(R.id.btnProses).performClick();
        // The success dialog appears only after the server reply, hence the wait.
        waitFor(() -> alertText() != null && alertText().startsWith("Transfer saldo berhasil"));
        assertTrue(alertText().contains("Tujuan: Siti Aminah (agen2)"));
        // The 50000 moves on the server: agen1 goes from 500000 to 450000, and agen2 must have
        // started at 250000 to reach 300000.
        assertEquals(450000, balance("agen1"));
        assertEquals(300000, balance("agen2"));
        // Both static balance views on home are refreshed and shown with comma grouping.
        assertEquals("Rp. 450,000", activities_home.tvBalance.getText().toString());
        assertEquals("Rp. 450,000", activities_home.tvBalanceSidebar.getText().toString());
    }

    @Test
    public void mutationAndRecapListTheServersTransactions() throws Exception {
        activities_home home = home("agen1");
        tapGrid("Mutasi");
        activities_mutasi mutasi = next(home, activities_mutasi.class);
        ListView rows = mutasi.findViewById(R.id.listItem);
        // The adapter is set only when the mutation reply arrives.
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("TRX0902", row(rows.getAdapter(), 0, R.id.tvKode));
        assertEquals("081311112222", row(rows.getAdapter(), 0, R.id.tvMsisdn));

        // The recap opens the same activity class as mutations, and its list uses a different row
        // layout with product and amount fields.
        tapSidebar("Rekap Transaksi");
        activities_mutasi rekap = next(home, activities_mutasi.class);
        ListView recap = rekap.findViewById(R.id.listItem);
        waitFor(() -> recap.getAdapter() != null);
        assertEquals(1, recap.getAdapter().getCount());
        assertEquals("Pulsa Reguler 20.000", row(recap.getAdapter(), 0, R.id.tvProductName));
        assertEquals("Rp 20.000", row(recap.getAdapter(), 0, R.id.tvNomSukses));
    }

    @Test
    public void pinSavedInSettingsFillsTheTransferForm() throws Exception {
        activities_home home = home("agen1");
        tapSidebar("Pengaturan");
        activities_pengaturan settings = next(home, activities_pengaturan.class);
        // The theme switch is hidden on this settings screen.
        assertEquals(View.GONE, settings.findViewById(R.id.swTheme).getVisibility());
        ((EditText) settings.findViewById(R.id.etPin)).setText("123456");
        settings.findViewById(R.id.btnSimpan).performClick();
        assertEquals("Pengaturan berhasil disimpan", alertText());

        tapGrid("Transfer Saldo");
        activities_transfer transfer = next(home, activities_transfer.class);
        // The PIN saved in settings pre-fills the transfer form, so it crosses screens through
        // stored preferences.
        assertEquals("123456", ((EditText) transfer.findViewById(R.id.etPin)).getText().toString());
    }
}
