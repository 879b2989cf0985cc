/*
 * Robolectric tests of the home screen against the test server in sunucu. Its dunya JSON holds the
 * stored members and prizes, and cagrilar records which endpoints were called. Each test shapes
 * dunya first and then opens the screen, usually through anaSayfa. The tests cover the device
 * token and button targets, the gift flow through the reward screen, the refusal of an already
 * claimed gift, and a destroyed screen whose countdown must not call the server again.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.widget.AppInviteDialog;
import com.google.android.gms.ads.AdView;
import com.quavotec.dekundo.sunucu.Cihaz;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

public class AnaSayfaActivityTest extends UygulamaTesti {

    private AnaSayfaActivity anaSayfa() throws Exception {
        // The device id is set before the screen opens so that the token call stores it, where it
        // is checked as cihaz on the first member.
        apps.setAndroid_ID("cihaz-ayse");
        AnaSayfaActivity ana = ac(AnaSayfaActivity.class, "1");
        TextView sure = (TextView) ana.findViewById(R.id.sureSaniye);
        // Asserting on Cihaz.bekle fails the test if the countdown never leaves zero or the token
        // call never happens, so later checks run on a loaded page.
        assertTrue(Cihaz.bekle(() -> !sure.getText().toString().equals("00:00:00")
                && sunucu.cagrilar.contains("token")));
        return ana;
    }

    @Test
    public void anaSayfaCihaziBildirimiSureyiVeDugmeleriGosterir() throws Exception {
        AnaSayfaActivity ana = anaSayfa();
        JSONObject ayse = sunucu.dunya.getJSONArray("uyeler").getJSONObject(0);
        assertEquals("cihaz-ayse", ayse.getString("cihaz"));
        assertEquals("YOUR_GCM_SENDER_ID:com.quavotec.dekundo", ayse.getString("token"));
        assertEquals("2", ((Button) ana.findViewById(R.id.bildirimBTN)).getText().toString());
        assertTrue(((AdView) ana.findViewById(R.id.adView)).isLoaded());

        TextView sure = (TextView) ana.findViewById(R.id.sureSaniye);
        String once = sure.getText().toString();
        assertTrue(once, once.matches("\\d\\d:\\d\\d:\\d\\d"));
        // Advancing the main looper three seconds must make the time text smaller. The zero-padded
        // fields let a plain string compare stand in for a time compare, for example 05:00:00
        // followed by 04:59:57.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(sure.getText().toString().compareTo(once) < 0);

        int[] dugmeler = {R.id.anasayfa_YeniOyun, R.id.anasayfa_Oyunlar, R.id.anasayfa_Etkinlikler,
                R.id.anasayfa_Arkadaslar, R.id.bildirimBTN};
        Class<?>[] ekranlar = {YeniOyunActivity.class, OyunlarActivity.class, EtkinliklerActivity.class,
                ArkadaslarActivity.class, BildirimlerActivity.class};
        // Buttons and expected screens are paired by index. getNextStartedActivity consumes each
        // started intent, so every round sees only its own click.
        for (int i = 0; i < dugmeler.length; i++) {
            tikla(ana, dugmeler[i]);
            assertEquals(ekranlar[i].getName(), shadowOf(ana).getNextStartedActivity().getComponent().getClassName());
        }
        tikla(ana, R.id.facebookDavetBTN);
        assertEquals("https://fb.me/YOUR_APP_LINK_ID", AppInviteDialog.shown.getApplinkUrl());
    }

    @Test
    public void hediyeReklamdanSonraVerilirVeAnaSayfayaDonulur() throws Exception {
        // A single prize worth 50 of type puan makes the gift outcome fixed.
        sunucu.dunya.put("oduller", new JSONArray().put(new JSONObject().put("isim", "50 Puan").put("tur", "puan").put("deger", 50)));
        AnaSayfaActivity ana = anaSayfa();
        tikla(ana, R.id.hediyeAlBTN);
        Activity pul = Cihaz.bekleSonraki();
        assertTrue(pul instanceof PulKazanActivity);
        assertEquals(1, pul.getIntent().getIntExtra("turBelirle", -1));
        TextView baslik = (TextView) pul.findViewById(R.id.pulBaslikText);
        assertTrue(Cihaz.bekle(() -> baslik.getText().toString().equals("50 Puan")));
        assertEquals(apps.getString(R.string.odul_puani_kazandin),
                ((TextView) pul.findViewById(R.id.pulKazandinText)).getText().toString());
        ImageView resim = (ImageView) pul.findViewById(R.id.pulResimView);
        assertTrue(Cihaz.bekle(() -> ((BitmapDrawable) resim.getDrawable()).getBitmap().getWidth() == 32));
        JSONObject ayse = sunucu.dunya.getJSONArray("uyeler").getJSONObject(0);
        // The check expects the first member to end at 230 after the 50-point prize, which ties
        // this test to that member's stored starting points.
        assertEquals(230, ayse.getInt("puan"));
        // odulTarih must become today's ISO date, the same value the next test sets up front to
        // get the refusal.
        assertEquals(LocalDate.now().toString(), ayse.getString("odulTarih"));

        tikla(pul, R.id.pulKapatBtn);
        assertTrue(Cihaz.sonraki() instanceof AnaSayfaActivity);
    }

    @Test
    public void alinmisHediyeBeklemeUyarisiVerir() throws Exception {
        // With today already stored as the claim date, the gift button must only show the
        // hediye_sure_bekle toast and start no screen.
        sunucu.dunya.getJSONArray("uyeler").getJSONObject(0).put("odulTarih", LocalDate.now().toString());
        AnaSayfaActivity ana = anaSayfa();
        tikla(ana, R.id.hediyeAlBTN);
        assertEquals(apps.getString(R.string.hediye_sure_bekle), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(ana).getNextStartedActivity());
    }

    @Test
    public void kapananSayfaninSayaciDururBosSureCokertmez() throws Exception {
        apps.setUserID("1");
        ActivityController<AnaSayfaActivity> c = Robolectric.buildActivity(AnaSayfaActivity.class).setup();
        TextView sure = (TextView) c.get().findViewById(R.id.sureSaniye);
        assertTrue(Cihaz.bekle(() -> !sure.getText().toString().equals("00:00:00")));
        // The screen is run to destroyed and the looper then jumps 25 hours. A countdown still
        // scheduled would reach zero and ask for the reward time again, so exactly one odul-zaman
        // call must be recorded.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(25));
        Cihaz.calistir(300);
        assertEquals(1, java.util.Collections.frequency(sunucu.cagrilar, "odul-zaman"));

        // The server is made to answer with an empty kalansn string. That must not crash the
        // screen, and the gift button must still open the reward screen.
        bozukSunucu(200, "{\"sonuc\":1,\"kalansn\":\"\"}");
        AnaSayfaActivity ana = ac(AnaSayfaActivity.class, "1");
        Cihaz.calistir(300);
        tikla(ana, R.id.hediyeAlBTN);
        assertTrue(Cihaz.sonraki() instanceof PulKazanActivity);
    }
}
