/*
 * Binds two parallel string lists to rows: the code list sets the row count and supplies each
 * TextView's tag, and the text list supplies the visible text, so the text list needs at least as
 * many entries as the code list.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garranex.manis.mobile.payment.R;

import java.util.ArrayList;

public class Address extends BaseAdapter { //shows address texts, each row tagged with its address code
    private LayoutInflater layoutInflater = null;
    private ArrayList<String> addressCode = null;
    private ArrayList<String> addressText = null;

    public Address(AppCompatActivity activities, ArrayList<String> code, ArrayList<String> text){
        this.addressCode = code;
        this.addressText = text;
        layoutInflater = LayoutInflater.from(activities);
    }

    @Override
    public int getCount() {
        return this.addressCode.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the code or the text; the code can be read back from the
        // address TextView's tag.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup){
        View view = layoutInflater.inflate(R.layout.rows_activities_address,null);
        TextView address = view.findViewById(R.id.address);
        // Storing the code as the tag lets whoever holds the row view recover it without indexing
        // the lists; a shorter text list throws on the next line.
        address.setTag(this.addressCode.get(i));
        address.setText(this.addressText.get(i));

        return view;
    }

}
