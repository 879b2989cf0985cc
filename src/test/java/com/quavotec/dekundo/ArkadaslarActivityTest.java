/*
 * Opens the friends screen as member 1 and checks that two friend rows show the name, the rank and
 * the formatted points. Tapping the second row's click area must open a profile with id 3. The
 * second test runs the shared broken-server check.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

public class ArkadaslarActivityTest extends UygulamaTesti {

    @Test
    public void arkadaslarListelenirVeProfileGidilir() throws Exception {
        ArkadaslarActivity ekran = ac(ArkadaslarActivity.class, "1");
        ListView l = liste(ekran, R.id.arkadaslarListem, 2);
        assertEquals("Mehmet Demir", metin(l.getChildAt(0), R.id.arkadasAdapter_Adi));
        // Puan holds the rank, while Puan2 holds the points text built from the format string.
        assertEquals("1", metin(l.getChildAt(0), R.id.arkadasAdapter_Puan));
        assertEquals("95 Puan", metin(l.getChildAt(0), R.id.arkadasAdapter_Puan2));
        assertEquals("Zeynep Kaya", metin(l.getChildAt(1), R.id.arkadasAdapter_Adi));
        l.getChildAt(1).findViewById(R.id.arkadas_Click2).performClick();
        Intent profil = shadowOf(ekran).getNextStartedActivity();
        assertEquals(ProfilActivity.class.getName(), profil.getComponent().getClassName());
        assertEquals("3", profil.getStringExtra("id"));
    }

    @Test
    public void sunucuBozuksaBeklemeBiterVeUyarilir() throws Exception {
        bozukSunucudaAcilir(ArkadaslarActivity.class, new Intent());
    }
}
