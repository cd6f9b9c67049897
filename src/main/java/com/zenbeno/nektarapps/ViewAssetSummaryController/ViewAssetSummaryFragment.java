/*
 * Takes an asset tag from the fragment arguments and checks it through ScanFunctions on a
 * background thread. It then either opens the asset summary dialog or shows an error alert, and
 * dismisses itself. onCreate reads the arguments through getBundleParameters, which starts the
 * check as soon as it finds a non-empty tag, before onCreateView inflates the loading layout. The
 * worker thread reads the fields set from the arguments and posts all dialog and fragment work
 * back to the UI thread. showErrorDialog turns the check's codes into alert texts.
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence;
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions;
import com.zenbeno.nektarapps.Functions.ScanFunctions;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarActivityResultFragment;
import com.zenbeno.nektarapps.R;

public class ViewAssetSummaryFragment extends NektarActivityResultFragment {

    private static final String TAG = ViewAssetSummaryFragment.class.getName();

    public static ViewAssetSummaryFragment newInstance() {
        return new ViewAssetSummaryFragment();
    }

    protected View progressBarLayout;

    /**
     * Stays empty when no tag is given, and getBundleParameters starts a check only for a
     * non-empty tag.
     */
    private String preloadedTag = "";
    /**
     * These start empty, but getBundleParameters sets them to null when the arguments lack the
     * keys. A non-empty task definition id also turns on the task check in getAsset.
     */
    private String preloadedTaskDefID = "", preloadedTaskID = "";

    private String assetId = "";

    /**
     * Passed on unchanged as "type" to the summary dialog; it is 1 when the arguments give none.
     */
    private int requestType = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);

        // Runs in onCreate, so the asset check can start before the view exists.
        getBundleParameters();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates only a loading layout; results appear in alert dialogs or in the summary dialog
        // this fragment opens.
        View view = inflater.inflate(R.layout.layout_loading_progress, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    public void getBundleParameters() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // "preloadedTag" wins over "assetNumber": with both keys present, the tag comes from
            // "preloadedTag", and "assetNumber" is used only when "preloadedTag" is absent.
            if (bundle.containsKey("assetNumber") && !bundle.containsKey("preloadedTag")) {
                preloadedTag = bundle.getString("assetNumber", "");
            }
            else if (bundle.containsKey("preloadedTag")) {
                preloadedTag = bundle.getString("preloadedTag", "");
            }

            requestType = bundle.getInt("type", 1);
            assetId = bundle.getString("assetId", "");

            preloadedTaskDefID = bundle.getString("preloadedTaskDefID", null);
            preloadedTaskID = bundle.getString("preloadedTaskID", null);
        }

        if(preloadedTag != null && !preloadedTag.isEmpty()) {
            getAsset(preloadedTag);
        }
    }


    //Checks the scanned asset on a background thread and opens the asset summary if it is valid
    private void getAsset(final String tagID) {

        // Without a network, only the alert is shown: no check starts and the fragment is not
        // dismissed.
        if(!isNetworkReachable()) {

            showAlertDialog(getString(R.string.network_status_text), getString(R.string.error_active_internet_msg));

        }
        else {
            showProgressBarLayout();

            new Thread() {
                @Override
                public void run() {
                    // Removes every occurrence of this fixed text, and the rest of the tag is used
                    // as the asset number.
                    String assetNum = tagID.replaceAll( "QR0000ADFAB77","");

                   // The task definition is checked against the asset only when one was passed in.
                   boolean checkTaskCompletable = preloadedTaskDefID != null && !preloadedTaskDefID.isEmpty();

                    AssetExistence assetExist = ScanFunctions.checkSingleAssetValidity(assetNum, checkTaskCompletable);

                    // A null result shows the unknown error dialog and dismisses this fragment.
                    if(assetExist == null) {
                        // The fragment may have been detached while the check ran on this thread,
                        // so each use of getActivity is guarded first.
                        if(getActivity() == null) return;
                        showErrorDialog(0);
                        getActivity().runOnUiThread(()->dismissAllowingStateLoss());
                        return;
                    }

                    if(getActivity() == null) return;

                    // Only existence code 2 leads to the summary dialog; every other code goes to
                    // showErrorDialog.
                    if (assetExist.existence == 2) {

                        if(checkTaskCompletable) {
                            // On failure this returns before the dismiss at the end of run, so
                            // this path shows the alert without dismissing the fragment.
                            if (!assetExist.isTaskDefValid(Long.valueOf(preloadedTaskDefID))) {
                                Log.i(TAG, "Task definition (" + preloadedTaskDefID + ") was not valid for asset " + assetNum);
                                showErrorDialog(5);
                                return;
                            }
                        }

                        getActivity().runOnUiThread(()->{
                            //Only get the asset id separately if it is not available beforehand
                            if(assetId == null || assetId.isEmpty()) {
                                // Keeps the id from the arguments when one was given; otherwise
                                // looks it up by the asset number.
                                assetId = (String) AssetAsyncFunctions.executeAssetAsync(AssetAsyncFunctions.TYPE_ASSET_ID, assetNum);
                            }

                            AssetSummaryTabControllerFragment assetSummaryControllerDialog = AssetSummaryTabControllerFragment.newInstance();

                            Bundle args = new Bundle();
                            args.putString("assetNumber", assetNum);
                            args.putString("assetId", assetId);
                            args.putInt("type", requestType);

                            // The task ids are forwarded only as a pair; if either one is null,
                            // neither is passed.
                            if (preloadedTaskDefID != null && preloadedTaskID != null) {

                                args.putString("preloadedTaskDefID", preloadedTaskDefID);
                                args.putString("preloadedTaskID", preloadedTaskID);
                            }

                            assetSummaryControllerDialog.setArguments(args);
                            assetSummaryControllerDialog.show(getFragmentManager(), "TabBarController");

                        });

                    } else {

                        showErrorDialog(assetExist.existence);
                    }

                    // Reached after both the success path and the error path. Because it is posted
                    // after the summary runnable, the UI thread shows the dialog before dismissing
                    // this fragment, and the state-loss variant still works after state has been
                    // saved.
                    getActivity().runOnUiThread(()->dismissAllowingStateLoss());
                }
            }.start();
        }
    }

    //This function displays the error dialog with respect to the error code
    private void showErrorDialog(int error){

        // The sound and vibration run on the calling thread, before the alert is posted.
        NektarApplication.vibrateAndMakeFailSound();

        // Unlike getActivity, requireActivity throws when the fragment has no activity.
        requireActivity().runOnUiThread(()-> {
            // Codes 3, 4, 1 and 5 each have their own texts; any other code, including the 0 used
            // for a null check result, falls through to the unknown-error texts.
            if (error == 3) {
                showAlertDialog(getString(R.string.bad_perms_text), getString(R.string.asset_bad_perms_msg));
            } else if (error == 4) {
                showAlertDialog(getString(R.string.asset_inactive_text), getString(R.string.asset_inactive_msg));
            } else if (error == 1) {
                showAlertDialog(getString(R.string.asset_dne_text), getString(R.string.asset_not_exist_msg));
            } else if(error == 5) {
                showAlertDialog(getString(R.string.invalid_tasks_text), getString(R.string.task_invalid_msg));
            } else {
                showAlertDialog(getString(R.string.unknown_error_text), getString(R.string.unknown_error_msg));
            }
        });
    }

    /**
     * Both methods do nothing while progressBarLayout is null; hiding uses INVISIBLE, so the
     * layout keeps its space.
     */
    public void showProgressBarLayout(){
        if(progressBarLayout != null && progressBarLayout.getVisibility() != View.VISIBLE){
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }
    public void hideProgressBarLayout(){
        if(progressBarLayout != null && progressBarLayout.getVisibility() == View.VISIBLE) {
            progressBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the binding made in onCreateView.
     */
    public Unbinder unbinder;
}
