/*
 * Keeps a process-wide cache of Typefaces keyed by asset path, so each font file is read from the
 * assets only once. The method is synchronized, so two threads asking for the same new font cannot
 * both load it.
 */
package com.zenbeno.nektarapps.CustomClasses;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each font asset once and hands out the cached Typeface afterwards.
 */
public class FontManager {

    /**
     * Asset path of the icon font used by the FontAwesome views and TextDrawable.
     */
    public static final String FONTAWESOME = "font/fontawesome-webfont2.ttf";

    /**
     * Static, so entries live as long as the process; keys are asset paths exactly as passed.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    public static synchronized Typeface getTypeface(Context context, String fontAssetPath) {
        Typeface typeface = typefaces.get(fontAssetPath);
        // A miss loads the font from the given context's assets and stores it under the same path.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
            typefaces.put(fontAssetPath, typeface);
        }
        return typeface;
    }
}
