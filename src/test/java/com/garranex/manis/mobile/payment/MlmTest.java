/*
 * Drives the MLM tiles of the home grid and the sidebar's downline search end to end, signed in as
 * agen1 against the test server's store. Most tests open the MLM sub-grid through mlm and tap a
 * tile. They then read the answer in one of three places: a list dialog read by listDialog, a form
 * dialog found by formDialog, or text in the home window matched by waitShown. Each flow that
 * changes data is checked afterwards in the server store, through member for the mlmMembers array
 * or through the store's user record. Expected list strings put a bar after every text, as in
 * "Platinum|Rp 300.000|".
 */
package com.garranex.manis.mobile.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garranex.manis.mobile.payment.activities.activities_daftar_downline;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_info_downline;
import com.garranex.manis.mobile.payment.activities.activities_login;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MLM sub-grid of the home menu, and the downline search of the sidebar. */
public class MlmTest extends AppTest {



    /** The rows of the list dialog the next reply opens; the dialog is closed afterwards. */
    static String listDialog() {
        // The wait ends only once the latest dialog is showing and holds the list view, so a
        // dialog without that view, such as a loading dialog, does not end it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.listItem) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String rows = rows(dialog.findViewById(R.id.listItem));
        // Dismissing is what lets the next call work. ShadowDialog keeps returning this dialog
        // until a newer one opens, and once dismissed it fails isShowing, so the next wait holds
        // until the next reply's dialog is up.
        dialog.dismiss();
        return rows;
    }


    static void waitShown(Activity activity, String text) {
        // Only the activity's own decor view is searched, so text that appears only in a separate
        // dialog window does not end this wait.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    private activities_home mlm() throws Exception {
        // The MLM tile opens the sub-grid, and the tiles that later tapGrid calls find are on it.
        activities_home home = home("agen1");
        tapGrid("MLM");
        return home;
    }

    private static JSONObject member(String username) throws Exception {
        // The array is fetched from the store again on every step, so the scan sees any changes
        // the server made during the test.
        for (int i = 0; i < server.store().data.getJSONArray("mlmMembers").length(); i++) {
            JSONObject member = server.store().data.getJSONArray("mlmMembers").getJSONObject(i);
            if (member.getString("username").equals(username)) return member;
        }
        // An unknown username gives null, and callers chain a getter straight onto the result, so
        // a missing member ends the test with a NullPointerException rather than a failed assert.
        return null;
    }

    /** The form dialog a reply opens; the loading dialog, an AlertDialog too, has no OK button. */
    private static AlertDialog formDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getVisibility() == View.VISIBLE);
        // Callers keep this dialog and click its OK button twice: once empty, to get a validation
        // prompt, and again after filling its fields.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void registersDownlinePaidFromEregister() throws Exception {
        activities_home home = mlm();
        tapGrid("Daftar Member");
        // This tile starts a new activity rather than a dialog, so the test waits for the started
        // intent and builds that screen with next.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        activities_daftar_downline form = next(home, activities_daftar_downline.class);
        EditText name = form.findViewById(R.id.etName);
        // The first click is made with the name empty, and the error is read straight after it, so
        // the name check happens inside the click itself.
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Isi nama dahulu", name.getError().toString());

        name.setText("Dewi Lestari");
        ((EditText) form.findViewById(R.id.etUsername)).setText("081277778888");
        ((Spinner) form.findViewById(R.id.spinType)).setSelection(1);
        form.findViewById(R.id.btnRegister).performClick();
        // alertText stays null until the reply's alert is up, so this waits for the server's
        // answer.
        waitFor(() -> alertText() != null);
        JSONObject user = server.store().user("081277778888");
        // The alert must show the password the server stored for the new username, which is read
        // back from the store.
        has(alertText(), "Password: " + user.getString("password"));
        assertEquals("agen1", member("081277778888").getString("upline"));
        // If the store starts each test at the Rp 1.000.000 that the E-Register list test reads,
        // this registration took 150000 from agen1's eregister balance.
        assertEquals(850000, member("agen1").getLong("eregister"));
    }

    @Test
    public void singleHiddenMemberTypeIsSent() throws Exception {
        home("agen1");
        // home is opened only so the agen1 session exists. The form is then built straight from an
        // intent whose data JSON holds a single member type, instead of being opened from the
        // tile.
        Intent intent = new Intent(app, activities_daftar_downline.class).putExtra("systemMenu", "daftar_downline")
                .putExtra("title", "Daftar Member").putExtra("data", "{\"member_type\":[{\"member_type_id\":\"255\",\"member_type_name\":\"Reguler\"}]}");
        activities_daftar_downline form = Robolectric.buildActivity(activities_daftar_downline.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.etName)).setText("Dewi Lestari");
        ((EditText) form.findViewById(R.id.etUsername)).setText("081277778888");
        ((EditText) form.findViewById(R.id.etMarkup)).setText("100");
        // Nothing on this form picks a type by hand, and the expected alert is the server's answer
        // about the member type.
        form.findViewById(R.id.btnRegister).performClick();
        assertEquals("Tipe member tidak dikenal", alert("Tipe"));
    }

    @Test
    public void searchesDownlinesFromSidebar() throws Exception {
        activities_home home = home("agen1");
        tapSidebar("Info Downline");
        activities_info_downline info = next(home, activities_info_downline.class);
        android.widget.SearchView search = info.findViewById(R.id.svSearch);
        // Passing false to setQuery only fills the field; the search itself runs from the tvSearch
        // click.
        search.setQuery("zzz", false);
        info.findViewById(R.id.tvSearch).performClick();
        // An unmatched query shows a not-found line in the screen's window rather than only an
        // empty list.
        waitShown(info, "Downline \"zzz\" tidak ditemukan");

        search.setQuery("rina", false);
        info.findViewById(R.id.tvSearch).performClick();
        ListView list = info.findViewById(R.id.listItem);
        // The list fills after the reply, so the wait is on its rows, which hold the name, the
        // username and an amount.
        waitFor(() -> rows(list).contains("Rina Marlina|rina|Rp 120.000|"));
    }

    @Test
    public void showsDownlineInItsThreeForms() throws Exception {
        mlm();
        tapGrid("Cek Downline");
        has(listDialog(), "Silver|3|Gold|1|Platinum|0|");
        tapGrid("Cek Downline Bebospay");
        // The left and right counts of 2 and 2 add up to the total of 4, while the direct count is
        // a separate figure.
        has(listDialog(), "Downline kiri|2|Downline kanan|2|Downline langsung|2|Total downline|4|");
        tapGrid("Jaringan Kiri Kanan");
        has(listDialog(), "2|Budi Santoso (agen1)|2|1|Siti Aminah (agen2)|0|");
    }

    @Test
    public void showsPackageSponsorAndMembers() throws Exception {
        activities_home home = mlm();
        tapGrid("Info Paket");
        // The package tile answers with text in the home window rather than a dialog.
        waitShown(home, "Paket anda saat ini: Gold");
        tapGrid("Sponsor & Upline");
        // The sponsor dialog is found by its sponsor id view, not by a list, so listDialog cannot
        // read it, and it is closed by hand just below.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvIDSponsor) != null);
        has(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "pusat|02150001234|Manis Pusat|");
        ShadowDialog.getLatestDialog().dismiss();
        tapGrid("Member Sponsor");
        has(listDialog(), "rina|Nama|Rina Marlina|No. HP|081311110002|");
    }

    @Test
    public void listsCommissionEregisterRewardAndBonusTransfers() throws Exception {
        mlm();
        tapGrid("Cek Komisi");
        // The commission rows agree with each other: a total of Rp 80.000, less Rp 55.000 already
        // transferred, leaves the Rp 25.000 shown as remaining.
        has(listDialog(), "Bonus pasangan (2 pasangan)|Rp 20.000|Total komisi|Rp 80.000|Sudah ditransfer|Rp 55.000|Sisa komisi|Rp 25.000|");
        tapGrid("Saldo E-Register");
        has(listDialog(), "Saldo E-Register|Rp 1.000.000|");
        tapGrid("Cek Reward");
        // The reward rows match the two pairs in the bonus line. The 2-pair voucher is reached,
        // and the 5-pair target lacks 5 minus 2, that is 3 pairs.
        has(listDialog(), "Voucher Belanja Rp 100.000 (2 pasangan)|Tercapai|Emas 1 gram (5 pasangan)|Kurang 3 pasangan|");
        tapGrid("Riwayat Transfer Bonus");
        has(listDialog(), "Tanggal|2024-04-05|Rekening|BCA 5270123456|Nominal|Rp 30.000|Status|Berhasil|");
    }

    @Test
    public void listsShowTheServersRefusal() throws Exception {
        mlm();
        // Changing the stored password makes the credentials the app still holds wrong, so each
        // list tile now gets the server's refusal instead of rows.
        server.store().user("agen1").put("password", "sudahdiganti");
        tapGrid("Cek Komisi");
        assertEquals("Username atau password salah", alert("Username"));
        // The first refusal is closed before the next tile so that the second alert read is the
        // new one.
        tapPositive();
        tapGrid("Riwayat Transfer Bonus");
        assertEquals("Username atau password salah", alert("Username"));
    }

    @Test
    public void updatesBankAccount() throws Exception {
        activities_home home = mlm();
        tapGrid("Ubah Rekening");
        AlertDialog form = formDialog();
        // The first click, with the form empty, must be refused with a prompt in the home window.
        // The same dialog is then filled and submitted again.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitShown(home, "Masukan nomor rekening anda");

        ((Spinner) form.findViewById(R.id.spinnerBank)).setSelection(1);
        ((EditText) form.findViewById(R.id.etNomorRekening)).setText("0123456789");
        ((EditText) form.findViewById(R.id.etAtasNama)).setText("Budi Santoso");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitShown(home, "Rekening bonus anda sekarang BRI 0123456789 a.n. Budi Santoso");
        // The bank chosen at spinner position 1 is read back from the member's bank record.
        assertEquals("BRI", member("agen1").getJSONObject("bank").getString("bank"));
    }

    @Test
    public void transfersEwallet() throws Exception {
        activities_home home = mlm();
        tapGrid("Transfer E-Wallet");
        AlertDialog form = formDialog();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitShown(home, "Masukan nomor tujuan");

        ((EditText) form.findViewById(R.id.etNumber)).setText("081311110001");
        ((EditText) form.findViewById(R.id.etNominal)).setText("15000");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitShown(home, "Transfer e-wallet Rp 15.000 ke Andi Wijaya (andi) berhasil");
        // If the transfer moves exactly the 15000 typed, these asserts mean the sender's wallet
        // fell from 200000 to 185000 and the recipient's rose from 10000 to 25000.
        assertEquals(185000, member("agen1").getLong("ewallet"));
        assertEquals(25000, member("andi").getLong("ewallet"));
    }

    @Test
    public void changesPasswordThenLogsOut() throws Exception {
        activities_home home = mlm();
        tapGrid("Ganti Password");
        AlertDialog form = formDialog();
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitShown(home, "Masukan password baru anda");

        ((EditText) form.findViewById(R.id.etPass)).setText("baru1234");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A successful change ends on the login screen, so the test waits for a started activity,
        // then checks its class, the toast and the stored password.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(activities_login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Password berhasil diubah"));
        assertEquals("baru1234", server.store().user("agen1").getString("password"));
    }

    @Test
    public void upgradesFromTheList() throws Exception {
        activities_home home = mlm();
        tapGrid("Upgrade Paket");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listItem) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listItem);
        assertEquals("Platinum|Rp 300.000|", rows(list));
        // performItemClick needs a row view, so one is built from the adapter for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Tapping the row opens a confirmation form, and its OK button sends the upgrade.
        formDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The message's figures agree: a cost of Rp 300.000 leaving Rp 200.000 means the balance
        // was Rp 500.000 before, and balance then reads 200000.
        waitShown(home, "Upgrade ke paket Platinum berhasil. Biaya Rp 300.000, sisa saldo Rp 200.000");
        assertEquals(200000, balance("agen1"));
        assertEquals("Platinum", member("agen1").getString("paket"));
    }

    @Test
    public void upgradesWithPinForm() throws Exception {
        activities_home home = mlm();
        tapGrid("Upgrade Bebospay");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rgUpgrade) != null);
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvUpgrade).performClick();
        // With no radio button checked, the click is refused with a toast, which the test reads
        // straight after the click.
        assertEquals("Jenis upgrade belum dipilih", ShadowToast.getTextOfLatestToast());

        // The first radio button is the Platinum option; checking it and typing a PIN lets the
        // second click send the upgrade.
        RadioButton platinum = (RadioButton) ((RadioGroup) form.findViewById(R.id.rgUpgrade)).getChildAt(0);
        assertEquals("PLATINUM", platinum.getText().toString());
        platinum.setChecked(true);
        ((EditText) form.findViewById(R.id.etPin)).setText("123456");
        form.findViewById(R.id.tvUpgrade).performClick();
        waitShown(home, "Upgrade ke paket Platinum berhasil");
        // If the store starts as in upgradesFromTheList, this path also charges Rp 300.000.
        assertEquals(200000, balance("agen1"));
    }
}
