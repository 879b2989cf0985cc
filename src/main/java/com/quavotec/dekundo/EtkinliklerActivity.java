/*
 * Shows the member's events in one list and routes each tap to a result screen, a join request or
 * an application request. onCreate checks the stored member ID and connectivity, then fetches
 * etkinlikler.php and fills genelListe with a header row, the current events, a second header and
 * the past events. genelListe is the list the adapter was given. Taps go through clickYapti, which
 * chooses one of three outcomes from each row's durum and katil fields. The hud field holds
 * whichever spinner was shown last, and every response callback reads it.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.quavotec.dekundo.entity.EtkinliklerAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EtkinliklerActivity extends MenuActivity {
    ListView etkinlikListe;
    /**
     * Backing list for mAdapter. It holds both section header objects and event objects, and the
     * click listener uses list positions as direct indexes into it.
     */
    ArrayList<JSONObject> genelListe;
    EtkinliklerAdapter mAdapter;
    /**
     * Spinner of the latest request. Each new request replaces it, and the response callbacks read
     * the field when they run, not when they were created.
     */
    KProgressHUD hud;
    Context ctx;
    public DekundoApp apps;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etkinlikler);
        // Fills content_frame with a SampleListFragment. This runs before the member check, so it
        // happens even when the activity closes right after.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new SampleListFragment()).commit();

        ctx = this;
        apps = (DekundoApp)getApplicationContext();

        // A stored member ID of "0" sends the user to MainActivity. The return stops the rest of
        // onCreate, so no views are wired and no request is sent for this closing screen.
        if (apps.getUserID().equals("0")) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
            return;
        }

        ImageButton menuAcKapa=(ImageButton)findViewById(R.id.menuAcKapa);
        menuAcKapa.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0) {
                getSlidingMenu().toggle(true);
            }
        });

        Button bildirimBTN = (Button)findViewById(R.id.bildirimBTN);
        bildirimBTN.setTypeface(apps.getBold());
        bildirimBTN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(ctx, BildirimlerActivity.class);
                startActivity(i);
            }
        });

        apps.BildirimGuncelle(this, bildirimBTN);

        // On API levels above Gingerbread, permitAll lifts StrictMode's checks for this thread, so
        // main-thread network or disk work is not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // With no connected network the screen shows a toast and finishes. The list, spinner and
        // request are only set up in the else branch.
        if (isOnline() == false) {
            Toast.makeText(ctx, "Lütfen İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
            finish();
        } else {
            etkinlikListe = (ListView)findViewById(R.id.arkadaslarListem);
            genelListe = new ArrayList<JSONObject>();
            // The adapter receives this same ArrayList instance, so rows added later show up once
            // notifyDataSetChanged is called.
            mAdapter = new EtkinliklerAdapter(this, this,  genelListe);
            etkinlikListe.setAdapter( mAdapter );

            hud = KProgressHUD.create(ctx)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .show();

            AsyncHttpClient gonderici = new AsyncHttpClient();
            RequestParams param = new RequestParams();
            // mid identifies the member to the server, and dil carries the stored interface
            // language.
            param.add("mid", apps.getUserID());
            param.add("dil", apps.getUserLang());

            gonderici.get(CommonUtilities.SERVER_URL + "/etkinlikler.php", param, new BeklemeliCevap() {
                @Override
                public void hata() {
                    // Any failure of the request hands the current spinner to apps.hataGoster.
                    apps.hataGoster(hud);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // Both arrays must be present. A missing key throws JSONException, and the
                        // error path runs without any row being shown.
                        JSONArray devam = response.getJSONArray("guncel");
                        JSONArray bekle = response.getJSONArray("gecmis");

                        // Header rows are objects with only section 0 and a localized name, parsed
                        // from text. With two current events and one past event, the list becomes
                        // header, 2 events, header, 1 event: five rows in all.
                        genelListe.add(new JSONObject("{section: 0, name: '" + getResources().getString(R.string.etkinlikler_guncel) + "'}"));
                        for(int i = 0; i < devam.length(); i++) {
                            JSONObject o = devam.getJSONObject(i);
                            genelListe.add(o);
                        }

                        genelListe.add(new JSONObject("{section: 0, name: '" + getResources().getString(R.string.etkinlikler_gecmis) + "'}"));
                        for(int i = 0; i < bekle.length(); i++) {
                            JSONObject o = bekle.getJSONObject(i);
                            genelListe.add(o);
                        }

                        // The refresh comes after both sections are added, so the list redraws
                        // once with the full data.
                        mAdapter.notifyDataSetChanged();
                        hud.dismiss();
                    } catch (JSONException ex) {
                        apps.hataGoster(hud);
                    }
                }
            });

            etkinlikListe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // The clicked position indexes genelListe directly, so header rows are passed
                    // to clickYapti as well.
                    clickYapti(genelListe.get(position));
                }
            });
        }
    }

    /**
     * Decides what a tapped row does. durum 2 opens EtkinlikSonucActivity for that Id. Otherwise,
     * katil 1 asks etkinlik.php and, if the reply's durum is not 0, opens EtkinlikActivity with
     * the returned eid. Any other katil calls etkinlik-basvuru.php and shows its aciklama text.
     * Header rows lack durum, so getInt throws and the empty outer catch leaves the tap with no
     * effect.
     */
    public void clickYapti(JSONObject veri) {
        try {
            if (veri.getInt("durum") == 2)
            {
                Intent i = new Intent(ctx, EtkinlikSonucActivity.class);
                i.putExtra("Id", veri.getString("Id"));
                startActivity(i);
            } else {
                if (veri.getInt("katil") == 1) {
                    hud = KProgressHUD.create(ctx)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .show();

                    AsyncHttpClient gonderici = new AsyncHttpClient();
                    RequestParams param = new RequestParams();
                    param.add("mid", apps.getUserID());
                    param.add("dil", apps.getUserLang());
                    param.add("id", veri.getString("Id"));

                    gonderici.get(CommonUtilities.SERVER_URL + "/etkinlik.php", param, new BeklemeliCevap() {
                        @Override
                        public void hata() {
                            apps.hataGoster(hud);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // The spinner is closed first, before durum is read, for both
                                // outcomes.
                                hud.dismiss();
                                // For durum 0 only the server's aciklama text is shown and no
                                // screen opens.
                                if (response.getInt("durum") == 0) {
                                    Toast.makeText(ctx, response.getString("aciklama"), Toast.LENGTH_LONG).show();
                                } else {
                                    // Starts EtkinlikActivity through runOnUiThread with the eid
                                    // from the reply. A missing eid is dropped in the empty catch,
                                    // and no screen opens.
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            try {
                                                Intent i = new Intent(ctx, EtkinlikActivity.class);
                                                i.putExtra("Id", response.getString("eid"));
                                                startActivity(i);
                                            } catch (JSONException ex) {
                                            }
                                        }
                                    });
                                }
                            } catch (JSONException ex) {
                                apps.hataGoster(hud);
                            }
                        }
                    });
                } else {
                    hud = KProgressHUD.create(ctx)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .show();

                    AsyncHttpClient gonderici = new AsyncHttpClient();
                    RequestParams param = new RequestParams();
                    param.add("mid", apps.getUserID());
                    param.add("dil", apps.getUserLang());
                    param.add("id", veri.getString("Id"));

                    gonderici.get(CommonUtilities.SERVER_URL + "/etkinlik-basvuru.php", param, new BeklemeliCevap() {
                        @Override
                        public void hata() {
                            apps.hataGoster(hud);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // The spinner stays up until the aciklama toast is shown. A
                                // missing aciklama takes the hataGoster path instead.
                                Toast.makeText(ctx, response.getString("aciklama"), Toast.LENGTH_LONG).show();
                                hud.dismiss();
                            } catch (JSONException ex) {
                                apps.hataGoster(hud);
                            }
                        }
                    });
                }
            }
        } catch (JSONException ex) {}
    }

    /**
     * Returns true only when an active network exists and is both connected and available; no
     * active network yields false. It uses ctx, so it can only be called after onCreate assigns
     * ctx.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = conMgr.getActiveNetworkInfo();
        return i != null && i.isConnected() && i.isAvailable();
    }
}
