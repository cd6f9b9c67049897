/*
 * Base for bottom sheets that show a list of rows. onCreateDialog builds a BottomSheetDialog, runs
 * a ButterKnife bind against the cell_recycler_view layout, calls buildData so subclasses can
 * refill itemsList, and makes recyclerView the sheet's content. initializeAdapter attaches a
 * RecyclerViewAdapter over that same itemsList and routes taps to onItemClick, which opens a text
 * viewer for TextItem rows. The adapter maps each entry by its class to a section header, a text
 * row or a spacer. The sheet also carries its own alert dialog helpers, which build dialogs the
 * same way as those of NektarAlertFragment.
 */
package com.zenbeno.nektarapps.NektarCustomClasses;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.zenbeno.nektarapps.CustomControls.CustomViews.CustomLinkTextView;
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView;
import com.zenbeno.nektarapps.CustomControls.LinearLayoutManager;
import com.zenbeno.nektarapps.CustomDialogsController.TextViewerDialog;
import com.zenbeno.nektarapps.CustomUtils.ItemClickSupport;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescDisclosureViewHolder;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;

import java.util.ArrayList;

public abstract class NektarBottomSheetFragment<T extends NektarBottomSheetFragment> extends BottomSheetDialogFragment {

    private static final String TAG = NektarBottomSheetFragment.class.getName();

    /**
     * Set in onCreateDialog and released in onDestroyView.
     */
    public Unbinder unbinder;
    /**
     * Raw list of mixed row objects, where each entry's class decides its row type. The adapter
     * keeps this same reference, so once the adapter exists the list must be changed in place, not
     * reassigned.
     */
    public ArrayList itemsList;
    /**
     * Nothing in this class assigns it, so it stays null unless a binding or subclass sets it
     * before onCreateDialog uses it.
     */
    public RecyclerView recyclerView;
    /**
     * View type for TextItem rows; the adapter uses 100 for headers and 102 for spacers.
     */
    static final int TYPE_TEXT = 1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.cell_recycler_view, null);
        // The bind must run before buildData and before recyclerView is used below, since both may
        // rely on bound views.
        unbinder = ButterKnife.bind(this, view);

        // Subclasses override buildData, call super to get an empty itemsList, then add their
        // rows.
        buildData();
        // Removes any layout padding, so the rows reach the sheet's edges.
        if(recyclerView != null)
            recyclerView.setPadding(0,0, 0, 0);
        // The recycler view itself becomes the dialog content, not the inflated root.
        dialog.setContentView(recyclerView);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing click support and unbinding release references to the destroyed views; the null
        // checks cover a dialog that was never fully built.
        if(recyclerView != null)
            ItemClickSupport.removeFrom(recyclerView);
        if(unbinder != null)
            unbinder.unbind();
    }

    public void buildData() {
        // An existing list is reused and only emptied, so an adapter that holds it sees the
        // change; a new list is created only on the first call.
        if(itemsList == null) {
            itemsList = new ArrayList();
        } else {
            itemsList.clear();
        }
    }

    public void initializeAdapter() {
        // Does its work only once: after an adapter is set, later calls do nothing, so rebuilding
        // data changes the contents but not the wiring.
        if(recyclerView != null && recyclerView.getAdapter() == null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            // Tells the RecyclerView that item changes do not change its own size, so it need not
            // re-measure itself.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(linearLayoutManager);

            RecyclerViewAdapter recyclerViewAdapter = new RecyclerViewAdapter(itemsList);
            recyclerView.setAdapter(recyclerViewAdapter);

            ItemClickSupport.addTo(recyclerView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
                @Override
                public void onItemClicked(RecyclerView recyclerView, int position, View view) {
                    // The adapter's list is itemsList, so the clicked position maps directly to
                    // the entry at that index.
                    RecyclerViewAdapter adapter = (RecyclerViewAdapter) recyclerView.getAdapter();
                    Object object = adapter.mList.get(position);

                    onItemClick(object, view, position);
                }

            });
        }
    }

    /**
     * Default tap handling that subclasses may override. Only a TextItem reacts, opening
     * TextViewerDialog with its title as the label and its value as the text; headers and spacers
     * do nothing.
     */
    public void onItemClick(Object object, View view, int position) {

            if(object instanceof  TextItem) {
                TextViewerDialog.newInstance()
                        .setElementLabel(((TextItem) object).title)
                        .setValue(((TextItem) object).value)
                        .show(getChildFragmentManager(), "TextViewerDialog");
            }
    }

    public void showAlertDialog(String title, String message){
        // Cancelable, with the default positive text and no actions.
        showAlertDialog(title, message, getString(R.string.positive_button_text), null, null, null);
    }   // End showAlertDialog overloaded method

    public void showAlertDialog(boolean isCancelable, String title, String message){
        showAlertDialog(isCancelable, title, message, getString(R.string.positive_button_text), null, null, null);
    } // end showDialog method

    public void showAlertDialog(String title, String message, String positiveText, DialogInterface.OnClickListener positiveAction, String negativeText, DialogInterface.OnClickListener negativeAction){
        // isCancelable defaults to true.
        showAlertDialog(true, title, message, positiveText, positiveAction, negativeText, negativeAction);
    }

    public void showAlertDialog(boolean isCancelable, String title, String message, String positiveText, DialogInterface.OnClickListener positiveAction, String negativeText, DialogInterface.OnClickListener negativeAction){
        // null cannot bind to an int parameter, so this resolves to the View overload with no
        // custom view.
        showAlertDialog(isCancelable, title, message, null, positiveText, positiveAction, negativeText, negativeAction);
    }

    public void showAlertDialog(boolean isCancelable, String title, String message, int cellContentLayoutId, String positiveText, DialogInterface.OnClickListener positiveClickListener, String negativeText, DialogInterface.OnClickListener negativeClickListener) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            // set dialog message & cancelable property
            alertDialogBuilder.setTitle(title).setCancelable(isCancelable);

            if(message != null)
                alertDialogBuilder.setMessage(message);

            // parse custom layout id if provided
            if(cellContentLayoutId != -1) {
                // Only -1 skips the custom layout; any other value is passed to setView as a
                // layout resource id.
                alertDialogBuilder.setView(cellContentLayoutId);
            }

            // A null positive text still gives a positive button with the default text, so the
            // dialog can always be closed.
            if(positiveText != null){
                alertDialogBuilder.setPositiveButton(positiveText, positiveClickListener);
            }else
                alertDialogBuilder.setPositiveButton(getString(R.string.positive_button_text), null);

            if(negativeText != null){
                alertDialogBuilder.setNegativeButton(negativeText, negativeClickListener);
            }
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception | Error ex) {
            Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: "+ex, ex);
        }
    } // end showAlertDialog method

    public void showAlertDialog(boolean isCancelable, String title, String message, View view, String positiveText, DialogInterface.OnClickListener positiveClickListener, String negativeText, DialogInterface.OnClickListener negativeClickListener) {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
            // set dialog message & cancelable property
            alertDialogBuilder.setTitle(title).setCancelable(isCancelable);

            if(message != null)
                alertDialogBuilder.setMessage(message);

            // A null view leaves only the title and message.
            if(view != null) {
                alertDialogBuilder.setView(view);
            }

            if(positiveText != null){
                alertDialogBuilder.setPositiveButton(positiveText, positiveClickListener);
            }else
                alertDialogBuilder.setPositiveButton(getString(R.string.positive_button_text), null);

            if(negativeText != null){
                alertDialogBuilder.setNegativeButton(negativeText, negativeClickListener);
            }
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception | Error ex) {
            Log.e(TAG, "An exception occurred while creating dialog. The exception is as follows: "+ex, ex);
        }
    } // end showAlertDialog method

    public class RecyclerViewAdapter extends RecyclerView.Adapter  {

        /**
         * Shares the list passed in, with no copy, so changes to itemsList show up here.
         */
        ArrayList mList;

        public RecyclerViewAdapter (ArrayList list){
            mList = list;
        }

        @Override
        public int getItemCount(){
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {

            // Example: [SectionHeader, TextItem, any other object] gives the types 100, 1 and 102.
            // Anything that is not a header or a TextItem, including null, falls to the spacer
            // type.
            Object object = mList.get(position);
            if(object instanceof  SectionHeader) {
                return 100; // section header
            }else if(object instanceof  TextItem) {
                return TYPE_TEXT;
            }else {
                return 102; // section spacer
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder baseViewHolder = null;

            View v;
            // Inflates through the application context rather than the activity.
            LayoutInflater inflater = LayoutInflater.from(getContext().getApplicationContext());

            if(viewType == 100)  {
                v = inflater.inflate(R.layout.cell_section_header, parent, false);
                // Header rows get a 56dp minimum height, mixed-case text at size 16, and
                // vertically centered content.
                baseViewHolder = new SectionHeaderViewHolder(v)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(56))
                        .setHeaderAllCaps(false)
                        .setHeaderTextSize(16);
                ((SectionHeaderViewHolder) baseViewHolder).mainHeaderLayout.setGravity(Gravity.CENTER_VERTICAL);

            } else  if(viewType == TYPE_TEXT)  {
                v = inflater.inflate(R.layout.cell_title_caption_disclosure, parent, false);
                // Text rows keep the end icon's space but hide it (INVISIBLE), use a selectable
                // background and a 48dp minimum height, and show the title in bold.
                baseViewHolder = new TitleDescDisclosureViewHolder(v)
                        .setEndIconVisibility(View.INVISIBLE)
                        .setItemViewBackground(R.drawable.cell_selector)
                        .setItemViewMinHeight(HelperFunctions.dpToPixels(48))
                        .setTitleViewTypeface(Typeface.DEFAULT_BOLD);
                // 16dp is converted to pixels once and used as left and right padding on both the
                // title and the caption.
                final int padding = HelperFunctions.dpToPixels(16);
                ((TitleDescDisclosureViewHolder)baseViewHolder).titleView.setPadding(padding, 0, padding, 0);
                ((TitleDescDisclosureViewHolder)baseViewHolder).captionView.setPadding(padding, 0, padding, 0);
            }else {
                v = inflater.inflate(R.layout.cell_section_spacer, parent, false);
                // Spacer rows take no data when bound.
                baseViewHolder = new SectionSpacerViewHolder(v);
            }
            return baseViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Recomputes the type from the entry itself; it agrees with the holder's type because
            // both come from the same item.
            int viewType = getItemViewType(position);

            if(viewType == 100)  {
                SectionHeader sectionHeader = (SectionHeader) mList.get(position);
                SectionHeaderViewHolder headerHolder = (SectionHeaderViewHolder) holder;

                CustomLinkTextView textView = headerHolder.headerLabel;
                textView.setFormattedText(sectionHeader.getHeaderName());

                // Clickable headers get the highlight color.
                if(sectionHeader.isClickable){
                    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.blueHighlight));
                }

                // The description line is shown only for a non-null, non-empty description.
                if(sectionHeader.getHeaderDescription() != null && !sectionHeader.getHeaderDescription().isEmpty()){
                    headerHolder.setDescriptionVisibility(View.VISIBLE);
                    headerHolder.descriptionLabel.setText(sectionHeader.getHeaderDescription());
                }
            } else  if(viewType == TYPE_TEXT)  {
                TextItem textItem = (TextItem)mList.get(position);
                TitleDescDisclosureViewHolder textViewHolder = (TitleDescDisclosureViewHolder) holder;
                FontAwesomeTextView faIconTextView = textViewHolder.startFaIconView;

                // A null or empty icon clears the text, so a recycled row does not keep the
                // previous row's icon.
                if (textItem.faIcon != null && !textItem.faIcon.isEmpty()) {
                    faIconTextView.setText(textItem.faIcon);
                    faIconTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                } else {
                    faIconTextView.setText("");
                }

                // The title is set only when it is non-empty.
                if (textItem.title != null && !textItem.title.isEmpty()) {
                    textViewHolder.titleView.setText(textItem.title);
                }
                // Without a description the caption is set to GONE, so the row collapses to the
                // title alone.
                if (textItem.description != null && !textItem.description.isEmpty()) {
                    textViewHolder.captionView.setText(textItem.description);
                    textViewHolder.setCaptionViewVisibility(View.VISIBLE);
                } else {
                    textViewHolder.captionView.setText("");
                    textViewHolder.setCaptionViewVisibility(View.GONE);
                }
                // A null or empty value clears the field, so recycled rows do not show stale
                // values.
                if (textItem.value != null && !textItem.value.isEmpty()) {
                    textViewHolder.valueView.setText(textItem.value);
                } else {
                    textViewHolder.valueView.setText("");
                }

            }
        } // end onBindViewHolder
    }

    /**
     * Plain data holder for a text row; its public fields are read directly by the adapter and by
     * onItemClick.
     */
    public static class TextItem {

        public String title;
        public String description;
        public String faIcon;
        public int type;
        public String value;


        public TextItem(String title, String description, String value, String faIcon, int type){
            this.title = title;
            this.description = description;
            this.value = value;
            this.faIcon = faIcon;
            this.type = type;
        }

        /**
         * description and value stay null, so the row has no caption and an empty value, and a tap
         * opens the viewer with a null value.
         */
        public TextItem(String title, String faIcon, int type){
            this.title = title;
            this.faIcon = faIcon;
            this.type = type;
        }

        /**
         * faIcon also stays null, so the row shows no icon.
         */
        public TextItem(String title, int type){
            this.title = title;
            this.type = type;
        }
    }
}
