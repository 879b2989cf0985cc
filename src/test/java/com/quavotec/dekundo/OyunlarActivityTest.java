/*
 * Tests the games list. Four games are added so each of the four sections has rows. The row
 * buttons are then checked for continuing a game, opening a profile, opening results, and deleting
 * finished games one at a time or by section.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ListView;

import com.quavotec.dekundo.sunucu.Cihaz;

import org.junit.Test;

import java.util.Arrays;

public class OyunlarActivityTest extends UygulamaTesti {

    @Test
    public void oyunlarBolumlerindeDevamSilVeGecis() throws Exception {
        // The answer values decide each game's section and colour; in the finished games
        // 19+18+2+2+2 is 43 against 2×5, which is 10.
        oyunEkle(2, "1", "2");
        cevaplar(oyunEkle(2, "1", "3"), "mid", 12, 2, 2, 2, 2);
        cevaplar(cevaplar(oyunEkle(2, "1", "2"), "mid", 19, 18, 2, 2, 2), "rakip", 2, 2, 2, 2, 2);
        // Same answers as the previous game with the two user ids swapped, so one finished game is
        // a win for user 1 and the other a loss.
        cevaplar(cevaplar(oyunEkle(3, "2", "1"), "mid", 19, 18, 2, 2, 2), "rakip", 2, 2, 2, 2, 2);
        OyunlarActivity ekran = ac(OyunlarActivity.class, "1");
        // Eight rows: four section headers and four games.
        ListView l = liste(ekran, R.id.arkadaslarListem, 8);
        assertTrue(Cihaz.metinler(ekran).containsAll(Arrays.asList(apps.getString(R.string.devam_eden_oyunlar),
                apps.getString(R.string.rakip_beklenen_oyunlar), apps.getString(R.string.biten_sil_oyunlar),
                apps.getString(R.string.biten_oyunlar), "Mehmet Demir", "Zeynep Kaya", "Türkçe Pop", "Rastgele Düello",
                "Arkadaş Düellosu")));
        // Rows 6 and 7 are the two finished games, expected in the win and loss colours.
        assertEquals(apps.getResources().getColor(R.color.galibiyetBG),
                ((ColorDrawable) l.getChildAt(6).findViewById(R.id.sectionKalan).getBackground()).getColor());
        assertEquals(apps.getResources().getColor(R.color.maglubiyetBG),
                ((ColorDrawable) l.getChildAt(7).findViewById(R.id.sectionKalan).getBackground()).getColor());

        // On row 1 the Devam button continues the game, passing its id as oyunID.
        l.getChildAt(1).findViewById(R.id.oyunlar_DevamBTN).performClick();
        Intent duello = shadowOf(ekran).getNextStartedActivity();
        assertEquals(DuelloActivity.class.getName(), duello.getComponent().getClassName());
        assertEquals("1", duello.getStringExtra("oyunID"));
        // Tapping row 3's sectionKalan area passes the other player's id as id, while on row 6 the
        // same area opens results.
        l.getChildAt(3).findViewById(R.id.sectionKalan).performClick();
        assertEquals("3", shadowOf(ekran).getNextStartedActivity().getStringExtra("id"));
        l.getChildAt(6).findViewById(R.id.sectionKalan).performClick();
        Intent sonuc = shadowOf(ekran).getNextStartedActivity();
        assertEquals(SonucActivity.class.getName(), sonuc.getComponent().getClassName());
        assertEquals("3", sonuc.getStringExtra("oyunId"));

        // On a finished row the same button deletes: the list drops to seven rows and the game's
        // silindi gets user 1.
        l.getChildAt(6).findViewById(R.id.oyunlar_DevamBTN).performClick();
        liste(ekran, R.id.arkadaslarListem, 7);
        assertEquals("[\"1\"]", sunucu.dunya.getJSONArray("oyunlar").getJSONObject(2).getJSONArray("silindi").toString());
        // Tapping the header of a finished section deletes its remaining game, leaving six rows.
        l.getChildAt(4).findViewById(R.id.sectionHeaderView).performClick();
        liste(ekran, R.id.arkadaslarListem, 6);
        assertEquals("[\"1\"]", sunucu.dunya.getJSONArray("oyunlar").getJSONObject(3).getJSONArray("silindi").toString());
    }
}
