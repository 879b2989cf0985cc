/*
 * Lays out a leaderboard in which each list item is a JSONArray that is either a section header or
 * a row of three leaders. getView inflates adapter_view_lider_section, hides both the header part
 * and the leader part, then reads the section field of element 0. A section value of 0 shows the
 * header with its name. A JSONException from that read sends the item down the leader path, where
 * the first three objects each fill an image, name, rank button and score. The host
 * LiderlerActivity supplies typefaces, and avatars load through the shared cached image loader.
 */
package com.quavotec.dekundo.entity;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quavotec.dekundo.LiderlerActivity;
import com.quavotec.dekundo.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiderlerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Each element is one list row: either a header array or a leaders array.
	 */
	private ArrayList<JSONArray> mData;
	LiderlerActivity globalAct;
	/**
	 * Counts leader rows bound so far.
	 */
	int sectionPos=0;
	public ImageLoader imageLoader;
	DisplayImageOptions options;
	public LiderlerAdapter(LiderlerActivity context,ArrayList<JSONArray> veri) {
		mInflater=(LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		globalAct=context;
		mData=veri;
		imageLoader=ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();


	}
	/**Header rows and leader rows are two view types.*/
	public int getViewTypeCount() {
		return 2;
	}


	public int getCount() {
		// Counts arrays, not leaders: one header plus two leader trios gives 3 rows.
		return mData.size();
	}


	public JSONArray getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**Returns the view for each position.*/
	public View getView(final int position,View convertView,ViewGroup parent) {
		// Creates view with adapter_view_lider_section layout.
		View view = mInflater.inflate(R.layout.adapter_view_lider_section,null);

		// Fetched before the try blocks so the header check and the leader path read the same
		// array.
		JSONArray veri=mData.get(position);

		LinearLayout l=(LinearLayout)view.findViewById(R.id.sectionHeaderView);
		LinearLayout kalan=(LinearLayout)view.findViewById(R.id.sectionKalan);
		//Hides headers and sections.
		l.setVisibility(View.GONE);
		// Both parts start GONE, so a row shows only the part its data selects; an array whose
		// section is not 0 stays blank.
		kalan.setVisibility(View.GONE);
		try{
			// An empty array or a non-object first element throws here too; the leader path then
			// throws again, and the row comes back with the leader part visible but unfilled.
			JSONObject v=veri.getJSONObject(0);
			if(v.getInt("section")==0){
				l.setVisibility(View.VISIBLE);
				TextView f=(TextView)view.findViewById(R.id.sectionHeader);
				f.setTypeface(globalAct.apps.getBold());
				f.setText(v.getString("name"));
			}

		}catch(JSONException e){
			try{
				kalan.setVisibility(View.VISIBLE);
				JSONArray a=mData.get(position);
				ImageView ItemResim1=(ImageView)view.findViewById(R.id.profil_ItemResim1);
				ImageView ItemResim2=(ImageView)view.findViewById(R.id.profil_ItemResim2);
				ImageView ItemResim3=(ImageView)view.findViewById(R.id.profil_ItemResim3);
				Button ItemButton1=(Button)view.findViewById(R.id.liderler_PuanButton1);
				Button ItemButton2=(Button)view.findViewById(R.id.liderler_PuanButton2);
				Button ItemButton3=(Button)view.findViewById(R.id.liderler_PuanButton3);
				TextView ItemYazi1=(TextView)view.findViewById(R.id.profil_ItemYazi1);
				TextView ItemYazi2=(TextView)view.findViewById(R.id.profil_ItemYazi2);
				TextView ItemYazi3=(TextView)view.findViewById(R.id.profil_ItemYazi3);
				TextView ItemPuan1=(TextView)view.findViewById(R.id.liderler_kisiPuan1);
				TextView ItemPuan2=(TextView)view.findViewById(R.id.liderler_kisiPuan2);
				TextView ItemPuan3=(TextView)view.findViewById(R.id.liderler_kisiPuan3);


				ItemButton1.setTypeface(globalAct.apps.getBold());
				ItemButton2.setTypeface(globalAct.apps.getBold());
				ItemButton3.setTypeface(globalAct.apps.getBold());
				ItemYazi1.setTypeface(globalAct.apps.getBold());
				ItemYazi2.setTypeface(globalAct.apps.getBold());
				ItemYazi3.setTypeface(globalAct.apps.getBold());
				ItemPuan1.setTypeface(globalAct.apps.getThin());
				ItemPuan2.setTypeface(globalAct.apps.getThin());
				ItemPuan3.setTypeface(globalAct.apps.getThin());



				// Only indices 0 to 2 are read. With fewer than three objects getJSONObject throws
				// before any image or text is set, and extra objects are ignored.
				JSONObject veri1=a.getJSONObject(0);
				JSONObject veri2=a.getJSONObject(1);
				JSONObject veri3=a.getJSONObject(2);
				// Each object must hold osrc, oisim, sira and puan; a missing key stops binding
				// there, and the slots already set stay filled.
				display(ItemResim1,veri1.getString("osrc"));
				display(ItemResim2,veri2.getString("osrc"));
				display(ItemResim3,veri3.getString("osrc"));
				ItemYazi1.setText(veri1.getString("oisim"));
				ItemYazi2.setText(veri2.getString("oisim"));
				ItemYazi3.setText(veri3.getString("oisim"));
				ItemButton1.setText(veri1.getString("sira"));
				ItemButton2.setText(veri2.getString("sira"));
				ItemButton3.setText(veri3.getString("sira"));
				// Score text uses the arkadas_puan format resource, the same one the friends list
				// uses, with puan as its argument.
				ItemPuan1.setText(String.format(globalAct.getBaseContext().getString(R.string.arkadas_puan), veri1.getString("puan")));
				ItemPuan2.setText(String.format(globalAct.getBaseContext().getString(R.string.arkadas_puan), veri2.getString("puan")));
				ItemPuan3.setText(String.format(globalAct.getBaseContext().getString(R.string.arkadas_puan), veri3.getString("puan")));
				// Grows on every leader bind, including rebinding the same position while
				// scrolling, and is never reset in this class.
				sectionPos++;
			} catch(JSONException ex){

			}
		}
		return view;
	}
	/**
	 * Loads url into img through the shared loader with memory and disk caching; none of the
	 * listener callbacks add behaviour.
	 */
	public void display(ImageView img,String url){
		imageLoader.displayImage(url,img,options,new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});

	};
}
