/*
 * The setters store values before the view exists, and onViewCreated applies them.
 * setEditTextAttributes configures the field and its side buttons; setUpToolbar builds the menu
 * and routes clicks. Every exit, whether the done item, the keyboard's done action or a picture,
 * ends in returnResult, which calls the listener once and dismisses. Subclasses override
 * returnResult to change what the listener receives. Views are bound with ButterKnife.
 */
package com.zenbeno.nektarapps.CustomDialogsController;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;

/**
 * Dialog for entering one text value under a toolbar. The toolbar shows the given menu plus a
 * done item; done (or the keyboard's done action) returns the text through OnDoneActionListener,
 * the barcode item scans a value into the field, and the camera item or the icon beside the field
 * returns a picture as image bytes instead. The request code passed back is the target request
 * code.
 */
public class EditTextDialogFragment<T> extends NektarToolbarRefreshListFragment
{
    public interface OnDoneActionListener
    {
        void onDone(Object object, int requestCode);
    }

    /**
     * All bound views are nullable because layoutResId can point to a layout without them; code
     * that uses them checks for null first.
     */
    @Nullable
    @BindView(R.id.top_toolbar)
    public Toolbar topToolbar;

    @Nullable
    @BindView(R.id.options_layout)
    public View optionsLayout;

    @Nullable
    @BindView(R.id.right_button)
    public Button sendButton;

    @Nullable
    @BindView(R.id.left_image_button)
    public FontAwesomeTextView selectAllButton;

    @Nullable
    @BindView(R.id.edit_text)
    public EditText mEditText;

    /**
     * Read in onCreateView, so setLayoutResId must be called before the view is created.
     */
    public int layoutResId = R.layout.cell_toolbar_edit_text;

    /**
     * Protected so that subclasses can call it with their own second argument.
     */
    protected OnDoneActionListener mOnDoneListener;

    private int inputType = InputType.TYPE_CLASS_TEXT;
    private int lines = 1;
    private String presetText = "";
    /**
     * Null shows no hint.
     */
    private String hint = null;
    private String toolbarMessage = null;
    private boolean editTextIconButtonVisible = false;

    /**
     * 1 is a plain text entry without the list and options parts of the layout.
     */
    private int dialogType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching, because the fragment framework adds the returned view
        // itself.
        View view = inflater.inflate(layoutResId, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        setEditTextAttributes(view);
        setUpToolbar(view);
    }

    public void setEditTextAttributes(View view)
    {
        // Other dialog types leave both parts visible as the layout defines them.
        if (dialogType == 1)
        {
            if (optionsLayout != null) optionsLayout.setVisibility(View.GONE);
            if (recyclerView != null) recyclerView.setVisibility(View.GONE);
        }

        if (mEditText == null)
        {
            // Without a field there is nothing more to set up; the clear and picture buttons below
            // are skipped too.
            return;
        }

        mEditText.setInputType(inputType);
        mEditText.setLines(lines);
        // Makes the keyboard's action key a done key, which the listener below turns into a
        // result.
        mEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        mEditText.setHint(hint);
        mEditText.setText(presetText);
        // The cursor goes after the preset text, so typing appends to it.
        mEditText.setSelection(mEditText.getText().length());
        mEditText.setOnEditorActionListener((v, actionId, event) ->
        {
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
                returnResult(mEditText.getText().toString());
                return true;
            }
            // Other editor actions are left to the default handling.
            return false;
        });

        View clearTextButton = view.findViewById(R.id.clear_text_button);
        if (clearTextButton != null)
        {
            clearTextButton.setOnClickListener(v -> mEditText.setText(""));
        }

        FontAwesomeTextView imageButton = view.findViewById(R.id.image_button);
        if (imageButton != null)
        {
            // The click handler is set even when the button is hidden.
            imageButton.setVisibility(editTextIconButtonVisible ? View.VISIBLE : View.GONE);
            imageButton.setText(getString(R.string.fa_camera));
            // Same picture path as the camera menu item: a chosen picture ends the dialog with
            // image bytes.
            imageButton.setOnClickListener(v -> pickPicture());
        }
    }

    /**
     * Menu item clicks, including those on the items' action views, go to onOptionsItemSelected.
     */
    public void setUpToolbar(View view)
    {
        TextView toolbarTextMessage = view.findViewById(R.id.toolbar_text_message);
        if (toolbarTextMessage != null)
        {
            // A null or empty message hides the text view instead of leaving a blank line.
            if (toolbarMessage == null || toolbarMessage.isEmpty())
            {
                toolbarTextMessage.setVisibility(View.GONE);
            }
            else
            {
                toolbarTextMessage.setText(toolbarMessage);
            }
        }

        if (topToolbar == null)
        {
            return;
        }

        topToolbar.setTitle(title);
        // Clearing first stops menus from doubling when the view is created again for the same
        // fragment, since inflateMenu adds items.
        topToolbar.getMenu().clear();

        // menuResIds and title are inherited fields that setToolbarAttributes fills; entries of -1
        // are skipped.
        for (int menuResId : menuResIds)
        {
            if (menuResId != -1)
            {
                topToolbar.inflateMenu(menuResId);
            }
        }

        // Done is added only when the given menu lacks it, so a menu with its own done item does
        // not get two.
        if (topToolbar.getMenu().findItem(R.id.done_button) == null)
        {
            topToolbar.inflateMenu(R.menu.menu_done);
        }

        // Runs after done is added, so the hook sees the full menu.
        onMenuCreated(topToolbar.getMenu());
        topToolbar.setOnMenuItemClickListener(this::onOptionsItemSelected);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        if (itemId == R.id.done_button)
        {
            // Without a field, done returns an empty string.
            returnResult(mEditText != null ? mEditText.getText().toString() : "");
            return true;
        }
        else if (itemId == R.id.scan_button)
        {
            // The scanned text replaces the field's content and leaves this dialog open, so the
            // user can still edit before pressing done; scan type 2 returns any barcode as it is.
            startBarcodeReader(2, new BarcodeTextDialog.OnDoneActionListener()
            {
                @Override
                public void onDone(Object returnedItem, int type)
                {
                    // A Set from a rapid scan, or null, is ignored.
                    if (returnedItem instanceof String && mEditText != null)
                    {
                        mEditText.setText((String) returnedItem);
                    }
                }
            });
            return true;
        }
        else if (itemId == R.id.camera_button)
        {
            pickPicture();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void pickPicture()
    {
        // The picture is returned at once; the content uri and type are dropped.
        getPictureFromCameraOrGallery(false, (obj, contentUri, type) -> returnResult(obj));
    }

    /**
     * Hands the value (a String, or byte[] for a picture) to the listener and closes the dialog.
     */
    public void returnResult(Object result)
    {
        if (mOnDoneListener != null)
        {
            // The target request code is 0 unless the caller set a target fragment with a code.
            mOnDoneListener.onDone(result, getTargetRequestCode());
        }

        // Closes even without a listener; allowing state loss keeps the dismiss from throwing when
        // the result arrives after state was saved.
        dismissAllowingStateLoss();
    }

    public void setOnDoneActionListener(OnDoneActionListener onDoneActionListener)
    {
        mOnDoneListener = onDoneActionListener;
    }

    public void setLayoutResId(int layoutResId)
    {
        this.layoutResId = layoutResId;
    }

    public void setInputType(int inputType)
    {
        this.inputType = inputType;
    }

    public void setLines(int lines)
    {
        this.lines = lines;
    }

    public void setPresetText(String presetText)
    {
        this.presetText = presetText;
    }

    public void setHint(String hint)
    {
        this.hint = hint;
    }

    /**
     * The title and the message under the field may be null; a menu id of -1 leaves only done.
     */
    public void setToolbarAttributes(int menuResId, String title, String message)
    {
        // Replaces any earlier menus with this single one.
        this.menuResIds = new int[]{menuResId};
        this.title = title;
        this.toolbarMessage = message;
    }

    public void setDialogType(int dialogType)
    {
        this.dialogType = dialogType;
    }

    public void setEditTextIconButtonVisible(boolean editTextIconButtonVisible)
    {
        // Decides only whether the picture button is visible; its click handler is set either way.
        this.editTextIconButtonVisible = editTextIconButtonVisible;
    }
}
