/*
 * Shows a JSONArray of strings as a searchable list. getFilter hands out a single ValueFilter,
 * which builds a new array of the strings in collectionSource that contain the typed text,
 * ignoring case. publishResults swaps that array into collection, which getCount and getView read.
 * An empty query restores the full source array.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.garranex.manis.mobile.payment.R;

import org.json.JSONArray;
import org.json.JSONException;

public class adapter_activities_list extends BaseAdapter implements Filterable{
    private Context context;
    /**
     * collection is what is displayed and gets replaced by filter results, while collectionSource
     * keeps the constructor's array so each query filters the full list rather than the previous
     * result.
     */
    private JSONArray collection = null, collectionSource = null;
    private LayoutInflater layoutInflater;
    private ValueFilter valueFilter;

    public adapter_activities_list(Context context, JSONArray collection){
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.collection = collection;
        this.collectionSource = this.collection;
    }

    @Override
    public int getCount() {
        return this.collection.length();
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
        // Unlike the other adapters, this one reuses recycled rows, and only the title text
        // changes with the position.
        if(convertView == null)
            convertView = this.layoutInflater.inflate(R.layout.activities_list_row, null);
        try {
            TextView tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
            tvTitle.setText(this.collection.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private class ValueFilter extends android.widget.Filter{
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // Both the item and the query are lowercased before contains, so the query "ba" keeps
            // "Bali" and "Banten" and drops "Aceh".
            try { if(constraint.equals("") == false){
                    JSONArray tmpData = new JSONArray();
                    for(int i = 0; i < collectionSource.length(); i++)
                        if(collectionSource.getString(i).toLowerCase().contains(constraint.toString().toLowerCase()))
                            tmpData.put(collectionSource.getString(i));
                    filterResults.count = tmpData.length();
                    filterResults.values = tmpData;
                }
            else{
                filterResults.count = collectionSource.length();
                filterResults.values = collectionSource;
            }
        } catch (JSONException e) {
                e.printStackTrace();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the UI thread after performFiltering has run on a worker
            // thread, so collection is replaced only here.
            collection = (JSONArray)results.values;
            notifyDataSetChanged();
        }
    }

    public Filter getFilter(){
        // The filter is created once on first use and then reused, so repeated filter calls share
        // one instance.
        if(valueFilter == null)
            valueFilter = new ValueFilter();

        return valueFilter;
    }
}
