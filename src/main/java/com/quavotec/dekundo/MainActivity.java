/*
 * Acts as the entry screen. When online, it records the device language and Android ID in
 * DekundoApp, resets the notification count to "0", and registers the device with deviceid.php.
 * The JSON reply decides the next screen: durum 1 stores the returned mid as the user ID and opens
 * AnaSayfaActivity, and any other value opens GirisActivity. A reply that fails to parse, or that
 * arrives as a JSON array, leads to no navigation.
 */
package com.quavotec.dekundo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {
	Context ctx;
	DekundoApp apps;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		apps=(DekundoApp)getApplicationContext();
		ctx=this;
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
	  		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	  		      StrictMode.setThreadPolicy(policy);
	  		    }
	
		if(!isOnline()){
			Toast.makeText(ctx, "Lütfen İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
			finish();
		}else{
			// Locale strings look like "tr_TR", so splitting on "_" and taking element 0 leaves
			// the language code "tr". That code is both stored and sent as dil.
			String def=Locale.getDefault().toString();
			String [] dil=def.split("_");
			apps.setBildirimSayisi("0");
			apps.setUserLang(dil[0]);
			// The same ID goes into DekundoApp and into the request, so later screens hold the
			// value the server received.
			String android_id = Settings.System.getString(ctx.getContentResolver(), Settings.System.ANDROID_ID); 
			apps.setAndroid_ID(android_id);
			AsyncHttpClient gonderici=new AsyncHttpClient();
			RequestParams param=new RequestParams();
			param.add("deviceid",android_id);
			param.add("dil",dil[0]);
			param.add("platform","android");
			gonderici.get(CommonUtilities.SERVER_URL + "/deviceid.php", param, new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					
					try {
						Log.e("test", "json = "+response);
						// getInt throws if durum is missing, which lands in the empty catch and
						// leaves this screen showing.
						if(response.getInt("durum")==1){
							apps.setUserID(response.getString("mid"));
							Intent i=new Intent(ctx,AnaSayfaActivity.class);
							startActivity(i);
						}else{
							Intent i=new Intent(ctx,GirisActivity.class);
							startActivity(i);
						}
					} catch (JSONException e) {
						
					}
					
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
					
				}
				
			});
			
			
		}
		
	}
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
