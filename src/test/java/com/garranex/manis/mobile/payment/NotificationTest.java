/*
 * Follows a push message from the tray to the notifications screen. openedFromPush starts the
 * launcher with the message's fields as extras, as the tray does, and lands on home. The message
 * is stored in the app's messages table under its id extra, and readFlag reads its read_ column
 * back. The tests check that the message arrives unread, that opening it from the list marks it
 * read, and that a confirmed delete removes both the list row and the stored record.
 */
package com.garranex.manis.mobile.payment;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garranex.manis.mobile.payment.activities.activities_cek;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_notifikasi;
import com.garranex.manis.mobile.payment.activities.activities_printer;
import com.garranex.manis.mobile.payment.others.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationTest extends AppTest {

    /** The launcher as the tray opens it for a tapped push message, its data as launch extras; it logs in to home. */
    private activities_home openedFromPush() throws Exception {
        signedIn("agen1");
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent push = new Intent(app, activities_cek.class)
                .putExtra("from", "/topics/" + app.getPackageName())
                .putExtra("google.message_id", "0:1718000000000001")
                .putExtra("google.sent_time", 1718000000000L)
                .putExtra("id", "7")
                .putExtra("service", "transaksi")
                .putExtra("notif_title", "Transaksi sukses")
                .putExtra("notif_message", "Pulsa 20.000 ke 081311112222")
                .putExtra("type", "message_success")
                .putExtra("title", "Transaksi Sukses")
                .putExtra("message", "Pulsa 20.000|Nomor 081311112222")
                .putExtra("align", "left");
        // The launcher starts home by itself, so the test waits for that started intent and builds
        // home from it.
        activities_cek splash = Robolectric.buildActivity(activities_cek.class, push).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, activities_home.class);
    }

    /** The notifications screen, opened with the toolbar's button. */
    private ListView notifications(activities_home home) {
        // The toolbar is a static field of activities_home, so the menu item is triggered through
        // the class rather than through the home instance.
        activities_home.toolbar.getMenu().performIdentifierAction(R.id.notification, 0);
        activities_notifikasi screen = next(home, activities_notifikasi.class);
        assertEquals("Notifikasi", ((TextView) screen.findViewById(R.id.toolbarTitle)).getText().toString());
        return screen.findViewById(R.id.listNotif);
    }

    private String readFlag() {
        // The id 7 is the push's id extra, so the query finds the stored copy of that message. A
        // cursor with no row gives null, and that is how a deleted message shows up.
        Cursor cursor = new Database(app).getReadableDatabase().rawQuery("select read_ from messages where id=?", new String[]{"7"});
        return cursor.moveToFirst() ? cursor.getString(0) : null;
    }

    @Test
    public void pushShowsTheMessageAndKeepsItUnread() throws Exception {
        activities_home home = openedFromPush();
        // The bar in the message extra becomes a line break in the alert shown on arrival, and
        // showing it there leaves the stored flag at "no".
        assertEquals("Pulsa 20.000\nNomor 081311112222", alertText());
        assertEquals("no", readFlag());
        ListView list = notifications(home);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void readingMarksItReadAndPrintNeedsAPrinter() throws Exception {
        ListView list = notifications(openedFromPush());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Transaksi sukses", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        // Tapping the row's content opens the message again, and this time the flag becomes "yes".
        row.findViewById(R.id.linearContent).performClick();
        assertEquals("Pulsa 20.000\nNomor 081311112222", alertText());
        assertEquals("yes", readFlag());
        activities_printer.bluetoothSerial = null; // no printer chosen on the printer screen yet
        // The dialog's positive action prints, so with no connection it answers with a toast
        // instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        assertEquals("Anda belum terhubung keprinter", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksThenRemovesIt() throws Exception {
        ListView list = notifications(openedFromPush());
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivDelete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Hapus notifikasi ?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper idle lets any work the confirmation posted finish before the
        // list, a static of the screen, is counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activities_notifikasi.listNotif.getAdapter().getCount());
        assertEquals(null, readFlag());
    }
}
