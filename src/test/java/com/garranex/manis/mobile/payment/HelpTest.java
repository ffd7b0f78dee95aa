/*
 * Robolectric tests that open the help center and the FAQ from the home sidebar of agen1, then
 * click list rows through views taken straight from the adapters. The help test follows one row
 * into the FAQ screen and another into a suggestion dialog, whose message must land in the stub
 * server's store. The FAQ test expands an entry by clicking its title.
 */
package com.garranex.manis.mobile.payment;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garranex.manis.mobile.payment.activities.activities_faq;
import com.garranex.manis.mobile.payment.activities.activities_helpers;
import com.garranex.manis.mobile.payment.activities.activities_home;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The help center and its rows, and the FAQ. */
public class HelpTest extends AppTest {

    @Test
    public void helpCenterRowsOpenFaqAndSendSuggestion() throws Exception {
        activities_home home = home("agen1");
        tapSidebar("Pusat Bantuan");
        // The help screen is not checked until home has a started activity pending, because next
        // takes that pending start.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        activities_helpers help = next(home, activities_helpers.class);
        assertEquals("Pusat Bantuan", ((TextView) help.findViewById(R.id.TV1)).getText().toString());
        ListView list = help.findViewById(R.id.listItem);
        // The expected row texts are joined with a trailing |, row by row. Row 0 is Pertanyaan
        // Umum and row 3 is Kirim Saran, the two rows clicked below.
        has(rows(list), "Pertanyaan Umum|Jawaban atas pertanyaan yang sering diajukan|Situs Bantuan|Telepon Kami|021 5000 1234|Kirim Saran|");

        // getView is called with a null convertView, so the click reaches the listener the adapter
        // binds to this row's background. The FAQ start is looked for on the Application's shadow,
        // not on the help activity's.
        list.getAdapter().getView(0, null, list).findViewById(R.id.background).performClick();
        waitFor(() -> shadowOf((Application) app).peekNextStartedActivity() != null);
        assertEquals(activities_faq.class.getName(), shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());

        list.getAdapter().getView(3, null, list).findViewById(R.id.background).performClick();
        // Row 3 opens the suggestion form, and ShadowDialog hands back the dialog shown most
        // recently.
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first send has an empty etComplain and expects the validation toast. The same dialog
        // is then filled and sent again.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Tuliskan dahulu pesan anda", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etComplain)).setText("Mohon tambah menu tiket kapal");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        alert("Terima kasih, komplain anda telah kami terima. No. tiket: KMP");
        // The text must be the first entry of the stub store's messages array, which shows the
        // send reached the server.
        assertEquals("Mohon tambah menu tiket kapal", server.store().data.getJSONArray("messages").getJSONObject(0).getString("message"));
    }

    @Test
    public void faqFromTheSidebarExpandsItsAnswers() throws Exception {
        activities_home home = home("agen1");
        tapSidebar("FAQ");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        activities_faq faq = next(home, activities_faq.class);
        ListView list = faq.findViewById(R.id.listFaq);
        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals("Cara deposit saldo|", texts(first));
        first.findViewById(R.id.tvTitle).performClick();
        has(texts(first), "Langkah 2|Transfer sesuai nominal ke rekening yang ditampilkan|");
    }
}
