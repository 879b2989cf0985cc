/*
 * Stand-in for the device (not rebuilt): in Robolectric, the app's host here, it does the Android
 * system's part for what the app asks of it. It starts the game-server stand-in and points the
 * app's SERVER_URL at it, lets the main looper run until what is waited for shows, starts the
 * activity the app started, makes the media the app plays known to the player, and reads a
 * screen's visible texts.
 */
package com.quavotec.dekundo.sunucu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavotec.dekundo.CommonUtilities;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Cihaz {

    /** Starts the stand-in on this world and points the app at it. */
    public static OyunSunucusu sunucu(OyunSunucusu sunucu) {
        CommonUtilities.SERVER_URL = sunucu.adres();
        // Every source reports 250 ms and prepares at once, whatever it holds; a real MediaPlayer
        // takes the length from the media.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource kaynak) -> new ShadowMediaPlayer.MediaInfo(250, 0));
        return sunucu;
    }

    /** Lets the app run for a while, as the screen stays open. */
    public static void calistir(long ms) throws Exception {
        bekle(() -> false, ms / 20);
    }

    /** Runs the main looper, its clock going on as the real one does, until the condition holds, for ten seconds at most. */
    public static boolean bekle(Callable<Boolean> kosul) throws Exception {
        return bekle(kosul, 500);
    }

    private static boolean bekle(Callable<Boolean> kosul, long adim) throws Exception {
        for (int i = 0; i < adim; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (kosul.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Starts the activity the app asked for last, as the system would; null when it asked none. */
    public static Activity sonraki() throws Exception {
        Intent istek = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (istek == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> sinif = (Class<? extends Activity>) Class.forName(istek.getComponent().getClassName());
        // The activity that asked stays resumed; the system would pause it.
        return Robolectric.buildActivity(sinif, istek).setup().get();
    }

    /** Waits for the app to start an activity and starts it. */
    public static Activity bekleSonraki() throws Exception {
        Activity[] a = new Activity[1];
        bekle(() -> (a[0] = sonraki()) != null);
        return a[0];
    }

    /** The texts on the screen that a person can see. */
    public static List<String> metinler(Activity a) {
        List<String> l = new ArrayList<>();
        topla(a.getWindow().getDecorView(), l);
        return l;
    }

    private static void topla(View v, List<String> l) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            l.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                topla(((ViewGroup) v).getChildAt(i), l);
            }
        }
    }
}
