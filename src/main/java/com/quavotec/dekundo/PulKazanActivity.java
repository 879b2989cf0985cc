/*
 * Shows rewards one at a time, each with an image, a name and a line saying what kind was won. The
 * "turBelirle" extra picks the mode. Modes 0 and 1 each fetch a single reward from odul.php (0
 * also sends reklam=0), and the close button returns to AnaSayfaActivity. Mode 2 walks a JSON list
 * passed in the "p" extra, optionally followed by a level entry. There each close shows the next
 * entry through loadEt until all are shown, then opens SonucActivity. adim counts the entries
 * shown and kacAdimVar holds the total.
 */
package com.quavotec.dekundo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PulKazanActivity extends Activity {

    DekundoApp apps;
    Context ctx;

    /**
     * 0 and 1 each fetch a single reward. Any other value fetches nothing, and the close button
     * then does nothing.
     */
    int odulMu;// 2 için oyun bittikten sonra verilecek pullar

    ImageView pulResim;
    TextView pulAdi,pulKazandin;

    JSONArray pullar;
    /**
     * adim is the index of the next entry loadEt shows; kacAdimVar is the number of entries in
     * mode 2.
     */
    int adim,
            kacAdimVar;
    int level;
    String oyunID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pul_kazan);
        ctx=this;
        apps = (DekundoApp) getApplicationContext();
        if (apps.getUserID().equals("0")) {
            Intent i =  new Intent(this,MainActivity.class);
            startActivity(i);
            finish();
            return;
        }
        // A missing extra means mode 0.
        odulMu = getIntent().getIntExtra("turBelirle", 0);

        pulResim = (ImageView) findViewById(R.id.pulResimView);
        pulAdi = (TextView) findViewById(R.id.pulBaslikText);
        pulKazandin = (TextView) findViewById(R.id.pulKazandinText);
        pulAdi.setTypeface(apps.getBold());
        pulKazandin.setTypeface(apps.getThin());

        ImageButton kapat = (ImageButton) findViewById(R.id.pulKapatBtn);
        kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (odulMu==1) {
                    Intent i =  new Intent(ctx,AnaSayfaActivity.class);
                    startActivity(i);
                    finish();
                }
                else if (odulMu==0)
                {
                    Intent i =  new Intent(ctx,AnaSayfaActivity.class);
                    startActivity(i);
                    finish();
                }
                else if (odulMu==2)
                {
                    // With 2 entries, onCreate shows entry 0 (adim 1), the first close shows entry
                    // 1 (adim 2), and the second close opens SonucActivity.
                    if (adim!=kacAdimVar) loadEt();
                    else {
                        Intent i =  new Intent(ctx,SonucActivity.class);
                        // The game id read from the "oyunID" extra is passed on under the key
                        // "oyunId".
                        i.putExtra("oyunId",oyunID);
                        startActivity(i);
                        finish();

                    }
                }

            }
        });
        adim=0;
        if (odulMu==1)
        {
            AsyncHttpClient gonderici = new AsyncHttpClient();
            RequestParams param = new RequestParams();

            param.add("mid", apps.getUserID());
            param.add("dil", apps.getUserLang());
            gonderici.get(CommonUtilities.SERVER_URL + "/odul.php", param, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        pulAdi.setText(response.getString("odulisim"));
                        ImageLoader.getInstance().displayImage(response.getString("src"), pulResim);
                        // tur "puan" and "item" pick their own texts. For any other tur the text
                        // changes only when deger is 1, and a missing deger throws into
                        // hataGoster.
                        if (response.getString("tur").equals("puan"))
                            pulKazandin.setText(getString(R.string.odul_puani_kazandin));
                        else if (response.getString("tur").equals("item"))
                            pulKazandin.setText(getString(R.string.odul_jokeri_kazandin));
                        else if (response.getInt("deger")==1) {
                            pulKazandin.setText(getString(R.string.odul_bilet_kazandin));
                        }
                    } catch (JSONException e) {
                        // hataGoster gets null because this screen shows no progress HUD.
                        apps.hataGoster(null);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                }

            });

        } else if (odulMu==0)
        {
            AsyncHttpClient gonderici = new AsyncHttpClient();
            RequestParams param = new RequestParams();

            param.add("mid", apps.getUserID());
            param.add("dil", apps.getUserLang());
            // The only parameter that differs from mode 1.
            param.add("reklam", "0");
            gonderici.get(CommonUtilities.SERVER_URL + "/odul.php", param, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        pulAdi.setText(response.getString("odulisim"));
                        ImageLoader.getInstance().displayImage(response.getString("src"), pulResim);
                        if (response.getString("tur").equals("puan"))
                            pulKazandin.setText(getString(R.string.odul_puani_kazandin));
                        else if (response.getString("tur").equals("item"))
                            pulKazandin.setText(getString(R.string.odul_jokeri_kazandin));
                        else if (response.getInt("deger")==1)
                            pulKazandin.setText(getString(R.string.odul_bilet_kazandin));

                    } catch (JSONException e) {
                        apps.hataGoster(null);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                }
            });
        }
        else if (odulMu==2)
        {
            try {
                oyunID = getIntent().getStringExtra("oyunID");
                pullar = new JSONArray(getIntent().getStringExtra("p"));
                level = getIntent().getIntExtra("level",0);
                // A non-zero level appends a made-up entry named like "5." for level 5, with its
                // image from levelsrc, so it is shown after every passed entry. It has no tur key,
                // but loadEt never reads one for it, because the name check comes first.
                if (level!=0)
                {
                    JSONObject o = new JSONObject("{Id: 'anonim', isim: '"+String.format("%d.",level)
                            +"', src:'"+getIntent().getStringExtra("levelsrc")+"'}");
                    pullar.put(o);
                }
                // The count includes the level entry when one was added.
                kacAdimVar = pullar.length();
            } catch (JSONException e) {
            }
            // The first entry shows right away; each later one waits for the close button.
            loadEt();
        }
    }

    public void loadEt()
    {
        try {
            JSONObject tek =  pullar.getJSONObject(adim);
            pulAdi.setText(tek.getString("isim"));

            ImageLoader.getInstance().displayImage(tek.getString("src"), pulResim);
            // Builds the same "<level>." text as onCreate to recognise the level entry, whose name
            // the server list would otherwise have to match.
            String metin = String.format("%d.",level);
            if (tek.getString("isim").equals(metin))
                pulKazandin.setText(getString(R.string.odul_level_kazandin));
            else if (tek.getString("tur").equals("pul"))
                pulKazandin.setText(getString(R.string.odul_pul_kazandin));
            else
                pulKazandin.setText(getString(R.string.odul_jokeri_kazandin));


            // adim advances even when parsing fails, so a bad entry still counts as shown and the
            // walk moves on.
            adim++;
        } catch (JSONException e) {
            adim++;
        }
    }
}
