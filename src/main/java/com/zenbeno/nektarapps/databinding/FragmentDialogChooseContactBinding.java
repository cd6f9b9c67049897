/*
 * Binds the fragment_dialog_choose_contact layout, exposing its LinearLayout root and one
 * ListView; bind fails with a NullPointerException if that list is absent.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

public final class FragmentDialogChooseContactBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Set only after bind has found the list, so it is never null.
     */
    @NonNull
    public final ListView choosecontactListview;

    private FragmentDialogChooseContactBinding(@NonNull LinearLayout rootView,
            @NonNull ListView choosecontactListview) {
        this.rootView = rootView;
        this.choosecontactListview = choosecontactListview;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDialogChooseContactBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDialogChooseContactBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent gives the root its layout params, while attaching stays with the addView
        // below so the inflated root, not the parent, reaches bind.
        View root = inflater.inflate(R.layout.fragment_dialog_choose_contact, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDialogChooseContactBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            // With a single child, the only id the failure message can name is
            // choosecontact_listview.
            id = R.id.choosecontact_listview;
            ListView choosecontactListview = ViewBindings.findChildViewById(rootView, id);
            if (choosecontactListview == null) {
                break missingId;
            }

            // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
            return new FragmentDialogChooseContactBinding((LinearLayout) rootView,
                    choosecontactListview);
        }
        // The id is turned into its resource name only on failure, so successful binds never touch
        // resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
