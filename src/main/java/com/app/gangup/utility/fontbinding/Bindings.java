package com.app.gangup.utility.fontbinding;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts for the binding classes: the name is a file in assets/fonts without ".ttf". Each font is
 * loaded once and kept.
 */
public class Bindings {

    private static final Map<String, Typeface> fontCache = new HashMap<>();

    public static void setFont(TextView textView, String fontName) {
        textView.setTypeface(getTypeface(textView.getContext(), fontName));
    }

    public static Typeface getTypeface(Context context, String fontName) {
        synchronized (fontCache) {
            Typeface typeface = fontCache.get(fontName);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/" + fontName + ".ttf");
                fontCache.put(fontName, typeface);
            }
            return typeface;
        }
    }
}
