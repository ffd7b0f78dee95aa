/*
 * Robolectric tests of the train ticket flow from the home grid: station search, passenger counts,
 * schedule, booking form, and then payment or cancelling on the order screen. The shared order()
 * helper drives one screen after another, each built from the intent the previous screen started.
 * It returns the order screen together with a booking code that later checks compare against.
 * Payment is tried first with a server balance set below the fare and then with enough to cover
 * it, so one order screen shows both outcomes. Cancelling is checked against the server's booking
 * list and against the balance, which is left unchanged.
 */
package com.garranex.manis.mobile.payment;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_kereta;
import com.garranex.manis.mobile.payment.activities.activities_kereta_booking;
import com.garranex.manis.mobile.payment.activities.activities_kereta_order;
import com.garranex.manis.mobile.payment.activities.activities_kereta_result;
import com.garranex.manis.mobile.payment.activities.activities_kereta_schedule;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Train tickets from the home grid: stations, schedule, booking, payment and cancelling. */
public class TrainTest extends AppTest {

    @Test
    public void booksAndPaysTrain() throws Exception {
        activities_kereta kereta = tap(home("agen1"), "Tiket Kereta", activities_kereta.class);
        kereta.findViewById(R.id.btnAsal).performClick();
        // The station search opens as a dialog, so the test finds it as the latest dialog rather
        // than as a started activity.
        Dialog search = ShadowDialog.getLatestDialog();
        search.findViewById(R.id.btnSearch).performClick();
        // An empty station search stops at a toast.
        assertEquals("Masukan nama station", ShadowToast.getTextOfLatestToast());
        search.findViewById(R.id.ivClose).performClick();

        // Two adults and two children; one adult less takes a child with it.
        for (int button : new int[]{R.id.btnDewasaPlus, R.id.btnAnakPlus, R.id.btnAnakPlus, R.id.btnDewasaMin}) kereta.findViewById(button).performClick();
        // The counts read back as one adult and one child.
        assertEquals("1 1", text(kereta.findViewById(R.id.tvDewasa)) + " " + text(kereta.findViewById(R.id.tvAnak)));
        // Removing the remaining child leaves one adult and no children, which is the party that
        // order() then books.
        kereta.findViewById(R.id.btnAnakMin).performClick();

        activities_kereta_order order = order(kereta);
        // The booking code is kept so it can be matched in the result ticket and in the cancel
        // toast.
        String numcode = text(order.findViewById(R.id.tvNumcode));
        assertEquals("Kursi EKS-1 1A;", text(order.findViewById(R.id.tvTrainPSeat)));
        // One adult seat on this train costs 150,000, shown with a comma as the thousands
        // separator.
        assertEquals("Rp. 150,000", text(order.findViewById(R.id.tvPrice)));

        // A server balance of 100000 is below the 150000 fare.
        server.store().user("agen1").put("balance", 100000);
        order.findViewById(R.id.btnPay).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saldo anda tidak mencukupi"));
        // The refused payment starts no screen.
        assertNull(shadowOf(order).peekNextStartedActivity());

        server.store().user("agen1").put("balance", 500000);
        order.findViewById(R.id.btnPay).performClick();
        // With a balance of 500000 the payment goes through and the result screen is started.
        waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        activities_kereta_result result = next(order, activities_kereta_result.class);
        assertEquals("SUKSES", text(result.findViewById(R.id.toolbarTitle)));
        assertTrue(text(result.findViewById(R.id.tvContent)), text(result.findViewById(R.id.tvContent)).startsWith(
                "TIKET KERETA\nKode booking: " + numcode + "\nKereta: Priangan Raya (12)\nRute: Gambir - Bandung"));
        // 500000 - 150000 leaves 350000.
        assertEquals(500000 - 150000, balance("agen1"));
    }

    @Test
    public void cancelsTrainBooking() throws Exception {
        activities_kereta_order order = order(tap(home("agen1"), "Tiket Kereta", activities_kereta.class));
        String numcode = text(order.findViewById(R.id.tvNumcode));

        order.findViewById(R.id.btnCancel).performClick();
        waitFor(order::isFinishing);
        // Cancelling finishes the order screen and names the booking code in a toast. It also
        // empties the server's trainBookings list and debits nothing.
        assertEquals("Booking " + numcode + " dibatalkan", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store().data.getJSONArray("trainBookings").length());
        assertEquals(500000, balance("agen1"));
    }

    /** Gambir to Bandung for one adult, the first train, the booking form filled: the order screen. */
    private static activities_kereta_order order(activities_kereta kereta) {
        station(kereta, R.id.btnAsal, "gambir");
        station(kereta, R.id.btnTujuan, "bandung");
        kereta.findViewById(R.id.btnLanjut).performClick();
        // The schedule screen is started only after the station search has been sent, so the test
        // polls for it.
        waitFor(() -> shadowOf(kereta).peekNextStartedActivity() != null);

        activities_kereta_schedule schedule = next(kereta, activities_kereta_schedule.class);
        ListView trains = schedule.findViewById(R.id.listItem);
        // The row at position 1 is the Priangan Raya (12) train, whose name the paid ticket
        // repeats.
        View train = trains.getAdapter().getView(1, null, trains);
        assertEquals("Priangan Raya (12)", text(train.findViewById(R.id.tvTrainName)));
        train.findViewById(R.id.frameItem).performClick();

        activities_kereta_booking booking = next(schedule, activities_kereta_booking.class);
        ((EditText) booking.findViewById(R.id.etOrderName)).setText("Budi Santoso");
        ((EditText) booking.findViewById(R.id.etOrderPhone)).setText("081234567890");
        ((EditText) booking.findViewById(R.id.etAdultIdentity)).setText("3171060101800001");
        ((EditText) booking.findViewById(R.id.etAdultName)).setText("Budi Santoso");
        LinearLayout content = booking.findViewById(R.id.linearContent);
        // Clicking the form's last child and then idling the main looper lets a snackbar appear.
        // Its action button confirms the booking, and that starts the order screen.
        content.getChildAt(content.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        booking.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        waitFor(() -> shadowOf(booking).peekNextStartedActivity() != null);
        return next(booking, activities_kereta_order.class);
    }

    /** Searches the station dialog for name and picks the first hit. */
    private static void station(activities_kereta kereta, int button, String name) {
        kereta.findViewById(button).performClick();
        // Each click opens a new dialog, so the latest dialog is the search that was just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etSearch)).setText(name);
        dialog.findViewById(R.id.btnSearch).performClick();
        ListView list = dialog.findViewById(R.id.listItem);
        waitFor(() -> list.getAdapter() != null);
        // The hit at position 0 is picked by clicking its frameRow, not through the list's item
        // click.
        list.getAdapter().getView(0, null, list).findViewById(R.id.frameRow).performClick();
    }

    /**
     * The view is cast without a check, so a view that is not a TextView throws
     * ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
