/*
 * Pays bills and services from the home grid against the test server. Most flows follow the same
 * two steps: an inquiry shows the bill in an alert, and tapping the positive button pays it. The
 * balance assertions show that the server debits only at payment. Validation gaps appear as a
 * toast or a field error before any request. Network failure is forced by repointing the static
 * ServerURL, and contact picking and spinner selection are driven through Robolectric shadows.
 */
package com.garranex.manis.mobile.payment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.garranex.manis.mobile.payment.activities.activities_advice;
import com.garranex.manis.mobile.payment.activities.activities_billing;
import com.garranex.manis.mobile.payment.activities.activities_bpjs;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_ibadah;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bills and services from the home grid: bills, PLN advice, BPJS and ibadah. */
public class BillTest extends AppTest {

    @Test
    public void paysChosenBillAfterInquiry() throws Exception {
        activities_billing screen = tap(home("agen1"), "Tagihan", activities_billing.class);
        screen.findViewById(R.id.btnProses).performClick();
        // With no product chosen, the screen refuses with a toast and sends nothing.
        assertEquals("Pilih produk dahulu", ShadowToast.getTextOfLatestToast());

        // The product list arrives from the server in a list dialog; pick waits for it and clicks
        // the matching row.
        screen.findViewById(R.id.btnProduk).performClick();
        pick("PLN Pascabayar");
        type(screen, R.id.etNumber, "512345678901");
        type(screen, R.id.etPin, "123456");
        screen.findViewById(R.id.btnProses).performClick();
        assertTrue(alert("TAGIHAN PLN PASCABAYAR").contains("Nama: Andi Wijaya\nPeriode: Apr 2024\nTagihan: Rp 185.000\nAdmin: Rp 2.500\nTotal bayar: Rp 187.500"));
        // The inquiry alone leaves the balance at 500000; the debit happens only on confirmation.
        assertEquals(500000, balance("agen1"));

        tapPositive();
        assertTrue(alert("PEMBAYARAN BERHASIL").contains("ID Pelanggan: 512345678901"));
        // The 187500 is the 185000 bill plus the 2500 admin fee, which leaves 312500.
        assertEquals(500000 - 187500, balance("agen1"));
    }

    @Test
    public void subGridBillWithWrongPinIsNotPaid() throws Exception {
        activities_home home = home("agen1");
        // Tapping this group tile makes the grid list its sub-items, so the next tapGrid finds the
        // item inside it.
        tapGrid("Multifinance");
        activities_billing screen = tap(home, "Angsuran Kredit", activities_billing.class);
        type(screen, R.id.etNumber, "1010203040");
        type(screen, R.id.etPin, "000000");
        screen.findViewById(R.id.btnProses).performClick();
        // The inquiry succeeds with a wrong PIN, which shows the PIN is checked only when paying.
        assertTrue(alert("TAGIHAN FIF GROUP").contains("Nama: Joko Susilo"));

        tapPositive();
        assertEquals("PIN transaksi salah", alert("PIN"));
        // A rejected payment leaves the balance untouched.
        assertEquals(500000, balance("agen1"));
    }

    @Test
    public void adviceFindsTodaysPlnPayment() throws Exception {
        activities_advice screen = tap(home("agen1"), "PLN Advice", activities_advice.class);
        // The date button's text is split on "-" into year, month and day. The record below
        // re-pads month and day to two digits, so a month of "4" becomes "04", matching the
        // server's timestamp format for the screen's default day.
        String[] day = ((Button) screen.findViewById(R.id.btnTanggal)).getText().toString().split("-");
        // Seeds a matching payment for that day so the advice lookup has something to find.
        server.store().record(server.store().user("agen1"), new JSONObject().put("kode", "TRX0950")
                .put("produk", "PLN Pascabayar").put("kategori", "pln").put("nomor", "512345678901")
                .put("nominal", 185000).put("harga", 187500).put("struk", "PEMBAYARAN BERHASIL|PLN Pascabayar")
                .put("tanggal", String.format("%s-%02d-%02d 09:00:00", day[0], Integer.parseInt(day[1]), Integer.parseInt(day[2]))));

        type(screen, R.id.etNumber, "512345678901");
        type(screen, R.id.etPin, "123456");
        screen.findViewById(R.id.btnProcess).performClick();
        // Number and PIN are filled but the amount is not, so the screen stops at a toast.
        assertEquals("Nominal belum diisi", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.etNominal, "185000");
        // Kept so the real server can be restored after the forced failure.
        String serverUrl = activities_home.ServerURL;
        activities_home.ServerURL = "http://127.0.0.1:1/server"; // nothing listens there: the network fails
        screen.findViewById(R.id.btnProcess).performClick();
        // This screen reports a network failure in an alert rather than a toast, so the alert is
        // dismissed before retrying.
        assertEquals("Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", alert("Terjadi"));
        tapPositive();

        activities_home.ServerURL = serverUrl;
        screen.findViewById(R.id.btnProcess).performClick();
        assertTrue(alert("ADVICE PLN").contains("Status: Sukses\nProduk: PLN Pascabayar\nID Pelanggan: 512345678901"));
    }

    /**
     * The property is read by Robolectric while the spinner is set up, which is why it wraps the
     * whole flow.
     */
    @Test
    public void paysBpjsForChosenMonths() throws Exception {
        // The screen reads the selected row's view in onItemSelected: Robolectric's legacy spinner
        // shadow calls it without one, the real selection (during layout) with one.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        // The finally clears the property so tests that run later keep the default spinner
        // behaviour.
        try {
            paysBpjs();
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    private void paysBpjs() throws Exception {
        activities_bpjs screen = tap(home("agen1"), "BPJS", activities_bpjs.class);
        // The contact icon starts a picker for result. The next lines register a contacts
        // provider, then hand back a result pointing at data row 5, which the screen resolves to a
        // phone number.
        screen.findViewById(R.id.ivKontak).performClick();
        Robolectric.setupContentProvider(NumberHistoryTest.Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "5")));
        assertEquals("081234567890", text(screen, R.id.etNumber));
        // The picked number is replaced with a BPJS customer number before proceeding.
        type(screen, R.id.etNumber, "8888801234567890");
        type(screen, R.id.etPin, "123456");
        screen.findViewById(R.id.btnProses).performClick();
        // With no month chosen in the spinner, the screen asks for a choice by toast.
        assertEquals("Pilih pembayaran", ShadowToast.getTextOfLatestToast());

        ((Spinner) screen.findViewById(R.id.spinnerMonth)).setSelection(2);
        screen.findViewById(R.id.btnProses).performClick();
        // Selecting position 2 yields a two-month period of 210000 in contributions.
        assertTrue(alert("BPJS KESEHATAN").contains("Nama: Siti Aminah\nJumlah anggota: 3 orang\nKelas: III\nPeriode: 2 bulan\nIuran: Rp 210.000"));

        tapPositive();
        // The 212500 is the 210000 contribution plus a 2500 fee, which leaves 287500.
        assertTrue(alert("PEMBAYARAN BERHASIL").contains("Total bayar: Rp 212.500"));
        assertEquals(500000 - 212500, balance("agen1"));
    }

    @Test
    public void donatesToIbadahProgramme() throws Exception {
        activities_ibadah screen = tap(home("agen1"), "Ibadah", activities_ibadah.class);
        screen.findViewById(R.id.btnProses).performClick();
        // An empty amount is flagged on the field before any request.
        assertEquals("Masukan nominal", ((EditText) screen.findViewById(R.id.etNominal)).getError().toString());

        type(screen, R.id.etNominal, "50000");
        type(screen, R.id.etPin, "123456");
        screen.findViewById(R.id.btnProses).performClick();
        assertTrue(alert("DONASI BERHASIL").contains("Program: Infaq dan Sedekah\nLembaga: LAZ Amanah Umat\nNominal: Rp 50.000"));
        // The 50000 donation is debited on the server, leaving 450000.
        assertEquals(500000 - 50000, balance("agen1"));
    }
}
