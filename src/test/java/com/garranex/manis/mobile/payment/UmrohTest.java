/*
 * Robolectric tests of the umroh screens, signed in as agen1 against the test server. Browsing
 * goes from the home grid to the Umroh submenu, then to the package list and to one package's
 * detail. The interest test instead fetches one package's data with a direct post to the server
 * and starts the detail screen with that data. The registration screen is built from its own
 * intent with a package code. It is checked through its validation, the server's reply alert, and
 * the balance left after the down payment.
 */
package com.garranex.manis.mobile.payment;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_umroh;
import com.garranex.manis.mobile.payment.activities.activities_umroh_daftar;
import com.garranex.manis.mobile.payment.activities.activities_umroh_detail;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Umroh packages from the home grid, a package's detail with its interest form, and the registration screen nothing starts (activities_umroh_daftar). */
public class UmrohTest extends AppTest {

    @Test
    public void browsesPackagesThenOneDetail() throws Exception {
        activities_home home = home("agen1");
        tapGrid("Umroh");
        tapGrid("Paket Umroh");
        // The test polls until the home screen has started the package screen.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        activities_umroh umroh = next(home, activities_umroh.class);
        LinearLayout packages = umroh.findViewById(R.id.linearUmroh);
        // The list holds three package rows, each contributing its title.
        assertEquals("Umroh Reguler 9 Hari|Umroh Plus Turki 12 Hari|Umroh Ramadhan 15 Hari|", texts(packages));

        // The image in the second row, Umroh Plus Turki 12 Hari, opens that package's detail.
        packages.getChildAt(1).findViewById(R.id.nivPaket).performClick();
        waitFor(() -> shadowOf(umroh).peekNextStartedActivity() != null);
        activities_umroh_detail detail = next(umroh, activities_umroh_detail.class);
        has(texts(detail.findViewById(R.id.background)), "Umroh Plus Turki 12 Hari|12 Hari|: Turkish Airlines (CGK - IST - JED)|");
        // The quad room price is formatted with commas and an "Rp." prefix, unlike the dotted
        // prices on the shop screens.
        assertEquals(": Rp. 39,500,000", ((android.widget.TextView) detail.findViewById(R.id.tvHargaQuad)).getText().toString());
    }

    @Test
    public void registersInterestFromTheDetail() throws Exception {
        home("agen1");
        // Posting id 5471 with result_id UMR09 returns that package as the first item of result.
        // Its title and the whole object become the extras that the detail screen is started with.
        JSONObject reply = post("/server", new JSONObject().put("id", "5471").put("confirm", "1").put("result_id", "UMR09")
                .put("username", "agen1").put("password", "rahasia1"));
        JSONObject data = reply.getJSONArray("result").getJSONObject(0);
        activities_umroh_detail detail = Robolectric.buildActivity(activities_umroh_detail.class,
                new Intent(app, activities_umroh_detail.class).putExtra("title", data.getString("title")).putExtra("data", data.toString())).setup().get();
        detail.findViewById(R.id.btnDaftar).performClick();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // Submitting the empty form sets an error on the name field, and the same dialog is then
        // filled in and submitted again.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Silahkan isi nama lengkap anda", ((EditText) form.findViewById(R.id.etName)).getError().toString());

        ((EditText) form.findViewById(R.id.etName)).setText("Ahmad Fauzi");
        ((EditText) form.findViewById(R.id.etPhone)).setText("081299998888");
        ((EditText) form.findViewById(R.id.etEmail)).setText("ahmad@contoh.id");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        has(alert("Terima kasih Ahmad Fauzi"), "Petugas kami akan menghubungi 081299998888.");
        // The server keeps the interest with the email and the package code UMR09.
        JSONObject interest = server.store().data.getJSONArray("umrohInterests").getJSONObject(0);
        assertEquals("ahmad@contoh.id UMR09", interest.getString("email") + " " + interest.getString("paket"));
    }

    @Test
    public void registrationScreenStartedByItsIntentPaysTheDownPayment() throws Exception {
        // Only the effects of home() are needed here; the screen it returns is not used.
        home("agen1");
        activities_umroh_daftar screen = Robolectric.buildActivity(activities_umroh_daftar.class,
                new Intent(app, activities_umroh_daftar.class).putExtra("title", "Daftar Umroh").putExtra("kode", "UMR09")).setup().get();
        screen.findViewById(R.id.btnDaftar).performClick();
        // An empty name is the first check to fail.
        assertEquals("Nama tidak boleh kosong", ((EditText) screen.findViewById(R.id.etNama)).getError().toString());

        type(screen, R.id.etNama, "Ahmad Fauzi");
        type(screen, R.id.etProvinsi, "DKI Jakarta");
        type(screen, R.id.etKota, "Jakarta Pusat");
        type(screen, R.id.etAlamat, "Jl. Cikini Raya No. 5");
        type(screen, R.id.etPhone, "081299998888");
        type(screen, R.id.etPos, "10330");
        type(screen, R.id.etEmail, "ahmad@contoh.id");
        type(screen, R.id.etSponsor, "andi");
        screen.findViewById(R.id.btnDaftar).performClick();
        // The down payment of Rp 250.000 is taken from 500000, leaving 250000, and both the reply
        // text and the server balance show it.
        has(alert("Pendaftaran umroh berhasil"), "Paket: Umroh Reguler 9 Hari\nNama: Ahmad Fauzi\nUang muka: Rp 250.000\nSisa saldo: Rp 250.000");
        assertEquals(250000, balance("agen1"));
    }
}
