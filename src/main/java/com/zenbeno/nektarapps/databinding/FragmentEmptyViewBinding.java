/*
 * Binds the fragment_empty_view layout, exposing its RelativeLayout root, two TextViews, a
 * FontAwesomeTextView icon, and the root again as emptyViewContainer. bind finds the three
 * children by id, reuses the root for the container, and throws a NullPointerException naming the
 * first missing id. The inflate overloads only build the tree and delegate to bind.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.R;

public final class FragmentEmptyViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView descriptionLabel;

    @NonNull
    public final FontAwesomeTextView emptyIcon;

    /**
     * Refers to the same object as rootView.
     */
    @NonNull
    public final RelativeLayout emptyViewContainer;

    @NonNull
    public final TextView titleLabel;

    private FragmentEmptyViewBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView descriptionLabel, @NonNull FontAwesomeTextView emptyIcon,
            @NonNull RelativeLayout emptyViewContainer, @NonNull TextView titleLabel) {
        this.rootView = rootView;
        this.descriptionLabel = descriptionLabel;
        this.emptyIcon = emptyIcon;
        this.emptyViewContainer = emptyViewContainer;
        this.titleLabel = titleLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params, but attaching is done by the addView below, so bind
        // receives the root rather than the parent.
        View root = inflater.inflate(R.layout.fragment_empty_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEmptyViewBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.descriptionLabel;
            TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
            if (descriptionLabel == null) {
                break missingId;
            }

            id = R.id.emptyIcon;
            // Must be a FontAwesomeTextView; a view of another class with this id throws
            // ClassCastException at this assignment.
            FontAwesomeTextView emptyIcon = ViewBindings.findChildViewById(rootView, id);
            if (emptyIcon == null) {
                break missingId;
            }

            // Taken from the root by cast instead of a lookup, so there is no id to report. A root
            // of another type throws ClassCastException here, before titleLabel is checked.
            RelativeLayout emptyViewContainer = (RelativeLayout) rootView;

            // If this lookup fails after the first two succeed, the message names titleLabel.
            id = R.id.titleLabel;
            TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }

            return new FragmentEmptyViewBinding((RelativeLayout) rootView, descriptionLabel,
                    emptyIcon, emptyViewContainer, titleLabel);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
