/*
 * Signs a member in with a username and password or through Facebook login, stores the server's
 * member ID in the app object and opens AnaSayfaActivity. The password path posts the form to
 * uye-giris.php behind a spinner and reports empty fields or a rejected login with toasts. The
 * Facebook path chains asynchronous steps: LoginManager login, a Graph profile request and
 * fb-kayit.php. When the server reports sonuc 1, it adds a Graph friends request whose result is
 * posted to fb-ark.php. onActivityResult must forward results to callbackManager for the Facebook
 * callback to fire at all.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GirisActivity extends Activity {
    KProgressHUD hud;
    DekundoApp apps;
    Context ctx;
    /**
     * Kept so the Facebook login call inside the click listener can be given this Activity rather
     * than the listener object.
     */
    Activity act;
    /**
     * Created in onCreate only when the device is online. It carries the login result from
     * onActivityResult to the registered callback.
     */
    CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_giris);

        ctx = this;
        act = this;
        apps = (DekundoApp)getApplicationContext();

        // On API levels above Gingerbread, permitAll lifts StrictMode's checks for this thread, as
        // in the other screens.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // Starting offline shows a toast and finishes. The buttons and the Facebook SDK are then
        // never set up.
        if (isOnline() == false) {
            Toast.makeText(ctx, "Lütfen İnternet Bağlantınızı Kontrol Ediniz.", Toast.LENGTH_LONG).show();
            finish();
        } else {
            TextView tv = (TextView)findViewById(R.id.textView);
            tv.setTypeface(apps.getLight());

            final Button faceGiris = (Button)findViewById(R.id.facebookLoginBTN);
            final Button girisYap = (Button)findViewById(R.id.girisYapBTN);
            final Button yeniHesap = (Button)findViewById(R.id.kayitOlBTN);

            faceGiris.setTypeface(apps.getLight());
            girisYap.setTypeface(apps.getBold());
            yeniHesap.setTypeface(apps.getBold());

            final EditText kuladiText = (EditText)findViewById(R.id.kulladiText);
            final EditText sifreText = (EditText)findViewById(R.id.sifreText);

            girisYap.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each flag is true when its field is empty, and both must be false for a
                    // request to be sent.
                    boolean durum1 = kuladiText.getText().length() == 0 ? true : false;
                    boolean durum2 = sifreText.getText().length() == 0 ? true : false;

                    // The spinner is shown before validation, so the empty-field branch below has
                    // to dismiss it itself.
                    hud = KProgressHUD.create(ctx)
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .show();

                    if (durum1 == false && durum2 == false) {
                        AsyncHttpClient gonderici = new AsyncHttpClient();
                        RequestParams param = new RequestParams();
                        param.add("kadi", "" + kuladiText.getText());
                        param.add("sifre", "" + sifreText.getText());
                        param.add("dil", "" + apps.getUserLang());

                        // The credentials go in a POST body, along with the current language in
                        // dil.
                        gonderici.post(CommonUtilities.SERVER_URL + "/uye-giris.php", param, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                try {
                                    // sonuc 1 stores the returned mid as the app's member ID,
                                    // refreshes notifications and opens AnaSayfaActivity. Any
                                    // other value shows the lutfen_bilgi_kontrol text.
                                    if (response.getInt("sonuc") == 1) {
                                        apps.setUserID(response.getString("mid"));
                                        apps.BildirimGuncelle();

                                        Intent i = new Intent(ctx, AnaSayfaActivity.class);
                                        startActivity(i);
                                    } else
                                        Toast.makeText(ctx, R.string.lutfen_bilgi_kontrol, Toast.LENGTH_LONG).show();

                                    // Dismissed for both outcomes. A missing sonuc or mid skips
                                    // this line and goes to hataGoster instead.
                                    hud.dismiss();
                                } catch (JSONException ex) {
                                    apps.hataGoster(hud);
                                }
                            }

                            // The handler calls this overload when the error body parses as JSON
                            // and the next one when it does not. Both route to hataGoster.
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

            yeniHesap.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent i = new Intent(ctx, KayitActivity.class);
                    startActivity(i);
                }
            });

            // The SDK is initialized before the CallbackManager is created and before any
            // LoginManager call below.
            FacebookSdk.sdkInitialize(getApplicationContext());
            callbackManager = CallbackManager.Factory.create();

            faceGiris.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View v) {
                    // Asks for the profile, email and friend-list permissions. The outcome comes
                    // back through onActivityResult to the callback registered below.
                    LoginManager.getInstance().logInWithReadPermissions(
                        act,
                        Arrays.asList("public_profile", "email", "user_friends"));
                }
            });

            // Only onSuccess does any work. Cancel and error leave the screen as it is and show no
            // message.
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                public void onSuccess(final LoginResult loginResult) {
                    Log.e("face", "" + loginResult.toString());

                    // Fetches the member's own profile with the token just granted. Only id and
                    // name are read from the reply.
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject json, GraphResponse response) {
                                    try {
                                        String str_id = json.getString("id");
                                        String str_name = json.getString("name");

                                        AsyncHttpClient gonderici = new AsyncHttpClient();
                                        RequestParams param = new RequestParams();
                                        param.add("fbid", str_id);
                                        param.add("isim", str_name);
                                        param.add("dil", apps.getUserLang());

                                        // Sends the Facebook id and name to fb-kayit.php as a GET
                                        // request. No spinner is shown on this path, and this
                                        // handler overrides only onSuccess.
                                        gonderici.get(CommonUtilities.SERVER_URL + "/fb-kayit.php", param, new JsonHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                super.onSuccess(statusCode, headers, response);
                                                try {
                                                    // mid is stored before sonuc is checked, so it is
                                                    // kept whatever sonuc the server returns with it.
                                                    apps.setUserID(response.getString("mid"));

                                                    // sonuc 1 also starts the friend-list upload. Other
                                                    // values go straight to opening AnaSayfaActivity.
                                                    if (response.getInt("sonuc") == 1) {
                                                        GraphRequest request = GraphRequest.newMyFriendsRequest(
                                                            loginResult.getAccessToken(),
                                                            new GraphRequest.GraphJSONArrayCallback() {
                                                                @Override
                                                                public void onCompleted(JSONArray objects, GraphResponse response) {
                                                                    AsyncHttpClient gonderici = new AsyncHttpClient();
                                                                    try {
                                                                        // The payload is parsed from text with unquoted
                                                                        // keys, which org.json accepts. With mid 42 and two
                                                                        // friends it becomes
                                                                        // {"mid":42,"fdata":[{...},{...}]} and is sent as
                                                                        // the single gelenVeri field.
                                                                        JSONObject obj = new JSONObject("{mid : " + apps.getUserID() + ", fdata: " + objects.toString() + "}");
                                                                        RequestParams param = new RequestParams();
                                                                        param.add("gelenVeri", obj.toString());

                                                                        gonderici.post(CommonUtilities.SERVER_URL + "/fb-ark.php", param, new JsonHttpResponseHandler() {
                                                                            @Override
                                                                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                                                super.onSuccess(statusCode, headers, response);
                                                                                // Opens AnaSayfaActivity once fb-ark.php answers.
                                                                                // The activity was already started after
                                                                                // fb-kayit.php answered, so with sonuc 1 it is
                                                                                // started twice.
                                                                                Intent i = new Intent(ctx, AnaSayfaActivity.class);
                                                                                startActivity(i);
                                                                            }
                                                                        });
                                                                    } catch (JSONException ex) {
                                                                        Log.e("hata", "" + ex.getMessage());
                                                                    }
                                                                }
                                                            }
                                                        );

                                                        Bundle parameters = new Bundle();
                                                        parameters.putString("fields", "limit=1000");
                                                        request.setParameters(parameters);
                                                        request.executeAsync();
                                                    }

                                                    // Runs for every sonuc value, right after the
                                                    // friends request is queued, without waiting for it.
                                                    Intent i = new Intent(ctx, AnaSayfaActivity.class);
                                                    startActivity(i);
                                                } catch (JSONException ex) {}
                                            }
                                        });
                                    } catch (JSONException ex) {}
                                }
                            }
                    );

                    // Requests id, name and email. The Graph request runs asynchronously and
                    // delivers its result to onCompleted above.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the Facebook login activity result. Without this call the registered
        // FacebookCallback never receives the login outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true only when an active network exists and is both connected and available. It
     * relies on ctx, so it must run after onCreate assigns it.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo i = conMgr.getActiveNetworkInfo();
        return i != null && i.isConnected() && i.isAvailable();
    }
}
