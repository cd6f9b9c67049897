/*
 * Adds nothing to WebView; the two constructors let it be built in code or inflated from a layout,
 * which passes its attribute set on.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The browser screen's WebView; its settings and clients are set up by NektarBrowserFragment.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
