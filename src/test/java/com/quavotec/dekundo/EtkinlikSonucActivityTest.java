/*
 * Tests the event results screen: it must list the event's players as ranked grid rows and, with a
 * failing server, end its wait and warn.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.quavotec.dekundo.sunucu.Cihaz;

import org.junit.Test;

public class EtkinlikSonucActivityTest extends UygulamaTesti {

    @Test
    public void siralamaPuanaGoreGosterilir() throws Exception {
        EtkinlikSonucActivity ekran = ac(EtkinlikSonucActivity.class, "1", new Intent().putExtra("Id", "3"));
        GridView g = (GridView) ekran.findViewById(R.id.etkinlik_sonucListesi);
        // Rows are filled after the server answers, so wait for both grid children before reading
        // them.
        assertTrue(Cihaz.bekle(() -> g.getChildCount() == 2));
        // Each row holds rank, name and score text, with the higher score first.
        String[][] beklenen = {{"1", "Zeynep Kaya", "34 Puan"}, {"2", "Mehmet Demir", "17 Puan"}};
        for (int i = 0; i < 2; i++) {
            assertEquals(beklenen[i][0], metin(g.getChildAt(i), R.id.liderler_PuanButton1));
            assertEquals(beklenen[i][1], metin(g.getChildAt(i), R.id.profil_ItemYazi1));
            assertEquals(beklenen[i][2], metin(g.getChildAt(i), R.id.liderler_kisiPuan1));
        }
    }

    @Test
    public void sunucuBozuksaBeklemeBiterVeUyarilir() throws Exception {
        bozukSunucudaAcilir(EtkinlikSonucActivity.class, new Intent().putExtra("Id", "1"));
    }
}
