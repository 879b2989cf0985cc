/*
 * Tests the event list: current and past sections, applying to an event, opening one to play,
 * opening a past one's results, and refusing a replay. All clicks use one ListView whose six rows
 * are two section headers and four events, so positions 1, 2 and 4 depend on that layout.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quavotec.dekundo.sunucu.Cihaz;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class EtkinliklerActivityTest extends UygulamaTesti {

    /**
     * Waits for the latest toast to equal metin, since it appears only after the server replies.
     */
    private void toastBekle(String metin) throws Exception {
        assertTrue(Cihaz.bekle(() -> metin.equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void etkinliklerBasvuruOynamaVeSonuclar() throws Exception {
        // Gives user "2" a stored answer for the first event so the last step can find it already
        // played.
        sunucu.dunya.getJSONArray("etkinlikler").getJSONObject(0).put("cevaplar",
                new JSONObject().put("2", new JSONArray().put(new JSONObject().put("puan", 12))));
        EtkinliklerActivity ekran = ac(EtkinliklerActivity.class, "1");
        ListView l = liste(ekran, R.id.arkadaslarListem, 6);
        assertTrue(Cihaz.metinler(ekran).containsAll(Arrays.asList(apps.getString(R.string.etkinlikler_guncel),
                "Yaz Şarkıları", "Nostalji Gecesi", apps.getString(R.string.etkinlikler_gecmis), "Bahar Festivali", "Kış Kupası")));

        shadowOf(l).performItemClick(2);
        toastBekle("Etkinliğe başvurunuz alındı.");
        // Applying adds the current user's id to the second event's katilanlar.
        assertEquals("[\"1\"]", sunucu.dunya.getJSONArray("etkinlikler").getJSONObject(1).getJSONArray("katilanlar").toString());

        shadowOf(l).performItemClick(1);
        Activity etkinlik = Cihaz.bekleSonraki();
        assertTrue(etkinlik instanceof EtkinlikActivity);
        assertEquals("1", etkinlik.getIntent().getStringExtra("Id"));

        shadowOf(l).performItemClick(4);
        Activity sonuc = Cihaz.sonraki();
        assertTrue(sonuc instanceof EtkinlikSonucActivity);
        assertEquals("3", sonuc.getIntent().getStringExtra("Id"));

        // As user 2, now listed in katilanlar and holding the answer added at the start, tapping
        // the same event must refuse instead of opening it.
        apps.setUserID("2");
        sunucu.dunya.getJSONArray("etkinlikler").getJSONObject(0).getJSONArray("katilanlar").put(2);
        shadowOf(l).performItemClick(1);
        toastBekle("Bu etkinliği zaten oynadınız.");
    }

    @Test
    public void sunucuBozuksaBeklemeBiterVeUyarilir() throws Exception {
        bozukSunucudaAcilir(EtkinliklerActivity.class, new Intent());
    }
}
