/*
 * Binds the fragment_header_desc_view layout, exposing its CoordinatorLayout root, a ScrollView,
 * two TextViews and a LinearLayout as final fields. Either inflate overload builds the tree and
 * passes it to bind, which looks up the four children in a fixed order. The object is constructed
 * only when every lookup succeeds; otherwise bind throws a NullPointerException naming the first
 * missing id.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

public final class FragmentHeaderDescViewBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final ScrollView descriptionScrollView;

    @NonNull
    public final TextView descriptionText;

    @NonNull
    public final LinearLayout placeholderLayout;

    @NonNull
    public final TextView secondaryDescriptionText;

    /**
     * Reached only through bind after all four lookups succeed, so none of the fields is null.
     */
    private FragmentHeaderDescViewBinding(@NonNull CoordinatorLayout rootView,
            @NonNull ScrollView descriptionScrollView, @NonNull TextView descriptionText,
            @NonNull LinearLayout placeholderLayout, @NonNull TextView secondaryDescriptionText) {
        this.rootView = rootView;
        this.descriptionScrollView = descriptionScrollView;
        this.descriptionText = descriptionText;
        this.placeholderLayout = placeholderLayout;
        this.secondaryDescriptionText = secondaryDescriptionText;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHeaderDescViewBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent means the root gets no layout params from a container and is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHeaderDescViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by the addView below so inflate returns the root itself, which bind
        // requires; the parent still shapes its layout params.
        View root = inflater.inflate(R.layout.fragment_header_desc_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHeaderDescViewBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            // Assigning id before each lookup keeps it naming the view that failed when the block
            // is left.
            id = R.id.description_scroll_view;
            ScrollView descriptionScrollView = ViewBindings.findChildViewById(rootView, id);
            if (descriptionScrollView == null) {
                break missingId;
            }

            id = R.id.description_text;
            TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }

            id = R.id.placeholder_layout;
            LinearLayout placeholderLayout = ViewBindings.findChildViewById(rootView, id);
            if (placeholderLayout == null) {
                break missingId;
            }

            // For example, with the first three children present and this one missing, the message
            // names secondary_description_text.
            id = R.id.secondary_description_text;
            TextView secondaryDescriptionText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryDescriptionText == null) {
                break missingId;
            }

            // The root must be a CoordinatorLayout, or this cast throws ClassCastException.
            return new FragmentHeaderDescViewBinding((CoordinatorLayout) rootView,
                    descriptionScrollView, descriptionText, placeholderLayout,
                    secondaryDescriptionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
