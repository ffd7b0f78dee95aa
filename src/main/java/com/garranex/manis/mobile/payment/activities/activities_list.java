/*
 * Lets the user pick a bank name from a fixed, hard-coded list, with a search box that filters the
 * rows while the user types, and returns the chosen name to the calling activity. onCreate binds
 * views and sets up the toolbar, fills the array and attaches the adapter, applies colors, and
 * then installs the search and click listeners. The search listener casts and uses the adapter, so
 * it must be installed after the adapter is set. A tap puts the row's label under the "bank"
 * extra, sets result code 1 and finishes.
 */
package com.garranex.manis.mobile.payment.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.adapter.adapter_activities_list;

import org.json.JSONArray;

public class activities_list extends activities_master {
    private LinearLayout background;

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private EditText etSearch;
    private ListView listItem;

    /**
     * Created empty with each instance, filled once in objectDefault and handed to the adapter;
     * nothing in this class changes it afterwards.
     */
    private JSONArray data = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activities_list);

        objectDeclaration();
        objectDefault();
        objectStylish();
        objectAction();
    }

    private void objectDeclaration(){
        background = (LinearLayout) findViewById(R.id.background);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbarTitle);
        etSearch = (EditText) findViewById(R.id.etSearch);
        listItem = (ListView) findViewById(R.id.listItem);

        // The built-in title is made transparent; the custom toolbarTitle view shows the text.
        toolbar.setTitleTextColor(Color.TRANSPARENT);
        // Uses the navigation-aware start inset for both ends so the custom title has equal
        // margins.
        toolbar.setContentInsetsAbsolute(toolbar.getContentInsetStartWithNavigation(), toolbar.getContentInsetStartWithNavigation());
        toolbar.setNavigationIcon(R.mipmap.arrow_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The title is a fixed string here rather than an Intent extra.
        toolbarTitle.setText("Bank");
    }

    private void objectDefault(){
        // Appends 109 plain display strings, one per put, and the adapter receives them in this
        // insertion order. To add or remove a name, change only these lines; nothing else in this
        // class indexes into the array.
        data.put("ALTOPAY");
        data.put("ANZ BANK");
        data.put("ATMB LSB");
        data.put("ATMB PLUS");
        data.put("BANK AGRIS");
        data.put("BANK AGRO NIAGA");
        data.put("BANK ANTARDAERAH");
        data.put("BANK ARTHA GRAHA");
        data.put("BANK ARTOS IND");
        data.put("BANK BANTEN");
        data.put("BANK BCA");
        data.put("BANK BCA SYARIAH");
        data.put("BANK BENGKULU");
        data.put("BANK BJB SYARIAH");
        data.put("BANK BNI");
        data.put("BANK BRI");
        data.put("BANK BRI SYARIAH");
        data.put("BANK BTPN SYARIAH");
        data.put("BANK BUKOPIN");
        data.put("BANK BUMI ARTA");
        data.put("BANK CAPITAL INDONESIA TBK");
        data.put("BANK CHINA TRUST INDONESIA");
        data.put("BANK CIMB NIAGA");
        data.put("BANK COMMONWEALTH");
        data.put("BANK DANAMON");
        data.put("BANK DBS INDONESIA");
        data.put("BANK DINAR");
        data.put("BANK DKI");
        data.put("BANK EKA");
        data.put("BANK EKONOMI");
        data.put("BANK FINNET");
        data.put("BANK GANESHA");
        data.put("BANK HARDA");
        data.put("BANK ICBC INDONESIA");
        data.put("BANK INA PERDANA");
        data.put("BANK INDEX SELINDO");
        data.put("BANK JABAR");
        data.put("BANK JASA JAKARTA");
        data.put("BANK JATENG");
        data.put("BANK JATIM");
        data.put("BANK KEB HANA");
        data.put("BANK KESEJAHTERAAN EKONOMI");
        data.put("BANK LAMPUNG");
        data.put("BANK MALUKU");
        data.put("BANK MANDIRI");
        data.put("BANK MANTAP");
        data.put("BANK MASPION");
        data.put("BANK MAYAPADA");
        data.put("BANK MAYBANK INDOCORP");
        data.put("BANK MAYORA");
        data.put("BANK MEGA");
        data.put("BANK MESTIKA");
        data.put("BANK MUAMALAT");
        data.put("BANK NAGARI");
        data.put("BANK NTT");
        data.put("BANK NUSANTARA PARAHYANGAN");
        data.put("BANK OCBC INDOCORP");
        data.put("BANK OCBC NISP");
        data.put("BANK OF CHINA");
        data.put("BANK OF INDIA INDONESIA");
        data.put("BANK PANIN");
        data.put("BANK PANIN SYARIAH");
        data.put("BANK QNB");
        data.put("BANK RIAU");
        data.put("BANK ROYAL INDONESIA");
        data.put("BANK SAMPOERNA");
        data.put("BANK SBI");
        data.put("BANK SINARMAS");
        data.put("BANK SULTRA");
        data.put("BANK SULUT");
        data.put("BANK SUMSEL");
        data.put("BANK SUMUT");
        data.put("BANK SYARIAH MANDIRI");
        data.put("BANK SYARIAH MEGA");
        data.put("BANK TABUNGAN NEGARA (PERSERO)(BTN)");
        data.put("BANK TABUNGAN PENSIUNAN NASIONAL");
        data.put("BANK UOB INDONESIA");
        data.put("BANK VICTORIA INTERNATIONAL");
        data.put("BANK WINDU KENTJANA");
        data.put("BANK WOORI SAUDARA");
        data.put("BANK YUDHA BHAKTI");
        data.put("BPD ACEH");
        data.put("BPD BALI");
        data.put("BPD DIY");
        data.put("BPD JAMBI");
        data.put("BPD KALIMANTAN BARAT");
        data.put("BPD KALSEL");
        data.put("BPD KALTENG");
        data.put("BPD KALTIM");
        data.put("BPD NTB");
        data.put("BPD PAPUA");
        data.put("BPD SULSEL");
        data.put("BPD SULTENG");
        data.put("BPR KS");
        data.put("BANK JTRUST");
        data.put("CENTRATAMA NASIONAL BANK (CNB)");
        data.put("CITIBANK N.A");
        data.put("DOKU");
        data.put("HSBC");
        data.put("INDOSAT - DOMPETKU");
        data.put("MNC BANK");
        data.put("NONUBANK");
        data.put("PERMATA BANK");
        data.put("PRIMA MASTER BANK");
        data.put("RABOBANK INTERNASIONAL INDONESIA");
        data.put("SGODPAY");
        data.put("STANDARD CHARTERED BANK");
        data.put("TELKOMSEL - TCASH");
        data.put("THE BANK OF TOKYO MITSUBISHI UFJ LTD");

        // The adapter gets the activity context and the full array; its filter is what the search
        // box drives.
        listItem.setAdapter(new adapter_activities_list(this, data));
    }

    private void objectStylish(){
        // Only the status bar is tinted on API 21+; no elevation is changed on this screen.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().setStatusBarColor(Color.parseColor(Color3D));
        }

        toolbar.setBackgroundColor(Color.parseColor(ColorDefault));
        toolbarTitle.setTypeface(typeface);

        // setBackground exists from API 16; older versions fall back to the deprecated
        // setBackgroundDrawable with the same drawable.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            background.setBackground(activities_home.frameBackground.getBackground());
        } else {
            background.setBackgroundDrawable(activities_home.frameBackground.getBackground());
        }
    }

    private void objectAction(){
        // Only onTextChanged does anything; TextWatcher requires the other two callbacks, which
        // are left empty.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each change passes the whole current text, not just the changed part, to the
            // adapter's filter, so clearing the box passes an empty string. The cast relies on
            // objectDefault having already set an adapter_activities_list.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                ((adapter_activities_list)listItem.getAdapter()).getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Reads the label from the tapped row's own tvTitle view instead of indexing data
                // by position, so the returned name is exactly what the row shows, even while a
                // filter is active.
                intent.putExtra("bank", ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
                // The result code is 1, not RESULT_OK (-1), so the caller must compare against 1
                // before reading the "bank" extra.
                setResult(1, intent);
                // Finishes right away, which delivers the result set above to the caller.
                finish();
            }
        });
    }
}
