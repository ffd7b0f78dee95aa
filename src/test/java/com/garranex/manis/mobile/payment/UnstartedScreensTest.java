/*
 * Robolectric tests for two screens that nothing in the app starts, each built directly from an
 * intent that carries the extras it reads. The pulsa screen is checked from field validation
 * through the request it sends to the server and a PIN rejection. The test then checks the number
 * kept in the local number_history table. The old registration screen gets the theme from the
 * server's menu reply, plus a settings object that names the NIK lookup URL. It is then filled
 * from a NIK and sent to the address picker, whose result is handed back by the test.
 */
package com.garranex.manis.mobile.payment;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.Address_;
import com.garranex.manis.mobile.payment.activities.activities_pulsa_lariz;
import com.garranex.manis.mobile.payment.activities.activities_register_old;
import com.garranex.manis.mobile.payment.others.Database;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens nothing starts, each started by its intent; the umroh one is in UmrohTest. */
public class UnstartedScreensTest extends AppTest {

    @Test
    public void pulsaScreenKeepsTheNumberAndAsksForProducts() throws Exception {
        home("agen1");
        activities_pulsa_lariz screen = Robolectric.buildActivity(activities_pulsa_lariz.class, new Intent(app, activities_pulsa_lariz.class)
                .putExtra("title", "Pulsa").putExtra("input", "reguler").putExtra("systemMenu", "pulsa")).setup().get();
        screen.findViewById(R.id.btnProcess).performClick();
        assertEquals("Masukan nomor", ((EditText) screen.findViewById(R.id.etNumber)).getError().toString());

        type(screen, R.id.etNumber, "081311112222");
        type(screen, R.id.etPin, "123456");
        screen.findViewById(R.id.btnProcess).performClick();
        // Processing with a number sends a request with id 40001 and that number, and the test
        // reads the server's request log until that request appears.
        waitFor(() -> server.store().log.get(server.store().log.size() - 1).optString("id").equals("40001"));
        assertEquals("081311112222", server.store().log.get(server.store().log.size() - 1).optString("number"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the loading dialog
        type(screen, R.id.etPin, "000000");
        screen.findViewById(R.id.btnProcess).performClick();
        // A wrong PIN brings up an alert.
        assertEquals("PIN salah", alert("PIN"));
        // The number is found with its services after the refused purchase, and try-with-resources
        // closes the cursor.
        try (Cursor saved = new Database(app).getReadableDatabase().rawQuery("SELECT service FROM number_history WHERE number = ?", new String[]{"081311112222"})) {
            assertTrue(saved.moveToFirst());
            assertEquals("Pulsa, Kuota, Grab, Gojek", saved.getString(0));
        }
    }

    @Test
    public void oldRegistrationFillsFromNikAndPicksAddress() throws Exception {
        signedIn("agen1");
        // The theme object in the /menu reply supplies the colour and background extras.
        JSONObject theme = post("/menu", new JSONObject().put("service", "menu")).getJSONObject("theme");
        Intent intent = new Intent(app, activities_register_old.class);
        for (String key : new String[]{"Color3D", "ColorPressed", "ColorDefault", "ColorTextHint", "ColorText", "BackgroundURL", "BackgroundType"}) {
            intent.putExtra(key, theme.getString(key));
        }
        intent.putExtra("menu", new JSONObject().put("settings", new JSONObject().put("autoNik", server.store().base() + "/php/nik.php")).toString());
        // These later puts replace the BackgroundURL and BackgroundType copied from the theme,
        // pointing the background at the test server.
        intent.putExtra("BackgroundURL", server.store().base() + "/img/latar_daftar.png").putExtra("BackgroundType", "fullscreen");
        activities_register_old screen = Robolectric.buildActivity(activities_register_old.class, intent).setup().get();
        // The background is loaded from that URL, and the wait ends once a bitmap is set.
        waitFor(() -> ((BitmapDrawable) screen.findViewById(R.id.background).getBackground()).getBitmap() != null);
        screen.findViewById(R.id.btnRegister).performClick();
        // Registering with nothing filled stops at an alert about the username.
        assertEquals("username belum diisi", alertText());

        type(screen, R.id.nik, "3273084501900001");
        // The autoNik button looks the NIK up at the settings.autoNik URL and fills the kecamatan,
        // birthplace, birth date and sex.
        screen.findViewById(R.id.autoNik).performClick();
        waitFor(() -> text(screen, R.id.kecamatan).equals("Sukajadi"));
        // The birth date comes back unpadded, as 1990-1-5.
        assertEquals("Kota Bandung|1990-1-5|Perempuan", text(screen, R.id.tempat_lahir) + "|" + text(screen, R.id.tanggal_lahir) + "|" + text(screen, R.id.jenis_kelamin));

        screen.findViewById(R.id.kabupaten).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        Address_ address = Robolectric.buildActivity(Address_.class, pick.intent).setup().get();
        ListView list = address.findViewById(R.id.listAddress);
        waitFor(() -> rows(list).equals("Kota Bandung|Kabupaten Bogor|"));
        // Row 1, Kabupaten Bogor, is clicked with both position and id set to 1.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(screen).receiveResult(pick.intent, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        // Choosing a new kabupaten resets the kecamatan to its placeholder.
        assertEquals("Kabupaten Bogor|Kecamatan", text(screen, R.id.kabupaten) + "|" + text(screen, R.id.kecamatan));
    }
}
