/*
 * Shows HTML inside a list row in a WebView. The constructor sizes the WebView to full width and
 * its content's height, clears the cache and turns on pinch zoom without on-screen buttons. On
 * Android 10 and later it matches forced dark mode to the app setting. It also installs a client
 * that sends link taps to the browser helper instead of loading them inside the WebView. That
 * client reads fragmentManager when a link is tapped, so the value from the latest
 * setFragmentManager call is the one used. setWebViewBody loads the HTML after passing it through
 * HtmlUtils.checkForNektarElements.
 */
package com.zenbeno.nektarapps.ViewHolderClasses;

import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.R;

public class WebViewViewHolder<T extends WebViewViewHolder> extends RecyclerView.ViewHolder {

    private static final String TAG = WebViewViewHolder.class.getName();
    public WebView webView;
    private FragmentManager fragmentManager;

    public WebViewViewHolder(View itemView) {
        super(itemView);

        webView = itemView.findViewById(R.id.webview);

        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // The true argument clears disk-cached files as well as the in-memory cache.
        webView.clearCache(true);
        // Scrollbars are drawn over the edge of the content instead of narrowing it, and with
        // fading turned off they stay visible.
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setScrollbarFadingEnabled(false);

        WebSettings webViewSettings = webView.getSettings();
        webViewSettings.setBuiltInZoomControls(true);
        webViewSettings.setDisplayZoomControls(false);

        // setForceDark exists only from API 29 (Android 10), so older devices get no forced dark
        // mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            webViewSettings.setForceDark(
                    NektarApplication.shouldShowDarkMode() ?
                            WebSettings.FORCE_DARK_ON :
                            WebSettings.FORCE_DARK_OFF
            );
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView from loading the URL itself. If reading the
                // request's URL throws, the default client behaviour decides instead.
                try {
                    return overridePageClick(request.getUrl().toString());
                } catch (Exception ignored) {
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            // Older Android versions call only this String variant, because the request overload
            // exists only from API 24.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    return overridePageClick(url);
                } catch (Exception ignored) {
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            // Returns true when the helper opened the URL. If it threw, this returns false and the
            // WebView loads the link in place.
            private boolean overridePageClick(String url) {
                try {
                    NektarBrowserFragment.openCustomTabsOrFallback(itemView.getContext(),
                            fragmentManager,
                            Uri.parse(url),
                            TAG);
                    return true;
                } catch (Exception ignored) {
                }

                return false;
            }
        });
    }

    public T setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return (T) this;
    }

    public T setItemViewPadding(int l, int t, int r, int b) {
        if (itemView != null) {
            itemView.setPadding(l, t, r, b);
        }

        return (T) this;
    }

    public T setItemViewBackground(@DrawableRes int background) {
        if (itemView != null) {
            itemView.setBackgroundResource(background);
        }

        return (T) this;
    }

    public T setWebViewBackgroundColor(@ColorInt int color) {
        if (webView != null) {
            webView.setBackgroundColor(color);
        }

        return (T) this;
    }

    /**
     * A null or empty body leaves the current page as it is. The empty base URL and null history
     * URL go straight to loadDataWithBaseURL, and the charset travels in the MIME type because the
     * encoding argument is null.
     */
    public T setWebViewBody(String body) {
        if (webView != null && body != null && !body.isEmpty())
            webView.loadDataWithBaseURL("", HtmlUtils.checkForNektarElements(body), "text/html; charset=UTF-8", null, null);

        return (T) this;
    }

}
