/*
 * Covers two ways a number reaches a purchase form's number field: picking a saved number from the
 * number history screen, and picking a phone contact. digipos seeds two rows into the
 * number_history table and opens the Digipos screen, whose history and contacts buttons start
 * those pickers for a result. Robolectric does not deliver activity results by itself, so each
 * test captures the started intent and feeds the result back with receiveResult. Both paths turn a
 * formatted number such as "+62 857-1234-5678" into "085712345678" in the field.
 */
package com.garranex.manis.mobile.payment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_bpjs;
import com.garranex.manis.mobile.payment.activities.activities_cetak;
import com.garranex.manis.mobile.payment.activities.activities_digipost;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_number_history;
import com.garranex.manis.mobile.payment.others.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NumberHistoryTest extends AppTest {

    /** The Digipos screen from the home grid, with two numbers earlier purchases saved. */
    private activities_digipost digipos() throws Exception {
        activities_home home = home("agen1");
        // The second number is stored with a country code, spaces and dashes, so the tests can see
        // how a picked number is normalized.
        for (String[] row : new String[][]{{"081311112222", "Pulsa, Kuota, Grab, Gojek"}, {"+62 857-1234-5678", "Billing"}}) {
            ContentValues values = new ContentValues();
            values.put("number", row[0]);
            values.put("service", row[1]);
            // Rows are written straight into the app's database before Digipos opens, so the
            // history screen lists them without any purchase being made.
            new Database(app).getWritableDatabase().insert("number_history", null, values);
        }
        tapGrid("Digipos");
        return next(home, activities_digipost.class);
    }

    private static String number(Activity screen) {
        return ((EditText) screen.findViewById(R.id.etNumber)).getText().toString();
    }

    @Test
    public void searchedNumberIsPickedIntoTheForm() throws Exception {
        activities_digipost digipos = digipos();
        digipos.findViewById(R.id.ivHistory).performClick();
        ShadowActivity.IntentForResult open = shadowOf(digipos).getNextStartedActivityForResult();
        activities_number_history history = Robolectric.buildActivity(activities_number_history.class, open.intent).setup().get();
        // svSearch is a static of the history screen. "857" matches only the second saved number,
        // which leaves one row.
        activities_number_history.svSearch.setQuery("857", false);
        ListView list = history.findViewById(R.id.listHistory);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The screen finishes with result code 2, not RESULT_OK, and receiveResult passes that
        // same code to the form.
        assertEquals(2, shadowOf(history).getResultCode());
        shadowOf(digipos).receiveResult(open.intent, 2, shadowOf(history).getResultIntent());
        // The picked "+62 857-1234-5678" arrives as "085712345678": the +62 prefix becomes 0, and
        // spaces and dashes are dropped.
        assertEquals("085712345678", number(digipos));
    }

    @Test
    public void deletedNumberLeavesTheList() throws Exception {
        activities_digipost digipos = digipos();
        digipos.findViewById(R.id.ivHistory).performClick();
        activities_number_history history = next(digipos, activities_number_history.class);
        ListView list = history.findViewById(R.id.listHistory);
        // Row 0 is the first number seeded, and its delete button asks for confirmation through a
        // snackbar rather than a dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivDelete).performClick();
        waitFor(() -> history.findViewById(R.id.snackbar_text) != null);
        assertEquals("Hapus 081311112222 ?", ((TextView) history.findViewById(R.id.snackbar_text)).getText().toString());
        // Only the snackbar's action deletes. After it, one row remains in both the list and the
        // table.
        history.findViewById(R.id.snackbar_action).performClick();
        assertEquals(1, list.getAdapter().getCount());
        Cursor left = new Database(app).getReadableDatabase().rawQuery("select number from number_history", null);
        left.moveToFirst();
        assertEquals("+62 857-1234-5678", left.getString(0));
    }

    /** The phone's contacts as the picker's content URI reaches them: one phone row. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every query gets the same single row whatever the URI, projection or selection, so the
         * row id in the picked URI makes no difference.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"+62 812-3456-7890"});
            return cursor;
        }
        @Override public String getType(Uri uri) { return ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE; }
        /**
         * The write methods change nothing and report nothing done; the tests only read through
         * this provider.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void contactIsPickedAfterThePermission() throws Exception {
        activities_digipost digipos = digipos();
        digipos.findViewById(R.id.ivContacts).performClick();
        // Without the permission, the first click only requests READ_CONTACTS.
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(digipos).getLastRequestedPermission().requestedPermissions);

        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_CONTACTS);
        digipos.findViewById(R.id.ivContacts).performClick();
        // Once the permission is granted, the same click starts a pick of phone items for a
        // result.
        ShadowActivity.IntentForResult pick = shadowOf(digipos).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE, pick.intent.getType());

        // The provider is registered under the contacts authority just before the result arrives,
        // so the form's query of the picked URI reaches it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Uri picked = Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, "5");
        shadowOf(digipos).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The contact's "+62 812-3456-7890" is normalized the same way as a history pick, to
        // "081234567890".
        assertEquals("081234567890", number(digipos));
    }

    @Test
    public void contactButtonsAskForThePermissionAndACancelledAskIsLeft() throws Exception {
        activities_home home = home("agen1");
        // The same permission request is checked on two more screens that have contact buttons.
        activities_cetak cetak = tap(home, "Cetak Ulang", activities_cetak.class);
        cetak.findViewById(R.id.btnKontak).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, shadowOf(cetak).getLastRequestedPermission().requestedPermissions);

        activities_bpjs bpjs = tap(home, "BPJS", activities_bpjs.class);
        bpjs.findViewById(R.id.ivKontak).performClick();
        // Empty permission and result arrays are what a cancelled request returns, and the screen
        // must handle them without showing any alert.
        bpjs.onRequestPermissionsResult(1, new String[0], new int[0]); // the system's answer to a cancelled ask
        assertNull(alertText());
    }
}
