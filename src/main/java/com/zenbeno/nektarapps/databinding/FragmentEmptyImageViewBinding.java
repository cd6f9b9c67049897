/*
 * Binds the fragment_empty_image_view layout, exposing its RelativeLayout root, two labels, a
 * RoundedImageView, a LinearLayoutCompat, and the root again as emptyViewContainer. Either inflate
 * overload builds the tree and passes it to bind. bind looks up four children by id and takes the
 * container straight from the root. It throws a NullPointerException naming the first id it cannot
 * find.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.CustomControls.CustomViews.RoundedImageView;
import com.zenbeno.nektarapps.R;

public final class FragmentEmptyImageViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView descriptionLabel;

    @NonNull
    public final RoundedImageView emptyIcon;

    /**
     * Holds the same view as rootView, since bind assigns the root to both.
     */
    @NonNull
    public final RelativeLayout emptyViewContainer;

    @NonNull
    public final LinearLayoutCompat itemsLayoutContainer;

    @NonNull
    public final TextView titleLabel;

    /**
     * Private; bind reaches it only once all four lookups succeed, so no field is null.
     */
    private FragmentEmptyImageViewBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView descriptionLabel, @NonNull RoundedImageView emptyIcon,
            @NonNull RelativeLayout emptyViewContainer,
            @NonNull LinearLayoutCompat itemsLayoutContainer, @NonNull TextView titleLabel) {
        this.rootView = rootView;
        this.descriptionLabel = descriptionLabel;
        this.emptyIcon = emptyIcon;
        this.emptyViewContainer = emptyViewContainer;
        this.itemsLayoutContainer = itemsLayoutContainer;
        this.titleLabel = titleLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentEmptyImageViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentEmptyImageViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent without attaching lets it build the root's layout params, while
        // inflate still returns the root itself.
        View root = inflater.inflate(R.layout.fragment_empty_image_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentEmptyImageViewBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = R.id.descriptionLabel;
            TextView descriptionLabel = ViewBindings.findChildViewById(rootView, id);
            if (descriptionLabel == null) {
                break missingId;
            }

            id = R.id.emptyIcon;
            RoundedImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
            if (emptyIcon == null) {
                break missingId;
            }

            // The container is the root view itself, so it is taken by casting rather than by
            // lookup; it needs no id and is never reported missing. A root that is not a
            // RelativeLayout throws ClassCastException here, before the last two ids are checked.
            RelativeLayout emptyViewContainer = (RelativeLayout) rootView;

            // For example, if descriptionLabel and emptyIcon are found but this lookup fails, the
            // message names items_layout_container and titleLabel is never checked.
            id = R.id.items_layout_container;
            LinearLayoutCompat itemsLayoutContainer = ViewBindings.findChildViewById(rootView, id);
            if (itemsLayoutContainer == null) {
                break missingId;
            }

            id = R.id.titleLabel;
            TextView titleLabel = ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }

            return new FragmentEmptyImageViewBinding((RelativeLayout) rootView, descriptionLabel,
                    emptyIcon, emptyViewContainer, itemsLayoutContainer, titleLabel);
        }
        // The message names the id held when the block was left, which the assignments above keep
        // current.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
