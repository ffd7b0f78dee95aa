/*
 * Shows saved numbers with their service name and lets the user delete one through a Snackbar
 * confirmation. The delete icon carries its row position. Confirming removes every
 * "number_history" row with that number, then asks activities_number_history.buildHistory to
 * rebuild the list with the search view's current query. The Snackbar is anchored on the static
 * background view of activities_number_history, so that view must exist when the icon is tapped.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_number_history;
import com.garranex.manis.mobile.payment.others.Database;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_number_history extends BaseAdapter implements View.OnClickListener{

    private Context context;
    private LayoutInflater layoutInflater;
    private List<JSONObject> history;

    public adapter_activities_number_history(Context c, List<JSONObject> h){

        context = c;
        layoutInflater = LayoutInflater.from(context);
        history = h;
    }

    @Override
    public int getCount() {
        return history.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call, so the tag and listener are always set anew.
        view = layoutInflater.inflate(R.layout.rows_activities_number_history, null);

        TextView tvNumber = view.findViewById(R.id.tvNumber);
        TextView tvGroup = view.findViewById(R.id.tvGroup);
        ImageView ivDelete = view.findViewById(R.id.ivDelete);

        try{

            tvNumber.setTypeface(activities_home.typeface);
            tvNumber.setText(history.get(i).getString("number"));
            tvGroup.setTypeface(activities_home.typeface);
            tvGroup.setText(history.get(i).getString("service"));
            // The position is the only link from the icon back to its entry, and onClick parses
            // it.
            ivDelete.setTag(i);
            ivDelete.setOnClickListener(this);

        }catch (JSONException e){

            e.printStackTrace();

        }

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ivDelete:

                // The tag is an Integer, so the toString and valueOf calls simply round-trip the
                // position.
                final int i = Integer.valueOf(v.getTag().toString());

                try{

                    // The number is captured before the Snackbar, so the delete uses the number
                    // shown in the prompt even if the list is rebuilt meanwhile.
                    final String number = history.get(i).getString("number");

                    // Nothing is deleted unless "IYA" is tapped before the long Snackbar times
                    // out.
                    Snackbar snackbar = Snackbar.make(activities_number_history.background, "Hapus "+number+" ?", Snackbar.LENGTH_LONG);
                    snackbar.setAction("IYA", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            SQLiteDatabase sqLiteDatabase = new Database(context).getWritableDatabase();
                            // Matching by number rather than position removes duplicate entries of
                            // the same number together.
                            sqLiteDatabase.delete("number_history", "number=?", new String[]{number});
                            sqLiteDatabase.close();

                            // Rebuilding with the current query keeps the list filtered the way
                            // the user left it.
                            activities_number_history.buildHistory(activities_number_history.svSearch.getQuery().toString());

                        }
                    });

                    snackbar.show();

                }catch (JSONException e){

                    e.printStackTrace();

                }

                break;
        }
    }
}
