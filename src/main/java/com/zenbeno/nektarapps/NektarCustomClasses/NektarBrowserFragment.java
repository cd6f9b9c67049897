/*
 * Hosts a web page inside the app's alert fragment, either embedded in an activity or as a
 * full-screen dialog with its own toolbar. Startup runs through the lifecycle: arguments are read
 * in onCreate, the toolbar and pull-to-refresh are wired once the view exists, and
 * onActivityCreated checks the network before configuring the WebView. Loading goes from
 * setupWebView to loadWebPage to generateCookies, which stores auth and dark-mode cookies and only
 * then calls loadUrl. Link clicks, downloads and errors come back through the WebView clients and
 * are routed to nektar: handlers, external apps, Custom Tabs, a nested browser dialog or an
 * in-page empty view.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Browser;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.zenbeno.nektarapps.ChromeCustomTabsController.CustomTabFallbackHelper;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomWebView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomDialogsController.CameraGalleryDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * Self-typed generic base so the chained setters at the bottom return the subclass type; the
 * isMainUrl and isNektarBrowser flags decide whether clicked links stay in this WebView or are
 * handed off elsewhere.
 */
public class NektarBrowserFragment<T extends NektarBrowserFragment<T>> extends NektarAlertFragment<T>
{
    final static public String TAG = NektarBrowserFragment.class.getCanonicalName();

    /**
     * The view fields are filled by ButterKnife in onCreateView and may stay null if the layout
     * lacks them, which is why every use is null-checked.
     */
    protected AppBarLayout appBarLayoutTop;
    protected Toolbar topToolbar;

    protected FrameLayout emptyViewLayout;

    protected CustomWebView webView;
    protected ProgressBar progressBar;
    protected SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Parsed from mUrl; it is the page that gets loaded, the page opened by openExternally, and
     * the reference used by the older error callbacks to tell main-page failures from others.
     */
    public Uri mUri;
    /**
     * Tracks whether the error layout currently replaces the WebView, so repeated errors don't
     * rebuild it and a refresh knows to restore the WebView.
     */
    public boolean isEmptyViewVisible = false;

    public boolean showAsDialog = false;
    public boolean showToolbarMenu = false;
    public boolean canGoBack = false;

    public boolean allowOpenExternally = false;
    public boolean allowPullRefresh = false;
    /**
     * True while a page that was explicitly asked for is loading; onPageFinished clears it, so
     * later clicks are routed out of the WebView unless isNektarBrowser is set.
     */
    public boolean isMainUrl = false;
    public boolean isNektarBrowser = false;
    public boolean isReport = false;
    /**
     * String resource holding the icon glyph shown in the empty view; newInstance replaces this
     * default with the globe glyph.
     */
    protected int emptyIconResId = R.string.fa_spock_hand;

    public String mTitle = "";
    public String mUrl = "";

    public Unbinder unbinder;

    /**
     * Kept in a field so onStop can remove exactly the listener that onStart added.
     */
    private ViewTreeObserver.OnScrollChangedListener mOnScrollChangedListener;

    /**
     * Same as newInstance(false): a non-report browser.
     */
    public static NektarBrowserFragment newInstance()
    {
        return newInstance(false);
    }

    /**
     * Gives the globe empty icon, turns pull-to-refresh off, and sets whether report-host cookies
     * are also written when the page loads.
     */
    public static NektarBrowserFragment newInstance(boolean report)
    {
        NektarBrowserFragment browserFragment = new NektarBrowserFragment().setEmptyIconResId(R.string.fa_globe).setAllowPullRefresh(false).setIsReport(report);
        return browserFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Applies the browser theme without a title bar, which matters when the fragment is shown
        // as a dialog.
        setStyle(STYLE_NO_TITLE, R.style.AppTheme_Browser);
        // Arguments are read here, before any view exists, so setupToolbar and the load path see
        // the final flags and URL.
        getBundleParameters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_nektar_browser, container, false);
        // The Unbinder is released in onDestroyView, so the view fields are cleared when the view
        // goes away.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar();
        setUpRefreshLayout();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only once the activity exists, because the network check and the dialogs
        // it may show need it.
        doChecksAndContinue();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        try
        {
            if (swipeRefreshLayout != null && webView != null)
            {
                // Pull-to-refresh is re-enabled only while the WebView is scrolled to the very
                // top; this is evaluated on every scroll change, so pulling down inside a scrolled
                // page scrolls it instead of refreshing.
                swipeRefreshLayout.getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener()
                {
                    @Override
                    public void onScrollChanged()
                    {
                        swipeRefreshLayout.setEnabled(webView.getScrollY() == 0);

                    }
                });
            }
        }
        catch (Exception ignored){}
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if(webView != null)
            webView.stopLoading();
    }

    @Override
    public void onStop()
    {
        // Removes the listener added in onStart so start/stop cycles don't stack listeners; any
        // exception from the observer is ignored.
        try
        {
            if(swipeRefreshLayout != null)
                swipeRefreshLayout.getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangedListener);
        }
        catch (Exception ignored){}

        super.onStop();
    }

    @Override
    public void onResume()
    {
        // Clears any progress left over from a load that onPause interrupted.
        if(progressBar != null)
            progressBar.setProgress(0);

        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(webView != null)
        {
            webView.stopLoading();
            // The WebView is stopped and destroyed with the fragment, so no load can run after
            // onDestroy.
            webView.destroy();
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if(unbinder != null)
            unbinder.unbind();
    }

    /**
     * Reads the launch flags and URL from the arguments, defaulting each to false or an empty
     * string. With no arguments mUrl stays "" and mUri stays null, and loadWebPage then has
     * nothing to load.
     */
    public void getBundleParameters()
    {
        Bundle bundle = this.getArguments();
        if(bundle != null)
        {
            mTitle = bundle.getString("title", "");
            showToolbarMenu = bundle.getBoolean("showToolbarMenu", false);
            showAsDialog = bundle.getBoolean("showAsDialog", false);
            canGoBack = bundle.getBoolean("canGoBack", false);
            allowOpenExternally = bundle.getBoolean("allowOpenExternally", false);
            isMainUrl = bundle.getBoolean("isMainUrl", false);
            isNektarBrowser = bundle.getBoolean("isNektarBrowser", false);
            mUrl = bundle.getString("url", "");
        }

        if(!mUrl.isEmpty())
            mUri = Uri.parse(mUrl);
    }

    /**
     * When offline the WebView is never configured; the no-internet empty view (code 0) is shown
     * and an alert is raised. A later refreshLayout sets it up from scratch.
     */
    public void doChecksAndContinue()
    {
        if (isNetworkReachable())
        {
            setupWebView();
        }
        else
        {
            checkIfEmptyViewNeeded(true, getErrorMessage(0));
            showConnectionAlertDialog(getString(R.string.error_text), getString(R.string.error_active_internet_msg));
        }
    }

    /**
     * In dialog mode the fragment's own toolbar shows a refresh action, an optional
     * open-in-browser action, the title and a back icon that closes the dialog. Otherwise the
     * toolbar is hidden and the fragment adds its items to the host activity's menu instead.
     */
    public void setupToolbar()
    {
        if(topToolbar == null)
            return;

        if(showAsDialog)
        {
            topToolbar.setVisibility(View.VISIBLE);
            topToolbar.inflateMenu(R.menu.menu_refresh);
            if(allowOpenExternally)
            {
                topToolbar.inflateMenu(R.menu.menu_open_browser_external);
            }

            topToolbar.setTitle(mTitle);
            topToolbar.setNavigationIcon(R.drawable.ic_back);

            topToolbar.setNavigationOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // dismissAllowingStateLoss lets the dialog close even after the host's
                        // state has been saved, where a plain dismiss would throw.
                        dismissAllowingStateLoss();
                    }
                });

            topToolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener()
                {
                    @Override
                    public boolean onMenuItemClick(MenuItem item)
                    {
                        return NektarBrowserFragment.this.onOptionsItemSelected(item);
                    }
                });
            // Done after inflation so the action views of the items just added get their icons and
            // click handlers.
            setupMenuItems(topToolbar.getMenu());
            return;
        }

        setHasOptionsMenu(true);
        topToolbar.setVisibility(View.GONE);
    }

    /**
     * Menu items that use a custom action view don't reach the toolbar's item-click listener, so
     * each view gets the item's condensed title as its font icon glyph, the item's id, the item as
     * its tag, and a click handler that forwards the tag to onOptionsItemSelected.
     */
    public void setupMenuItems(Menu menu)
    {
        if(menu != null)
        {
            int menuCount = menu.size();

            for(int i=0; i< menuCount; i++)
            {
                MenuItem item = menu.getItem(i);
                View itemView = item.getActionView();
                if(itemView != null)
                {
                    FontAwesomeTextView faIcon = itemView.findViewById(R.id.fa_icon);
                    faIcon.setText(item.getTitleCondensed());
                    itemView.setId(item.getItemId());
                    itemView.setTag(item);
                    itemView.setOnClickListener(
                        new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if(v.getTag() != null && v.getTag() instanceof MenuItem)
                                {
                                    NektarBrowserFragment.this.onOptionsItemSelected((MenuItem) v.getTag());
                                }
                            }
                        });
                }
            }
        }
    }

    /**
     * Handles the two items that setupToolbar may add; anything else goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.open_external:
            {
                openExternally();
                return true;
            }

            case R.id.refresh:
            {
                refreshLayout();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Setting isMainUrl first keeps navigation during the refreshed load inside the WebView until
     * the page finishes. If a page is already loaded it is reloaded after the empty view is hidden
     * and the cache is cleared; otherwise the whole setup and cookie path runs again. When offline
     * only the connection alert appears.
     */
    public void refreshLayout()
    {
        if(isNetworkReachable())
        {
            isMainUrl = true;
            String existingUrl = webView != null ? webView.getUrl() : null;

            // Without a loaded URL there is nothing to reload, so the WebView is set up and loaded
            // as on a first open (the page may have been opened offline) instead of reload().
            if (webView == null || existingUrl == null || existingUrl.isEmpty())
            {
                if(isEmptyViewVisible)
                    checkIfEmptyViewNeeded(false);

                setupWebView();
            }
            else
            {
                if(isEmptyViewVisible)
                    checkIfEmptyViewNeeded(false);

                webView.stopLoading();
                // clearCache(true) also removes disk files, so the reload fetches everything
                // again.
                webView.clearCache(true);

                webView.reload();
            }
        }
        else
            showConnectionAlertDialog(getString(R.string.error_text), getString(R.string.error_active_internet_msg));
    }

    public void setUpRefreshLayout()
    {
        if(swipeRefreshLayout != null)
        {
            swipeRefreshLayout.setEnabled(allowPullRefresh);
            // The same refreshLayout runs for a swipe as for the toolbar's refresh action.
            swipeRefreshLayout.setOnRefreshListener(this::refreshLayout);
        }
    }

    /**
     * Offers the current page to any app that handles ACTION_VIEW through a chooser; it does
     * nothing when mUri is null.
     */
    public void openExternally()
    {
        if(mUri != null)
        {
            Intent i = new Intent(Intent.ACTION_VIEW, mUri);
            startActivity(Intent.createChooser(i, "Open in browser"));
        }
    }

    /**
     * Sends a URI to an outside app through a chooser and returns true, or false if anything
     * throws (for instance a null uri). When no MIME type is given and openInAppFirst is true, the
     * type is guessed from the URL so apps that register for that file type are offered.
     */
    public static boolean openUriInExternalApp(Context context, FragmentManager fragmentManager, Uri uri, String displayMimeType, boolean openInAppFirst)
    {
        try
        {
            Log.v(TAG, "Opening url externally. The url is: " + uri.toString());
            Intent intent = new Intent(Intent.ACTION_VIEW);

            if(displayMimeType == null && openInAppFirst)
                displayMimeType = NektarURLHandler.getFileMimeType(uri.toString());

            if(displayMimeType != null)
                intent.setDataAndType(uri, displayMimeType);
            else
                intent.setData(uri);

            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context, such as the
            // application context passed by the download listener.
            Intent choose = Intent.createChooser(intent, null).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(choose);

            return true;
        }
        catch (Exception e)
        {
            Log.v(TAG, "Failed to load uri externally. The uri is as follows: " + (uri==null?"":uri.toString()) + " The exception is: " + e, e);
        }

        return false;
    }

    /**
     * Called from doChecksAndContinue and refreshLayout. The order matters: back handling,
     * settings and clients must all be in place before loadWebPage, because the load can start as
     * soon as cookies are written.
     */
    public void setupWebView()
    {
        if(webView == null)
            return;

        // Tells the page's navigator.onLine whether the network is reachable.
        webView.setNetworkAvailable(isNetworkReachable());
        webView.clearCache(true);

        if(canGoBack)
            setupWebViewBack();

        setupWebViewSettings();
        setupWebViewClientProperties();
        loadWebPage();
    }

    /**
     * Installed only when canGoBack is set; the back key walks the WebView's history first and is
     * passed on (false) only when there is no history left, so the dialog or activity then handles
     * it.
     */
    public void setupWebViewBack()
    {
        if(webView == null)
            return;

        webView.setOnKeyListener((v, keyCode, event) ->
        {
            // Only the key-down half of the press is handled, so a single back press goes back one
            // page rather than two.
            if (event.getAction() == KeyEvent.ACTION_DOWN)
            {
                WebView browser = (WebView) v;
                if (keyCode == KeyEvent.KEYCODE_BACK && browser.canGoBack())
                {
                    browser.goBack();
                    return true;
                }
            }
            return false;
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebViewSettings()
    {
        if(webView == null)
            return;

        // JavaScript and DOM storage are on for web apps, built-in zoom allows pinch zoom while
        // the on-screen controls stay hidden, and LOAD_NO_CACHE always fetches from the network.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDisplayZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
    }

    /**
     * Installs the chrome client (progress, titles, file uploads), the view client (page
     * lifecycle, link routing, errors) and a download listener. All of them read the fragment's
     * flags at the time each callback runs.
     */
    public void setupWebViewClientProperties()
    {
        if(webView == null)
            return;

        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                try
                {
                    if(progressBar != null && isAdded())
                    {
                        // A finished load shows as an empty bar; for example progress 40 is drawn
                        // as 40, but 100 is drawn as 0.
                        if (newProgress == 100)
                            newProgress = 0;

                        progressBar.setProgress(newProgress);
                    }
                }
                catch (Exception ignored)
                {
                    ignored.printStackTrace();
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                // Pages without a title fall back to the title passed in the arguments.
                if (title == null || title.isEmpty())
                    title = mTitle;

                try
                {
                    // A dialog shows the title in its own toolbar; embedded, it becomes the host
                    // activity's title, but only while the fragment is attached.
                    if(showAsDialog && topToolbar != null)
                        topToolbar.setTitle(title);
                    else
                    {
                        if(isAdded() && getActivity() != null)
                            getActivity().setTitle(title);
                    }
                }
                catch (Exception e)
                {

                }
            }

            @Override
            public boolean onShowFileChooser(final WebView webView, final ValueCallback<Uri[]> filePathCallback, final FileChooserParams fileChooserParams)
            {
                // The dialog is posted rather than shown inside the callback. Returning true tells
                // the WebView that the callback will be answered: with the picked Uri on done, or
                // with null on cancel, which the WebView takes as a cancelled selection.
                Handler handler = new Handler();
                handler.post(() ->
                {

                    CameraGalleryDialog cameraGalleryDialog = new CameraGalleryDialog();
                    cameraGalleryDialog.setForceUseCamera(false);
                    cameraGalleryDialog.setOnDoneActionListener((clickId, result, type) -> filePathCallback.onReceiveValue(new Uri[]{result}));
                    cameraGalleryDialog.setOnCancelActionListener(() -> filePathCallback.onReceiveValue(null));
                    cameraGalleryDialog.show(NektarBrowserFragment.this.getChildFragmentManager(), "cameraGalleryDialog");
                });

                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon)
            {
                super.onPageStarted(webView, url, favicon);
                // While a page loads, the dialog toolbar shows the argument title; onPageFinished
                // then swaps in the page's own title.
                if(showAsDialog && topToolbar != null)
                    topToolbar.setTitle(mTitle);
            }

            @Override
            public void onPageFinished(WebView webView, String url)
            {
                super.onPageFinished(webView, url);
                String title = webView.getTitle();

                if(showAsDialog && topToolbar != null)
                    topToolbar.setTitle((title == null || title.isEmpty() ?getString(R.string.app_name) : title));

                if(progressBar != null)
                    progressBar.setProgress(0);

                if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);

                // Once the first page has finished, later clicks are no longer treated as main-URL
                // loads.
                isMainUrl = false;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
            {
                Uri url = request.getUrl();
                CookieManager.getInstance().getCookie(url.toString());

                // Returning the default response lets the WebView fetch every resource itself.
                return super.shouldInterceptRequest(view, request);
            }

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, final String url)
            {
                // Older API path for link clicks. nektar: links and, once isMainUrl is cleared in
                // a non-NektarBrowser instance, all other links go to overridePageClick, which
                // returns true when it handles them so the WebView stays on the current page. A
                // null URL is blocked.
                Log.v(TAG, "Webpage element clicked. The url returned is as follows: " + url);
                if (url != null)
                {
                    Uri uri = Uri.parse(url);

                    overridePageLoad(mUri);
                    // The default override result lets the WebView load the link itself.
                    if (!NektarBrowserFragment.isNektarUrl(url) && (isMainUrl || isNektarBrowser))
                    {
                        Log.v(TAG, "Loading main url. The url returned is as follows: " + url);
                        return super.shouldOverrideUrlLoading(webView, url);
                    }

                    return overridePageClick(uri);
                }
                else
                    return true;
            }

            // Newer API path with the same routing: a plain https link clicked during the initial
            // load of an embedded browser stays in the WebView, while the same link clicked later
            // in that page is handed to overridePageClick.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView views, final WebResourceRequest request)
            {
                String url = request.getUrl().toString();
                Log.v(TAG, "Webpage element clicked. The url returned is as follows: " + url);
                if (url != null)
                {
                    Uri uri = Uri.parse(url);

                    overridePageLoad(uri);
                    if (!NektarBrowserFragment.isNektarUrl(url) && (isMainUrl || isNektarBrowser))
                    {
                        Log.v(TAG, "Loading main url. The url returned is as follows: " + url);
                        return super.shouldOverrideUrlLoading(views, request);
                    }
                    return overridePageClick(uri);
                }
                else
                    return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                Log.d(TAG, "An error was encountered while loading url. The error is as follows: " + error.getErrorCode());
                // As in the other error callbacks, a failed sub-resource such as an image or a
                // script is only logged.
                if(!request.isForMainFrame())
                    return;

                // Failures on a favicon path are ignored by isHttpError; any other main-frame
                // error shows the empty view with a message mapped from the WebViewClient error
                // code, unless an error is already showing.
                if(isHttpError(request.getUrl(), error.getErrorCode()))
                {
                    if(!isEmptyViewVisible)
                        checkIfEmptyViewNeeded(true, getErrorMessage(error.getErrorCode()));
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                Log.d(TAG, "An error was encountered while loading the url: " + failingUrl + " The error is as follows: " + errorCode + " " +  description);

                // Only a failure of exactly the configured page URL replaces the page; redirects
                // or other frames that fail are just logged.
                if(!failingUrl.equals(mUri.toString()))
                    return;

                Uri uri = Uri.parse(failingUrl);
                if(isHttpError(uri, errorCode))
                {
                    if(!isEmptyViewVisible)
                        checkIfEmptyViewNeeded(true, getErrorMessage(errorCode));
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
            {
                Log.d(TAG, "An http error was encountered while loading the url: " + request.getUrl() + ". The error is as follows: " + errorResponse.getReasonPhrase()+ " " + errorResponse.getStatusCode());
                // Only an HTTP error on the configured page itself switches to the empty view,
                // which then shows the server's reason phrase.
                if(!request.getUrl().toString().equals(mUri.toString()))
                    return;

                if(isHttpError(request.getUrl(), errorResponse.getStatusCode()))
                {
                    if(!isEmptyViewVisible)
                        checkIfEmptyViewNeeded(true, errorResponse.getReasonPhrase());
                }
            }
        });

        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
        {
            Log.i(TAG, "Downloading file with mime type and url " + mimeType + " " + url);
            // Downloads never happen in the WebView; the file URL is offered to outside apps with
            // a MIME type guessed from the URL.
            openUriInExternalApp(getContext(), null, Uri.parse(url), null, true);
        });
    }

    /**
     * Resolves mUri from mUrl if needed and hands it to generateCookies, which performs the actual
     * loadUrl. A failure is only logged, leaving the WebView blank.
     */
    public void loadWebPage()
    {
        try
        {
            if (mUri == null)
                getWebPageUri(mUrl);

            generateCookies(mUri);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Unable to construct webpage url");
        }
    }

    /**
     * Hook called with each link target before routing; it does nothing here, so subclasses can
     * react without changing the routing.
     */
    public void overridePageLoad(Uri uri)
    {

    }

    /**
     * Default handling for links that leave the WebView: returning true keeps the WebView from
     * loading the link itself.
     */
    public boolean overridePageClick(Uri urly)
    {
        return openCustomTabsOrFallback(getContext(), getChildFragmentManager(), urly, TAG);
    }

    /**
     * A null or empty string leaves mUri unchanged.
     */
    public void getWebPageUri(String urlString)
    {
        if(urlString != null && !urlString.isEmpty())
            mUri = Uri.parse(urlString);
    }

    /**
     * Builds the application-token cookie for the web host and the report host, plus a dark-mode
     * cookie, then writes them into the WebView's CookieManager and loads the uri. Report-host
     * cookies are written only when isReport is set, and with a null uri nothing is written to the
     * WebView and nothing loads.
     */
    public void generateCookies(Uri uri)
    {
        HttpCookie applicationTokenCookie = new HttpCookie("nektar_applicationToken", sharedPrefs.getString("Auth_ApplicationToken", ""));
        applicationTokenCookie.setDomain("." + UserConstants.getWebHostname());
        applicationTokenCookie.setPath("/");
        applicationTokenCookie.setVersion(0);
        applicationTokenCookie.setSecure(true);
        // Max age is in seconds: 2629743 seconds is about 30.4 days.
        applicationTokenCookie.setMaxAge(2629743L);

        Log.v(TAG, "Application Token cookie set for the following domain: " + applicationTokenCookie.getDomain());

        HttpCookie reportsApplicationTokenCookie = new HttpCookie("nektar_applicationToken", sharedPrefs.getString("Auth_ApplicationToken", ""));
        reportsApplicationTokenCookie.setDomain("." + UserConstants.getReportHostname());
        reportsApplicationTokenCookie.setPath("/");
        reportsApplicationTokenCookie.setVersion(0);
        reportsApplicationTokenCookie.setSecure(true);
        reportsApplicationTokenCookie.setMaxAge(2629743L);

        Log.v(TAG, "Reports Application Token cookie set for the following domain: " + reportsApplicationTokenCookie.getDomain());

        HttpCookie darkModeCookie = new HttpCookie("nektar_darkModeEnabled", String.valueOf(NektarApplication.shouldShowDarkMode()));
        darkModeCookie.setDomain("." + UserConstants.getWebHostname());
        darkModeCookie.setPath("/");
        darkModeCookie.setVersion(0);
        // The dark-mode cookie is not marked secure, unlike the token cookies.
        darkModeCookie.setSecure(false);
        darkModeCookie.setMaxAge(2629743L);

        Log.v(TAG, "DarkMode cookie set to the following value: " + darkModeCookie.toString());

        java.net.CookieManager cookieManager = new java.net.CookieManager();
        CookieStore cookieStore = cookieManager.getCookieStore();
        // The store is emptied before filling, so the token and dark-mode cookies from a previous
        // call are replaced.
        cookieStore.removeAll();
        try
        {
            URI webHostname = new URI(UserConstants.getWebHostname());

            cookieStore.add(webHostname, applicationTokenCookie);
            cookieStore.add(webHostname, darkModeCookie);

            if(isReport)
            {
                URI reportHostname = new URI(UserConstants.getReportHostname());

                cookieStore.add(reportHostname, reportsApplicationTokenCookie);
                cookieStore.add(reportHostname, darkModeCookie);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Error encountered while generating cookies. The error is as follows: " + e, e);
        }
        if(uri == null)
        {
            Log.v(TAG, "Uri was null after cookie generation");
            return;
        }

        CookieManager cookieManager2 = CookieManager.getInstance();
        // Cookies must be accepted at all for the setCookie calls below to take effect.
        cookieManager2.setAcceptCookie(true);

        // From Lollipop on, setCookie can report completion through a callback, so the load waits
        // for the last write. Older versions have no such callback and need CookieSyncManager to
        // push the cookies before loading.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            cookieManager2.flush();
            cookieManager2.setCookie("." + UserConstants.getWebHostname(), applicationTokenCookie.toString());

            if(isReport)
            {
                cookieManager2.setCookie("." + UserConstants.getReportHostname(), reportsApplicationTokenCookie.toString());
                cookieManager2.setCookie("." + UserConstants.getReportHostname(), darkModeCookie.toString());
            }

            // The page is loaded only once the last cookie has been stored
            cookieManager2.setCookie("." + UserConstants.getWebHostname(), darkModeCookie.toString(), aBoolean -> { if(webView != null) webView.loadUrl(uri.toString());});
        }
        else
        {
            cookieManager2.setCookie("." + UserConstants.getWebHostname(), applicationTokenCookie.toString());
            if(isReport)
            {
                cookieManager2.setCookie("." + UserConstants.getReportHostname(), reportsApplicationTokenCookie.toString());
                cookieManager2.setCookie("." + UserConstants.getReportHostname(), darkModeCookie.toString());
            }
            cookieManager2.setCookie("." + UserConstants.getWebHostname(), darkModeCookie.toString());

            CookieSyncManager.createInstance(getContext());
            CookieSyncManager.getInstance().sync();

            // The WebView may already be gone by this point, so the load is skipped in that case.
            if(webView != null)
                webView.loadUrl(uri.toString());
        }
    }

    /**
     * Clears WebView cookies, a java.net cookie store and all web storage such as localStorage.
     * Any exception is swallowed, so a partial clear goes unreported.
     */
    public static void removeAllCookies()
    {
        try
        {
            CookieManager cookieManagerSync;
            if(android.os.Build.VERSION.SDK_INT >= 21)
            {
                cookieManagerSync = CookieManager.getInstance();
                // A null callback means the removal isn't awaited; flush then asks for the current
                // state to be written out.
                cookieManagerSync.removeAllCookies(null);
                cookieManagerSync.flush();
            }
            else
            {
                cookieManagerSync = CookieManager.getInstance();
                cookieManagerSync.removeAllCookie();
            }

            java.net.CookieManager cookieManager = new java.net.CookieManager();
            CookieStore cookieStore = cookieManager.getCookieStore();
            cookieStore.removeAll();

            WebStorage.getInstance().deleteAllData();
        }
        catch (Exception ignored)
        {

        }
    }

    /**
     * The error code is only logged; the result depends on the path alone. For example
     * "/favicon.ico" gives false, so a missing favicon never blanks the page, while "/index.html"
     * or a URI without a path gives true.
     */
    public boolean isHttpError(Uri uri, int errorHttpCode)
    {
        String path = uri.getPath();
        Log.v(TAG, "Http error encountered. The code is " + errorHttpCode);

        return path == null || !path.contains("favicon.ico");
    }

    public void checkIfEmptyViewNeeded(boolean needEmptyView)
    {
        // An unmapped code yields the generic error message
        checkIfEmptyViewNeeded(needEmptyView, getErrorMessage(-666));
    }

    /**
     * Swaps between the WebView and an inflated error layout (icon, "error" title, given message).
     * Old contents are removed before each inflate, so repeated errors don't stack views. The
     * visible flag becomes true only if the error layout exists, and any running refresh spinner
     * is stopped either way.
     */
    public void checkIfEmptyViewNeeded(boolean needEmptyView, String errorMessage)
    {
        // Without a view the layouts can't be changed, for example after the fragment is detached.
        if(getView() == null)
            return;

        if(needEmptyView)
        {
            if(webView != null)
                webView.setVisibility(View.GONE);

            if(emptyViewLayout != null)
            {
                emptyViewLayout.setVisibility(View.VISIBLE);
                emptyViewLayout.removeAllViews();

                View viewToInflate = requireActivity().getLayoutInflater().inflate(R.layout.fragment_empty_view, emptyViewLayout, false);

                FontAwesomeTextView faIcon = viewToInflate.findViewById(R.id.emptyIcon);
                TextView titleLabel = viewToInflate.findViewById(R.id.titleLabel);
                TextView descriptionLabel = viewToInflate.findViewById(R.id.descriptionLabel);

                faIcon.setText(getString(emptyIconResId));
                titleLabel.setText(getString(R.string.error_text));
                descriptionLabel.setText(errorMessage);

                emptyViewLayout.addView(viewToInflate);

                isEmptyViewVisible = true;
            }
        }
        else
        {
            if(webView != null)
                webView.setVisibility(View.VISIBLE);

            if(emptyViewLayout != null)
                emptyViewLayout.setVisibility(View.GONE);

            isEmptyViewVisible = false;
        }

        if(swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Maps WebViewClient error constants to user text; for example ERROR_HOST_LOOKUP gives "Server
     * or proxy hostname lookup failed". Any code not listed, such as the -666 used by the
     * one-argument overload, gives the generic error string.
     */
    public String getErrorMessage(int errorCode)
    {
        String errorMessage;

        // 0 stands for a missing internet connection
        if(errorCode == 0)
            errorMessage = getString(R.string.error_active_internet_msg);
        else if(errorCode == WebViewClient.ERROR_AUTHENTICATION)
            errorMessage = "User authentication failed on server";
        else if(errorCode == WebViewClient.ERROR_TIMEOUT)
            errorMessage = "The server is taking too much time to communicate. Try again later.";
        else if(errorCode == WebViewClient.ERROR_TOO_MANY_REQUESTS)
            errorMessage = "Too many requests during this load";
        else if(errorCode == WebViewClient.ERROR_UNKNOWN)
            errorMessage = "Generic error";
        else if(errorCode == WebViewClient.ERROR_BAD_URL)
            errorMessage = "Check entered URL..";
        else if(errorCode == WebViewClient.ERROR_CONNECT)
            errorMessage = "Failed to connect to the server";
        else if(errorCode == WebViewClient.ERROR_FAILED_SSL_HANDSHAKE)
            errorMessage = "Failed to perform SSL handshake";
        else if(errorCode == WebViewClient.ERROR_HOST_LOOKUP)
            errorMessage = "Server or proxy hostname lookup failed";
        else if(errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION)
            errorMessage = "User authentication failed on proxy";
        else if(errorCode == WebViewClient.ERROR_REDIRECT_LOOP)
            errorMessage = "Too many redirects";
        else if(errorCode == WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME)
            errorMessage = "Unsupported authentication scheme (not basic or digest)";
        else if(errorCode == WebViewClient.ERROR_UNSUPPORTED_SCHEME)
            errorMessage = "Unsupported URI scheme";
        else if(errorCode == WebViewClient.ERROR_FILE)
            errorMessage = "Generic file error";
        else if(errorCode == WebViewClient.ERROR_FILE_NOT_FOUND)
            errorMessage = "File not found";
        else if(errorCode == WebViewClient.ERROR_IO)
            errorMessage = "The server failed to communicate. Try again later.";
        else
        {
            errorMessage = getString(R.string.error_encountered_text);
            getString(R.string.error_text);
        }

        return errorMessage;
    }

    /**
     * Starts the view intent only if at least one activity resolves it, so a link with no handler
     * returns false instead of failing at startActivity.
     */
    public static boolean checkForPackagesToOpenUri(final Context context, Uri urlString)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, urlString);
        List list = context.getPackageManager().queryIntentActivities(intent, 0);

        if(list.size() > 0)
        {
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * Shows a one-button alert; tapping it shows the no-internet empty view if that message was
     * used and no empty view is up yet. The refresh spinner stops right away, since no load will
     * follow.
     */
    public void showConnectionAlertDialog(String title, final String message)
    {
        showAlertDialog(title, message, getString(R.string.positive_button_text), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                if (message.equals(getString(R.string.error_active_internet_msg)) && !isEmptyViewVisible)
                    checkIfEmptyViewNeeded(true, getErrorMessage(0));
            }
        }, null, null);

        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Routing order for a clicked link: nektar: links go to the URL handler. With the
     * open-in-browser preference set, or any URL with a file extension, the link goes to an
     * outside app via a chooser. A non-http scheme such as mailto: goes to an app that resolves
     * it, if there is one. Everything else opens in a nested browser dialog, or in Custom Tabs
     * when that can't be shown. Returns false only when an exception is thrown.
     */
    public static boolean openCustomTabsOrFallback(final Context context, FragmentManager fragmentManager, Uri uri, String tag)
    {
        try
        {
            Log.i(tag, "Attempting to open link " + uri.toString());
            if(checkAndHandleNektarUri(context, fragmentManager, uri, tag))
                return true;

            boolean shouldOpenInAppBrowser = context.getSharedPreferences("NEKTAR", Context.MODE_PRIVATE).getBoolean("General_OpenLinksInBrowser", false);

            String filename = NektarURLHandler.getFileExtension(uri.toString());
            if ((shouldOpenInAppBrowser) || !filename.isEmpty())
            {
                openUriInExternalApp(context, fragmentManager, uri, null, false);
                return true;
            }
            else
            {
                String scheme  = uri.getScheme();

                // startsWith("http") also covers https, so web links skip the package lookup.
                if(scheme != null && !scheme.startsWith("http"))
                {
                    if (checkForPackagesToOpenUri(context, uri))
                        return true;
                }

                if (!openInNektarBrowser(fragmentManager, uri))
                    openInCustomTabs(context, uri);
                return true;
            }
        }
        catch (Exception e)
        {
            Log.e(tag, "Unable to open clicked link. The exception was: " + e, e);
        }

        return false;
    }

    public static boolean openInNektarBrowser(FragmentManager fragmentManager, Uri uri)
    {
        String urlString = uri.toString();
        return openInNektarBrowser(fragmentManager, urlString);
    }

    /**
     * Opens a nested dialog browser with back navigation, an open-externally action, and isMainUrl
     * and isNektarBrowser set, so all non-nektar navigation stays inside it. Returns false when
     * there is no fragment manager or showing fails, for example once the host's state has been
     * saved.
     */
    public static boolean openInNektarBrowser(FragmentManager fragmentManager, String mUrl)
    {
        if (fragmentManager == null)
            return false;

        try
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("showAsDialog", true);
            bundle.putBoolean("canGoBack", true);
            bundle.putBoolean("allowOpenExternally", true);
            bundle.putString("url", mUrl);
            bundle.putBoolean("isMainUrl", true);
            bundle.putBoolean("isNektarBrowser", true);

            NektarBrowserFragment dialogFragment = NektarBrowserFragment.newInstance();
            dialogFragment.setArguments(bundle);
            dialogFragment.show(fragmentManager, "BrowserFragment");

            return true;
        }
        catch (Exception e)
        {

        }

        return false;
    }

    /**
     * Launches the URL in a Custom Tab with a title and a hiding URL bar. For the app's own web or
     * report hosts it attaches the stored application token as a bearer-token header. The fallback
     * handed to CustomTabFallbackHelper opens the URI in any app that resolves ACTION_VIEW.
     */
    public static void openInCustomTabs(Context context, Uri uri)
    {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
            .setShowTitle(true)
            .setUrlBarHidingEnabled(true)
            .setStartAnimations(context, R.anim.slid_in_right, R.anim.slid_out_left)
            .build();

        if(isApplicationHost(uri))
        {
            Bundle customHeaders = new Bundle();
            customHeaders.putString("bearer-token", NektarApplication.getStringFromSharedPrefs("Auth_ApplicationToken", ""));
            customTabsIntent.intent.putExtra(Browser.EXTRA_HEADERS, customHeaders);
        }

        // NEW_TASK is needed because the context may not be an activity.
        customTabsIntent.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        customTabsIntent.launchUrl(context, uri);

        CustomTabFallbackHelper.openCustomTab(context, customTabsIntent, uri, (context_, uri_) -> NektarBrowserFragment.checkForPackagesToOpenUri(context, uri));
    }

    /**
     * True only when the URI's host is one of the configured hostnames or a subdomain of one; the
     * comparison ignores case.
     */
    private static boolean isApplicationHost(Uri uri)
    {
        String host = uri == null ? null : uri.getHost();
        if(host == null || host.isEmpty())
            return false;

        host = host.toLowerCase(java.util.Locale.ROOT);
        return matchesHost(host, UserConstants.getWebHostname()) || matchesHost(host, UserConstants.getReportHostname());
    }

    /**
     * A suffix match needs the leading dot: with expected "example.com", "app.example.com" matches
     * but "badexample.com" does not. An empty expected host never matches.
     */
    private static boolean matchesHost(String host, String expected)
    {
        if(expected == null || expected.isEmpty())
            return false;

        expected = expected.toLowerCase(java.util.Locale.ROOT);
        return host.equals(expected) || host.endsWith("." + expected);
    }

    public static boolean checkAndHandleNektarUri(Context context, FragmentManager fragmentManager, Uri uri, String tag)
    {
        if(NektarBrowserFragment.isNektarUrl(uri.toString()))
        {
            Log.v(tag, "Nektar element detected. Passing control to URL Handler");
            NektarURLHandler.handleURL(context, fragmentManager, uri.toString());

            return true;
        }

        return false;
    }

    /**
     * Plain case-sensitive prefix check on the nektar: scheme.
     */
    public static boolean isNektarUrl(String url)
    {
        return url.startsWith("nektar:");
    }

    /**
     * Substring match, so query strings or fragments after the page name still count.
     */
    public boolean isDashboardUrl(String url)
    {
        if(url == null || url.isEmpty())
            return false;

        return url.contains("MobileDashboard.aspx");
    }

    /**
     * The setters return T so calls chain in subclasses, as newInstance does.
     */
    public T setEmptyIconResId(int iconResId)
    {
        this.emptyIconResId = iconResId;
        return (T)this;
    }

    public T setAllowPullRefresh(boolean allowPullRefresh)
    {
        this.allowPullRefresh = allowPullRefresh;
        return (T)this;
    }

    public T setIsReport(boolean isReport)
    {
        this.isReport = isReport;
        return (T)this;
    }
}
