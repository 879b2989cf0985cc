/*
 * Shows the ranking for one event, whose id arrives in the "Id" extra. After the same login, menu,
 * notification and connectivity setup used by the other event screens, it requests
 * etkinlik-siralama.php. The returned "liste" entries are appended to a list that backs the grid's
 * adapter, and the adapter is told to redraw.
 */
package com.quavotec.dekundo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.quavotec.dekundo.entity.EtkinlikSonucAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EtkinlikSonucActivity extends MenuActivity {
    
	Context ctx;
    public DekundoApp apps;
    KProgressHUD hud;
    String Id;
    
	/**
	 * Ranking rows from the server; this same list instance is held by mAdapter, so rows are
	 * appended to it rather than replacing it.
	 */
	ArrayList<JSONObject> siralamaListesi;
	GridView siralamaListe;

	EtkinlikSonucAdapter mAdapter;
	
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_etkinlik_sonuc);

		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame,new SampleListFragment()).commit();

        ctx = this;
        apps = (DekundoApp) getApplicationContext();
        
		// A user ID of "0" sends the user to MainActivity, and the return skips the rest of the
		// setup.
		if(apps.getUserID().equals("0")) {
			Intent i = new Intent(this,MainActivity.class);
			startActivity(i);
			finish();
			return;
		}
		
		ImageButton menuAcKapa = (ImageButton) findViewById(R.id.menuAcKapa);
		menuAcKapa.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	getSlidingMenu().toggle(true);
		    }
		});

        Button bildirimBTN = (Button) findViewById(R.id.bildirimBTN);
        bildirimBTN.setTypeface(apps.getBold());
        bildirimBTN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ctx, BildirimlerActivity.class);
                startActivity(i);

            }
        });
        apps.BildirimGuncelle(this, bildirimBTN);
		
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		

		// With no connected, available network the screen closes without requesting the ranking.
		if(!isOnline()) {
			
			Toast.makeText(ctx, "Lütfen İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
			finish();

		}
		else {
	        
	        Id = getIntent().getStringExtra("Id");
            
            siralamaListe = (GridView) findViewById(R.id.etkinlik_sonucListesi);
            siralamaListesi = new ArrayList<JSONObject>();
            mAdapter = new EtkinlikSonucAdapter(this, siralamaListesi);
            siralamaListe.setAdapter(mAdapter);

			TextView baslik = (TextView) findViewById(R.id.liderler_Baslik);
			baslik.setTypeface(apps.getBold());
			
			hud = KProgressHUD.create(ctx)
					.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
					.show();
	        
	        // Kullanıcı listesini çekiyoruz.
	        AsyncHttpClient gonderici = new AsyncHttpClient();
	        RequestParams param = new RequestParams();

	        param.add("mid", apps.getUserID());
	        param.add("dil", apps.getUserLang());
	        param.add("eid", Id);

	        gonderici.get(CommonUtilities.SERVER_URL + "/etkinlik-siralama.php",param, new BeklemeliCevap() {
	            @Override
	            public void hata() {
	                apps.hataGoster(hud);
	            }

	            @Override
	            public void onSuccess(int statusCode, Header[] headers, final JSONObject  response) {
	          		
					try {
						JSONArray jSon = response.getJSONArray("liste");
						
						// An empty "liste" leaves the grid empty; the spinner is still dismissed.
						for(int i=0; i<jSon.length(); i++) {
							
							siralamaListesi.add(jSon.getJSONObject(i));
							
						}
						
						mAdapter.notifyDataSetChanged();
						hud.dismiss();
					} catch (JSONException e) {
						apps.hataGoster(hud);
					}

	              }

	          });

		}

	}
    
    /**
     * Returns false when there is no active network or it is not both connected and available.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo i = conMgr.getActiveNetworkInfo();
        if (i == null || !i.isConnected() || !i.isAvailable()) {
            return false;
        }
        return true;
    }
	
}
