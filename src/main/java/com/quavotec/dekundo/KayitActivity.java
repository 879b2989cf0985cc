/*
 * Registers a new member from username, password and full-name fields, and on success stores the
 * returned member ID and opens AnaSayfaActivity. onCreate relaxes StrictMode and checks
 * connectivity, closing the screen when offline. The button handler then validates the three
 * fields, shows a spinner and posts them with the language to uye-kayit.php. Replies with sonuc
 * other than 1 show the server's tanim text. Transport or parse errors go to apps.hataGoster.
 */
package com.quavotec.dekundo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class KayitActivity extends Activity {
    KProgressHUD hud;
    DekundoApp apps;
    Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kayit);

        apps = (DekundoApp)getApplicationContext();
        ctx = this;

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        if (isOnline() == false) {
            Toast.makeText(ctx, "Lütfen İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
            finish();
        } else {
            Button kayitBTN = (Button)findViewById(R.id.kayitOlBTN);
            kayitBTN.setTypeface(apps.getBold());

            final EditText kuladi = (EditText)findViewById(R.id.kulladiText);
            final EditText sifre = (EditText)findViewById(R.id.sifreText);
            final EditText isim = (EditText)findViewById(R.id.isimSoyisim);

            kayitBTN.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each flag is true when its field is empty. A request is sent only when all
                    // three are false.
                    boolean durum1 = kuladi.getText().length() == 0 ? true : false;
                    boolean durum2 = sifre.getText().length() == 0 ? true : false;
                    boolean durum3 = isim.getText().length() == 0 ? true : false;

                    // Shown before validation, so the empty-field branch has to dismiss it itself.
                    hud = KProgressHUD.create(ctx)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .show();

                    if (durum1 == false && durum2 == false && durum3 == false) {
                        AsyncHttpClient gonderici = new AsyncHttpClient();
                        RequestParams param = new RequestParams();
                        param.add("kadi", "" + kuladi.getText());
                        param.add("sifre", "" + sifre.getText());
                        param.add("isim", "" + isim.getText());
                        param.add("dil", "" + apps.getUserLang());

                        // The form values are sent as a POST body. dil is the stored interface
                        // language, and the "" + prefix turns a null language into the text
                        // "null".
                        gonderici.post(CommonUtilities.SERVER_URL + "/uye-kayit.php", param, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                try {
                                    // Only sonuc 1 stores mid and opens AnaSayfaActivity. Any
                                    // other value shows the tanim message from the reply.
                                    if (response.getInt("sonuc") == 1) {
                                        apps.setUserID(response.getString("mid"));

                                        Intent i = new Intent(ctx, AnaSayfaActivity.class);
                                        startActivity(i);
                                    } else {
                                        Toast.makeText(ctx, response.getString("tanim"), Toast.LENGTH_LONG).show();
                                    }

                                    // Reached for both outcomes. A missing key jumps to hataGoster
                                    // instead, which then receives the still-open spinner.
                                    hud.dismiss();
                                } catch (JSONException ex) {
                                    apps.hataGoster(hud);
                                }
                            }

                            // The two failure overloads cover JSON and non-JSON error bodies, and
                            // both hand the spinner to hataGoster.
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                apps.hataGoster(hud);
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                apps.hataGoster(hud);
                            }
                        });
                    } else {
                        Toast.makeText(ctx, R.string.lutfen_bos_alan, Toast.LENGTH_LONG).show();
                        hud.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Returns true only when an active network is connected and available, and false when there is
     * none. It needs ctx to be assigned first.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = conMgr.getActiveNetworkInfo();
        return i != null && i.isConnected() && i.isAvailable();
    }
}
