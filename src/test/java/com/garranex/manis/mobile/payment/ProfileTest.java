/*
 * Robolectric tests of the profile screen, opened from the home grid as agen1 and backed by the
 * test server, whose stored user record the assertions read. The private open() helper signs in,
 * taps the grid item and returns the profile activity that was started, before any refresh has
 * been done. One test follows the refresh from the server into the screen's fields and into the
 * preferences. The other runs the kelurahan picker as a separate activity and feeds its result
 * back by hand. It then checks the validation messages before a save reaches the server.
 */
package com.garranex.manis.mobile.payment;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_kelurahan;
import com.garranex.manis.mobile.payment.activities.activities_profil;
import com.garranex.manis.mobile.payment.others.CustomSharedPreferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen (grid "Profil") and its kelurahan search. */
public class ProfileTest extends AppTest {

    /** The profile screen as the home grid's "Profil" item opens it. */
    private activities_profil open() throws Exception {
        activities_home home = home("agen1");
        tapGrid("Profil");
        return next(home, activities_profil.class);
    }

    @Test
    public void refreshLoadsTheProfileKeptOnTheServer() throws Exception {
        activities_profil profil = open();
        assertEquals("Budi Santoso", text(profil, R.id.etNama));
        // Before a refresh only the name is filled, and the kelurahan button still shows its
        // placeholder.
        assertEquals("Kelurahan", text(profil, R.id.btnKelurahan));

        profil.findViewById(R.id.ivRefresh).performClick();
        // The refresh answers asynchronously, so the test polls until the NIK field is filled and
        // then checks the other fields.
        waitFor(() -> text(profil, R.id.etNik).equals("3171060101800001"));
        assertEquals("Cikini", text(profil, R.id.btnKelurahan));
        assertEquals("Menteng", text(profil, R.id.tvKecamatan));
        assertEquals("Jl. Cikini Raya No. 10", text(profil, R.id.etAlamat));
        // The refreshed profile is also kept in the "menu" preferences under the key "profile".
        assertTrue(new CustomSharedPreferences(app, "menu").getPreferences("profile").contains("Cikini"));
    }

    @Test
    public void picksAKelurahanAndSavesTheProfile() throws Exception {
        activities_profil profil = open();
        profil.findViewById(R.id.btnSimpan).performClick();
        // Saving while no kelurahan is picked stops at this toast, even though the name is filled.
        assertEquals("Atur kelurahan anda", ShadowToast.getTextOfLatestToast());

        profil.findViewById(R.id.btnKelurahan).performClick();
        // The picker is only started for a result, so the test builds it from that same intent and
        // later hands its result back itself.
        ShadowActivity.IntentForResult pick = shadowOf(profil).getNextStartedActivityForResult();
        activities_kelurahan kelurahan = Robolectric.buildActivity(activities_kelurahan.class, pick.intent).setup().get();
        EditText search = kelurahan.findViewById(R.id.etKelurahan);
        kelurahan.findViewById(R.id.btnCari).performClick();
        // An empty search sets an error on the field instead of running a query.
        assertEquals("Masukan nama kelurahan", search.getError().toString());

        search.setText("suka");
        kelurahan.findViewById(R.id.btnCari).performClick();
        ListView rows = kelurahan.findViewById(R.id.lvResult);
        waitFor(() -> rows.getAdapter() != null);
        // The search "suka" yields three rows, and the first of them is Sukawarna in Kota Bandung.
        assertEquals(3, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        assertTrue(kelurahan.isFinishing());
        // Passing the picker's result code and intent back is what fills the kelurahan button and
        // the kabupaten label.
        shadowOf(profil).receiveResult(pick.intent, shadowOf(kelurahan).getResultCode(), shadowOf(kelurahan).getResultIntent());
        assertEquals("Sukawarna", text(profil, R.id.btnKelurahan));
        assertEquals("Kota Bandung", text(profil, R.id.tvKabupaten));

        EditText name = profil.findViewById(R.id.etNama);
        name.setText("");
        profil.findViewById(R.id.btnSimpan).performClick();
        // Once a kelurahan is set, an empty name is the next check to fail, and it shows as an
        // error on the field.
        assertEquals("Isikan nama lengkap anda", name.getError().toString());

        name.setText("Budi S.");
        ((EditText) profil.findViewById(R.id.etAlamat)).setText("Jl. Sukawarna 5");
        profil.findViewById(R.id.btnSimpan).performClick();
        waitFor(() -> "Profil berhasil disimpan".equals(alertText()));
        JSONObject saved = server.store().user("agen1").getJSONObject("profile");
        assertEquals("Budi S.", saved.getString("nama"));
        // The saved id_kelurahan is the code of the picked row, carried in the picker's result
        // rather than typed or shown on screen.
        assertEquals("3273081001", saved.getString("id_kelurahan"));
        assertEquals("Jl. Sukawarna 5", saved.getString("alamat"));
    }
}
