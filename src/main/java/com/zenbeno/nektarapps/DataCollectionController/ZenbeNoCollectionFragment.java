/*
 * Base list fragment for data-collection screens. It wires a toolbar search that filters the
 * adapter and steps through highlighted hits, and routes barcode scans and typed asset numbers
 * into the subclass's processResult or processResults. It also decides whether to sync definitions
 * before building the list. Search state is shared through positions, currentSearchPosition and
 * recyclerViewAdapter, and setupSearchView must run with a menu holding the search item before the
 * arrows or the counter work. Data loading always ends in populateDataAndNotify, either at once
 * when offline or after the sync dialog reports completion. A capture client is built on demand by
 * initializeBelvoMexCapture and disconnected in onDetach.
 */
package com.zenbeno.nektarapps.DataCollectionController;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.collection.CircularArray;
import androidx.core.view.MenuItemCompat;

import com.zenbeno.nektarapps.CustomClasses.NektarClasses.SearchHighlight;
import com.zenbeno.nektarapps.CustomControls.TextDrawable;
import com.zenbeno.nektarapps.CustomDialogsController.BarcodeTextDialog;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils;
import com.zenbeno.nektarapps.DataCollectionController.DataClasses.GenericDataElement;
import com.zenbeno.nektarapps.MenuController.MenuActivity;
import com.zenbeno.nektarapps.NektarCustomClasses.NektarBottomToolbarRefreshListFragment;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.RecyclerViewAdapterControllers.NektarRecyclerViewAdapter;
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionHeader;
import com.zenbeno.nektarapps.kotlin.ScanController.AssetEnterNumberDialog;
import com.zenbeno.nektarapps.kotlin.ScanController.AssetEnterScanOptionsDialog;
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeDialog;
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations;
import com.belvomex.capture.CaptureError;
import com.belvomex.capture.android.Capture;
import com.belvomex.capture.client.CaptureClient;
import com.belvomex.capture.client.ConnectionCallback;
import com.belvomex.capture.client.ConnectionState;
import com.belvomex.capture.client.DataEvent;
import com.belvomex.capture.client.DeviceStateEvent;

import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is the concrete subclass, so the fluent setters can return it through an unchecked cast for
 * chaining.
 */
public abstract class ZenbeNoCollectionFragment<T extends ZenbeNoCollectionFragment> extends NektarBottomToolbarRefreshListFragment<ZenbeNoCollectionFragment> implements SearchView.OnQueryTextListener {


  /**
   * Null until initializeBelvoMexCapture runs; disconnectCaptureClient checks for that.
   */
  private CaptureClient captureClient;

  //region Constants

  public interface OnOperationDoneListener {
    void onOperationDone();
  }

  public enum Type {
    TYPE_ASSET, TYPE_TASK
  }

  //endregion

  //region Listeners

  public OnOperationDoneListener onOperationDoneListener;

  /**
   * Returns this as T so calls can be chained, e.g.
   * setDataType(...).setOnOperationDoneListener(...); the listener is dropped again in onDetach.
   */
  public T setOnOperationDoneListener(OnOperationDoneListener onOperationDoneListener) {
    this.onOperationDoneListener = onOperationDoneListener;
    return (T) this;
  }

  /**
   * Does nothing when no listener is set.
   */
  public void triggerOnOperationDoneListener() {
    if (onOperationDoneListener != null) {
      onOperationDoneListener.onOperationDone();
    }
  }

  public void resetOnOperationDoneListener() {
    if (onOperationDoneListener != null) {
      onOperationDoneListener = null;
    }
  }

  //endregion

  //region Variables

  public Type dataType = Type.TYPE_TASK;
  public boolean isInEditMode = false;
  public boolean wasEdited = false;
  public boolean wasHeadersUpdated = false;
  public boolean hasReadOnlyPermission = false;
  /**
   * Read from resources in onActivityCreated.
   */
  boolean isRtl = false;
  public boolean forceScanTag = false;
  public boolean forceUseCamera = false;

  //endregion

  //region Views

  public SearchView searchView;
  public View searchCountLayout;

  //endregion

  //region Search Variables

  public CircularArray<SearchHighlight> positions;
  /**
   * -1 means no hit is selected; otherwise an index into positions, shown to the user as index +
   * 1.
   */
  public int currentSearchPosition = -1;
  /**
   * Must be set by the subclass before searching: filtering, hit lookup and item refresh all go
   * through it.
   */
  public NektarRecyclerViewAdapter recyclerViewAdapter;

  //endregion

  //region Object Lifecycle Routines

  public T setDataType(Type type){
    // processRapidScan only starts a scan when this is TYPE_TASK, which is also the default.
    this.dataType = type;
    return (T)this;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // showSyncInProgressMessage below is a no-op unless a subclass overrides it.
    isRtl = getResources().getBoolean(R.bool.is_rtl);
    showSyncInProgressMessage();
  }

  @Override
  public void onResume() {
    // Recomputed on every resume, before the parent's own resume work.
    checkIfEmptyViewNeeded();
    super.onResume();
  }

  @Override
  public void onDetach() {
    // The listener is dropped and the capture client disconnected before the parent detaches, so
    // the detached fragment no longer holds the host's listener.
    resetOnOperationDoneListener();
    disconnectCaptureClient();
    super.onDetach();
  }

  /**
   * Despite its name this is an ordinary method, not a constructor; it just returns this cast to
   * T.
   */
  public T ZenbeNoCollectionFragment() {
    return (T) this;
  }

  //endregion

  //region Abstract Methods

  public void showSyncInProgressMessage(){}

  public abstract void getUserDataRecordingPermissions();

  public abstract boolean isMandatorySatisfied();

  /**
   * Called on each onResume.
   */
  public abstract void checkIfEmptyViewNeeded();

  /**
   * Builds the list; reached from checkForSyncAndBuildDataSource when offline, or from
   * definitionSyncComplete after a sync.
   */
  public abstract void populateDataAndNotify();

  /**
   * Receives one scanned or typed tag value.
   */
  public abstract void processResult(String resultString);

  /**
   * Receives a set of values when the scanner or entry dialog returns several at once.
   */
  public abstract void processResults(Set<String> results);

  public abstract void clearAll();

  //endregion

  //region Views Setup Methods

  @Override
  public void setupBottomToolbar(View view) {
    super.setupBottomToolbar(view);
  }

  //endregion

  //region Search Queries View Setup

  public void setupSearchView(final Menu menu) {
    // Any exception while wiring, such as a menu with no R.id.search item, is caught and ignored,
    // and the remaining setup steps are skipped.
    try {
      final MenuItem item = menu.findItem(R.id.search);
      item.setIcon(new TextDrawable(getContext(), getResources(), getString(R.string.fa_search), 24.0F, R.color.blueHighlight));
      // The search field and the hit counter live in the item's action view; the counter layout
      // also holds the previous and next arrows.
      searchCountLayout = MenuItemCompat.getActionView(item).findViewById(R.id.search_count_layout);
      searchCountLayout.findViewById(R.id.icon1).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Previous hit, wrapping: with 3 hits, index 2 goes to 1, while index 0 or the unset -1
          // wraps to 2.
          if (positions == null || positions.isEmpty()) return;
          if (currentSearchPosition > 0 && currentSearchPosition <= positions.size() - 1) {
            currentSearchPosition--;
          } else {
            currentSearchPosition = positions.size() - 1;
          }
          updateSearchCount();
        }
      });
      searchCountLayout.findViewById(R.id.icon2).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Next hit, wrapping: with 3 hits, index 0 goes to 1, index 2 wraps to 0, and the unset
          // -1 starts at 0.
          if (positions == null || positions.isEmpty()) return;
          if (currentSearchPosition >= 0 && currentSearchPosition < positions.size() - 1) {
            currentSearchPosition++;
          } else {
            currentSearchPosition = 0;
          }
          updateSearchCount();
        }
      });
      searchView = (SearchView) MenuItemCompat.getActionView(item).findViewById(R.id.search_view);
      searchView.setQueryHint("Search items");
      searchView.setOnQueryTextListener(this);
      // The search views copy the parent's toolbar background only when that toolbar exists.
      if (toolbar != null) {
        searchView.setBackground(toolbar.getBackground());
        searchCountLayout.setBackground(toolbar.getBackground());
      }
      MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionExpand(MenuItem item) {
          // While the search is expanded, every other item is moved into the overflow menu.
          int size = menu.size();
          for (int i = 0; i < size; i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.getItemId() != item.getItemId()) {  // Check if the ID is not the search action
              menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }
          }
          if (searchView != null) searchView.requestFocus();
          return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem item) {
          // On collapse the other items are set back to always shown, the query is emptied without
          // submitting, and highlights are stripped with their rows refreshed.
          int size = menu.size();
          for (int i = 0; i < size; i++) {
            MenuItem menuItem = menu.getItem(i);
            if (menuItem.getItemId() != item.getItemId()) {  // Check if the ID is not the search action
              menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
          }
          if (searchView != null) {
            searchView.clearFocus();
            searchView.setQuery("", false);
            clearSearchQueryFromViews(true);
          }

          return true;
        }

      });
    } catch (Exception ex) {
    }
  }

  public void updateSearchCount() {
    if (recyclerView == null) return;
    // Old highlights are stripped first, so at most one hit is styled at a time.
    clearSearchQueryFromViews(true);
    if (currentSearchPosition >= 0 && currentSearchPosition <= positions.size() - 1) {
      // The highlight is applied in a posted runnable that reads currentSearchPosition when it
      // runs, and it skips hits beyond the adapter's current item count, e.g. after filtering has
      // shrunk the list.
      recyclerView.post(new Runnable() {
        @Override
        public void run() {
          SearchHighlight searchHighlight = positions.get(currentSearchPosition);
          if (searchHighlight.position < recyclerViewAdapter.getItemCount()) {
            initiateHtmlFormatting(searchHighlight.start, searchHighlight.end, searchHighlight.position);
            recyclerViewAdapter.notifyItemChanged(searchHighlight.position);
            recyclerView.smoothScrollToPosition(searchHighlight.position);
          }
        }
      });

      if (searchCountLayout != null) {
        ((TextView) searchCountLayout.findViewById(R.id.text)).setText(String.format("%s/%s", String.valueOf(currentSearchPosition + 1), String.valueOf(positions.size())));
        if (searchCountLayout.getVisibility() != View.VISIBLE)
          searchCountLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Resubmitting the current non-empty query runs onQueryTextSubmit, and so the adapter filter,
   * again, e.g. after the list data changes.
   */
  public void resetSearchViewQuery() {
    if (searchView != null) {
      final CharSequence query = searchView.getQuery();
      if (query != null && query.length() > 0) {
        searchView.setQuery(query, true);
      }
    }
  }

  /**
   * Restores plain text on each hit's item; with reset, item refreshes are posted so the rows
   * redraw. Hits at position 0 or past the end of arrayList are skipped.
   */
  public void clearSearchQueryFromViews(final boolean reset) {
    if (positions != null && !positions.isEmpty()) {
      for (int index = 0; index < positions.size(); index++) {
        int position = positions.get(index).position;
        if (position > 0 && position < arrayList.size()) {
          clearHtmlFormatting(position);
          if (reset && recyclerView != null && recyclerViewAdapter != null) {
            recyclerView.post(new Runnable() {
              @Override
              public void run() {
                recyclerViewAdapter.notifyItemChanged(position);
              }
            });
          }
        }
      }
    }
  }

  //endregion

  //region Search View Methods

  //Query Search -- Using Filter
  @Override
  public boolean onQueryTextSubmit(String query) {
    // Submitting filters the adapter; focus is released from the field first.
    if (searchView != null) searchView.clearFocus();
    queryLookup(query);
    return true;
  }


  @Override
  public boolean onQueryTextChange(String query) {
    // Any edit hides the hit counter. Only an emptied query filters right away, with the empty
    // keyword; other text waits for submit.
    if (searchCountLayout != null && searchCountLayout.getVisibility() == View.VISIBLE)
      searchCountLayout.setVisibility(View.GONE);
    if (query.isEmpty()) {
      queryLookup(query);
    }
    return true;
  }

  public void queryLookup(final String keyword) {
    // No filtering when the list is null or empty or the adapter is not yet set.
    if (arrayList != null && !arrayList.isEmpty() && recyclerViewAdapter != null) {
      recyclerViewAdapter.getFilter().filter(keyword);
    }
  }

  /**
   * Wraps characters start to end of the item's plain label in highlight markup: label "Pump
   * Serial" with start 5 and end 11 gives "Pump " followed by the formatted "Serial". Existing
   * markup is stripped first, so offsets count plain text; an out-of-range span throws, is
   * printed, and the label falls back to plain text. Items that are neither headers nor data
   * elements are left alone.
   */
  public void initiateHtmlFormatting(int start, int end, int position) {
    final Object thisEntry = recyclerViewAdapter.getObjectAtPosition(position);
    if (thisEntry instanceof SectionHeader) {
      final SectionHeader sectionHeader = (SectionHeader) thisEntry;
      final String plainText = HtmlUtils.getPlainText(sectionHeader.getHeaderName());
      try {
        sectionHeader.setHeaderName(new StringBuilder(plainText).replace(start, end, getHtmlFormattedString(plainText.substring(start, end), true)).toString());
      } catch (Exception e) {
        e.printStackTrace();
        sectionHeader.setHeaderName(plainText);
      }
    } else if (thisEntry instanceof GenericDataElement) {
      final GenericDataElement genericDataElement = ((GenericDataElement) thisEntry);
      final String plainText = HtmlUtils.getPlainText(genericDataElement.mobileLabel);
      try {
        genericDataElement.mobileLabel = new StringBuilder(plainText).replace(start, end, getHtmlFormattedString(plainText.substring(start, end), true)).toString();
      } catch (Exception e) {
        e.printStackTrace();
        genericDataElement.mobileLabel = plainText;
      }
    }
  }

  /**
   * Undoes initiateHtmlFormatting by reducing the label to plain text; other item types are
   * untouched.
   */
  public void clearHtmlFormatting(int position) {
    final Object thisEntry = recyclerViewAdapter.getObjectAtPosition(position);
    if (thisEntry instanceof SectionHeader) {
      final SectionHeader sectionHeader = (SectionHeader) thisEntry;
      sectionHeader.setHeaderName(HtmlUtils.getPlainText(sectionHeader.getHeaderName()));
    } else if (thisEntry instanceof GenericDataElement) {
      final GenericDataElement genericDataElement = ((GenericDataElement) thisEntry);
      genericDataElement.mobileLabel = HtmlUtils.getPlainText(genericDataElement.mobileLabel);
    }
  }

  /**
   * allow true gives blue, big, bold, italic, underlined text; false gives red. Callers in this
   * class always pass true.
   */
  public String getHtmlFormattedString(final String plainText, boolean allow) {
    return allow ? String.format("<font color=blue><big><b><i><u>%s</u></i></b></big></font>", plainText) : String.format("<font color=red>%s</font>", plainText);
  }

  //endregion

  //region Listener Click Methods

  @Override
  public void onItemClick(Object thisValue, View view, int position) {
    // Read-only elements show a notice and never reach the parent's click handling.
    if (thisValue instanceof GenericDataElement && ((GenericDataElement) thisValue).readOnly) {
      showReadOnlyDialog();
      return;
    }
    super.onItemClick(thisValue, view, position);
  }

  public void showReadOnlyDialog() {
    showAlertDialog(getString(R.string.read_only_static_text), getString(R.string.read_only_element_msg));
  }

  //endregion

  //region Barcode Scan Methods

  public void startTagScan() {
    // Request code 1. A String result goes to processResult, a Set to processResults; any other
    // type is ignored.
    startBarcodeReader(1, new BarcodeTextDialog.OnDoneActionListener() {
      @Override
      public void onDone(Object barcodeValue, int requestCode) {
        if (barcodeValue instanceof String) {
          com.zenbeno.nektarapps.CustomUtils.Log.v(TAG, String.format("Tag scanned. The tagID is : %s", String.valueOf(barcodeValue)));
          processResult(String.valueOf(barcodeValue));
        } else if (barcodeValue instanceof Set) {
          Set<String> barcodeSet = (Set<String>) barcodeValue;
          processResults(barcodeSet);
        }
      }
    }, false);
  }

  /**
   * Same routing as startTagScan, but the values come from the asset-number entry dialog.
   */
  public void startEnterAssetNumber(boolean forceScan) {
    AssetEnterNumberDialog enterNumberDialog = AssetEnterNumberDialog.Companion.newInstance(true, false);
    enterNumberDialog.setForceScan(forceScan);
    enterNumberDialog.setOnDoneListener(barcodeValue -> {
      if (barcodeValue instanceof String) {
        com.zenbeno.nektarapps.CustomUtils.Log.v(TAG, String.format("Tag inputted. The tagID is : %s", String.valueOf(barcodeValue)));
        processResult(String.valueOf(barcodeValue));
      } else if (barcodeValue instanceof Set) {
        Set<String> barcodeSet = (Set<String>) barcodeValue;
        processResults(barcodeSet);
      }
    });
    enterNumberDialog.show(getChildFragmentManager(), "EnterAssetNumber");
  }

  public void showRecordingOptions(boolean forceScan) {
    // With forceScan, the scanner starts at once and the options dialog is not shown.
    if (forceScan) {
      startTagScan();
      return;
    }
    // Past the early return forceScan is false, so both this dialog and the entry dialog below
    // receive false.
    AssetEnterScanOptionsDialog scanOptionsDialog = AssetEnterScanOptionsDialog.Companion.newInstance(true, false);
    scanOptionsDialog.setForceScanTag(forceScan);
    scanOptionsDialog.setOnDoneListener(option -> {
      // Scan starts the tag scanner; any other choice opens asset-number entry, and the options
      // dialog closes either way.
      if (option.equals(AssetEnterScanOptionsDialog.CreateAssetTagOptions.Scan)) {
        startTagScan();
      } else {
        startEnterAssetNumber(forceScan);
      }
      scanOptionsDialog.dismissAllowingStateLoss();
    });
    scanOptionsDialog.show(getChildFragmentManager(), "CreateAssetRecordOptions");
  }

  public void processRapidScan() {
    // An automatic scan needs both the preference, off by default, and TYPE_TASK.
    if (sharedPrefs.getBoolean("Input_BarcodeRapidScanEnabled", false) && dataType.equals(Type.TYPE_TASK)) {
      startTagScan();
    }
  }

  //endregion

  //region Synchronization Checks

  public void checkForSyncAndBuildDataSource() {
    // Online and not forced offline: sync first, and populateDataAndNotify runs when the sync
    // dialog finishes. Otherwise the list is built straight away from what is already stored.
    boolean forceOffline = sharedPrefs.getBoolean("Input_ForceOfflineEnabled", false);
    if (isNetworkReachable() && !forceOffline) {
      syncDefinitions(true);
    } else {
      populateDataAndNotify();
    }
  }

  public void syncDefinitions(boolean checkSync) {
    // The progress bar stays up until the non-cancelable sync dialog reports completion. The
    // success flag is not checked, so the list is rebuilt after a failed sync too.
    showProgressBarLayout();
    SynchronizeDialog synchronizeDialog = SynchronizeDialog.Companion.newInstance(true, false);
    synchronizeDialog.setShouldCheckSync(checkSync);
    synchronizeDialog.setSyncType(SynchronizeOperations.SyncType.All);
    synchronizeDialog.setCancelable(false);
    synchronizeDialog.setOnSyncCompleteListener(success -> {
      definitionSyncComplete();
      hideProgressBarLayout();
    });
    synchronizeDialog.show(getChildFragmentManager(), "SyncDialog");
  }

  public void definitionSyncComplete() {
    // The callback can arrive after the fragment is detached, where requireActivity would throw,
    // so it returns early.
    if (!isAdded()) {
      return;
    }
    // Casts the host to MenuActivity; a failed cast or reload is logged and the list is still
    // populated.
    try {
      ((MenuActivity) requireActivity()).reloadMenuOptions();
    } catch (Exception exception) {
      com.zenbeno.nektarapps.CustomUtils.Log.e(TAG, "Attempting to reload menu permissions failed. The error is as follows: " + exception, exception);
    }

    populateDataAndNotify();
  }

  //endregion

  //region Socket Mobile Methods

  public void initializeBelvoMexCapture() {
    // Built from the application context, so getActivity must be non-null when this is called;
    // library logging is off.
    captureClient = Capture.builder(getActivity().getApplicationContext())
            .enableLogging(false)
            .build();

    // Connection and device-state changes are only logged.
    captureClient.connect(new ConnectionCallback() {
      @Override
      public void onConnectionStateChanged(ConnectionState connectionState) {
        Log.test("SOCKET MOBILE CONNECTION>>>>>>>>>>", "CONNECTED>>>>>>>>>" + connectionState.intValue());
      }
    });

    captureClient.setListener(new CaptureClient.Listener() {
      @Override
      public void onDeviceStateEvent(DeviceStateEvent deviceStateEvent) {
        Log.test("SOCKET MOBILE DEVICE STATE>>>>>>>>>", String.valueOf(deviceStateEvent.getState().intValue()));
      }

      @Override
      public void onData(DataEvent dataEvent) {
      }

      @Override
      public void onError(CaptureError captureError) {
      }
    });
  }

  /**
   * EventBus subscriber delivered on the main thread; it only logs the scanned data as a string.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onScan(DataEvent dataEvent) {
    dataEvent.getDevice();

    Log.test("SOCKET MOBILE EVENT>>>>>>>>>>>>>>>>", dataEvent.getData().getString());
  }

  public void disconnectCaptureClient() {
    // Does nothing if the client was never built or is already disconnected.
    if (captureClient != null && captureClient.isConnected()) {
      captureClient.disconnect();
    }
  }

  //endregion

}
