/*
 * The start: runs the app as its users would, here. It starts the game-server stand-in with the
 * world in stubs/dunya.json, launches MainActivity with DekundoApp in Robolectric (the host),
 * starts every activity the app starts, and prints each screen it reaches with its visible texts.
 * Run: mvn -B -q test -Dtest=Baslat -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.quavotec.dekundo.sunucu;

import android.app.Activity;
import android.content.Intent;

import com.quavotec.dekundo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Baslat {

    @Test
    public void baslat() throws Exception {
        OyunSunucusu sunucu = Cihaz.sunucu(OyunSunucusu.dosyadan(OyunSunucusu.DUNYA));
        Activity ekran = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        while (ekran != null) {
            Cihaz.calistir(1000);
            System.out.println("== " + ekran.getClass().getSimpleName());
            for (String metin : Cihaz.metinler(ekran)) {
                System.out.println("   " + metin);
            }
            ekran = Cihaz.bekleSonraki();
        }
        sunucu.durdur();
    }
}
