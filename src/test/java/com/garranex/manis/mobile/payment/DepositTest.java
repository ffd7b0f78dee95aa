/*
 * Checks the deposit request and deposit confirmation screens reached from the home grid. A
 * request first validates bank and amount on their views. It then asks the server, which records a
 * deposit with a waiting status, and shows transfer details in an alert. A confirmation matches a
 * waiting deposit for the user, credits its amount and reports it in a snackbar. Both tests read
 * server.store() directly to seed or check the deposits array.
 */
package com.garranex.manis.mobile.payment;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_deposit;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_konfirmasi_deposit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A deposit request from the grid's "Deposit", then its confirmation. */
public class DepositTest extends AppTest {

    @Test
    public void depositPicksABankFromTheServersListAndGetsTransferDetails() throws Exception {
        activities_home home = home("agen1");
        tapGrid("Deposit");
        // The deposit screen is started by the grid tap and built from that intent.
        activities_deposit deposit = next(home, activities_deposit.class);
        Button bank = deposit.findViewById(R.id.btnBank);
        EditText nominal = deposit.findViewById(R.id.etNominal);

        // Without a bank, the error is set on the bank button itself.
        deposit.findViewById(R.id.btnProses).performClick();
        assertEquals("Pilih bank dahulu", bank.getError().toString());

        bank.performClick();
        // The bank list comes from the server, so the test waits until a dialog holding the list
        // view is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.list) != null);
        ListView banks = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(3, banks.getAdapter().getCount());
        // Position 1 is the second of the three banks, and the button takes its name.
        banks.performItemClick(null, 1, 1);
        assertEquals("BRI", bank.getText().toString());

        deposit.findViewById(R.id.btnProses).performClick();
        assertEquals("Masukan nominal", nominal.getError().toString());

        nominal.setText("150000");
        deposit.findViewById(R.id.btnProses).performClick();
        // The reply alert carries both the amount, formatted with dots, and the account to
        // transfer to.
        waitFor(() -> alertText() != null && alertText().startsWith("Permintaan deposit berhasil"));
        assertTrue(alertText().contains("Rp 150.000"));
        assertTrue(alertText().contains("BRI 0123010045678"));
        // The request leaves a first entry in the server's deposits array, with status waiting and
        // the requested amount.
        JSONObject waiting = server.store().data.getJSONArray("deposits").getJSONObject(0);
        assertEquals("menunggu", waiting.getString("status"));
        assertEquals(150000, waiting.getLong("nominal"));

        // OK on the alert starts home and finishes this screen, so the user lands back on the
        // grid.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        assertEquals(activities_home.class.getName(), shadowOf(deposit).getNextStartedActivity().getComponent().getClassName());
        assertTrue(deposit.isFinishing());
    }

    @Test
    public void confirmationPaysTheWaitingDepositIntoTheBalance() throws Exception {
        // The waiting deposit is seeded before the screen opens, so the confirmation has one to
        // match.
        server.store().data.getJSONArray("deposits").put(new JSONObject().put("kode", "DEP7").put("username", "agen1")
                .put("bank", "BCA").put("nominal", 100000).put("status", "menunggu"));
        activities_home home = home("agen1");
        tapGrid("Konfirmasi Deposit");
        activities_konfirmasi_deposit screen = next(home, activities_konfirmasi_deposit.class);
        EditText nominal = screen.findViewById(R.id.etNominal);
        EditText note = screen.findViewById(R.id.etNote);

        nominal.setText("100000");
        screen.findViewById(R.id.btnProses).performClick();
        // The note is required even when the amount is filled.
        assertEquals("Masukan catatan anda dahulu", note.getError().toString());

        note.setText("Transfer dari BCA a.n. Budi");
        screen.findViewById(R.id.btnProses).performClick();
        // The amount field is cleared only after a successful reply, so its emptiness marks
        // completion.
        waitFor(() -> nominal.getText().length() == 0);
        // The snackbar is attached to the window's decor view, not the screen's content, so it is
        // looked up there.
        TextView snackbar = screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(snackbar.getText().toString().startsWith("Konfirmasi deposit DEP7 sebesar Rp 100.000 diterima"));
        // Confirming credits 100000 to the 500000 balance.
        assertEquals(600000, balance("agen1"));
    }
}
