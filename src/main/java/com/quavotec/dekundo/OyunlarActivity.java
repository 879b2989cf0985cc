/*
 * Lists the user's games in three groups fetched from oyunlar.php and lets list positions trigger
 * deletion, a profile or result screen, or a duel. genelListe is shared with OyunlarAdapter:
 * oyunLoad rebuilds it as a flat sequence of header objects ({"section":0,"name":...}) and game
 * objects, and KompleSil, ProfilGit and DevamVeyaSil read it by position. Deletions go to
 * oyunsil.php and, once answered, call oyunLoad again so the list matches the server. A user ID of
 * "0" redirects to MainActivity, and being offline finishes the screen.
 */
package com.quavotec.dekundo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavotec.dekundo.entity.OyunlarAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OyunlarActivity extends MenuActivity {
	ListView oyunListem;
	OyunlarAdapter mAdapter;
	/**
	 * Mixes header rows, which carry only section and name, with game rows that carry durum, Id
	 * and karsi. Positions index straight into this list.
	 */
	ArrayList<JSONObject> genelListe;
	KProgressHUD hud;
	public DekundoApp apps;
	Context ctx;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_oyunlar);
		getSupportFragmentManager().beginTransaction()
        .replace(R.id.content_frame, new SampleListFragment())
        .commit();	
		ctx=this;
		apps=(DekundoApp)getApplicationContext();
		// User ID "0" sends the user to MainActivity before any view or request is set up.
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
		 // Removes thread-policy checks on the current thread, so blocking work there is not
		 // reported.
		 if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
	  		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	  		      StrictMode.setThreadPolicy(policy);
	  		    }
	
		if(!isOnline()){
			Toast.makeText(ctx, "Lütfen İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
			// Offline: the toast shows and the screen closes without building the list.
			finish();
		}else{
			oyunListem=(ListView) findViewById(R.id.arkadaslarListem);
			genelListe=new ArrayList<JSONObject>();
			mAdapter=new OyunlarAdapter(this,this,genelListe);
			oyunListem.setAdapter(mAdapter);
			oyunLoad();
			oyunListem.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
			}
			
		});
		}
	}
	
	public void oyunLoad(){
		// Clearing first keeps a reload from appending a second copy of every group.
		genelListe.clear();
		hud=KProgressHUD.create(ctx)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.show();
		AsyncHttpClient gonderici=new AsyncHttpClient();
		RequestParams param=new RequestParams();
		param.add("mid", apps.getUserID());
		param.add("dil", apps.getUserLang());
		gonderici.get(CommonUtilities.SERVER_URL + "/oyunlar.php", param, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
						JSONArray devam=response.getJSONArray("devam");
						JSONArray bekle=response.getJSONArray("bekle");
						JSONArray biten=response.getJSONArray("biten");
						// Layout example: 2 ongoing, 1 waiting and 3 finished games give 10
						// entries. That is a header, 2 rows, a header, 1 row, two headers, then 3
						// rows.
						genelListe.add(new JSONObject().put("section", 0).put("name", getResources().getString(R.string.devam_eden_oyunlar)));
						for (int i=0;i<devam.length();i++){
							JSONObject o=devam.getJSONObject(i);
							genelListe.add(o);
						}
						genelListe.add(new JSONObject().put("section", 0).put("name", getResources().getString(R.string.rakip_beklenen_oyunlar)));
						for (int i=0;i<bekle.length();i++){
							JSONObject o=bekle.getJSONObject(i);
							genelListe.add(o);
						}
						// Two headers come before the finished games. The first, named
						// biten_sil_oyunlar, is the one KompleSil recognises as the delete-all
						// row.
						genelListe.add(new JSONObject().put("section", 0).put("name", getResources().getString(R.string.biten_sil_oyunlar)));
						genelListe.add(new JSONObject().put("section", 0).put("name", getResources().getString(R.string.biten_oyunlar)));
						for (int i=0;i<biten.length();i++){
							JSONObject o=biten.getJSONObject(i);
							genelListe.add(o);
						}
						mAdapter.notifyDataSetChanged();
						hud.dismiss();
					
					} catch (JSONException e) {
						
					}
				}
				
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
				
			}
			
		});
	}
	
	/**
	 * Acts only when the row at pos is the biten_sil_oyunlar header. It sends tum=1 to oyunsil.php
	 * with no game Id, and any JSON object reply triggers a full reload. A row lacking name makes
	 * getString throw, and the empty catch ignores it.
	 */
	public void KompleSil(int pos){
		final JSONObject object=genelListe.get(pos);
		try {
			if(object.getString("name").equals(getResources().getString(R.string.biten_sil_oyunlar))){
				AsyncHttpClient gonderici=new AsyncHttpClient();
				RequestParams param=new RequestParams();
				param.add("mid", apps.getUserID());
				param.add("dil", apps.getUserLang());
				param.add("tum", "1");
				gonderici.get(CommonUtilities.SERVER_URL + "/oyunsil.php", param, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
									oyunLoad();
								
						}
						
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
						
					}
					
				});
			}
			
		} catch (JSONException e) {
		}
		
	}
	
	/**
	 * A game with durum 1 opens SonucActivity for its Id. Otherwise the opponent in karsi opens
	 * ProfilActivity, and karsi 0 does nothing. Header rows have no durum, so getInt throws and
	 * the call is ignored.
	 */
	public void ProfilGit(int pos){
		JSONObject veri=genelListe.get(pos);
		try {
			if(veri.getInt("durum")==1){
				Intent i=new Intent(ctx,SonucActivity.class);
				i.putExtra("oyunId", veri.getString("Id"));
				startActivity(i);
			}else{
				if(veri.getInt("karsi")==0){
					
				}else{
					Intent i=new Intent(ctx,ProfilActivity.class);
					i.putExtra("id", veri.getString("karsi"));
					startActivity(i);
				}
			}
		} catch (JSONException e) {
		}
	}
	
	/**
	 * durum 1 deletes just that game by Id and then reloads. durum 2 opens DuelloActivity with the
	 * game Id under the key oyunID. Other values and header rows do nothing.
	 */
	public void DevamVeyaSil(int pos){
		JSONObject veri=genelListe.get(pos);
		try {
			if(veri.getInt("durum")==1){
				AsyncHttpClient gonderici=new AsyncHttpClient();
				RequestParams param=new RequestParams();
				param.add("mid", apps.getUserID());
				param.add("dil", apps.getUserLang());
				param.add("id", veri.getString("Id"));
				gonderici.get(CommonUtilities.SERVER_URL + "/oyunsil.php", param, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
									// oyunLoad creates a HUD and changes the adapter's list, so
									// the reload is posted to the UI thread.
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											oyunLoad();
										}
									});
								
						}
						
					
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
						
					}
					
				});
			}else{
				if(veri.getInt("durum")==2){
					Intent i=new Intent(ctx,DuelloActivity.class);
					i.putExtra("oyunID", veri.getString("Id"));
					startActivity(i);
				}
			}
		} catch (JSONException e) {
		}
	}
	
	/**
	 * True only with an active network that is both connected and available; a null active network
	 * gives false.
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
