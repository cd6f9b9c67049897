/*
 * Intercepts taps on links in a TextView. A tap on a URLSpan asks the user first: the link text is
 * stripped of any mailto or tel prefix, then matched as a phone number, a web URL or an email
 * address, and a confirmation dialog opens the right app or browser. On touch down the link text
 * is selected. Touches that miss a link, and any other actions, go to the LinkMovementMethod
 * handling.
 */
package com.zenbeno.nektarapps.CustomControls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBrowserFragment;
import com.zenbeno.nektarapps.R;

public class CustomLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created on the first getInstance call and then shared by every caller.
     */
    private static CustomLinkMovementMethod sInstance;
    /**
     * Passed along to openCustomTabsOrFallback when a web link is opened.
     */
    private final String TAG = getClass().getName();

    public static MovementMethod getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLinkMovementMethod();
        }
        return sInstance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates into layout coordinates. With left padding 16 and
                // horizontal scroll 40, a touch at x 100 maps to 100 - 16 + 40 = 124 in the
                // layout.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                // Only the first span covering the touched character is handled.
                ClickableSpan[] link = buffer.getSpans(off, off,
                        ClickableSpan.class);

                if (link.length != 0) {
                    ClickableSpan clickableSpan = link[0];
                    if (action == MotionEvent.ACTION_UP) {
                        if (clickableSpan instanceof URLSpan) {
                            try {
                                String text = ((URLSpan) clickableSpan).getURL();
                                // Removing the scheme lets the patterns below match a bare address
                                // or number.
                                if (text.startsWith("mailto:")) {
                                    text = text.substring("mailto:".length());
                                } else if (text.startsWith("tel:")) {
                                    text = text.substring("tel:".length());
                                }
                                // The patterns are tried in order, phone, then web URL, then
                                // email. Text that matches none of them opens no dialog.
                                if (Patterns.PHONE.matcher(text).matches()) {
                                    showPhoneLinkDialog(text, widget.getContext());
                                } else if (Patterns.WEB_URL.matcher(text).matches()) {
                                    showWebLinkDialog(text, widget.getContext());
                                } else if (Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
                                    showEmailLinkDialog(text, widget.getContext());
                                }
                            } catch (Exception e) {
                            }
                        }else if(clickableSpan instanceof CustomLinkTextView.InternalURLSpan){
                            // Internal spans skip the dialogs and run their own click handling.
                            clickableSpan.onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        // Selecting the span on touch down highlights the link while it is
                        // pressed.
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(clickableSpan),
                                buffer.getSpanEnd(clickableSpan));
                    }
                    // Consuming the event keeps the base class from also running the span's own
                    // click on release.
                    return true;
                } else {
                    // A touch off any link clears the highlight left by an earlier touch down.
                    Selection.removeSelection(buffer);
                }
                break;
        }
        // Reached for moves, cancels and touches that miss a link.
        return super.onTouchEvent(widget, buffer, event);
    }

    private void showEmailLinkDialog(String text, Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(text)
                .setPositiveButton(mContext.getString(R.string.email_title_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The scheme is added back because the prefix was removed before the
                        // pattern checks.
                        Intent emailapp = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + text));
                        // The chooser lets the user pick which app handles the address.
                        builder.getContext().startActivity(Intent.createChooser(emailapp, mContext.getString(R.string.email_text)));
                    }
                })
                .setNegativeButton(mContext.getString(R.string.negative_button_text), null).create().show();
    }

    private void showPhoneLinkDialog(String text, Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Unlike the other dialogs, the confirm label here is a fixed string, not a resource.
        builder.setTitle(text)
                .setPositiveButton("Call", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // ACTION_VIEW on a tel URI opens a dialer with the number filled in,
                        // without placing the call.
                        Intent whatsappapp = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + text));
                        builder.getContext().startActivity(Intent.createChooser(whatsappapp, mContext.getString(R.string.phone_title_text)));
                    }
                })
                .setNegativeButton(mContext.getString(R.string.negative_button_text), null).create().show();
    }

    private void showWebLinkDialog(String text, Context mContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // The title asks the question and the message shows the full URL.
        builder.setTitle("Open in browser?")
                .setMessage(text)
                .setPositiveButton(mContext.getString(R.string.yes_button_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // The null argument and TAG go to the shared opener as they are.
                                NektarBrowserFragment.openCustomTabsOrFallback(builder.getContext(),null, Uri.parse(text), TAG);
                            }
                        })
                .setNegativeButton(mContext.getString(R.string.negative_button_text), null).create().show();
    }


}
