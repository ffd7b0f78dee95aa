/*
 * Renders flight segments, one JSONObject per row, in rows_activities_airport_detail. Each row
 * takes airline, flight number, origin and destination codes, dates and times straight from the
 * JSON. It looks up airport names and cities in the shared map by airport code plus a Name or City
 * suffix, and it tints the plane icons and the duration label with the colour string given at
 * construction. The duration text comes from getDuration, which works on the arrival and departure
 * times of the same object.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Airport_Detail extends BaseAdapter { //here to handle items for flight detail rows
    private Context context = null;
    private LayoutInflater layoutInflater = null;
    private List<JSONObject> data = null;
    /**
     * Keys are an airport code followed by Name or City, e.g. code ABC is looked up as ABCName and
     * ABCCity; a code with no entry yields null for that field.
     */
    private HashMap<String, String> listAirports = null;
    /**
     * Must be a string Color.parseColor accepts, such as #RRGGBB, and it is parsed again for every
     * row; an unreadable value throws IllegalArgumentException, which the JSONException handler in
     * getView does not catch.
     */
    private String color= "";

    public Airport_Detail(Context context, List<JSONObject> dataJson, HashMap<String, String> airports, String colors){//constructor for initialize value from the caller class
        this.context = context;
        this.data = dataJson;
        this.listAirports = airports;
        this.color = colors;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup){
        View view = layoutInflater.inflate(R.layout.rows_activities_airport_detail, null);

        TextView name = view.findViewById(R.id.tvAirlineName);
        TextView number = view.findViewById(R.id.tvAirlineNumber);

        TextView originCode = view.findViewById(R.id.tvOriginCode);
        TextView originName = view.findViewById(R.id.tvOriginName);
        TextView originTime = view.findViewById(R.id.tvOriginTime);
        TextView originAirport = view.findViewById(R.id.tvOriginAirport);
        TextView duration = view.findViewById(R.id.tvDuration);

        TextView destinationCode = view.findViewById(R.id.tvDestinationCode);
        TextView destinationName = view.findViewById(R.id.tvDestinationName);
        TextView destinationTime = view.findViewById(R.id.tvDestinationTime);
        TextView destinationAirport = view.findViewById(R.id.tvDestinationAirport);

        ImageView up = view.findViewById(R.id.ivPlaneUp);
        ImageView down = view.findViewById(R.id.ivPlaneDown);

        // A missing key stops filling at that field; fields set before it keep their values, and
        // the row is still returned.
        try {
            name.setText(this.data.get(i).getString("AirlineName"));
            number.setText(this.data.get(i).getString("Number"));

            originCode.setText(this.data.get(i).getString("Origin"));
            originName.setText(this.listAirports.get(this.data.get(i).getString("Origin").concat("Name")));
            originTime.setText(this.data.get(i).getString("DepartTime")+" "+this.data.get(i).getString("DepartDate"));
            originAirport.setText(this.listAirports.get(this.data.get(i).getString("Origin").concat("City")));
            duration.setText(getDuration(i));

            destinationCode.setText(this.data.get(i).getString("Destination"));
            destinationName.setText(this.listAirports.get(this.data.get(i).getString("Destination").concat("Name")));
            destinationTime.setText(this.data.get(i).getString("ArriveTime")+" "+this.data.get(i).getString("ArriveDate"));
            destinationAirport.setText(this.listAirports.get(this.data.get(i).getString("Destination").concat("City")));

            up.setColorFilter(Color.parseColor(this.color), PorterDuff.Mode.SRC_ATOP);
            down.setColorFilter(Color.parseColor(this.color), PorterDuff.Mode.SRC_ATOP);
            duration.setBackgroundColor(Color.parseColor(this.color));
            duration.setTextColor(Color.WHITE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    private String getDuration(int i) throws JSONException { //here to get the time difference from depart to arrive
        Calendar calendar = Calendar.getInstance();
        String[] splitDepartDate = this.data.get(i).getString("DepartDate").split("\\-");
        String[] splitDepartTime = this.data.get(i).getString("DepartTime").split("\\:");
        String[] splitArriveDate = this.data.get(i).getString("ArriveDate").split("\\-");
        String[] splitArriveTime = this.data.get(i).getString("ArriveTime").split("\\:");
        // The calendar is set to the arrival moment, with the dash-separated date read in year,
        // month, day order and the colon-separated time read as hours then minutes.
        calendar.set(Integer.valueOf(splitArriveDate[0]),Integer.valueOf(splitArriveDate[1]),Integer.valueOf(splitArriveDate[2]),Integer.valueOf(splitArriveTime[0]),Integer.valueOf(splitArriveTime[1]));
        // Subtracting the departure hour and then the minute leaves the elapsed time as a clock
        // time; e.g. arrival 10:15 minus 8 hours gives 02:15, and minus 30 minutes gives 01:45.
        calendar.add(Calendar.HOUR_OF_DAY, -Integer.valueOf(splitDepartTime[0]));
        calendar.add(Calendar.MINUTE,-Integer.valueOf(splitDepartTime[1]));
        // Only the hour and minute parts of this format are used below, so a change of day is not
        // shown and the result is the difference modulo 24 hours.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd#HH#mm");
        String dateTime[] = simpleDateFormat.format(calendar.getTime()).split("\\#");
        // From 01:45 this yields "Durasi 01 jam, 45 menit"; a whole-hour result such as 02:00 has
        // its zero-minute part removed, giving "Durasi 02 jam".
        return ("Durasi "+dateTime[1]+" jam, "+dateTime[2]+" menit").replace(", 00 menit","");
    }
}
