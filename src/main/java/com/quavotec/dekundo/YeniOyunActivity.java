/*
 * Lets a signed-in user pick a category and one of three game modes, then asks the server to start
 * a game. onCreate fetches categories from kategori.php into genelListe, which also backs the grid
 * adapter. Taps on grid cells and on the mode panels update the shared fields secili, seciliOyun,
 * aktifRel and aktifTur. oyna reads those fields: a mode-3 game with no opponent goes to
 * ArkadaslarActivity, and anything else calls yenioyun.php and then shows a waiting dialog or
 * opens DuelloActivity. The banner ad is paused, resumed and destroyed along with the activity
 * lifecycle.
 */
package com.quavotec.dekundo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.quavotec.dekundo.entity.YeniOyunAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YeniOyunActivity extends MenuActivity {
    Context ctx;
    public DekundoApp apps;
    ArrayList<JSONObject> genelListe;
    GridView yeniOyunKatlar;
    YeniOyunAdapter mAdapter;
    RelativeLayout tekKisi, arkDuello, rastgeleDuello;
    ArrayList<RelativeLayout> relativeLayouts;
    KProgressHUD hud;
    /**
     * aktifRel and aktifTur hold the currently highlighted category cell and mode panel, so the
     * next tap can restore their normal background before highlighting the new view.
     */
    RelativeLayout aktifRel, aktifTur;
    /**
     * secili is the grid position of the chosen category, with -1 meaning none. seciliOyun is the
     * mode code sent as tur: 1 for tekKisi, 2 for rastgeleDuello, 3 for arkDuello. rakip is the
     * opponent id from the duelloID extra, with -1 meaning none.
     */
    int secili = -1, seciliOyun = 1, rakip = -1;
    AdView mAdView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yeni_oyun);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, new SampleListFragment())
                .commit();
        ctx = this;
        apps = (DekundoApp) getApplicationContext();
        // A user id of "0" counts as signed out. The activity opens MainActivity and returns
        // before any view is wired, so every field below stays unset.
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
                getSlidingMenu().toggle(true);
            }
        });

        Button bildirimBTN = (Button) findViewById(R.id.bildirimBTN);
        bildirimBTN.setTypeface(apps.getThin());
        bildirimBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, BildirimlerActivity.class);
                startActivity(i);
            }
        });

        apps.BildirimGuncelle(this, bildirimBTN);

        // On API levels above GINGERBREAD, the thread policy is replaced with one that permits
        // every operation on this thread.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // When offline, the activity shows the toast and finishes, and the rest of setup is
        // skipped. mAdView therefore stays null, which is why the lifecycle methods check it.
        if (!isOnline()) {
            Toast.makeText(ctx, "Lütfen İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
            finish();
        } else {
            TextView tv2 = (TextView) findViewById(R.id.textView2);
            TextView tv3 = (TextView) findViewById(R.id.textView3);
            TextView tv4 = (TextView) findViewById(R.id.textView4);
            TextView tv5 = (TextView) findViewById(R.id.textView5);
            TextView tv7 = (TextView) findViewById(R.id.textView7);
            TextView tv11 = (TextView) findViewById(R.id.textView11);
            TextView tv13 = (TextView) findViewById(R.id.textView13);

            tv2.setTypeface(apps.getThin());
            tv4.setTypeface(apps.getThin());
            tv7.setTypeface(apps.getThin());
            tv11.setTypeface(apps.getThin());
            tv13.setTypeface(apps.getThin());
            tv3.setTypeface(apps.getBold());
            tv5.setTypeface(apps.getBold());

            // oyna puts a secili extra on its intent to ArkadaslarActivity. When the same key
            // arrives here, it preselects that category position and switches to mode 3.
            if (getIntent().hasExtra("secili")) {
                secili = getIntent().getIntExtra("secili", -1);
                seciliOyun = 3;
            }

            if (getIntent().hasExtra("duelloID")) {
                rakip = getIntent().getIntExtra("duelloID", -1);
            }

            // Initialises the ads SDK and builds a request that marks the emulator as a test
            // device before loading the banner.
            MobileAds.initialize(this, "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            mAdView = (AdView) findViewById(R.id.adView);
            mAdView.loadAd(adRequest);

            relativeLayouts = new ArrayList<>();
            yeniOyunKatlar = (GridView) findViewById(R.id.yeniOyunKatlar);
            genelListe = new ArrayList<>();
            // The adapter gets the same genelListe instance. Appending to that list and calling
            // notifyDataSetChanged is how the grid fills once the response arrives.
            mAdapter = new YeniOyunAdapter(this, genelListe, relativeLayouts);
            yeniOyunKatlar.setAdapter(mAdapter);

            // The spinner stays up until the category response is handled. On failure or a JSON
            // error, it is passed to hataGoster instead of being dismissed.
            hud = KProgressHUD.create(ctx)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .show();

            AsyncHttpClient gonderici = new AsyncHttpClient();
            RequestParams param = new RequestParams();
            param.add("mid", apps.getUserID());
            param.add("dil", apps.getUserLang());
            // The response must hold a "kategoriler" array. Elements are appended in order, so
            // grid position i is genelListe index i, which oyna relies on to read the category Id.
            gonderici.get(CommonUtilities.SERVER_URL + "/kategori.php", param, new BeklemeliCevap() {
                @Override
                public void hata() {
                    apps.hataGoster(hud);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        JSONArray liste = response.getJSONArray("kategoriler");
                        for (int i = 0; i < liste.length(); i++) {
                            JSONObject o = liste.getJSONObject(i);
                            genelListe.add(o);
                        }
                        mAdapter.notifyDataSetChanged();
                        hud.dismiss();

                        // Opponent and category already chosen: start the duel right away
                        if (rakip != -1 && secili != -1) {
                            // With both an opponent and a category known, this highlights
                            // arkDuello, sets mode 3, scrolls the grid to the category and starts
                            // the game at once, with no tap needed.
                            if (aktifTur != null) {
                                aktifTur.setBackgroundResource(R.drawable.corner_radius_profil_ek_edit_bg);
                            }

                            arkDuello.setBackgroundColor(getResources().getColor(R.color.secimBg));
                            aktifTur = arkDuello;
                            seciliOyun = 3;

                            // This only moves the grid to the position. aktifRel is not set here,
                            // so no cell gets the highlight background.
                            yeniOyunKatlar.setSelection(secili);

                            oyna();
                        }

                        // With only an opponent known, this highlights arkDuello and chooses mode
                        // 3, and the user still picks a category. It also runs after the block
                        // above, since rakip is still set.
                        if (rakip != -1) {
                            if (aktifTur != null) {
                                aktifTur.setBackgroundResource(R.drawable.corner_radius_profil_ek_edit_bg);
                            }

                            arkDuello.setBackgroundColor(getResources().getColor(R.color.secimBg));
                            aktifTur = arkDuello;
                            seciliOyun = 3;
                        }
                    } catch (JSONException e) {
                        apps.hataGoster(hud);
                    }
                }
            });

            yeniOyunKatlar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (aktifRel != null) {
                        aktifRel.setBackgroundResource(R.drawable.corner_radius_profil_ek_edit_bg);
                    }

                    // Each grid cell's inner yenioyun_genelKapsam layout carries the highlight.
                    // The tapped position becomes secili and is used as an index into genelListe.
                    RelativeLayout r = (RelativeLayout) view.findViewById(R.id.yenioyun_genelKapsam);
                    r.setBackgroundColor(getResources().getColor(R.color.secimBg));
                    aktifRel = r;
                    secili = position;
                }
            });

            tekKisi = (RelativeLayout) findViewById(R.id.yeniOyun_TekKisi);
            arkDuello = (RelativeLayout) findViewById(R.id.yeniOyun_ArkDuello);
            rastgeleDuello = (RelativeLayout) findViewById(R.id.yeniOyun_Rastgele);

            // Each of the three mode panels works the same way: restore the previous panel's
            // background, highlight itself, and set its mode code.
            tekKisi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (aktifTur != null) {
                        aktifTur.setBackgroundResource(R.drawable.corner_radius_profil_ek_edit_bg);
                    }

                    tekKisi.setBackgroundColor(getResources().getColor(R.color.secimBg));
                    aktifTur = tekKisi;
                    seciliOyun = 1;
                }
            });

            arkDuello.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (aktifTur != null) {
                        aktifTur.setBackgroundResource(R.drawable.corner_radius_profil_ek_edit_bg);
                    }

                    arkDuello.setBackgroundColor(getResources().getColor(R.color.secimBg));
                    aktifTur = arkDuello;
                    seciliOyun = 3;
                }
            });

            rastgeleDuello.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (aktifTur != null) {
                        aktifTur.setBackgroundResource(R.drawable.corner_radius_profil_ek_edit_bg);
                    }
                    rastgeleDuello.setBackgroundColor(getResources().getColor(R.color.secimBg));
                    aktifTur = rastgeleDuello;
                    seciliOyun = 2;
                }
            });

            Button oynaBtn = (Button) findViewById(R.id.oyunBaslatBTN);
            oynaBtn.setTypeface(apps.getThin());
            oynaBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oyna();
                }
            });
        }
    }

    /**
     * Starts the chosen game. If no category was tapped, it falls back to position 0, the first
     * loaded category. If seciliOyun is -1, it falls back to mode 1.
     */
    public void oyna() {
        if (secili == -1) {
            secili = 0;
        }
        if (seciliOyun == -1) {
            seciliOyun = 1;
        }

        // A mode-3 game needs an opponent. Without rakip, no request is sent. The user is sent to
        // ArkadaslarActivity with the current category position, so it can come back with both
        // values set.
        if (seciliOyun == 3 && rakip == -1) {
            Toast.makeText(ctx, getResources().getString(R.string.yeni_oyun_arkadas_sec), Toast.LENGTH_LONG).show();
            Intent i = new Intent(ctx, ArkadaslarActivity.class);
            i.putExtra("secili", secili);
            startActivity(i);
        } else {
            try {
                hud = KProgressHUD.create(ctx)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .show();
                AsyncHttpClient gonderici = new AsyncHttpClient();
                RequestParams param = new RequestParams();
                param.add("mid", apps.getUserID());
                // kid is the Id field of the category at the selected position, so the categories
                // must have loaded before oyna runs.
                param.add("kid", "" + genelListe.get(secili).getInt("Id"));
                param.add("tur", "" + seciliOyun);
                param.add("dil", apps.getUserLang());
                // Without an opponent (for example in mode 1 or 2), rakip is still sent, as an
                // empty value.
                if (rakip == -1)
                    param.add("rakip", "");
                else
                    param.add("rakip", "" + rakip);
                gonderici.get(CommonUtilities.SERVER_URL + "/yenioyun.php", param, new BeklemeliCevap() {
                    @Override
                    public void hata() {
                        apps.hataGoster(hud);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        try {
                            // durum 3 keeps the user on this screen with a waiting message and a
                            // dismiss button. Any other durum opens DuelloActivity with oyunid as
                            // a string extra; for example {"durum":1,"oyunid":42} gives oyunID
                            // "42".
                            if (response.getInt("durum") == 3) {
                                hud.dismiss();
                                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                                builder.setTitle(getResources().getString(R.string.mesaj));
                                builder.setMessage(getResources().getString(R.string.yeni_oyun_rakip_bekleniyor));
                                builder.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.show();
                            } else {
                                Intent i = new Intent(ctx, DuelloActivity.class);
                                i.putExtra("oyunID", "" + response.getInt("oyunid"));
                                hud.dismiss();
                                startActivity(i);
                            }
                        } catch (JSONException e) {
                            apps.hataGoster(hud);
                        }
                    }
                });
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Returns false when there is no active network, or when it is not connected or not available.
     * It reads ctx, so ctx must already be assigned, as it is in onCreate before the first call.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = conMgr.getActiveNetworkInfo();
        if (i == null)
            return false;
        if (!i.isConnected())
            return false;
        if (!i.isAvailable())
            return false;
        return true;
    }

    /**
     * The ad is paused before the superclass call. The null check covers the signed-out and
     * offline paths, where mAdView is never assigned.
     */
    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * The ad view is destroyed before the superclass tears the activity down, again guarded for
     * the paths where it was never created.
     */
    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }
}
