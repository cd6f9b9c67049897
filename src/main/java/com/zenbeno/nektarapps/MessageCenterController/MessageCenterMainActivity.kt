/*
 * Shows a list of mailbox rows and stacks message lists over them in the container. onCreate
 * builds the rows from the stored unread count and adds a tap listener that opens the tapped
 * mailbox's list. It also registers a back stack listener, so showCurrentPage runs on every push
 * and pop as well as once at start. showCurrentPage hides the rows while any list is on the back
 * stack. At the root it resets both bars and asks MessageOperations for a fresh count, which comes
 * back through onOperationCompleted and rebuilds the rows. Open lists drive the bars through the
 * public toolbar functions.
 */
package com.zenbeno.nektarapps.MessageCenterController

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.Message
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessagesUnreadCount
import com.zenbeno.nektarapps.MessageCenterController.Adapters.SimpleTextIconValueAdapter
import com.zenbeno.nektarapps.MessageCenterController.Classes.MessageCenterItem
import com.zenbeno.nektarapps.MessageCenterController.MessagesDetails.MessageListDialog
import com.zenbeno.nektarapps.MessageCenterController.Operations.MessageOperations
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.Interfaces.ToolbarFunctions
import com.zenbeno.nektarapps.kotlin.ViewHolderClasses.BaseViewHolder

/**
 * The message center, opened from the menu drawer. It lists the mailboxes (the inbox with its
 * unread count, notifications, sent and trash); a tapped mailbox, and any folder opened inside
 * one, is shown as a MessageListDialog in the container, on the back stack. The lists drive the
 * action bar and the bottom bar of list actions through the functions below.
 */
class MessageCenterMainActivity : AppCompatActivity(), ToolbarFunctions, MessageOperations.OnOperationEventListener {

    /**
     * Assigned in onCreate before buildMailboxes, the tap listener or showCurrentPage touch it.
     */
    private lateinit var mailboxList: RecyclerView
    private var bottomToolbar: Toolbar? = null
    /**
     * The menu resource for the action bar, read later when invalidateOptionsMenu rebuilds the
     * menu; -1 means the action bar gets no items.
     */
    private var topMenuResId = -1
    /**
     * Shared by the adapter and the tap listener. A tap's adapter position indexes this list, so
     * its order must match the rows shown.
     */
    private val mailboxes = mutableListOf<NektarBaseClass>()

    /**
     * Null when the layout has no bottom_toolbar.
     */
    val bottomBarMenu: Menu?
        get() = bottomToolbar?.menu

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_center)
        bottomToolbar = findViewById(R.id.bottom_toolbar)
        // The layout must hold recycler_view; without it this line throws.
        mailboxList = findViewById<RecyclerView>(R.id.recycler_view)!!
        mailboxList.layoutManager = LinearLayoutManager(this)
        buildMailboxes()
        addMailboxTapListener()

        // Popping the last list brings the rows back and refetches the count. The listener does
        // not fire for the starting state, so the direct call is needed.
        supportFragmentManager.addOnBackStackChangedListener { showCurrentPage() }
        showCurrentPage()
    }

    private fun buildMailboxes() {
        // Only the first stored count row is read; with no row the count is 0.
        val unreadCount = MessagesUnreadCount.getUnreadCountBoxInstance().all.firstOrNull()?.unreadCount ?: 0
        mailboxes.clear()
        mailboxes.add(MessageCenterItem(MessageCenterItem.Type.Inbox, getString(R.string.inbox_title_text),
                if (unreadCount > 0) unreadCount.toString() else null))
        mailboxes.add(MessageCenterItem(MessageCenterItem.Type.Notification, getString(R.string.notifications_title_text), null))
        mailboxes.add(MessageCenterItem(MessageCenterItem.Type.Sent, getString(R.string.sent_title_text), null))
        mailboxes.add(MessageCenterItem(MessageCenterItem.Type.Trash, getString(R.string.trash_title_text), null))
        // A new adapter is set on each rebuild, so a refreshed count appears without notifying the
        // old one.
        mailboxList.adapter = SimpleTextIconValueAdapter<BaseViewHolder>(this, mailboxes)
    }

    /**
     * A tapped mailbox opens its message list.
     */
    private fun addMailboxTapListener() {
        // Click handlers are attached as each row view attaches, not in the adapter.
        mailboxList.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // The position is read at tap time, so a recycled view maps to its current row.
                // getOrNull drops a position outside the list, such as -1 while the row is laid
                // out.
                view.setOnClickListener {
                    (mailboxes.getOrNull(mailboxList.getChildAdapterPosition(view)) as? MessageCenterItem)?.let { mailbox ->
                        addMessageListDialog(mailbox.title, mailbox.type.getMessageType())
                    }
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    /**
     * With no list open the mailboxes show under the message center title, with the unread count
     * fetched again; an open list sets up the bars itself when its view is created.
     */
    private fun showCurrentPage() {
        val hasList = supportFragmentManager.backStackEntryCount > 0
        mailboxList.visibility = if (hasList) View.GONE else View.VISIBLE
        if (!hasList) {
            setupTopToolbar(getString(R.string.menu_title_messages), -1, R.drawable.ic_back)
            setToolbarSubtitle(null)
            toggleBottomMenuItemsVisibility(false)
            // The result arrives in onOperationCompleted, which rebuilds the rows with the new
            // count.
            MessageOperations().setOnOperationEventListener(this).getMessageCount(this, true)
        }
    }

    /**
     * Opens a message list on top of the current page. The list is created when the transaction
     * runs, so the caller can still set its folderId.
     */
    fun addMessageListDialog(title: String?, messageType: Message.MessageType_?): MessageListDialog {
        val listDialog = MessageListDialog.newInstance(false)
        listDialog.toolbarTitle = title ?: ""
        listDialog.messageType = messageType
        // replace swaps out any open list, and addToBackStack lets back restore it. Each push
        // raises backStackEntryCount, which makes showCurrentPage hide the rows.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, listDialog)
                .addToBackStack(null)
                .commit()
        return listDialog
    }

    // region Toolbars
    fun setupTopToolbar(title: String, menuResId: Int, navigationIconResId: Int) {
        supportActionBar?.let { actionBar ->
            actionBar.title = title
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(navigationIconResId)
        }
        // Set before invalidateOptionsMenu so the rebuilt menu inflates the new resource; passing
        // -1 empties it.
        topMenuResId = menuResId
        invalidateOptionsMenu()
    }

    fun setToolbarSubtitle(subtitle: String?) {
        supportActionBar?.subtitle = subtitle
    }

    fun setupBottomToolbar(menuResId: Int): Toolbar {
        // Throws when the layout has no bottom_toolbar, while toggleBottomMenuItemsVisibility just
        // does nothing then.
        val toolbar = bottomToolbar!!
        // Clearing first keeps a second call from stacking new items on the old ones.
        toolbar.menu.clear()
        toolbar.inflateMenu(menuResId)
        onMenuCreated(this, toolbar.menu)
        return toolbar
    }

    fun toggleBottomMenuItemsVisibility(isVisible: Boolean) {
        bottomToolbar?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (topMenuResId != -1)
            menuInflater.inflate(topMenuResId, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow acts as back: it pops the top list, or at the root closes the activity.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
    // endregion

    // region Unread count
    override fun onOperationCompleted(operationType: MessageOperations.OperationType, operationInfo: MessageOperations.OperationInfo) {
        // Only a successful count fetch rebuilds the rows; other operation types and failures
        // leave them unchanged.
        if (operationInfo.isActionSuccess && operationType == MessageOperations.OperationType.GetMessageCount) {
            buildMailboxes()
        }
    }

    override fun onOperationFailed(operationType: MessageOperations.OperationType, operationInfo: MessageOperations.OperationInfo) {}

    override fun onOperationStarted(operationType: MessageOperations.OperationType, operationInfo: MessageOperations.OperationInfo) {}
    // endregion
}
