package com.zenbeno.nektarapps.ScanController

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.GsonBuilder
import com.zenbeno.nektarapps.BeaconController.BeaconApiOperations
import com.zenbeno.nektarapps.BeaconController.BeaconFragments.NektarBeaconDialogFragment
import com.zenbeno.nektarapps.BeaconController.BeaconFragments.NektarBeaconScanningFragment
import com.zenbeno.nektarapps.CustomClasses.NektarConstants
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomClasses.UserConstants
import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView
import com.zenbeno.nektarapps.CustomControls.TextDrawable
import com.zenbeno.nektarapps.CustomDialogsController.BarcodeTextDialog
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.PreviousAssetsDao
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset
import com.zenbeno.nektarapps.Database.DaoClasses.Beacons.NektarBeacon
import com.zenbeno.nektarapps.Database.GeneralClasses.AssetExistence
import com.zenbeno.nektarapps.Functions.AssetAsyncFunctions
import com.zenbeno.nektarapps.Functions.ScanFunctions
import com.zenbeno.nektarapps.MapController.BaseMultiMapFragment
import com.zenbeno.nektarapps.MapController.MultiLocationMapsFragment
import com.zenbeno.nektarapps.MapController.MultiLocationMapsFragment_T
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryClass
import com.zenbeno.nektarapps.ViewAssetSummaryController.AssetSummaryTabControllerFragment
import com.zenbeno.nektarapps.databinding.FragmentScanRecordBinding
import com.zenbeno.nektarapps.kotlin.Classes.PreloadedItem
import com.zenbeno.nektarapps.kotlin.Misc.hideKeyboard
import com.zenbeno.nektarapps.kotlin.Misc.showKeyboard
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment
import com.zenbeno.nektarapps.kotlin.ScanController.RecentFragment
import com.zenbeno.nektarapps.kotlin.ScanController.ScanResultsControllerFragment
import com.zenbeno.nektarapps.kotlin.ScanController.SearchFragment
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeDialog
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations

import org.greenrobot.greendao.Property

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Suppress("MemberVisibilityCanBePrivate")
class ScanRecordDialogFragment : NektarBeaconDialogFragment(), BarcodeTextDialog.OnDoneActionListener, View.OnClickListener {
    var onDoneListener: OnDoneListener? = null

    private var _binding: FragmentScanRecordBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView; deferred callbacks use _binding
     * instead so they do nothing once the view is gone.
     */
    val binding: FragmentScanRecordBinding get() = _binding!!

    var assetValuePurpose = AssetValuePurpose.Generic
    private var isFromMenu = false
    private var preloadedQuery: String = ""
    private var forceScanTag = false

    private lateinit var resultTypes: Array<String> //The different types of results that the tab layout can handle

    override val TAG: String get() {
        return ScanRecordDialogFragment::class.java.name
    }

    override fun getBundleArguments() {
        val arguments = this.arguments
        // The return purpose is read only when a preloaded query is also supplied. valueOf throws
        // if the stored name matches no AssetValuePurpose constant.
        if (arguments != null && !arguments.isEmpty) {
            if(arguments.containsKey(ArgumentKeys.PreloadedQuery.name)) {
                preloadedQuery = arguments.getString(ArgumentKeys.PreloadedQuery.name, "")
                val purpose = arguments.getString(ArgumentKeys.ReturnPurpose.name, AssetValuePurpose.Preload.name)

                assetValuePurpose = AssetValuePurpose.valueOf(purpose)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads isFromMenu, so setFromMenu must be called before the fragment reaches onCreate, or
        // the options menu is never registered.
        setHasOptionsMenu(isFromMenu)

        resultTypes = arrayOf(getString(R.string.recent_title), getString(R.string.search_results_title))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentScanRecordBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if(binding == null) {
            _binding = FragmentScanRecordBinding.bind(view)
        }

        // A preloaded query skips all view setup, including the pager adapter. Anything that looks
        // up the current pager fragment relies on that adapter being set.
        if(preloadedQuery.isNotBlank()) {
            processPreloaded()
        } else {
            setupToolbar()
            setupSearch()
            setupViewPager()
            setupScan()
            checkForAutoBarcode()
            checkForForceTag()
        }
    }

    override fun onStart() {
        super.onStart()

        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDestroyView() {
        super.onDestroyView()

        try {
            // Registered fragments are dropped together with the view, so later pager lookups
            // never return fragments tied to a destroyed view. Any exception here is swallowed.
            binding.viewPager.adapter.let {
                (it as AppViewPagerAdapter).clearRegisteredFragments()

                _binding = null
            }
        } catch(_e: Exception) { }
    }

    override fun onCreateOptionsMenu(_menu: Menu, _inflater: MenuInflater) {
        _menu.clear()
        _inflater.inflate(R.menu.menu_search_by_value, _menu)

        setupToolbarMenu(_menu)

        super.onCreateOptionsMenu(_menu, _inflater)
    }

    override fun onPrepareOptionsMenu(_menu: Menu) {
        refreshToolbarMenu(_menu)

        super.onPrepareOptionsMenu(_menu)
    }

    override fun onOptionsItemSelected(_item: MenuItem): Boolean {
        when (_item.itemId) {
            R.id.reload_view -> reloadView()
            R.id.bluetooth_beacon -> beaconScanning()
            R.id.sort_by_created -> {
                // All three search sort options store the item's condensed title under the same
                // preference key, then rerun the current search text. Nothing reruns if the search
                // box is blank.
                putSharedPrefString("Search_SortBy", _item.titleCondensed.toString())
                processSearchQuery()
            }
            R.id.sort_by_last_modified -> {
                putSharedPrefString("Search_SortBy", _item.titleCondensed.toString())
                processSearchQuery()
            }
            R.id.sort_by_distance -> {
                putSharedPrefString("Search_SortBy", _item.titleCondensed.toString())
                processSearchQuery()
            }
            // Recent-list sorting passes a column and direction straight through. It only takes
            // effect when the Recent page is showing.
            R.id.sort_by_asset_number_asc -> sortRecentAssets(PreviousAssetsDao.Properties.Query, "ASC")
            R.id.sort_by_asset_number_desc -> sortRecentAssets(PreviousAssetsDao.Properties.Query, "DESC")
            R.id.sort_by_date_asc -> sortRecentAssets(PreviousAssetsDao.Properties.Date, "ASC")
            R.id.sort_by_date_desc -> sortRecentAssets(PreviousAssetsDao.Properties.Date, "DESC")
            R.id.clear_history -> clearRecentAssets()
            R.id.map_view -> syncDefinitions(true, _item)
            R.id.sort_view -> showSortPopupMenu(_item)
            else -> return super.onOptionsItemSelected(_item)
        }

        return true
    }

    /*
        Processes the preloaded query passed in the arguments as an asset number.
     */
    private fun processPreloaded() {
        if (preloadedQuery.isNotBlank()) {
            processAssetNumber(preloadedQuery)
        }
    }

    /**
     * This method initializes the toolbar and its properties, or hides it when opened from the menu.
     */
    internal fun setupToolbar() {
        if(isFromMenu) {
            binding.appBarLayoutTop.visibility = View.GONE

            return
        }

        binding.toolbar.also {
            val _menu = it.menu

            it.inflateMenu(R.menu.menu_search_by_value)
            setupToolbarMenu(_menu)

            it.setNavigationIcon(R.drawable.ic_back)
            it.setNavigationOnClickListener { dismissAllowingStateLoss() }
            it.setOnMenuItemClickListener { _item ->
                onOptionsItemSelected(_item)
            }
        }
    }

    /**
     * This method sets up the action view of each menu item and overrides its onclick listener to
     * behave exactly as the onSelect listener of the parent item
     */
    private fun setupToolbarMenu(_menu: Menu) {
        // The count check guards the do-while, so getItem(0) is never called on an empty menu.
        val count = _menu.size()
        if (count > 0) {
            var i = 0
            do {
                val item = _menu.getItem(i)
                val actionView = item.actionView
                if (actionView != null) {
                    // Every action view must contain a FontAwesomeTextView with id fa_icon, or
                    // this cast throws.
                    val viewObj = actionView.findViewById<View>(R.id.fa_icon) as FontAwesomeTextView
                    viewObj.text = item.titleCondensed

                    // The item's id and the item itself are copied onto the view so that onClick
                    // can route the tap back through onOptionsItemSelected.
                    actionView.id = item.itemId
                    actionView.tag = item
                    actionView.setOnClickListener(this)
                }

                i++
            } while (i < count)
        }
    }

    /**
     * This method reloads the dynamic toolbar menu selection based on the selected tab. The clear
     * history option is only available on the Recent tab and the map option only on the Search tab.
     *
     * @param _menu The menu instance to process.
     */
    fun refreshToolbarMenu(_menu: Menu) {
        val mapOption = _menu.findItem(R.id.map_view)
        val clearOption = _menu.findItem(R.id.clear_history)

        // Page 0 is Recent and page 1 is Search; clear history shows only on Recent and the map
        // option only on Search.
        val showOptions = binding.viewPager.currentItem != 0

        clearOption?.isVisible = !showOptions
        mapOption?.isVisible = showOptions
    }

    /**
     * This method clears all the dynamic toolbar menu buttons for activities that decide to
     * show/hide these buttons.
     */
    fun clearToolbarMenu() {
        binding.toolbar.menu.clear()
    }

    /**
     * This method initializes the toolbar to be displayed in the Multi-Select view-mode.
     */
    fun setupMultiSelectToolbar() {
        binding.toolbar.also {
            it.menu.clear()
            it.setNavigationIcon(R.drawable.ic_close_black)
            it.setNavigationOnClickListener { resultsFragmentInstance?.toggleMultiSelectView() }
        }
    }

    /**
     * This method invalidates the menu as needed for the toolbar.
     */
    fun invalidateToolbarMenu() {
        if (isFromMenu) {
            activity?.invalidateOptionsMenu()
        } else{
            binding.toolbar.invalidate()

            val _menu = binding.toolbar.menu
            refreshToolbarMenu(_menu)
        }
    }

    /**
     * This is the method that controls/handles all the functions of the search bar in the layout.
     * When the search views' text submit button is pressed the [processQuery] method is called.
     * When the search view gains/loses focus the keyboard for the device is handled accordingly.
     */
    private fun setupSearch() {
        binding.searchView.also { _view ->
            _view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(_query: String): Boolean {
                    processQuery(_query)

                    // Returning false lets SearchView also run its default submit handling after
                    // processQuery.
                    return false
                }

                override fun onQueryTextChange(_query: String): Boolean {
                    return false
                }
            })

            _view.setOnQueryTextFocusChangeListener { _, _hasFocus ->
                if (_hasFocus) {
                    this@ScanRecordDialogFragment.showKeyboard()
                } else {
                    this@ScanRecordDialogFragment.hideKeyboard()
                }
            }
        }
    }

    /**
     * This is the main method that controls/handles the view pager and tab bar to display information.
     */
    private fun setupViewPager() {
        if(forceScanTag) {
            binding.tabLayout.visibility = View.INVISIBLE
            binding.viewPager.visibility = View.INVISIBLE
        }

        binding.viewPager.also {
            it.adapter = AppViewPagerAdapter(childFragmentManager, lifecycle)
            // Swiping is disabled, so the page changes only through the tabs or through
            // processQuery switching to Search.
            it.isUserInputEnabled = false
        }

        TabLayoutMediator(binding.tabLayout, binding.viewPager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = resultTypes[position]
                // When creating an asset the tabs cannot be clicked, which keeps the user on the
                // page the pager opened on.
                tab.view.isClickable = assetValuePurpose != AssetValuePurpose.CreateAsset
            }
        ).attach()
    }

    private fun setupScan() {
        binding.scanButton.let {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                val drawable = TextDrawable(context, it.resources, getString(R.string.fa_qrcode), 18f)

                it.compoundDrawablePadding = 16
                it.textAlignment = View.TEXT_ALIGNMENT_CENTER
                it.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
            }
            it.setOnClickListener {
                // A type 1 scan delivers its result to onDone.
                startBarcodeReader(1, { anyObj, type ->
                        onDone(anyObj, type)
                    }, isRapidScan)
            }
            it.setOnLongClickListener {
                if(forceScanTag && assetValuePurpose != AssetValuePurpose.AssetSummary) {
                    val title: String = getString(R.string.not_available_text)

                    showSimpleAlertDialog(title, "")
                } else {
                    // A type 2 (text) result is wrapped in quotes and submitted through the search
                    // view. Submitting fires onQueryTextSubmit, which calls processQuery.
                    startBarcodeReader(2, { anyObj, _ ->
                        _binding?.let { _bind ->
                            if (anyObj is String) {
                                val searchView = _bind.searchView;
                                // Posting runs the query after the barcode dialog has finished
                                // returning, rather than while it is still calling back.
                                searchView.post {
                                    searchView.setQuery("\"" + anyObj + "\"", true)
                                }
                            }
                        }
                    })
                }

                true
            }
        }
    }

    /**
     * This method is called if the dialog is for a different purpose and the fragment is set to
     * automatically toggle the barcode text dialog.
     */
    private fun checkForAutoBarcode() {
        if (autoBarcode) {
            startBarcodeReader(2, this)
        }
    }

    /**
     * If the user is forced to scan a tag, the toolbar menu is cleared and the barcode reader is
     * opened.
     */
    private fun checkForForceTag() {
        if (forceScanTag) {
            clearToolbarMenu()

            startBarcodeReader(1, this)
        }
    }

    override fun onClick(_view: View?) {
        if (_view?.tag != null
            && _view.tag is MenuItem) {
            onOptionsItemSelected((_view.tag as MenuItem))
        }
    }

    /**
     * This is the main processing method for barcode scan returns that are not populated into the
     * list control directly. **** Ex. User selected "Text" from the long-click options  ****
     *
     * If the returned barcode information is a string then an attempt is made to process the
     * query as an asset number or the query is submitted to the search text.
     *
     * If for some reason the information is not a string then it is assumed that the query
     * is for a specific asset and submits the information as the selected asset.
     *
     * @param returnedItem The item(s) attached to the action.
     */
    override fun onDone(returnedItem: Any?, type: Int) {
        if (returnedItem == null) {
            return
        }

        if (returnedItem is String) {
            processQuery(returnedItem.toString())
        } else {
            submitSelected(returnedItem)
        }
    }

    fun startBarcodeReader(scanType: Int, onDoneActionListener: BarcodeTextDialog.OnDoneActionListener?) {
        startBarcodeReader(scanType, onDoneActionListener, false)
    }

    /**
     * This method creates and sets up a [BarcodeTextDialog] instance for inputting information
     * for a search query. Depending on the user's current purpose different properties of the
     * dialog can be changed where appropriate. The method also takes the type of barcode reader
     * to return depending on the type of query (ex. Barcode Reader or Text Entry) and a return
     * listener for onDone() method calls.
     *
     * @param scanType  The type of barcode reader to display.
     * @param onDoneActionListener The onDone callback listener to use.
     */
    fun startBarcodeReader(
        scanType: Int,
        onDoneActionListener: BarcodeTextDialog.OnDoneActionListener?,
        isRapidScan: Boolean
    ) {
        if (NektarApplication.hasCameraFeature) {
            // Posting defers showing the dialog until the current main-thread message has
            // finished.
            Handler().also { _handle ->
                _handle.post {
                    val barcodeFragment = BarcodeTextDialog().also {
                        // Rapid scan is allowed only for a type 1 scan while recording a task.
                        it.setRapidScanAllowed(scanType == 1 && assetValuePurpose == AssetValuePurpose.RecordTask)

                        it.setScanType(scanType)

                        if(onDoneActionListener != null) it.setOnDoneActionListener(onDoneActionListener)
                    }

                    barcodeFragment.show(childFragmentManager, "barcodeTextDialog")
                }
            }
        } else {
            val title = getString(R.string.no_camera_text)
            val message = getString(R.string.no_camera_detected_msg)


            showSimpleAlertDialog(title, message)
        }
    }

    /**
     * This method processes the string _query and determines if the string is a valid asset
     * number. If it is, the query is processed as an asset number. If not then the query is
     * submitted as a text query.
     *
     * @param _query The query to process.
     */
    fun processQuery(_query: String?) {
        // A string that is not an asset number is refused when tag scanning is forced. Otherwise
        // it is run as a text search.
        if (NektarConstants.isAssetNumber(_query)) {
            processAssetNumber(_query)
        } else {
            if(forceScanTag) {
                Log.i(TAG, "Force scan enabled for user. The scanned tag $_query is not a valid asset number")

                val noAssetTitle = getString(R.string.scan_tag_text)
                val noAssetMsg = getString(R.string.scanned_tag_invalid_msg)

                showSimpleAlertDialog(noAssetTitle, noAssetMsg)
            } else if (currentPagerFragment is RecentFragment) { // The current view / list is a list of ONLY recent assets
                // Switch to the search view
                binding.viewPager.also { vp ->
                    vp.setCurrentItem(1, false)

                    // Switching without animation requests a layout, so the posted search runs only
                    // after the pager has laid out page 1 and registered the SearchFragment.
                    // Without the post, currentPagerFragment could still be the Recent page or null.
                    vp.post { processSearchQuery(_query) }
                }
            } else {
                processSearchQuery(_query)
            }
        }
    }

    /**
     *  This method will run either of the following two processes depending on the purpose of the
     *  current instance.
     *
     *  If the purpose is neither [AssetValuePurpose.Preload] nor [AssetValuePurpose.AssetSummary]
     *  then the query is immediately set as the search query and submitted as the selected item.
     *
     *  Otherwise the server is queried to determine whether the barcode belongs to a valid asset.
     *
     *  Possible existence values:
     *      1: The asset does not exist.
     *      2: The asset is valid.
     *      3: User does not have permission on the asset.
     *      4: The asset is inactive.
     *
     *  @param _query: The barcode text to process.
     */
    private fun processAssetNumber(_query: String?) {
        // Only Preload and AssetSummary check the asset with the server. Every other purpose sets
        // the quoted number in the search box and returns it directly.
        if(assetValuePurpose == AssetValuePurpose.Preload || assetValuePurpose == AssetValuePurpose.AssetSummary) {
            Companion.CheckTaskValidityForAsset(this, _query, assetValuePurpose == AssetValuePurpose.RecordTask)
                .executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            // The number is quoted before being shown, the same way scanned text is quoted.
            setSearchQuery("\"$_query\"")

            submitSelected(_query)
        }
    }

    /**
     * Refresh the type of query submitted to the query based on the current view displayed.
     */
    private fun processSearchQuery() {
        val query: String = binding.searchView.query.toString()

        // A blank search box triggers no search.
        if (query.isNotBlank()) {
            processSearchQuery(query)
        }
    }

    /**
     * If the current page is the SearchFragment, this method sets _query as its query and calls
     * its fetchSearchResults(_query) method.
     *
     * @param _query  Text to search for.
     */
    private fun processSearchQuery(_query: String?) {
        try {
            currentPagerFragment.also { resultsFramgment ->
                when (resultsFramgment) {
                    is SearchFragment -> {
                        if (_query != null) {
                            // A null query is ignored, and the current page is not a
                            // SearchFragment nothing happens.
                            resultsFramgment.query = _query
                            resultsFramgment.fetchSearchResults(_query)
                        }
                    }
                    else -> {
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Unable to fetch search results. The exception was ", e)
        }
    }

    /**
     * This method handles the initialization of the selected items for the type of purpose. Typically
     * serves the purpose of setting the item selected and then closing the dialog. There are some
     * special cases like the AssetSummary method which does not pass the item as a set for the return
     * listener, rather a new dialog for viewing the asset is instantiated with the appropriate
     * arguments.
     *
     * @param items The list of items mark as selected. Typically this list only has one item in it.
     */
    fun submitSelected(items: Any?) {
        // For AssetSummary the item must be a PreloadedItem; the cast throws for anything else,
        // such as a plain String.
        if(assetValuePurpose == AssetValuePurpose.AssetSummary) {
            showAssetSummaryPage(items as PreloadedItem)
        } else if (onDoneListener != null) {
            onDoneListener?.onDone(items)

            dismissAllowingStateLoss()
        }
    }

    /**
     * This method handles setting the query to the search bar. Always set to False for submission.
     *
     * @param _query The query to set as the text in the search view
     */
    fun setSearchQuery(_query: String?) {
        binding.searchView.setQuery(_query, false)

        hideKeyboard()
    }

    fun sortRecentAssets(sortColumn: Property, sortType: String) {
        if (currentPagerFragment is RecentFragment) {
            (currentPagerFragment as RecentFragment).refreshData(sortColumn, sortType)
        }
    }

    fun reloadView() {
        if (currentPagerFragment is ScanResultsControllerFragment) {
            (currentPagerFragment as ScanResultsControllerFragment).reloadData()
        }
    }

    fun clearRecentAssets() {
        if (currentPagerFragment is RecentFragment) {
            (currentPagerFragment as RecentFragment).clearRecentHistory()
        }
    }

    /**
     * Checks the location permissions before beacon scanning starts.
     */
    fun beaconScanning() {
        checkAppLocationPermissions()
    }

    /**
     * This variable method returns the instance of the fragment that is displayed within the scope
     * of this fragment container.
     */

    private val currentPagerFragment: Fragment?
        get() {
            binding.viewPager.also { vp ->
                val item = vp.currentItem
                // Returns null when the fragment for the current page has not been created yet.
                return vp.adapter.let { adpter ->
                    (adpter as AppViewPagerAdapter).getRegisteredFragment(item)
                }
            }
        }

    /**
     * This method shows the map of the search results, or an alert when the map cannot be shown.
     */
    private fun showMapView() {
        // The map opens only when isListEmpty is false; otherwise the no-results alert is shown.
        if(resultsFragmentInstance?.isListEmpty() == false) {
            val _mapFragment:BaseMultiMapFragment = if (UserConstants.allowV2Functions()) {
                MultiLocationMapsFragment_T()
            } else {
                MultiLocationMapsFragment()
            }
            val arguments = Bundle()

            arguments.putString("mTitle", getString(R.string.search_title_text))
            arguments.putBoolean("isForAssetNumber", true)

            _mapFragment.arguments = arguments
            // Choosing an asset on the map submits its id as the search query.
            _mapFragment.setOnAssetSelectedListener {  assetId ->
                binding.searchView.setQuery(assetId, true)
            }

            _mapFragment.show(childFragmentManager, "AssetSearchMap")
        } else {
            val noResultsTitle = getString(R.string.no_search_results_title_text)
            val noResultsMsg = getString(R.string.no_results_map_msg)

            showSimpleAlertDialog(noResultsTitle, noResultsMsg)
        }
    }

    /**
     * This method controls the display of the asset summary activity for a particular list selection
     * or keyboard selection. The method creates a bundle of the required parameters and then
     * navigates to the AssetSummary fragment to display the details of the asset.
     *
     * @param assetItem The Selected asset item
     */
    private fun showAssetSummaryPage(assetItem: PreloadedItem) {
        with(assetItem) {
            // Every match of this literal pattern is removed from the asset number before it is
            // passed on. A null number stays null.
            val newAssetNumber = assetNumber?.let { Regex("QR0000ADFAB77").replace(it, "") }
            val currAssetID = assetId

            val args = Bundle().also {
                it.putString("assetNumber", newAssetNumber)
                it.putString("assetId", currAssetID)
                // Type 1 is passed unchanged to the summary controller.
                it.putInt("type", 1)
            }

            AssetSummaryTabControllerFragment.newInstance(args)
                .show(childFragmentManager, "TabBarController")
        }
    }

    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////
    ////////////////////////PUBLIC METHODS//////////////////////
    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////

    /**
     * This method sets the class variable [assetValuePurpose].
     */
    fun setAssetReturnPurpose(_valuePurpose: AssetValuePurpose): ScanRecordDialogFragment {
        this.assetValuePurpose = _valuePurpose

        return this
    }

    /**
     * This method returns whether multi-select is allowed based on the current AssetValuePurpose.
     *
     * @return True if it is || False if not.
     */
    fun getIsMultiSelectAllowed(): Boolean {
        // Multi-select is off for AssetSummary and Preload, the same two purposes that check
        // assets with the server.
        return assetValuePurpose != AssetValuePurpose.AssetSummary
                && assetValuePurpose != AssetValuePurpose.Preload
    }

    /**
     * This method sets the class variable [isFromMenu].
     *
     * @return ScanRecordDialogFragment The instance of this current fragment.
     */
    fun setFromMenu(_isFromMenu: Boolean): ScanRecordDialogFragment {
        isFromMenu = _isFromMenu

        return this
    }

    /**
     * This method sets the class variable [forceScanTag].
     *
     * @return This instance of the current dialog fragment.
     */
    fun setForceScanTag(_forceScanTag: Boolean): ScanRecordDialogFragment {
        forceScanTag = _forceScanTag

        return this
    }

    /**
     * This property returns the results fragment registered for the current tab.
     */
    val resultsFragmentInstance: ScanResultsControllerFragment?
        get() {
            val adapter = binding.viewPager.adapter
            val instance = (adapter as AppViewPagerAdapter).getRegisteredFragment(binding.viewPager.currentItem)

            // Returns null when the current page has no registered results fragment.
            return instance as? ScanResultsControllerFragment
        }

    fun showLoadingView() {
        binding.progressBarLayout.progressBarLayout.visibility = View.VISIBLE
    }

    fun hideLoadingView() {
        binding.progressBarLayout.progressBarLayout.visibility = View.INVISIBLE
    }

    fun toggleLoadingView() {
        if (binding.progressBarLayout.progressBarLayout.visibility != View.VISIBLE) {
            binding.progressBarLayout.progressBarLayout.visibility = View.VISIBLE
        } else {
            binding.progressBarLayout.progressBarLayout.visibility = View.INVISIBLE
        }
    }

    fun toggleMultiSelectView() {
        if (binding.searchView.visibility != View.VISIBLE) {
            binding.searchView.visibility = View.VISIBLE
        } else {
            binding.searchView.visibility = View.GONE
        }

        if (binding.tabLayout.visibility != View.VISIBLE) {
            binding.tabLayout.visibility = View.VISIBLE
        } else {
            binding.tabLayout.visibility = View.GONE
        }
    }

    fun showScanButton() {
        binding.scanButton.visibility = View.VISIBLE
    }

    fun hideScanButton() {
        binding.scanButton.visibility = View.INVISIBLE
    }

    private val autoBarcode: Boolean
        get() = NektarApplication.getBooleanFromSharedPrefs("Input_DefaultToBarcodeInSearch", false)

    private val isRapidScan: Boolean
        get() = NektarApplication.getBooleanFromSharedPrefs("Input_BarcodeRapidScanEnabled", false)

    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////
    /////////////////////NECTAR BEACON CLASS////////////////////
    ////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////
    /**
     * This method is called after the permissions have been verified. It shows the beacon scanning
     * dialog and looks up the asset for each ranged beacon.
     */
    override fun processPostPermissionVerification() {
        val beaconFragment = NektarBeaconScanningFragment.newInstance(true, true)
        beaconFragment.setNektarBeaconListener(object: NektarBeaconScanningFragment.OnBeaconDetected {
            override fun beaconRanged(nektarBeacon: NektarBeacon) {
                getAssetForBeacon(beaconFragment, nektarBeacon)
            }
        })

        beaconFragment.show(childFragmentManager, "NektarBeaconScanningFragment")
    }

    private fun getAssetForBeacon(fragment: NektarBeaconScanningFragment, nektarBeacon: NektarBeacon) {
        // The request path is built from the beacon's uuid, major and minor values.
        val relativePath = getString(R.string.get_beacon_asset_search, nektarBeacon.uuid, nektarBeacon.major.toString(), nektarBeacon.minor.toString())

        BeaconApiOperations.getBeaconForAssetSearch(relativePath)
            .enqueue(object : Callback<NektarResult> {
                override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                    val result = response.body()
                    if (result != null && result.isSuccess) {
                        // The success value holds a JSON WorkingAsset. Its asset number is then
                        // processed exactly like a scanned tag.
                        val assetItem = GsonBuilder()
                            .serializeNulls()
                            .create()
                            .fromJson(result.getValue(), WorkingAsset::class.java)

                        // Process the "return" type for the parent instance and processed asset number.
                        processQuery(assetItem.assetNumber)

                        fragment.processSuccess(getString(R.string.success_text), "", true)
                    } else {
                        Log.v(TAG, "Call to $relativePath was not successful. The message was '${result?.message}'.Check http log for more info.")

                        val errorTitle = getString(R.string.unknown_beacon_title)
                        val errorMsg = getString(R.string.unable_to_find_beacon_msg)

                        fragment.processError(errorTitle, errorMsg)
                    }
                }

                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to${relativePath}failed. Check http log for more info.")

                    val errorTitle = getString(R.string.unknown_beacon_title)
                    val errorMessage = getString(R.string.unable_to_find_beacon_msg)

                    fragment.processError(errorTitle, errorMessage)
                }
            })
    }

    fun syncDefinitions(checkForSync: Boolean, menuItem: MenuItem) {
        val syncDialog = SynchronizeDialog.newInstance(true, false)
        syncDialog.shouldCheckSync = checkForSync
        syncDialog.syncType = SynchronizeOperations.SyncType.Assets
        syncDialog.isCancelable = false
        syncDialog.setOnSyncCompleteListener(object : SynchronizeDialog.OnSyncCompleteListener {
            override fun onSyncComplete(wasCancelled: Boolean) {
                // The map is shown after the sync whether or not the sync was cancelled.
                if (menuItem.itemId == R.id.map_view) showMapView()
            }
        })

        syncDialog.show(childFragmentManager, "SyncDialog")
    }

    /**
     * The purpose of this method is to show a popup menu depending on which list type is currently
     * being displayed (determined by the instance of the current fragment).
     *
     * @param menuItem The menu option selected.
     */
    private fun showSortPopupMenu(menuItem: MenuItem) {
        // The popup is anchored to the menu item's action view.
        val popupMenu = PopupMenu(requireContext(), menuItem.actionView!!)
        popupMenu.menuInflater.inflate(R.menu.menu_scan_record_sort_options, popupMenu.menu)

        // Only the group that matches the current list type is shown. If the page is neither type,
        // both groups keep their state from the inflated menu.
        when (resultsFragmentInstance) {
            is RecentFragment -> {
                popupMenu.menu.also { menu ->
                    menu.setGroupVisible(R.id.recent_list, true)
                    menu.setGroupVisible(R.id.search_list, false)
                }
            }
            is SearchFragment -> {
                popupMenu.menu.also { menu ->
                    menu.setGroupVisible(R.id.recent_list, false)
                    menu.setGroupVisible(R.id.search_list, true)
                }
            }
        }

        popupMenu.setOnMenuItemClickListener { _item ->
            onOptionsItemSelected(_item)
        }

        popupMenu.show()
    }

    /**
     * The AppViewPagerAdapter is used to handle the creation/deletion and retrieval of the fragments
     * stored in each view/tab in the [resultTypes] array.
     */
    inner class AppViewPagerAdapter(
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {
        /**
         * Fragments keyed by page position, filled only in createFragment and used by
         * currentPagerFragment and resultsFragmentInstance.
         */
        private val registeredFragments = SparseArray<Fragment>()

        /**
         * This method returns the [RecentFragment] or [SearchFragment] instance associated with the
         * given tab index to be displayed in the pager view.
         *
         * @param position Tab position/index to initialize.
         */
        private fun initItem(position: Int): Fragment {
            return when (position) {
                0 -> RecentFragment.newInstance(false, getIsMultiSelectAllowed())
                1 -> SearchFragment.newInstance(false, getIsMultiSelectAllowed())
                else -> RecentFragment.newInstance(false, getIsMultiSelectAllowed())
            }
        }

        /**
         * Creates the fragment for the given position and registers it.
         *
         * @param position Tab position/index to create.
         */
        override fun createFragment(position: Int): Fragment {
            val instance = initItem(position)
            registeredFragments.append(position, instance)

            return instance
        }

        fun getRegisteredFragment(position: Int): Fragment? {
            return registeredFragments[position]
        }

        fun clearRegisteredFragments() {
            registeredFragments.clear()
        }

        override fun getItemCount(): Int {
            // Must match the size of resultTypes, because the tab mediator indexes that array by
            // position.
            return 2
        }
    }

    /**
     * The purpose of this interface is to handle the final callback from the ScanResultsControllerFragment
     * viewObj that the user has selected a particular asset and processing the data passed
     */
    interface OnDoneListener {
        fun onDone(selectedItems: Any?)
    }

    /**
     * The purpose for which the asset value is requested.
     */
    enum class AssetValuePurpose {
        RecordTask, CreateAsset, AssetSummary, Replace, Clone, Preload, Generic;

        fun getPurposeByName(purposeName: String): AssetValuePurpose {
            return valueOf(purposeName)
        }
    }

    enum class ArgumentKeys{
        PreloadedQuery, ReturnPurpose
    }

    companion object {
        /**
         * Creates a new instance and initializes the dialog display options.
         */
        fun newInstance(_isDialog: Boolean, _isFullscreen: Boolean): ScanRecordDialogFragment {
            val fragment = ScanRecordDialogFragment()
            NektarDialogFragment.init(_isDialog, _isFullscreen)
            return fragment
        }

        /**
         * Creates a new instance with the given arguments and initializes the dialog display options.
         */
        fun newInstance(_isDialog: Boolean, _isFullscreen: Boolean, _args: Bundle?): ScanRecordDialogFragment {
            val fragment = ScanRecordDialogFragment()
            NektarDialogFragment.init(_isDialog, _isFullscreen)
            fragment.arguments = _args
            return fragment
        }

        /**
         * This static class is used for checking the validity of an asset for task recording.
         * @param [scanRecordDialogFragment] The fragment that started this task and displays its results.
         * @param [_assetNumber]         A String containing the Barcode return text to process.
         * @param [isForTask]          Boolean reflecting whether the barcode being processed is for
         * recording a task or not.
         */
        class CheckTaskValidityForAsset(
            private val scanRecordDialogFragment: ScanRecordDialogFragment,
            private val _assetNumber: String?,
            private val isForTask: Boolean
        ) :
            AsyncTask<Void?, Void?, AssetExistence>() {
            /**
             * Holds only the scanned number until the server confirms the asset.
             */
            private var assetItem = PreloadedItem(_assetNumber)

            override fun onPreExecute() {
                super.onPreExecute()

                // Verify that the app has active internet before calling the server.
                if (!NetworkStatus.isNetworkReachable()) {
                    val failedTitleMsg = scanRecordDialogFragment.getString(R.string.network_status_text)
                    val failedErrorMsg =
                        scanRecordDialogFragment.getString(R.string.error_active_internet_msg)
                    scanRecordDialogFragment.showSimpleAlertDialog(failedTitleMsg, failedErrorMsg)
                } else { // Show the loading bar
                    scanRecordDialogFragment.showLoadingView()
                }
            }

            override fun doInBackground(vararg voids: Void?): AssetExistence {
                val processedAsset = ScanFunctions.checkSingleAssetValidity(_assetNumber, isForTask)
                // Existence 2 means the asset is valid. The identifier is fetched only then, still
                // on the background thread.
                if (processedAsset.existence == 2) {
                    assetItem.assetIdentifier = AssetAsyncFunctions.fetchAssetIdentifierByAssetId(processedAsset.assetId)
                }
                return processedAsset
            }

            override fun onPostExecute(assetExistence: AssetExistence?) {
                super.onPostExecute(assetExistence)

                if (scanRecordDialogFragment._binding == null) return

                // The loading view is hidden for every outcome, including a null result.
                scanRecordDialogFragment.hideLoadingView()



                // A null result or any code other than 1 to 4 only hides the loading view.
                when(assetExistence?.existence) {
                    1 -> {
                        NektarApplication.vibrateAndMakeFailSound()

                        val failedTaskTitleMsg = scanRecordDialogFragment.getString(R.string.asset_dne_text)
                        val failedTaskErrMsg = scanRecordDialogFragment.getString(R.string.invalid_tag_dne_msg)

                        scanRecordDialogFragment.showSimpleAlertDialog(failedTaskTitleMsg, failedTaskErrMsg)
                    }
                    4 -> {
                        NektarApplication.vibrateAndMakeFailSound()

                        val failedTaskTitleMsg = scanRecordDialogFragment.getString(R.string.asset_inactive_text)
                        val failedTaskErrMsg = scanRecordDialogFragment.getString(R.string.asset_inactive_msg)

                        scanRecordDialogFragment.showSimpleAlertDialog(failedTaskTitleMsg, failedTaskErrMsg)
                    }
                    3 -> {
                        NektarApplication.vibrateAndMakeFailSound()

                        val failedTaskTitleMsg = scanRecordDialogFragment.getString(R.string.bad_perms_text)
                        val failedTaskErrMsg = scanRecordDialogFragment.getString(R.string.bad_perms_msg)

                        scanRecordDialogFragment.showSimpleAlertDialog(failedTaskTitleMsg, failedTaskErrMsg)
                    }
                    2 -> {
                        // The item is rebuilt from the server's number and id, the identifier
                        // fetched earlier, the photo URL and the valid task definition ids.
                        assetItem = PreloadedItem(assetExistence!!.assetNumber, assetExistence.assetId,
                            assetItem.assetIdentifier, AssetSummaryClass.getAssetPhotoURLByAssetID(assetExistence.assetId),
                            assetExistence.validTaskDefIds)

                        scanRecordDialogFragment.submitSelected(assetItem)
                    }
                }
            }
        }

    }
}
