/*
 * Tests the sign-up form reached from the login screen. A new member is created and the home
 * screen opens, while a taken name, an empty field or a failing server leaves the user on the
 * form. kayitFormu opens the form through the login screen's button and fills its three fields.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.quavotec.dekundo.sunucu.Cihaz;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class KayitActivityTest extends UygulamaTesti {

    private Activity kayitFormu(String isim, String kadi, String sifre) throws Exception {
        GirisActivity giris = Robolectric.buildActivity(GirisActivity.class).setup().get();
        tikla(giris, R.id.kayitOlBTN);
        // The form is a separate activity started by the button, so wait for it before filling
        // fields.
        Activity kayit = Cihaz.bekleSonraki();
        ((EditText) kayit.findViewById(R.id.isimSoyisim)).setText(isim);
        ((EditText) kayit.findViewById(R.id.kulladiText)).setText(kadi);
        ((EditText) kayit.findViewById(R.id.sifreText)).setText(sifre);
        return kayit;
    }

    @Test
    public void yeniUyeOlusturulurVeAnaSayfayaGider() throws Exception {
        tikla(kayitFormu("Ece Tan", "ece", "gizli1"), R.id.kayitOlBTN);
        assertTrue(Cihaz.bekleSonraki() instanceof AnaSayfaActivity);
        // The seed holds four members, so the new one lands at index 4.
        JSONObject uye = sunucu.dunya.getJSONArray("uyeler").getJSONObject(4);
        assertEquals("ece", uye.getString("kadi"));
        assertEquals("Ece Tan", uye.getString("isim"));
        assertEquals(uye.getString("Id"), apps.getUserID());
        assertFalse(sunucu.adresler.toString().contains("gizli1"));
    }

    @Test
    public void alinmisAdVeBosAlanKayitYaptirmaz() throws Exception {
        tikla(kayitFormu("Başka Ayşe", "ayse", "x"), R.id.kayitOlBTN);
        assertTrue(Cihaz.bekle(() -> "Bu kullanıcı adı alınmış.".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(Cihaz.sonraki());

        tikla(kayitFormu("", "yeni", "x"), R.id.kayitOlBTN);
        assertEquals(apps.getString(R.string.lutfen_bos_alan), ShadowToast.getTextOfLatestToast());
        // The member count stays at four after both refused attempts.
        assertEquals(4, sunucu.dunya.getJSONArray("uyeler").length());

        // The form is opened before the server is broken so reaching it still works; only the
        // submit meets the failure.
        Activity kayit = kayitFormu("Ece Tan", "ece", "gizli1");
        bozukSunucu(500, "");
        ShadowToast.reset();
        tikla(kayit, R.id.kayitOlBTN);
        hataBekle();
        assertNull(Cihaz.sonraki());
    }
}
