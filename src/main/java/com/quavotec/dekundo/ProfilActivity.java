/*
 * Shows a user profile: the signed-in user's own when the intent has no extras, otherwise the user
 * named by the "id" extra. onCreate sends a profile request that fills the header, the
 * win/loss/draw counts and the friendship state. It also sends a stamp request whose results are
 * cut into rows of four and inserted into genelListe behind a section header row. Only after those
 * rows are in does varlikCalistir add the items header and item rows, and only for the own
 * profile. globalI is the shared insert position that keeps this order. The friend button sends a
 * remove or an add request depending on arkadasMi, and clickItemPul and clickItemItem open a
 * detail dialog for an item picked by row and position.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavotec.dekundo.entity.PulItemAdapter;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilActivity extends MenuActivity  {

    Context ctx;
    public DekundoApp apps;
    KProgressHUD hud;

    /**
     * Profile owner id from the "id" extra. Empty means the signed-in user's own profile, and it
     * decides which mid the stamp request sends and whether the items section is loaded at all.
     */
    String id="";
    /**
     * Set from the profile response's "arkadas" field and reset to 0 after a successful removal.
     * Any value other than 1 makes the friend button send an add request.
     */
    int arkadasMi=0; //0: arkadaş değil, 1: arkadaş, 2: istek bekleniyor

    /**
     * Later inserts into genelListe are followed by notifyDataSetChanged on this adapter.
     */
    PulItemAdapter mAdapter;
    ArrayList<String> basliklar;
    /**
     * Rows in display order: each entry is either a one-object header row whose object carries a
     * section key, or a row of up to four stamps or items. basliklar holds the two section titles.
     */
    ArrayList<JSONArray> genelListe;
    /**
     * Passed to the adapter empty; nothing in this class adds to it.
     */
    ArrayList<Integer> sectionIndex;

    /**
     * globalI is the index in genelListe where the next row goes. After each step here it equals
     * genelListe.size(), so inserting at it appends.
     */
    int globalI=0,
            globalI2=0,
            globalI3=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profil);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new SampleListFragment())
                .commit();
        ctx=this;
        apps = (DekundoApp) getApplicationContext();
        // A user id of "0" means nobody is signed in. The screen is replaced by MainActivity, and
        // onCreate returns before any button is wired or any request is sent.
        if (apps.getUserID().equals("0")) {
            Intent i =  new Intent(this,MainActivity.class);
            startActivity(i);
            finish();
            return;
        }

        final ImageButton menuAcKapa = (ImageButton) findViewById(R.id.menuAcKapa);
        menuAcKapa.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens or closes, with animation, the sliding menu that comes from MenuActivity.
                getSlidingMenu().toggle(true);
            }
        });

        Button bildirimBTN = (Button) findViewById(R.id.bildirimBTN);
        bildirimBTN.setTypeface(apps.getBold());
        bildirimBTN.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx,BildirimlerActivity.class);
                startActivity(i);
            }
        });

        // Runs before the connectivity check, so apps.BildirimGuncelle gets the button even when
        // the screen then closes for being offline.
        apps.BildirimGuncelle(this, bildirimBTN);

        // On API levels above Gingerbread, sets the current thread's StrictMode policy to one that
        // permits every operation, so disk or network work on this thread is not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // With no usable connection the user gets a toast and the activity finishes; all profile
        // and list loading below is skipped.
        if (!isOnline()){
            Toast.makeText(ctx, "L\u00fctfen \u0130nternet Ba\u011flant\u0131n\u0131z\u0131 Kontrol Ediniz.", Toast.LENGTH_LONG).show();
            finish();
        }
        else{
            // An intent without extras gives an empty id, which is read everywhere below as the
            // own profile.
            if(getIntent().getExtras() != null)
            {
                id = getIntent().getExtras().getString("id");
            }
            else
            {
                id = "";
            }

            final TextView kisiAdi = (TextView) findViewById(R.id.profil_KisiAdi);
            final TextView kisiSira = (TextView) findViewById(R.id.profil_Sira);
            final TextView kisiPuan = (TextView) findViewById(R.id.profil_Puan);
            final TextView kisiLevel = (TextView) findViewById(R.id.profil_Level);
            final CircleImageView kisiResim = (CircleImageView) findViewById(R.id.profil_Resim);

            kisiSira.setTypeface(apps.getBold());
            kisiPuan.setTypeface(apps.getBold());
            kisiLevel.setTypeface(apps.getBold());

            final TextView kisiGalibiyet = (TextView) findViewById(R.id.profil_GalibiyetSayisi);
            final TextView kisiMaglubiyet = (TextView) findViewById(R.id.profil_MaglubiyetSayisi);
            final TextView kisiBeraberlik = (TextView) findViewById(R.id.profil_BeraberlikSayisi);

            kisiGalibiyet.setTypeface(apps.getBold());
            kisiMaglubiyet.setTypeface(apps.getBold());
            kisiBeraberlik.setTypeface(apps.getBold());

            final LinearLayout DuelloArkadasView = (LinearLayout)findViewById(R.id.profil_DuelArkView);
            final LinearLayout GenelDuello = (LinearLayout)findViewById(R.id.profil_GenelDuello);
            final Button duelloGonder = (Button) findViewById(R.id.profil_DuelloGonder);
            final Button arkadaslikGonder = (Button) findViewById(R.id.profil_ArkadasEkle);

            duelloGonder.setTypeface(apps.getThin());
            arkadaslikGonder.setTypeface(apps.getThin());

            // Both sections start hidden. The general duel section shows for another user's
            // profile, while DuelloArkadasView waits for the profile response to report
            // friendship.
            GenelDuello.setVisibility(View.GONE);
            DuelloArkadasView.setVisibility(View.GONE);
            if (id.length()!=0)
                GenelDuello.setVisibility(View.VISIBLE);

            // Kept in a field so the response handlers can dismiss it or pass it to
            // apps.hataGoster; later friend-button taps replace it.
            hud = KProgressHUD.create(ctx)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .show();

            AsyncHttpClient gonderici = new AsyncHttpClient();
            RequestParams param = new RequestParams();

            // mid is always the signed-in user and id the viewed user (empty for the own profile),
            // so one response can describe both the profile and the friendship between the two.
            param.add("mid", apps.getUserID());
            param.add("id", id);
            param.add("dil", apps.getUserLang());
            gonderici.get(CommonUtilities.SERVER_URL + "/profil.php", param, new BeklemeliCevap() {
                @Override
                public void hata() {
                    // Passes the spinning HUD to apps.hataGoster.
                    apps.hataGoster(hud);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        kisiAdi.setText(response.getString("isim"));
                        // The "puan" field goes to kisiSira and "coin" to kisiPuan.
                        kisiSira.setText( response.getString("puan") );
                        kisiPuan.setText( response.getString("coin") );
                        kisiLevel.setText( response.getString("level") );

                        ImageLoader.getInstance().displayImage(response.getString("src"), kisiResim);

                        kisiGalibiyet.setText(response.getString("galibiyet"));
                        kisiMaglubiyet.setText( response.getString("maglubiyet") );
                        kisiBeraberlik.setText( response.getString("beraberlik") );

                        // For 1 the friend-duel section and the friend button show, and the button
                        // offers removal. For 2 the button shows the pending-request text. For 0
                        // the layout's default text stays.
                        arkadasMi = response.getInt("arkadas");
                        if (arkadasMi==1)
                        {
                            DuelloArkadasView.setVisibility(View.VISIBLE);
                            arkadaslikGonder.setVisibility(View.VISIBLE);
                            arkadaslikGonder.setText(getResources().getString(R.string.arkadas_cikar));
                        } else if (arkadasMi==2)
                            arkadaslikGonder.setText(getResources().getString(R.string.istek_bekle));

                        // Reached only after every key above parsed. A missing key jumps to the
                        // catch block, which hands the HUD to hataGoster instead.
                        hud.dismiss();

                    } catch (JSONException e1) {
                        apps.hataGoster(hud);
                    }
                }

            });

            genelListe=new ArrayList<>();
            basliklar = new ArrayList<>();
            sectionIndex = new ArrayList<>();

            basliklar.add(getResources().getString(R.string.pul_koleksiyonu));
            basliklar.add(getResources().getString(R.string.varliklar));

            // Row 0 is the stamp collection header: a one-object array with section 1 and the
            // title, written as lenient JSON text with single quotes. If the title breaks that
            // text, the exception is ignored and row 0 stays an empty array.
            genelListe.add(new JSONArray());
            try {
                genelListe.get(0).put(new JSONObject("{section: 1, name: '"+getResources().getString(R.string.pul_koleksiyonu)+"'}"));
            } catch (JSONException e) {
            }

            // The next insert position becomes 1, right after the header.
            globalI++;

            ListView liste = (ListView)findViewById(R.id.profil_PulItem);
            mAdapter = new PulItemAdapter(this, basliklar, genelListe, sectionIndex);
            liste.setAdapter(mAdapter);

            AsyncHttpClient gonderici2 = new AsyncHttpClient();
            RequestParams param2 = new RequestParams();

            // Stamps belong to the viewed user: the own id when id is empty, else the profile id.
            if(id.length() == 0)param2.add("mid", apps.getUserID());
            else param2.add("mid", id);
            param2.add("dil", apps.getUserLang());
            gonderici2.get(CommonUtilities.SERVER_URL + "/pullar.php", param2, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {

                        JSONArray listab = response.getJSONArray("liste");
                        // The quotient is already truncated by integer division, so ceil has
                        // nothing to round. One more row is added when a remainder exists.
                        // Example: 10 stamps give 10/4 = 2 with remainder 2, so 3 rows; 8 give 2
                        // rows; 0 give none.
                        double mod = Math.ceil(listab.length()/4);
                        double kalan = listab.length()%4;
                        mod = mod+(kalan>0?1:0);
                        int KendiI = 0;
                        ArrayList<JSONArray> global = new ArrayList<>();
                        for (int i=0;i<mod;i++)
                        {
                            JSONArray geciciListe = new JSONArray();
                            // The inner loop always runs four times from the row's start. KendiI
                            // advances only while items remain, so the last row may be short: with
                            // 10 stamps the rows hold 4, 4 and 2.
                            int olmasıGereken = KendiI+4;
                            for (int x=KendiI;x<olmasıGereken;x++)
                            {
                                if (KendiI<listab.length())
                                {
                                    geciciListe.put(listab.getJSONObject(KendiI));
                                    KendiI++;
                                }
                            }

                            global.add(geciciListe);
                        }

                        for (int i=0;i<global.size();i++)
                        {
                            JSONArray a = global.get(i);
                            // Inserting at globalI keeps the stamp rows right after their header
                            // and ahead of the items section. Because globalI equals the list size
                            // here, each insert appends.
                            genelListe.add(globalI,a);
                            globalI++;
                        }
                        mAdapter.notifyDataSetChanged();
                        // The items request starts only once the stamp rows are in place, so the
                        // items header lands after them. A JSONException above skips this call,
                        // and then no items load.
                        varlikCalistir();
                    } catch (JSONException e) {
                    }
                }

                // Array-shaped responses are ignored.
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                }

            });

            duelloGonder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Toast.makeText(ctx, getResources().getString(R.string.kategori_sec), Toast.LENGTH_LONG).show();
                    Intent i = new Intent(ctx,YeniOyunActivity.class);
                    // Integer.parseInt needs a numeric id and throws on an empty or non-numeric
                    // one. secili -1 goes along with the toast asking the user to pick a category.
                    i.putExtra("duelloID",Integer.parseInt(id));
                    i.putExtra("secili",-1);
                    startActivity(i);
                }
            });
            arkadaslikGonder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a confirmed friend (1) triggers removal; 0 and 2 both send an add
                    // request.
                    if (arkadasMi==1)
                    {
                        // Each tap replaces the hud field. The handlers read that field when their
                        // response arrives, not when the request was sent.
                        hud = KProgressHUD.create(ctx)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .show();

                        AsyncHttpClient gonderici = new AsyncHttpClient();
                        RequestParams param = new RequestParams();

                        param.add("mid", apps.getUserID());
                        param.add("dil", apps.getUserLang());
                        param.add("kmid", id);
                        gonderici.get(CommonUtilities.SERVER_URL + "/arkadas-sil.php", param, new BeklemeliCevap() {
                            @Override
                            public void hata() {
                                apps.hataGoster(hud);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                                try {
                                    // On sonuc 1 the local state drops to 0, so the next tap sends
                                    // an add request. Any other value leaves the state and text as
                                    // they were, but the HUD still closes.
                                    int sonuc = response.getInt("sonuc");
                                    if (sonuc==1)
                                    {
                                        Toast.makeText(ctx, getResources().getString(R.string.arkadas_cikar_uyari), Toast.LENGTH_LONG).show();
                                        arkadasMi = 0;
                                        arkadaslikGonder.setText(getResources().getString(R.string.arkadas_ekle));
                                    }
                                    hud.dismiss();
                                } catch (JSONException e) {
                                    apps.hataGoster(hud);
                                }
                            }

                        });
                    }
                    else {
                        hud = KProgressHUD.create(ctx)
                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                .show();

                        AsyncHttpClient gonderici = new AsyncHttpClient();
                        RequestParams param = new RequestParams();

                        param.add("mid", apps.getUserID());
                        param.add("dil", apps.getUserLang());
                        param.add("kmid", id);
                        gonderici.get(CommonUtilities.SERVER_URL + "/arkadasekle.php", param, new BeklemeliCevap() {
                            @Override
                            public void hata() {
                                apps.hataGoster(hud);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                                try {
                                    // A successful add only shows a toast; arkadasMi and the
                                    // button text stay unchanged, so another tap sends another add
                                    // request.
                                    int sonuc = response.getInt("sonuc");
                                    if (sonuc==1)
                                    {
                                        Toast.makeText(ctx, getResources().getString(R.string.arkadas_ekle_uyari), Toast.LENGTH_LONG).show();
                                    }
                                    hud.dismiss();
                                } catch (JSONException e) {
                                    apps.hataGoster(hud);
                                }
                            }

                        });
                    }
                }
            });
        }

    }

    /**
     * sev is the position inside row c of genelListe. A missing key or a sev past the row's end
     * throws a JSONException, which is ignored, and no dialog opens. For adim 3, toplam 10 and
     * pulisim "X", the title reads "3/10 - X".
     */
    public void clickItemPul(int sev, int c)
    {
        try {
            JSONObject v = genelListe.get(c).getJSONObject(sev);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

            builder.setTitle(String.format("%s/%s - %s",v.getString("adim"),v.getString("toplam"),v.getString("pulisim")));
            builder.setMessage(v.getString("pulaciklama"));
            builder.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();

                }
            });
            builder.show();

        } catch (JSONException e) {
        }
    }

    /**
     * Same lookup as clickItemPul, for an items row. The message is the count followed by " adet",
     * so an adet of 2 gives "2 adet".
     */
    public void clickItemItem(int sev, int c)
    {
        try {
            JSONObject v = genelListe.get(c).getJSONObject(sev);
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

            builder.setTitle(v.getString("isim"));
            builder.setMessage(String.format("%s adet",v.getString("adet")));
            builder.setPositiveButton("TAMAM", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                    dialog.dismiss();

                }
            });
            builder.show();

        } catch (JSONException e) {
        }
    }

    /**
     * Loads the items section only for the own profile. It needs globalI to equal
     * genelListe.size() when called, because the header array is appended and then filled by index
     * globalI.
     */
    public void varlikCalistir()
    {
        if (id.length()==0)
        {
            AsyncHttpClient gonderici3 = new AsyncHttpClient();
            RequestParams param3 = new RequestParams();

            param3.add("mid", apps.getUserID());
            param3.add("dil", apps.getUserLang());
            gonderici3.get(CommonUtilities.SERVER_URL + "/items.php", param3, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                            // The header array is appended here but filled through index globalI,
                            // which points at it only while globalI equals the old list size.
                            genelListe.add(new JSONArray());
                            try {
                            genelListe.get(globalI).put(new JSONObject("{section: 1, name: '"+getResources().getString(R.string.varliklar)+"'}"));
                            } catch (JSONException e) {
                            }

                            globalI++;

                            JSONArray listab = response.getJSONArray("liste");
                            // floor here and ceil in the stamp handler both act on an already
                            // truncated quotient, so rows are counted the same way: 5 items give 1
                            // + 1 = 2 rows.
                            double mod = Math.floor(listab.length()/4);
                            double kalan = listab.length()%4;
                            mod = mod+(kalan>0?1:0);
                            int KendiI = 0;
                            ArrayList<JSONArray> global = new ArrayList<>();
                            for (int i=0;i<mod;i++)
                            {
                                JSONArray geciciListe = new JSONArray();
                                int olmasıGereken = KendiI+4;
                                for (int x=KendiI;x<olmasıGereken;x++)
                                {
                                    if (KendiI<listab.length())
                                    {
                                        geciciListe.put(listab.getJSONObject(KendiI));
                                        KendiI++;
                                    }
                                }

                                global.add(geciciListe);
                            }

                            for (int i=0;i<global.size();i++)
                            {
                                JSONArray a = global.get(i);
                                genelListe.add(globalI,a);
                                globalI++;
                            }
                            mAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                }

            });

        }

    }
    /**
     * Returns true only when an active network exists and reports itself both connected and
     * available; no active network gives false.
     */
    public boolean isOnline(){

        ConnectivityManager conMgr = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = conMgr.getActiveNetworkInfo();
        if (i == null)
            return false;
        if (!i.isConnected())
            return false;
        return i.isAvailable();
    }
}
