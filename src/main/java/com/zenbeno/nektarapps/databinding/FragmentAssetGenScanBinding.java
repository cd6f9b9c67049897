/*
 * Binds the fragment_asset_gen_scan layout, giving typed access to its RelativeLayout root, an
 * AppCompatEditText and an AppCompatButton. The inflate overloads create the tree and pass it to
 * bind, which finds both children or throws a NullPointerException naming the first missing id.
 */
package com.zenbeno.nektarapps.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenbeno.nektarapps.R;

public final class FragmentAssetGenScanBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatEditText editText;

    @NonNull
    public final AppCompatButton generateButton;

    /**
     * Called only from bind once both children are found, so neither field is ever null.
     */
    private FragmentAssetGenScanBinding(@NonNull RelativeLayout rootView,
            @NonNull AppCompatEditText editText, @NonNull AppCompatButton generateButton) {
        this.rootView = rootView;
        this.editText = editText;
        this.generateButton = generateButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentAssetGenScanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentAssetGenScanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching lets the parent generate layout params
        // for the root. The call still returns the root, not the parent, for bind to wrap.
        View root = inflater.inflate(R.layout.fragment_asset_gen_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentAssetGenScanBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            // The edit text is checked first; if it is absent, the button is never looked up and
            // the message names edit_text.
            id = R.id.edit_text;
            AppCompatEditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.generate_button;
            AppCompatButton generateButton = ViewBindings.findChildViewById(rootView, id);
            if (generateButton == null) {
                break missingId;
            }

            // Fails with ClassCastException if the layout's root is not a RelativeLayout.
            return new FragmentAssetGenScanBinding((RelativeLayout) rootView, editText,
                    generateButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
