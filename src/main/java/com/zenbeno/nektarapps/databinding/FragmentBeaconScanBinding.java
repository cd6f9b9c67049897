/*
 * Binds the fragment_beacon_scan layout, exposing its ConstraintLayout root, a button, a
 * CustomLinkTextView, two TextViews and a FrameLayout as final fields. Callers reach it through
 * either inflate overload or through bind on an existing tree. bind checks the five ids in a fixed
 * order and builds the object only when all are present. Otherwise it throws a
 * NullPointerException that names the first id it could not find.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.R;

public final class FragmentBeaconScanBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatButton bottomButton;

    /**
     * Declared as the custom CustomLinkTextView type, so the view under caption2_text_view must be
     * of that class; the assignment in bind throws ClassCastException otherwise.
     */
    @NonNull
    public final CustomLinkTextView caption2TextView;

    @NonNull
    public final TextView captionTextView;

    @NonNull
    public final FrameLayout middleLayout;

    @NonNull
    public final TextView titleTextView;

    private FragmentBeaconScanBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatButton bottomButton, @NonNull CustomLinkTextView caption2TextView,
            @NonNull TextView captionTextView, @NonNull FrameLayout middleLayout,
            @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.bottomButton = bottomButton;
        this.caption2TextView = caption2TextView;
        this.captionTextView = captionTextView;
        this.middleLayout = middleLayout;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBeaconScanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBeaconScanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the addView below, so inflate returns the new root and the parent
        // only supplies layout params.
        View root = inflater.inflate(R.layout.fragment_beacon_scan, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBeaconScanBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.bottom_button;
            AppCompatButton bottomButton = ViewBindings.findChildViewById(rootView, id);
            if (bottomButton == null) {
                break missingId;
            }

            // For example, if bottom_button is found but this lookup returns null, id is
            // caption2_text_view when the block exits and the remaining three ids are skipped.
            id = R.id.caption2_text_view;
            CustomLinkTextView caption2TextView = ViewBindings.findChildViewById(rootView, id);
            if (caption2TextView == null) {
                break missingId;
            }

            id = R.id.caption_text_view;
            TextView captionTextView = ViewBindings.findChildViewById(rootView, id);
            if (captionTextView == null) {
                break missingId;
            }

            id = R.id.middle_layout;
            FrameLayout middleLayout = ViewBindings.findChildViewById(rootView, id);
            if (middleLayout == null) {
                break missingId;
            }

            id = R.id.title_text_view;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            // Reached only after all five lookups succeed; the root cast requires a
            // ConstraintLayout.
            return new FragmentBeaconScanBinding((ConstraintLayout) rootView, bottomButton,
                    caption2TextView, captionTextView, middleLayout, titleTextView);
        }
        // getResourceName returns the full package:type/entry form of the id for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
