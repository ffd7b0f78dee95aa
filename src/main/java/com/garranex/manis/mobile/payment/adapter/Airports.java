/*
 * Shows each airport JSONObject as a row from rows_helpers_airports, with city and country in one
 * text and code and name in the other; even positions get a fixed background colour that stripes
 * the list.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Airports extends BaseAdapter { //lists airports with city, country, code and name
    private LayoutInflater layoutInflater = null;
    private List<JSONObject> airports = null;

    public Airports(Context context, List<JSONObject> airports) {
        this.layoutInflater = LayoutInflater.from(context);
        this.airports = airports;
    }

    @Override
    public int getCount() {
        return this.airports.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position; the JSONObject itself is taken from the list the caller supplied.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        View view = this.layoutInflater.inflate(R.layout.rows_helpers_airports, null);

        LinearLayout airport = view.findViewById(R.id.linearAirport);
        TextView city = view.findViewById(R.id.tvCity);
        TextView name = view.findViewById(R.id.tvCode);

        // A new row is inflated on every call, so odd rows keep the layout's own background and
        // need no reset.
        if (position % 2 == 0) {
            airport.setBackgroundColor(Color.parseColor("#F3F3F3"));
        }

        try {
            // Reads cityName, countryName, code and name; e.g. city X in country Y shows as "X,
            // Y", and code ABC with name Z shows as "ABC - Z". A missing key stops filling at that
            // point.
            city.setText(this.airports.get(position).getString("cityName").concat(", ").concat(this.airports.get(position).getString("countryName")));
            name.setText(this.airports.get(position).getString("code").concat(" - ").concat(this.airports.get(position).getString("name")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
