/*
 * Loads each asset font once and hands the same Typeface back on later calls, keyed by its asset
 * path, for the life of the process.
 */
package com.quavotec.dekundo;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/** Her yazı tipi dosyası için tek Typeface; ilk istendiğinde assets'ten yüklenir. */
public class FontCache {

    private static final Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();

    public static Typeface getTypeface(Context context, String name) {
        Typeface tf = fontCache.get(name);
        if (tf == null) {
            // Only a miss reaches the asset manager, and the result is stored so the next call
            // with this name skips loading.
            tf = Typeface.createFromAsset(context.getAssets(), name);
            fontCache.put(name, tf);
        }
        return tf;
    }
}
