/*
 * Shows a dialog that generates an asset number: a prefix read from shared preferences followed by
 * random digits, 11 characters in total. onCreate reads the prefix before onCreateDialog builds
 * the view, binds it and wires the positive button. The first press turns the editable field into
 * a read-only, centred, bold display and swaps the toolbar to a done menu. Later presses only
 * replace the number. onStart asks for the soft keyboard whenever the dialog window exists.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.R;

import java.util.Random;

public class EnterAssetNumberDialog extends EditTextDialogFragment {

    private String defaultAssetPrefix = "";
    private int defaultAssetPrefixSize = 0;
    /**
     * Set after the first press so the one-time switch to display mode is not repeated.
     */
    private boolean wasGenerated = false;

    public EnterAssetNumberDialog() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultAssetPrefix = sharedPrefs.getString("clientSettings_DefaultAssetPrefix", "");
        // Cached so each press can size the random part as 11 minus this length.
        defaultAssetPrefixSize = defaultAssetPrefix.length();
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        final View view = getActivity().getLayoutInflater().inflate(layoutResId, null);
        // Binding happens here rather than in onCreateView, which returns null, so the bound view
        // is the dialog's content.
        unbinder = ButterKnife.bind(this, view);

        setEditTextAttributes(view);
        setUpToolbar(view);

        builder.setView(view);

        // The null listener is replaced in onShow, because a listener set directly on the button
        // keeps AlertDialog from dismissing itself on each press.
        builder.setPositiveButton(getString(R.string.generate_asset_number_text), null);

        // Create the AlertDialog object and return it
        final AlertDialog mDialog = builder.create();
        TextView toolbarTextMessage = ButterKnife.findById(view, R.id.toolbar_text_message);
        ImageButton clearTextButton = ButterKnife.findById(view, R.id.clear_text_button);
        FontAwesomeTextView imageButton = ButterKnife.findById(view, R.id.image_button);
        // Draws the clear icon from a font glyph at size 24 in gray.
        clearTextButton.setImageDrawable(new TextDrawable(getContext(), clearTextButton.getResources(), getString(R.string.fa_times_circle), 24, R.color.gray));

        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // The dialog's buttons exist only once it is shown, so the lookup happens inside
                // onShow.
                Button button = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);

                if (button != null) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mEditText == null)
                                return;
                            // With prefix "AB", 9 digits follow, giving for example "AB482019375"
                            // of 11 characters; an empty prefix gives 11 digits.
                            mEditText.setText(String.format("%s%s", defaultAssetPrefix, generateRandomNumber(11 - defaultAssetPrefixSize)));
                            if (!wasGenerated) {
                                clearTextButton.setVisibility(View.GONE);
                                imageButton.setVisibility(View.GONE);
                                mEditText.setFocusable(false);
                                mEditText.setTextIsSelectable(true);
                                mEditText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                                mEditText.setGravity(Gravity.CENTER);
                                mEditText.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
                                if (topToolbar != null) {
                                    topToolbar.setTitle(getString(R.string.generated_asset_number_title_text));
                                    topToolbar.getMenu().clear();
                                    topToolbar.inflateMenu(R.menu.menu_done);
                                }
                                toolbarTextMessage.setText(getString(R.string.tap_done_or_regenerate_tag_msg));
                                button.setText(getString(R.string.re_generate_asset_number_text));
                            }
                            wasGenerated = true;
                        }
                    });
                }
            }
        });

        return mDialog;
    }


    // Random digit string whose first digit is never zero
    public static String generateRandomNumber(int length) {
        Random random = new Random();
        char[] digits = new char[length];
        // nextInt(9) yields 0 to 8, which is offset to '1' through '9'. Length must be at least 1,
        // since this slot is always written.
        digits[0] = (char) (random.nextInt(9) + '1');
        for (int i = 1; i < length; i++) {
            // The remaining slots take '0' through '9'; for length 3, one possible result is
            // "407".
            digits[i] = (char) (random.nextInt(10) + '0');
        }
        return new String(digits);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returning null leaves the content to the dialog built in onCreateDialog.
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {

            // Shows the keyboard together with the dialog so the field can be typed into straight
            // away.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }
}
