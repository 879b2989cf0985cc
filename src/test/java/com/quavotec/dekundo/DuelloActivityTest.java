/*
 * Plays duels against the test server and checks scoring, jokers, timeouts and the end-of-game
 * flow. duello opens a game by Id as a given member, and soruBekle waits until the named question
 * is showing with its song playing and its answer list fully built. cevapla then taps a right or
 * wrong choice, and sonuc reads the stored result of one question so asserts can wait on what the
 * app sent. Expected points are computed from soruSure on the activity, so they do not depend on
 * how fast the test ran.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavotec.dekundo.sunucu.Cihaz;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;

public class DuelloActivityTest extends UygulamaTesti {

    private DuelloActivity duello(JSONObject oyun, String mid, String soruid) throws Exception {
        DuelloActivity d = ac(DuelloActivity.class, mid, new Intent().putExtra("oyunID", oyun.getString("Id")));
        soruBekle(d, soruid);
        return d;
    }

    /** Waits until the question is on the screen with its choices and its song. */
    private static void soruBekle(DuelloActivity d, String soruid) throws Exception {
        ListView cevaplar = (ListView) d.findViewById(R.id.duello_cevapList);
        // All conditions must hold together: the active question is the wanted one, the player is
        // running, and the list view, the answer data and siks have the same size. That way a tap
        // cannot land on a half-built list.
        assertTrue(Cihaz.bekle(() -> d.aktifSoruBilgi != null && d.aktifSoruBilgi.getString("soruid").equals(soruid)
                && d.mPlayer.isPlaying() && cevaplar.getChildCount() == d.cevaplar.size() && d.siks.size() == d.cevaplar.size()));
    }

    /** Taps the right choice, or a wrong one, and returns the points the app shows for it. */
    private static void cevapla(DuelloActivity d, boolean dogru) throws Exception {
        for (int i = 0; i < d.cevaplar.size(); i++) {
            // The comparison equals dogru only for the wanted kind of choice. true picks the
            // answer whose Id is cevap, and false picks the first answer that is not.
            if ((d.cevaplar.get(i).getInt("Id") == d.aktifSoruBilgi.getInt("cevap")) == dogru) {
                shadowOf((ListView) d.findViewById(R.id.duello_cevapList)).performItemClick(i);
                return;
            }
        }
    }

    private JSONObject sonuc(int oyun, int soru) throws Exception {
        // oyun is the 1-based game Id and maps to index oyun - 1, so game 1 is at index 0. soru is
        // a 0-based question index.
        return sunucu.dunya.getJSONArray("oyunlar").getJSONObject(oyun - 1).getJSONArray("sonuclar").getJSONObject(soru);
    }

    private static String metin(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void duelloSoruCevapVeSonrakiSoru() throws Exception {
        JSONObject oyun = oyunEkle(2, "1", "2");
        // Rival results are set for the first two questions, so the rival panel can show 17 for
        // question 1.
        oyun.getJSONArray("sonuclar").getJSONObject(0).put("rakipsonuc", 1).put("rakippuan", 17);
        oyun.getJSONArray("sonuclar").getJSONObject(1).put("rakipsonuc", 2).put("rakippuan", 2);
        DuelloActivity d = duello(oyun, "1", "1");
        assertEquals("Ayşe Yılmaz", metin(d, R.id.duello_KisiAdi));
        assertEquals("Mehmet Demir", metin(d, R.id.duello_RakipAdi));
        assertEquals(View.VISIBLE, d.findViewById(R.id.duello_RakipView).getVisibility());
        assertEquals("17", metin(d, R.id.duello_SoruRakip1));
        assertEquals(4, d.cevaplar.size());
        assertEquals("9", metin(d, R.id.duello_YukleniyorSayac));

        // The expected score is read before answering: 10 for a right answer plus soruSure, for
        // example 10 + 7 = 17 with seven seconds left.
        int puan = 10 + d.soruSure;
        cevapla(d, true);
        assertEquals(String.valueOf(puan), metin(d, R.id.duello_SoruKendi1));
        assertEquals(R.raw.dogru, shadowOf(d.dogruYanlis).getSourceResId());
        // The result reaches the server asynchronously, so the test waits for midsonuc 1 before
        // checking midpuan.
        assertTrue(Cihaz.bekle(() -> sonuc(1, 0).getInt("midsonuc") == 1));
        assertEquals(puan, sonuc(1, 0).getInt("midpuan"));

        sonraTikla(d, R.id.duello_SonrakiBTN);
        soruBekle(d, "2");
        cevapla(d, false);
        assertEquals(R.raw.yanlis, shadowOf(d.dogruYanlis).getSourceResId());
        assertTrue(Cihaz.bekle(() -> sonuc(1, 1).getInt("midsonuc") == 2));
        // A wrong answer is stored as result 2 with a fixed 2 points.
        assertEquals(2, sonuc(1, 1).getInt("midpuan"));
    }

    @Test
    public void x2VeGununSarkisiPuaniArtirirSureDolanCevapYanlisSayilir() throws Exception {
        DuelloActivity d = duello(oyunEkle(1, "1", "0"), "1", "1");
        cevapla(d, true);
        // The x2 button moves on and doubles only the time part of the next score, for example 10
        // + 2 × 6 = 22. It also uses up the member's joker 5, leaving 0.
        sonraTikla(d, R.id.duello_Sonrakix2BTN);
        soruBekle(d, "2");
        int x2 = 10 + 2 * d.soruSure;
        cevapla(d, true);
        assertTrue(Cihaz.bekle(() -> sonuc(1, 1).getInt("midsonuc") == 1));
        assertEquals(x2, sonuc(1, 1).getInt("midpuan"));
        assertEquals(0, sunucu.dunya.getJSONArray("uyeler").getJSONObject(0).getJSONObject("jokerler").getInt("5"));

        sonraTikla(d, R.id.duello_SonrakiBTN);
        soruBekle(d, "3");
        // Question 3 is expected to add a bonus of 10 to the normal score, for example 10 + 6 + 10
        // = 26.
        int gunun = 10 + d.soruSure + 10;
        cevapla(d, true);
        assertTrue(Cihaz.bekle(() -> sonuc(1, 2).getInt("midsonuc") == 1));
        assertEquals(gunun, sonuc(1, 2).getInt("midpuan"));

        sonraTikla(d, R.id.duello_SonrakiBTN);
        soruBekle(d, "4");
        // Idling 11 seconds lets the question's clock run out. The unanswered question is then
        // stored like a wrong one, with result 2 and 2 points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(Cihaz.bekle(() -> sonuc(1, 3).getInt("midsonuc") == 2));
        assertEquals(2, sonuc(1, 3).getInt("midpuan"));
    }

    @Test
    public void jokerlerSecenekEleYeniSoruGetirirVeSinirlanir() throws Exception {
        JSONObject jokerler = sunucu.dunya.getJSONArray("uyeler").getJSONObject(0).getJSONObject("jokerler");
        // Joker 3 is set to zero, which is what makes the Joker60 tap answer with jokerin_yok.
        jokerler.put("3", 0);
        DuelloActivity d = duello(oyunEkle(1, "1", "0"), "1", "1");
        tikla(d, R.id.duello_Joker60);
        assertTrue(Cihaz.bekle(() -> apps.getString(R.string.jokerin_yok).equals(ShadowToast.getTextOfLatestToast())));

        tikla(d, R.id.duello_Joker40);
        // The 40 joker cuts the choices down to two and lowers joker 2 to 1. Using it a second
        // time on the same question only shows a toast.
        assertTrue(Cihaz.bekle(() -> d.cevaplar.size() == 2));
        assertEquals(1, jokerler.getInt("2"));
        tikla(d, R.id.duello_Joker40);
        assertEquals(apps.getString(R.string.daha_once_bu_joker), ShadowToast.getTextOfLatestToast());

        tikla(d, R.id.duello_JokerTekrar);
        // The repeat joker replaces the question with question 6 and uses up joker 4. Tapping it
        // again right away only shows a toast.
        soruBekle(d, "6");
        assertEquals(0, jokerler.getInt("4"));
        tikla(d, R.id.duello_JokerTekrar);
        assertEquals(apps.getString(R.string.daha_once_bu_joker), ShadowToast.getTextOfLatestToast());
    }

    private JSONObject dortCevapli(int tur, String mid, String rakip) throws Exception {
        JSONObject oyun = oyunEkle(tur, mid, rakip);
        for (int i = 0; i < 4; i++) {
            // The first four answers are pre-filled as wrong, with result 2 and 2 points, so one
            // more answer ends the five-question game.
            oyun.getJSONArray("sonuclar").getJSONObject(i).put("midsonuc", 2).put("midpuan", 2);
        }
        return oyun;
    }

    @Test
    public void yeniTekKisilikOyunBesinciCevaptanSonraOncekiCevabinPulVeLeveliniVeSonuclariGosterir() throws Exception {
        // Member 2 gets 95 points before playing, which the later level reward depends on.
        sunucu.dunya.getJSONArray("uyeler").getJSONObject(1).put("puan", 95);
        YeniOyunActivity yeni = ac(YeniOyunActivity.class, "2");
        // Waits until the category grid has drawn both categories before choosing single-player
        // and starting.
        assertTrue(Cihaz.bekle(() -> ((GridView) yeni.findViewById(R.id.yeniOyunKatlar)).getChildCount() == 2));
        tikla(yeni, R.id.yeniOyun_TekKisi);
        tikla(yeni, R.id.oyunBaslatBTN);
        DuelloActivity d = (DuelloActivity) Cihaz.bekleSonraki();
        JSONArray sorular = sunucu.dunya.getJSONArray("oyunlar").getJSONObject(0).getJSONArray("sorular");
        // Five questions are answered in the server's stored order, only the first one correctly.
        // Each answer's stored result is awaited before moving on.
        for (int i = 0; i < 5; i++) {
            final int soru = i;
            if (soru > 0) {
                sonraTikla(d, R.id.duello_SonrakiBTN);
            }
            soruBekle(d, sorular.getString(soru));
            cevapla(d, soru == 0);
            assertTrue(Cihaz.bekle(() -> sonuc(1, soru).getInt("midsonuc") != 0));
        }
        Activity pul = Cihaz.bekleSonraki();
        assertTrue(pul instanceof PulKazanActivity);
        assertEquals(2, pul.getIntent().getIntExtra("turBelirle", -1));
        // Three reward screens come in this order, each closed to reveal the next:
        // odul_pul_kazandin, then odul_jokeri_kazandin, then odul_level_kazandin.
        String[][] beklenen = {{"İlk Nota", apps.getString(R.string.odul_pul_kazandin)},
                {"%40 Joker", apps.getString(R.string.odul_jokeri_kazandin)},
                {"2.", apps.getString(R.string.odul_level_kazandin)}};
        for (String[] b : beklenen) {
            assertEquals(b[0], metin(pul, R.id.pulBaslikText));
            assertEquals(b[1], metin(pul, R.id.pulKazandinText));
            tikla(pul, R.id.pulKapatBtn);
        }
        Activity sonuc = Cihaz.sonraki();
        assertTrue(sonuc instanceof SonucActivity);
        // The result screen gets direkOyun, the Id of the game that the single-player start
        // created.
        assertEquals(d.direkOyun, sonuc.getIntent().getStringExtra("oyunId"));
    }

    @Test
    public void arkadasDuellosundaIkiOyuncuDaBesinciCevaptanSonraSonuclaraGider() throws Exception {
        // Both players start with four wrong answers stored, so question 5 is the last one for
        // each side.
        JSONObject oyun = cevaplar(dortCevapli(3, "1", "2"), "rakip", 2, 2, 2, 2);
        DuelloActivity d = duello(oyun, "1", "5");
        cevapla(d, true);
        assertTrue(Cihaz.bekleSonraki() instanceof SonucActivity);
        // Finishing the game also records a reklam call on the server.
        assertTrue(sunucu.cagrilar.contains("reklam"));

        DuelloActivity rakip = duello(oyun, "2", "5");
        cevapla(rakip, false);
        Activity sonuc = Cihaz.bekleSonraki();
        assertTrue(sonuc instanceof SonucActivity);
        assertEquals(oyun.getString("Id"), sonuc.getIntent().getStringExtra("oyunId"));
        // The result text loads asynchronously, so the test waits for the rival's own-result view
        // to show sonuc_kazanan.
        assertTrue(Cihaz.bekle(() -> apps.getString(R.string.sonuc_kazanan).equals(metin(sonuc, R.id.sonuc_KendiSonuc))));
    }

    @Test
    public void ilkSoruGelmedenBildirimlereGidilirSunucuBozuksaUyarilir() throws Exception {
        DuelloActivity d = ac(DuelloActivity.class, "1", new Intent().putExtra("oyunID", oyunEkle(1, "1", "0").getString("Id")));
        // The notifications button already works before the first question has loaded.
        tikla(d, R.id.bildirimBTN);
        assertEquals(BildirimlerActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        // The broken-server check then runs on a separate duel screen opened with oyunID 1.
        bozukSunucudaAcilir(DuelloActivity.class, new Intent().putExtra("oyunID", "1"));
    }

    @Test
    public void sarkisiAcilamayanSorudaBeklemeBiterVeUyarilir() throws Exception {
        // The sound URL is the server address with the API path replaced by the sound path.
        // ShadowMediaPlayer throws IOException when that source is set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(sunucu.adres().replace("app/v2/", "ses/1.wav")), new IOException());
        // Earlier toasts are cleared, so any toast seen afterwards comes from this failure.
        ShadowToast.reset();
        ac(DuelloActivity.class, "1", new Intent().putExtra("oyunID", oyunEkle(1, "1", "0").getString("Id")));
        hataBekle();
    }
}
