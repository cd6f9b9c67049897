/*
 * Builds an AlertDialog with a single text field for a verification code, plus OK and cancel
 * buttons. The owner sets the listener through setOnFinishedListener. The listener is read when OK
 * is pressed, not when the dialog is built, so one set after show still receives the code. OK
 * passes on the trimmed text, and cancel closes the dialog without calling the listener.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.zenbeno.nektarapps.NektarCustomClasses.NektarAlertFragment;
import com.zenbeno.nektarapps.R;

/**
 * Asks for the two factor code after a login that needs one. OK closes the dialog and hands the
 * code to the OnFinishedListener, which logs in again with it; cancelling only dismisses.
 */
public class TwoFactorAuthDialog extends NektarAlertFragment<TwoFactorAuthDialog> {

    public interface OnFinishedListener {
        void onFinished(String code);
    }

    /**
     * Held only in this field and never written to the arguments, so a dialog that the system
     * recreates has no listener, and OK then only dismisses.
     */
    private OnFinishedListener onFinishedListener;

    public static TwoFactorAuthDialog newInstance() {
        return new TwoFactorAuthDialog();
    }

    public void setOnFinishedListener(OnFinishedListener onFinishedListener) {
        this.onFinishedListener = onFinishedListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = requireActivity().getLayoutInflater().inflate(R.layout.cell_edit_text, null);
        EditText codeEditText = view.findViewById(R.id.edit_text);
        // Plain text rather than a number type, so codes containing letters can be typed, with
        // keyboard word suggestions turned off.
        codeEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        codeEditText.setHint("Verification code");

        return new AlertDialog.Builder(requireContext())
                .setTitle("Two-factor authentication")
                .setMessage("Enter the verification code that was sent to you.")
                .setView(view)
                .setPositiveButton(getString(R.string.positive_button_text), (dialog, which) -> {
                    // Copied to a local before dismissing, so the call below uses the listener
                    // that was set when OK was pressed.
                    OnFinishedListener listener = onFinishedListener;
                    // Dismissing first lets the dismiss listener run before the new login starts.
                    dismissAllowingStateLoss();
                    if (listener != null) {
                        // Leading and trailing spaces are dropped; an empty field still calls the
                        // listener, with an empty string.
                        listener.onFinished(codeEditText.getText().toString().trim());
                    }
                })
                .setNegativeButton(getString(R.string.negative_button_text), (dialog, which) -> dismissAllowingStateLoss())
                .create();
    }
}
