/*
 * Robolectric tests of the purchase screens opened from the home grid as agen1. Each test first
 * checks an input guard, then makes a purchase whose success text and debited balance come from
 * the test server. The voucher screen serves both game vouchers and bank transfers, and its labels
 * change with the grid item that opened it. Digipos and the price check load their product lists
 * from the server into list views. Balances are checked as 500000 minus the product's price.
 */
package com.garranex.manis.mobile.payment;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_cek_harga;
import com.garranex.manis.mobile.payment.activities.activities_digipost;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_voucher_games;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Purchases from the home grid and the price check. */
public class ShopTest extends AppTest {

    @Test
    public void buysGameVoucher() throws Exception {
        activities_voucher_games screen = tap(home("agen1"), "Voucher Game", activities_voucher_games.class);
        screen.findViewById(R.id.btnProses).performClick();
        // Processing before a game is chosen stops at a toast.
        assertEquals("Klik Permainan dahulu", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btnPermainan).performClick();
        pick("Free Fire");
        screen.findViewById(R.id.btnProduk).performClick();
        pick("Free Fire 70 Diamond - Rp 9.500");
        type(screen, R.id.etNumber, "12345678");
        type(screen, R.id.etPin, "123456");
        screen.findViewById(R.id.btnProses).performClick();

        assertTrue(alert("TRANSAKSI BERHASIL").contains("Produk: Free Fire 70 Diamond\nNomor: 12345678\nHarga: Rp 9.500"));
        // The price shown in the chosen label is the amount debited: 500000 - 9500 leaves 490500.
        assertEquals(500000 - 9500, balance("agen1"));
    }

    @Test
    public void transfersToBankAccountThroughVoucherScreen() throws Exception {
        activities_voucher_games screen = tap(home("agen1"), "Transfer Antar Bank", activities_voucher_games.class);
        // When opened from "Transfer Antar Bank", the same screen labels its first picker "Kode
        // Bank" instead of naming a game.
        assertEquals("Kode Bank", ((TextView) screen.findViewById(R.id.btnPermainan)).getText().toString());

        screen.findViewById(R.id.btnPermainan).performClick();
        pick("Bank BCA");
        screen.findViewById(R.id.btnProduk).performClick();
        pick("Transfer BCA 100.000 - Rp 106.500");
        type(screen, R.id.etNumber, "999");
        type(screen, R.id.etPin, "123456");
        screen.findViewById(R.id.btnProses).performClick();
        // The server rejects account 999 with an alert that names the bank, and tapPositive
        // dismisses it so the same screen can be retried.
        assertEquals("Nomor rekening 999 tidak terdaftar di Bank BCA", alert("Nomor rekening"));
        tapPositive();

        type(screen, R.id.etNumber, "1234567890");
        // Only the number changes here; the bank, the product and the PIN chosen earlier stay in
        // place.
        screen.findViewById(R.id.btnProses).performClick();
        assertTrue(alert("TRANSFER BERHASIL").contains("Rekening: 1234567890\nAtas nama: Andi Wijaya\nNominal: Rp 100.000"));
        // The debit is the product's price of Rp 106.500, not the Rp 100.000 transferred: 500000 -
        // 106500 leaves 393500.
        assertEquals(500000 - 106500, balance("agen1"));
    }

    @Test
    public void buysDigiposProductCheckedInTheList() throws Exception {
        activities_digipost screen = tap(home("agen1"), "Digipos", activities_digipost.class);
        screen.findViewById(R.id.btnProcess).performClick();
        // With no product checked, the process button stops at a toast.
        assertEquals("Produk belum dipilih", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btnProducts).performClick();
        ListView products = screen.findViewById(R.id.listItem);
        waitFor(() -> products.getAdapter() != null);
        // The row at position 1 is taken straight from the adapter, and its own check button shows
        // that product's code, name and price in an alert.
        View row = products.getAdapter().getView(1, null, products);
        assertTrue(((TextView) row.findViewById(R.id.tvInformation)).getText().toString().contains("Paket Internet 3 GB 30 Hari"));
        row.findViewById(R.id.btnCek).performClick();
        assertEquals("DP3 - Paket Internet 3 GB 30 Hari\nHarga: Rp 35.000", alert("DP3"));
        tapPositive();

        type(screen, R.id.etNumber, "081311112222");
        type(screen, R.id.etPin, "123456");
        // The product checked in that row is the one bought here.
        screen.findViewById(R.id.btnProcess).performClick();
        assertTrue(alert("TRANSAKSI BERHASIL").contains("Produk: Paket Internet 3 GB 30 Hari\nNomor: 081311112222\nHarga: Rp 35.000"));
        assertEquals(500000 - 35000, balance("agen1"));
    }

    @Test
    public void digiposNetworkFailureIsShown() throws Exception {
        activities_digipost screen = tap(home("agen1"), "Digipos", activities_digipost.class);
        activities_home.ServerURL = "http://127.0.0.1:1/server"; // nothing listens there: the network fails
        screen.findViewById(R.id.btnProducts).performClick();
        // Loading products from the closed port brings up the generic server-error alert.
        assertEquals("Terjadi kesalahan ketika menerima data dari server, silahkan coba lagi/hubungi kami untuk informasi lebih lanjut", alert("Terjadi"));
    }

    @Test
    public void priceCheckListsTheChosenOperatorsProducts() throws Exception {
        activities_cek_harga screen = tap(home("agen1"), "Cek Harga", activities_cek_harga.class);
        screen.findViewById(R.id.btnCek).performClick();
        // Checking prices before any products are loaded stops at a toast.
        assertEquals("Muat produk dahulu", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.btnProduk).performClick();
        Spinner operators = screen.findViewById(R.id.spinnerProduk);
        // The operator spinner stays hidden until the product load returns; at index 3 it holds
        // Free Fire.
        waitFor(() -> operators.getVisibility() == View.VISIBLE);
        assertEquals("Free Fire", operators.getAdapter().getItem(3));
        operators.setSelection(3);
        screen.findViewById(R.id.btnCek).performClick();

        ListView prices = screen.findViewById(R.id.lvProduk);
        waitFor(() -> prices.getAdapter() != null);
        // Free Fire has two prices, and row 1 is the 140-diamond product at Rp 18.800.
        assertEquals(2, prices.getAdapter().getCount());
        View row = prices.getAdapter().getView(1, null, prices);
        assertEquals("FF140", ((TextView) row.findViewById(R.id.kode)).getText().toString());
        assertEquals("Free Fire 140 Diamond", ((TextView) row.findViewById(R.id.keterangan)).getText().toString());
        assertEquals("Rp 18.800", ((TextView) row.findViewById(R.id.harga)).getText().toString());

        // An operator with a single price
        JSONArray products = server.store().data.getJSONObject("shop").getJSONArray("products");
        // The loop walks backwards so that removing index i leaves the indices still to be visited
        // unchanged, and every ML172 entry is dropped from the server's shop data.
        for (int i = products.length() - 1; i >= 0; i--) if (products.getJSONObject(i).getString("kode").equals("ML172")) products.remove(i);
        assertEquals("Mobile Legends", operators.getAdapter().getItem(4));
        operators.setSelection(4);
        screen.findViewById(R.id.btnCek).performClick();
        // Checking again fetches from the server once more, so Mobile Legends now lists only ML86.
        // The wait is on the count because the adapter already exists.
        waitFor(() -> prices.getAdapter().getCount() == 1);
        assertEquals("ML86", ((TextView) prices.getAdapter().getView(0, null, prices).findViewById(R.id.kode)).getText().toString());
    }
}
