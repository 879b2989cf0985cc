package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaslangicTest {

    @Test
    public void launcherMainActivityIleDekundoAppBaslar() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        assertEquals(MainActivity.class.getName(), info.activityInfo.name);
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        assertTrue(main.getApplication() instanceof DekundoApp);
    }

    @Test
    public void herEkranAcilir() {
        ((DekundoApp) RuntimeEnvironment.getApplication()).setUserID("1");
        ((DekundoApp) RuntimeEnvironment.getApplication()).setUserLang("tr");
        Class<?>[] ekranlar = {GirisActivity.class, KayitActivity.class, AnaSayfaActivity.class,
                ArkadaslarActivity.class, BildirimlerActivity.class, DuelloActivity.class,
                EtkinlikActivity.class, EtkinlikSonucActivity.class, EtkinliklerActivity.class,
                LiderlerActivity.class, OyunlarActivity.class, ProfilActivity.class,
                PulKazanActivity.class, SonucActivity.class, YeniOyunActivity.class};
        for (Class<?> ekran : ekranlar) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) ekran).setup().get();
            assertNotNull(a.getWindow().getDecorView());
        }
    }
}
