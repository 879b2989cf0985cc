/*
 * Runs one quiz duel screen for the signed-in user. It loads the game from oyun.php and works out
 * which side the user plays from the "kim" field. It paints each side's five result buttons. Then
 * baslat fetches the current question from soru.php, plays its audio and starts a 10-second
 * OrgeCounter. An answer tap or a timeout scores the question, posts it to cevap.php and re-reads
 * the game. Joker and next buttons call item.php or oyun.php and restart through oyunReset. At the
 * end, reklamOlayi asks reklam.php whether an interstitial comes before SonucActivity, or
 * PulKazanActivity opens when rewards arrived. Shared state in oyunGenel, aktifSoru, soruSure,
 * sayac, mPlayer and cevaplar ties these steps together.
 */
package com.quavotec.dekundo;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.quavotec.dekundo.entity.SoruAdapter;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for a single duel game, built on MenuActivity so that getSlidingMenu is available for the
 * menu button; all progress is kept in the fields below and refreshed from the server after every
 * action.
 */
public class DuelloActivity extends MenuActivity {

    TextView kisiAdi, rakipAdi, sayacText;
    /**
     * dogruYanlis plays the short right or wrong sound and is released and recreated for every
     * answer; mPlayer plays the question audio and is replaced by a new instance each time baslat
     * loads a question.
     */
    MediaPlayer dogruYanlis, mPlayer;

    ImageView kisiResim, rakipResim;
    LinearLayout rakipView;

    /**
     * Latest soru.php response; its "cevap" value is compared with an option's "Id" to judge
     * answers and drive the jokers, and its "soruid" is saved in oncekiSoruId when the user
     * answers.
     */
    public JSONObject aktifSoruBilgi;
    public DekundoApp apps;
    /**
     * Game id taken from the "oyunID" intent extra; it is sent as "id" to oyun.php and as "oyunid"
     * to cevap.php, and passed on to the result screens.
     */
    String direkOyun;

    /**
     * Five buttons per side, one per question; after the first oyun.php reply soruKendi always
     * points at the row of the side the user plays, and soruRakip at the other row.
     */
    ArrayList<Button> soruKendi, soruRakip, soruBtns;

    /**
     * x2Carpan multiplies the time part of the score (1, or 2 after the x2 next button);
     * indirimJoker and tekrarJoker become 1 once that joker is used on the current question and
     * are reset on the next one; ekPuan is added to every correct score and reset to 0 on each
     * advance.
     */
    int x2Carpan, indirimJoker, ekPuan, tekrarJoker, reklamTamamMi;

    int gizlediMi=0;
    /**
     * aktifSoru is the zero-based index of the user's current question; soruSure counts down from
     * 10 seconds; soruSayisi is 5; adimSayi is the step value at which the user's part is over, 5
     * in a single game and 6 when "tur" is above 1.
     */
    int jokerKullandi, aktifSoru, soruSure, soruSayisi, adimSayi;
    /**
     * Options of the current question, shared with SoruAdapter; any change to this list must be
     * followed by notifyDataSetChanged on the UI thread for the list to redraw.
     */
    ArrayList<JSONObject> cevaplar;

    ListView cevapListem;
    SoruAdapter cevaplarAdapter;

    Drawable aktifResim, dogruResim, yanlisResim, siradakiResim;

    Button sonrakiBTN;

    Context ctx;
    OrgeCounter sayac;
    LinearLayout sonrakiView;
    /**
     * Row of the correct option, blinked green when the user picks a wrong one; siks holds the
     * option rows at the same positions as cevaplar, and this class only reads both.
     */
    public LinearLayout dogruCevapAlt;
    public ArrayList<LinearLayout> siks;

    /**
     * Key names into the oyun.php JSON, picked from the "kim" field so that the same parsing code
     * reads the user's own step, results and points whichever side the user is on.
     */
    String rakipKimMid, rakipKimPuan, rakipKimSoru, benKimMid, benKimSoru, benKimPuan;
    /**
     * Original button lists kept so the two rows can be exchanged when the user plays the second
     * side.
     */
    ArrayList<Button> soruKendiIlk, soruRakipIlk;
    /**
     * Id of the question last answered; baslat compares the server's current soruid with it, so a
     * question already answered is not loaded a second time.
     */
    String oncekiSoruId;
    /**
     * gununSarkisiMi is set to 1 when soru.php flags the question with "gununsarkisi"; a correct
     * answer then earns 10 extra points and clears it.
     */
    int gununSarkisiMi, ilkAdim;

    /**
     * sonCevapVeri is the latest cevap.php reply, read by the end-of-game checks; oyunGenel is the
     * latest oyun.php reply and the source for baslat.
     */
    JSONObject globalVeri, sonCevapVeri, oyunGenel;
    String Id;
    String cevapId;

    /**
     * Rocket animation shown while a question plays; it is started with the audio and stopped
     * whenever the timer is cancelled.
     */
    AnimationDrawable yukleniyor;
/**
 * Interstitial loaded once in onCreate; reklamGoster shows it and its close callback leads to the
 * results screen.
 */
InterstitialAd buyukReklam;
    /**
     * hud is the spinner reused for each request; hudGunun, hudDogru and hudYanlis are the star,
     * correct and wrong overlays shown after an answer.
     */
    KProgressHUD hud, hudGunun, hudDogru, hudYanlis;
    /**
     * Builds the screen, checks login and connectivity, wires every button and requests the game;
     * the first question starts only once oyun.php answers and baslat runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duello);
        // Puts SampleListFragment into content_frame before anything else, so it is in place even
        // when the activity leaves right away below.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, new SampleListFragment())
                .commit();

        ctx = this;
        apps = (DekundoApp) getApplicationContext();
        // A user id of "0" sends the user to MainActivity; the return skips all setup, which is
        // why onDestroy has to cope with a null timer, animation and player.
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
                // Hands the current player and animation to the application object before the
                // sliding menu opens.
                apps.setmPlayer(mPlayer);
                apps.setYukleniyor(yukleniyor);
                getSlidingMenu().toggle(true);
            }
        });
        Button bildirimBTN = (Button) findViewById(R.id.bildirimBTN);
        bildirimBTN.setTypeface(apps.getBold());
        bildirimBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for notifications cancels the countdown so its onFinish cannot post a
                // timeout answer while this screen is in the background, and stops the rocket and
                // the music.
                soruSure = 10;
                if (sayac != null) {
                    sayac.cancel();
                }
                yukleniyor.stop();
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                Intent i = new Intent(ctx, BildirimlerActivity.class);
                startActivity(i);
            }
        });
        apps.BildirimGuncelle(this, bildirimBTN);
        // On SDK levels above Gingerbread the thread policy is set to permit everything, so
        // network or disk work done on the main thread is not rejected by the platform's default
        // policy.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Without a usable network the screen only shows a toast and closes; the else branch below
        // holds all the remaining setup.
        if (!isOnline()) {
            Toast.makeText(ctx, "Lütfen İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
            finish();
        } else {
            direkOyun = getIntent().getStringExtra("oyunID");
            oyunGenel = new JSONObject();
            //Reklam
            ekPuan = 0;
            reklamTamamMi = 0;
            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            buyukReklam = new InterstitialAd(this);
            buyukReklam.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            AdRequest adRequest = new AdRequest.Builder().build();
            buyukReklam.loadAd(adRequest);

            // Closing the interstitial goes straight to the results through reklamKapatti.
            buyukReklam.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    reklamKapatti();
                }
            });

            // Score multiplier and joker flags start neutral for the first question.
            x2Carpan = 1;
            indirimJoker = 0;
            tekrarJoker = 0;

            siks = new ArrayList<LinearLayout>();
            cevaplar = new ArrayList<JSONObject>();
            aktifResim = getResources().getDrawable(R.drawable.icon_duello_aktif);
            dogruResim = getResources().getDrawable(R.drawable.icon_duello_dogru);
            yanlisResim = getResources().getDrawable(R.drawable.icon_duello_yanlis);
            siradakiResim = getResources().getDrawable(R.drawable.icon_duello_siradaki);

            Button rakipSoruBTN1, rakipSoruBTN2, rakipSoruBTN3, rakipSoruBTN4, rakipSoruBTN5, kisiSoruBTN1, kisiSoruBTN2, kisiSoruBTN3, kisiSoruBTN4, kisiSoruBTN5;


            rakipSoruBTN1 = (Button) findViewById(R.id.duello_SoruRakip1);
            rakipSoruBTN2 = (Button) findViewById(R.id.duello_SoruRakip2);
            rakipSoruBTN3 = (Button) findViewById(R.id.duello_SoruRakip3);
            rakipSoruBTN4 = (Button) findViewById(R.id.duello_SoruRakip4);
            rakipSoruBTN5 = (Button) findViewById(R.id.duello_SoruRakip5);
            kisiSoruBTN1 = (Button) findViewById(R.id.duello_SoruKendi1);
            kisiSoruBTN2 = (Button) findViewById(R.id.duello_SoruKendi2);
            kisiSoruBTN3 = (Button) findViewById(R.id.duello_SoruKendi3);
            kisiSoruBTN4 = (Button) findViewById(R.id.duello_SoruKendi4);
            kisiSoruBTN5 = (Button) findViewById(R.id.duello_SoruKendi5);
            rakipSoruBTN1.setTypeface(apps.getBold());
            rakipSoruBTN2.setTypeface(apps.getBold());
            rakipSoruBTN3.setTypeface(apps.getBold());
            rakipSoruBTN4.setTypeface(apps.getBold());
            rakipSoruBTN5.setTypeface(apps.getBold());
            kisiSoruBTN1.setTypeface(apps.getBold());
            kisiSoruBTN2.setTypeface(apps.getBold());
            kisiSoruBTN3.setTypeface(apps.getBold());
            kisiSoruBTN4.setTypeface(apps.getBold());
            kisiSoruBTN5.setTypeface(apps.getBold());
            soruKendi = new ArrayList<Button>();
            soruKendi.add(kisiSoruBTN1);
            soruKendi.add(kisiSoruBTN2);
            soruKendi.add(kisiSoruBTN3);
            soruKendi.add(kisiSoruBTN4);
            soruKendi.add(kisiSoruBTN5);
            // This stores the same list object, not a copy; it keeps a handle on the first row so
            // the swap after the server reply can still reach it once soruKendi is reassigned.
            soruKendiIlk = soruKendi;
            soruRakip = new ArrayList<Button>();
            soruRakip.add(rakipSoruBTN1);
            soruRakip.add(rakipSoruBTN2);
            soruRakip.add(rakipSoruBTN3);
            soruRakip.add(rakipSoruBTN4);
            soruRakip.add(rakipSoruBTN5);
            soruRakipIlk = soruRakip;

            // All ten buttons start with the "next" look; results from the server repaint the
            // answered ones.
            for (int i = 0; i < soruKendi.size(); i++) {
                soruKendi.get(i).setBackgroundResource(R.drawable.icon_duello_siradaki);
            }
            for (int i = 0; i < soruRakip.size(); i++) {
                soruRakip.get(i).setBackgroundResource(R.drawable.icon_duello_siradaki);
            }
            // Defaults until oyun.php tells the real step; adimSayi becomes 6 later when "tur" is
            // above 1.
            aktifSoru = 0;
            soruSure = 10;
            adimSayi = 5;
            // The rocket view is set to 110 dp tall, converted to pixels by d2p, and its
            // background is cast to AnimationDrawable, so animasyon_yapi must be an animation
            // drawable.
            ImageView rocketImage = (ImageView) findViewById(R.id.duello_YukleniyorView);
            rocketImage.setBackgroundResource(R.drawable.animasyon_yapi);
            rocketImage.getLayoutParams().height = (int) d2p(110);
            yukleniyor = (AnimationDrawable) rocketImage.getBackground();

            sayacText = (TextView) findViewById(R.id.duello_YukleniyorSayac);
            sonrakiView = (LinearLayout) findViewById(R.id.duello_SiradakiView);
            // Empty players are created up front so that isPlaying, stop and release work before
            // the first question has loaded any audio.
            dogruYanlis = new MediaPlayer();
            mPlayer = new MediaPlayer();

            rakipView = (LinearLayout) findViewById(R.id.duello_RakipView);
            kisiAdi = (TextView) findViewById(R.id.duello_KisiAdi);
            rakipAdi = (TextView) findViewById(R.id.duello_RakipAdi);
            kisiAdi.setTypeface(apps.getBold());
            rakipAdi.setTypeface(apps.getBold());
            kisiResim = (ImageView) findViewById(R.id.duello_KisiResim);
            rakipResim = (ImageView) findViewById(R.id.duello_RakipResim);

            cevapListem = (ListView) findViewById(R.id.duello_cevapList);
            // The adapter is given the cevaplar list itself, so filling or trimming cevaplar
            // changes what the list shows after a data-set notification.
            cevaplarAdapter = new SoruAdapter(DuelloActivity.this, cevaplar);
            cevapListem.setAdapter(cevaplarAdapter);
            // Tapping the first picture pauses the game and opens the profile of the "mid" player;
            // the "id" extra is left out when that is the user, and a missing key just opens the
            // profile without it.
            kisiResim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    soruSure = 10;
                    if (sayac != null) {
                        sayac.cancel();
                    }
                    yukleniyor.stop();
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    Intent i = new Intent(ctx, ProfilActivity.class);
                    try {
                        if (!oyunGenel.getString("mid").equals(apps.getUserID())) {
                            i.putExtra("id", oyunGenel.getString("mid"));
                        }
                    } catch (JSONException e) {

                    }

                    startActivity(i);
                }
            });
            // Same as the first picture, but for the "rakip" player of the game.
            rakipResim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    soruSure = 10;
                    if (sayac != null) {
                        sayac.cancel();
                    }
                    yukleniyor.stop();
                    if (mPlayer.isPlaying()) {
                        mPlayer.stop();
                    }
                    Intent i = new Intent(ctx, ProfilActivity.class);
                    try {
                        if (!oyunGenel.getString("rakip").equals(apps.getUserID())) {
                            i.putExtra("id", oyunGenel.getString("rakip"));
                        }
                    } catch (JSONException e) {

                    }

                    startActivity(i);
                }
            });
            // The three joker buttons and the two next buttons only forward to methods further
            // down.
            ImageButton Joker40 = (ImageButton) findViewById(R.id.duello_Joker40);
            ImageButton Joker60 = (ImageButton) findViewById(R.id.duello_Joker60);
            ImageButton JokerTekrar = (ImageButton) findViewById(R.id.duello_JokerTekrar);
            sonrakiBTN = (Button) findViewById(R.id.duello_SonrakiBTN);
            Button siradakix2BTN = (Button) findViewById(R.id.duello_Sonrakix2BTN);
            Joker40.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Joker40();
                }
            });
            Joker60.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Joker60();
                }
            });
            JokerTekrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JokerTekrar();
                }
            });
            sonrakiBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sonrakiSoru();
                }
            });
            siradakix2BTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sonrakiSorux2();
                }
            });
            // Spinner stays up until the game reply has been parsed and the question flow has
            // started.
            hud = KProgressHUD.create(ctx)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
            AsyncHttpClient gonderici = new AsyncHttpClient();
            RequestParams param = new RequestParams();
            param.add("mid", apps.getUserID());
            param.add("id", direkOyun);
            param.add("dil", apps.getUserLang());
            // BeklemeliCevap routes failures to hata, which passes the spinner to apps.hataGoster.
            gonderici.get(CommonUtilities.SERVER_URL + "/oyun.php", param, new BeklemeliCevap() {
                @Override
                public void hata() {
                    apps.hataGoster(hud);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // called when response HTTP status is "200 OK"
                    try {

                        // "kim" tells which side the user is. With "mid" the keys read adimmid,
                        // midsonuc and midpuan for the user; otherwise every key is mirrored and
                        // the rows are swapped, so soruKendi becomes the Rakip row of the layout.
                        if (response.getString("kim").equals("mid")) {
                            benKimMid = "adimmid";
                            benKimSoru = "midsonuc";
                            rakipKimMid = "adimrakip";
                            rakipKimSoru = "rakipsonuc";
                            rakipKimPuan = "rakippuan";
                            benKimPuan = "midpuan";
                        } else {
                            benKimMid = "adimrakip";
                            benKimSoru = "rakipsonuc";
                            rakipKimSoru = "midsonuc";
                            rakipKimPuan = "midpuan";
                            rakipKimMid = "adimmid";
                            benKimPuan = "rakippuan";
                            soruKendi = soruRakipIlk;
                            soruRakip = soruKendiIlk;
                        }
                        // Only when "tur" is above 1 does the opponent panel become visible with
                        // the o2 name and picture, and the step limit rises to 6.
                        if (response.getInt("tur") > 1) {
                            adimSayi = 6;
                            rakipView.setVisibility(View.VISIBLE);
                            rakipAdi.setText(response.getString("o2isim"));
                            ImageLoader.getInstance().displayImage(response.getString("o2src"), rakipResim);
                        }
                        kisiAdi.setText(response.getString("o1isim"));
                        ImageLoader.getInstance().displayImage(response.getString("o1src"), kisiResim);
                        // The server step is one-based: adimmid 3 gives aktifSoru 2, the third
                        // button. A step of 6 gives aktifSoru 5, equal to soruSayisi, so the user
                        // has nothing left to answer and goes straight to the ad/results flow.
                        soruSayisi = 5;
                        aktifSoru = response.getInt(benKimMid) - 1;
                        if (aktifSoru == soruSayisi) {
                            reklamOlayi();
                        } else {
                            //SONUÇLAR KISMI

                            JSONArray sonlar = response.getJSONArray("sonuclar");
                            // Each entry of "sonuclar" describes one question: 1 paints the button
                            // correct and shows its points, 2 paints it wrong, any other value
                            // keeps the "next" look; the loop indexes the buttons by i, so it
                            // expects at most five entries.
                            for (int i = 0; i < sonlar.length(); i++) {
                                JSONObject sonTek = sonlar.getJSONObject(i);
                                if (response.getInt("tur") > 1) {
                                    if (sonTek.getInt(rakipKimSoru) == 1) {
                                        soruRakip.get(i).setBackgroundResource(R.drawable.icon_duello_dogru);
                                        soruRakip.get(i).setText(sonTek.getString(rakipKimPuan));
                                    } else if (sonTek.getInt(rakipKimSoru) == 2) {
                                        soruRakip.get(i).setBackgroundResource(R.drawable.icon_duello_yanlis);
                                    }
                                }
                                if (sonTek.getInt(benKimSoru) == 1) {
                                    soruKendi.get(i).setBackgroundResource(R.drawable.icon_duello_dogru);
                                    soruKendi.get(i).setText(sonTek.getString(benKimPuan));
                                } else if (sonTek.getInt(benKimSoru) == 2) {
                                    soruKendi.get(i).setBackgroundResource(R.drawable.icon_duello_yanlis);
                                }
                            }

                            hud.dismiss();


                            // oyunGenel must be stored before baslat, which reads all game data
                            // from it.
                            oyunGenel = response;
                            baslat();

                        }
                    } catch (JSONException e) {
                        apps.hataGoster(hud);
                    }

                }


            });

            // Handles a tap on an option: scores it, shows the feedback, posts the answer and
            // refreshes the game.
            cevapListem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (gizlediMi == 0) {

                        }
                    }

                    try {

                        // Answers count only while the next panel is hidden; the panel is shown
                        // right after an answer, which blocks a second tap on the same question.
                        if (sonrakiView.getVisibility() == View.GONE || sonrakiView.getVisibility() == View.INVISIBLE) {
                            //Cevap işlemi başlıyor
                            int kacSN = 10 - soruSure;
                            // kacSN is elapsed seconds and the score rewards the time left.
                            // Example: soruSure 7 gives kacSN 3 and puan 10 + 7 × 1 + 0 = 17; with
                            // x2Carpan 2 it is 10 + 14 = 24.
                            int puan = 10 + (10 - kacSN) * x2Carpan + ekPuan;
                            JSONObject cevap = cevaplar.get(position);
                            //Henüz Cevap Vermedi
                            Button btn = soruKendi.get(aktifSoru);
                            // cevapS is the result code sent to cevap.php: 1 for correct, 2 for
                            // wrong, the same codes the "sonuclar" entries use.
                            int cevapS;
                            // The question id is recorded before judging, so a later baslat with
                            // the same soruid goes through soruDegistir instead of reloading it.
                            oncekiSoruId = aktifSoruBilgi.getString("soruid");
                            boolean dogruMu = false;
                            if (cevap.getInt("Id") == aktifSoruBilgi.getInt("cevap")) {
                                cevapS = 1;
                                dogruMu = true;
                                // The bonus applies once: +10 points, a star overlay, and the flag
                                // is cleared so the next question needs its own flag from
                                // soru.php.
                                if (gununSarkisiMi == 1) {
                                    puan = puan + 10;
                                    gununSarkisiMi = 0;
                                    ImageView imageView = new ImageView(ctx);
                                    imageView.setBackgroundResource(R.drawable.star_16);
                                    hudGunun = KProgressHUD.create(ctx)
                                            .setCustomView(imageView)
                                            .setLabel(getResources().getString(R.string.gunun_sarkisi))
                                            .show();
                                }
                                ImageView imageView = new ImageView(ctx);
                                imageView.setBackgroundResource(R.drawable.icon_bildirim_onayla);
                                hudDogru = KProgressHUD.create(ctx)
                                        .setCustomView(imageView)
                                        .setLabel(getResources().getString(R.string.dogru_cevap)).show();
                                // The correct overlay is removed after 1 second, and the star
                                // overlay, if one was shown, 2 seconds after that.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable()
                                {
                                    @Override
                                    public void run() {
                                        {
                                            hudDogru.dismiss();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Handler handler = new Handler();
                                                    handler.postDelayed(new Runnable()
                                                    {
                                                        public void run() {
                                                            if (hudGunun != null) {
                                                                hudGunun.dismiss();
                                                            }
                                                        }
                                                    }, 2000);
                                                }
                                            });
                                        }
                                    }


                                }, 1000);
                                // A correct answer turns the user's button green and writes the
                                // points on it.
                                btn.setBackgroundResource(R.drawable.icon_duello_dogru);
                                btn.setText("" + puan);
                            } else {
                                ImageView imageView = new ImageView(ctx);
                                imageView.setBackgroundResource(R.drawable.icon_bildirim_sil);
                                hudYanlis = KProgressHUD.create(ctx)
                                        .setCustomView(imageView)
                                        .setLabel(getResources().getString(R.string.yanlis_cevap)).show();
                                // The wrong overlay is removed after 1 second; a wrong answer is
                                // sent with result code 2 and a fixed puan of 2, the same values a
                                // timeout sends.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable()
                                {
                                    public void run() {
                                        hudYanlis.dismiss();
                                    }
                                }, 1000);
                                btn.setBackgroundResource(R.drawable.icon_duello_yanlis);
                                cevapS = 2;
                                puan = 2;
                            }
                            // Question audio stops as soon as the user has answered.
                            if (mPlayer.isPlaying()) {
                                mPlayer.stop();
                            }
                            final LinearLayout bg;
                            // bg is the row of the chosen option; siks must have an entry at the
                            // same position as the tapped item.
                            bg = siks.get(position);


                            final AnimationDrawable drawable = new AnimationDrawable();
                            final AnimationDrawable drawableDogru = new AnimationDrawable();
                            final Handler handler = new Handler();
                            final Handler handlerDogru = new Handler();
                            // On a wrong pick the chosen row flashes red with the wrong sound, and
                            // the correct row blinks green so the user sees the answer. The
                            // previous effect player is released before a new one is created from
                            // the raw resource.
                            if (dogruMu == false) {
                                bg.setBackgroundColor(Color.RED);
                                dogruYanlis.release();
                                dogruYanlis = MediaPlayer.create(ctx, R.raw.yanlis);
                                dogruYanlis.start();
                                // Two 400 ms frames with one-shot off, so the row alternates
                                // between its normal colour and red or green until its background
                                // is replaced.
                                drawable.addFrame(new ColorDrawable(getResources().getColor(R.color.soru_alt_bg)), 400);
                                drawable.addFrame(new ColorDrawable(Color.RED), 400);
                                drawable.setOneShot(false);
                                drawableDogru.addFrame(new ColorDrawable(getResources().getColor(R.color.soru_alt_bg)), 400);
                                drawableDogru.addFrame(new ColorDrawable(Color.GREEN), 400);
                                drawableDogru.setOneShot(false);
                                dogruCevapAlt.setBackgroundDrawable(drawableDogru);
                                // The blink is started 100 ms later through a handler rather than
                                // right away, after the drawable has been set as the row
                                // background.
                                handlerDogru.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        drawableDogru.start();
                                    }
                                }, 100);
                            } else {
                                bg.setBackgroundColor(Color.GREEN);
                                dogruYanlis.release();
                                dogruYanlis = MediaPlayer.create(ctx, R.raw.dogru);
                                dogruYanlis.start();
                                drawable.addFrame(new ColorDrawable(getResources().getColor(R.color.soru_alt_bg)), 400);
                                drawable.addFrame(new ColorDrawable(Color.GREEN), 400);
                                drawable.setOneShot(false);
                            }
                            // The chosen row's blink replaces the plain colour set just above and
                            // is started the same delayed way.
                            bg.setBackgroundDrawable(drawable);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    drawable.start();
                                }
                            }, 100);

                            // Showing the next panel locks answers and jokers until a next button
                            // hides it again.
                            sonrakiView.setVisibility(View.VISIBLE);
                            hud = KProgressHUD.create(ctx)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
                            // The answer goes to cevap.php with the result code, points and
                            // elapsed seconds.
                            AsyncHttpClient gonderici = new AsyncHttpClient();
                            RequestParams param = new RequestParams();
                            param.add("mid", apps.getUserID());
                            param.add("oyunid", direkOyun + "");
                            param.add("cevap", cevapS + "");
                            param.add("puan", puan + "");
                            param.add("cevapsn", kacSN + "");
                            param.add("dil", apps.getUserLang());
                            gonderici.get(CommonUtilities.SERVER_URL + "/cevap.php", param, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    // called when cevap dönerken
                                    sonCevapVeri = response;

                                    hud.dismiss();
                                    // Once the answer is recorded the game is fetched again to see
                                    // the updated state.
                                    AsyncHttpClient gonderici = new AsyncHttpClient();
                                    RequestParams param = new RequestParams();
                                    param.add("mid", apps.getUserID());
                                    param.add("oyunid", direkOyun + "");
                                    param.add("dil", apps.getUserLang());
                                    gonderici.get(CommonUtilities.SERVER_URL + "/oyun.php", param, new JsonHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                            // aktifSoru 4 is the fifth and last question; after a
                                            // 1-second wait the reward list is built and the end
                                            // of the user's part is checked.
                                            if (aktifSoru == 4) {
                                                hud = KProgressHUD.create(ctx)
                                                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
                                                Handler handlerBekle = new Handler();
                                                handlerBekle.postDelayed(new Runnable()
                                                {
                                                    @Override
                                                    public void run() {
                                                        {

                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
try {
    // Rewards are "pulliste" entries plus the "item" entries when "levelup" is above 0; all go
    // into one array for PulKazanActivity.
    JSONArray pul = sonCevapVeri.getJSONArray("pulliste");
    JSONArray tmp = new JSONArray();
    for (int i = 0; i < pul.length(); i++) {
        tmp.put(pul.getJSONObject(i));
    }
    if (sonCevapVeri.has("levelup")) {
        if (sonCevapVeri.getInt("levelup") > 0) {
            JSONArray item = sonCevapVeri.getJSONArray("item");
            for (int i = 0; i < item.length(); i++) {
                tmp.put(item.getJSONObject(i));
            }
        }
    }
    // In a game with "tur" above 1 the limit drops from 6 to 5 here, so a stored step of 5 now
    // counts as finished.
    if (oyunGenel.getInt("tur") > 1) {
        if (aktifSoru == 4) {
            adimSayi--;
        }
    }
    // Compared with oyunGenel as it stood before this refresh; when equal, timers and sounds stop
    // and the end screens follow.
    if (oyunGenel.getInt(benKimMid) == adimSayi) {

                                                                                hud.dismiss();
                                                                                //oyun bitti sonuç alanına gidecez
                                                                                sayac.cancel();
                                                                                yukleniyor.stop();
                                                                                dogruYanlis.stop();
                                                                                // Any reward or level-up opens PulKazanActivity with
                                                                                // turBelirle 2, the game id, the rewards as a JSON
                                                                                // string and the level data (0 and "" without a
                                                                                // level-up); with nothing to show, the ad/results
                                                                                // flow runs instead.
                                                                                if (tmp.length() > 0 || sonCevapVeri.getInt("levelup") > 0) {
                                                                                    Intent i = new Intent(ctx, PulKazanActivity.class);
                                                                                    i.putExtra("turBelirle", 2);
                                                                                    i.putExtra("oyunID", direkOyun);
                                                                                    i.putExtra("p", tmp.toString());
                                                                                    if (sonCevapVeri.getInt("levelup") > 0) {
                                                                                        i.putExtra("level", sonCevapVeri.getInt("levelup"));
                                                                                        i.putExtra("levelsrc", sonCevapVeri.getString("levelsrc"));
                                                                                    } else {
                                                                                        i.putExtra("level", 0);
                                                                                        i.putExtra("levelsrc", "");
                                                                                    }
                                                                                    startActivity(i);
                                                                                } else {
                                                                                    reklamOlayi();
                                                                                }
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            // Any parse error at this point still ends in the
                                                                            // ad/results flow, and the spinner is closed.
                                                                            reklamOlayi();
                                                                            hud.dismiss();
                                                                        }

                                                                }
                                                            });
                                                        }
                                                    }
                                                },1000);
                                            }
                                            // called when response HTTP status is "200 OK"
                                            try {


                                                // When the refreshed game has "durum" 1 while the
                                                // next panel is shown, the game is reset with it,
                                                // which makes baslat go to sonSonucBekle.
                                                if (response.getInt("durum") == 1 && sonrakiView.getVisibility() == View.VISIBLE) {
                                                    oyunReset(response);
                                                }
                                            } catch (JSONException e) {

                                            }
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                                            // called when response HTTP status is "200 OK"

                                        }

                                        ;

                                    });
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                                    // called when response HTTP status is "200 OK"
                                }
                            });
                            // Right after sending, the countdown is cancelled so its onFinish
                            // cannot post a timeout for a question already answered; the time and
                            // the rocket are reset, and the spinner is closed without waiting for
                            // the reply.
                            soruSure = 10;
                            sayac.cancel();
                            yukleniyor.stop();
                            hud.dismiss();

                        }
                    } catch (JSONException e) {

                    }

                }
            });
        }
    }

    /**
     * Converts dp to pixels with the screen density, e.g. 110 dp at density 2.0 gives 220 px.
     */
    public float d2p(float dp) {
        Resources r = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Handles a game whose "durum" is 1 when baslat runs. It builds the reward list from the last
     * cevap.php reply, and if the user's step equals adimSayi it stops everything and opens
     * PulKazanActivity or the ad/results flow. Otherwise nothing happens. "levelup" is read here
     * without a presence check, so a reply without it throws and falls back to reklamOlayi.
     */
    public void sonSonucBekle() {
            try {
                JSONArray pul = sonCevapVeri.getJSONArray("pulliste");
                JSONArray tmp = new JSONArray();
                for (int i = 0; i < pul.length(); i++) {
                    tmp.put(pul.getJSONObject(i));
                }
                if (sonCevapVeri.getInt("levelup") > 0) {
                    JSONArray item = sonCevapVeri.getJSONArray("item");
                    for (int i = 0; i < item.length(); i++) {
                        tmp.put(item.getJSONObject(i));
                    }
                }
                if (oyunGenel.getInt(benKimMid) == adimSayi) {
                    //oyun bitti sonuç alanına gidecez
                    sayac.cancel();
                    yukleniyor.stop();
                    dogruYanlis.stop();
                    if (tmp.length() > 0 || sonCevapVeri.getInt("levelup") > 0) {
                        Intent i = new Intent(ctx, PulKazanActivity.class);
                        i.putExtra("turBelirle", 2);
                        i.putExtra("oyunID", direkOyun);
                        i.putExtra("p", tmp.toString());
                        if (sonCevapVeri.getInt("levelup") > 0) {
                            i.putExtra("level", sonCevapVeri.getInt("levelup"));
                            i.putExtra("levelsrc", sonCevapVeri.getString("levelsrc"));
                        } else {
                            i.putExtra("level", 0);
                            i.putExtra("levelsrc", "");
                        }
                        startActivity(i);
                    } else {
                        reklamOlayi();
                    }
                }
            } catch (JSONException e) {
                reklamOlayi();

            }

        }




    /**
     * Starts the current question from oyunGenel. Games with "tur" above 1 first check the step
     * limit; "durum" 1 goes to sonSonucBekle; a soruid equal to the last answered one goes to
     * soruDegistir; otherwise the question is loaded, drawn, played and timed. The single-player
     * branch does the same without the step check.
     */
    public void baslat() {
        try {
            int durum = oyunGenel.getInt("durum");
            int adim = oyunGenel.getInt(benKimMid);

            if (oyunGenel.getInt("tur") > 1) {
                // A user step at or above the limit (6 in these games) means the user has
                // finished, so no question is loaded.
                if (adim >= adimSayi) {
                    reklamOlayi();
                } else {
                    if (durum == 1) {
                        sonSonucBekle();
                    } else {
                        soruSure = 10;
                        // Marks the user's current button as active before the question is
                        // requested.
                        soruKendi.get(aktifSoru).setBackgroundResource(R.drawable.icon_duello_aktif);
                        //Oyun var devam edelim
                        if (oyunGenel.getString("soruid").equals(oncekiSoruId)) {
                            //AYNI SORU VAR BUNU DEĞİŞTİR
                            soruDegistir();
                        } else {
                            //YENİ SORU VERD

                            hud = KProgressHUD.create(ctx)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
                            // soru.php needs both the question id and its type from the game data.
                            AsyncHttpClient gonderici = new AsyncHttpClient();
                            RequestParams param = new RequestParams();
                            param.add("mid", apps.getUserID());
                            param.add("id", oyunGenel.getString("soruid"));
                            param.add("tur", oyunGenel.getString("sorutur"));
                            param.add("dil", apps.getUserLang());
                            gonderici.get(CommonUtilities.SERVER_URL + "/soru.php", param, new BeklemeliCevap() {
                                @Override
                                public void hata() {
                                    apps.hataGoster(hud);
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    // called when response HTTP status is "200 OK"
                                    try {

                                        // cevaplar is cleared before refilling so options from the
                                        // previous question or a joker trim do not remain.
                                        aktifSoruBilgi = response;
                                        JSONArray secenekler = response.getJSONArray("secenekler");
                                        cevaplar.clear();
                                        for (int i = 0; i < secenekler.length(); i++) {
                                            cevaplar.add(secenekler.getJSONObject(i));
                                        }

                                        // The day-song flag is only ever set here; only a correct
                                        // answer clears it.
                                        if (response.getInt("gununsarkisi") == 1) {
                                            gununSarkisiMi = 1;
                                        }
                                        // Results are repainted from the game data; the opponent
                                        // row is painted only when the soru.php reply has "tur"
                                        // above 1.
                                        JSONArray sonlar = oyunGenel.getJSONArray("sonuclar");
                                for (int i = 0; i < sonlar.length(); i++) {
                                    JSONObject sonTek = sonlar.getJSONObject(i);
                                    if (response.getInt("tur") > 1) {
                                        if (sonTek.getInt(rakipKimSoru) == 1) {
                                            soruRakip.get(i).setBackgroundResource(R.drawable.icon_duello_dogru);
                                            soruRakip.get(i).setText(sonTek.getString(rakipKimPuan));
                                        } else if (sonTek.getInt(rakipKimSoru) == 2) {
                                            soruRakip.get(i).setBackgroundResource(R.drawable.icon_duello_yanlis);
                                        }
                                    }
                                    if (sonTek.getInt(benKimSoru) == 1) {
                                        soruKendi.get(i).setBackgroundResource(R.drawable.icon_duello_dogru);
                                        soruKendi.get(i).setText(sonTek.getString(benKimPuan));
                                    } else if (sonTek.getInt(benKimSoru) == 2) {
                                        soruKendi.get(i).setBackgroundResource(R.drawable.icon_duello_yanlis);
                                    }
                                }


                        //src alalım
                        mPlayer = new MediaPlayer();
                        // With "local" 1 the audio comes from the app assets named by "localsrc",
                        // read by offset and length and closed once set; otherwise "src" is used
                        // as a URL.
                        String mp3Url = aktifSoruBilgi.getString("src");
                        if (aktifSoruBilgi.getInt("local") == 1) {
                            AssetFileDescriptor afd = getAssets().openFd(aktifSoruBilgi.getString("localsrc"));
                            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                        } else {
                            mPlayer.setDataSource(mp3Url);
                        }
                        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        // prepare is synchronous, so the callback waits here until the audio can
                        // play; an IOException from the asset or the source lands in the catch
                        // below.
                        mPlayer.prepare();
                        mPlayer.start();
                        // Player and animation are handed to the application object, as the menu
                        // button does.
                        apps.setmPlayer(mPlayer);
                        apps.setYukleniyor(yukleniyor);
                        yukleniyor.start();
                        // Options are drawn only after the audio has started, so the list and the
                        // music appear together.
                        cevaplarAdapter.notifyDataSetChanged();

                        // A new countdown of soruSure × 1000 ms with 1-second ticks, i.e. 10000 ms
                        // since soruSure was reset to 10.
                        sayac = new OrgeCounter((soruSure * 1000), 1000);
                        sayac.start();
                        hud.dismiss();
                    } catch(JSONException e){
                        apps.hataGoster(hud);
                    } catch(IOException e){
                        apps.hataGoster(hud);
                    }

                }
            })

            ;
                        }
                    }

                }
            } else {
                // Single-player branch: same flow as above, with no step-limit check before
                // loading.
                if (durum == 1) {
                    sonSonucBekle();
                } else {
                        soruSure = 10;
                        soruKendi.get(aktifSoru).setBackgroundResource(R.drawable.icon_duello_aktif);
                        //Oyun var devam edelim
                        if (oyunGenel.getString("soruid").equals(oncekiSoruId)) {
                            //AYNI SORU VAR BUNU DEĞİŞTİR
                            soruDegistir();
                        } else {
                            //YENİ SORU VERD

                            hud = KProgressHUD.create(ctx)
                                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
                            AsyncHttpClient gonderici = new AsyncHttpClient();
                            RequestParams param = new RequestParams();
                            param.add("mid", apps.getUserID());
                            param.add("id", oyunGenel.getString("soruid"));
                            param.add("tur", oyunGenel.getString("sorutur"));
                            param.add("dil", apps.getUserLang());
                            gonderici.get(CommonUtilities.SERVER_URL + "/soru.php", param, new BeklemeliCevap() {
                                @Override
                                public void hata() {
                                    apps.hataGoster(hud);
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    // called when response HTTP status is "200 OK"
                                    try {

                                        aktifSoruBilgi = response;
                                        JSONArray secenekler = response.getJSONArray("secenekler");
                                        cevaplar.clear();
                                        for (int i = 0; i < secenekler.length(); i++) {
                                            cevaplar.add(secenekler.getJSONObject(i));
                                        }
                                        if (response.getInt("gununsarkisi") == 1) {
                                            gununSarkisiMi = 1;
                                        }
                                JSONArray sonlar = oyunGenel.getJSONArray("sonuclar");
                        for (int i = 0; i < sonlar.length(); i++) {
                            JSONObject sonTek = sonlar.getJSONObject(i);
                            if (response.getInt("tur") > 1) {
                                if (sonTek.getInt(rakipKimSoru) == 1) {
                                    soruRakip.get(i).setBackgroundResource(R.drawable.icon_duello_dogru);
                                    soruRakip.get(i).setText(sonTek.getString(rakipKimPuan));
                                } else if (sonTek.getInt(rakipKimSoru) == 2) {
                                    soruRakip.get(i).setBackgroundResource(R.drawable.icon_duello_yanlis);
                                }
                            }
                            if (sonTek.getInt(benKimSoru) == 1) {
                                soruKendi.get(i).setBackgroundResource(R.drawable.icon_duello_dogru);
                                soruKendi.get(i).setText(sonTek.getString(benKimPuan));
                            } else if (sonTek.getInt(benKimSoru) == 2) {
                                soruKendi.get(i).setBackgroundResource(R.drawable.icon_duello_yanlis);
                            }
                        }

                        //src alalım
                        mPlayer = new MediaPlayer();
                        String mp3Url = aktifSoruBilgi.getString("src");
                        if (aktifSoruBilgi.getInt("local") == 1) {
                            AssetFileDescriptor afd = getAssets().openFd(aktifSoruBilgi.getString("localsrc"));
                            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            afd.close();
                        } else {
                            mPlayer.setDataSource(mp3Url);
                        }
                        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mPlayer.prepare();
                        mPlayer.start();
                        apps.setmPlayer(mPlayer);
                        apps.setYukleniyor(yukleniyor);
                                    yukleniyor.start();
                                    cevaplarAdapter.notifyDataSetChanged();

                                    sayac = new OrgeCounter((soruSure * 1000), 1000);
                                    sayac.start();
                                    hud.dismiss();
                                } catch (JSONException e) {
                                    apps.hataGoster(hud);
                                } catch (IOException e) {
                                    apps.hataGoster(hud);
                                }

                            }
                        });

                        }
                }
            }
        } catch (
                JSONException e
                )

        {

        }
    }


    /**
     * Asks reklam.php whether to show an ad before the results: "reklam" 1 goes to reklamGoster,
     * anything else straight to sonucGit; an unreadable reply does nothing.
     */
    public void reklamOlayi () {
    AsyncHttpClient gonderici = new AsyncHttpClient();
    RequestParams param = new RequestParams();
    param.add("mid", apps.getUserID());
    param.add("dil", apps.getUserLang());
    gonderici.get(CommonUtilities.SERVER_URL + "/reklam.php", param, new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // called when response HTTP status is "200 OK"
            try {

                if (response.getInt("reklam") == 1) {
                    reklamGoster();
                } else {
                    sonucGit();
                }

            } catch (JSONException e) {

            }

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
            // called when response HTTP status is "200 OK"
        }
    });
}

    /**
     * Called when the interstitial is closed; the results screen opens next.
     */
    public void reklamKapatti () {
        sonucGit();
    }

    /**
     * Shows the interstitial on the UI thread. While it is not loaded, a Timer waits 1 second and
     * calls this method again; the Timer task runs off the UI thread, which is why the body is
     * posted through runOnUiThread. This repeats until the ad has loaded.
     */
    public void reklamGoster () {
        runOnUiThread(new Runnable() {
            public void run() {
                //REKLAMI GÖSTEREM
                reklamTamamMi = 1;
                if (buyukReklam.isLoaded()) {
                    buyukReklam.show();
                } else {

                    final Timer timer = new Timer();
                    TimerTask doAsynchronousTask = new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            reklamGoster();
                        }
                    };
                    timer.schedule(doAsynchronousTask,  1000);
                }
            }
        });

    }

    /**
     * The results screen reads the game under the key "oyunId", spelled differently from the
     * "oyunID" key used for PulKazanActivity.
     */
    public void sonucGit () {
        Intent i = new Intent(ctx, SonucActivity.class);
        i.putExtra("oyunId", direkOyun);
        startActivity(i);
    }


    /**
     * Online only when an active network exists and it is both connected and available; a null
     * network info means no network.
     */
    public boolean isOnline () {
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

    /**
     * Re-reads the game when the server still points at the question just answered; oyunReset then
     * runs baslat again on the new data without changing aktifSoru.
     */
    public void soruDegistir () {

        AsyncHttpClient gonderici = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.add("mid", apps.getUserID());
        param.add("dil", apps.getUserLang());
        param.add("id", direkOyun);
        gonderici.get(CommonUtilities.SERVER_URL + "/oyun.php", param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // called when response HTTP status is "200 OK"

                //Oyunu yenile
                oyunReset(response);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                // called when response HTTP status is "200 OK"
            }
        });


    }

    /**
     * Replaces the game data and restarts the question flow. The countdown is cancelled first so
     * an old timer cannot fire onFinish during the new question, then time, rocket and music are
     * reset and baslat runs.
     */
    public void oyunReset (JSONObject obj){
        oyunGenel = obj;
        soruSure = 10;
        sayac.cancel();
        yukleniyor.stop();
        if (mPlayer.isPlaying()) {
            mPlayer.stop();
        }
        baslat();
    }


    /**
     * Removes two wrong options once per question, only while the question is open. indirimJoker
     * is shared with Joker60, so one trim per question is allowed in total. item.php with item 2
     * answers "durum" 0 when the user has none left.
     */
    public void Joker40 () {
        if (sonrakiView.getVisibility() == View.INVISIBLE || sonrakiView.getVisibility() == View.GONE) {
            if (indirimJoker == 0) {
                //40 Joker Kontrolle
                AsyncHttpClient gonderici = new AsyncHttpClient();
                RequestParams param = new RequestParams();
                param.add("mid", apps.getUserID());
                param.add("item", "2");
                param.add("dil", apps.getUserLang());
                gonderici.get(CommonUtilities.SERVER_URL + "/item.php", param, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if (response.getInt("durum") == 0) {
                                Toast.makeText(ctx, getResources().getString(R.string.jokerin_yok), Toast.LENGTH_LONG).show();
                                //Joker Sıfır
                                //OYUN DEVAM
                            } else {
                                //Jokeri var
                                int kacGidecek = 2;
                                // Removes wrong options while walking forward by index, so the
                                // option after each removed one is skipped. Example with A wrong,
                                // B wrong, C correct, D wrong: A is removed, B is skipped, C is
                                // kept, D is removed, leaving B and C.
                                int kacGitti = 0;
                                for (int i = 0; i < cevaplar.size(); i++) {

                                    JSONObject veri = cevaplar.get(i);
                                    if (veri.getInt("Id") != aktifSoruBilgi.getInt("cevap")) {
                                        if (kacGitti != kacGidecek) {
                                            cevaplar.remove(veri);
                                            kacGitti++;
                                        }
                                    }
                                }
                                // The joker is marked used and the list redraw is posted to the UI
                                // thread.
                                jokerKullandi = 1;
                                indirimJoker = 1;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cevaplarAdapter.notifyDataSetChanged();

                                    }
                                });
                            }
                        } catch (JSONException e) {

                        }

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                        // called when response HTTP status is "200 OK"
                    }
                });
            } else {
                Toast.makeText(ctx, getResources().getString(R.string.daha_once_bu_joker), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same as Joker40 but removes three wrong options, using item 3 and the same once-per-question
     * flag.
     */
    public void Joker60 () {
        if (sonrakiView.getVisibility() == View.INVISIBLE || sonrakiView.getVisibility() == View.GONE) {
            if (indirimJoker == 0) {
                AsyncHttpClient gonderici = new AsyncHttpClient();
                RequestParams param = new RequestParams();
                param.add("mid", apps.getUserID());
                param.add("item", "3");
                param.add("dil", apps.getUserLang());
                gonderici.get(CommonUtilities.SERVER_URL + "/item.php", param, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if (response.getInt("durum") == 0) {
                                //Jokeri yok
                                Toast.makeText(ctx, getResources().getString(R.string.jokerin_yok), Toast.LENGTH_LONG).show();
                            } else {
                                //Jokeri var
                                int kacGidecek = 3;
                                // One forward pass can fall short because of the index skip, so a
                                // second pass removes more until three are gone. Example with A, B
                                // wrong, C correct, D wrong: the first pass removes A and D, the
                                // second removes B, leaving only C.
                                int kacGitti = 0;
                                for (int i = 0; i < cevaplar.size(); i++) {

                                    JSONObject veri = cevaplar.get(i);
                                    if (veri.getInt("Id") != aktifSoruBilgi.getInt("cevap")) {
                                        if (kacGitti != kacGidecek) {
                                            cevaplar.remove(veri);
                                            kacGitti++;
                                        }
                                    }
                                }
                                if (kacGidecek != kacGitti) {
                                    for (int i = 0; i < cevaplar.size(); i++) {

                                        JSONObject veri = cevaplar.get(i);
                                        if (veri.getInt("Id") != aktifSoruBilgi.getInt("cevap")) {
                                            if (kacGitti != kacGidecek) {
                                                cevaplar.remove(veri);
                                                kacGitti++;
                                            }
                                        }
                                    }
                                }
                                jokerKullandi = 1;
                                indirimJoker = 1;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cevaplarAdapter.notifyDataSetChanged();

                                    }
                                });
                            }
                        } catch (JSONException e) {

                        }

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                        // called when response HTTP status is "200 OK"
                    }
                });
            } else {
                Toast.makeText(ctx, getResources().getString(R.string.daha_once_bu_joker), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Repeat joker, item 4, once per question and only while the question is open. After item.php
     * confirms, the game is fetched again and oyunReset reloads the question from the server's
     * current data, with the audio and the 10-second timer starting over.
     */
    public void JokerTekrar () {
        if (sonrakiView.getVisibility() == View.INVISIBLE || sonrakiView.getVisibility() == View.GONE) {
            if (tekrarJoker == 0) {
                AsyncHttpClient gonderici = new AsyncHttpClient();
                RequestParams param = new RequestParams();
                param.add("mid", apps.getUserID());
                param.add("item", "4");
                param.add("dil", apps.getUserLang());
                gonderici.get(CommonUtilities.SERVER_URL + "/item.php", param, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        // called when response HTTP status is "200 OK"
                        try {
                            if (response.getInt("durum") == 0) {
                                //Jokeri yok
                                Toast.makeText(ctx, getResources().getString(R.string.jokerin_yok), Toast.LENGTH_LONG).show();

                            } else {
                                //Jokeri var
                                sonrakiView.setVisibility(View.INVISIBLE);

                                // Marked used before the refresh, so a second tap during the
                                // request shows the already-used message.
                                tekrarJoker = 1;
                                AsyncHttpClient gonderici = new AsyncHttpClient();
                                RequestParams param = new RequestParams();
                                param.add("mid", apps.getUserID());
                                param.add("id", direkOyun + "");
                                param.add("dil", apps.getUserLang());
                                gonderici.get(CommonUtilities.SERVER_URL + "/oyun.php", param, new JsonHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                        // called when response HTTP status is "200 OK"
                                        oyunReset(response);
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                                        // called when response HTTP status is "200 OK"
                                    }
                                });
                            }
                        } catch (JSONException e) {
                        }

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                        // called when response HTTP status is "200 OK"
                    }
                });
            } else {
                Toast.makeText(ctx, getResources().getString(R.string.daha_once_bu_joker), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Next button. Once its text is the results label (set when the last question was reached) it
     * starts the ad/results flow. Otherwise it hides the panel, advances aktifSoru, reloads the
     * game and resets multiplier and jokers before oyunReset. Example: after the fourth question
     * aktifSoru goes from 3 to 4 and the button turns into the results button.
     */
    public void sonrakiSoru () {
        String s = getResources().getString(R.string.duello_sonuclar);
        if (sonrakiBTN.getText().equals(s)) {
            //Reklamı oynat
            reklamOlayi();
        } else {
            sonrakiView.setVisibility(View.INVISIBLE);
            ekPuan = 0;
            aktifSoru++;
            AsyncHttpClient gonderici = new AsyncHttpClient();
            RequestParams param = new RequestParams();
            param.add("mid", apps.getUserID());
            param.add("id", "" + direkOyun);
            param.add("dil", apps.getUserLang());
            gonderici.get(CommonUtilities.SERVER_URL + "/oyun.php", param, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (aktifSoru == 4) {
                        sonrakiBTN.setText(getResources().getString(R.string.duello_sonuclar));
                    }
                    x2Carpan = 1;
                    indirimJoker = 0;
                    tekrarJoker = 0;
                    oyunReset(response);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                    // called when response HTTP status is "200 OK"
                }
            });


        }

    }

    /**
     * Double-points next button, item 5. When the item is available it hides the panel, advances
     * aktifSoru and reloads the game, then sets x2Carpan to 2 so the time part of the next score
     * doubles, e.g. 10 + 2 × 7 = 24 with 7 seconds left.
     */
    public void sonrakiSorux2 () {
        ekPuan = 0;
        AsyncHttpClient gonderici = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.add("mid", apps.getUserID());
        param.add("item", "5");
        param.add("dil", apps.getUserLang());
        gonderici.get(CommonUtilities.SERVER_URL + "/item.php", param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // called when response HTTP status is "200 OK"
                try {
                    if (response.getInt("durum") == 0) {
                        //Jokeri yok
                        Toast.makeText(ctx, getResources().getString(R.string.jokerin_yok), Toast.LENGTH_LONG).show();
                    } else {
                        //Jokeri var
                        sonrakiView.setVisibility(View.INVISIBLE);

                        aktifSoru++;
                        AsyncHttpClient gonderici = new AsyncHttpClient();
                        RequestParams param = new RequestParams();
                        param.add("mid", apps.getUserID());
                        param.add("id", direkOyun + "");
                        param.add("dil", apps.getUserLang());
                        gonderici.get(CommonUtilities.SERVER_URL + "/oyun.php", param, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                // called when response HTTP status is "200 OK"
                                x2Carpan = 2;
                                indirimJoker = 0;
                                tekrarJoker = 0;
                                if (aktifSoru == 4) {
                                    sonrakiBTN.setText(getResources().getString(R.string.duello_sonuclar));
                                }

                                oyunReset(response);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                                // called when response HTTP status is "200 OK"
                            }
                        });
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                // called when response HTTP status is "200 OK"
            }
        });
    }


    /**
     * Stops the countdown, animation and music when the screen goes away, so the timer cannot post
     * a timeout afterwards.
     */
    @Override
    protected void onDestroy () {
    super.onDestroy();
    soruSure = 10;
    // the timer and players are not set up when the activity closes early
    if (sayac != null) {
        // Each object is checked for null first, since an early exit in onCreate leaves them
        // unset.
        sayac.cancel();
    }
    if (yukleniyor != null) {
        yukleniyor.stop();
    }
    if (mPlayer != null && mPlayer.isPlaying()) {
        mPlayer.stop();
    }
}

    /**
     * Back is disabled during a duel; the toast tells the user to use the menu instead.
     */
    @Override
    public void onBackPressed () {
        Toast.makeText(ctx, "Lütfen Menüden İşlem Yapınız.", Toast.LENGTH_LONG).show();
    }

    /**
     * Question countdown; each tick lowers soruSure, which the answer handler turns into elapsed
     * seconds, and running out counts as a wrong answer.
     */
    class OrgeCounter extends CountDownTimer {
        public OrgeCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // soruSure is shared with the answer handler, so the shown number and the score always
            // use the same remaining time.
            soruSure--;
            sayacText.setText(soruSure + "");
        }

        /**
         * Time ran out: the question counts as wrong with puan 2 and 0 seconds, the panel is shown
         * and the button turns red. After cevap.php replies, the end of the user's part is checked
         * first; otherwise the game is reloaded with the same last-question handling as a tapped
         * answer. oncekiSoruId is not updated on this path.
         */
        @Override
        public void onFinish() {
            sonrakiView.setVisibility(View.VISIBLE);
            int kacSn;
            int puan = 2;
            kacSn = 0;
            soruSure = 10;
            int cevapS = 2;
            soruKendi.get(aktifSoru).setBackgroundResource(R.drawable.icon_duello_yanlis);
            //CEVABINI İŞLE
            AsyncHttpClient gonderici = new AsyncHttpClient();
            RequestParams param = new RequestParams();
            param.add("mid", apps.getUserID());
            param.add("dil", apps.getUserLang());
            param.add("oyunid", direkOyun);
            param.add("cevap", cevapS + "");
            param.add("puan", puan + "");
            param.add("cevapsn", kacSn + "");
            gonderici.get(CommonUtilities.SERVER_URL + "/cevap.php", param, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // called when cevap dönerken
                    try {
                        sonCevapVeri = response;
                        JSONArray pul = response.getJSONArray("pulliste");
                        JSONArray tmp = new JSONArray();
                        for (int i = 0; i < pul.length(); i++) {
                            tmp.put(pul.getJSONObject(i));
                        }
                        // "levelup" is checked for presence here, but below it is read again
                        // directly; when the reward list is empty and the key is missing, that
                        // read throws and the catch sends the user to reklamOlayi.
                        if (response.has("levelup")) {
                            if (response.getInt("levelup") > 0) {
                                JSONArray item = response.getJSONArray("item");
                                for (int i = 0; i < item.length(); i++) {
                                    tmp.put(item.getJSONObject(i));
                                }
                            }
                        }
                        // When the current game data already shows the user at the step limit, the
                        // game is over: the timer, rocket and question music stop and the reward
                        // or ad/results screen follows.
                        if (oyunGenel.getInt(benKimMid) == adimSayi) {
                            //oyun bitti sonuç alanına gidecez
                            sayac.cancel();
                            yukleniyor.stop();
                            mPlayer.stop();
                            if (tmp.length() > 0 || sonCevapVeri.getInt("levelup") > 0) {
                                Intent i = new Intent(ctx, PulKazanActivity.class);
                                i.putExtra("turBelirle", 2);
                                i.putExtra("oyunID", direkOyun);
                                i.putExtra("p", tmp.toString());
                                if (sonCevapVeri.getInt("levelup") > 0) {
                                    i.putExtra("level", sonCevapVeri.getInt("levelup"));
                                    i.putExtra("levelsrc", sonCevapVeri.getString("levelsrc"));
                                } else {
                                    i.putExtra("level", 0);
                                    i.putExtra("levelsrc", "");
                                }
                                startActivity(i);
                            } else {
                                reklamOlayi();

                            }
                        } else {
                            // Otherwise the game is fetched again, exactly as after a tapped
                            // answer.
                            AsyncHttpClient gonderici = new AsyncHttpClient();
                            RequestParams param = new RequestParams();
                            param.add("mid", apps.getUserID());
                            param.add("dil", apps.getUserLang());
                            param.add("id", direkOyun);
                            gonderici.get(CommonUtilities.SERVER_URL + "/oyun.php", param, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    // For the last question the same 1-second wait and reward
                                    // check run as in the answer handler, including the drop of
                                    // the limit from 6 to 5 in games with "tur" above 1.
                                    if (aktifSoru == 4) {
                                        hud = KProgressHUD.create(ctx)
                                                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
                                        Handler handlerBekle = new Handler();
                                        handlerBekle.postDelayed(new Runnable()
                                        {
                                            @Override
                                            public void run() {
                                                {

                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                JSONArray pul = sonCevapVeri.getJSONArray("pulliste");
                                                                JSONArray tmp = new JSONArray();
                                                                for (int i = 0; i < pul.length(); i++) {
                                                                    tmp.put(pul.getJSONObject(i));
                                                                }
                                                                if (sonCevapVeri.has("levelup")) {
                                                                    if (sonCevapVeri.getInt("levelup") > 0) {
                                                                        JSONArray item = sonCevapVeri.getJSONArray("item");
                                                                        for (int i = 0; i < item.length(); i++) {
                                                                            tmp.put(item.getJSONObject(i));
                                                                        }
                                                                    }
                                                                }
                                                                if (oyunGenel.getInt("tur") > 1) {
                                                                    if (aktifSoru == 4) {
                                                                        adimSayi--;
                                                                    }
                                                                }
                                                                if (oyunGenel.getInt(benKimMid) == adimSayi) {

                                                                    hud.dismiss();
                                                                    //oyun bitti sonuç alanına gidecez
                                                                    sayac.cancel();
                                                                    yukleniyor.stop();
                                                                    dogruYanlis.stop();
                                                                    if (tmp.length() > 0 || sonCevapVeri.getInt("levelup") > 0) {
                                                                        Intent i = new Intent(ctx, PulKazanActivity.class);
                                                                        i.putExtra("turBelirle", 2);
                                                                        i.putExtra("oyunID", direkOyun);
                                                                        i.putExtra("p", tmp.toString());
                                                                        if (sonCevapVeri.getInt("levelup") > 0) {
                                                                            i.putExtra("level", sonCevapVeri.getInt("levelup"));
                                                                            i.putExtra("levelsrc", sonCevapVeri.getString("levelsrc"));
                                                                        } else {
                                                                            i.putExtra("level", 0);
                                                                            i.putExtra("levelsrc", "");
                                                                        }
                                                                        startActivity(i);
                                                                    } else {
                                                                        reklamOlayi();

                                                                    }
                                                                }
                                                            } catch (JSONException e) {
                                                                reklamOlayi();
                                                                hud.dismiss();
                                                            }
                                                        }
                                                    });
                                                }
                                            }
                                        },1000);
                                    }
                                    // called when response HTTP status is "200 OK"
                                    try {


                                        // As after a tapped answer, a refreshed "durum" of 1 with
                                        // the panel visible restarts through oyunReset.
                                        if (response.getInt("durum") == 1 && sonrakiView.getVisibility() == View.VISIBLE) {
                                            oyunReset(response);
                                        }
                                    } catch (JSONException e) {

                                    }
                                }

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                                    // called when response HTTP status is "200 OK"

                                }

                                ;

                            });
                        }
                    } catch (JSONException e) {
                        // A parse error in the cevap.php reply still ends in the ad/results flow.
                        reklamOlayi();

                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                    // called when response HTTP status is "200 OK"
                }
            });


        }
    }
}
