/*
 * Robolectric tests of activities_login and the screens it leads to. They cover login with its
 * validation, a fullscreen theme background, registration, password and IMEI reset through a
 * dialog and activities_otp, the call center sheet, the privacy link and the password toggle.
 * loginScreen prepares agen1 and grants READ_PHONE_STATE before the activity is built. logIn types
 * both fields, ticks cbPrivacy and presses btnLogin, in that order. Results are read from started
 * intents, toasts, dialogs and the users stored on the stub server.
 */
package com.garranex.manis.mobile.payment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_login;
import com.garranex.manis.mobile.payment.activities.activities_otp;
import com.garranex.manis.mobile.payment.activities.activities_register;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen, its register, reset and OTP screens, call center, privacy link and password toggle. */
public class LoginTest extends AppTest {

    /** The login screen as the splash leaves it (menu cached), phone-state permission given. */
    private activities_login loginScreen() throws Exception {
        signedIn("agen1");
        // The permission is granted before setup, because setup runs the activity's creation.
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(activities_login.class).setup().get();
    }

    private static void logIn(activities_login login, String username, String password) {
        type(login, R.id.username, username);
        type(login, R.id.password, password);
        // One click ticks cbPrivacy. Without it, login stops at the privacy toast, as the refusal
        // test shows.
        login.findViewById(R.id.cbPrivacy).performClick();
        login.findViewById(R.id.btnLogin).performClick();
    }

    private static void waitForToast(String text) {
        // Polls until the latest toast equals the text, for toasts that follow a server reply.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rightPasswordOpensHomeWithNameAndBalance() throws Exception {
        activities_login login = loginScreen();
        // agen1 with rahasia1 leads to home, whose sidebar shows the name and whose balance reads
        // Rp. 500,000.
        logIn(login, "agen1", "rahasia1");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        activities_home home = next(login, activities_home.class);
        assertEquals("Budi Santoso", ((TextView) home.findViewById(R.id.tvNameSidebar)).getText().toString());
        assertEquals("Rp. 500,000", ((TextView) home.findViewById(R.id.tvBalance)).getText().toString());
    }

    @Test
    public void fullScreenBackgroundSmallerThanTheScreenIsShown() throws Exception {
        CustomSharedPreferences prefs = signedIn("agen1");
        JSONObject menu = new JSONObject(prefs.getPreferences("menu"));
        // The theme is switched to a fullscreen image served by the stub before login is built.
        menu.getJSONObject("theme").put("BackgroundURL", server.store().base() + "/img/latar_masuk.png").put("BackgroundType", "fullscreen");
        prefs.setPreferences("menu", menu.toString());
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        View background = Robolectric.buildActivity(activities_login.class).setup().get().findViewById(R.id.background);
        // The bitmap arrives after setup, so the test waits until the background drawable carries
        // one. Its width must be 48.
        waitFor(() -> ((BitmapDrawable) background.getBackground()).getBitmap() != null);
        assertEquals(48, ((BitmapDrawable) background.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() throws Exception {
        activities_login login = loginScreen();
        // Each press checks the next rule in turn: empty username, then empty password, then
        // unticked privacy. Only after that does a wrong password reach the server; it comes back
        // as an alert, and no screen is started.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Masukan username / no handphone", ((EditText) login.findViewById(R.id.username)).getError().toString());
        type(login, R.id.username, "agen1");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Masukan kata sandi anda", ((EditText) login.findViewById(R.id.password)).getError().toString());
        type(login, R.id.password, "salah");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Anda belum membaca kebijakan privasi", ShadowToast.getTextOfLatestToast());
        logIn(login, "agen1", "salah");
        waitFor(() -> "Username atau password salah".equals(alertText()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registeredAccountCanLogIn() throws Exception {
        activities_login login = loginScreen();
        login.findViewById(R.id.btnRegister).performClick();
        activities_register register = next(login, activities_register.class);
        type(register, R.id.etName, "Siti Aminah");
        type(register, R.id.etUsername, "agen3");
        type(register, R.id.etPassword, "rahasia3");
        type(register, R.id.etPin, "112233");
        // The new account agen3 is sent with btnRegister. The success alert's tvPositive finishes
        // the register screen, and the same login then signs in with the new credentials.
        register.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> alertText() != null && alertText().startsWith("Pendaftaran berhasil"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tvPositive).performClick();
        assertTrue(register.isFinishing());
        logIn(login, "agen3", "rahasia3");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("Siti Aminah", ((TextView) next(login, activities_home.class).findViewById(R.id.tvNameSidebar)).getText().toString());
    }

    /** Fills the forgot/reset dialog the button opens and sends it. */
    private static Dialog reset(activities_login login, int button, String username, String pin) {
        // Both buttons open a dialog with etUsername, etPin and btnReset. It is returned so
        // callers can read its title.
        login.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etUsername)).setText(username);
        ((EditText) dialog.findViewById(R.id.etPin)).setText(pin);
        dialog.findViewById(R.id.btnReset).performClick();
        return dialog;
    }

    @Test
    public void forgotPasswordNeedsTheRightPinBeforeTheOtpScreen() throws Exception {
        activities_login login = loginScreen();
        // Empty fields are refused at once with a toast. A wrong PIN is refused only after the
        // server replies, so that toast is awaited. PIN 123456 starts activities_otp with the
        // username and records a reset whose jenis is password.
        reset(login, R.id.btnForget, "", "");
        assertEquals("Isi username dahulu", ShadowToast.getTextOfLatestToast());
        reset(login, R.id.btnForget, "agen1", "000000");
        waitForToast("PIN transaksi salah");
        reset(login, R.id.btnForget, "agen1", "123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent otp = shadowOf(login).getNextStartedActivity();
        assertEquals(activities_otp.class.getName(), otp.getComponent().getClassName());
        assertEquals("agen1", otp.getStringExtra("username"));
        assertEquals("password", server.store().user("agen1").getJSONObject("reset").getString("jenis"));
    }

    @Test
    public void resetImeiOpensTheOtpScreenForAnImeiReset() throws Exception {
        activities_login login = loginScreen();
        // btnImei gives the dialog the title Reset Imei. agen2 with PIN 654321 records a reset
        // whose jenis is imei.
        Dialog dialog = reset(login, R.id.btnImei, "agen2", "654321");
        assertEquals("Reset Imei", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("imei", server.store().user("agen2").getJSONObject("reset").getString("jenis"));
    }

    @Test
    public void otpCodeFinishesThePasswordReset() throws Exception {
        activities_login login = loginScreen();
        reset(login, R.id.btnForget, "agen1", "123456");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        activities_otp otp = next(login, activities_otp.class);
        // A wrong code keeps the OTP screen open. The right code, read from the stub's stored
        // reset, finishes it, and the toast carries a new password that must differ from rahasia1.
        type(otp, R.id.etOtp, "999999x");
        otp.findViewById(R.id.btnProcess).performClick();
        waitForToast("Kode OTP salah");
        assertFalse(otp.isFinishing());
        type(otp, R.id.etOtp, server.store().user("agen1").getJSONObject("reset").getString("otp"));
        otp.findViewById(R.id.btnProcess).performClick();
        waitFor(otp::isFinishing);
        JSONObject user = server.store().user("agen1");
        assertEquals("Reset password berhasil. Password baru anda: " + user.getString("password"), ShadowToast.getTextOfLatestToast());
        assertFalse(user.getString("password").equals("rahasia1"));
    }

    @Test
    public void callCenterSheetOpensTheHelpLinkOrCalls() throws Exception {
        activities_login login = loginScreen();
        login.findViewById(R.id.btnCallCenter).performClick();
        // Row 0 of the sheet places a call and row 1 opens the server's /halaman/bantuan page. The
        // link is clicked before CALL_PHONE is granted, and the call then gives ACTION_CALL to the
        // number with its spaces dropped, 021 5000 1234 as tel:02150001234.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.callCenter);
        TextView call = list.getAdapter().getView(0, null, list).findViewById(R.id.text);
        TextView link = list.getAdapter().getView(1, null, list).findViewById(R.id.text);
        assertEquals("Telepon Layanan Pelanggan", call.getText().toString());
        link.performClick();
        Intent view = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(server.store().base() + "/halaman/bantuan", view.getDataString());
        shadowOf((Application) app).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:02150001234", dial.getDataString());
    }

    @Test
    public void privacyLinkOpensThePolicyInTheBrowser() throws Exception {
        activities_login login = loginScreen();
        login.findViewById(R.id.tvPrivacy).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://partner-c.example/kebijakan-privasi", intent.getDataString());
    }

    @Test
    public void toggleShowsAndHidesThePassword() throws Exception {
        activities_login login = loginScreen();
        ImageView toggle = login.findViewById(R.id.togglePassword);
        EditText password = login.findViewById(R.id.password);
        // The toggle keeps its state in the view tag. The first click sets eye and plain
        // TYPE_CLASS_TEXT, which shows the characters. The second sets eye_off and adds
        // TYPE_TEXT_VARIATION_PASSWORD, which masks them.
        toggle.performClick();
        assertEquals("eye", toggle.getTag());
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        toggle.performClick();
        assertEquals("eye_off", toggle.getTag());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }
}
