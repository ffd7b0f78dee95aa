/*
 * Robolectric test of the bank transfer screen, opened from the home grid as agen1. It walks
 * through the contact tab's permission request and pick intent, then switches to the bank tab.
 * There it runs the bank list as its own activity and hands that activity's result back to the
 * screen. Finally it checks what the bank send button does.
 */
package com.garranex.manis.mobile.payment;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_list;
import com.garranex.manis.mobile.payment.activities.activities_transfer_liko;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The bank transfer screen: its tabs, the contact and bank pickers; the send buttons are not built yet. */
public class TransferLikoTest extends AppTest {

    @Test
    public void tabsPickersAndUnbuiltSend() throws Exception {
        activities_home home = home("agen1");
        activities_transfer_liko screen = tap(home, "Transfer Bank", activities_transfer_liko.class);
        screen.findViewById(R.id.tvTemanKontak).performClick();
        // Without the permission, tapping the contact link only asks for READ_CONTACTS.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_CONTACTS);
        screen.findViewById(R.id.tvTemanKontak).performClick();
        // Once the permission is granted, the same tap starts an ACTION_PICK intent.
        assertEquals(Intent.ACTION_PICK, shadowOf(screen).getNextStartedActivity().getAction());

        screen.findViewById(R.id.tvBank).performClick();
        // The bank tab shows the bank panel and hides the contacts panel.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearBank).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.linearTeman).getVisibility());
        screen.findViewById(R.id.tvBankNama).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        activities_list banks = Robolectric.buildActivity(activities_list.class, pick.intent).setup().get();
        ((EditText) banks.findViewById(R.id.etSearch)).setText("syariah mandiri");
        ListView list = banks.findViewById(R.id.listItem);
        // Typing into the search filters the list, and the wait holds until only one row, BANK
        // SYARIAH MANDIRI, remains.
        waitFor(() -> rows(list).equals("BANK SYARIAH MANDIRI|"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The list's result, passed back by the test, sets the bank name field.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
        assertEquals("BANK SYARIAH MANDIRI", ((EditText) screen.findViewById(R.id.etBankNama)).getText().toString());

        screen.findViewById(R.id.btnBank).performClick();
        // The bank button only shows this toast.
        assertEquals("Dalam pengembangan", ShadowToast.getTextOfLatestToast());
    }
}
