/*
 * Shows one stored message in a dialog fragment: a header with the other party's name and picture,
 * the subject and creation date, and the body in a web view holder. It also shows a top toolbar
 * and a bottom bar whose menu clicks both go to onOptionsItemSelected. The message comes
 * serialized in the arguments under BundleArgumentKeys.Message, and getBundleArguments must assign
 * messageItem before onViewCreated, because setupBottomBar and setupFab read it at once. The
 * content views are filled later, in onResume through buildData. Reply opens the ComposeMessage
 * activity, while delete, move and restore go to a fresh MessageOperations object, which reports
 * back through the listener callbacks at the end of the class.
 */
package com.zenbeno.nektarapps.MessageCenterController.MessagesDetails

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat

import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.size.ViewSizeResolver
import coil.transform.CircleCropTransformation

import com.zenbeno.nektarapps.CustomClasses.UserConstants
import com.zenbeno.nektarapps.CustomControls.TextDrawable
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.Message
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.Message.MessageType_
import com.zenbeno.nektarapps.Functions.HelperFunctions
import com.zenbeno.nektarapps.Functions.MessageFunctions
import com.zenbeno.nektarapps.MessageCenterController.ComposeMessage.ComposeMessage
import com.zenbeno.nektarapps.MessageCenterController.Operations.MessageOperations
import com.zenbeno.nektarapps.MessageCenterController.Operations.MessageOperations.OnOperationEventListener
import com.zenbeno.nektarapps.MessageCenterController.Operations.MessageOperations.OperationInfo
import com.zenbeno.nektarapps.MessageCenterController.Operations.MessageOperations.OperationType
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescImageViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.TitleDescViewHolder
import com.zenbeno.nektarapps.ViewHolderClasses.WebViewViewHolder
import com.zenbeno.nektarapps.databinding.FragmentMessageDetailsBinding
import com.zenbeno.nektarapps.kotlin.Interfaces.DialogFunctions
import com.zenbeno.nektarapps.kotlin.Interfaces.ToolbarFunctions
import com.zenbeno.nektarapps.kotlin.NektarListFragmentController.NektarDialogFragment

/**
 * The fragment passes itself as the listener to every MessageOperations call it makes, so the
 * results of delete, move and restore all arrive in onOperationFailed or onOperationCompleted.
 */
class MessageDetailsDialog : NektarDialogFragment(),
    ToolbarFunctions,
    OnOperationEventListener
{
    // Holds the view binding only between onCreateView and onDestroyView; the binding getter
    // throws a NullPointerException if it is read outside that window.
    private var _binding: FragmentMessageDetailsBinding? = null

    // Reading this before getBundleArguments assigns it throws
    // UninitializedPropertyAccessException, and it stays unassigned when the arguments lack the
    // Message key.
    private lateinit var messageItem: Message


    // Returns the same fixed string for every instance.
    override val TAG: String
        get() {
            return "javaClass"
        }

    val binding: FragmentMessageDetailsBinding
        get() = _binding!!


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passes false for attachToParent because the fragment framework adds the returned root
        // view to the container itself.
        _binding = FragmentMessageDetailsBinding.inflate(inflater, container, false)
        val root: View = binding.root

        return root
    }
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only the toolbars and the FAB are set up here; they depend on messageItem, so it must
        // already be set at this point.
        setupTopToolbar()
        setupBottomBar()
        setupFab()
    }

    override fun onResume() {
        super.onResume()

        // Rebuilding here refreshes the header, subject and body each time the dialog returns to
        // the front, for example after the user comes back from ComposeMessage.
        buildData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the fragment from holding on to views after they are
        // destroyed.
        _binding = null
    }
    //***************************************************************************
            
    override fun onMenuCreated(context: Context?, menu: Menu) {
        super.onMenuCreated(context, menu)
    }
    //***************************************************************************

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Both toolbars route their clicks here; each handled id returns true to consume the
        // click, and any other id falls through to the superclass.
        when (item.itemId) {
            R.id.compose -> {
                replyToMessage()
                return true
            }
            
            R.id.delete -> {
                deleteMessage()
                return true
            }

            R.id.move -> {
                showMoveDialog()
                return true
            }

            R.id.refresh -> {
                // Rebuilds the views from the same messageItem already held, so the shown data
                // only changes if that object has changed.
                buildData()
                return true
            }

            R.id.restore -> {
                restoreMessage()
                return true
            }

            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
    }
    //***************************************************************************

    override fun getBundleArguments() {
        val args  = arguments

        // If the arguments are null or empty, or lack the key, nothing is assigned and messageItem
        // stays uninitialized.
        if (args != null && !args.isEmpty) {
            if (args.containsKey(BundleArgumentKeys.Message.name)) {
                // The cast throws ClassCastException if the stored Serializable is not a Message.
                messageItem = args.getSerializable(BundleArgumentKeys.Message.name) as Message
            }
        }
    }

    //***************************************************************************


    fun setupTopToolbar() {
        val toolbar = binding.toolbar
        // The title is cleared, so the top bar shows only the close icon and the overflow menu.
        toolbar!!.title = null

        toolbar.menu.clear()
        toolbar.inflateMenu(R.menu.menu_refresh)
        toolbar.setOnMenuItemClickListener { menuItem -> onOptionsItemSelected(menuItem) }

        val menu: Menu = toolbar.menu
        val size = menu.size()
        // The size check guards the do-while, which would otherwise call getItem(0) on an empty
        // menu; each item is pushed into the overflow, so a menu of size 1 runs the body once with
        // i = 0.
        if (size > 0) {
            var i = 0
            do {
                val menuItem = menu.getItem(i)
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                i++
            } while (i < size)
        }
        
        toolbar.setNavigationIcon(R.drawable.ic_close)
        // dismissAllowingStateLoss lets the close button work even if it is tapped after the
        // fragment's state has been saved.
        toolbar.setNavigationOnClickListener { dismissAllowingStateLoss() }
    }

    fun setupUserDetails() {
        // A fromUserId of -1 marks a system message, which gets a bell glyph on a gray circle;
        // other messages pass -1 for the icon and the tint. The value view is visible only for
        // Sent messages, where it shows the read state.
        val holder = TitleDescImageViewHolder<TitleDescImageViewHolder<*>>(binding.root.findViewById<View>(R.id.user_details_layout))
            .setStartImageFaIcon(
                if (messageItem.fromUserId == -1) R.string.fa_bell_o else -1,
                20f,
                R.color.lightGray
            )
            .setStartImageBackgroundRes(R.drawable.ciruclar_background)
            .setStartImageBackgroundTintRes(if(messageItem.fromUserId == -1) R.color.backgroundGray else -1)
            .setStartImageRoundedEdges(2)
            .setStartImageMinHeight(HelperFunctions.dpToPixels(40))
            .setStartImageMinWidth(HelperFunctions.dpToPixels(40))
            .setStartImageMaxHeight(HelperFunctions.dpToPixels(56))
            .setStartImageMaxWidth(HelperFunctions.dpToPixels(56))
            .setEndIconVisibility(View.GONE)
            .setValueViewVisibility(if (messageItem.messageType == MessageType_.Sent) View.VISIBLE else View.GONE)

        // For Sent messages the header names the recipient; for every other type it names the
        // sender.
        holder.titleView.text = if (messageItem.messageType == MessageType_.Sent) messageItem.toUserDisplayName else messageItem.fromUserDisplayName
        holder.valueView.text = if (messageItem.isRead) "Read" else "Unread"

        // system messages keep the bell icon, others load the sender's profile picture
        if (messageItem.fromUserId != -1) {
            val startImageView = holder.startImageView
            // Loads the picture for getUserIdForMessagePic through MessageFunctions, sized to the
            // view and cropped to a circle, with the checkerboard drawable shown while it loads
            // and if it fails.
            val request = ImageRequest.Builder(startImageView.context)
                .data(MessageFunctions.checkForProfilePicChangesForUserID(messageItem.getUserIdForMessagePic()))
                .size(ViewSizeResolver(startImageView))
                .memoryCachePolicy(CachePolicy.ENABLED)
                .transformations(CircleCropTransformation())
                .crossfade(true)
                .placeholder(R.drawable.ic_checkerboard_pattern)
                .error(R.drawable.ic_checkerboard_pattern)
                .target(startImageView)
                .build()
            Coil.imageLoader(startImageView.context).enqueue(request)
        }

        holder.setTitleViewTypeface(Typeface.DEFAULT_BOLD)
            .setCaptionViewVisibility(View.GONE)
    }

    fun setupSubjectDetails() {
        val holder = TitleDescViewHolder<TitleDescViewHolder<*>>(binding.root!!.findViewById<View>(R.id.subject_layout))
            .setTitleViewTypeface(Typeface.DEFAULT_BOLD)
            .setCaptionViewVisibility(View.VISIBLE)
        // A null or blank subject, such as whitespace only, shows the no_subject_text placeholder
        // instead.
        holder.titleView.text = if (messageItem.subject == null || messageItem.subject.isBlank()) getString(R.string.no_subject_text) else messageItem.subject
        holder.captionView.text = messageItem.createdDate
    }

    fun setupMessageBody() {
        // Uses 8dp of padding on all sides and a transparent web view background, so the dialog's
        // own background shows behind the body; the child fragment manager is handed to the
        // holder.
        WebViewViewHolder<WebViewViewHolder<*>>(binding.cellWebview.root)
            .setItemViewPadding(
                HelperFunctions.dpToPixels(8),
                HelperFunctions.dpToPixels(8),
                HelperFunctions.dpToPixels(8),
                HelperFunctions.dpToPixels(8)
            )
            .setFragmentManager(childFragmentManager)
            .setWebViewBody(messageItem.messageBody)
            .setWebViewBackgroundColor(Color.TRANSPARENT)
    }

    fun setupFab() {
        binding.bottomBarFab.setBackgroundTintList(
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    binding.bottomBarFab.context,
                    R.color.blueHighlight
                )
            )
        )
        // The icon is a font glyph drawn by TextDrawable: a pencil for system messages, since
        // replying then starts a blank message, and a reply arrow otherwise.
        binding.bottomBarFab.setImageDrawable(
            TextDrawable(
                binding.bottomBarFab.context,
                binding.bottomBarFab.resources,
                getString(if (messageItem.fromUserId == -1) R.string.fa_pencil_square_o else R.string.fa_reply),
                24f
            )
        )
        binding.bottomBarFab.scaleType = ImageView.ScaleType.FIT_CENTER
        // The FAB and the compose menu item share replyToMessage.
        binding.bottomBarFab.setOnClickListener { replyToMessage() }
    }

    fun setupBottomBar() {
        binding.bottomAppBar.inflateMenu(R.menu.menu_message_detail)
        binding.bottomAppBar.setOnMenuItemClickListener { menuItem -> onOptionsItemSelected(menuItem) }

        val menu: Menu = binding.bottomAppBar.getMenu()
        // select_all is always removed, since this dialog shows only one message.
        menu.removeItem(R.id.select_all)

        // in the trash box, the delete and move items are removed
        if (messageItem.messageType === MessageType_.Trash) {
            // remove the delete menu item
            menu.removeItem(R.id.delete)
            menu.removeItem(R.id.move)
        } else {
            if (messageItem.toUserId == UserConstants.userId) {
                menu.removeItem(R.id.restore)
            } else {
                menu.clear()
                binding.bottomAppBar.performHide()
            }
        }

        // Called after the menu is trimmed, so the hook sees only the remaining items.
        onMenuCreated(this.getContext(), menu)
    }

    fun buildData() {
        setupUserDetails()
        setupSubjectDetails()
        setupMessageBody()
    }
    
    
    fun replyToMessage() : Boolean
    {
        // When offline it shows an alert and returns false without opening the compose screen.
        if (!NetworkStatus.isNetworkReachable()) {

            val title   =   getString(R.string.offline_mode_header_text)
            val message =   getString(R.string.offline_mode_error_message)

            showSimpleAlertDialog(title, message)

            return false
        }
        else {
            val intent  =   Intent(getActivity(), ComposeMessage::class.java)

            // System messages (fromUserId -1) open an empty compose screen; for other messages the
            // sender's username and id are passed so the reply is addressed to them.
            if (messageItem.fromUserId != -1) {

                val bundle = Bundle()
                bundle.putString(
                    ComposeMessage.BundleArgumentKeys.ReplyToUsername.name,
                    messageItem.fromUsername
                )
                bundle.putInt(
                    ComposeMessage.BundleArgumentKeys.ReplyToUserId.name,
                    messageItem.fromUserId
                )
                intent.putExtras(bundle)
            }

            startActivity(intent)

            // Callers in this class ignore this result; the menu handler returns true on its own.
            return true

        }
    }


    private fun showMoveDialog() {
        // only show the dialog while this fragment is attached
        if (!isAdded) return

        val moveDialogFragment   =   MoveMessageListDialog.newInstance(true)
        // This sets isCancelable on this details dialog itself, not on the move dialog.
        isCancelable = true
        moveDialogFragment.onDoneListener = object : DialogFunctions {
            override fun onDone(payload: Any?) {
                // The payload is the name of the chosen container; any payload that is not a
                // String is ignored.
                if (payload is String) {

                    val messageContainerName: String = payload.toString()

                    MessageOperations()
                        .setOnOperationEventListener(this@MessageDetailsDialog)
                        .moveMessage(
                            requireContext(),
                            messageItem,
                            -1,
                            messageContainerName,
                            true
                        )

                }
            }
        }

        // The move dialog is shown through the child fragment manager, so it belongs to this
        // dialog's lifecycle.
        moveDialogFragment.show(childFragmentManager,  MoveMessageListDialog.get_TAG())
    }

    private fun deleteMessage() {
        // Each action uses a new MessageOperations object, so no operation state is shared between
        // calls.
        MessageOperations()
            .setOnOperationEventListener(this@MessageDetailsDialog)
            .deleteMessage(requireContext(), messageItem, -1, true)
    }

     fun restoreMessage() {
         MessageOperations()
            .setOnOperationEventListener(this@MessageDetailsDialog)
            .restoreMessage(requireContext(), messageItem, -1, true)
    }

    //***************************************************************************
    // IMPLEMENTED INTERFACES FUNCTIONS
    //***************************************************************************

    override fun onOperationStarted(
        operationType: OperationType,
        operationInfo: OperationInfo
    ) {
    }

    override fun onOperationFailed(
        operationType: OperationType,
        operationInfo: OperationInfo
    ) {
        // Each failed operation type gets an alert titled for that operation with the same error
        // text; any other type fails silently.
        if (operationType == OperationType.MoveMessage) {

            val title   =   getString(R.string.message_move_title_text)
            val message =   getString(R.string.error_encountered_text)

            this@MessageDetailsDialog.showSimpleAlertDialog(title, message)
        }
        else if (operationType == OperationType.DeleteMessage) {

            val title   =   getString(R.string.message_delete_title_text)
            val message =   getString(R.string.error_encountered_text)

            this@MessageDetailsDialog.showSimpleAlertDialog(title, message)
        }
        else if (operationType == OperationType.RestoreMessage) {

            val title   =   getString(R.string.message_restore_title_text)
            val message =   getString(R.string.error_encountered_text)

            this@MessageDetailsDialog.showSimpleAlertDialog(title, message)
        }
    }

    override fun onOperationCompleted(
        operationType: OperationType,
        operationInfo: OperationInfo
    ) {

        // Shows the same toast for every completed operation type; the dialog stays open and
        // messageItem is not reloaded.
        Toast.makeText(requireContext(), getString(R.string.success_text), Toast.LENGTH_SHORT).show()
    }
    

    // Keys for this dialog's argument bundle
    enum class BundleArgumentKeys {
        /**
         * The constant's name, "Message", is the argument bundle key read in getBundleArguments.
         */
        Message
    }

    companion object {

        /**
         * Creates the dialog without an argument bundle, so messageItem must be supplied in the
         * arguments some other way before the view is created.
         */
        fun newInstance(_isDialog: Boolean, _isFullscreen: Boolean): MessageDetailsDialog {
            
            val dialog: MessageDetailsDialog = MessageDetailsDialog()
            NektarDialogFragment.init(_isDialog, _isFullscreen)

            return dialog
        }

        fun newInstance(_isDialog: Boolean, _isFullscreen: Boolean, _args: Bundle?): MessageDetailsDialog {

            val dialog: MessageDetailsDialog = MessageDetailsDialog()
            NektarDialogFragment.init(_isDialog, _isFullscreen)
            // Stored as fragment arguments so the bundle survives when the fragment is recreated;
            // it must hold a Serializable Message under BundleArgumentKeys.Message.name.
            dialog.setArguments(_args)

            return dialog
        }
    }
}
