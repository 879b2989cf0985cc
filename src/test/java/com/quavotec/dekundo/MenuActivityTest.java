/*
 * Tests the slide menu shared by screens. It opens and closes with menuAcKapa and has twelve
 * entries: the first nine start screens and the last three open a browser view. On a question
 * screen, picking an entry stops the app's song and loading animation. menuAc opens the menu and
 * waits until it is shown with rows.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quavotec.dekundo.sunucu.Cihaz;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class MenuActivityTest extends UygulamaTesti {

    private ListView menuAc(MenuActivity ekran) throws Exception {
        tikla(ekran, R.id.menuAcKapa);
        ListView menu = (ListView) ekran.findViewById(android.R.id.list);
        // The menu is not filled at once, so wait until it is shown with rows.
        assertTrue(Cihaz.bekle(() -> menu.isShown() && menu.getChildCount() > 0));
        return menu;
    }

    @Test
    public void menuAcilirKapanirVeEkranlaraGider() throws Exception {
        LiderlerActivity ekran = ac(LiderlerActivity.class, "1");
        ListView menu = menuAc(ekran);
        // Nine screen entries plus three link entries make twelve.
        assertEquals(12, menu.getAdapter().getCount());
        // Row 0 is passed as the recycled view for row 1 to check that reuse still shows the
        // title.
        View logo = menu.getAdapter().getView(0, null, menu);
        assertEquals(View.VISIBLE, menu.getAdapter().getView(1, logo, menu).findViewById(R.id.row_title).getVisibility());
        List<String> metinler = Cihaz.metinler(ekran);
        assertTrue(metinler.toString(), metinler.containsAll(Arrays.asList("Ana Sayfa", "Yeni Oyun", "Profil")));
        tikla(ekran, R.id.menuAcKapa);
        assertFalse(menu.isShown());

        // Positions 0 and 1 both lead to the home screen.
        Class<?>[] ekranlar = {AnaSayfaActivity.class, AnaSayfaActivity.class, YeniOyunActivity.class,
                ProfilActivity.class, OyunlarActivity.class, ArkadaslarActivity.class, EtkinliklerActivity.class,
                LiderlerActivity.class, BildirimlerActivity.class};
        for (int i = 0; i < ekranlar.length; i++) {
            shadowOf(menu).performItemClick(i);
            assertEquals(ekranlar[i].getName(), shadowOf(ekran).getNextStartedActivity().getComponent().getClassName());
        }
        String[] adresler = {"https://www.facebook.com/exampleapp", "https://www.twitter.com/exampleapp",
                "https://www.instagram.com/exampleapp"};
        for (int i = 0; i < adresler.length; i++) {
            // The link entries sit at positions 9 to 11, after the nine screen entries.
            shadowOf(menu).performItemClick(9 + i);
            Intent tarayici = shadowOf(ekran).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, tarayici.getAction());
            assertEquals(adresler[i], tarayici.getDataString());
        }
    }

    @Test
    public void soruEkranindaMenuCalanSarkiyiDurdurur() throws Exception {
        oyunEkle(1, "1", "0");
        DuelloActivity duello = ac(DuelloActivity.class, "1", new Intent().putExtra("oyunID", "1"));
        assertTrue(Cihaz.bekle(() -> duello.mPlayer.isPlaying()));
        ListView menu = menuAc(duello);
        // The song and loading animation are read from the application object, and both must stop
        // once an entry is picked.
        assertTrue(apps.getmPlayer().isPlaying());
        assertTrue(apps.getYukleniyor().isRunning());
        shadowOf(menu).performItemClick(1);
        assertFalse(apps.getmPlayer().isPlaying());
        assertFalse(apps.getYukleniyor().isRunning());
    }
}
