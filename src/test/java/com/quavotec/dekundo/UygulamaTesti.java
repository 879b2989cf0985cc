package com.quavotec.dekundo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavotec.dekundo.sunucu.Cihaz;
import com.quavotec.dekundo.sunucu.OyunSunucusu;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The tests' shared start: the game-server stand-in on the world in stubs/, and the app's state. */
@RunWith(RobolectricTestRunner.class)
public abstract class UygulamaTesti {

    protected OyunSunucusu sunucu;
    protected DekundoApp apps;
    private HttpServer bozuk;

    @Before
    public void sunucuBaslat() throws Exception {
        sunucu = Cihaz.sunucu(OyunSunucusu.dosyadan(OyunSunucusu.DUNYA));
        apps = (DekundoApp) RuntimeEnvironment.getApplication();
        apps.setUserLang("tr");
    }

    @After
    public void sunucuDurdur() {
        sunucu.durdur();
        // Only set once a test has called bozukSunucu.
        if (bozuk != null) {
            bozuk.stop(0);
        }
    }

    /** Points the app at a server that answers every call with this status and body, as a failing server does. */
    protected void bozukSunucu(int durum, String govde) throws IOException {
        // bozukSunucudaAcilir calls this twice, so the first server is stopped before the second
        // is made.
        if (bozuk != null) {
            bozuk.stop(0);
        }
        // Port 0 lets the system pick a free port; the port it chose is read back for SERVER_URL.
        bozuk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bozuk.createContext("/", ex -> {
            byte[] b = govde.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of any
            // length.
            ex.sendResponseHeaders(durum, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        bozuk.start();
        CommonUtilities.SERVER_URL = "http://127.0.0.1:" + bozuk.getAddress().getPort() + "/app/v2/";
    }

    /** Waits until the app has told the member of a failure, and checks that its spinner is gone. */
    protected static void hataBekle() throws Exception {
        org.junit.Assert.assertTrue(Cihaz.bekle(() -> ShadowToast.shownToastCount() > 0));
        org.junit.Assert.assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Opens a screen on a server that fails, then on one whose reply lacks what the app reads. */
    protected void bozukSunucudaAcilir(Class<? extends Activity> ekran, Intent istek) throws Exception {
        // An empty body with 500 is a failing server; {} with 200 parses but holds none of the
        // fields the screen reads.
        for (String govde : new String[] {"", "{}"}) {
            bozukSunucu(govde.isEmpty() ? 500 : 200, govde);
            // Cleared so the second round can't pass on the first round's toast.
            ShadowToast.reset();
            // A copy, since ac calls setClass on the intent it is given.
            ac(ekran, "1", new Intent(istek));
            hataBekle();
        }
    }

    /** Opens a screen as the signed-in member. */
    protected <T extends Activity> T ac(Class<T> ekran, String mid) {
        return ac(ekran, mid, new Intent());
    }

    /** Opens a screen as the signed-in member, with the extras the app hands it. */
    protected <T extends Activity> T ac(Class<T> ekran, String mid, Intent istek) {
        // Set before the build, since setup() takes the screen through onCreate and onResume at
        // once.
        apps.setUserID(mid);
        return Robolectric.buildActivity(ekran, istek.setClass(apps, ekran)).setup().get();
    }

    /** Puts a game into the stand-in's world: category 1, its questions 1 to 5, nobody answered yet. */
    protected JSONObject oyunEkle(int tur, String mid, String rakip) throws JSONException {
        JSONArray sonuclar = new JSONArray();
        for (int i = 0; i < 5; i++) {
            sonuclar.put(new JSONObject().put("midsonuc", 0).put("rakipsonuc", 0).put("midpuan", 0).put("rakippuan", 0));
        }
        JSONArray oyunlar = sunucu.dunya.getJSONArray("oyunlar");
        // Ids run one past the world's count: the fourth game gets Id 4, as long as no game is
        // removed.
        JSONObject oyun = new JSONObject().put("Id", oyunlar.length() + 1).put("kid", 1).put("tur", tur).put("mid", mid)
                .put("rakip", rakip).put("kabul", 1).put("sorular", new JSONArray("[1,2,3,4,5]")).put("sonuclar", sonuclar);
        oyunlar.put(oyun);
        return oyun;
    }

    /** Marks a side's answers in a game of the world: points, 2 for a wrong one, 0 for none yet. */
    protected static JSONObject cevaplar(JSONObject oyun, String taraf, int... puanlar) throws JSONException {
        for (int i = 0; i < puanlar.length; i++) {
            // Any score other than 0 or 2 counts as right: cevaplar(oyun, "mid", 10, 2, 0) gives
            // midsonuc 1, 2, 0 and midpuan 10, 2, 0. More than five scores throw JSONException.
            oyun.getJSONArray("sonuclar").getJSONObject(i).put(taraf + "sonuc", puanlar[i] == 0 ? 0 : puanlar[i] == 2 ? 2 : 1)
                    .put(taraf + "puan", puanlar[i]);
        }
        return oyun;
    }

    /** Waits until the list shows this many rows. */
    protected static ListView liste(Activity a, int id, int satir) throws Exception {
        ListView l = (ListView) a.findViewById(id);
        // Counts the row views laid out, not the adapter's items.
        org.junit.Assert.assertTrue(Cihaz.bekle(() -> l.getChildCount() == satir));
        return l;
    }

    protected static String metin(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static void tikla(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }

    /** Taps as a person does after the last answer's result: once the app has had the server's reply to it. */
    protected static void sonraTikla(Activity a, int id) throws Exception {
        Cihaz.calistir(500);
        tikla(a, id);
    }
}
