/*
 * Binds the fragment_dialog_text layout, exposing its LinearLayout root, a CustomLinkTextView and
 * a ScrollView. The inflate overloads create the tree and pass it to bind. bind looks up the text
 * view and then the scroll view, and throws a NullPointerException naming whichever is missing
 * first.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.R;

public final class FragmentDialogTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CustomLinkTextView previewTextView;

    @NonNull
    public final ScrollView scrollView;

    /**
     * Only bind calls this, after both lookups return views, so the fields are never null.
     */
    private FragmentDialogTextBinding(@NonNull LinearLayout rootView,
            @NonNull CustomLinkTextView previewTextView, @NonNull ScrollView scrollView) {
        this.rootView = rootView;
        this.previewTextView = previewTextView;
        this.scrollView = scrollView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDialogTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDialogTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching stays false so inflate returns the root for bind; the parent only shapes its
        // layout params.
        View root = inflater.inflate(R.layout.fragment_dialog_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDialogTextBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.preview_text_view;
            // Typed as CustomLinkTextView, so a view of another class under preview_text_view
            // makes this assignment throw ClassCastException.
            CustomLinkTextView previewTextView = ViewBindings.findChildViewById(rootView, id);
            if (previewTextView == null) {
                break missingId;
            }

            // Reached only when the preview text view exists; if both are missing, the message
            // names preview_text_view, not scroll_view.
            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            return new FragmentDialogTextBinding((LinearLayout) rootView, previewTextView,
                    scrollView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
