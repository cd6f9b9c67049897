/*
 * Shows one folder's message list, for one message type, either as a dialog or as a screen inside
 * MessageCenterMainActivity. The list is built from the local database, then patched by results
 * that MessageOperations reports back through the OnOperationEventListener callbacks. The list
 * keeps folders first and messages after them, and folderCount and messageCount track the size of
 * each part. Multi-select mode ties the top select menu, the bottom action bar and the toolbar
 * subtitle to the isSelected flags on the Message items. Every operation is followed by clearing
 * the swipe-refresh spinner.
 */
package com.zenbeno.nektarapps.MessageCenterController.MessagesDetails

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.zenbeno.nektarapps.CustomControls.CustomViews.FaClasses.FontAwesomeTextView
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.Message
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessageFolder
import com.zenbeno.nektarapps.MessageCenterController.MessageCenterMainActivity
import com.zenbeno.nektarapps.MessageCenterController.Operations.MessageOperations
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.RecyclerViewController.BaseRecyclerViewAdapter
import com.zenbeno.nektarapps.RecyclerViewController.MessageListRecyclerAdapter
import com.zenbeno.nektarapps.databinding.CellRecyclerViewLoadingBinding
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.Interfaces.DialogFunctions
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarRecyclerViewFragment

import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder
import java.util.Locale

open class MessageListDialog : NektarRecyclerViewFragment<NektarBaseClass, MessageListRecyclerAdapter<*>, CellRecyclerViewLoadingBinding>(),
                          MessageOperations.OnOperationEventListener {

    // region Properties
    override val TAG
        get() = MessageListDialog::class.simpleName

    /**
     * Holds the folders first, followed by the messages; buildListFromDb fills it in that order
     * and passes it to the adapter.
     */
    override lateinit var list: MutableList<NektarBaseClass>

    /**
     * Mirrors the adapter's isInMultiSelectMode and is changed only by toggleMultiSelectMode,
     * which keeps the two in step.
     */
    private var _isInMultiSelectMode = false
    /**
     * Recomputed on every read by scanning the adapter, so folders never count. It is captured
     * before any action that exits multi-select, because exiting clears the flags.
     */
    val selectedMessages: List<NektarBaseClass>
        get() {
            return this.adapter.list.filter {
                it is Message && it.isSelected
            }
        }
    /**
     * Counts the same items as selectedMessages. Select-all compares this value with messageCount
     * to decide whether everything is already selected.
     */
    val selectedItemCount: Int
        get() {
            return this.adapter.list.filter {
                it is Message && it.isSelected
            }.count()
        }
    val onlyMessageItems: List<Message>
        get() = this.adapter.list.filterIsInstance<Message>()

    /**
     * Picks the database query, the menus, the empty-view text and which server results are
     * accepted. getMessagesFromDb requires it to be non-null.
     */
    var messageType: Message.MessageType_? = Message.MessageType_.Inbox
    var folderId: String? = MessageFolder.mainFolderId
    open var toolbarTitle = ""

    /**
     * Number of folder rows at the head of the adapter list. Message inserts and folder
     * replacement both use it as an offset.
     */
    private var folderCount = 0
    /**
     * Number of message rows. It is set from the database, grows as server messages arrive, and
     * shrinks as rows are removed. When it is zero, refreshData wipes local data before fetching.
     */
    private var messageCount = 0
    // endregion

    // region Builders
    companion object {
        fun newInstance(_isDialog: Boolean): MessageListDialog {
            val fragment = MessageListDialog()
            // Sets whether the fragment shows as a dialog; isCancelable false stops back or
            // outside taps from dismissing it.
            NektarDialogFragment.init(_isDialog, true)
            fragment.isCancelable = false
            return fragment
        }
    }
    // endregion

    // region Override Functions
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed so onCreateOptionsMenu and onPrepareOptionsMenu run for this fragment.
        setHasOptionsMenu(true)
    }

    /**
     * Runs again whenever toggleBottomMenuVisibility invalidates the menu, so the select item
     * reads Cancel inside multi-select and Select outside it.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val selectItem = menu.findItem(R.id.select)
        selectItem?.let { item ->
            item.title =
                    if (_isInMultiSelectMode)
                        getString(R.string.negative_button_text)
                    else
                        getString(R.string.select_button_text)
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears first so no items remain from an earlier screen. Sent lists get no select item,
        // which matches onItemLongClick refusing multi-select for Sent.
        menu.clear()
        if (messageType != Message.MessageType_.Sent)
            inflater.inflate(R.menu.menu_select, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = CellRecyclerViewLoadingBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Data is loaded before the empty view is labelled and before swipe-to-refresh is wired,
        // so the first check already sees the database contents.
        super.onViewCreated(view, savedInstanceState)
        buildData()
        setupEmptyView()
        setupSwipeRefreshLayout()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Toolbar and bottom bar are set up here because both need the host activity to exist.
        super.onActivityCreated(savedInstanceState)
        setupToolbar()
        setupBottomBar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.cancel,
            R.id.select -> {
                // On an empty list the tap is still consumed but multi-select is not entered.
                val adapterItemCount = adapter.itemCount
                if (adapterItemCount > 0)
                    toggleMultiSelectMode()
                return true
            }
            R.id.select_all -> {
                selectDeselectAllMessageItems()
                return true
            }
            // The restore, move and delete items come from the bottom bar, whose click listener
            // routes here.
            R.id.restore -> {
                val messages = selectedMessages as MutableList<Message>
                restoreMessages(messages)
                return true
            }
            R.id.move -> {
                val messages = selectedMessages as MutableList<Message>
                showMoveDialog(messages)
                return true
            }
            R.id.delete -> {
                val messages = selectedMessages as MutableList<Message>
                // Delete falls through to the shared return true below.
                deleteMessages(messages)
            }
            R.id.compose -> {}
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }
    // endregion

    // region Base Alert Dialog
    override fun showSimpleAlertDialog(title: String, message: String): AlertDialog {
        // Stops the spinner so it does not keep running behind the alert.
        setProgressRefreshingStatus(false)
        return super.showSimpleAlertDialog(title, message)
    }
    // endregion

    val mainActivity: MessageCenterMainActivity?
        get() {
            // requireActivity throws if the fragment is detached; the safe cast gives null when
            // the host is some other activity.
            return requireActivity() as? MessageCenterMainActivity
        }

    // region Toolbar operations
    open fun setupToolbar() {
        // In dialog mode the host toolbar is left untouched.
        if (showsDialog) return

        val mainActivity = activity as? MessageCenterMainActivity
        mainActivity?.setupTopToolbar(toolbarTitle, -1, R.drawable.ic_back)
    }

    fun updateToolbarSubtitle(subtitle: String?) {
        val mainActivity = activity as? MessageCenterMainActivity
        mainActivity?.setToolbarSubtitle(subtitle)
    }
    // endregion

    // region Bottom bar operations
    open fun setupBottomBar() {
        // The bottom action bar is only used in screen mode and never for Sent, which offers no
        // selection.
        if (showsDialog) return
        if (messageType == Message.MessageType_.Sent) return

        val mainActivity = activity as? MessageCenterMainActivity
        mainActivity?.let { activity ->
            val bottomBar = activity.setupBottomToolbar(R.menu.menu_message_detail)
            val menu = bottomBar.menu

            // Keeps only the actions that fit the type: Inbox and Notification lose restore, Trash
            // loses delete and move, and any other type loses every item.
            when(messageType) {
                Message.MessageType_.Inbox,
                Message.MessageType_.Notification -> { menu.removeItem(R.id.restore) }
                Message.MessageType_.Trash -> {
                    menu.removeItem(R.id.delete)
                    menu.removeItem(R.id.move)
                }
                else -> { menu.clear() }
            }

            // Bottom-bar taps share onOptionsItemSelected with the top menu, so each action is
            // handled in one place.
            bottomBar.setOnMenuItemClickListener { onOptionsItemSelected(it) }
            // The bar starts hidden and appears only when multi-select mode is entered.
            bottomBar.let { toggleBottomMenuVisibility(false) }
        }
    }

    open fun toggleBottomMenuVisibility(isVisible: Boolean) {
        val mainActivity = activity as? MessageCenterMainActivity
        mainActivity?.let { activity ->
            activity.invalidateOptionsMenu()
            activity.toggleBottomMenuItemsVisibility(isVisible)
        }
    }

    /**
     * Enables every bottom action except select-all only when at least one message is selected.
     * For example, 0 selected disables restore, move and delete, while 1 selected enables them.
     */
    open fun toggleBottomMenuItemStates() {
        val itemCount = selectedItemCount

        mainActivity?.let { activity ->
            activity.bottomBarMenu?.let { menu ->
                for (index in 0 until menu.size()) {
                    val item = menu.getItem(index)

                    if (item.itemId != R.id.select_all) {
                        val actionView = item.actionView
                        actionView!!.isEnabled = itemCount > 0
                    }
                }
            }
        }
    }

    open fun toggleSelectAllMenuItemState() {
        // Compares the selected count with messageCount. With 4 messages and 4 selected the icon
        // becomes fa_square_o; with 3 of 4 selected it becomes fa_check_square_o.
        val allItemsSelected = selectedItemCount == messageCount
        val selectAllMenuItem = mainActivity?.bottomBarMenu?.findItem(R.id.select_all)
        val selectAllIcon = selectAllMenuItem?.actionView?.findViewById<FontAwesomeTextView>(R.id.fa_icon) as FontAwesomeTextView

        selectAllIcon.text =
            if (allItemsSelected)
                getString(R.string.fa_square_o)
            else
                getString(R.string.fa_check_square_o)
    }

    /**
     * Called after every change to selection so that enabled states and the select-all icon follow
     * the current count.
     */
    fun resetListOperationsInToolbar() {
        toggleBottomMenuItemStates()
        toggleSelectAllMenuItemState()
    }
    // endregion

    // region Base RecyclerView Functions
    open fun setupEmptyView() {
        // Inbox, Trash and Sent each have their own icon, title and text; any other type falls
        // back to generic icon and error strings.
        binding?.emptyViewContainer?.emptyIcon?.text = when(messageType) {
            Message.MessageType_.Inbox -> getString(R.string.fa_envelope_o)
            Message.MessageType_.Trash -> getString(R.string.fa_trash_o)
            Message.MessageType_.Sent -> getString(R.string.fa_arrow_right)
            else -> getString(R.string.fa_spock_hand)
        }

        binding?.emptyViewContainer?.titleLabel?.text = when(messageType) {
            Message.MessageType_.Inbox -> getString(R.string.no_messages_title_text)
            Message.MessageType_.Trash -> getString(R.string.no_deleted_items_title_text)
            Message.MessageType_.Sent -> getString(R.string.no_sent_messages_title_text)
            else -> getString(R.string.error_text)
        }

        binding?.emptyViewContainer?.descriptionLabel?.text = when(messageType) {
            Message.MessageType_.Inbox -> getString(R.string.folder_no_messages_msg)
            Message.MessageType_.Trash -> getString(R.string.no_deleted_items_msg)
            Message.MessageType_.Sent -> getString(R.string.no_sent_messages_msg)
            else -> getString(R.string.unknown_error_msg)
        }
    }

    open fun setupSwipeRefreshLayout() {
        binding?.swipeRefreshLayout?.let { swipeRefreshLayout ->
            swipeRefreshLayout.setOnRefreshListener {
                // Pulling to refresh runs refreshData, which may wipe local data when the list
                // holds no messages.
                refreshData()
            }
        }
    }

    override fun buildData() {
        // The spinner is turned on before the database read; checkForEmptyView at the end of
        // buildListFromDb turns it off.
        setProgressRefreshingStatus(true)
        buildListFromDb()
    }

    open fun buildListFromDb() {
        // Folders go in first and messages after them, which gives the list the order the insert
        // offsets rely on.
        list = initOrClearList()
        // Null outside Inbox, so only Inbox lists contain folder rows.
        getFoldersFromDb(folderId)?.run {
            if (this.isNotEmpty())
                list.addAll(this)
        }
        val messages = getMessagesFromDb(folderId)
        if (messages.isNotEmpty())
            list.addAll(messages)

        setupRecyclerView()
        // Runs after the adapter is set, so the empty view reflects the freshly built list.
        checkForEmptyView()
    }

    override fun getRecyclerView(): RecyclerView? {
        return binding?.recyclerView?.also { recyclerView ->
            recyclerView.setHasFixedSize(true)
            // Keeps up to 20 off-screen rows bound so they are not rebound when scrolled back.
            recyclerView.setItemViewCacheSize(20)
        }
    }

    override fun postRecycleViewSetup() {
        // With no network, only the empty-view check runs, which also stops the spinner.
        if (!NetworkStatus.isNetworkReachable()) {
            Log.d(TAG, "A network connection is unavailable. No new message api calls made")
            checkForEmptyView()
        } else {
            // Under 60 minutes since the last fetch, the spinner is stopped. At 60 minutes or
            // more, this method leaves the spinner as it is.
            val mins = getMinsSinceLastFetch()
            if (mins < 60) {
                setProgressRefreshingStatus(false)
            }
        }
    }

    override fun initRecyclerViewAdapter(): BaseRecyclerViewAdapter<*> {
        adapter = MessageListRecyclerAdapter<BaseViewHolder>(context, list)
        return adapter
    }

    /**
     * When no messages are shown, the local folders, messages and fetch dates are wiped so the
     * server fetch starts from the default date.
     */
    override fun refreshData() {
        setProgressRefreshingStatus(true)
        if (messageCount == 0) {
            resetMessages()
        }
        fetchMessagesFromServer()
    }

    override fun onItemClick(item: NektarBaseClass, view: View, position: Int) {
        // Taps are ignored while a refresh runs, so rows are not opened or selected while they are
        // being replaced.
        val isRefreshing = binding?.swipeRefreshLayout?.isRefreshing ?: false
        if (isRefreshing) return

        when(item) {
            is Message -> {
                // In multi-select a message tap toggles its selection; outside it the tap opens
                // the details and marks the message read.
                if (_isInMultiSelectMode)
                    updateIsSelectedOnElement(item, position)
                else
                    showMessageDetails(item, position)
            }
            is MessageFolder -> {
                // Folders cannot be selected and do not open during multi-select.
                if (!_isInMultiSelectMode)
                    navigateToFolder(item)
            }
        }
    }

    override fun onItemLongClick(item: NektarBaseClass, view: View, position: Int): Boolean {
        // Returning true consumes every long press, including those on folders and in Sent lists
        // where nothing happens.
        if (item is Message && messageType != Message.MessageType_.Sent) {
            toggleMultiSelectMode()
        }
        return true
    }
    // endregion

    // region Main operations
    fun getFoldersFromDb(_folderId: String?): List<MessageFolder>? {
        // Only Inbox lists have folders. For other types null is returned and folderCount keeps
        // its earlier value.
        if (messageType != Message.MessageType_.Inbox)
            return null

        // Records the folder count as a side effect, which sets where messages start in the list.
        return MessageFolder.getFolderByParentId(_folderId).also { messageFolders ->
            folderCount = messageFolders.count()
        }
    }

    fun getMessagesFromDb(_folderId: String?): List<Message> {
        // Also resets messageCount to the database count, which later decides between a full fetch
        // and a changes fetch.
        return Message.getMessagesInFolderByType(_folderId, messageType!!).also { messages ->
            messageCount = messages.count()
        }
    }

    fun fetchMessagesFromServer() {
        // With messages present, changes since the last fetch are requested as well; with none,
        // only folders and new messages are requested.
        val messageOperations = MessageOperations()
        if (messageCount > 0) {
            messageOperations.getMessageFolders(requireContext(), true)
            messageOperations.getMessagesSinceDate(requireContext(), true)
            messageOperations.getMessageChangesSinceDate(requireContext(), true)
        } else {
            messageOperations.getMessageFolders(requireContext(), true)
            messageOperations.getMessagesSinceDate(requireContext(), true)
        }
        // Results reach this fragment through onOperationCompleted, onOperationStarted and
        // onOperationFailed.
        messageOperations.setOnOperationEventListener(this)
    }

    fun getMinsSinceLastFetch(): Long {
        // The current time and the stored fetch date are both formatted by DateTimeNow before
        // being compared, so they share one format.
        val now = DateTimeNow.getFormattedDateTime(DateTimeNow.getFormattedDateTime_12hr())
        return DateTimeNow.getDateDiffInMinutes(now, DateTimeNow.getFormattedDateTime(getLastMessageFetchDate()))
    }

    fun updateFoldersList(messageFolders: List<MessageFolder>?) {
        // Results may arrive after the view is destroyed; without a binding the update is dropped.
        if (binding == null) return

        if (!messageFolders.isNullOrEmpty()) {
            // Posted to the RecyclerView so that adapter changes run on its thread after pending
            // layout.
            binding?.recyclerView?.post {
                adapter.let { adapter ->
                    if (folderCount > 0)
                        // Replaces the whole folder block. For example, with 3 folder rows and 2
                        // incoming folders whose parent is this folder, rows 0 to 2 are removed, 2
                        // rows go in at 0, and folderCount becomes 2.
                        adapter.removeItemsInRangeAndNotify(0, folderCount)
                    val filteredFolders = messageFolders.filter {
                        it.parentId == this.folderId
                    }.sortedBy { it.folderName }.toMutableList()
                    adapter.addItemsToListAndNotify(filteredFolders, 0)
                    folderCount = filteredFolders.count()
                }
            }
        }
    }

    fun updateMessagesList(messages: List<Message>) {
        if (binding == null) return
        // An empty result changes nothing, so messageCount and the rows stay as they are.
        if (messages.isEmpty()) return

        // Inbox also shows notifications; other types match exactly
        val filteredMessages = messages.filter { message ->
            message.folderId == this.folderId && when(messageType) {
                Message.MessageType_.Inbox -> message.messageType == Message.MessageType_.Inbox ||
                        message.messageType == Message.MessageType_.Notification
                else -> message.messageType == messageType
            }
        }
        // Rows are added in the order of the list that Message.compareDates returns; a null or
        // empty result adds nothing.
        Message.compareDates(filteredMessages)?.let { sortedMessages ->
            if (sortedMessages.isNotEmpty()) {
                binding?.recyclerView?.post {
                    adapter.let { adapter ->
                        val insertAt = if (folderCount > 0) folderCount else 0
                        adapter.addItemsToListAndNotify(sortedMessages, insertAt)
                        messageCount += sortedMessages.count()
                    }
                }
            }
        }
    }

    fun updateMessageChanges(changedItems: List<Message>) {
        val adapterItems = adapter.list
        // Changes only touch rows that are already shown, so nothing happens on an empty adapter.
        if (adapterItems.isEmpty() || changedItems.isEmpty()) return

        // Inbox also shows notifications; other types match exactly
        val filteredMessages = changedItems.filter { message ->
            message.folderId == this.folderId && when(messageType) {
                Message.MessageType_.Inbox -> message.messageType == Message.MessageType_.Inbox ||
                        message.messageType == Message.MessageType_.Notification
                else -> message.messageType == messageType
            }
        }
        Message.compareDates(filteredMessages)?.let { messagesList ->
            val messageItems = adapter.list.filterIsInstance<Message>()
            // Each change is matched by messageId and applied in place on the existing item.
            // Changes with no matching row are skipped.
            messagesList.forEach { changedMessage ->
                messageItems.firstOrNull {
                    it.messageId == changedMessage.messageId
                }?.let { messageItem ->
                    messageItem.updateMessageWithChanges(changedMessage)
                }
            }
        }
    }
    // endregion

    // region Misc Functions
    fun updateIsSelectedOnElement(item: Message, position: Int) {
        item.apply {
            // Flips the flag and rebinds just this row, with the item as payload.
            isSelected = !isSelected
            adapter.notifyItemChanged(position, this)
        }
        // The subtitle shows the live count, for example "2 selected", along with the bottom-bar
        // states.
        updateToolbarSubtitle("$selectedItemCount ${getString(R.string.selected_title_text).lowercase(Locale.getDefault())}")
        resetListOperationsInToolbar()
    }

    fun selectDeselectAllMessageItems() {
        // If every message is already selected all are cleared; otherwise all are selected. Folder
        // rows are left alone.
        val allItemsSelected = selectedItemCount == messageCount
        onlyMessageItems.forEach {
            it.isSelected = !allItemsSelected
        }
        adapter.apply {
            // Rebinds every row, folders included, because any message row may have changed.
            notifyItemRangeChanged(0, adapter.itemCount)
            updateToolbarSubtitle("$selectedItemCount ${getString(R.string.selected_title_text).lowercase(Locale.getDefault())}")
            resetListOperationsInToolbar()
        }
    }

    fun toggleMultiSelectMode() {
        // Selection is cleared on both entry and exit, so each mode change starts with nothing
        // selected.
        resetListSelection()
        _isInMultiSelectMode = !_isInMultiSelectMode

        adapter.apply {
            // The adapter flag must match before the rebind so rows draw in the new mode.
            isInMultiSelectMode = _isInMultiSelectMode
            notifyItemRangeChanged(0, adapter.itemCount)
        }
        toggleBottomMenuVisibility(_isInMultiSelectMode)

        // On entry the subtitle reads "0 selected"; on exit null clears it.
        var title: String? = null
        if (_isInMultiSelectMode) {
            title = "$selectedItemCount ${getString(R.string.selected_title_text).lowercase(Locale.getDefault())}"
        }
        updateToolbarSubtitle(title)
        resetListOperationsInToolbar()
    }

    fun resetListSelection() {
        onlyMessageItems.forEach {
            it.isSelected = false
        }
    }

    /**
     * Wipes local folders and messages and resets both fetch dates to the same default that
     * getLastMessageFetchDate falls back to, so the next fetch starts over.
     */
    fun resetMessages() {
        // Clear all folders and messages
        MessageFolder.clearAllMessageFolders()
        Message.clearAllMessages()

        // Reset messages dates to default
        NektarApplication.updateMainSharePreferences("Messages_LastFetch_Date", "01/01/1970 12:00 AM")
        NektarApplication.updateMainSharePreferences("Messages_LastChangesFetch_Date", "01/01/1970 12:00 AM")

        // Reset counters
        folderCount = 0
        messageCount = 0

        // Reset adapter
        list.clear()
        // Both the backing list and the adapter are cleared, so no stale rows remain before the
        // fetch refills them.
        adapter.clearAdapterListAndNotify()
    }

    fun getLastMessageFetchDate(): String {
        return NektarApplication.getStringFromSharedPrefs("Messages_LastFetch_Date", "01/01/1970 12:00 AM")
    }
    // endregion

    // region Empty View
    open fun checkForEmptyView() {
        // Shows the empty view only when the adapter has no rows, folders included. Either way the
        // spinner is stopped.
        if (adapter != null && adapter.itemCount < 1) {
            binding?.emptyViewContainer?.emptyViewContainer?.visibility = View.VISIBLE
        } else {
            binding?.emptyViewContainer?.emptyViewContainer?.visibility = View.GONE
        }
        setProgressRefreshingStatus(false)
    }
    // endregion

    // region Refresh Status
    fun setProgressRefreshingStatus(shouldRefresh: Boolean) {
        binding?.swipeRefreshLayout?.let { refreshLayout ->
            if (refreshLayout.isRefreshing != shouldRefresh) {
                refreshLayout.isRefreshing = shouldRefresh
            }
        }
    }
    // endregion

    // region Class Functions
    private fun showMessageDetails(message: Message, position: Int) {
        val bundle = Bundle().apply {
            // The message is passed to the details dialog in serialized form under the key the
            // dialog defines.
            putSerializable(MessageDetailsDialog.BundleArgumentKeys.Message.name, message)
        }
        val fragment = MessageDetailsDialog.newInstance(true, true, bundle)
        fragment.show(childFragmentManager, "MessageDetails")
        // Opening a message also asks the server to mark it read; the row is rebound when
        // MarkMessageAsRead completes.
        markMessageAsRead(message, position)
    }

    private fun showMoveDialog(messages: List<Message>) {
        // Showing a child dialog needs the fragment attached, so the call is skipped otherwise.
        if (!isAdded) return

        val moveListDialog = MoveMessageListDialog.newInstance(true)
        moveListDialog.isCancelable = false
        moveListDialog.onDoneListener = object: DialogFunctions {
            override fun onDone(payload: Any?) {
                (payload as? String)?.let { newFolderId ->
                    moveMessages(messages, newFolderId)
                }
            }
        }
        moveListDialog.show(childFragmentManager, "MoveMessageDialog")
    }

    fun navigateToFolder(folder: MessageFolder) {
        // Tapping the folder this list already shows does nothing. Otherwise the activity opens a
        // new list for the same message type and gives it the folder id.
        if (folderId != folder.folderId) {

            val mainActivity = activity
            (mainActivity as? MessageCenterMainActivity)?.let { activity ->
                activity.addMessageListDialog(folder.folderName, messageType).folderId = folder.folderId
            }
        }
    }

    fun markMessageAsRead(message: Message, position: Int) {
        val messageOpertion = MessageOperations().setOnOperationEventListener(this)
        messageOpertion.markMessageAsRead(requireContext(), message, position, true)
    }

    fun restoreMessages(messages: List<Message>) {
        // Multi-select is exited first, which clears the selection flags. The messages were
        // already collected by the caller, so they are still all processed.
        toggleMultiSelectMode()
        messages.forEachIndexed { index, message ->
            val messageOperations = MessageOperations().setOnOperationEventListener(this)
            messageOperations.restoreMessage(requireContext(), message, index, true)
        }
    }

    fun deleteMessages(messages: List<Message>) {
        toggleMultiSelectMode()
        messages.forEachIndexed { index, message ->
            val messageOperations = MessageOperations().setOnOperationEventListener(this)
            messageOperations.deleteMessage(requireContext(), message, index, true)
        }
    }

    fun moveMessages(messages: List<Message>, newFolderId: String) {
        toggleMultiSelectMode()
        messages.forEachIndexed { index, message ->
            val messageOperations = MessageOperations().setOnOperationEventListener(this)
            messageOperations.moveMessage(requireContext(), message, index, newFolderId, true)
        }
    }
    // endregion

    // region OnOperationEventListener Functions
    override fun onOperationStarted(operationType: MessageOperations.OperationType, operationInfo: MessageOperations.OperationInfo) {
        // Any operation that starts, including fetches and per-message actions, turns the spinner
        // on.
        setProgressRefreshingStatus(true)
    }

    override fun onOperationFailed(operationType: MessageOperations.OperationType, operationInfo: MessageOperations.OperationInfo) {
        setProgressRefreshingStatus(false)
    }

    override fun onOperationCompleted(operationType: MessageOperations.OperationType, operationInfo: MessageOperations.OperationInfo) {
        // Payloads are used only when the action succeeded; on failure nothing is applied but the
        // spinner is still cleared at the end.
        if (operationInfo.isActionSuccess) {
            when(operationType) {
                MessageOperations.OperationType.GetMessageFolders -> {
                    val result = operationInfo.payload
                    (result as? MutableList<*>)?.run {
                        // List payloads are cast to the element type expected by each update
                        // method.
                        updateFoldersList(this as MutableList<MessageFolder>)
                    }
                }
                MessageOperations.OperationType.GetMessages -> {
                    val result = operationInfo.payload
                    (result as? MutableList<*>)?.run {
                        updateMessagesList(this as MutableList<Message>)
                    }
                }
                MessageOperations.OperationType.GetMessageChanges -> {
                    val result = operationInfo.payload
                    (result as? MutableList<*>)?.run {
                        updateMessageChanges(this as MutableList<Message>)
                    }
                }
                MessageOperations.OperationType.MarkMessageAsRead -> {
                    val result = operationInfo.payload
                    if (result is SparseArray<*>) {
                        // The SparseArray holds one entry whose key is the row position and whose
                        // value is the message, so only that row is rebound.
                        val itemPosition = result.keyAt(0)
                        val messageItem = result[itemPosition]
                        binding?.recyclerView?.post {
                            adapter.notifyItemChanged(itemPosition, messageItem)
                        }
                    }
                }
                MessageOperations.OperationType.RestoreMessage,
                MessageOperations.OperationType.DeleteMessage,
                MessageOperations.OperationType.MoveMessage -> {
                    val result = operationInfo.payload
                    if (result is Message) {
                        binding?.recyclerView?.post {
                            // A restored, deleted or moved message leaves this list. messageCount
                            // drops by one, and when the last row is gone the empty view is shown.
                            adapter.removeItemFromListAndNotify(result)
                            messageCount--
                            if (adapter.itemCount == 0)
                                checkForEmptyView()
                        }
                    }
                }
                else -> {}
            }
        }
        // Runs after every completion, whether or not it succeeded, so the spinner stops after
        // each one.
        setProgressRefreshingStatus(false)
    }
    // endregion
}
