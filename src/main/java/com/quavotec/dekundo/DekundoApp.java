/*
 * Keeps process-wide state shared by the activities: the signed-in user id and language, the
 * notification total, a media player, an animation, and five lazily loaded Roboto typefaces.
 * onCreate sets up the image loader once per process, before any activity is created. The two
 * BildirimGuncelle overloads fetch the notification total from bildirim-toplam.php. One only
 * stores it; the other also writes it onto a given button on that activity's UI thread. hataGoster
 * is the shared failure path: it closes a waiting spinner and shows the connection error.
 */
package com.quavotec.dekundo;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class DekundoApp extends Application {
    private Typeface bold,thin,light,medium,regular;
    /**
     * Null until setUserID is called. BildirimlerActivity compares it with "0" to detect a user
     * who has not logged in.
     */
    private String UserID;
    private String UserLang;
    private String Android_ID;
    private MediaPlayer mPlayer;
    private AnimationDrawable yukleniyor;
    /**
     * Holds the last "toplam" value received from the server, as text. It is null until the first
     * successful fetch.
     */
    private String BildirimSayisi;

    @Override
    public void onCreate() {
        super.onCreate();
        // Ekranların resimleri arka planda yüklemesi için, süreç başına bir kez
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public String getBildirimSayisi() {
        return BildirimSayisi;
    }
    public void bildirimSayisiGoster(final Activity ctx,final Button btn) {
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty-string prefix turns the value into text, so before any fetch the
                // button reads null.
                btn.setText(""+BildirimSayisi);
            }
        });
    }
    public void setBildirimSayisi(String bildirimSayisi) {
        BildirimSayisi = bildirimSayisi;
    }


    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserLang() {
        return UserLang;
    }

    public void setUserLang(String userLang) {
        UserLang = userLang;
    }

    public String getAndroid_ID() {
        return Android_ID;
    }

    public void setAndroid_ID(String android_ID) {
        Android_ID = android_ID;
    }

    public MediaPlayer getmPlayer() {
        return mPlayer;
    }

    public void setmPlayer(MediaPlayer mPlayer) {
        this.mPlayer = mPlayer;
    }


    public AnimationDrawable getYukleniyor() {
        return yukleniyor;
    }

    public void setYukleniyor(AnimationDrawable yukleniyor) {
        this.yukleniyor = yukleniyor;
    }

    /* Bildirim Sayısı Güncelleyen KODLAR */
    public void BildirimGuncelle(){
        AsyncHttpClient gonderici = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        // Because of the string prefix, a null user id is sent as the text null.
        param.add("mid",""+getUserID());
        // Only the success path is overridden, so a failed request or a missing "toplam" leaves
        // the stored count unchanged.
        gonderici.get(CommonUtilities.SERVER_URL + "/bildirim-toplam.php", param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    setBildirimSayisi(response.getString("toplam"));

                }catch (JSONException ex)
                {

                }
            }
        });

    }
    public void BildirimGuncelle(final Activity ctx, final Button btn){
        AsyncHttpClient gonderici = new AsyncHttpClient();
        RequestParams param = new RequestParams();
        param.add("mid",""+getUserID());
        gonderici.get(CommonUtilities.SERVER_URL + "/bildirim-toplam.php", param, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The result is moved to the activity's UI thread because the button is a view.
                // The text is set before the count is stored, and a missing "toplam" throws before
                // either happens.
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            btn.setText(response.getString("toplam"));
                            setBildirimSayisi(response.getString("toplam"));

                        }catch (JSONException ex)
                        {

                        }
                    }
                });

            }
        });

    }

    /* Sunucudan cevap alınamayınca bekleme göstergesini kapatıp uyaran KOD */
    public void hataGoster(KProgressHUD hud){
        // Accepts null for callers that show no spinner. The toast uses the application context,
        // so it does not depend on the activity that failed.
        if(hud != null){
            hud.dismiss();
        }
        Toast.makeText(this, R.string.baglanti_hatasi, Toast.LENGTH_LONG).show();
    }

    /**
     * Each typeface getter loads its font from assets on first use and caches it in its field, so
     * later calls return the same Typeface object. The asset file names here must match the files
     * in assets.
     */
    public Typeface getRegular(){
        if(regular != null){
            return regular;
        }
        else
        {
            regular = Typeface.createFromAsset(getAssets(),"Roboto-Regular.ttf");
            return regular;
        }
    }
    public Typeface getLight(){
        if(light != null){
            return light;
        }
        else
        {
            light = Typeface.createFromAsset(getAssets(),"Roboto-Light.ttf");
            return light;
        }
    }
    public Typeface getBold(){
        if(bold != null){
            return bold;
        }
        else
        {
            bold = Typeface.createFromAsset(getAssets(),"Roboto-Bold.ttf");
            return bold;
        }
    }
    public Typeface getThin(){
        if(thin != null){
            return thin;
        }
        else
        {
            thin = Typeface.createFromAsset(getAssets(),"Roboto-Thin.ttf");
            return thin;
        }
    }
    public Typeface getMedium(){
        if(medium != null){
            return medium;
        }
        else
        {
            medium = Typeface.createFromAsset(getAssets(),"Roboto-Medium.ttf");
            return medium;
        }
    }
}
