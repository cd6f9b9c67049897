/*
 * Reads title, message and type from the arguments and shows the message in a WebView inside an
 * AlertDialog with one closing button. With no arguments it falls back to an empty bundle, so the
 * dialog shows empty HTML and no title.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;

/**
 * Shows a web page or HTML text in a dialog. Arguments: "title", "message" and "type", where type
 * 1 loads message as an address and any other type (2 for the bundled HTML files) shows message
 * as HTML.
 */
public class WebViewDialog extends NektarAlertFragment<WebViewDialog> {

    public static final int TYPE_URL = 1;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Falling back to an empty bundle means every lookup below gets its default instead of
        // failing on a missing bundle.
        Bundle bundle = getArguments() != null ? getArguments() : new Bundle();
        String message = bundle.getString("message", "");

        View view = requireActivity().getLayoutInflater().inflate(R.layout.cell_webview, null);
        WebView webView = view.findViewById(R.id.webview);

        // A missing type defaults to 2, so only an explicit TYPE_URL makes the message load as an
        // address; every other value renders it as HTML.
        if (bundle.getInt("type", 2) == TYPE_URL) {
            webView.loadUrl(message);
        } else {
            // With a null base URL, relative references inside the HTML have no base to resolve
            // against.
            webView.loadDataWithBaseURL(null, message, "text/html", "utf-8", null);
        }

        return new AlertDialog.Builder(requireContext())
                .setTitle(bundle.getString("title"))
                .setView(view)
                .setPositiveButton(getString(R.string.positive_button_text), null)
                .create();
    }
}
