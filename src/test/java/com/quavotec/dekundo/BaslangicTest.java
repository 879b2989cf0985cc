/*
 * Checks the manifest wiring without the shared test base. Resolving the launcher intent, limited
 * to this package, must pick MainActivity, and starting that activity must run under the
 * DekundoApp application class.
 */
package com.quavotec.dekundo;

import static org.junit.Assert.assertEquals;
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
}
