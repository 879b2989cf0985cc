/*
 * Builds the signed-in home screen, redirecting a user whose ID is "0" back to MainActivity,
 * registering the device and a push token with the server, and wiring buttons to the other
 * screens. The gift feature works through shared state. hediyeCagir asks the server for
 * hediyeSonuc and a remaining time. It counts that time down in kacSn with a CountDownTimer that
 * shows HH:MM:SS and asks the server again when it ends. When hediyeSonuc is 1, the gift button
 * shows a loaded rewarded video or falls back to PulKazanActivity, and closing the video opens
 * PulKazanActivity with a different turBelirle value.
 */
package com.quavotec.dekundo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jirbo.adcolony.AdColonyAdapter;
import com.jirbo.adcolony.AdColonyBundleBuilder;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home activity that also acts as the listener for its own rewarded video ad.
 */
public class AnaSayfaActivity extends MenuActivity implements RewardedVideoAdListener {

    Context ctx, act;
    DekundoApp apps;
    KProgressHUD hud;
    RewardedVideoAd hediyeReklam;
    AdView mAdView;
    /**
     * hediyeSonuc holds the server's "sonuc" (1 enables the gift button). saat holds the raw
     * "H:M:S" text, and kacSn holds the seconds left, which each timer tick decrements.
     */
    int hediyeSonuc = 0, kacSn = 0; String saat = "";
    TextView sureSaniye;
    CountDownTimer hediyeSayac;

    GoogleCloudMessaging gcm;
    String regId;
    /**
     * Preference keys under which a push registration ID and the app versionCode it was obtained
     * for are read.
     */
    public static final String REG_ID = "regId";
    private static final String APP_VERSION = "appVersion";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSlidingMenu().setMode(SlidingMenu.LEFT); // Soldan açılma
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // Daha geniş alandan açılma için
        setContentView(R.layout.activity_ana_sayfa);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, new SampleListFragment())
                .commit();
        // ctx and act both point at this activity. Listeners use ctx because inside an anonymous
        // class "this" would be the listener.
        ctx = this;
        act = this;
        apps = (DekundoApp) getApplicationContext();
        // A user ID of "0" means nobody is signed in. The return stops the rest of setup from
        // running on an activity that is already finishing.
        if (apps.getUserID().equals("0")) {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
            return;
        }
        // These run before the connectivity check, so the device and push requests are started
        // even when the screen then closes as offline.
        cihazKaydet();
        pushBaslat();

        ImageButton menuAcKapa = (ImageButton) findViewById(R.id.menuAcKapa);
        menuAcKapa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSlidingMenu().toggle(true); // Açar kapar
            }
        });

        // Above API 9 the thread policy is set to permit everything, so disk and network work on
        // the main thread is not flagged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // When offline, the screen closes and none of the views, ads or timers are created. The
        // null checks in onPause, onResume and onDestroy cover this case.
        if(!isOnline()) {
            Toast.makeText(ctx, "Lütfen İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
            finish();
        }
        else {
            sureSaniye = (TextView) findViewById(R.id.sureSaniye);

            Button bildirimBtn = (Button) findViewById(R.id.bildirimBTN);
            bildirimBtn.setTypeface(apps.getBold());
            apps.BildirimGuncelle(this, bildirimBtn);
            bildirimBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ctx, BildirimlerActivity.class);
                    startActivity(i);
                }
            });

            // Until this request answers, hediyeSonuc stays 0, so an early tap on the gift button
            // only shows the wait message.
            hediyeCagir();

            ImageButton hediyeAlBTN = (ImageButton) findViewById(R.id.hediyeAlBTN);
            hediyeAlBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: with sonuc 1 and the video still loading or failed, isLoaded() is
                    // false and PulKazanActivity opens with turBelirle 0. With sonuc 0 only the
                    // toast appears.
                    if (hediyeSonuc == 1) {
                        if (hediyeReklam.isLoaded()) {
                            hediyeReklam.show();
                        } else {
                            Intent i = new Intent(ctx, PulKazanActivity.class);
                            i.putExtra("turBelirle", 0);
                            startActivity(i);
                        }
                    } else {
                        Toast.makeText(ctx, getString(R.string.hediye_sure_bekle), Toast.LENGTH_LONG).show();
                    }
                }
            });

            MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");
            // Banner request that marks the emulator as a test device.
            AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
            mAdView = (AdView) findViewById(R.id.adView);
            mAdView.loadAd(adRequest);

            AdColonyBundleBuilder.setZoneId("YOUR_ADCOLONY_ZONE_ID"); // may set adcolony v4vc zone id, mediation only.
            // The rewarded video request carries AdColony network extras built after its zone ID
            // is set, so setZoneId must come first.
            AdRequest adRequest2 = new AdRequest.Builder().addNetworkExtrasBundle(AdColonyAdapter.class, AdColonyBundleBuilder.build()).build();
            hediyeReklam = MobileAds.getRewardedVideoAdInstance(this);
            // The user ID is passed to the ad SDK before loading, so reward events carry this
            // user's ID.
            hediyeReklam.setUserId(apps.getUserID());
            hediyeReklam.setRewardedVideoAdListener(this);
            // Loading is asynchronous, and isLoaded() turns true only after
            // onRewardedVideoAdLoaded.
            hediyeReklam.loadAd("YOUR_REWARDED_AD_UNIT_ID", adRequest2);

            FacebookSdk.sdkInitialize(getApplicationContext());
            ImageButton faceDavet = (ImageButton) findViewById(R.id.facebookDavetBTN);
            faceDavet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the invite dialog cannot be shown, the tap does nothing.
                    if (AppInviteDialog.canShow()) {
                        AppInviteContent content = new AppInviteContent.Builder()
                                .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                                .build();
                        AppInviteDialog.show(globalAct, content);
                    }
                }
            });

            ImageButton yeniOyun = (ImageButton) findViewById(R.id.anasayfa_YeniOyun);
            ImageButton oyunlar = (ImageButton) findViewById(R.id.anasayfa_Oyunlar);
            ImageButton etkinlikler = (ImageButton) findViewById(R.id.anasayfa_Etkinlikler);
            ImageButton arkadaslar = (ImageButton) findViewById(R.id.anasayfa_Arkadaslar);

            yeniOyun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ctx, YeniOyunActivity.class);
                    startActivity(i);
                }
            });

            oyunlar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ctx, OyunlarActivity.class);
                    startActivity(i);
                }
            });

            etkinlikler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ctx, EtkinliklerActivity.class);
                    startActivity(i);
                }
            });

            arkadaslar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(ctx, ArkadaslarActivity.class);
                    startActivity(i);
                }
            });
        }
    }

    /**
     * A failed load is ignored, so isLoaded() stays false and gift taps use the PulKazanActivity
     * fallback.
     */
    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {}

    /**
     * This runs on every close of the video, whether or not onRewarded was called, because
     * onRewarded itself does nothing.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Intent i = new Intent(ctx, PulKazanActivity.class);
        i.putExtra("turBelirle", 1);
        startActivity(i);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {

    }

    @Override
    public void onRewardedVideoAdOpened() {}

    @Override
    public void onRewardedVideoAdLoaded() {}

    @Override
    public void onRewardedVideoStarted() {}

    @Override
    public void onRewardedVideoAdLeftApplication() {}

    /**
     * Each successful response starts a new CountDownTimer and stores it in hediyeSayac, which is
     * the timer onDestroy cancels. The onFinish callback calls this method again, so the countdown
     * keeps renewing from fresh server answers.
     */
    public void hediyeCagir() {
        final AsyncHttpClient gonderici = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.add("mid", apps.getUserID());
        param.add("dil", apps.getUserLang());
        gonderici.get(CommonUtilities.SERVER_URL + "/odul-zaman.php", param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // hediyeSonuc is set before the time is parsed, so a malformed time still
                    // updates the gift state while no timer starts.
                    hediyeSonuc = response.getInt("sonuc");
                    saat = response.getString("kalansn");
                    // Example: "01:02:03" gives 1*3600 + 2*60 + 3 = 3723 seconds, so the timer
                    // runs 3,723,000 ms with a tick every 1000 ms. Fewer than three parts, or
                    // non-numeric parts, throw and are caught below.
                    String bol[] = saat.split(":");
                    kacSn = (Integer.parseInt(bol[0]) * 60 * 60) + (Integer.parseInt(bol[1]) * 60) + Integer.parseInt(bol[2]);
                    hediyeSayac = new CountDownTimer(kacSn * 1000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // The display counts down its own kacSn field, clamped at 0, rather
                            // than using millisUntilFinished.
                            if (kacSn > 0) {
                                kacSn--;
                            }
                            if (kacSn < 0) {
                                hediyeCagir();
                            }
                            // This checks the field saat. The local saat declared below shadows it
                            // only inside the else block.
                            if (saat.length() == 0) {
                                hediyeCagir();
                            } else {
                                double saniye = 0, dakika = 0;
                                // The int divisions happen before widening to double. For 3723:
                                // 3723/3600 = 1 hour, (3723%3600)/60 = 123/60 = 2 minutes, and
                                // 123%60 = 3 seconds.
                                double saat = kacSn / 3600;
                                dakika = (kacSn % 3600) / 60;
                                saniye = (kacSn % 3600) % 60;
                                String saatString, dakikaString, saniyeString;
                                // "%.0f" has no width, so values under 10 get a manual "0" prefix.
                                // Hours of 100 or more print all their digits.
                                if (saat < 10) {
                                    saatString = String.format("0%.0f", saat);
                                } else {
                                    saatString = String.format("%.0f", saat);
                                }
                                if (dakika < 10) {
                                    dakikaString = String.format("0%.0f", dakika);
                                } else {
                                    dakikaString = String.format("%.0f", dakika);
                                }
                                if (saniye < 10) {
                                    saniyeString = String.format("0%.0f", saniye);
                                } else {
                                    saniyeString = String.format("%.0f", saniye);
                                }
                                // The result for 3723 seconds is "01:02:03".
                                final String saatDakikaSaniye = String.format("%s:%s:%s", saatString, dakikaString, saniyeString);
                                // The label update is posted to the UI thread through
                                // runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sureSaniye.setText(saatDakikaSaniye);
                                    }
                                });
                            }
                        }

                        // When the countdown ends, the server is asked again, and its new answer
                        // decides both the button state and the next timer.
                        public void onFinish() {
                            hediyeCagir();
                        }
                    }.start();
                } catch (JSONException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
                }
            }

            // An array-shaped response is ignored.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
            }
        });
    }

    /**
     * GoogleCloudMessaging.register blocks, so registration runs in an AsyncTask's background
     * thread, and the result is stored in regId.
     */
    public void pushBaslat() {
        AsyncTask<Void, Void, Void> gcmBack = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                regId = registerGCM();
                return null;
            }
        };
        gcmBack.execute();
    }

    /**
     * Returns the stored ID when it is still valid. Otherwise it calls registerInBackground, which
     * overwrites regId, and that new value is returned.
     */
    public String registerGCM() {
        gcm = GoogleCloudMessaging.getInstance(this);
        regId = getRegistrationId(ctx);
        if (regId.equals("")) {
            registerInBackground();
        }
        return regId;
    }

    /**
     * An empty string means registration is needed. That happens when no ID is stored, or when the
     * ID was stored for a different versionCode. Example: stored 12 and current 13 gives "". The
     * preference file is named after MainActivity, so it holds whatever is saved under that name.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getSharedPreferences(MainActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
        String registrationId = prefs.getString(REG_ID, "");
        if (registrationId.equals("")) {
            return "";
        }
        // A missing version defaults to Integer.MIN_VALUE, so a stored ID without a version is
        // treated as stale.
        int registeredVersion = prefs.getInt(APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Reads this package's versionCode through ctx. NameNotFoundException becomes an unchecked
     * RuntimeException.
     */
    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private void registerInBackground() {
        try {
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(ctx);
            }
            // This blocking call runs on the AsyncTask thread. An IOException here skips the
            // upload below.
            regId = gcm.register(CommonUtilities.SENDER_ID);
            // The token upload is started from the UI thread with the freshly obtained regId, and
            // its responses are ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run () {
                    final AsyncHttpClient gonderici = new AsyncHttpClient();
                    RequestParams param = new RequestParams();
                    param.add("mid", apps.getUserID());
                    param.add("token", regId);
                    param.add("dil", apps.getUserLang());
                    gonderici.get(CommonUtilities.SERVER_URL + "/token.php", param, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
                        }
                    });
                }
            });
        } catch (IOException ex) {
        }
    }

    /**
     * Sends the device ID, user, language and platform "android" to device.php every time a
     * signed-in user opens this screen. Responses are ignored.
     */
    public void cihazKaydet() {
        String android_id = apps.getAndroid_ID();
        final AsyncHttpClient gonderici = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.add("mid", apps.getUserID());
        param.add("deviceid", android_id);
        param.add("dil", apps.getUserLang());
        param.add("platform", "android");
        gonderici.get(CommonUtilities.SERVER_URL + "/device.php", param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray timeline) {
            }
        });
    }

    /**
     * Returns true only when an active network exists and is both connected and available. Null
     * means there is no active network.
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

    @Override
    public void onPause() {
        // The banner is paused before super.onPause and resumed after super.onResume.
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

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Cancelling the timer stops its pending tick and onFinish from calling hediyeCagir after
        // the activity is gone.
        if (hediyeSayac != null) {
            hediyeSayac.cancel();
        }
        super.onDestroy();
    }
}
