/*
 * Walks the flight booking screens from the home grid against the test server. Step 1 chooses
 * airports and airline, step 2 lists schedules, step 3 prices a fare, step 4 takes passengers and
 * step 5 pays. Each step starts the next as an activity, which the tests rebuild from the started
 * intent. Where a request runs first, they wait for that intent. Picker screens are either run and
 * their result fed back by hand, or skipped by feeding a made-up result. Connection failures come
 * from a closed port or a stopped server and appear in an alert.
 */
package com.garranex.manis.mobile.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garranex.manis.mobile.payment.activities.Airport_Detail;
import com.garranex.manis.mobile.payment.activities.activities_airplane;
import com.garranex.manis.mobile.payment.activities.activities_airports;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_1;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_2;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_3;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_4;
import com.garranex.manis.mobile.payment.activities.activities_pesawat_step_5;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Flights from the home grid: search, fare, passengers, payment and the pickers and details on the way. */
public class FlightTest extends AppTest {

    @Test
    public void booksAndPaysFlight() throws Exception {
        activities_pesawat_step_1 step1 = tap(home("agen1"), "Tiket Pesawat", activities_pesawat_step_1.class);
        step1.findViewById(R.id.btnLanjut).performClick();
        // With no origin chosen, step 1 stops at a toast.
        assertEquals("Bandara Asal belum dipilih", ShadowToast.getTextOfLatestToast());

        activities_pesawat_step_2 step2 = search(step1, "CGK", "TKG");
        // Tapping the row body requests a fare, and step 3 starts only when the fare reply
        // arrives, hence the wait.
        click(row(step2, "Kenari Jet KJ 501"), R.id.linearRow);
        waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null);
        activities_pesawat_step_3 step3 = next(step2, activities_pesawat_step_3.class);
        // The fare total is shown with comma grouping.
        assertEquals("Total Bayar : Rp. 418,000", text(step3, R.id.tvTotal));

        // Step 4 is rebuilt from the started intent plus an extra that selects a single-image
        // background.
        step3.findViewById(R.id.btnLanjut).performClick();
        // A theme whose background is one picture (not a pattern), smaller than the screen.
        activities_pesawat_step_4 step4 = Robolectric.buildActivity(activities_pesawat_step_4.class,
                shadowOf(step3).getNextStartedActivity().putExtra("BackgroundType", "image")).setup().get();
        LinearLayout rows = step4.findViewById(R.id.linearPassenger);
        // Tapping the first passenger row opens a form dialog; saving it fills that row.
        rows.getChildAt(0).findViewById(R.id.lPassenger).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.etFirstName)).setText("Budi");
        ((TextView) form.findViewById(R.id.etLastName)).setText("Santoso");
        ((TextView) form.findViewById(R.id.btnBirthDate)).setText("1980-01-01");
        ((TextView) form.findViewById(R.id.etMobilePhone)).setText("081234567890");
        ((TextView) form.findViewById(R.id.etEmail)).setText("budi@contoh.id");
        form.findViewById(R.id.btnSimpan).performClick();
        // The copy button copies the first passenger into the second row, with a title added
        // before the name.
        step4.findViewById(R.id.btnCopy).performClick();
        assertEquals("Mr. Budi Santoso", ((TextView) rows.getChildAt(1).findViewById(R.id.tvName)).getText().toString());

        // The booking request runs before step 5 starts, so the test waits for the started intent.
        step4.findViewById(R.id.btnLanjut).performClick();
        waitFor(() -> shadowOf(step4).peekNextStartedActivity() != null);
        activities_pesawat_step_5 step5 = next(step4, activities_pesawat_step_5.class);
        // The server issues a booking code starting with "PB", and step 5 shows the same total as
        // step 3.
        assertTrue(text(step5, R.id.tvKodeBooking).startsWith("PB"));
        assertEquals("Rp. 418,000", text(step5, R.id.tvTotal));

        // A closed port makes the payment fail with a connection alert, which is dismissed before
        // retrying against the restored server URL.
        activities_home.ServerURL = "http://127.0.0.1:1/server"; // nothing listens there: the connection fails
        pay(step5);
        has(alert("Terjadi Kesalahan"), "Cek Koneksi");
        tapPositive();
        activities_home.ServerURL = server.store().base() + "/server";
        pay(step5);
        // The ticket alert repeats the booking code from step 5, and 418000 comes off the 500000
        // balance.
        waitFor(() -> alertText() != null);
        assertTrue(alertText(), alertText().startsWith("TIKET PESAWAT\nKode booking: " + text(step5, R.id.tvKodeBooking)
                + "\nStatus: Issued\nPenerbangan: KJ 501 CGK-TKG"));
        assertEquals(500000 - 418000, balance("agen1"));
    }

    @Test
    public void tellsOfLostConnection() throws Exception {
        activities_pesawat_step_1 step1 = tap(home("agen1"), "Tiket Pesawat", activities_pesawat_step_1.class);
        activities_pesawat_step_2 step2 = search(step1, "CGK", "TKG");
        // The server is stopped only after step 2 has loaded, so the failure falls on the fare
        // request.
        stopServer();
        click(row(step2, "Kenari Jet KJ 501"), R.id.linearRow);
        has(alert("Terjadi Kesalahan"), "Cek Koneksi");
        tapPositive();

        // The airline picker loads its list on start, so it hits the same failure as soon as it is
        // built.
        step1.findViewById(R.id.btnMaskapai).performClick();
        Robolectric.buildActivity(activities_airplane.class, shadowOf(step1).getNextStartedActivity()).setup();
        has(alert("Terjadi Kesalahan"), "Cek Koneksi");
    }

    @Test
    public void downloadsAndSearchesAirports() throws Exception {
        activities_pesawat_step_1 step1 = tap(home("agen1"), "Tiket Pesawat", activities_pesawat_step_1.class);
        // The origin button starts the airport picker, which titles itself from the request.
        step1.findViewById(R.id.btnAsal).performClick();
        Intent request = shadowOf(step1).getNextStartedActivity();
        activities_airports airports = Robolectric.buildActivity(activities_airports.class, request).setup().get();
        assertEquals("KOTA ASAL", text(airports, R.id.toolbarTitle));

        // Airports are downloaded from the server before searching, and a toast marks the end of
        // the download.
        airports.findViewById(R.id.btnDownload).performClick();
        waitFor(() -> "Bandara berhasil dimuat".equals(ShadowToast.getTextOfLatestToast()));
        SearchView search = airports.findViewById(R.id.svSearch);
        // A query with no match leaves a toast naming it.
        search.setQuery("Papua", false);
        assertEquals("Pencarian Papua tidak ditemukan", ShadowToast.getTextOfLatestToast());

        // The lowercase query still finds one airport, so the search ignores case.
        search.setQuery("lampung", false);
        ListView list = airports.findViewById(R.id.listAirports);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        ShadowActivity picked = shadowOf(airports);
        assertTrue(airports.isFinishing());
        // The picker's result is delivered back by hand: the button then shows the city name, and
        // its tag holds the airport code.
        shadowOf(step1).receiveResult(request, picked.getResultCode(), picked.getResultIntent());
        assertEquals("Bandar Lampung", text(step1, R.id.btnAsal));
        assertEquals("TKG", step1.findViewById(R.id.btnAsal).getTag());
    }

    @Test
    public void picksAirline() throws Exception {
        activities_pesawat_step_1 step1 = tap(home("agen1"), "Tiket Pesawat", activities_pesawat_step_1.class);
        step1.findViewById(R.id.btnMaskapai).performClick();
        Intent request = shadowOf(step1).getNextStartedActivity();
        activities_airplane airlines = Robolectric.buildActivity(activities_airplane.class, request).setup().get();
        ListView list = airlines.findViewById(R.id.lvMaskapai);
        // The airline list arrives from the server, so the test waits for the adapter.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("Kenari Jet", ((TextView) row.findViewById(R.id.tvAirplane)).getText().toString());

        // Picking the third row returns the airline; the button shows its name and tags it with
        // its code.
        list.performItemClick(row, 2, 2);
        ShadowActivity picked = shadowOf(airlines);
        shadowOf(step1).receiveResult(request, picked.getResultCode(), picked.getResultIntent());
        assertEquals("Kenari Jet", text(step1, R.id.btnMaskapai));
        assertEquals("KJ", step1.findViewById(R.id.btnMaskapai).getTag());
    }

    @Test
    public void showsLegsOfConnectingFlight() throws Exception {
        activities_pesawat_step_1 step1 = tap(home("agen1"), "Tiket Pesawat", activities_pesawat_step_1.class);
        // This route has a connecting flight, so its schedule row lists two legs.
        activities_pesawat_step_2 step2 = search(step1, "CGK", "UPG");
        // The detail link opens the legs screen instead of requesting a fare.
        click(row(step2, "Nusa Air NU 111"), R.id.tvAirlineDetail);
        Airport_Detail detail = next(step2, Airport_Detail.class);

        ListView legs = detail.findViewById(R.id.listDetail);
        assertEquals(2, legs.getAdapter().getCount());
        View first = legs.getAdapter().getView(0, null, legs), second = legs.getAdapter().getView(1, null, legs);
        assertEquals("NU 111", text(first, R.id.tvAirlineNumber));
        assertEquals("CGK", text(first, R.id.tvOriginCode));
        assertEquals("SUB", text(first, R.id.tvDestinationCode));
        // Each leg's duration is zero-padded, as "01 jam, 30 menit".
        assertEquals("Durasi 01 jam, 30 menit", text(first, R.id.tvDuration));
        assertEquals("RJ 231", text(second, R.id.tvAirlineNumber));
        assertEquals("UPG", text(second, R.id.tvDestinationCode));
        assertEquals("Durasi 02 jam, 30 menit", text(second, R.id.tvDuration));
    }

    /** Chooses the airports as the picker returns them and searches; the step 2 screen. */
    private static activities_pesawat_step_2 search(activities_pesawat_step_1 step1, String asal, String tujuan) {
        // Feeds the picker results straight to step 1 without opening the airport screens, using
        // the code as the name too.
        choose(step1, R.id.btnAsal, new Intent().putExtra("airportType", "asal").putExtra("code", asal).putExtra("name", asal));
        choose(step1, R.id.btnTujuan, new Intent().putExtra("airportType", "tujuan").putExtra("code", tujuan).putExtra("name", tujuan));
        step1.findViewById(R.id.btnLanjut).performClick();
        // Step 1 searches the server before starting step 2, so the test waits for the started
        // intent.
        waitFor(() -> shadowOf(step1).peekNextStartedActivity() != null);
        return next(step1, activities_pesawat_step_2.class);
    }

    /**
     * Paying takes two taps: the pay button opens a confirmation, and its positive button sends
     * the payment.
     */
    private static void pay(activities_pesawat_step_5 step5) {
        step5.findViewById(R.id.btnBayar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns result code 1 with the given data to the activity the button just started.
     */
    private static void choose(activities_pesawat_step_1 step1, int button, Intent result) {
        step1.findViewById(button).performClick();
        shadowOf(step1).receiveResult(shadowOf(step1).getNextStartedActivity(), 1, result);
    }

    /** The step 2 row whose airline text is this. */
    private static View row(activities_pesawat_step_2 step2, String airline) {
        // Each row is built fresh from the adapter, so click targets the views of that new row.
        ListView list = step2.findViewById(R.id.listSchedules);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, R.id.tvAirlineName).equals(airline)) return row;
        }
        // No row with this airline text means the schedule reply lacked that flight.
        throw new AssertionError("no flight " + airline);
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    /**
     * Reads a TextView under any view, rows included, unlike AppTest's helper, which takes an
     * activity.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
