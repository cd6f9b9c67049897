/*
 * Runs a two-step tag replacement screen on top of a toolbar list fragment. The list starts with
 * an original-tag section holding one asset row. Picking an asset through the scan dialog in
 * Preload mode fills that row and appends a new-tag section with a location segment row and a scan
 * button. Scanning there in Replace mode returns a tag id, which is checked and sent with the
 * chosen location on a background thread; the screen then resets. The fragment and its inner
 * adapter share one ArrayList, and the adapter picks view types from the fragment's preloadedTag
 * and from fixed row positions.
 */
package com.zenbeno.nektarapps.ReplaceTagController;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControl;
import com.zenbeno.nektarapps.CustomControls.CustomViews.SegmentedControlItem;
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence;
import com.zenbeno.nektarapps.Functions.HelperFunctions;
import com.zenbeno.nektarapps.Functions.NektarURLHandler;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarToolbarListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionHeaderViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.SectionSpacerViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder;
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSegmentViewHolder;
import com.zenbeno.nektarapps.databinding.CellFooterScanButtonBinding;
import com.zenbeno.nektarapps.kotlin.Classes.AssetRecordItem;
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass;
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ScanRecordViewHolder;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ReplaceTagFragment extends NektarToolbarListFragment {
    private static final String TAG = "com.zenbeno.nektarapps.ReplaceTagController.ReplaceTagFragment";

    /**
     * Created once in initializeAdapter over the fragment's arrayList, so the adapter and the
     * fragment edit the same list.
     */
    ReplaceTagTableViewAdapter replaceTagTableAdapter;

    String whichTableScanning;
    /**
     * Asset number of the original asset. While it is empty, the asset row shows the
     * tap-to-preload cell (308) instead of the loaded cell (309).
     */
    String preloadedTag = "";
    /**
     * While true, the new-tag section is left out of the list and the scan dialog is not forced
     * into tag scanning.
     */
    boolean newTableHidden = true;
    String originalAssetNumber;
    /**
     * Id of the chosen original asset, sent as the asset to update when the new tag comes back.
     */
    String originalAssetId;

    public static ReplaceTagFragment newInstance() {
        ReplaceTagFragment replaceTagFragment = new ReplaceTagFragment();
        replaceTagFragment.setMenuResIds(R.menu.menu_clear_all);
        return replaceTagFragment;
    }

    public static ReplaceTagFragment newInstance(boolean showAsDialog) {
        ReplaceTagFragment replaceTagFragment = newInstance();
        replaceTagFragment.setShowAsDialog(showAsDialog)
                .setTitleResId(R.string.menu_title_replace_tag);
        return replaceTagFragment;
    }

    @Override
    public void getBundleParameters() {
        Bundle args = getArguments();
        if (args != null) {
            // The default of an empty string keeps preloadedTag non-null when the key is missing,
            // which the isEmpty checks elsewhere rely on.
            preloadedTag = args.getString("preloadedTag", "");
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() != R.id.clear_all) {
            return super.onOptionsItemSelected(item);
        } else {
            clearAll();
            return true;
        }
    }

    @Override
    public void onItemClick(@Nullable Object item, @Nullable View itemView, int position) {
        // 215: location segment control cell
        if (replaceTagTableAdapter.getItemViewType(position) == 215) {
            final SegmentedControl segmentedControl = itemView.findViewById(R.id.segment_control);
            // With the new-tag section shown, the rows are: 0 original header, 1 asset row, 2
            // new-tag header, 3 this location RowItem, 4 scan button.
            RowItem tagAssetRow = (RowItem) item;
            // A tap anywhere on the row flips the choice: with Original (item1) checked, the value
            // becomes Current and item2 is checked, and the reverse. If neither is checked,
            // nothing changes.
            final int segmentCheckedId = segmentedControl.getCheckedRadioButtonId();
            if (segmentCheckedId == R.id.segment_control_item1) {
                tagAssetRow.value = getString(R.string.current_static_text);
                segmentedControl.check(R.id.segment_control_item2);
            } else if (segmentCheckedId == R.id.segment_control_item2) {
                tagAssetRow.value = getString(R.string.original_static_text);
                segmentedControl.check(R.id.segment_control_item1);
            }
            if (recyclerView != null && replaceTagTableAdapter != null) {
                recyclerView.post(() -> replaceTagTableAdapter.notifyItemChanged(position));
            }

        } else if (item instanceof AssetRecordItem) {
            // With no original asset picked yet, the asset row acts as a button that opens the
            // scanner to choose one.
            if (preloadedTag.isEmpty()) {
                preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose.Preload);
            } else {
                Object tagObject = itemView.getTag();
                // A view tag equal to the value view's id marks a tap on the Clear text of the
                // loaded row (309). The tag is reset to null before clearing, so a later plain tap
                // on the row gets the summary prompt instead.
                if (tagObject instanceof Integer && (int) tagObject == R.id.value_text_view) {
                    itemView.setTag(null);
                    clearAll();
                } else {
                    openAssetSummary((PreloadedItem) item);
                }
            }

        } else if (item instanceof ScanFooter) {
            // The scan button opens the scanner in Replace mode; its String result goes to
            // returnedNewTagID.
            preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose.Replace);
        }
    }

    public void setUpOriginalTable(String assetNumber) {
        originalAssetNumber = assetNumber;
        // Show the new tag section
        newTableHidden = false;
        // buildNewTableDataSource appends the three new-tag rows to the end without removing any.
        // Starting from the two original rows, the list becomes header, asset row, new-tag header,
        // location, scan button (indexes 0 to 4).
        buildNewTableDataSource();
        if (recyclerView != null && replaceTagTableAdapter != null) {
            // A full refresh is posted because the rows were added straight to the shared list
            // with no per-item notification.
            recyclerView.post(() -> replaceTagTableAdapter.notifyDataSetChanged());
        }
    }

    private void openAssetSummary(@NonNull PreloadedItem preloadedItem) {
        // Only the yes button carries an action, which opens the asset summary for this asset's id
        // and number in the child fragment manager.
        showAlertDialog(
                true,
                getString(R.string.preloaded_asset_title),
                getString(R.string.view_asset_summary_confirmation_msg, preloadedItem.getAssetNumber()),
                getString(R.string.yes_button_text),
                (dialog, which) -> NektarURLHandler.showAssetSummary(getChildFragmentManager(), preloadedItem.getAssetId(), preloadedItem.getAssetNumber()),
                null,
                null
        );
    }

    // Regular functions
    @Override
    public void buildDataSource() {
        // Rebuilds from scratch, so the original header and the asset row always sit at indexes 0
        // and 1. loadPreloadedStuff, preloadTagStuff and the location lookups at index 3 depend on
        // this layout.
        arrayList.clear();
        arrayList.add(new SectionHeader(getString(R.string.original_tag_text), null));
        arrayList.add(new PreloadedItem(preloadedTag == null ? "" : preloadedTag));
        buildNewTableDataSource();
        super.buildDataSource();
    }

    public void buildNewTableDataSource() {
        if (!newTableHidden) {
            arrayList.add(new SectionHeader(getString(R.string.new_tag_text), null));
            arrayList.add(new RowItem(getString(R.string.location_text), getString(R.string.original_static_text)));
            arrayList.add(new ScanFooter());
        }
    }

    @Override
    public void initializeAdapter() {
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            // The adapter receives arrayList itself, so changes made through either one are seen
            // by the other.
            replaceTagTableAdapter = new ReplaceTagTableViewAdapter(arrayList);
            recyclerView.setAdapter(replaceTagTableAdapter);
        } else if (recyclerView != null && replaceTagTableAdapter != null) {
            recyclerView.post(() -> replaceTagTableAdapter.notifyDataSetChanged());
        }
        super.initializeAdapter();
        loadPreloadedStuff();
    }

    private void preloadTagStuff(@NonNull PreloadedItem preloadedItem) {
        // Setting preloadedTag first makes getItemViewType return 309 for the asset row when it is
        // next bound.
        preloadedTag = preloadedItem.getAssetNumber();
        originalAssetNumber = preloadedItem.getAssetNumber();
        originalAssetId = preloadedItem.getAssetId();

        if (recyclerView != null && replaceTagTableAdapter != null) {
            // Swapping index 1 through the adapter replaces the placeholder with the returned
            // asset and sends removal and insertion notices. The swap is posted, so it runs after
            // setUpOriginalTable below has already appended the new-tag rows; that append does not
            // move index 1.
            recyclerView.post(() -> {
                replaceTagTableAdapter.removeItem(1);
                replaceTagTableAdapter.addItem(1, preloadedItem);
            });
        }
        setUpOriginalTable(preloadedTag);
    }

    private void loadPreloadedStuff() {
        // A tag was passed in but its asset isn't loaded yet, so look it up

        Object object = arrayList.get(1);
        // Starts the Preload lookup only when three things hold: a tag came in through the
        // arguments, index 1 holds a PreloadedItem, and that item's asset id is still empty.
        if (!preloadedTag.isEmpty() && object instanceof PreloadedItem && ((PreloadedItem) object).getAssetId().isEmpty()) {
            preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose.Preload);
        }
    }

    public void clearAll() {
        // Clears the table and perform visual updates
        preloadedTag = "";
        // Resetting all selection state makes buildDataSource produce only the original header and
        // an empty asset row (view type 308).
        originalAssetNumber = null;
        originalAssetId = null;
        newTableHidden = true;
        // buildDataSource clears the shared list in place, and the posted notifyDataSetChanged
        // then redraws it.
        buildDataSource();
        if (recyclerView != null && replaceTagTableAdapter != null) {
            recyclerView.post(() -> replaceTagTableAdapter.notifyDataSetChanged());
        }
    }

    public void preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose assetValuePurpose) {
        Bundle bundle = new Bundle();
        // Only Preload passes the current tag as the dialog's starting query; Replace opens the
        // dialog without one.
        if (assetValuePurpose == ScanRecordDialogFragment.AssetValuePurpose.Preload) {
            bundle.putString(ScanRecordDialogFragment.ArgumentKeys.PreloadedQuery.name(), preloadedTag);
        }
        // Once the new-tag section is showing (newTableHidden is false), the dialog is told to
        // force tag scanning.
        ScanRecordDialogFragment scanRecordDialogFragment = ScanRecordDialogFragment.Companion.newInstance(
                true, true, bundle)
                .setAssetReturnPurpose(assetValuePurpose)
                .setForceScanTag(!newTableHidden);
        // The listener dispatches on the returned type. A PreloadedItem fills the original
        // section, a String is treated as the new tag id, and any other result is ignored.
        scanRecordDialogFragment.setOnDoneListener(returnItem -> {
            if (returnItem instanceof PreloadedItem) {
                preloadTagStuff((PreloadedItem) returnItem);
            } else if (returnItem instanceof String) {
                returnedNewTagID((String) returnItem);
            }
        });
        scanRecordDialogFragment.show(getChildFragmentManager(), "ScanRecordFragment");
    }

    //    When Replace Tag button Pressed and new Tag was returned, change tag
    public void returnedNewTagID(final String replacingTagID) {
        // Only the exact string Success counts as reachable; any other string is shown to the user
        // as the reason.
        String networkReachability = getNetworkReachabilityString();
        if (networkReachability.equals("Success")) {
            // The progress bar shown here is hidden on the UI thread on every path below, except
            // when getActivity() returns null.
            showProgressBarLayout();

//        Check the new tag and replace it on a background thread
            new Thread() {
                public void run() {
                    // The validity check and the replacement request both run on this thread;
                    // every view change is sent back through runOnUiThread.
                    AssetExistence existence = ScanFunctions.checkSingleAssetValidity(replacingTagID, false);
                    // With no result the progress bar is hidden before returning; any exception
                    // caught below is reported to the user.
                    if (existence == null) {
                        if (getActivity() != null) getActivity().runOnUiThread(() -> hideProgressBarLayout());
                        return;
                    }
                    // With no activity there is no UI thread to post to, so the thread ends
                    // without hiding the progress bar.
                    if (getActivity() == null) return;

                    try {

                        // Only an existence value of 1 goes on to the replacement. Any other value
                        // vibrates, plays the fail sound and shows the tag_already_exists_msg
                        // alert.
                        if (existence.existence != 1) {
                            NektarApplication.vibrateAndMakeFailSound();

                            getActivity().runOnUiThread(() -> showAlertDialog(getString(R.string.error_text), getString(R.string.tag_already_exists_msg)));

                        } else {
                            // Keeps the last 11 characters of the scanned id; ids shorter than 11
                            // throw and end up in the catch below.
                            String extractedCurrTagNum = replacingTagID.substring(replacingTagID.length() - 11);

                            // Index 3 is the location RowItem in the five-row layout built by
                            // setUpOriginalTable; its value is the Original or Current string from
                            // the segment.
                            RowItem locationItem = (RowItem) replaceTagTableAdapter.getObjectAtPosition(3);
                            String location = locationItem.value != null && !locationItem.value.isEmpty() ? locationItem.value : getString(R.string.original_static_text);
                            // Sends the original asset id, the shortened tag and the location. For
                            // a 24-character id, the substring above starts at index 13. The
                            // response string is shown as the status message.
                            String responseString = ScanFunctions.replaceTagWithOriginalID(originalAssetId, extractedCurrTagNum, location);

                            getActivity().runOnUiThread(() -> {
                                showAlertDialog(getString(R.string.replace_status_text), responseString);
                                // clearAll runs right after the status alert is shown, returning
                                // the screen to an empty original section for the next
                                // replacement.
                                clearAll();
                            });
                        }

                        getActivity().runOnUiThread(() -> hideProgressBarLayout());
                    } catch (Exception e) {
                        // Any exception from the request, the substring or the RowItem cast is
                        // reported with its message, or with its toString when the message is
                        // null.
                        if (getActivity() != null) getActivity().runOnUiThread(() -> {
                            hideProgressBarLayout();
                            showAlertDialog(getString(R.string.error_text), e.getMessage() != null ? e.getMessage() : e.toString());
                        });
                    }
                }
            }.start();
        } else {
            showAlertDialog(getString(R.string.unable_to_connect_text), networkReachability);
        }
    }

    // #####################   SUBCLASSES    ################################

    class RowItem extends NektarBaseClass {
        public String rowLabel;
        /**
         * Holds the display text of the chosen segment, either the Original or the Current string.
         * onBindViewHolder compares it with the Original string to decide which segment is
         * checked.
         */
        public String value;

        public RowItem(String label) {
            this.rowLabel = label;
        }

        public RowItem(String label, String value) {
            this.rowLabel = label;
            this.value = value;
        }
    }

    /**
     * Serves the fragment's rows, choosing each row's cell from the row's class and position;
     * every edit made here changes the list shared with the fragment.
     */
    public class ReplaceTagTableViewAdapter extends RecyclerView.Adapter {
        ArrayList mList;

        public ReplaceTagTableViewAdapter(ArrayList items) {
            this.mList = items;
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The location RowItem is recognised by being at position 3 rather than by its class.
            // Objects that match none of the class checks anywhere else become spacers (102).
            Object object = mList.get(position);
            if (object instanceof SectionHeader) {
                return 100; // section header
            } else if (object instanceof PreloadedItem) {
                // The asset row's cell depends on fragment state, not on the item: 309 once
                // preloadedTag is set, 308 while it is empty.
                if (!preloadedTag.isEmpty()) {
                    return 309; // loaded asset
                } else {
                    return 308; // tap to preload
                }
            } else if (object instanceof ScanFooter) {
                return 103; // scan button
            } else if (position == 3) {
                return 215; // segment control
            } else {
                return 102; // spacer
            }
        }

        @NonNull
        public Object getObjectAtPosition(int position) {
            return mList.get(position);
        }

        /**
         * Unlike removeItem, this method and removeObject change the list without notifying the
         * RecyclerView.
         */
        public Object removeObjectAtPosition(int position) {
            return mList.remove(position);
        }

        public void removeObject(Object object) {
            mList.remove(object);
        }

        public void addItem(int position, Object object) {
            mList.add(position, object);
            notifyItemInserted(position);

            // After the insertion the last row is also redrawn; in the five-row layout, that is
            // the scan button at index 4.
            notifyItemChanged(mList.size() - 1);
        }

        public void removeItem(int position) {
            mList.remove(position);
            notifyItemRemoved(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every view type that getItemViewType can return has a branch below, so viewHolder is
            // set for each of them.
            RecyclerView.ViewHolder viewHolder = null;
            View v;
            if (viewType == 100) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_section_header, parent, false);
                viewHolder = new SectionHeaderViewHolder(v).setHeaderAllCaps(true);
            } else if (viewType == 103) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_footer_scan_button, parent, false);
                viewHolder = new ScanRecordViewHolder(CellFooterScanButtonBinding.bind(v))
                        .shouldButtonInitiateItemViewClick()
                        .setButtonColorResource(R.drawable.button_blue)
                        .setButtonText(getString(R.string.scan_tag_text));
            } else if (viewType == 215) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_title_caption_segment, parent, false);
                viewHolder = new TitleDescSegmentViewHolder(v);
            } else if (viewType == 308) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
                viewHolder = new TitleDescImageViewHolder(v).useAsPreloadedEmpty();
            } else if (viewType == 309) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.cell_title_caption_image, parent, false);
                // The loaded-asset cell shows a square-cornered start image of 50 to 60 dp and
                // hides the end icon and caption. Its value view shows the blue Clear text that
                // onItemClick responds to.
                TitleDescImageViewHolder imageViewHolder = (TitleDescImageViewHolder) new TitleDescImageViewHolder(v).useAsPreloadedLoaded();
                imageViewHolder.setEndIconVisibility(View.GONE)
                        .setStartImageRoundedEdges(0)
                        .setStartImageViewVisibility(View.VISIBLE)
                        .setStartImageMinHeight(HelperFunctions.dpToPixels(50))
                        .setStartImageMinWidth(HelperFunctions.dpToPixels(50))
                        .setStartImageMaxHeight(HelperFunctions.dpToPixels(60))
                        .setStartImageMaxWidth(HelperFunctions.dpToPixels(60))
                        .setValueViewText(getString(R.string.clear_button_text))
                        .setValueViewTextColor(ContextCompat.getColor(ReplaceTagFragment.this.getContext(), R.color.blueHighlight))
                        .setCaptionViewVisibility(View.GONE);
                viewHolder = imageViewHolder;
            } else if (viewType == 102) {
                v = LayoutInflater.from(ReplaceTagFragment.this.getContext()).inflate(R.layout.cell_section_spacer, parent, false);
                viewHolder = new SectionSpacerViewHolder(v);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            Object object = mList.get(position);

            if (viewType == 100) {
                SectionHeader sectionHeader = (SectionHeader) object;
                ((SectionHeaderViewHolder) holder).headerLabel.setFormattedText(sectionHeader.getHeaderName());

            } else if (viewType == 215) {
                RowItem locationRowItem = (RowItem) object;
                TitleDescSegmentViewHolder segmentViewHolder = (TitleDescSegmentViewHolder) holder;

                segmentViewHolder.titleView.setText(locationRowItem.rowLabel);
                SegmentedControlItem originalItem = segmentViewHolder.segmentItem1;
                originalItem.setText(getString(R.string.original_static_text));
                SegmentedControlItem currentItem = segmentViewHolder.segmentItem2;
                currentItem.setText(getString(R.string.current_static_text));

                // value is non-null here because the only RowItem in the list is built with the
                // Original string; any other value checks Current.
                if (locationRowItem.value.equals(getString(R.string.original_static_text))) {
                    originalItem.setChecked(true);
                } else {
                    currentItem.setChecked(true);
                }

            } else if (viewType == 308) {
                TitleDescImageViewHolder imageViewHolder = (TitleDescImageViewHolder) holder;
                imageViewHolder.titleView.setText(getString(R.string.replace_tag_select_asset_msg));
                imageViewHolder.titleView.setTextColor(getResources().getColor(R.color.defaultTextGray));
                imageViewHolder.captionView.setText(getString(R.string.preload_asset_title));
                imageViewHolder.captionView.setTextColor(getResources().getColor(R.color.blueHighlight));

            } else if (viewType == 309) {
                AssetRecordItem preloadedItem = (AssetRecordItem) getObjectAtPosition(position);
                TitleDescImageViewHolder imageViewHolder = (TitleDescImageViewHolder) holder;
                imageViewHolder.titleView.setText(preloadedItem.getAssetNumber());
                // The caption stays hidden, as set when the holder was created, unless the asset
                // has a non-empty identifier.
                if (!preloadedItem.getAssetIdentifier().isEmpty()) {
                    imageViewHolder.captionView.setText(preloadedItem.getAssetIdentifier());
                    imageViewHolder.setCaptionViewVisibility(View.VISIBLE);
                }

                // Picasso shows a checkerboard placeholder until the photo loads, then scales the
                // photo to fit inside the start image without cropping.
                Picasso.with(ReplaceTagFragment.this.getContext()).load(preloadedItem.getPhotoData())
                        .placeholder(R.drawable.ic_checkerboard_pattern)
                        .fit()
                        .centerInside()
                        .into(imageViewHolder.startImageView);
            }
        }
    }
}
