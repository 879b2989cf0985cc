/*
 * Tests where the start screen sends the user. A device id unknown to the server goes to login,
 * and one stored on a member goes to the home screen as that member. With no active network it
 * shows a warning and closes without opening anything. cihazKimligi sets the ANDROID_ID setting
 * for the start screen to find.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.quavotec.dekundo.sunucu.Cihaz;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends UygulamaTesti {

    private void cihazKimligi(String id) {
        Settings.System.putString(apps.getContentResolver(), Settings.System.ANDROID_ID, id);
    }

    @Test
    public void yeniCihazGiriseGider() throws Exception {
        cihazKimligi("cihaz-yeni");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Cihaz.bekleSonraki() instanceof GirisActivity);
    }

    @Test
    public void uyeyeBaglanmisCihazAnaSayfayaGider() throws Exception {
        // Links the member at index 1 to this device; that member's id is 2, as asserted below.
        sunucu.dunya.getJSONArray("uyeler").getJSONObject(1).put("cihaz", "cihaz-mehmet");
        cihazKimligi("cihaz-mehmet");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(Cihaz.bekleSonraki() instanceof AnaSayfaActivity);
        assertEquals("2", apps.getUserID());
    }

    @Test
    public void internetYoksaUyarirVeKapanir() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) apps.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Lütfen İnternet Bağlantınızı Kontrol Ediniz.", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        // Lets pending work run to show that nothing is started later either.
        Cihaz.calistir(300);
        assertNull(Cihaz.sonraki());
    }
}
