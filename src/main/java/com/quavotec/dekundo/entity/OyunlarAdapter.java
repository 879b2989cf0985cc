/*
 * Turns a list of JSON objects into list rows. Each row is either a header or a game row, and both
 * come from one layout in which getView shows one part and hides the other. The integer "section"
 * picks the part: a value of 0 gives a header, and a missing or non-integer value lands in the
 * JSONException handler, which fills the game row. Taps on either part go back to the owning
 * OyunlarActivity with the row position. Images load through display, using a shared ImageLoader
 * and caching options built in the constructor.
 */
package com.quavotec.dekundo.entity;

import android.content.Context;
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
import com.quavotec.dekundo.OyunlarActivity;
import com.quavotec.dekundo.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OyunlarAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<JSONObject> mData;
	OyunlarActivity globalAct;
	Context globalCtx;
	int sectionPos = 0;

	public ImageLoader imageLoader;
	DisplayImageOptions options;
	
	/**
	 * The activity supplies the inflater, the typefaces and the click handlers used in getView,
	 * while ct is only used to look up row background colours. veri is kept by reference, so later
	 * edits to that list show up the next time getView runs.
	 */
	public OyunlarAdapter(OyunlarActivity context, Context ct, ArrayList<JSONObject> veri) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		globalAct = context;
		globalCtx = ct;
		mData = veri;
		
		// The library requires this singleton to be initialised with a configuration before
		// display is first called.
		imageLoader = ImageLoader.getInstance();

		// Built once and reused for every image; each loaded image is cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getViewTypeCount() {
		// getItemViewType is not overridden, so every row reports type 0 whichever part it shows.
		return 2;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A fresh layout is inflated on each call and the recycled view is not reused, so every
		// row starts from layout defaults. Both parts are hidden first, and only the branch that
		// runs shows one of them.
		view = mInflater.inflate(R.layout.adapter_view_oyunlar_section, null);
		JSONObject veri = mData.get(position);
		LinearLayout l = (LinearLayout) view.findViewById(R.id.sectionHeaderView);
		LinearLayout kalan = (LinearLayout) view.findViewById(R.id.sectionKalan);
		l.setVisibility(View.GONE);
		kalan.setVisibility(View.GONE);
		try {
			// getInt throws when "section" is absent, and that is how a game row is told from a
			// header. A present section other than 0 leaves both parts hidden.
			if (veri.getInt("section") == 0) {
				l.setVisibility(View.VISIBLE);
				TextView f = (TextView) view.findViewById(R.id.sectionHeader);
				f.setTypeface(globalAct.apps.getBold());
				f.setText(veri.getString("name"));
				l.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						globalAct.KompleSil(position);
					}
				});
			}
		} catch (JSONException e) {
			// Any missing key read below throws e1, which is ignored. The row then keeps whatever
			// was filled before the failing read, with the body already visible.
			try {
				
				kalan.setVisibility(View.VISIBLE);
				
				CircleImageView ItemResim1 = (CircleImageView) view.findViewById(R.id.oyunlar_KisiFoto);
				TextView Yazi1 = (TextView) view.findViewById(R.id.oyunlar_Text1);
				TextView Yazi2 = (TextView) view.findViewById(R.id.oyunlar_Text2);
				TextView Yazi3 = (TextView) view.findViewById(R.id.oyunlar_Text3);
				Button ItemButton1 = (Button) view.findViewById(R.id.oyunlar_DevamBTN);

				ItemButton1.setTypeface(globalAct.apps.getBold());
				Yazi1.setVisibility(View.VISIBLE);
				Yazi2.setVisibility(View.VISIBLE);
				Yazi3.setVisibility(View.VISIBLE);

				Yazi1.setTypeface(globalAct.apps.getThin());
				Yazi2.setTypeface(globalAct.apps.getThin());
				Yazi3.setTypeface(globalAct.apps.getThin());
				
				ItemButton1.setVisibility(View.VISIBLE);
				
				// Default label, replaced only when durum is 1.
				ItemButton1.setText(globalAct.getBaseContext().getResources().getString(R.string.oyunlar_devam_et));

				// An empty karsiisim hides the first text line instead of leaving a blank one.
				if(veri.getString("karsiisim").length() == 0) {
					Yazi1.setVisibility(View.GONE);
				} else {
					Yazi1.setText(veri.getString("karsiisim"));
				}
				Yazi2.setText(veri.getString("kidisim"));
				Yazi3.setText(veri.getString("turisim"));
				display(ItemResim1, veri.getString("karsisrc"));
				
				// For durum 1 the label becomes the delete string and the background follows
				// kazanan: 0 gives beraberlikBG, 1 gives galibiyetBG, and any other value gives
				// maglubiyetBG. For durum 3 the button is INVISIBLE but keeps its space. Any other
				// durum keeps the default label and background.
				if(veri.getInt("durum") == 1) {
					ItemButton1.setText(globalAct.getBaseContext().getResources().getString(R.string.oyunlar_sil));
					if(veri.getInt("kazanan") == 0) {
						kalan.setBackgroundColor(globalCtx.getResources().getColor(R.color.beraberlikBG));
					} else if(veri.getInt("kazanan") == 1) {
						kalan.setBackgroundColor(globalCtx.getResources().getColor(R.color.galibiyetBG));
					} else {
						kalan.setBackgroundColor(globalCtx.getResources().getColor(R.color.maglubiyetBG));
					}
				} else if(veri.getInt("durum") == 3) {
					ItemButton1.setVisibility(View.INVISIBLE);
				}
				
				// Both labels lead to DevamVeyaSil with the same row position.
				ItemButton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						globalAct.DevamVeyaSil(position);
					}
				});

				// A tap anywhere else on the game row calls ProfilGit with that position.
				kalan.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						globalAct.ProfilGit(position);
					}
				});
			} catch (JSONException e1) {
			}
		}
		
		return view;
	}
	
	/**
	 * Starts an asynchronous load of url into img with the shared options. All listener callbacks
	 * are empty, so no progress or failure is reported back.
	 */
	public void display(ImageView img, String url) {
		imageLoader.displayImage(url, img, options, new ImageLoadingListener() {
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
	}

}
