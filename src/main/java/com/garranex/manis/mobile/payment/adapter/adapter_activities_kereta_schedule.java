/*
 * Lists train search results from the "train" array of one JSONObject, rendering an element with a
 * non-null depart value as a journey header and any other element as a selectable train row. A
 * train row shows the first class entry's adult price, seats, carriage and type, plus times cut
 * from HHMM strings. A tap on that row passes the whole train object to adapter_listener.result,
 * and the top-level color string tints each row's arrow.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_kereta_schedule extends BaseAdapter{

    private LayoutInflater layoutInflater;
    private JSONObject data;
    private Context context;
    private NumberFormat numberFormat;
    /**
     * Receives the train JSONObject of a tapped row; header rows get no listener.
     */
    private adapter_listener adapterListener;

    public adapter_activities_kereta_schedule(Context context, JSONObject data, adapter_listener adapterListener){
        this.context = context;
        this.data = data;
        this.adapterListener = adapterListener;
        this.layoutInflater = LayoutInflater.from(context);
        // Formats prices with the grouping of the device locale, so 150000 becomes 150,000 in an
        // English locale.
        this.numberFormat = NumberFormat.getNumberInstance();
    }

    @Override
    public int getCount() {
        Integer count = 0;
        try {
            // A missing train array is logged and counts as zero rows.
            count = data.getJSONArray("train").length();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return count;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Every call inflates a new view of the type chosen below, so a recycled view of the other
        // type is never reused for the wrong kind of element.
        convertView = null;
        try{
            final JSONObject train = this.data.getJSONArray("train").getJSONObject(i);
            // isNull is also true for a missing key, so only elements carrying a non-null depart
            // become headers.
            if(!train.isNull("depart")){
                convertView = this.layoutInflater.inflate(R.layout.activities_kereta_schedule_header, null);
                TextView tvDepart = (TextView)convertView.findViewById(R.id.tvDepart);
                TextView tvOrigin = (TextView)convertView.findViewById(R.id.tvOrigin);
                TextView tvDestination = (TextView)convertView.findViewById(R.id.tvDestination);
                TextView tvPassengers = (TextView)convertView.findViewById(R.id.tvPassengers);
                tvDepart.setText(train.getString("depart"));
                tvOrigin.setText(train.getString("origin"));
                tvDestination.setText(train.getString("destination"));
                tvPassengers.setText(train.getString("passengers"));
            }
            else{
                convertView = this.layoutInflater.inflate(R.layout.activities_kereta_schedule_row, null);
                FrameLayout frameItem = (FrameLayout)convertView.findViewById(R.id.frameItem);
                TextView tvTrainPrice = (TextView)convertView.findViewById(R.id.tvTrainPrice);
                TextView tvTrainSeat = (TextView)convertView.findViewById(R.id.tvTrainSeat);
                TextView tvTrainName = (TextView)convertView.findViewById(R.id.tvTrainName);
                TextView tvTrainWangon = (TextView)convertView.findViewById(R.id.tvTrainWangon);
                TextView tvDepart = (TextView)convertView.findViewById(R.id.tvDepart);
                TextView tvArrive = (TextView)convertView.findViewById(R.id.tvArrive);
                ImageView ivNext = (ImageView)convertView.findViewById(R.id.ivNext);
                // Only the first class entry is shown; an empty class array throws and leaves the
                // row partly built.
                JSONObject classField = train.getJSONArray("class").getJSONObject(0);
                // price_adult arrives as a string and is parsed as a double, so "250000" gives
                // "Rp. 250,000" in an English locale; a non-numeric value throws
                // NumberFormatException, which this catch does not handle.
                String price = "Rp. " + this.numberFormat.format(Double.valueOf(classField.getString("price_adult")));
                String seat = classField.getString("seat") + " Kursi tesedia";
                String trainName = train.getString("trainname") + " (" + train.getString("trainno") + ")";
                String trainWangon = "Gerbong " + train.getJSONArray("class").getJSONObject(0).getString("wangon") + " - " + train.getJSONArray("class").getJSONObject(0).getString("types");
                // Times arrive as HHMM strings, so "0735" becomes "07:35"; a value shorter than
                // four characters throws StringIndexOutOfBoundsException.
                String departTime = train.getString("departtime").substring(0, 2) + ":" + train.getString("departtime").substring(2,4);
                String arrivalTime = train.getString("arrivaltime").substring(0, 2) + ":" + train.getString("arrivaltime").substring(2,4);
                // Even positions get a light background so that adjacent rows alternate; header
                // elements count towards the position too.
                if(i % 2 == 0)
                    frameItem.setBackgroundColor(Color.parseColor("#F9F9F9"));
                tvTrainPrice.setText(price);
                tvTrainSeat.setText(seat);
                tvTrainName.setText(trainName);
                tvTrainWangon.setText(trainWangon);
                tvDepart.setText("Berangkat " + departTime);
                tvArrive.setText(" - Tiba " + arrivalTime);
                tvTrainPrice.setTextColor(Color.RED);
                tvTrainSeat.setTextColor(Color.parseColor("#128C12"));
                tvDepart.setTextColor(Color.parseColor("#DBCB1F"));
                tvArrive.setTextColor(Color.parseColor("#DBCB1F"));
                // color is read from the top-level object rather than from the train and must be a
                // colour string that Color.parseColor accepts.
                ivNext.setColorFilter(Color.parseColor(data.getString("color")), PorterDuff.Mode.SRC_ATOP);

                frameItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // train is final so the listener can capture it, and the callback receives
                        // the array element itself.
                        adapterListener.result(train);
                    }
                });

            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        return convertView;
    }
}
