/*
 * Shows a leaderboard: after checking the user ID and the network, it fetches liderler.php for the
 * user and language, puts the returned "tarih" in the title view, and regroups the flat "liste"
 * array into sections for LiderlerAdapter. genelListe is shared with the adapter, so the response
 * handler fills it in place and then calls notifyDataSetChanged. A progress HUD covers the wait
 * and is dismissed after success or a JSON parse error, while hata() passes it to apps.hataGoster.
 */
package com.quavotec.dekundo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.quavotec.dekundo.entity.LiderlerAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiderlerActivity extends MenuActivity {
	ListView liderListe;
	/**
	 * Alternates a one-element header array holding {"section":0,"name":...} with an array of up
	 * to three leader objects, in that order for each section.
	 */
	ArrayList<JSONArray> genelListe; 
	Context ctx;
	public DekundoApp apps;
	LiderlerAdapter mAdapter;
	KProgressHUD hud;
	int globalI=0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_liderler);
		getSupportFragmentManager().beginTransaction()
        .replace(R.id.content_frame, new SampleListFragment())
        .commit();	
		ctx=this;	
		apps=(DekundoApp)getApplicationContext();
	    // A user ID of "0" sends the user to MainActivity and ends this screen before any views or
	    // requests are set up.
	    if(apps.getUserID().equals("0")){
			Intent i=new Intent(this,MainActivity.class);
			startActivity(i);
			finish();
			return;
		}
		ImageButton menuAcKapa=(ImageButton) findViewById(R.id.menuAcKapa);
		menuAcKapa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getSlidingMenu().toggle(true);
				
			}
		});
		Button bildirimBTN=(Button) findViewById(R.id.bildirimBTN);
		bildirimBTN.setTypeface(apps.getBold());
		bildirimBTN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(ctx,BildirimlerActivity.class);
				startActivity(i);
				
			}
		});
		apps.BildirimGuncelle(this,bildirimBTN);
		 // Lifts every thread-policy check on the current thread, so blocking disk or network work
		 // there is not flagged.
		 if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
	  		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	  		      StrictMode.setThreadPolicy(policy);
	  		    }
	
		// Offline: only a toast is shown and the activity finishes, so the list and the request
		// are never created.
		if(!isOnline()){
			Toast.makeText(ctx, "Lütfen İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
			finish();
		}else{
			final TextView baslikText=(TextView) findViewById(R.id.liderler_Baslik);
			liderListe=(ListView) findViewById(R.id.arkadaslarListem);
			genelListe=new ArrayList<JSONArray>();
			mAdapter=new LiderlerAdapter(this,genelListe);
			liderListe.setAdapter(mAdapter);
			hud=KProgressHUD.create(ctx)
					.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
					.show();
			AsyncHttpClient gonderici=new AsyncHttpClient();
			RequestParams param=new RequestParams();
			param.add("mid", apps.getUserID());
			param.add("dil", apps.getUserLang());
			gonderici.get(CommonUtilities.SERVER_URL + "/liderler.php", param, new BeklemeliCevap() {
				@Override
				public void hata() {
					apps.hataGoster(hud);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					try {
						baslikText.setText(response.getString("tarih"));
						JSONArray liste=response.getJSONArray("liste");
						// liste.length()/3 is integer division, so ceil has nothing to round.
						// Adding 1 for a remainder gives the section count: with 7 leaders, 2 + 1
						// = 3 sections.
						double bol=Math.ceil(liste.length()/3);
						double kalan=liste.length()%3;
						bol=bol+(kalan>0?1:0);
						int kendiI=0;
						// each section: a header row followed by up to three leaders
						for (int i=0;i<bol;i++){
							JSONArray bolum=new JSONArray();
							// The section title is kategoritr of the group's first leader, at
							// index i*3. That index always exists because i stays below
							// ceil(length/3).
							genelListe.add(new JSONArray().put(new JSONObject().put("section", 0).put("name", liste.getJSONObject(i*3).getString("kategoritr"))));
							int olmasıGereken=kendiI+3;
							for(int x=kendiI;x<olmasıGereken;x++){
								// Stops the last group short when the list runs out: with 7
								// leaders the third group holds only index 6.
								if(kendiI<liste.length()){
								bolum.put(liste.getJSONObject(kendiI));
								kendiI++;
								}
								
							}
							genelListe.add(bolum);
						}
						
						mAdapter.notifyDataSetChanged();
						hud.dismiss();
					} catch (JSONException e) {
								mAdapter.notifyDataSetChanged();
								hud.dismiss();
					}
					
				}
				
			});
				
		}
	}
	/**
	 * True only when an active network exists and reports itself both connected and available.
	 * With no active network, getActiveNetworkInfo gives null and this returns false.
	 */
	public boolean isOnline() {
		ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
			return false;
		} else {
			return true;
		}
	}
}
