/*
 * Loads vector drawables through VectorDrawableCompat with no theme, either from a resource id or
 * from a drawable name that is looked up at runtime in the app's own package.
 */
package com.zenbeno.nektarapps.CustomUtils.Utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class DrawableUtils {

    public static VectorDrawableCompat getVectorDrawableByResId(Context context, int resId){
        return VectorDrawableCompat.create(context.getResources(), resId, null);
    }

    public static Drawable getVectorDrawableByResId(Context context, String drawableName){
        int resId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has that name, so an unknown name yields null
        // and create is never called.
        return resId == 0 ? null : VectorDrawableCompat.create(context.getResources(), resId, null);
    }
}
