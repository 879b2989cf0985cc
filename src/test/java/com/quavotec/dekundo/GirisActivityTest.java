package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.quavotec.dekundo.sunucu.Cihaz;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GirisActivityTest extends UygulamaTesti {

    @Test
    public void uyeAdiVeSifresiyleGirer() throws Exception {
        GirisActivity giris = Robolectric.buildActivity(GirisActivity.class).setup().get();
        ((EditText) giris.findViewById(R.id.kulladiText)).setText("ayse");
        ((EditText) giris.findViewById(R.id.sifreText)).setText("nota123");
        tikla(giris, R.id.girisYapBTN);
        Activity ana = Cihaz.bekleSonraki();
        assertTrue(ana instanceof AnaSayfaActivity);
        assertEquals("1", apps.getUserID());
    }
}
