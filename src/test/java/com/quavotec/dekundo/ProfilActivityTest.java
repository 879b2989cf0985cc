/*
 * Tests the profile screen in three cases. The user's own profile shows stats, a stamp collection
 * and jokers. On someone else's profile, friendship decides which buttons show, and adding or
 * removing a friend changes the server's member records. The last case uses a failing server.
 * uye(i) reads the member record at index i of the fake server data so the tests can check what
 * the buttons wrote.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quavotec.dekundo.sunucu.Cihaz;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfilActivityTest extends UygulamaTesti {

    private JSONObject uye(int i) throws Exception {
        return sunucu.dunya.getJSONArray("uyeler").getJSONObject(i);
    }

    @Test
    public void kendiProfiliBilgilerPullarVeJokerler() throws Exception {
        ProfilActivity ekran = ac(ProfilActivity.class, "1");
        // Four rows: stamp header, stamp row, assets header, joker row.
        ListView l = liste(ekran, R.id.profil_PulItem, 4);
        View v = ekran.getWindow().getDecorView();
        assertEquals("Ayşe Yılmaz", metin(v, R.id.profil_KisiAdi));
        // Rank, points, level, wins, losses and draws, in the order of alanlar.
        String[][] beklenen = {{"180", "40", "2", "3", "1", "1"}};
        int[] alanlar = {R.id.profil_Sira, R.id.profil_Puan, R.id.profil_Level, R.id.profil_GalibiyetSayisi,
                R.id.profil_MaglubiyetSayisi, R.id.profil_BeraberlikSayisi};
        for (int i = 0; i < alanlar.length; i++) {
            assertEquals(beklenen[0][i], metin(v, alanlar[i]));
        }
        // The general duel button is hidden on one's own profile.
        assertEquals(View.GONE, ekran.findViewById(R.id.profil_GenelDuello).getVisibility());

        assertEquals(apps.getString(R.string.pul_koleksiyonu), metin(l.getChildAt(0), R.id.sectionHeader));
        assertEquals("İlk Nota", metin(l.getChildAt(1), R.id.profil_ItemYazi1));
        assertEquals("Melodi Avcısı", metin(l.getChildAt(1), R.id.profil_ItemYazi2));
        // The second stamp image opens a dialog with its progress, name and task.
        l.getChildAt(1).findViewById(R.id.profil_ItemResim2).performClick();
        AlertDialog pul = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("4/10 - Melodi Avcısı", shadowOf(pul).getTitle().toString());
        assertEquals("On doğru cevap ver.", shadowOf(pul).getMessage().toString());

        assertEquals(apps.getString(R.string.varliklar), metin(l.getChildAt(2), R.id.sectionHeader));
        assertEquals("%40 Joker", metin(l.getChildAt(3), R.id.profil_ItemYazi1));
        assertEquals("x2 Joker", metin(l.getChildAt(3), R.id.profil_ItemYazi4));
        // The first joker image opens a dialog with its name and how many are held.
        l.getChildAt(3).findViewById(R.id.profil_ItemResim1).performClick();
        AlertDialog joker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("%40 Joker", shadowOf(joker).getTitle().toString());
        assertEquals("2 adet", shadowOf(joker).getMessage().toString());
    }

    @Test
    public void baskasininProfilindeArkadasEkleCikarVeDuello() throws Exception {
        // User 2 views member 3, who is not yet a friend, so the friend duel view stays hidden.
        ProfilActivity yabanci = ac(ProfilActivity.class, "2", new Intent().putExtra("id", "3"));
        // Profile data comes from the server, so wait for the name before checking visibility.
        assertTrue(Cihaz.bekle(() -> metin(yabanci.getWindow().getDecorView(), R.id.profil_KisiAdi).equals("Zeynep Kaya")));
        assertEquals(View.VISIBLE, yabanci.findViewById(R.id.profil_GenelDuello).getVisibility());
        assertEquals(View.GONE, yabanci.findViewById(R.id.profil_DuelArkView).getVisibility());
        tikla(yabanci, R.id.profil_ArkadasEkle);
        String ekle = apps.getString(R.string.arkadas_ekle_uyari);
        assertTrue(Cihaz.bekle(() -> ekle.equals(ShadowToast.getTextOfLatestToast())));
        // The request is stored on member 3's record, at index 2, as coming from user 2.
        assertEquals("[2]", uye(2).getJSONArray("istekler").toString());

        // User 1 is friends with member 3, so the duel view shows and the friend button reads
        // remove.
        ProfilActivity arkadas = ac(ProfilActivity.class, "1", new Intent().putExtra("id", "3"));
        assertTrue(Cihaz.bekle(() -> arkadas.findViewById(R.id.profil_DuelArkView).getVisibility() == View.VISIBLE));
        assertEquals(apps.getString(R.string.arkadas_cikar), metin(arkadas.getWindow().getDecorView(), R.id.profil_ArkadasEkle));
        tikla(arkadas, R.id.profil_DuelloGonder);
        Intent duello = shadowOf(arkadas).getNextStartedActivity();
        assertEquals(YeniOyunActivity.class.getName(), duello.getComponent().getClassName());
        // The duel screen gets member 3's id as an int extra.
        assertEquals(3, duello.getIntExtra("duelloID", 0));
        tikla(arkadas, R.id.profil_ArkadasEkle);
        String cikar = apps.getString(R.string.arkadas_cikar_uyari);
        assertTrue(Cihaz.bekle(() -> cikar.equals(ShadowToast.getTextOfLatestToast())));
        // Removal is two-sided: user 1's list keeps only 2, and member 3's list loses 1.
        assertEquals("[2]", uye(0).getJSONArray("arkadaslar").toString());
        assertFalse(uye(2).getJSONArray("arkadaslar").toString().contains("1"));
    }

    @Test
    public void sunucuBozuksaBeklemeBiterVeUyarilir() throws Exception {
        bozukSunucudaAcilir(ProfilActivity.class, new Intent());
    }
}
