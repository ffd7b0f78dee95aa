/*
 * Builds the rows of a product list from JSON objects and narrows that list by group through a
 * Filter. getView picks one of two row layouts by app package, fills it from the current list, and
 * stores the row's JSON text as the buy button's tag. A click hands the key names and the pressed
 * button to the owning screen's confirmation method. The filter always reads from allRespdata and
 * publishes its result into respdata, which getCount and getView read. Fonts, colours and the
 * button drawable come from static state on activities_home, and the constructor reads
 * activities_home.context, so that must be set first.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garranex.manis.mobile.payment.R;
import com.garranex.manis.mobile.payment.activities.activities_home;
import com.garranex.manis.mobile.payment.activities.activities_pulsa;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_activities_pulsa extends BaseAdapter implements View.OnClickListener,Filterable{
	
	private LayoutInflater layoutInflater=null;
	/**
	 * getCount and getView read only respdata; allRespdata is the source that every filter pass
	 * scans.
	 */
	private List<JSONObject> respdata,allRespdata;
	/**
	 * JSON field names shown in the generic row, in display order; the same array is passed to
	 * confirmation on click.
	 */
	private String[] keys;
	private Typeface typeface;
	/**
	 * The owning screen, which may be null; with no screen, clicks do nothing and the button keeps
	 * its label from the layout.
	 */
	private activities_pulsa activities_pulsa;
	
	public adapter_activities_pulsa(String[] keys, List<JSONObject> respdata,@Nullable activities_pulsa activities_pulsa) {
		// Both lists start as the same reference, so allRespdata keeps the full list while the
		// filter later swaps respdata for a filtered one.
		this.keys = keys;this.respdata = respdata;this.allRespdata = this.respdata;
		this.activities_pulsa = activities_pulsa;
		layoutInflater = LayoutInflater.from(activities_home.context);
		// The font is loaded from assets once per adapter and reused for every row.
		typeface = Typeface.createFromAsset(activities_home.context.getAssets(), "calibri.otf");
	}
	
	@Override
	public int getCount() {
		return respdata.size();
	}

	@Override
	public Object getItem(int p) {
		// Returns the position rather than the row's JSON object.
		return p;
	}

	@Override
	public long getItemId(int p) {
		return p;
	}

	@Override
	public View getView(int p, View v, ViewGroup parent) {
		// Every call inflates a fresh row, so the recycled view passed in is discarded and no
		// state carries over between rows.
		v = null;
		// Only the package named here gets the product/description/price layout; every other
		// package gets the key list layout. The package is read from activities_home.context, as
		// the screen may be null.
		if(!activities_home.context.getPackageName().equals("com.garranex.manis.mobile.payment.lariz")){
			v = layoutInflater.inflate(R.layout.rows_activities_pulsa, null);
			TextView information = v.findViewById(R.id.information);Button buy = v.findViewById(R.id.buy);
			String text = "";
			try {
				for(int i=0;i<keys.length;i++){
					// Each key is shown with its first letter upper-cased and the rest
					// lower-cased; for example, key "NOMINAL" with value "10000" adds "Nominal :
					// 10000\n". A missing key throws JSONException and ends the loop, and the text
					// built so far is still shown, without the '|' replacement.
					text+= keys[i].substring(0,1).toUpperCase()+keys[i].substring(1).toLowerCase()+" : "+respdata.get(p).getString(keys[i])+"\n";
				}
				// A '|' inside any value becomes a line break, so one field can span several
				// lines.
				text = text.replace("|","\n");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			information.setText(text);information.setTypeface(typeface,Typeface.NORMAL);information.setTextColor(Color.parseColor(activities_home.ColorDefault));
			// setBackground exists from API 16 on; older devices get the same drawable through
			// setBackgroundDrawable.
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) buy.setBackground(activities_home.customDrawable.ButtonDrawable(buy, 80, activities_home.Color3D, activities_home.ColorPressed, activities_home.ColorDefault));else buy.setBackgroundDrawable(activities_home.customDrawable.ButtonDrawable(buy, 80, activities_home.Color3D, activities_home.ColorPressed, activities_home.ColorDefault));
			// The whole row travels as JSON text on the button, so whoever receives the button can
			// recover the row without a position.
			buy.setTag(respdata.get(p).toString());
			// When the screen's system_menu is poin_gallery the label becomes TUKAR; in every
			// other mode it keeps the layout text.
			if(activities_pulsa!=null && activities_pulsa.system_menu.equals("poin_gallery")){
				buy.setText("TUKAR");
			}
			buy.setOnClickListener(this);
		}
		else{
			try{
				v = layoutInflater.inflate(R.layout.rows_activities_pulsa_lariz, null);
				TextView tvProduct= (TextView)v.findViewById(R.id.tvProduct);TextView tvDescription= (TextView)v.findViewById(R.id.tvDescription);TextView tvPrice= (TextView)v.findViewById(R.id.tvPrice);Button btnBuy= (Button)v.findViewById(R.id.btnBuy);
				// Reads svc_name, ket and harga in that order; a missing field throws, so the
				// later fields, the styling and the click listener are left unset for that row.
				tvProduct.setText(respdata.get(p).getString("svc_name"));
				tvDescription.setText(respdata.get(p).getString("ket"));
				tvPrice.setText(respdata.get(p).getString("harga"));
				//set font default
				tvProduct.setTypeface(typeface,Typeface.NORMAL);tvProduct.setTextColor(Color.parseColor(activities_home.ColorDefault));
				tvDescription.setTypeface(typeface,Typeface.NORMAL);tvDescription.setTextColor(Color.parseColor(activities_home.ColorDefault));
				tvPrice.setTypeface(typeface,Typeface.NORMAL);tvPrice.setTextColor(Color.parseColor(activities_home.ColorDefault));
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) btnBuy.setBackground(activities_home.customDrawable.ButtonDrawable(btnBuy, 80, activities_home.Color3D, activities_home.ColorPressed, activities_home.ColorDefault));else btnBuy.setBackgroundDrawable(activities_home.customDrawable.ButtonDrawable(btnBuy, 80, activities_home.Color3D, activities_home.ColorPressed, activities_home.ColorDefault));
				btnBuy.setTag(respdata.get(p).toString());
				btnBuy.setOnClickListener(this);
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		
		return v;
	}
	
	@Override
	public void onClick(View v) {
		// Forwards the key list and the clicked button, whose tag holds the row's JSON text.
		if(activities_pulsa!=null) activities_pulsa.confirmation(keys,v);
	}
	
	@Override
	public Filter getFilter() {
		// Created lazily, so one filter instance is reused for the adapter's lifetime.
		if(valueFilter==null){
			valueFilter=new ValueFilter();
		}
		return valueFilter;
	}
	
	private ValueFilter valueFilter;
	
	private class ValueFilter extends Filter{
		
		@Override
		protected void publishResults(CharSequence c, FilterResults fr) {
			// This replaces the shown list; allRespdata still holds every item for later filtering.
			respdata= (List<JSONObject>)fr.values;
			// Makes the list call getCount and getView again against the new respdata.
			notifyDataSetChanged();
		}
		
		@Override
		protected FilterResults performFiltering(CharSequence c) {
			FilterResults results=new FilterResults();
			try{
				// placeholder selections show the full list
				if(c.equals("Pilih Produk")||c.toString().toLowerCase().equals("pilih kode / zona")){
					results.count = allRespdata.size();
					// The published list is allRespdata itself, so after this case respdata and
					// allRespdata are again the same object.
					results.values = allRespdata;
				}
				else{
					List<JSONObject> filtered=new ArrayList<JSONObject>();
					for(int i=0;i<allRespdata.size();i++){
						// Matching is exact and case-sensitive against "group". A row without
						// "group" matches no group.
						if(!allRespdata.get(i).isNull("group") && allRespdata.get(i).getString("group").equals(c)){
							filtered.add(allRespdata.get(i));
						}
					}
					results.count= filtered.size();
					results.values = filtered;
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}
			return results;
			
		}
		
	}
}
