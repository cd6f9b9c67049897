/*
 * Lets the user pick an existing asset, then scan a new tag that receives a copy of it. The list
 * rows live in the shared arrayList, which buildDataSource rebuilds from three fields:
 * preloadedTag, originalAssetId and newTableHidden. setOriginalAsset and clearAll always change
 * these three fields together. Every lookup or scan goes through preloadedScanRecord, whose done
 * listener sends a returned PreloadedItem to setOriginalAsset and a returned String to
 * returnedNewTagID. returnedNewTagID reads the option rows by fixed index, checks the tag on a
 * worker thread, clones, and reports back on the UI thread.
 */
package com.zenbeno.nektarapps.CloneTagController;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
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
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescSwitchViewHolder;
import com.zenbeno.nektarapps.databinding.CellFooterScanButtonBinding;
import com.zenbeno.nektarapps.kotlin.Classes.AssetRecordItem;
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass;
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem;
import com.zenbeno.nektarapps.kotlin.ListViewCells.ScanFooter;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.ScanRecordViewHolder;

/**
 * Copies an asset to a new tag, laid out like ReplaceTagFragment: 0 original header, 1 the chosen
 * asset, and once one is chosen 2 new header, 3 location toggle, 4 copy photos, 5 copy tasks,
 * 6 scan button. Scanning the new tag makes the clone.
 */
public class CloneTagFragment extends NektarToolbarListFragment {

    /**
     * Created once in initializeAdapter; later calls only refresh it.
     */
    CloneTagAdapter cloneTagAdapter;

    /**
     * Empty until an asset is chosen (or passed in as "preloadedTag").
     */
    String preloadedTag = "";
    /**
     * Null while no asset is chosen. Besides gating lookups in onItemClick and initializeAdapter,
     * it decides whether the asset row draws as the empty prompt (308) or the loaded asset (309).
     */
    String originalAssetId;
    /**
     * While true, buildDataSource stops after the two original rows, so positions 2 to 6 do not
     * exist; the fixed indexes 3 to 5 in returnedNewTagID rely on it being false.
     */
    boolean newTableHidden = true;

    public static CloneTagFragment newInstance() {
        CloneTagFragment cloneTagFragment = new CloneTagFragment();
        // The clear-all menu item is answered in onOptionsItemSelected.
        cloneTagFragment.setMenuResIds(R.menu.menu_clear_all);
        return cloneTagFragment;
    }

    public static CloneTagFragment newInstance(boolean showAsDialog) {
        CloneTagFragment cloneTagFragment = newInstance();
        // Builds on the plain factory, so the dialog variant also gets the clear-all menu.
        cloneTagFragment.setShowAsDialog(showAsDialog).setTitleResId(R.string.menu_title_clone_tag);
        return cloneTagFragment;
    }

    @Override
    public void getBundleParameters() {
        Bundle args = getArguments();
        // A missing key yields the empty default, so preloadedTag stays non-null for the isEmpty
        // checks later.
        if (args != null)
            preloadedTag = args.getString("preloadedTag", "");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every other menu item goes to the base class.
        if (item.getItemId() != R.id.clear_all)
            return super.onOptionsItemSelected(item);

        clearAll();
        return true;
    }

    @Override
    public void buildDataSource() {
        // The list is rebuilt from scratch, so any toggled option rows are replaced with fresh
        // rows that are off.
        arrayList.clear();
        arrayList.add(new SectionHeader(getString(R.string.original_tag_text), null));
        // Position 1 holds a PreloadedItem built from the tag alone; setOriginalAsset swaps in the
        // full item afterwards.
        arrayList.add(new PreloadedItem(preloadedTag));
        if (!newTableHidden) {
            arrayList.add(new SectionHeader(getString(R.string.new_tag_text), null));
            // The second argument picks the cell kind (segment for false, switch for true), not
            // the start state. Every CloneRow begins off, so location starts on Original and both
            // copy switches start unchecked.
            arrayList.add(new CloneRow(getString(R.string.location_text), false));
            arrayList.add(new CloneRow(getString(R.string.copy_photos_text), true));
            arrayList.add(new CloneRow(getString(R.string.copy_tasks_text), true));
            arrayList.add(new ScanFooter());
        }
        super.buildDataSource();
    }

    @Override
    public void initializeAdapter() {
        // On the first call no adapter is attached, so one is created. Later calls post the
        // refresh to the view's message queue so it runs afterwards on the main thread.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            cloneTagAdapter = new CloneTagAdapter();
            recyclerView.setAdapter(cloneTagAdapter);
        } else if (recyclerView != null && cloneTagAdapter != null) {
            recyclerView.post(() -> cloneTagAdapter.notifyDataSetChanged());
        }
        super.initializeAdapter();

        // A tag was passed in but its asset is not looked up yet.
        if (!preloadedTag.isEmpty() && originalAssetId == null)
            preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose.Preload);
    }

    @Override
    public void onItemClick(@Nullable Object item, @Nullable View itemView, int position) {
        if (item instanceof CloneRow) {
            CloneRow row = (CloneRow) item;
            // Only isOn is stored. For the location row, true selects R.string.current_static_text
            // in returnedNewTagID.
            row.isOn = !row.isOn;
            notifyRecyclerViewPosition(position);
        } else if (item instanceof AssetRecordItem) {
            // With no asset yet, tapping the prompt row opens the scan dialog to look one up,
            // querying the current preloadedTag (empty unless one was passed in).
            if (originalAssetId == null) {
                preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose.Preload);
            } else if (itemView.getTag() instanceof Integer && (int) itemView.getTag() == R.id.value_text_view) {
                itemView.setTag(null);
                clearAll();
            } else {
                // Otherwise the tap offers to open the asset summary, using the number and id of
                // the item stored by setOriginalAsset.
                PreloadedItem preloadedItem = (PreloadedItem) item;
                showAlertDialog(true, getString(R.string.preloaded_asset_title),
                        getString(R.string.view_asset_summary_confirmation_msg, preloadedItem.getAssetNumber()),
                        getString(R.string.yes_button_text),
                        (dialog, which) -> NektarURLHandler.showAssetSummary(getChildFragmentManager(), preloadedItem.getAssetId(), preloadedItem.getAssetNumber()),
                        null, null);
            }
        } else if (item instanceof ScanFooter) {
            // The scan button asks for the new tag; its String result reaches returnedNewTagID.
            preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose.Clone);
        }
    }

    /**
     * Shows the chosen asset and the new tag rows.
     */
    public void setOriginalAsset(@NonNull PreloadedItem preloadedItem) {
        preloadedTag = preloadedItem.getAssetNumber();
        originalAssetId = preloadedItem.getAssetId();
        // All three fields change before the rebuild, which reads them.
        newTableHidden = false;
        // buildDataSource clears and refills the list, so the chosen item must be written into
        // position 1 after it. Written before, it would be replaced by a PreloadedItem holding
        // only the number.
        buildDataSource();
        arrayList.set(1, preloadedItem);
    }

    public void clearAll() {
        // Returns to the start: the empty prompt row and no new-tag section. Any toggles are lost
        // in the rebuild.
        preloadedTag = "";
        originalAssetId = null;
        newTableHidden = true;
        buildDataSource();
    }

    public void preloadedScanRecord(ScanRecordDialogFragment.AssetValuePurpose assetValuePurpose) {
        Bundle bundle = new Bundle();
        // Only a lookup sends the current tag as the query; a Clone scan starts with an empty
        // bundle.
        if (assetValuePurpose == ScanRecordDialogFragment.AssetValuePurpose.Preload)
            bundle.putString(ScanRecordDialogFragment.ArgumentKeys.PreloadedQuery.name(), preloadedTag);

        // Force-scan is true exactly when the new-tag rows are shown, that is, after an asset was
        // chosen.
        ScanRecordDialogFragment scanRecordDialogFragment = ScanRecordDialogFragment.Companion.newInstance(true, true, bundle)
                .setAssetReturnPurpose(assetValuePurpose)
                .setForceScanTag(!newTableHidden);
        scanRecordDialogFragment.setOnDoneListener(returnItem -> {
            // Results of any other type are ignored.
            if (returnItem instanceof PreloadedItem)
                setOriginalAsset((PreloadedItem) returnItem);
            else if (returnItem instanceof String)
                returnedNewTagID((String) returnItem);
        });
        scanRecordDialogFragment.show(getChildFragmentManager(), "ScanRecordFragment");
    }

    /**
     * Clones the chosen asset onto the scanned tag when no asset has that tag yet.
     */
    public void returnedNewTagID(final String newTagID) {
        // Anything other than the exact string "Success" aborts, and the returned text becomes the
        // alert message.
        String networkReachability = getNetworkReachabilityString();
        if (!networkReachability.equals("Success")) {
            showAlertDialog(getString(R.string.unable_to_connect_text), networkReachability);
            return;
        }

        // The bar is hidden again in the UI-thread callback below.
        showProgressBarLayout();
        // The rows and strings are read here, on the main thread: the screen may be left or
        // cleared while the worker runs.
        final String assetId = originalAssetId, tagExists = getString(R.string.tag_already_exists_msg),
                location = getString(((CloneRow) arrayList.get(3)).isOn ? R.string.current_static_text : R.string.original_static_text);
        // Indexes 3, 4 and 5 are the location, photos and tasks rows in the order buildDataSource
        // adds them. They exist only while newTableHidden is false, which holds once
        // setOriginalAsset has run.
        final boolean copyPhotos = ((CloneRow) arrayList.get(4)).isOn, copyTasks = ((CloneRow) arrayList.get(5)).isOn;
        new Thread(() -> {
            // A clone happens only when the result is non-null and its existence is exactly 1. Any
            // other value, or null, gives the tag-exists message and a fail sound.
            AssetExistence existence = ScanFunctions.checkSingleAssetValidity(newTagID, false);
            String message;

            if (existence == null || existence.existence != 1) {
                NektarApplication.vibrateAndMakeFailSound();
                message = tagExists;
            } else {
                // The asset number is the last 11 characters of the scanned tag.
                String newAssetNumber = newTagID.substring(Math.max(0, newTagID.length() - 11));
                // The text this returns is shown as the status message whether or not the clone
                // worked.
                message = ScanFunctions.cloneTagWithOriginalID(assetId, newAssetNumber, "", "", false,
                        copyPhotos, copyTasks, location);
            }

            FragmentActivity activity = getActivity();
            // If the fragment has lost its activity by the time the worker finishes, nothing is
            // shown.
            if (activity == null) return;
            // Uses the same test as the branch above, so the screen clears only after a clone was
            // attempted.
            final boolean cloned = existence != null && existence.existence == 1;
            activity.runOnUiThread(() -> {
                // A fragment removed while the post was queued is skipped, since getString and the
                // dialog need it attached.
                if (!isAdded()) return;
                hideProgressBarLayout();
                showAlertDialog(getString(R.string.clone_status_text), message);
                // Clearing after a clone lets the user start the next one; a refused tag keeps the
                // chosen asset and options.
                if (cloned) clearAll();
            });
        }).start();
    }

    /**
     * The location row (a segment: off is Original, on is Current) or a copy switch.
     */
    class CloneRow extends NektarBaseClass {
        String label;
        boolean isSwitch;
        /**
         * Toggled in onItemClick and read by the adapter and returnedNewTagID.
         */
        boolean isOn = false;

        CloneRow(String label, boolean isSwitch) {
            this.label = label;
            this.isSwitch = isSwitch;
        }
    }

    public class CloneTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public int getItemViewType(int position) {
            Object object = arrayList.get(position);
            if (object instanceof SectionHeader) return 100;
            // The asset row's type depends on originalAssetId, not on the item. setOriginalAsset
            // and clearAll therefore switch its cell between the prompt (308) and the loaded asset
            // (309).
            if (object instanceof PreloadedItem) return originalAssetId == null ? 308 : 309;
            if (object instanceof CloneRow) return ((CloneRow) object).isSwitch ? 205 : 215;
            if (object instanceof ScanFooter) return 103;
            // Anything unmatched becomes 102, the spacer cell from the default branch of
            // onCreateViewHolder.
            return 102;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            switch (viewType) {
                case 100:
                    return new SectionHeaderViewHolder(inflater.inflate(R.layout.cell_section_header, parent, false)).setHeaderAllCaps(true);
                case 103:
                    return new ScanRecordViewHolder(CellFooterScanButtonBinding.bind(inflater.inflate(R.layout.cell_footer_scan_button, parent, false)))
                            .shouldButtonInitiateItemViewClick()
                            .setButtonColorResource(R.drawable.button_blue)
                            .setButtonText(getString(R.string.scan_tag_text));
                case 205:
                    return new TitleDescSwitchViewHolder(inflater.inflate(R.layout.cell_title_caption_switch, parent, false));
                case 215:
                    return new TitleDescSegmentViewHolder(inflater.inflate(R.layout.cell_title_caption_segment, parent, false));
                case 308:
                    return new TitleDescImageViewHolder(inflater.inflate(R.layout.cell_title_caption_image, parent, false)).useAsPreloadedEmpty();
                case 309:
                    // The loaded row shows a 50 dp photo at the start and the Clear text in the
                    // value slot, which the tag check in onItemClick handles.
                    TitleDescImageViewHolder imageViewHolder = (TitleDescImageViewHolder) new TitleDescImageViewHolder(
                            inflater.inflate(R.layout.cell_title_caption_image, parent, false)).useAsPreloadedLoaded();
                    imageViewHolder.setEndIconVisibility(View.GONE)
                            .setStartImageViewVisibility(View.VISIBLE)
                            .setStartImageMinHeight(HelperFunctions.dpToPixels(50))
                            .setStartImageMinWidth(HelperFunctions.dpToPixels(50))
                            .setValueViewText(getString(R.string.clear_button_text))
                            .setValueViewTextColor(ContextCompat.getColor(parent.getContext(), R.color.blueHighlight))
                            .setCaptionViewVisibility(View.GONE);
                    return imageViewHolder;
                default:
                    return new SectionSpacerViewHolder(inflater.inflate(R.layout.cell_section_spacer, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Object object = arrayList.get(position);
            // The type is recomputed from the current fields, matching the kind of holder created
            // for this position.
            int viewType = getItemViewType(position);

            if (viewType == 100) {
                ((SectionHeaderViewHolder) holder).headerLabel.setFormattedText(((SectionHeader) object).getHeaderName());
            } else if (viewType == 205) {
                TitleDescSwitchViewHolder switchHolder = (TitleDescSwitchViewHolder) holder;
                switchHolder.titleView.setText(((CloneRow) object).label);
                // The switch is bound from isOn on every bind, so recycled cells show each row's
                // stored value.
                switchHolder.switchView.setChecked(((CloneRow) object).isOn);
            } else if (viewType == 215) {
                TitleDescSegmentViewHolder segmentHolder = (TitleDescSegmentViewHolder) holder;
                segmentHolder.titleView.setText(((CloneRow) object).label);
                segmentHolder.segmentItem1.setText(getString(R.string.original_static_text));
                segmentHolder.segmentItem2.setText(getString(R.string.current_static_text));
                (((CloneRow) object).isOn ? segmentHolder.segmentItem2 : segmentHolder.segmentItem1).setChecked(true);
            } else if (viewType == 308) {
                TitleDescImageViewHolder imageHolder = (TitleDescImageViewHolder) holder;
                // The empty row shows only fixed prompt texts.
                imageHolder.titleView.setText(getString(R.string.clone_tag_select_asset_msg));
                imageHolder.captionView.setText(getString(R.string.preload_asset_title));
            } else if (viewType == 309) {
                AssetRecordItem assetItem = (AssetRecordItem) object;
                TitleDescImageViewHolder imageHolder = (TitleDescImageViewHolder) holder;
                imageHolder.titleView.setText(assetItem.getAssetNumber());
                // Picasso shows the checkerboard placeholder until the photo data loads, then
                // scales the photo to fit inside the image view.
                Picasso.with(getContext()).load(assetItem.getPhotoData()).placeholder(R.drawable.ic_checkerboard_pattern)
                        .fit().centerInside().into(imageHolder.startImageView);
            }
        }
    }
}
