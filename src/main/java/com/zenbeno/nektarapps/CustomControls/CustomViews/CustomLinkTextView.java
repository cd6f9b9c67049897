/*
 * Builds clickable text by running three pattern matchers over the plain text and placing a span
 * on each accepted match. The span type depends on whether a link listener is set when
 * gatherLinksForText runs, so setting the listener later does not change links already made. The
 * movement method that makes spans respond to taps is installed only when at least one link was
 * found.
 */
package com.zenbeno.nektarapps.CustomControls.CustomViews;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.zenbeno.nektarapps.CustomControls.CustomLinkMovementMethod;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text view that turns the e-mail addresses, web addresses and phone numbers in its text into
 * links. With a link listener set, a tapped link goes to the listener; without one, the link is a
 * URLSpan and CustomLinkMovementMethod asks before opening it.
 */
public class CustomLinkTextView extends AppCompatTextView {

    public interface TextLinkClickListener {
        /**
         * linkType: 0 = mail, 1 = phone, 2 = web.
         */
        void onLinkClick(String textValue, int linkType);
    }

    /**
     * Parallel to LINK_PATTERNS: each entry is the linkType reported for the pattern at the same
     * index, so e-mail is 0, web 2 and phone 1.
     */
    private static final int[] LINK_TYPES = {0, 2, 1};
    /**
     * Order matters: e-mail runs before web, so a web match inside an address that is already
     * linked is skipped.
     */
    private static final Pattern[] LINK_PATTERNS = {Patterns.EMAIL_ADDRESS, Patterns.WEB_URL, Patterns.PHONE};

    private TextLinkClickListener linkClickListener;

    public CustomLinkTextView(Context context) {
        super(context);
    }

    public CustomLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLinkClickListener(TextLinkClickListener listener) {
        linkClickListener = listener;
    }

    /**
     * True when a link listener is set.
     */
    public boolean hasOnClickListener() {
        return linkClickListener != null;
    }

    /**
     * Shows HTML text formatted; other text as it is.
     */
    public void setFormattedText(String text) {
        // HtmlUtils decides whether the string is HTML; legacy mode separates block elements with
        // blank lines.
        setText(HtmlUtils.isHtmlText(text) ? HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY) : text);
    }

    public void setLinkTextColorToBlue() {
        setLinkTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
    }

    /**
     * Shows the text with its links. The listener must be set before this call for the links to
     * reach it. E-mail addresses are matched first, then web addresses, then phone numbers, and a
     * match inside an earlier link is skipped.
     */
    public void gatherLinksForText(String text) {
        // Spans go on a spannable copy while matching runs on the original string; both hold the
        // same characters, so the match indices line up.
        SpannableString spannable = new SpannableString(text);
        boolean hasLinks = false;
        for (int i = 0; i < LINK_PATTERNS.length; i++) {
            Matcher matcher = LINK_PATTERNS[i].matcher(text);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                // A match that overlaps any link already placed is dropped. Phone matches must
                // also pass Linkify's phone filter, which requires a minimum number of digits.
                if (spannable.getSpans(start, end, ClickableSpan.class).length > 0
                        || (LINK_TYPES[i] == 1 && !Linkify.sPhoneNumberMatchFilter.acceptMatch(text, start, end))) {
                    continue;
                }
                String link = matcher.group();
                // With a listener, the span reports the match and its type to that listener;
                // without one, a URLSpan holds the raw matched text.
                spannable.setSpan(linkClickListener != null ? new InternalURLSpan(link, LINK_TYPES[i]) : new URLSpan(link),
                        start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                hasLinks = true;
            }
        }
        // Replaces any earlier text and its links.
        setText(spannable);
        if (hasLinks) {
            // Without this movement method the spans would still show, but taps would not reach
            // them.
            setMovementMethod(CustomLinkMovementMethod.getInstance());
        }
    }

    /**
     * Link that reports its text and type to the link listener.
     */
    public class InternalURLSpan extends ClickableSpan {
        private final String link;
        private final int linkType;

        InternalURLSpan(String link, int linkType) {
            this.link = link;
            this.linkType = linkType;
        }

        @Override
        public void onClick(View widget) {
            // Checked again at click time, because the listener may have been cleared since the
            // span was made.
            if (linkClickListener != null) {
                linkClickListener.onLinkClick(link, linkType);
            }
        }
    }
}
