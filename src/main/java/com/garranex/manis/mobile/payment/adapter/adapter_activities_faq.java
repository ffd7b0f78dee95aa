/*
 * Builds an expandable FAQ list from one JSONObject whose faq object holds a title array plus, for
 * each title, an object keyed by that title with a data array of key and value pairs. getCount
 * reads the length of the title array. getView inflates a row per title, adds one detail view per
 * data entry to that row's detail container, and toggles the container when the title is tapped.
 * Styling comes from the static typeface and ColorDefault fields of activities_faq, so those must
 * be set before rows are drawn.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_faq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_faq extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private JSONObject faq = null;
    private Context context = null;

    public adapter_activities_faq(Context context, JSONObject json){
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.faq = json;
    }

    @Override
    public int getCount() {
        // Any JSON error, such as a missing faq or title, is logged and gives 0, so the list shows
        // empty instead of failing.
        int count = 0;
        try {
            JSONArray array = faq.getJSONObject("faq").getJSONArray("title");
            count = array.length();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return count;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = this.layoutInflater.inflate(R.layout.rows_activities_faq,null);
        final LinearLayout background = view.findViewById(R.id.background);
        final TextView title = view.findViewById(R.id.tvTitle);
        final ImageView icon = view.findViewById(R.id.ivTitle);
        final LinearLayout linearDetails = view.findViewById(R.id.linearDetail);
        try {
            JSONArray array = faq.getJSONObject("faq").getJSONArray("title");
            title.setText(array.getString(i));

            // The listener closes over this row's own views, so each row toggles only its details,
            // switching the icon to icon_down when they are shown and icon_right when they are
            // hidden.
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (linearDetails.getVisibility() == View.GONE){
                        linearDetails.setVisibility(View.VISIBLE);
                        icon.setImageResource(R.mipmap.icon_down);
                    }else{
                        linearDetails.setVisibility(View.GONE);
                        icon.setImageResource(R.mipmap.icon_right);
                    }
                }
            });

            if (i % 2 == 0){
                background.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }
            title.setTypeface(activities_faq.typeface);
            // The title string is also the key of its details object, e.g. title T is read as faq,
            // then T, then data; a missing key skips the detail rows but leaves the title,
            // listener and stripe in place.
            JSONArray dataTitle = faq.getJSONObject("faq").getJSONObject(
                    array.getString(i)).getJSONArray("data");
            for (int a=0;a<dataTitle.length();a++){
                // Each detail row is inflated without a parent and then added to linearDetails, so
                // a title with n data entries gets n key and value views.
                View viewDetails = LayoutInflater.from(this.context).inflate(R.layout.rows_rows_activities_faq, null);
                TextView key = viewDetails.findViewById(R.id.tvKey);
                TextView value = viewDetails.findViewById(R.id.tvValue);

                JSONObject json = dataTitle.getJSONObject(a);
                key.setText(json.getString("key"));
                value.setText(json.getString("value"));

                // An unreadable ColorDefault throws IllegalArgumentException, which the
                // JSONException handler below does not catch.
                key.setBackgroundColor(Color.parseColor(activities_faq.ColorDefault));
                key.setTypeface(activities_faq.typeface);
                value.setTypeface(activities_faq.typeface);

                linearDetails.addView(viewDetails);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
