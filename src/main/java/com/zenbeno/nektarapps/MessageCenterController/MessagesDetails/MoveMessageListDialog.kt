package com.zenbeno.nektarapps.MessageCenterController.MessagesDetails

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessageFolder
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.RecyclerViewController.MessageListRecyclerAdapter
import com.zenbeno.nektarapps.databinding.CellRecyclerViewLoadingBinding
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.Interfaces.DialogFunctions
import com.zenbeno.nektarapps.kotlin.ListViewCells.SectionSpacer
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment

/**
 * Dialog that lets the user browse message folders and pick one as the move target. Opening a
 * folder only navigates into it; the move happens when the positive button is pressed.
 */
class MoveMessageListDialog : MessageListDialog() {

    // Called with the selected folder id when the move is confirmed.
    var onDoneListener: DialogFunctions? = null

    // The parent id of the currently opened folder.
    private var parentFolderId: String = ""

    // MARK: -- Overrides

    /**
     * Get the TAG for this dialog.
     *
     * @return The TAG for this dialog.
     */
    override val TAG: String? get() {
        return get_TAG()
    }


    /**
     * This function is called when the dialog is created in the parent.
     *
     * @param savedInstanceState The saved instance state.
     * @return The _dialog.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Creates the _dialog.
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.move_messages_title_text))
            .setCancelable(false)
            .setPositiveButton(getString(R.string.move_title_text)) { dialog, which ->
                onDoneListener?.onDone(folderId)
            }
            .setNegativeButton(getString(R.string.negative_button_text), null)

        // Binds the recycler view.
        this._binding = CellRecyclerViewLoadingBinding.inflate(LayoutInflater.from(context))

        // Sets up the empty view.
        setupEmptyView()
        builder.setView(this.binding?.root)

        // Disables the refreshing status.
        this.binding?.swipeRefreshLayout?.isEnabled = false

        // Builds the data for the recycler view.
        buildData()

        // The dialog is not cancelable by tapping outside, so it closes only through the Move or
        // negative button.
        val _dialog = builder.create()
        return _dialog
    }


    /**
     * Resizes the view to 90% of the screen size.
     *
     * @param view The view to resize.
     * @return The resized view.
     */
    fun resizeViewTo90(view: View?): View? {
        // A null view is passed back unchanged, so callers can chain this without a null check.
        if (view == null) {
            return view
        }

        // Retrieves the size of the current window.
        val rect = Rect()
        val window = this.requireActivity().window
        window.decorView.getWindowVisibleDisplayFrame(rect)

        // Computes the width and height.
        val width = (rect.width() * 0.9f).toInt()
        // Example: a visible frame of 1080 x 1920 gives a minimum size of 972 x 1728. The values
        // are truncated, not rounded.
        val height = (rect.height() * 0.9f).toInt()
        // Only minimum sizes are set, so content larger than 90% of the frame can still grow the
        // view.
        view.minimumWidth = width
        view.minimumHeight = height

        return view
    }


    /**
     * Builds the data for the recycler view.
     */
    override fun buildData() {
        // Refreshing is switched off after the base build so the spinner never stays visible in a
        // list that cannot be pulled to refresh.
        super.buildData()
        // Disables the refreshing status.
        this.setProgressRefreshingStatus(false)
    }


    /**
     * Builds the data for the recycler view.
     *
     * @param _folderId The folder id.
     */
    fun buildFolderData(_folderId: String?) {
        // The adapter is set in updateRecyclerView; until then there is nothing to fill.
        if (this.adapter == null) {
            return
        }

        // Creates the data list.
        val recyclerAdapter = this.adapter as MessageListRecyclerAdapter<*>
        val dataList = recyclerAdapter.list
        // The adapter's own list is cleared and refilled in place, so the adapter sees the new
        // folder contents without being replaced.
        dataList.clear()

        // Retrieves the folders from the database.
        val folders = getFoldersFromDb(_folderId)
        if (folders != null && folders.isNotEmpty()) {
            // A spacer goes in only when there are subfolders, so a folder with only messages
            // starts directly with them.
            dataList.add(SectionSpacer())
            dataList.addAll(folders)
        }

        // Retrieves the messages from the database.
        val messages = getMessagesFromDb(_folderId)
        if (messages.isNotEmpty()) {
            dataList.addAll(messages)
        }

        // Sends the data to the recycler view adapter.
        if (recyclerAdapter.itemCount > 0) {
            // The whole data set is reported as changed, so rows that were removed are dropped
            // as well.
            recyclerAdapter.notifyDataSetChanged()
        } else {
            recyclerAdapter.notifyDataSetChanged()
            // Emptiness is judged after both folders and messages were added; the empty view is
            // only shown, never hidden again here.
            showEmptyView()
        }
    }


    /**
     * OnItemClick is used to handle the click event of an item in the view. A clicked folder is opened.
     *
     * @param item     the item that was clicked.
     * @param view     the view that was clicked.
     * @param position the position of the item in the recycler view.
     */
    override fun onItemClick(item: NektarBaseClass, view: View, position: Int) {
        if (item is MessageFolder) {
            // folderId is what the positive button passes to onDoneListener, so the last opened
            // folder becomes the move target.
            folderId = item.folderId
            // A null parentId becomes the text "null" here.
            parentFolderId = item.parentId.toString()
            updateRecyclerView(item)
        }
    }


    /**
     * Updates the recycler view with the new folder data.
     *
     * @param item The selected folder item.
     */
    fun updateRecyclerView(item: MessageFolder) {
        // Gets the _dialog.
        if (this.dialog == null) {
            // Before the dialog exists there is no title or recycler view to update, so the click
            // is ignored.
            return
        }

        // Updates the _dialog title.
        this.dialog?.setTitle("${getString(R.string.move_messages_title_text)} - ${item.folderName}")

        // Retrieves the recycler view.
        val recyclerView = this.dialog?.findViewById<RecyclerView>(this.binding?.recyclerView?.id!!)
        if (recyclerView == null) {
            return
        }

        // Sets up the recycler view adapter.
        val recyclerAdapter = recyclerView.adapter
        // Any other adapter type is left alone and the list is not rebuilt.
        if (recyclerAdapter == null || recyclerAdapter !is MessageListRecyclerAdapter<*>) {
            return
        }

        // Sets the adapter for the recycler view.
        this.adapter = recyclerAdapter

        // Builds the data for the recycler view.
        buildFolderData(item.folderId)
    }


    /**
     * Shows the empty view.
     */
    fun showEmptyView() {
        val emptyView = this.dialog?.findViewById<View>(this.binding?.emptyViewContainer?.emptyViewContainer?.id!!)

        if (emptyView == null) {
            return
        }

        // The cast assumes adapter is a MessageListRecyclerAdapter, which buildFolderData also
        // requires.
        if ((this.adapter as MessageListRecyclerAdapter<*>).itemCount == 0) {
            emptyView.visibility = View.VISIBLE
        }
    }


    /**
     * Called to refresh the data in the recycler view.
     */
    override fun refreshData() {
        // Refresh is a no-op in this dialog: the indicator is stopped and the gesture disabled
        // again.
        this.binding?.swipeRefreshLayout?.isRefreshing = false
        this.binding?.swipeRefreshLayout?.isEnabled = false
    }


    /**
     * OnItemLongClick is used to handle the long click event of an item in the view. This could implement the
     * alert controller or custom _dialog.
     *
     * @param item     the item that was clicked.
     * @param view     the view that was clicked.
     * @param position the position of the item in the recycler view.
     * @return true if the long click was handled, false otherwise.
     */
    override fun onItemLongClick(item: NektarBaseClass, view: View, position: Int): Boolean {
        // Returning true consumes long clicks so they trigger no other handling.
        return true
    }


    /**
     * This function can be used to apply the setup process for a subclass.
     */
    override fun postRecycleViewSetup() { }


    // MARK: -- Get the TAG for this fragment.

    companion object {
        /**
         * Get the TAG for this fragment.
         *
         * @return The TAG for this fragment.
         */
        fun get_TAG(): String? {
            return MoveMessageListDialog::class.qualifiedName
        }


        /**
         * Creates a new instance of this fragment using the provided parameters.
         *
         * @param _isDialog True if the fragment is being used as a _dialog, false otherwise.
         * @return A new instance of fragment MoveMessageListDialog.
         */
        fun newInstance(_isDialog: Boolean): MoveMessageListDialog {
            val fragment = MoveMessageListDialog()

            // Apply the arguments to the fragment.
            NektarDialogFragment.init(_isDialog, true)

            // Set on the fragment too, so the dialog cannot be dismissed by back or outside taps.
            fragment.isCancelable = false
            return fragment
        }

    }

}
