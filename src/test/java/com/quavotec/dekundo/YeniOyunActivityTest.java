package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.quavotec.dekundo.sunucu.Cihaz;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class YeniOyunActivityTest extends UygulamaTesti {

    /**
     * Opens the screen as member mid and waits until both categories of the world have arrived
     * from the server and filled the grid.
     */
    private YeniOyunActivity yeniOyun(String mid, Intent istek) throws Exception {
        YeniOyunActivity ekran = ac(YeniOyunActivity.class, mid, istek);
        GridView katlar = (GridView) ekran.findViewById(R.id.yeniOyunKatlar);
        assertTrue(Cihaz.bekle(() -> katlar.getChildCount() == 2));
        return ekran;
    }

    /**
     * The test takes the newest game as the last entry of the world's games list.
     */
    private JSONObject sonOyun() throws Exception {
        return sunucu.dunya.getJSONArray("oyunlar").getJSONObject(sunucu.dunya.getJSONArray("oyunlar").length() - 1);
    }

    @Test
    public void kategoriVeTurSecilipOyunBaslar() throws Exception {
        YeniOyunActivity ekran = yeniOyun("1", new Intent());
        assertTrue(Cihaz.metinler(ekran).containsAll(java.util.Arrays.asList("Türkçe Pop", "Anadolu Rock")));
        // Grid position 1 is the second category; the game stored below gets kid 2 from it.
        shadowOf((GridView) ekran.findViewById(R.id.yeniOyunKatlar)).performItemClick(1);
        tikla(ekran, R.id.yeniOyun_TekKisi);
        tikla(ekran, R.id.oyunBaslatBTN);
        // The spinner is taken before the duel screen opens, so the test can check afterwards that
        // it was dismissed.
        Dialog bekleme = ShadowDialog.getLatestDialog();
        Activity duello = Cihaz.bekleSonraki();
        assertTrue(duello instanceof DuelloActivity);
        assertFalse(bekleme.isShowing());
        JSONObject oyun = sonOyun();
        assertEquals(2, oyun.getInt("kid"));
        assertEquals(1, oyun.getInt("tur"));
        assertEquals(oyun.getString("Id"), duello.getIntent().getStringExtra("oyunID"));
    }

    @Test
    public void rastgeleRakipBeklenirVeIkinciUyeKatilir() throws Exception {
        YeniOyunActivity ekran = yeniOyun("1", new Intent());
        tikla(ekran, R.id.yeniOyun_Rastgele);
        tikla(ekran, R.id.oyunBaslatBTN);
        assertTrue(Cihaz.bekle(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(apps.getString(R.string.yeni_oyun_rakip_bekleniyor), shadowOf(dialog).getMessage().toString());
        // The waiting game is stored with rakip "0" until a second member asks for a random game.
        assertEquals("0", sonOyun().getString("rakip"));

        YeniOyunActivity ikinci = yeniOyun("2", new Intent());
        tikla(ikinci, R.id.yeniOyun_Rastgele);
        tikla(ikinci, R.id.oyunBaslatBTN);
        assertTrue(Cihaz.bekleSonraki() instanceof DuelloActivity);
        // There is still one game only, so member 2 joined member 1's waiting game instead of
        // starting a new one.
        assertEquals(1, sunucu.dunya.getJSONArray("oyunlar").length());
        assertEquals("2", sonOyun().getString("rakip"));
    }

    @Test
    public void arkadasSecilmedenArkadaslaraGiderSecilinceDavetEder() throws Exception {
        YeniOyunActivity ekran = yeniOyun("1", new Intent());
        shadowOf((GridView) ekran.findViewById(R.id.yeniOyunKatlar)).performItemClick(1);
        tikla(ekran, R.id.yeniOyun_ArkDuello);
        tikla(ekran, R.id.oyunBaslatBTN);
        // With no friend chosen, the screen warns and opens the friends list instead of starting a
        // game.
        assertEquals(apps.getString(R.string.yeni_oyun_arkadas_sec), ShadowToast.getTextOfLatestToast());
        Activity arkadaslar = Cihaz.sonraki();
        assertTrue(arkadaslar instanceof ArkadaslarActivity);
        // The friends screen gets the chosen grid position 1 as "secili", yet the game is stored
        // with kid 2.
        assertEquals(1, arkadaslar.getIntent().getIntExtra("secili", -1));

        ListView liste = (ListView) arkadaslar.findViewById(R.id.arkadaslarListem);
        assertTrue(Cihaz.bekle(() -> liste.getChildCount() == 2));
        liste.getChildAt(0).findViewById(R.id.arkadasAdapter_Play).performClick();
        Activity davet = Cihaz.sonraki();
        assertEquals(2, davet.getIntent().getIntExtra("duelloID", -1));
        assertTrue(Cihaz.bekleSonraki() instanceof DuelloActivity);
        JSONObject oyun = sonOyun();
        assertEquals(3, oyun.getInt("tur"));
        assertEquals(2, oyun.getInt("kid"));
        assertEquals("2", oyun.getString("rakip"));
        // Index 2 is the third notice in the world; it goes to the invited member 2 and names the
        // new game.
        JSONObject bildirim = sunucu.dunya.getJSONArray("bildirimler").getJSONObject(2);
        assertEquals(2, bildirim.getInt("mid"));
        assertEquals(1, bildirim.getInt("tur"));
        assertEquals(oyun.getString("Id"), bildirim.getString("oyun"));
    }

    @Test
    public void sunucuBozuksaBeklemeBiterVeUyarilir() throws Exception {
        // Runs the screen once on an empty 500 reply and once on a 200 "{}" reply. Each run must
        // show a toast and close the spinner.
        bozukSunucudaAcilir(YeniOyunActivity.class, new Intent());
    }
}
