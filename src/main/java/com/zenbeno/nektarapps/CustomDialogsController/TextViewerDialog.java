/*
 * Shows a read-only dialog titled with a label, whose body is a text value that is either rendered
 * as formatted HTML or shown as plain text with its links detected, and that can be selected. The
 * label and value can be set on a new instance through the chained setters, or passed in the
 * arguments bundle. onCreate reads the bundle before onCreateDialog builds the view. A key present
 * in the bundle overrides a value set earlier, and a missing key leaves that value alone. The
 * single positive button has no listener and only closes the dialog.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.databinding.FragmentDialogTextBinding;

/**
 * Shows a label and its full text value (HTML formatted), with links clickable and the text
 * selectable. The label and value come from the "elementLabel" and "value" arguments or from the
 * setters.
 */
public class TextViewerDialog extends NektarAlertFragment<TextViewerDialog> {

    private String elementLabel;
    private String value;

    public static TextViewerDialog newInstance() {
        return new TextViewerDialog();
    }

    public static TextViewerDialog newInstance(Bundle bundle) {
        TextViewerDialog dialog = new TextViewerDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The current field is passed as the default, so a bundle without the key keeps
            // whatever setElementLabel or setValue stored.
            elementLabel = bundle.getString("elementLabel", elementLabel);
            value = bundle.getString("value", value);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentDialogTextBinding binding = FragmentDialogTextBinding.inflate(requireActivity().getLayoutInflater());
        // A null value is shown as empty text instead of being handed to the view.
        String text = value != null ? value : "";
        // HtmlUtils.isHtmlText picks the path: HTML text goes through setFormattedText, and
        // anything else goes through gatherLinksForText so its links become clickable.
        if (HtmlUtils.isHtmlText(text)) binding.previewTextView.setFormattedText(text);
        else binding.previewTextView.gatherLinksForText(text);
        binding.previewTextView.setTextIsSelectable(true);

        // A null click listener is enough for the positive button, because AlertDialog dismisses
        // itself after any button press.
        return new AlertDialog.Builder(requireContext())
                .setTitle(elementLabel)
                .setView(binding.getRoot())
                .setPositiveButton(getString(R.string.positive_button_text), null)
                .create();
    }

    public TextViewerDialog setElementLabel(String elementLabel) {
        this.elementLabel = elementLabel;
        return this;
    }

    public TextViewerDialog setValue(String value) {
        this.value = value;
        return this;
    }

    public TextViewerDialog setIsCancelable(boolean isCancelable) {
        setCancelable(isCancelable);
        return this;
    }
}
