/*
 * Adds no behaviour of its own; the constructor passes the context straight to the superclass.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;

/**
 * The name the Kotlin lists use for the project's LinearLayoutManager.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }
}
