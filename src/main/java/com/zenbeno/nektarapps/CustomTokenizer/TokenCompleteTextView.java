/*
 * Keeps tokens as TokenSpan spans inside the field's Editable, so the text itself is the store:
 * getObjects reads the spans back in position order, and removeObject deletes their text. A
 * completion runs performCompletion, then convertSelectionToString, which records the chosen
 * object and returns an empty string, then replaceText, which cuts out the typed entry and calls
 * addObject. Removal runs through the TextWatcher. beforeTextChanged collects the spans that the
 * coming edit overlaps, and afterTextChanged deletes what is left of each one and reports it.
 */
package com.zenbeno.nektarapps.CustomTokenizer;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Text field holding a list of token objects, each drawn in the text as the view
 * getViewForObject builds for it (the token covers the delimiter that ends it). Typed text becomes
 * a token when a suggestion is picked, or when ',' or ';' is typed: the first shown suggestion
 * is taken, or else defaultObject of the typed text. Deleting any part of a token removes it
 * whole. The listener hears every added and removed token and every tap on one.
 */
public abstract class TokenCompleteTextView<T> extends MultiAutoCompleteTextView {

    public interface TokenListener {
        void onTokenAdded(Object token);

        void onTokenRemoved(Object token);

        void onTokenClicked(Object token, View view);
    }

    /**
     * None: a tapped token is only reported to the listener.
     */
    public enum TokenClickStyle {None}

    /**
     * Clear: a completed entry leaves no text of its own, only the token.
     */
    public enum TokenDeleteStyle {Clear}

    /**
     * Splits entries on the same two characters that the input filter intercepts.
     */
    private final CharacterTokenizer tokenizer = new CharacterTokenizer(new char[]{',', ';'});
    /**
     * Filled in beforeTextChanged and emptied in afterTextChanged of the same edit; the overlap
     * test has to run before the edit, while span positions are still intact.
     */
    private final ArrayList<TokenSpan> brokenSpans = new ArrayList<>();
    private TokenListener listener;
    private TokenClickStyle tokenClickStyle = TokenClickStyle.None;
    private TokenDeleteStyle deletionStyle = TokenDeleteStyle.Clear;
    /**
     * Carries the chosen object from convertSelectionToString to replaceText within one
     * completion; replaceText clears it after reading.
     */
    private Object selectedObject;

    public TokenCompleteTextView(Context context) {
        this(context, null);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(tokenizer);
        // Adds the no-suggestions flag on top of whatever input type the layout attributes set,
        // keeping the other flags.
        setInputType(getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A typed delimiter completes the current entry instead of being inserted.
                if (end - start == 1 && (source.charAt(start) == ',' || source.charAt(start) == ';')) {
                    // Only a single inserted character is intercepted, so pasted text that
                    // contains commas goes in unchanged. Returning an empty string drops the
                    // delimiter, and returning null accepts any other input as typed.
                    performCompletion();
                    return "";
                }
                return null;
            }
        }});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Spanned text = (Spanned) s;
                // getSpans also returns spans that only touch the edited range at an edge, so the
                // test below keeps only real overlaps. For example, with a token at 0..5, deleting
                // the space at 5..6 finds the token, but spanEnd 5 > start 5 fails, so the token
                // survives; because count must be above zero, pure inserts never break a token.
                for (TokenSpan span : text.getSpans(start, start + count, TokenSpan.class)) {
                    if (count > 0 && text.getSpanStart(span) < start + count && text.getSpanEnd(span) > start) {
                        brokenSpans.add(span);
                    }
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Copied and cleared first because the deletes below fire this watcher again, and
                // those nested calls must start with an empty list.
                List<TokenSpan> removed = new ArrayList<>(brokenSpans);
                brokenSpans.clear();
                for (TokenSpan span : removed) {
                    int spanStart = text.getSpanStart(span);
                    int spanEnd = text.getSpanEnd(span);
                    // The span is removed before its text is deleted, so the nested
                    // beforeTextChanged caused by that delete cannot collect it a second time.
                    text.removeSpan(span);
                    // The start is -1 when the edit already took the span out along with all its
                    // text, and equals the end when only an empty range is left; in both cases
                    // nothing more is deleted, but the removal is still reported.
                    if (spanStart >= 0 && spanEnd > spanStart) {
                        text.delete(spanStart, spanEnd);
                    }
                    if (listener != null) {
                        listener.onTokenRemoved(span.token);
                    }
                }
            }
        });
    }

    protected abstract View getViewForObject(T object);

    /**
     * The token for typed text that matches no suggestion.
     */
    protected abstract T defaultObject(String completionText);

    public void setTokenListener(TokenListener listener) {
        this.listener = listener;
    }

    public void setTokenClickStyle(TokenClickStyle tokenClickStyle) {
        this.tokenClickStyle = tokenClickStyle;
    }

    public void setDeletionStyle(TokenDeleteStyle deletionStyle) {
        this.deletionStyle = deletionStyle;
    }

    public void addObject(T object) {
        addObject(object, "");
    }

    /**
     * Appends the token after the existing text; sourceText is the text the token covers.
     */
    public void addObject(T object, CharSequence sourceText) {
        // A null object adds nothing and is not reported; when it comes from replaceText, the
        // typed entry that replaceText already cut out stays gone.
        if (object == null) {
            return;
        }
        Editable text = getText();
        CharSequence tokenText = tokenizer.terminateToken(sourceText);
        // Tokens are always appended at the end of the text, whatever the cursor position.
        int offset = text.length();
        // The span is set after the insert and is exclusive at both ends, so text typed right
        // before or after a token never becomes part of it. maxTokenWidth is measured at this
        // moment, so a token added before layout is sized against the screen width.
        text.insert(offset, tokenText);
        // The trailing space stays outside the token.
        text.setSpan(new TokenSpan(getViewForObject(object), object, maxTokenWidth()), offset,
                offset + tokenText.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (listener != null) {
            listener.onTokenAdded(object);
        }
    }

    public void addObjects(Collection<T> objects) {
        for (T object : objects) {
            addObject(object);
        }
    }

    /**
     * Removes every token equal to the object, with the space after it.
     */
    public void removeObject(T object) {
        Editable text = getText();
        for (TokenSpan span : text.getSpans(0, text.length(), TokenSpan.class)) {
            // addObject never stores a null token, so calling equals on the token cannot hit null,
            // and a null object matches nothing. The start check skips a span that an earlier
            // delete in this loop has already removed.
            if (span.token.equals(object) && text.getSpanStart(span) >= 0) {
                // Adding one to the span end also takes the space after the token, capped at the
                // text length for a token at the very end. This delete passes through the
                // TextWatcher, so the listener also hears the removal.
                text.delete(text.getSpanStart(span), Math.min(text.getSpanEnd(span) + 1, text.length()));
            }
        }
    }

    /**
     * The tokens in text order.
     */
    @SuppressWarnings("unchecked")
    public List<T> getObjects() {
        final Editable text = getText();
        TokenSpan[] spans = text.getSpans(0, text.length(), TokenSpan.class);
        // getSpans returns spans in no guaranteed order, so they are sorted by start offset;
        // subtracting offsets cannot overflow.
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        List<T> objects = new ArrayList<>();
        for (TokenSpan span : spans) {
            objects.add((T) span.token);
        }
        return objects;
    }

    @Override
    public void performCompletion() {
        // When nothing in the list is highlighted and enough text is typed to filter, the entry is
        // completed here. Typing "ann" and then a comma takes the first row if the popup is
        // showing one, and otherwise takes defaultObject("ann"). In every other case the base
        // class completes from the highlighted row.
        if (getListSelection() == ListView.INVALID_POSITION && enoughToFilter()) {
            boolean hasSuggestion = isPopupShowing() && getAdapter() != null && getAdapter().getCount() > 0;
            // convertSelectionToString records the object and returns an empty string, which
            // replaceText then passes to addObject as the token's source text.
            replaceText(convertSelectionToString(hasSuggestion ? getAdapter().getItem(0) : defaultObject(currentCompletionText())));
        } else {
            super.performCompletion();
        }
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        selectedObject = selectedItem;
        return "";
    }

    /**
     * Swaps the typed entry for a token of the object chosen in convertSelectionToString.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void replaceText(CharSequence text) {
        // Ends any keyboard composing region before the typed text is cut out below.
        clearComposingText();
        Object object = selectedObject;
        selectedObject = null;
        Editable editable = getText();
        int end = getSelectionEnd();
        // Removes the text from the start of the current entry up to the cursor, which is
        // everything typed for this token.
        editable.delete(tokenizer.findTokenStart(editable, end), end);
        addObject((T) object, text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        // Checked after the base class has handled the touch, and only when the finger lifts;
        // before layout, getLayout is null and the touch cannot be mapped to a text offset.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null && getLayout() != null) {
            int offset = getOffsetForPosition(event.getX(), event.getY());
            // An empty range also returns a span that merely ends or starts at the offset, so a
            // tap just past a token's edge still counts as a tap on it.
            TokenSpan[] spans = getText().getSpans(offset, offset, TokenSpan.class);
            if (spans.length > 0) {
                listener.onTokenClicked(spans[0].token, this);
                handled = true;
            }
        }
        return handled;
    }

    private String currentCompletionText() {
        Editable text = getText();
        int end = getSelectionEnd();
        return TextUtils.substring(text, tokenizer.findTokenStart(text, end), end);
    }

    /**
     * The field's text width, or the screen's before the field is laid out.
     */
    private int maxTokenWidth() {
        // Before layout, getWidth is 0; on a 1080-pixel-wide screen with 16 pixels of padding on
        // each side, that gives 1048.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return width - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Links the drawn view to its object, which getObjects, removeObject, the watcher and the
     * click handling all read back.
     */
    private static class TokenSpan extends ViewSpan {
        final Object token;

        TokenSpan(View view, Object token, int maxWidth) {
            super(view, maxWidth);
            this.token = token;
        }
    }
}
