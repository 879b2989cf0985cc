/*
 * Robolectric tests that drive the event quiz screen against the fake server data in sunucu.dunya.
 * They answer questions right, answer them wrong or let the timer run out, then read back what was
 * stored under the first event's cevaplar. soruBekle must run before cevapla, because cevapla
 * reads aktifSoruBilgi and cevaplar, which are only known to be filled once soruBekle's wait
 * passes. Question timers are expired by advancing main-looper time with idleFor instead of
 * waiting in real time.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.quavotec.dekundo.sunucu.Cihaz;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class EtkinlikActivityTest extends UygulamaTesti {

    /**
     * Waits until the screen shows the given question with four choices in both the list and siks,
     * and the song is playing. The id check keeps a stale earlier question from passing the wait.
     */
    private static void soruBekle(EtkinlikActivity e, String soruid) throws Exception {
        ListView l = (ListView) e.findViewById(R.id.duello_cevapList);
        assertTrue(Cihaz.bekle(() -> e.aktifSoruBilgi != null && e.aktifSoruBilgi.getString("soruid").equals(soruid)
                && e.mPlayer.isPlaying() && l.getChildCount() == 4 && e.siks.size() == 4));
    }

    private static void cevapla(EtkinlikActivity e, boolean dogru) throws Exception {
        for (int i = 0; i < 4; i++) {
            // Clicks the first of the four choices whose correctness matches dogru, found by
            // comparing its Id with the question's cevap. If none matches, nothing is clicked and
            // the caller's later assertions fail instead.
            if ((e.cevaplar.get(i).getInt("Id") == e.aktifSoruBilgi.getInt("cevap")) == dogru) {
                shadowOf((ListView) e.findViewById(R.id.duello_cevapList)).performItemClick(i);
                return;
            }
        }
    }

    /**
     * Answers stored for user "1" under the first event, in the order they were saved.
     */
    private JSONArray kayit() throws Exception {
        return sunucu.dunya.getJSONArray("etkinlikler").getJSONObject(0).getJSONObject("cevaplar").getJSONArray("1");
    }

    @Test
    public void etkinlikSorulariCevaplanirVeKaydedilir() throws Exception {
        EtkinlikActivity e = ac(EtkinlikActivity.class, "1", new Intent().putExtra("Id", "1"));
        soruBekle(e, "13");
        assertEquals("Yaz Şarkıları", metin(e.getWindow().getDecorView(), R.id.etkinlik_Adi2));
        // Read before the click because the expected score is 10 plus soruSure at that moment; a
        // value of 7 would give 17.
        int puan = 10 + e.soruSure;
        cevapla(e, true);
        assertEquals(String.valueOf(puan), metin(e.getWindow().getDecorView(), R.id.etkinlik_SoruBTN1));
        assertEquals(R.raw.dogru, shadowOf(e.dogruYanlis).getSourceResId());
        // The save happens after the click returns, so wait for the cevaplar key before reading
        // the record.
        assertTrue(Cihaz.bekle(() -> sunucu.dunya.getJSONArray("etkinlikler").getJSONObject(0).has("cevaplar")));
        assertEquals(puan, kayit().getJSONObject(0).getInt("puan"));

        sonraTikla(e, R.id.duello_SonrakiBTN);
        soruBekle(e, "14");
        // Eleven seconds of main-looper time let question 14 expire unanswered, and the stored row
        // then carries cevap 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(Cihaz.bekle(() -> kayit().length() == 2));
        assertEquals(2, kayit().getJSONObject(1).getInt("cevap"));

        sonraTikla(e, R.id.duello_SonrakiBTN);
        soruBekle(e, "15");
        cevapla(e, false);
        assertEquals(R.raw.yanlis, shadowOf(e.dogruYanlis).getSourceResId());
        // A wrong answer on the last question ends the event and returns to the list with the
        // saved toast.
        assertTrue(Cihaz.bekleSonraki() instanceof EtkinliklerActivity);
        assertEquals(apps.getString(R.string.etkinlik_kaydi), ShadowToast.getTextOfLatestToast());
        assertEquals(2, kayit().getJSONObject(2).getInt("puan"));
    }

    @Test
    public void sonSorununSuresiDoluncaEtkinliklereDoner() throws Exception {
        // Limits the event to question 15 so that the timeout falls on the last question.
        sunucu.dunya.getJSONArray("etkinlikler").getJSONObject(0).put("sorular", new JSONArray("[15]"));
        EtkinlikActivity e = ac(EtkinlikActivity.class, "1", new Intent().putExtra("Id", "1"));
        soruBekle(e, "15");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // After the timeout, Sonraki on the last question leaves the screen instead of loading
        // another question.
        tikla(e, R.id.duello_SonrakiBTN);
        assertTrue(Cihaz.bekleSonraki() instanceof EtkinliklerActivity);
        assertEquals(apps.getString(R.string.etkinlik_kaydi), ShadowToast.getTextOfLatestToast());
        assertEquals(2, kayit().getJSONObject(0).getInt("cevap"));
    }

    @Test
    public void sunucuBozuksaBeklemeBiterVeUyarilir() throws Exception {
        bozukSunucudaAcilir(EtkinlikActivity.class, new Intent().putExtra("Id", "1"));
    }

    @Test
    public void etkinliktenCikincaSayacVeSarkiDurur() throws Exception {
        apps.setUserID("1");
        // Built through an ActivityController rather than ac so the test can step through pause,
        // stop and destroy itself.
        ActivityController<EtkinlikActivity> c = Robolectric.buildActivity(EtkinlikActivity.class,
                new Intent(apps, EtkinlikActivity.class).putExtra("Id", "1")).setup();
        soruBekle(c.get(), "13");
        c.pause().stop().destroy();
        assertFalse(c.get().mPlayer.isPlaying());
        // Time runs past the question limit after destroy; no etkinlik-cevap call means the timer
        // stopped with the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        Cihaz.calistir(300);
        assertFalse(sunucu.cagrilar.contains("etkinlik-cevap"));
    }
}
