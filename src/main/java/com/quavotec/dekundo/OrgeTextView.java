/*
 * A TextView that picks a Roboto typeface from its android:textStyle attribute when constructed,
 * loading the font file through FontCache. Both constructors pass their AttributeSet to
 * applyCustomFont, which reads it directly, so attrs must not be null.
 */
package com.quavotec.dekundo;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class OrgeTextView extends TextView {

    /**
     * Namespace under which textStyle is read from the construction attributes.
     */
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
    public static final int THIN = 1007;
 

    public OrgeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
        
       
    }

    public OrgeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // Reads the raw integer, so the custom codes 1001 to 1008 pass through alongside NORMAL,
        // BOLD, ITALIC and BOLD_ITALIC. An absent attribute counts as NORMAL.
        int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        Typeface customFont = selectTypeface(context, textStyle);
        setTypeface(customFont);
    }

    private Typeface selectTypeface(Context context, int textStyle) {
    	
        // Codes are matched exactly. Any value not listed, for example 1009, falls to the default
        // branch and gets Roboto-Regular.
        switch (textStyle) {
        
        case 1001: // black
            return FontCache.getTypeface(context, "Roboto-Black.ttf");

        case 1002: // black italic
            return FontCache.getTypeface(context, "Roboto-BlackItalic.ttf");

        case 1003: // light
            return FontCache.getTypeface(context, "Roboto-Light.ttf");

        case 1004: // light italic
            return FontCache.getTypeface(context, "Roboto-LightItalic.ttf");

        case 1005: // medium
            return FontCache.getTypeface(context, "Roboto-Medium.ttf");

        case 1006: // medium italic
            return FontCache.getTypeface(context, "Roboto-MediumItalic.ttf");

        case THIN: // thin
            return FontCache.getTypeface(context, "Roboto-Thin.ttf");

        case 1008: // thin italic
            return FontCache.getTypeface(context, "Roboto-ThinItalic.ttf");
            
        case Typeface.BOLD_ITALIC:
            return FontCache.getTypeface(context, "Roboto-BoldItalic.ttf");

        case Typeface.ITALIC:
            return FontCache.getTypeface(context, "Roboto-Italic.ttf");
            
        case Typeface.BOLD: // bold
            return FontCache.getTypeface(context, "Roboto-Bold.ttf");
        
        case Typeface.NORMAL: // regular
        default:
            return FontCache.getTypeface(context, "Roboto-Regular.ttf");
        }
    }
}
