/*
 * Tests the login screen with a member name and password, a wrong password, an empty field, a
 * failing server, and a Facebook login that creates a member and links friends already in the app.
 * giris builds a fresh screen with the fields filled. The After hook clears the Facebook sign-in
 * so it cannot carry into the next test.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.facebook.FacebookSdk;
import com.quavotec.dekundo.sunucu.Cihaz;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class GirisActivityTest extends UygulamaTesti {

    private GirisActivity giris(String kadi, String sifre) {
        // Each call builds a new, fully set up screen; the fields are filled after setup so the
        // layout views exist.
        GirisActivity giris = Robolectric.buildActivity(GirisActivity.class).setup().get();
        ((EditText) giris.findViewById(R.id.kulladiText)).setText(kadi);
        ((EditText) giris.findViewById(R.id.sifreText)).setText(sifre);
        return giris;
    }

    @After
    public void facebookCikis() {
        FacebookSdk.signInAs(null, null, null);
    }

    @Test
    public void uyeAdiVeSifresiyleGirer() throws Exception {
        tikla(giris("ayse", "nota123"), R.id.girisYapBTN);
        assertTrue(Cihaz.bekleSonraki() instanceof AnaSayfaActivity);
        assertEquals("1", apps.getUserID());
        assertTrue(Cihaz.bekle(() -> "2".equals(apps.getBildirimSayisi())));
        // The request addresses must not contain the plain password.
        assertFalse(sunucu.adresler.toString().contains("nota123"));
    }

    @Test
    public void yanlisSifreVeBosAlanGirisYaptirmaz() throws Exception {
        tikla(giris("ayse", "yanlis"), R.id.girisYapBTN);
        String uyari = apps.getString(R.string.lutfen_bilgi_kontrol);
        assertTrue(Cihaz.bekle(() -> uyari.equals(ShadowToast.getTextOfLatestToast())));
        assertNull(Cihaz.sonraki());

        // Clears the calls from the wrong-password try so the check below only sees this attempt.
        sunucu.cagrilar.clear();
        tikla(giris("ayse", ""), R.id.girisYapBTN);
        // The empty-field toast is checked without waiting because no server reply is involved.
        assertEquals(apps.getString(R.string.lutfen_bos_alan), ShadowToast.getTextOfLatestToast());
        Cihaz.calistir(300);
        assertFalse(sunucu.cagrilar.contains("uye-giris"));
        assertNull(Cihaz.sonraki());

        bozukSunucu(500, "");
        // Drops earlier toasts so only what this attempt shows is seen.
        ShadowToast.reset();
        tikla(giris("ayse", "nota123"), R.id.girisYapBTN);
        hataBekle();
        assertNull(Cihaz.sonraki());
    }

    @Test
    public void facebookIleGirerVeArkadaslariBaglar() throws Exception {
        // Only the first two friends end up linked, as the [3,4] check below shows; fb-yok is
        // expected to be skipped.
        FacebookSdk.signInAs("fb-77", "Deniz Ak", new JSONArray()
                .put(new JSONObject().put("id", "fb-3003").put("name", "Zeynep Kaya"))
                .put(new JSONObject().put("id", "fb-4004").put("name", "Can Öztürk"))
                .put(new JSONObject().put("id", "fb-yok").put("name", "Uygulamada Olmayan")));
        tikla(giris("", ""), R.id.facebookLoginBTN);
        assertTrue(Cihaz.bekleSonraki() instanceof AnaSayfaActivity);
        assertTrue(Cihaz.bekle(() -> sunucu.cagrilar.contains("fb-ark")));
        Cihaz.calistir(300);
        // The seed holds four members, so the new Facebook member lands at index 4.
        JSONObject uye = sunucu.dunya.getJSONArray("uyeler").getJSONObject(4);
        assertEquals("fb-77", uye.getString("fbid"));
        assertEquals(uye.getString("Id"), apps.getUserID());
        // Ids 3 and 4 are the members matched to the first two friends; the unmatched friend adds
        // nothing.
        assertEquals("[3,4]", uye.getJSONArray("arkadaslar").toString());
    }

    @Test
    public void facebookHesabiYoksaBirSeyOlmaz() throws Exception {
        // No signInAs here, so no Facebook account is set; no screen opens and no fb-kayit call is
        // made.
        tikla(giris("", ""), R.id.facebookLoginBTN);
        Cihaz.calistir(300);
        assertNull(Cihaz.sonraki());
        assertFalse(sunucu.cagrilar.contains("fb-kayit"));
    }
}
