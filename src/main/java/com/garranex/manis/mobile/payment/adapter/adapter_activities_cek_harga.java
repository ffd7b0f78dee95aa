/*
 * Shows rows built from four parallel string arrays, kode, keterangan, harga and groupName, taking
 * one entry of each per row. kode fixes the row count, so the other arrays need at least as many
 * entries. Every text uses one font loaded from the calibri.otf asset at construction, and even
 * rows get a fixed background colour.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

public class adapter_activities_cek_harga extends BaseAdapter {
    private String[] kode;
    private String[] keterangan;
    private String[] harga;
    private String[] groupName;
    private String ColorDefault;
    private Typeface typeface = null;
    private LayoutInflater layoutInflater = null;

    public adapter_activities_cek_harga(Context context, String color,String[] kodeData, String[] keteranganData, String[] hargaData, String[] groupName)
    {
        ColorDefault = color;
        kode = kodeData;
        keterangan = keteranganData;
        harga = hargaData;
        this.groupName = groupName;
        // Loading the font once here lets every row share one Typeface instead of reading the
        // asset per row; a missing asset throws when the adapter is constructed.
        this.typeface = Typeface.createFromAsset(context.getAssets(),"calibri.otf");
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return kode.length;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position rather than row data; the data stay in the arrays passed to the
        // constructor.
        return position;
    }

    @Override
    public long getItemId(int id)
    {
        return id;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // A fresh row is inflated on each call, so odd rows keep the layout's background without
        // any reset.
        View rowView = layoutInflater.inflate(R.layout.rows_activities_cek_harga, null);

        LinearLayout linearRow = rowView.findViewById(R.id.linearRow);
        TextView kode = rowView.findViewById(R.id.kode);
        TextView keterangan = rowView.findViewById(R.id.keterangan);
        TextView harga = rowView.findViewById(R.id.harga);
        TextView groupName = rowView.findViewById(R.id.groupName);

        if (position % 2 == 0)
        {
            linearRow.setBackgroundColor(Color.parseColor("#F5F5F5"));
        }
        // The local TextViews share the field names, so this. selects the arrays; a position past
        // the end of any array throws ArrayIndexOutOfBoundsException.
        kode.setText(this.kode[position]);
        keterangan.setText(this.keterangan[position]);
        harga.setText(this.harga[position]);
        groupName.setText(this.groupName[position]);

        // The shared font with Typeface.NORMAL keeps all four texts in the same face.
        kode.setTypeface(this.typeface,Typeface.NORMAL);
        keterangan.setTypeface(this.typeface,Typeface.NORMAL);
        harga.setTypeface(this.typeface,Typeface.NORMAL);
        groupName.setTypeface(this.typeface,Typeface.NORMAL);

        return rowView;
    }
}
