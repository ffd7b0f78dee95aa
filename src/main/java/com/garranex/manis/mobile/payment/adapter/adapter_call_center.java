/*
 * Lists call-center entries from JSON objects, each row showing a mipmap icon named by the entry's
 * icon field next to its title. Tapping a title reads the entry's index back from the tag. An
 * entry whose icon is link opens its content as a URI to view. Any other entry places a phone call
 * to its content, first asking for CALL_PHONE on Android 6 and later when it is not yet granted.
 */
package com.garranex.manis.mobile.payment.adapter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garranex.manis.mobile.payment.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class adapter_call_center extends BaseAdapter implements View.OnClickListener {
	
	private List<JSONObject> CallCenterData;
	private Typeface typeface;
	private AppCompatActivity appCompatActivity;
	private LayoutInflater layoutInflater=null;
	
	public adapter_call_center(AppCompatActivity appCompatActivity,List<JSONObject> CallCenterData) {
		this.appCompatActivity = appCompatActivity;
		this.CallCenterData = CallCenterData;
		this.layoutInflater = LayoutInflater.from(appCompatActivity);
		typeface = Typeface.createFromAsset(appCompatActivity.getAssets(), "calibri.otf");
	}
	
	@Override
	public int getCount() {
		return CallCenterData.size();
	}
	
	@Override
	public Object getItem(int p) {
		return p;
	}
	
	@Override
	public long getItemId(int p) {
		return p;
	}
	
	@Override
	public View getView(int p, View v, ViewGroup parent) {
		// A new row is inflated on each call, and the recycled view is ignored.
		v = layoutInflater.inflate(R.layout.rows_helpers_call_center,null);
		ImageView icon = v.findViewById(R.id.icon);
		TextView text = v.findViewById(R.id.text);
		try {
			// getIdentifier looks up a mipmap by the icon string in this app's package; a name
			// with no match yields 0.
			icon.setImageResource(appCompatActivity.getResources().getIdentifier(CallCenterData.get(p).getString("icon"),"mipmap", appCompatActivity.getPackageName()));
			// The position is stored boxed as an Integer, which the int cast in onClick unboxes to
			// find the entry again.
			text.setTag(p);
			text.setText(CallCenterData.get(p).getString("title"));
			text.setOnClickListener(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return v;
	}
	
	@Override
	public void onClick(View v) {
		int p;
		if(v.getId()==R.id.text){
			p = (int)v.getTag();
			try {
				// The icon field does double duty: besides naming the image, the value link
				// chooses between viewing and calling.
				if(CallCenterData.get(p).getString("icon").equals("link")){
					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(CallCenterData.get(p).getString("content")));
					appCompatActivity.startActivity(intent);
				}
				else{
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse(CallCenterData.get(p).getString("content")));
					if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M&&appCompatActivity.checkSelfPermission(Manifest.permission.CALL_PHONE)!= PackageManager.PERMISSION_GRANTED){
						// Request code 2 asks for the permission; this tap then returns without
						// placing the call.
						appCompatActivity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE},2);
					}
					else appCompatActivity.startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
