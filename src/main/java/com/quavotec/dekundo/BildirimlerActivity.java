/*
 * Shows the signed-in user's notification list and acts on taps. onCreate sends a user whose id is
 * "0" to MainActivity and closes when offline. Otherwise it wires the sliding menu, the
 * notification count button and the list, then calls veriLoad. veriLoad fills genelListe from the
 * server. globalClick, onaylaClick and redClick each take a position into that list and branch on
 * the entry's integer "tur": globalClick opens another screen, and the other two send a request
 * carrying a 1 or 0 flag. The shared hud field holds the spinner of the latest request, which that
 * request's callbacks dismiss.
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.quavotec.dekundo.entity.BildirimAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BildirimlerActivity extends MenuActivity {
    /**
     * Set to this in onCreate before isOnline runs, because isOnline reads the connectivity
     * service through it. The request callbacks also use it to build intents and toasts.
     */
    Context ctx;
    public DekundoApp apps;
    BildirimAdapter mAdapter;
    /**
     * Replaced by each call to veriLoad, onaylaClick and redClick. Callbacks read the field when
     * they run, so when requests overlap they dismiss the most recent spinner, not their own.
     */
    KProgressHUD hud;
    /**
     * Holds one JSON object per notification, in the order the server sent them. The positions
     * passed to globalClick, onaylaClick and redClick index into this list.
     */
    ArrayList<JSONObject> genelListe;
    ListView bildirimListem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSlidingMenu().setMode(SlidingMenu.LEFT);
        // Customize the SlidingMenu
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // The layout must be set first, since every findViewById call below looks up views inside
        // it.
        setContentView(R.layout.activity_bildirimler);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, new SampleListFragment())
                .commit();
        ImageButton menuAcKapa = (ImageButton) findViewById(R.id.menuAcKapa);
        menuAcKapa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getSlidingMenu().toggle(true);
            }
        });
        ctx = this;
        apps = (DekundoApp)getApplicationContext();
        // A user id of "0" marks no login. The early return after finish keeps the rest of setup,
        // including the network request, from running.
        if(apps.getUserID().equals("0")){
            // Eğer Kullanıcı Giriş Yapmamışsa MainActive Git.
            Intent i = new Intent(this,MainActivity.class);
            startActivity(i);
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // When offline, the activity only shows the toast and finishes; no views are wired and
        // nothing is loaded.
        if(!isOnline()){
            Toast.makeText(ctx,"Lütfen İnternet Bağlantınızı Kontrol Ediniz.",Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            /** Bildirim Buton Ayarlar **/
            Button bildirimBtn = (Button)findViewById(R.id.bildirimBTN);
            bildirimBtn.setTypeface(apps.getBold());
            // Requests the notification total from the server and writes it onto this button when
            // the reply arrives.
            apps.BildirimGuncelle(this,bildirimBtn);
            bildirimBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts a new BildirimlerActivity on top of this one, which loads the list
                    // again from the server.
                    Intent i = new Intent(ctx,BildirimlerActivity.class);
                    startActivity(i);
                }
            });
            /*** Butun Listem **/
            genelListe = new ArrayList<JSONObject>();
            bildirimListem = (ListView)findViewById(R.id.arkadaslarListem);
            // The adapter is built from genelListe; veriLoad later appends to that list and calls
            // notifyDataSetChanged so the new rows show.
            mAdapter = new BildirimAdapter(this, genelListe);
            bildirimListem.setAdapter(mAdapter);

            /** Üst başlık font **/
            TextView tv = (TextView)findViewById(R.id.liderler_Baslik);
            tv.setTypeface(apps.getBold());

            /**  Load Data **/
           veriLoad();

        }
    }
    // Verileri Yükleyiyoruz..
    public void veriLoad(){
        // Shows a spinner, then requests bildirimler.php with the user id as mid and the language
        // as dil.
        hud = KProgressHUD.create(ctx)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
        AsyncHttpClient gonderici = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.add("mid",apps.getUserID());
        param.add("dil",apps.getUserLang());
        // If the handler reports an error through hata, hataGoster closes the spinner and shows
        // the connection toast, and the list stays as it was.
        gonderici.get(CommonUtilities.SERVER_URL + "/bildirimler.php", param, new BeklemeliCevap() {
            @Override
            public void hata() {
                apps.hataGoster(hud);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Expects a top-level "bildirimler" array. A missing key or a non-object
                    // element throws JSONException, which shows the error and keeps any entries
                    // appended before the failure.
                    JSONArray devam =  response.getJSONArray("bildirimler");
                    // Entries are appended to whatever genelListe already holds, in array order.
                    // An empty array adds nothing and still dismisses the spinner.
                    for(int i=0; i < devam.length(); i++){
                        JSONObject o = devam.getJSONObject(i);
                        genelListe.add(o);
                    }
                    // Called once after the loop, so the list redraws once with all the new rows.
                    mAdapter.notifyDataSetChanged();
                    hud.dismiss();
                }catch (JSONException ex){
                    apps.hataGoster(hud);
                }
            }
        });
    }
    // Tıklamaları Sınıflara Göre Ayarlıyoruz.
    public void globalClick(int pos){
        // Routes a tapped notification by its "tur" code: 8 opens LiderlerActivity, 2
        // DuelloActivity, 3 SonucActivity, 4 and 6 the sender's ProfilActivity, and 7
        // EtkinlikSonucActivity. Any other code does nothing. For example, an entry with tur 3 and
        // oyun "42" starts SonucActivity with the extra oyunId set to "42". A missing field throws
        // JSONException, which is swallowed, so nothing opens.
        try {
            JSONObject veri = genelListe.get(pos);
            if(veri.getInt("tur") == 8){
                // Liderler Sayfasına Gidiyor.
                Intent i = new Intent(ctx,LiderlerActivity.class);
                startActivity(i);
            }
            else if(veri.getInt("tur") == 2){
                // Duellosuna Gidiyor.
                Intent i = new Intent(ctx,DuelloActivity.class);
                // Each target receives the game id under its own key spelling (oyunID, oyunId,
                // Id). A key changed here has to match the key the receiving screen reads.
                i.putExtra("oyunID",veri.getString("oyun"));
                startActivity(i);
            }
            else if(veri.getInt("tur") == 3){
                //  Oyun sonuçları
                Intent i = new Intent(ctx,SonucActivity.class);
                i.putExtra("oyunId",veri.getString("oyun"));
                startActivity(i);
            }
            else if(veri.getInt("tur") == 4){
                // Gönderenin Profiline Gidiyor.
                Intent i = new Intent(ctx,ProfilActivity.class);
                i.putExtra("id",veri.getString("gonderen"));
                startActivity(i);
            } else if(veri.getInt("tur") == 6){
                // Gönderenin Profiline Gidiyor.
                Intent i = new Intent(ctx,ProfilActivity.class);
                i.putExtra("id", veri.getString("gonderen"));
                startActivity(i);
            }
            else if(veri.getInt("tur") == 7){
                // Etkinlik Sonuçlarına Git.
                Intent i = new Intent(ctx,EtkinlikSonucActivity.class);
                i.putExtra("Id",veri.getString("oyun"));
                startActivity(i);
            }
        }catch (JSONException ex){
        }
    }
    /**
     * Sends the positive answer for a notification. For tur 1 it calls oyunkabul.php with the game
     * id and onay 1, then opens that game in DuelloActivity. For tur 5 it calls arkadasdurum.php
     * with the sender and durum 1, then shows a toast. Other codes send nothing.
     */
    public void onaylaClick(int pos){
        // Onay Olayı
        hud = KProgressHUD.create(ctx)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
        try {
            // Declared final so the success callback can read its "oyun" field after the request
            // returns.
            final JSONObject bildirim = genelListe.get(pos);
            if(bildirim.getInt("tur") == 1){
                AsyncHttpClient gonderici = new AsyncHttpClient();
                RequestParams param = new RequestParams();
                param.add("mid",apps.getUserID());
                param.add("dil",apps.getUserLang());
                param.add("id",bildirim.getString("oyun"));
                param.add("onay","1");
                gonderici.get(CommonUtilities.SERVER_URL + "/oyunkabul.php", param, new BeklemeliCevap() {
                    @Override
                    public void hata() {
                        apps.hataGoster(hud);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            Intent i = new Intent(ctx,DuelloActivity.class);
                            i.putExtra("oyunID",bildirim.getString("oyun"));
                            hud.dismiss();
                            startActivity(i);
                        }catch (JSONException ex){

                        }
                    }
                });
            }
            else if(bildirim.getInt("tur") == 5){
                AsyncHttpClient gonderici = new AsyncHttpClient();
                RequestParams param = new RequestParams();
                param.add("mid",apps.getUserID());
                param.add("dil",apps.getUserLang());
                param.add("gonderen",bildirim.getString("gonderen"));
                param.add("durum","1");
                gonderici.get(CommonUtilities.SERVER_URL + "/arkadasdurum.php", param, new BeklemeliCevap() {
                    @Override
                    public void hata() {
                        apps.hataGoster(hud);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Toast.makeText(ctx,getResources().getString(R.string.bildirim_arkadas_kabul),Toast.LENGTH_LONG).show();
                        hud.dismiss();
                    }
                });
            }
        }catch (JSONException ex){

        }
    }
    /**
     * Mirrors onaylaClick on the same two endpoints with the flag set to 0. Neither branch opens a
     * screen; each success shows a toast from its own string resource and closes the spinner.
     */
    public void redClick(int pos){
        // Bu Tanımlamalar Red Olayı
        hud = KProgressHUD.create(ctx)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
        try {
            JSONObject bildirim = genelListe.get(pos);
            if(bildirim.getInt("tur") == 1){
                AsyncHttpClient gonderici = new AsyncHttpClient();
                RequestParams param = new RequestParams();
                param.add("mid",apps.getUserID());
                param.add("dil",apps.getUserLang());
                param.add("id",bildirim.getString("oyun"));
                param.add("onay","0");
                gonderici.get(CommonUtilities.SERVER_URL + "/oyunkabul.php", param, new BeklemeliCevap() {
                    @Override
                    public void hata() {
                        apps.hataGoster(hud);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Toast.makeText(ctx,getResources().getString(R.string.bildirim_oyun_red),Toast.LENGTH_LONG).show();
                        hud.dismiss();
                    }
                });
            }
            else if(bildirim.getInt("tur") == 5){
                AsyncHttpClient gonderici = new AsyncHttpClient();
                RequestParams param = new RequestParams();
                param.add("mid",apps.getUserID());
                param.add("dil",apps.getUserLang());
                param.add("gonderen",bildirim.getString("gonderen"));
                param.add("durum","0");
                gonderici.get(CommonUtilities.SERVER_URL + "/arkadasdurum.php", param, new BeklemeliCevap() {
                    @Override
                    public void hata() {
                        apps.hataGoster(hud);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        Toast.makeText(ctx,getResources().getString(R.string.bildirim_arkadas_red),Toast.LENGTH_LONG).show();
                        hud.dismiss();
                    }
                });
            }
        }catch (JSONException ex){

        }
    }
    /**
     * Needs ctx to be set first. Returns true only when an active network exists and reports
     * itself both connected and available. With no active network, getActiveNetworkInfo gives null
     * and the method returns false.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()) {
            return true;
        } else {
            return false;
        }
    }
}
