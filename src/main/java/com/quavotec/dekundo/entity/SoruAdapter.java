/*
 * Builds one row per answer option for a DuelloActivity and, while binding, writes row views back
 * into that activity. The row whose "Id" equals the activity's aktifSoruBilgi "cevap" becomes
 * dogruCevapAlt, and each row's background view is kept in siks by position. These activity fields
 * are filled only as rows are drawn.
 */
package com.quavotec.dekundo.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavotec.dekundo.DuelloActivity;
import com.quavotec.dekundo.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SoruAdapter extends BaseAdapter {

	ArrayList<JSONObject> mVeriler;
	LayoutInflater mInflater;
	DuelloActivity globalAct;

	public SoruAdapter(DuelloActivity context, ArrayList<JSONObject> objects) {
		this.globalAct = context;
		this.mVeriler = objects;
		mInflater = (LayoutInflater) globalAct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getCount() {
		return mVeriler.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return mVeriler.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			JSONObject veri = getItem(position);
			// A new row is inflated on every call, so the stored background views are the ones
			// most recently built.
			convertView = mInflater.inflate(
					R.layout.adapter_view_soru_section, null);

			LinearLayout alt = (LinearLayout) convertView
					.findViewById(R.id.soru_AltBG);
			TextView txt = (TextView) convertView.findViewById(R.id.soru_text);
			txt.setText(veri.getString("isim"));

			// If several options share the matching Id, the last one bound is kept.
			if (veri.getInt("Id") == globalAct.aktifSoruBilgi.getInt("cevap")) 
				globalAct.dogruCevapAlt = alt;
			
			// Every row, the correct one included, starts with the neutral background.
			alt.setBackgroundColor(globalAct.getResources().getColor(
					R.color.soru_alt_bg));

			// siks is reset when position 0 is built, so it collects the rows of one pass; a row
			// built again for another position takes that position's place.
			if(position==0)globalAct.siks.clear();
			if(position<globalAct.siks.size())globalAct.siks.set(position, alt);
			else globalAct.siks.add(alt);
		} catch (JSONException e) {
		}

		return convertView;
	}

}
