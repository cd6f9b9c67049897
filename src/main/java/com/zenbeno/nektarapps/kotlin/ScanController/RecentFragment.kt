package com.zenbeno.nektarapps.kotlin.ScanController

import android.os.AsyncTask
import android.os.Bundle
import android.view.View
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssets
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssetsDao
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.ScanController.ScanRecordDialogFragment
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass
import com.zenbeno.nektarapps.kotlin.Classes.AssetRecordItem
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.ListControllers.ResultsControllerFragment
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionFooter
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer
import org.greenrobot.greendao.Property

// Extends the normal results controller fragment class to display and process the results of user search entries and the items selected from the list
class RecentFragment : ScanResultsControllerFragment()
{
    // The standard Kotlin TAG variable (replacement for TAG = RecentFragment.class.getName())
    override val TAG: String
        get() = RecentFragment::class.java.name

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        // The list is built once the parent's activity exists, because setQueryText and
        // setupToolbar cast parentFragment to ScanRecordDialogFragment.
        buildData()
    }

    override fun onResume()
    {
        super.onResume()

        setupToolbar()
    }

    override fun setupToolbar()
    {
        (parentFragment as ScanRecordDialogFragment).invalidateToolbarMenu() // Access parent fragment (in this case it will be ScanRecordDialogFragment) then invalidate the options menu
    }

    // Fetches all recorded asset queries from the database, looks up their asset data,
    // and updates the UI with any changes
    private fun fetchRecentDataFromDb(sortColumn: Property, sortType: String)
    {
        val dataElements = PreviousAssets.getAllSearchQueries("Asset") // Gets all the previous queries for any asset tag numbers

        dataElements.run { // All this does is create a scoped block of code for association to the list 'dataElements'. This can be removed, and an option when using standard notations

            if(!this.isNullOrEmpty()) {
                setQueryText("") // If there are previous queries, clear the text field
            }

            this.forEachIndexed { index, previousAsset -> // For each item in the list that enumerates its index and current item within the list

                val queryText: String = previousAsset.query // Get the value of query text from the database
                val date: String? = previousAsset.date // Get the date for when the entry was made

                val queryItem: AssetRecordItem.QueryItem = AssetRecordItem.QueryItem(queryText, date) // Create a query item from the data we just retrieved from the database

                // Runs an asynctask that fetches the asset data associated with the asset tag and waits for it to finish
                FetchAssetId(queryItem, index, this@RecentFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get()

                list.add(queryItem) // Adds this query item from the previous query list from the database to the Controller list of items
            }

            if(isAdapterInitialised()) { // Accessing isAdapterInitialised value from generic results controller activity. In certain situations we need to know if the adapter is initiailized or not
                // The adapter receives a copy of the QueryItems added to list; it may hold list itself,
                // which updateListItemsAndNotify clears before adding.
                adapter.updateListItemsAndNotify(list.toList()) // Notify the UI that we have changes (if changes have in fact happened)
            }
        }
    }

    // Clears all the entries of previous queries from the database table and sends a new query to rebuild the data
    fun clearRecentHistory()
    {
        // This runs on the calling thread and is not undoable. buildData then shows the empty
        // footer.
        PreviousAssets.getPreviousAssetsDaoInstance().deleteAll() // Delete all the previous queries stored in the database

        buildData()
    }

    override fun buildData()
    {
        setQueryText("") // Clear the text field

        // This initializes a new empty instance of the list we are going to use to populate
        // It also accounts for when we rebuild the data, if we clear the list we dont just create a new instance of the list
        list = initOrClearList()

        fetchRecentDataFromDb(PreviousAssetsDao.Properties.Id, "ASC") // Get all the data from the database

        // If the list is blank then we just set it to be default empty
        if(list.isEmpty()) {
            list.add(SectionFooter(getString(R.string.no_items_to_show_msg)))
        }

        setupRecyclerView() // Initializes the recycler view by attaching the controller adapter to it
    }

    // Clears the existing list of elements to remove any possible stale data, or just refresh the data
    // fetches all data from the database, and populates the list with the new data
    fun refreshData(sortColumn: Property, sortType: String)
    {
        // This initializes a new empty instance of the list we are going to use to populate
        // It also accounts for when we rebuild the data, if we clear the list we dont just create a new instance of the list
        list = initOrClearList()

        fetchRecentDataFromDb(sortColumn, sortType) // Get all the data from the database

        // Unlike buildData, this does not call setupRecyclerView, so the caller must refresh the
        // adapter.
        if(list.isEmpty())
            list.add(SectionFooter(getString(R.string.no_items_to_show_msg)))
        else
            list.add(SectionSpacer())
    }

    // Refresh the data that is displayed on the list adapter
    fun refreshListItems()
    {
        refreshAdapter() // (for now just simply refresh the data store in the adapter)
    }

    // Calls the fetchRecentData function to reload the content of the list and notifies the system of any changes
    override fun reloadData()
    {
        // The list is cleared first, so each call rebuilds the query items once.
        list = initOrClearList()

        fetchRecentDataFromDb(PreviousAssetsDao.Properties.Id, "ASC") // Get the data from the database table
    }

    // Defines what happens when an element within the list is tapped by the user
    override fun onItemClick(item: NektarBaseClass, view: View, position: Int) // item is passed through and is left to be cast appropriately
    {
        item.run {
            if(this !is AssetRecordItem)
                return // In the event we have another item other than asset, then don't execute the following code

            // In single-select mode a tap resubmits the old query to the parent; in multi-select
            // mode it only toggles the row.
            if(!isInMultiSelectMode) // If we are not in multi select mode, then process the asset number associated with this query element
                (parentFragment as ScanRecordDialogFragment).processQuery(this.assetNumber)
            else
                updateIsSelectedOnElement(this, position) // Update the item selection of the item we selected
        }
    }

    // Enters into MultiSelectMode from single select mode and vice versa
    override fun onItemLongClick(item: NektarBaseClass, view: View, position: Int): Boolean
    {
        item.run {
            // Returning true on every path means a long click is always consumed and never falls
            // through to a plain click.
            if(this !is AssetRecordItem || !ResultsControllerFragment.isMultiSelectAllowed) // If item is not an asset record item, or multi select is not allowed, we return
                return true // the returning is done to let the calling program know that the long click was consumed and not used

            toggleMultiSelectView()
        }

        return true
    }

    companion object
    {
        fun newInstance(_isDialog: Boolean, _isMultiSelectAllowed: Boolean): RecentFragment /* type declaration means the return type is also the current class */
        {
            val fragment = RecentFragment()

            // init runs on the companion scope, not on the fragment instance being returned.
            init(_isDialog, _isMultiSelectAllowed)

            return fragment // the instance of the recent fragment
        }

        // A nested class, so it holds recentFragment explicitly; the reference stays reachable
        // while the task runs.
        class FetchAssetId(_queryItem: AssetRecordItem.QueryItem,
                           var position: Int,
                           private val recentFragment: RecentFragment) : AsyncTask<Void, Void, String?>()
        {
            var queryItem: AssetRecordItem.QueryItem = _queryItem // The query item that receives the fetched asset data

            override fun doInBackground(vararg params: Void?): String?
            {
                try
                {
                    queryItem.run { // creates a scoped block for this queryItem instance
                        // assetId may come back null or blank, and the photo lookup still runs
                        // with it.
                        assetId = AssetAsyncFunctions.fetchAssetIDByAssetNumber(assetNumber) // Get the assetId (if it exists) for the asset tag number

                        photoData = AssetSummaryClass.getAssetPhotoURLByAssetID(assetId) // Get the photo data for this asset

                        if(!assetId.isNullOrBlank()) // If the assetId exists, get the asset identifier associated with this asset tag number
                            assetIdentifier = AssetAsyncFunctions.fetchAssetIdentifierByAssetId(assetId)
                    }
                }
                catch(ex: Exception) { }

                // Any exception is swallowed, leaving queryItem only partly filled, and the
                // returned id may be null.
                return queryItem.assetId
            }
        }
    }
}
