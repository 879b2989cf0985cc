package com.quavotec.dekundo;

import android.app.Activity;
import android.view.View;

import com.quavotec.dekundo.sunucu.Cihaz;
import com.quavotec.dekundo.sunucu.OyunSunucusu;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tests' shared start: the game-server stand-in on the world in stubs/, and the app's state. */
@RunWith(RobolectricTestRunner.class)
public abstract class UygulamaTesti {

    protected OyunSunucusu sunucu;
    protected DekundoApp apps;

    @Before
    public void sunucuBaslat() throws Exception {
        sunucu = Cihaz.sunucu(OyunSunucusu.dosyadan(OyunSunucusu.DUNYA));
        apps = (DekundoApp) RuntimeEnvironment.getApplication();
        apps.setUserLang("tr");
    }

    @After
    public void sunucuDurdur() {
        sunucu.durdur();
    }

    /** Opens a screen as the signed-in member. */
    protected <T extends Activity> T ac(Class<T> ekran, String mid) {
        apps.setUserID(mid);
        return Robolectric.buildActivity(ekran).setup().get();
    }

    protected static void tikla(Activity a, int id) {
        View v = a.findViewById(id);
        v.performClick();
    }
}
