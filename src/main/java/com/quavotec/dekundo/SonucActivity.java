/*
 * Shows the result screen of one game, identified by the oyunId intent extra. It first redirects
 * when the user ID is "0", then checks the network, fetches the game from oyun.php, fills both
 * player headers and the win, lose or draw markers, and feeds the result rows into a SonucAdapter
 * list. The whole JSON response is kept in oyunGenel so the two header taps can later open the
 * matching profile. The slide-out menu comes from SampleListFragment placed in content_frame, and
 * the back key only shows a toast.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.quavotec.dekundo.entity.SonucAdapter;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SonucActivity  extends MenuActivity {

    ListView sonucListem;
    SonucAdapter mAdapter;

    /**
     * Backing list shared with mAdapter; rows are appended in onSuccess and then
     * notifyDataSetChanged is called, so this same list instance must be kept.
     */
    public ArrayList<JSONObject> genelListe;
    TextView kendiAdi,rakipAdi,kendiSonuc,rakipSonuc;
    ImageView rakipResim,kendiResim,rakipTac,kendiTac;
    /**
     * Whole game response; null until onSuccess runs, and rakipGit and kendiGit read the player
     * ids from it.
     */
    public JSONObject oyunGenel;
    KProgressHUD hud;
    String oyunID;
    /**
     * JSON key names picked in onSuccess from the kim field; they are public on this activity,
     * which is the object handed to SonucAdapter.
     */
    public String benKimAdim,rakipKimAdim,benKimSonuc,rakipKimSonuc,benKimPuan,rakipKimPuan;
    Context ctx;
    public DekundoApp apps;

    /**
     * super is not called, so the back key never closes this screen.
     */
    @Override
    public void onBackPressed() {


        Toast.makeText(ctx,"Lütfen Menüden İşlem Yapınız.",Toast.LENGTH_LONG).show();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sonuc);


        // The menu fragment is attached before the login and network checks, so it is set up even
        // on paths that finish the activity.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new SampleListFragment())
                .commit();

        ctx = this;


        apps = (DekundoApp) getApplicationContext();

        ImageButton menuAcKapa = (ImageButton) findViewById(R.id.menuAcKapa);
        menuAcKapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // toggle(true) opens or closes the sliding menu with animation.
                getSlidingMenu().toggle(true);

            }
        });

        Button bildirimBTN = (Button) findViewById(R.id.bildirimBTN);
        bildirimBTN.setTypeface(apps.getThin());
        bildirimBTN.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, BildirimlerActivity.class);
                startActivity(i);
            }

        });

        // Runs before the login check, so it is called even for a user about to be redirected.
        apps.BildirimGuncelle(this, bildirimBTN);

        // A user ID of "0" sends the user to MainActivity; this activity finishes and returns
        // before any views are bound or requests sent.
        if(apps.getUserID().equals("0"))
        {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
            return;
        }

        // Relaxes the thread policy on API levels above Gingerbread so work done on the main
        // thread does not trip StrictMode.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // isOnline uses ctx, which must already be set above.
        if(!isOnline())
        {
            Toast.makeText(ctx,"Lütfen İnternet Bağlantınızı Kontrol Ediniz.",Toast.LENGTH_LONG).show();
            finish();
        }


        else
        {
        sonucListem = (ListView) findViewById(R.id.duello_cevapList);

        genelListe = new ArrayList<JSONObject>();

        // The adapter receives this activity in both of its first two parameters, plus genelListe.
        mAdapter = new SonucAdapter(this,this, genelListe);
        sonucListem.setAdapter(mAdapter);

        // Game id from the launching intent, sent below as the id request parameter.
        oyunID = getIntent().getStringExtra("oyunId");

        final LinearLayout rakipView = (LinearLayout) findViewById(R.id.duello_RakipView);


        final LinearLayout kendiView = (LinearLayout) findViewById(R.id.sonuc_KendiView);





        kendiResim = (ImageView) findViewById(R.id.duello_KisiResim);
        kendiTac = (ImageView) findViewById(R.id.sonuc_kendiTac);
        kendiAdi = (TextView) findViewById(R.id.duello_KisiAdi);
        kendiSonuc = (TextView) findViewById(R.id.sonuc_KendiSonuc);

        rakipResim = (ImageView) findViewById(R.id.duello_RakipResim);
        rakipTac = (ImageView) findViewById(R.id.sonuc_RakipTac);
        rakipAdi = (TextView) findViewById(R.id.duello_RakipAdi);
        rakipSonuc = (TextView) findViewById(R.id.sonuc_RakipSonuc);

        rakipAdi.setTypeface(apps.getBold());
        kendiAdi.setTypeface(apps.getBold());

        rakipSonuc.setTypeface(apps.getThin());
        kendiSonuc.setTypeface(apps.getThin());

        // Header taps open profiles and depend on oyunGenel, which is only set once the response
        // has arrived.
        rakipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rakipGit();
            }
        });
        kendiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kendiGit();
            }
        });

        // The spinner stays until onSuccess finishes, a JSON error closes it, or hata hands it to
        // apps.hataGoster.
        hud = KProgressHUD.create(ctx)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();



        // Request: GET SERVER_URL plus /oyun.php with the user id as mid, the user language as dil
        // and the game id as id.
        AsyncHttpClient gonderici = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.add("mid", apps.getUserID());
        param.add("dil", apps.getUserLang());

        param.add("id", oyunID);

        gonderici.get(CommonUtilities.SERVER_URL + "/oyun.php", param, new BeklemeliCevap() {
            @Override
            public void hata() {
                apps.hataGoster(hud);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                try {
                    oyunGenel = response;

                    // kim tells which side of the game record is the current user; for example kim
                    // = "mid" gives benKimPuan = "midpuan", and any other value gives "rakippuan"
                    // with the opponent keys swapped.
                    if(response.getString("kim").equals("mid"))
                    {


                        benKimAdim = "adimmid";
                        benKimSonuc = "midsonuc";
                        benKimPuan = "midpuan";

                        rakipKimAdim = "adimrakip";
                        rakipKimSonuc = "rakipsonuc";
                        rakipKimPuan = "rakippuan";
                    }
                    else
                    {

                        benKimAdim = "adimrakip";
                        benKimSonuc = "rakipsonuc";
                        benKimPuan = "rakippuan";

                        rakipKimAdim = "adimmid";
                        rakipKimSonuc = "midsonuc";
                        rakipKimPuan = "midpuan";
                    }


                    // Only when tur is above 1 is the second player shown and a result marked; for
                    // tur 1 or less the opponent view keeps its layout visibility and no result
                    // labels change.
                    if(response.getInt("tur") > 1)
                    {
                        rakipView.setVisibility(View.VISIBLE);
                        rakipAdi.setText(response.getString("o2isim"));
                        ImageLoader.getInstance().displayImage(response.getString("o2src"), rakipResim);

                        // durum 1 and 2 mark the winner named by kazanank: "mid" colors and crowns
                        // the own side, "rakip" does the same for the other side, and any other
                        // kazanank value leaves the labels unchanged.
                        if(response.getInt("durum") == 1)
                        {
                            if(response.getString("kazanank").equals("mid"))
                            {
                                kendiSonuc.setVisibility(View.VISIBLE);
                                kendiSonuc.setText(getResources().getString(R.string.sonuc_kazanan));
                                kendiSonuc.setTextColor(getResources().getColor(R.color.galibiyetBG));
                                kendiTac.setVisibility(View.VISIBLE);
                                rakipSonuc.setVisibility(View.VISIBLE);
                                rakipSonuc.setText(getResources().getString(R.string.sonuc_kaybeden));

                            }
                            if(response.getString("kazanank").equals("rakip"))
                            {
                                kendiSonuc.setVisibility(View.VISIBLE);
                                kendiSonuc.setText(getResources().getString(R.string.sonuc_kaybeden));
                                rakipSonuc.setVisibility(View.VISIBLE);
                                rakipSonuc.setText(getResources().getString(R.string.sonuc_kazanan));
                                rakipSonuc.setTextColor(getResources().getColor(R.color.galibiyetBG));
                                rakipTac.setVisibility(View.VISIBLE);
                            }
                        }
                        else if(response.getInt("durum") == 2)
                        {
                            if(response.getString("kazanank").equals("mid"))
                            {
                                kendiSonuc.setVisibility(View.VISIBLE);
                                kendiSonuc.setText(getResources().getString(R.string.sonuc_kazanan));
                                kendiSonuc.setTextColor(getResources().getColor(R.color.galibiyetBG));
                                kendiTac.setVisibility(View.VISIBLE);
                                rakipSonuc.setVisibility(View.VISIBLE);
                                rakipSonuc.setText(getResources().getString(R.string.sonuc_kaybeden));

                            }
                            if(response.getString("kazanank").equals("rakip"))
                            {
                                kendiSonuc.setVisibility(View.VISIBLE);
                                kendiSonuc.setText(getResources().getString(R.string.sonuc_kaybeden));
                                rakipSonuc.setVisibility(View.VISIBLE);
                                rakipSonuc.setText(getResources().getString(R.string.sonuc_kazanan));
                                rakipTac.setVisibility(View.VISIBLE);
                                rakipSonuc.setTextColor(getResources().getColor(R.color.galibiyetBG));
                            }
                        }

                        // durum 0 is a draw: both sides get the draw text and both crowns, with no
                        // win color.
                        if(response.getInt("durum") == 0)
                        {
                            kendiSonuc.setVisibility(View.VISIBLE);
                            kendiSonuc.setText(getResources().getString(R.string.sonuc_beraberlik));
                            kendiTac.setVisibility(View.VISIBLE);
                            rakipSonuc.setVisibility(View.VISIBLE);
                            rakipSonuc.setText(getResources().getString(R.string.sonuc_beraberlik));
                            rakipTac.setVisibility(View.VISIBLE);
                        }
                    }


                    // The own header comes from o1isim and o1src whatever tur is.
                    kendiAdi.setText(response.getString("o1isim"));
                    ImageLoader.getInstance().displayImage(response.getString("o1src"), kendiResim);






                    // Rows are appended in server order; a missing sonuclar key throws and goes to
                    // the catch.
                    JSONArray tmp = response.getJSONArray("sonuclar");
                    for(int i = 0 ; i < tmp.length();i++)
                    {
                        genelListe.add(tmp.getJSONObject(i));

                    }
                    // One extra row with sonuc 1 is appended after the server rows, so three
                    // results give four list rows.
                    genelListe.add(new JSONObject("{sonuc: 1}"));



                    // The adapter is notified once, after all rows are added.
                    SonucActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    hud.dismiss();

                }
                catch (JSONException e)
                {
                    // Any missing or mistyped field ends here: the message is shown and the
                    // spinner closed, keeping whatever was filled before the failure.
                    Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
                    hud.dismiss();
                }
            }

        });

        }
    }

    /**
     * Opens ProfilActivity for the other player; the id extra is added only when rakip differs
     * from the current user, and on a JSON error the activity still starts without an id.
     */
    public void rakipGit()
    {
        Intent i = new Intent(ctx, ProfilActivity.class);

        try {
            if(!oyunGenel.getString("rakip").equals(apps.getUserID()))
            {

                i.putExtra("id", oyunGenel.getString("rakip"));
            }
        } catch (JSONException e) {

            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        startActivity(i);
    }

    /**
     * Same as rakipGit but with the mid key: the id extra is skipped when mid is the current user,
     * so ProfilActivity starts without an id.
     */
    public void kendiGit()
    {

        Intent i = new Intent(ctx, ProfilActivity.class);

        try {
            if(!oyunGenel.getString("mid").equals(apps.getUserID()))
            {
                i.putExtra("id", oyunGenel.getString("mid"));
            }
        } catch (JSONException e) {

            Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_LONG).show();
        }

        startActivity(i);
    }

    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available.
     */
    public boolean isOnline() {


        ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo == null || !netInfo.isConnected() || !netInfo.isAvailable()) {
            return false;
        }
        return true;

    }

}
