/*
 * Tests the duel results screen for a win, a game with unanswered rounds and a draw. sonuc stores
 * both sides' answers on the game, opens the screen for that game and waits for six list rows. The
 * rows are five rounds followed by a totals row, and the tests read them by position.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

public class SonucActivityTest extends UygulamaTesti {

    /**
     * mid and rakip hold five per-round values each, stored before the screen opens so it loads
     * them from the fake server.
     */
    private SonucActivity sonuc(JSONObject oyun, int[] mid, int[] rakip) throws Exception {
        cevaplar(cevaplar(oyun, "mid", mid), "rakip", rakip);
        SonucActivity s = ac(SonucActivity.class, "1", new Intent().putExtra("oyunId", oyun.getString("Id")));
        liste(s, R.id.duello_cevapList, 6);
        return s;
    }

    @Test
    public void bitenDuelloTurlariKazananiVeBonusuGosterir() throws Exception {
        // Round by round 18>2, 2=2, 20>17, 15>2 and 19>12, so the current user wins and gets the
        // crown.
        SonucActivity s = sonuc(oyunEkle(2, "1", "2"), new int[] {18, 2, 20, 15, 19}, new int[] {2, 2, 17, 2, 12});
        ListView liste = (ListView) s.findViewById(R.id.duello_cevapList);
        assertEquals("Ayşe Yılmaz", metin(s.getWindow().getDecorView(), R.id.duello_KisiAdi));
        assertEquals("Mehmet Demir", metin(s.getWindow().getDecorView(), R.id.duello_RakipAdi));
        assertEquals(apps.getString(R.string.sonuc_kazanan), metin(s.getWindow().getDecorView(), R.id.sonuc_KendiSonuc));
        assertEquals(apps.getString(R.string.sonuc_kaybeden), metin(s.getWindow().getDecorView(), R.id.sonuc_RakipSonuc));
        assertEquals(View.VISIBLE, s.findViewById(R.id.sonuc_kendiTac).getVisibility());
        assertEquals(View.INVISIBLE, s.findViewById(R.id.sonuc_RakipTac).getVisibility());

        View tur1 = liste.getChildAt(0);
        assertEquals("18", metin(tur1, R.id.sonuc_KendiDurumPuan));
        assertEquals("2", metin(tur1, R.id.sonuc_RakipDurumPuan));
        // A won round shows the success colour behind the user's score.
        assertEquals(apps.getResources().getColor(R.color.sonuc_basari_bg),
                ((ColorDrawable) tur1.findViewById(R.id.sonuc_KendiDurumView).getBackground()).getColor());
        View toplam = liste.getChildAt(5);
        // 74 is 18+2+20+15+19 and 35 is 2+2+17+2+12.
        assertEquals("74", metin(toplam, R.id.sonuc_KendiPuanText));
        assertEquals("35", metin(toplam, R.id.sonuc_RakipPuanText));
        // Only the winner's bonus view shows, here with 30.
        assertEquals(View.VISIBLE, toplam.findViewById(R.id.sonuc_KendiBonusView).getVisibility());
        assertEquals(View.INVISIBLE, toplam.findViewById(R.id.sonuc_RakipBonusView).getVisibility());
        assertEquals("30", metin(toplam, R.id.sonuc_KendiBonusText));

        // Tapping the rival's area opens the rival's profile with id 2.
        s.findViewById(R.id.duello_RakipView).performClick();
        Intent profil = shadowOf(s).getNextStartedActivity();
        assertEquals(ProfilActivity.class.getName(), profil.getComponent().getClassName());
        assertEquals("2", profil.getStringExtra("id"));
    }

    @Test
    public void cevaplanmamisTurSoruIsaretiVeBekleRengiAlir() throws Exception {
        // The rival has answered only round 1 and its zeros in rounds 2 to 5 count as unanswered,
        // so no result or crown is shown yet.
        SonucActivity s = sonuc(oyunEkle(2, "1", "2"), new int[] {18, 2, 20, 15, 19}, new int[] {12, 0, 0, 0, 0});
        for (int id : new int[] {R.id.sonuc_KendiSonuc, R.id.sonuc_RakipSonuc, R.id.sonuc_kendiTac, R.id.sonuc_RakipTac}) {
            assertEquals(View.INVISIBLE, s.findViewById(id).getVisibility());
        }
        View tur2 = ((ListView) s.findViewById(R.id.duello_cevapList)).getChildAt(1);
        assertEquals("2", metin(tur2, R.id.sonuc_KendiDurumPuan));
        // An unanswered round shows ? with no icon and the waiting colour.
        assertEquals("?", metin(tur2, R.id.sonuc_RakipDurumPuan));
        assertEquals(View.INVISIBLE, tur2.findViewById(R.id.sonuc_RakipDurumImage).getVisibility());
        assertEquals(apps.getResources().getColor(R.color.sonuc_bekle_bg),
                ((ColorDrawable) tur2.findViewById(R.id.sonuc_RakipDurumView).getBackground()).getColor());
        // The user's own 2 in that round gets the failure colour.
        assertEquals(apps.getResources().getColor(R.color.sonuc_basarisiz_bg),
                ((ColorDrawable) tur2.findViewById(R.id.sonuc_KendiDurumView).getBackground()).getColor());
    }

    @Test
    public void bitenBerabereDuelloIkiTarafaBerabereYazar() throws Exception {
        // Both sides total 26, from 18+2+2+2+2 and 2+2+2+18+2, so both read draw even though the
        // rounds differ.
        SonucActivity s = sonuc(oyunEkle(3, "1", "2"), new int[] {18, 2, 2, 2, 2}, new int[] {2, 2, 2, 18, 2});
        assertEquals(apps.getString(R.string.sonuc_beraberlik), metin(s.getWindow().getDecorView(), R.id.sonuc_KendiSonuc));
        assertEquals(apps.getString(R.string.sonuc_beraberlik), metin(s.getWindow().getDecorView(), R.id.sonuc_RakipSonuc));
    }

    @Test
    public void sunucuBozuksaBeklemeBiterVeUyarilir() throws Exception {
        bozukSunucudaAcilir(SonucActivity.class, new Intent().putExtra("oyunId", "1"));
    }
}
