/*
 * Shows asset search results inside a parent ScanRecordDialogFragment, either rebuilt from
 * SearchAsset records already stored locally or fetched fresh from the server. buildData picks the
 * path from a shared preference. The fetch path clears the list, enqueues a value-search request,
 * stores the decoded assets in the SearchAsset box, then rebuilds the list from that store via
 * refreshData. toggleLoadingView is called once when a fetch starts and once more on every way it
 * ends, so each request shows and then hides the loading view. Tapping a row hands its asset
 * number back to the parent dialog unless multi-select is active.
 */
package com.zenbeno.nektarapps.kotlin.ScanController

import android.os.Bundle
import android.view.View
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomClasses.UserConstants
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset.SearchAsset
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment
import com.zenbeno.nektarapps.kotlin.Classes.AssetRecordItem
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.Interfaces.FetchSearchResults
import com.zenbeno.nektarapps.kotlin.ListControllers.ResultsControllerFragment
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionFooter
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchFragment : ScanResultsControllerFragment() {

    /**
     * Set from the stored search or by buildData; reloadData repeats the search only while this is
     * not blank.
     */
    var query = ""

    override val TAG: String get() {
        return SearchFragment::class.java.name
    }

    /**
     * Read from shared preferences on every access, so a changed setting takes effect on the next
     * buildData.
     */
    private val autoRefresh: Boolean
        get() = NektarApplication.getBooleanFromSharedPrefs("Input_AutoRefreshSearch", false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        buildData()
    }

    override fun onResume() {
        super.onResume()
        setupToolbar()

    }

    override fun setupToolbar() {
        // The cast throws if this fragment is hosted by anything other than a
        // ScanRecordDialogFragment.
        val parentDialogFragment = parentFragment as ScanRecordDialogFragment
        parentDialogFragment.invalidateToolbarMenu()
    }

    /**
     * Appends to list without clearing it, so callers clear it first; calling this twice in a row
     * would duplicate every row.
     */
    fun buildSearchDataFromDb() {

        if (UserConstants.allowV2Functions())
        {

            val asssets = SearchAsset.allSearchAssets

            if (asssets.isNotEmpty()) {
                // The first stored asset's query becomes the current query and fills the query
                // text, so reloadData searches the same text again.
                query = asssets[0].query
                setQueryText(query!!)
            }

            for (asset in asssets)
            {
                val assetInfo = asset.assetInfo?.target
                list.add(
                    AssetRecordItem.SearchItem(
                        asset.query,
                        assetInfo?.assetNumber ?: "",
                        asset.assetId,
                        assetInfo?.identifier,
                        assetInfo?.photoUrl,
                        asset.searchCaption2,
                        asset.distanceString
                    )
                )
            }

        }

        // An empty result, including when V2 functions are off, shows a single "no items" footer;
        // otherwise a spacer closes the section.
        if (list.isEmpty()) {
            list.add(SectionFooter(getString(R.string.no_items_to_show_msg)))
        } else {
            list.add(SectionSpacer())
        }
    }

    fun fetchSearchResults(_query: String) {
        toggleLoadingView()

        // Cleared before the request returns, so until it does the recycler shows an empty list.
        list = initOrClearList()

        //API METHOD - Value search
        val path = getString(R.string.search_assets_by_value_t_get_beta)
        val call = FetchSearchResults().performSearchRequest(path, _query)
        call.enqueue(object : Callback<NektarResult> {
            override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                Log.v(TAG, "Call to $path failed. Check http log for more info.")
                showSimpleAlertDialog(
                    getString(R.string.no_search_results_title_text),
                    getString(R.string.no_search_results_response_msg)
                )

                toggleLoadingView()
            }

            // A null body or a result without isSuccess adds nothing to the list; only the loading
            // view is toggled back.
            override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                val nektarResult = response.body()
                if (nektarResult != null) {
                    if (nektarResult.isSuccess) {
                        // The anonymous TypeToken subclass keeps the generic
                        // Collection<SearchAsset> type, which is the key the deserializer is
                        // registered under.
                        val collectionType =
                            object : TypeToken<Collection<SearchAsset>>() {

                            }.type
                        val gson = GsonBuilder()
                            .serializeNulls()
                            .registerTypeAdapter(
                                collectionType,
                                SearchAsset.SearchAssetDeserializer(_query)
                            )
                            .create()
                        val assets = gson.fromJson<List<SearchAsset>>(nektarResult.valueAsJsonArray, collectionType)

                        // Results are saved before the list is rebuilt, because refreshData reads
                        // them back from the store rather than from this response.
                        SearchAsset.getSearchAssetBoxInstance().put(assets)

                        refreshData()
                    } else {
                        toggleLoadingView()
                    }
                } else {
                    toggleLoadingView()
                }
            }
        })
    }

    fun getSearchQueryFromDb() : String {
        return SearchAsset.getSearchQuery()
    }

    override fun buildData() {
        list = initOrClearList()
        if (autoRefresh) {
            query = getSearchQueryFromDb()
            // The request runs in the background; setupRecyclerView below runs at once with the
            // just-cleared list, and refreshData fills it when the response arrives.
            fetchSearchResults(query)
        } else {
            buildSearchDataFromDb()
        }

        setupRecyclerView()
    }

    fun refreshData() {
        // Relies on fetchSearchResults having cleared list; toggleLoadingView here ends the
        // loading state started by that fetch.
        buildSearchDataFromDb()
        refreshAdapter()
        toggleLoadingView()
    }

    override fun reloadData() {
         if (query.isNotBlank()) {
             fetchSearchResults(query)
         }
    }

    override fun onItemClick(item: NektarBaseClass, view: View, position: Int) {
        if (item is AssetRecordItem) {
            // Outside multi-select, a tap hands the asset number to the parent dialog's
            // processQuery; in multi-select it toggles that row's selection.
            if (!isInMultiSelectMode) {
                val parentDialogFragment = parentFragment as ScanRecordDialogFragment
                parentDialogFragment.processQuery(item.assetNumber)
            } else {
                updateIsSelectedOnElement(item, position)
            }
        }
    }

    override fun onItemLongClick(item: NektarBaseClass, view: View, position: Int): Boolean {
        if (item is AssetRecordItem) {
            if (ResultsControllerFragment.getIsMultiSelectAllowed()) {
                toggleMultiSelectView()
            }
        }
        // Always reports the long-click as handled, even for rows that are not assets or when
        // multi-select is not allowed.
        return true
    }

    companion object {
        fun newInstance(_isDialog: Boolean, _isMultiSelectAllowed: Boolean): SearchFragment {
            val fragment = SearchFragment()
            // The dialog and multi-select flags go to ResultsControllerFragment.init, not to the
            // new instance.
            ResultsControllerFragment.init(_isDialog, _isMultiSelectAllowed)
            return fragment
        }
    }

}
