/*
 * Checks that the leaders screen shows today's date and, for each category, a section header
 * followed by one row of three leaders ordered by points.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class LiderlerActivityTest extends UygulamaTesti {

    @Test
    public void tarihVeKategoriBasinaUcLider() throws Exception {
        // The answer values set the totals. In the first game 19+18+2+2+2 is 43. In the second,
        // 15+2+2+2+2 is 23 for the rakip side and 12+2+2+2+2 is 20 for the mid side. That gives
        // the expected order 43, 23, 20.
        cevaplar(oyunEkle(1, "3", "0"), "mid", 19, 18, 2, 2, 2);
        cevaplar(cevaplar(oyunEkle(2, "1", "2"), "mid", 12, 2, 2, 2, 2), "rakip", 15, 2, 2, 2, 2);
        LiderlerActivity ekran = ac(LiderlerActivity.class, "1");
        // Four rows: header, leaders, header, leaders.
        ListView l = liste(ekran, R.id.arkadaslarListem, 4);
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy")),
                metin(ekran.getWindow().getDecorView(), R.id.liderler_Baslik));
        assertEquals("Türkçe Pop", metin(l.getChildAt(0), R.id.sectionHeader));
        String[][] ilk = {{"1", "Zeynep Kaya", "43 Puan"}, {"2", "Mehmet Demir", "23 Puan"}, {"3", "Ayşe Yılmaz", "20 Puan"}};
        int[][] alanlar = {{R.id.liderler_PuanButton1, R.id.profil_ItemYazi1, R.id.liderler_kisiPuan1},
                {R.id.liderler_PuanButton2, R.id.profil_ItemYazi2, R.id.liderler_kisiPuan2},
                {R.id.liderler_PuanButton3, R.id.profil_ItemYazi3, R.id.liderler_kisiPuan3}};
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                assertEquals(ilk[i][j], metin(l.getChildAt(1), alanlar[i][j]));
            }
        }
        assertEquals("Anadolu Rock", metin(l.getChildAt(2), R.id.sectionHeader));
    }
}
