/*
 * Shows a report page in the WebView inherited from NektarBrowserFragment and adds an export item
 * to the toolbar. Export runs the page's exportReport() script. A bridge registered as
 * "jsinterface" receives a URL through exportReport(url), passes it to an external app, and then
 * stops the WebView and steps it back one page.
 */
package com.zenbeno.nektarapps.ReportCenterController;

import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.R;

public class ReportPreviewFragment extends NektarBrowserFragment
{
	private static final String TAG = com.zenbeno.nektarapps.ReportCenterController.ReportPreviewFragment.class.getName();

	public static ReportPreviewFragment newInstance()
	{
		ReportPreviewFragment articleFragment = new ReportPreviewFragment();
		// Sets the bar-chart icon used by the base class's empty state.
		articleFragment.setEmptyIconResId(R.string.fa_bar_chart);
		return articleFragment;
	}

//----------------------------------------------
// SetupViews: setupToolbar, setupWebView, setupWebViewSettings
//----------------------------------------------

	@Override
	public void setupToolbar()
	{
		super.setupToolbar();

		if (topToolbar != null && showToolbarMenu)
		{
			topToolbar.setVisibility(View.VISIBLE);
			topToolbar.inflateMenu(R.menu.menu_export);

			// With no title set, the preview label becomes the title. Otherwise the report name is
			// the title and the label moves to the subtitle.
			if (mTitle == null || mTitle.isEmpty())
				topToolbar.setTitle(R.string.menu_item_title_report_preview);
			else
			{
				topToolbar.setTitle(mTitle);
				topToolbar.setSubtitle(R.string.menu_item_title_report_preview);
			}

			topToolbar.invalidate();
		}
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.export)
		{
			export();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void setupWebView()
	{
		if (webView == null)
			return;

		// A scale of 1, together with the wide viewport and overview mode set in
		// setupWebViewSettings, lets the page zoom out to fit the screen width.
		webView.setInitialScale(1);
		// "jsinterface" is the object name that page scripts call to reach the JavaScriptInterface
		// methods.
		webView.addJavascriptInterface(new JavaScriptInterface(), "jsinterface");
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setScrollbarFadingEnabled(false);

		super.setupWebView();
	}

	@Override
	public void setupWebViewSettings()
	{
		if (webView == null)
			return;

		super.setupWebViewSettings();

		WebSettings webSettings = this.webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// Keeps the default user agent and appends the app marker after a space.
		webSettings.setUserAgentString(String.format("%s %s", webSettings.getUserAgentString(), "NektarMobileApp"));
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setSupportZoom(true);
		// Renders text at 70 percent of its normal size.
		webSettings.setTextZoom(70);
	}

//----------------------------------------------
// Clicks: Export
//----------------------------------------------

	public void export()
	{
		if (webView == null)
			return;

		Log.d(TAG, "Exporting Report...");
		// Calls the exportReport function in the loaded page; the resulting URL comes back through
		// the bridge below.
		webView.loadUrl("javascript:exportReport()");
	}

	// This class can be used for javascript function calling
	class JavaScriptInterface
	{
		@JavascriptInterface
		public void exportReport(final String url)
		{
			if (url == null || url.isEmpty())
			{
				showAlertDialog(getString(R.string.error_text), getString(R.string.error_path_report_pdf_msg));
				return;
			}

			try
			{
				Log.d(TAG, "Attempting to open report url: " + url);
				NektarBrowserFragment.openUriInExternalApp(getContext(), getChildFragmentManager(), Uri.parse(url), null, true);

				try
				{
					if (webView != null)
					{
						// Once the file has been handed off, any load still in progress is stopped
						// and the WebView goes back one history entry if one exists.
						webView.post(() ->
						{
							webView.stopLoading();
							if (webView.canGoBack())
								webView.goBack();
						});
					}
				}
				catch (Exception e)
				{
					//Eat it
				}
			}
			catch (ActivityNotFoundException e)
			{
				// ActivityNotFoundException is caught before the general case so that having no
				// app to open the file gets its own message.
				Log.e(TAG, "An exception occurred in ReportPreviewFragment.returnPdfURL while trying to open a file. No Activity found. The error is as follows: " + e, e);
				showAlertDialog(getString(R.string.error_text), getString(R.string.error_opening_file_msg));
			}
			catch (Exception e)
			{
				Log.e(TAG, "An exception occurred in ReportPreviewFragment.returnPdfURL while trying to open a file. The error is as follows: " + e, e);
				showAlertDialog(getString(R.string.error_text), getString(R.string.error_downloading_file_msg));
			}
		}
	}
}
