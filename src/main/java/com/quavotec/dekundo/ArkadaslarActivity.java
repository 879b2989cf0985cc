/*
 * Lists the signed-in user's friends. After the same login redirect and connectivity check as the
 * home screen, it fetches arkadaslar.php, appends each friend object to arkadasListesi, and
 * refreshes ArkadasAdapter, which renders that same list. playClick and genelClick take a row
 * position in that list. playClick opens a duel setup with that friend's Id and any "secili" value
 * this screen received, and genelClick opens the friend's profile.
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

import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.quavotec.dekundo.entity.ArkadasAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArkadaslarActivity extends MenuActivity {

    Context ctx;
    public DekundoApp apps;
    /**
     * This list is shared with the adapter, so it is filled in place and then followed by
     * notifyDataSetChanged.
     */
    ArrayList<JSONObject> arkadasListesi;
    ArkadasAdapter mAdapter;
    ListView arkadasListe;
    KProgressHUD hud;
    /**
     * Set to -1 unless the launching intent carries "secili", and forwarded unchanged to
     * YeniOyunActivity.
     */
    int secili;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arkadaslar);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new SampleListFragment())
                .commit();
        ctx = this;
        // A user ID of "0" sends the user to MainActivity, and the return stops the rest of setup.
        apps = (DekundoApp) getApplicationContext();
        if (apps.getUserID().equals("0")) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
            return;
        }

        ImageButton menuAcKapa = (ImageButton) findViewById(R.id.menuAcKapa);
        menuAcKapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSlidingMenu().toggle(true); // Açar kapar
            }
        });

        Button bildirimBTN = (Button) findViewById(R.id.bildirimBTN);
        bildirimBTN.setTypeface(apps.getBold());
        bildirimBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ctx, BildirimlerActivity.class);
                startActivity(i);
            }
        });
        apps.BildirimGuncelle(this, bildirimBTN);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // When offline the activity closes, and the list, adapter and request are never created.
        if(!isOnline()) {
            Toast.makeText(ctx, "Lütfen İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            secili = -1;
            if (getIntent().hasExtra("secili")) {
                secili = getIntent().getIntExtra("secili", -1);
            }
            arkadasListe = (ListView) findViewById(R.id.arkadaslarListem);
            arkadasListesi = new ArrayList<JSONObject>();
            TextView tv = (TextView) findViewById(R.id.liderler_Baslik);
            tv.setTypeface(apps.getBold());
            mAdapter = new ArkadasAdapter(this, R.layout.adapter_view_arkadas, arkadasListesi);
            arkadasListe.setAdapter(mAdapter);
            // The spinner stays up until the request either fills the list or passes the HUD to
            // apps.hataGoster.
            hud = KProgressHUD.create(ctx).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
            final AsyncHttpClient gonderici = new AsyncHttpClient();
            RequestParams param = new RequestParams();
            param.add("mid", apps.getUserID());
            param.add("dil", apps.getUserLang());
            // Failures reported through the hata override go to apps.hataGoster with the spinner.
            gonderici.get(CommonUtilities.SERVER_URL + "/arkadaslar.php", param, new BeklemeliCevap() {
                @Override
                public void hata() {
                    apps.hataGoster(hud);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // A missing "arkadaslar" key or a bad element throws and takes the error
                        // path. Elements added before the bad one stay in the list, but the
                        // adapter is not notified of them.
                        JSONArray jSon = response.getJSONArray("arkadaslar");
                        for (int i = 0; i < jSon.length(); i++) {
                            arkadasListesi.add(jSon.getJSONObject(i));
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
     * position must index arkadasListesi. When secili is set, the category prompt is shown and the
     * screen still opens. "Id" is read as an int here, and a JSON error skips navigation.
     */
    public void playClick(int position) {
        try {
            if (secili != -1) {
                Toast.makeText(ctx, getResources().getString(R.string.kategori_sec), Toast.LENGTH_LONG).show();
            }
            Intent i = new Intent(ctx, YeniOyunActivity.class);
            i.putExtra("duelloID", arkadasListesi.get(position).getInt("Id"));
            i.putExtra("secili", secili);
            startActivity(i);
        }
        catch (JSONException e) {
        }
    }

    /**
     * The same "Id" is passed as a String under "id" to ProfilActivity. A JSON error means nothing
     * opens.
     */
    public void genelClick(int position) {
        try {
            Intent i = new Intent(ctx, ProfilActivity.class);
            i.putExtra("id", arkadasListesi.get(position).getString("Id"));
            startActivity(i);
        }
        catch (JSONException e) {
        }
    }

    /**
     * Returns true only when an active network exists and is both connected and available.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = conMgr.getActiveNetworkInfo();
        if (i == null)
            return false;
        if (!i.isConnected())
            return false;
        if (!i.isAvailable())
            return false;
        return true;
    }
}
