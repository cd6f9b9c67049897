/*
 * Wraps the message-center server calls (unread count, folders, new messages, status changes, and
 * per-message read, delete, move and restore) and keeps the local ObjectBox store in step with
 * what the server accepts. Each public method builds a Retrofit call through
 * MessageCenterServices. In synchronous mode it hands that call back unexecuted. In asynchronous
 * mode it fires operationStarted, enqueues the call, writes successful results to the store, and
 * reports the outcome through operationCompleted or operationFailed to the single registered
 * OnOperationEventListener. The incremental fetches read and advance their own "since" timestamps
 * kept in shared preferences.
 */
package com.zenbeno.nektarapps.MessageCenterController.Operations

import android.content.Context
import android.util.SparseArray
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.Message
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessageFolder
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessagesUnreadCount
import com.zenbeno.nektarapps.MessageCenterController.MessagesDetails.MessageListDialog
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseOperation
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * One instance can run several operations at once; they share only the listener field, and every
 * outcome is tagged with an OperationType so the listener can tell them apart.
 */
class MessageOperations : BaseOperation<NektarResult, MessageListDialog> {

    /**
     * Resolved from the runtime class, so a subclass logs under its own simple name.
     */
    override val TAG: String?
        get() = this::class.simpleName

    /**
     * Obtained once when each instance is constructed; the operations below build their calls
     * through MessageCenterServices functions rather than through this field.
     */
    val retrofitInstance: MessageCenterServices.FetchMessageCenterData = MessageCenterServices.getMessageCenterService()

    /**
     * Holds at most one listener; it stays null until setOnOperationEventListener is called, and
     * while null every event is silently dropped.
     */
    private var onOperationEventListener: OnOperationEventListener? = null

    /**
     * Started is reported before the request is enqueued. Exactly one of completed or failed
     * follows: completed for any HTTP response, failed only when the call itself could not finish.
     */
    interface OnOperationEventListener {
        fun onOperationCompleted(operationType: OperationType, operationInfo: OperationInfo)
        fun onOperationFailed(operationType: OperationType, operationInfo: OperationInfo)
        fun onOperationStarted(operationType: OperationType, operationInfo: OperationInfo)
    }

    /**
     * Names the operation behind each listener event; the same value is passed both as the first
     * listener argument and inside OperationInfo.
     */
    enum class OperationType {
        GetMessageCount,
        GetMessageFolders,
        GetMessages,
        GetMessageChanges,
        MarkMessageAsRead,
        RestoreMessage,
        DeleteMessage,
        MoveMessage,
    }

    data class OperationInfo @JvmOverloads constructor(var operationType: OperationType,
                             var isActionSuccess: Boolean,
                             var isFurtherActionRequired: Boolean,
                             var operationMessage:String,
                             var payload: Any? = null
    ) {
        /**
         * Renders the whole info, payload included, as JSON for logging.
         */
        override fun toString(): String {
            return Gson().also {
                it.serializeNulls()
            }.toJson(this)
        }
    }

    /**
     * With startAsyncService false, it returns the unexecuted call; the caller must execute it and
     * handle the body, and nothing is stored or reported. With true, it returns null and the
     * outcome arrives through the listener.
     */
    fun getMessageCount(context: Context, startAsyncService: Boolean): Call<NektarResult>? {
        val apiEndpoint = context.getString(R.string.fetch_messages_unread_count_v4_get)

        val getMessagesUnreadCountCall = MessageCenterServices.getMessagesCount(apiEndpoint)

        Log.i(TAG, "Getting Message Count...")

        // No listener events fire on this path, so a synchronous caller gets no started, completed
        // or failed notification.
        if (!startAsyncService) {
            return getMessagesUnreadCountCall // if this is a synchronous operation, return the call without doing anything with it

        }
        else {
            // Reported before enqueue, so the listener always hears started before any result for
            // this call.
            operationStarted(OperationType.GetMessageCount, OperationInfo(OperationType.GetMessageCount,true,false,"Getting message count"))

            // Runs the request off the calling thread; one of the two callbacks below runs later
            // and reports the outcome.
            getMessagesUnreadCountCall.enqueue(object :
                Callback<NektarResult> {
                override fun onResponse(
                    call: Call<NektarResult>,
                    response: Response<NektarResult>
                ) {
                    val responseCode = response.code()

                    val nektarResult = response.body()

                    var unreadMessageCount: Long = 0

                    // A non-2xx response leaves body() null, so it lands in the else branch
                    // together with bodies whose isSuccess is false.
                    if (nektarResult != null && nektarResult.isSuccess) {
                        unreadMessageCount = nektarResult.value.asLong
                        // Clearing before the put keeps only the count just received in the
                        // unread-count box.
                        MessagesUnreadCount.clearMessageUnreadCount()
                        MessagesUnreadCount.getUnreadCountBoxInstance().put(MessagesUnreadCount(unreadMessageCount))
                    }
                    else {
                        Log.e(TAG, "Message Count result was either not a success (${nektarResult?.isSuccess}) or not in the expected format. The result value was ${nektarResult?.value}")
                    }

                    // Payload is 0 whenever the result was not a success. If the body is null,
                    // (null).toString() makes operationMessage the literal text "null".
                    operationCompleted(OperationType.GetMessageCount, OperationInfo(OperationType.GetMessageCount,nektarResult?.isSuccess == true,false,(nektarResult?.message).toString(),unreadMessageCount))
                }

                // Reached only when no HTTP response arrived, such as a network error or a
                // cancelled call; the Throwable is not passed to the listener.
                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to $apiEndpoint failed. Check http log for more info.")
                    operationFailed(OperationType.GetMessageCount,OperationInfo(OperationType.GetMessageCount,false,false,"Failed"))
                }
            })

            return null // Called asynchronously, return nothing
        }
    }

    /**
     * Replaces the cached folder list with the server's. It follows the same sync and async
     * contract as getMessageCount, and on success the payload is the parsed folders.
     */
    fun getMessageFolders(context: Context, startAsyncService: Boolean): Call<NektarResult>? {
        val apiEndpoint = context.getString(R.string.fetch_messages_folders_v3_get)

        val getMessageFoldersCall = MessageCenterServices.getMessagesFolders(apiEndpoint)

        Log.i(TAG, "Getting Message Folders...")

        if (!startAsyncService) {
            return getMessageFoldersCall // if this is a synchronous operation, return the call without doing anything with it

        }
        else {
            operationStarted(OperationType.GetMessageFolders, OperationInfo(OperationType.GetMessageFolders,true,false,"Getting message folders"))

            getMessageFoldersCall.enqueue(object :
                Callback<NektarResult> {
                override fun onResponse(
                    call: Call<NektarResult>,
                    response: Response<NektarResult>
                ) {
                    val responseCode = response.code()

                    val nektarResult = response.body()

                    var messageFolders = ArrayList<MessageFolder>()

                    // valueAsJsonArray is read only once the result is known to be a success.
                    if (nektarResult != null && nektarResult.isSuccess) {
                        val jsonArray = nektarResult.valueAsJsonArray

                        // The clear runs before the emptiness check. A successful but empty array
                        // therefore leaves the folder box empty, and the payload is an empty list.
                        MessageFolder.clearAllMessageFolders() // Clear our ObjectBox DB of the results before inserting the new folders

                        if (jsonArray.size() > 0) {
                            // The anonymous TypeToken subclass keeps the generic type
                            // Collection<MessageFolder>, which erasure would otherwise lose, so
                            // Gson builds MessageFolder objects rather than maps.
                            val messageFoldersType: Type = object : TypeToken<Collection<MessageFolder>?>() {}.type

                            val gson: Gson = GsonBuilder()
                                .serializeNulls()
                                .create()

                            // Gson maps JSON fields onto MessageFolder by its default reflective
                            // rules; no custom adapter is registered for folders.
                            val extractedMessageFolders = gson.fromJson<Collection<MessageFolder>>(jsonArray, messageFoldersType) // Let Gson match and create my beans for me

                            val messageFolderBoxInstance = MessageFolder.getMessageFolderBoxInstance()

                            messageFolderBoxInstance.put(extractedMessageFolders) // Save the message folders to local DB

                            messageFolders.addAll(extractedMessageFolders)
                        }
                        else {
                            Log.e(TAG, "Message Folders result value was empty")
                        }
                    }
                    else {
                        Log.e(TAG, "Message Folders result was either not a success (${nektarResult?.isSuccess}) or not in the expected format. The result value was ${nektarResult?.value}")
                    }

                    // The success flag follows the server's isSuccess even when the array was
                    // empty, so the listener can get true together with an empty list.
                    operationCompleted(OperationType.GetMessageFolders, OperationInfo(OperationType.GetMessageFolders,nektarResult?.isSuccess == true,false,(nektarResult?.message).toString(),messageFolders))
                }

                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to $apiEndpoint failed. Check http log for more info.")
                    operationFailed(OperationType.GetMessageFolders,OperationInfo(OperationType.GetMessageFolders,false,false,"Failed"))
                }
            })

            return null // Called asynchronously, return nothing
        }
    }

    /**
     * Fetches only messages newer than the stored fetch date and saves them locally. It follows
     * the same sync and async contract as the other fetches; the payload is the messages parsed in
     * this call.
     */
    fun getMessagesSinceDate(context: Context, startAsyncService: Boolean): Call<NektarResult>? {
        val apiEndpoint = context.getString(R.string.fetch_messages_since_date_v3_get)

        // A fixed default date string is used when the key has never been written, so the first
        // fetch asks for every message since that date.
        val lastSyncDate = NektarApplication.getStringFromSharedPrefs("Messages_LastFetch_Date", "01/01/1970 12:00 AM")

        val getMessagesCall = MessageCenterServices.getMessagesSinceDate(apiEndpoint, lastSyncDate)

        Log.i(TAG, "Getting Messages...")

        // In synchronous mode the stored fetch date is not advanced; the caller must update it if
        // it stores the results itself.
        if (!startAsyncService) {
            return getMessagesCall // if this is a synchronous operation, return the call without doing anything with it

        }
        else {
            operationStarted(OperationType.GetMessages, OperationInfo(OperationType.GetMessages,true,false,"Getting messages"))

            getMessagesCall.enqueue(object :
                Callback<NektarResult> {
                override fun onResponse(
                    call: Call<NektarResult>,
                    response: Response<NektarResult>
                ) {
                    val responseCode = response.code()

                    val nektarResult = response.body()

                    var messages = ArrayList<Message>()

                    if (nektarResult != null && nektarResult.isSuccess) {
                        val jsonArray = nektarResult.valueAsJsonArray

                        // An empty array leaves the stored fetch date unchanged, so the next call
                        // asks again from the same point.
                        if (jsonArray.size() > 0) {
                            val messageType: Type = object : TypeToken<Collection<Message>?>() {}.type

                            val messageBoxInstance = Message.messageBoxInstance

                            // When the box is unavailable, nothing is parsed, stored or dated, and
                            // the listener still gets an empty list with the server's success
                            // flag.
                            if (messageBoxInstance != null) {
                                val gson: Gson = GsonBuilder()
                                    .serializeNulls()
                                    .registerTypeAdapter(messageType, Message.MessageSerializer())
                                    .create()

                                // MessageSerializer is registered for the collection type itself,
                                // so it decides how the whole array becomes Message objects. A
                                // null result skips the store, but the fetch date still advances
                                // below.
                                val extractedMessages = gson.fromJson<Collection<Message>?>(jsonArray, messageType) // Let Gson match and create my beans for me

                                if (extractedMessages != null) {
                                    messageBoxInstance.put(extractedMessages) // Save the messages to local DB

                                    messages.addAll(extractedMessages)
                                }

                                // The new date is local device time taken after the store write,
                                // formatted by DateTimeNow in 12-hour style. Messages the server
                                // creates between its reply and this moment fall before the next
                                // "since" value.
                                NektarApplication.updateMainSharePreferences(
                                    "Messages_LastFetch_Date",
                                    DateTimeNow.getFormattedDateTime_12hr())
                            }
                        }
                        else {
                            Log.e(TAG, "Message result value was empty")
                        }
                    }
                    else {
                        Log.e(TAG, "Message result was either not a success (${nektarResult?.isSuccess}) or not in the expected format. The result value was ${nektarResult?.value}")
                    }

                    // The payload holds only this batch, not the full cached message list.
                    operationCompleted(OperationType.GetMessages, OperationInfo(OperationType.GetMessages, nektarResult?.isSuccess == true,false,(nektarResult?.message).toString(),messages))
                }

                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to $apiEndpoint failed. Check http log for more info.")
                    operationFailed(OperationType.GetMessages,OperationInfo(OperationType.GetMessages,false,false,"Failed"))
                }
            })

            return null // Called asynchronously, return nothing
        }
    }

    /**
     * Uses its own date key, separate from the message fetch, and a different adapter,
     * MessageChangesSerializer, then puts the parsed messages into the same box.
     */
    fun getMessageChangesSinceDate(context: Context, startAsyncService: Boolean): Call<NektarResult>? {
        val apiEndpoint = context.getString(R.string.fetch_messages_status_since_date_v3_get)

        // Has the same fixed default as the message fetch, but is tracked separately, so the two
        // fetches can fall out of step.
        val lastSyncDate = NektarApplication.getStringFromSharedPrefs("Messages_LastChangesFetch_Date", "01/01/1970 12:00 AM")

        val getMessageChangesCall = MessageCenterServices.getChangesSinceDate(apiEndpoint, lastSyncDate)
        Log.i(TAG, "Getting Message Changes...")

        if (!startAsyncService) {
            return getMessageChangesCall // if this is a synchronous operation, return the call without doing anything with it

        }
        else {
            operationStarted(OperationType.GetMessageChanges, OperationInfo(OperationType.GetMessageChanges,true,false,"Getting message changes"))

            getMessageChangesCall.enqueue(object :
                Callback<NektarResult> {
                override fun onResponse(
                    call: Call<NektarResult>,
                    response: Response<NektarResult>
                ) {
                    val responseCode = response.code()

                    val nektarResult = response.body()

                    var messageChanges = ArrayList<Message>()

                    // Same gate as the other fetches: a null body or a false isSuccess skips
                    // parsing, storing and the date update.
                    if (nektarResult != null && nektarResult.isSuccess) {
                        val jsonArray = nektarResult.valueAsJsonArray

                        if (jsonArray.size() > 0) {
                            val messageType: Type = object : TypeToken<Collection<Message>?>() {}.type
                            val messageBoxInstance = Message.messageBoxInstance

                            if (messageBoxInstance != null) {

                                val gson: Gson = GsonBuilder()
                                    .serializeNulls()
                                    .registerTypeAdapter(messageType, Message.MessageChangesSerializer())
                                    .create()

                                val extractedMessages = gson.fromJson<Collection<Message>?>(jsonArray, messageType) // Let Gson match and create my beans for me

                                if (extractedMessages != null) {
                                    messageBoxInstance.put(extractedMessages) // Save the messages to local DB

                                    messageChanges.addAll(extractedMessages)
                                }
                            }

                            // Unlike getMessagesSinceDate, this update sits outside the box check,
                            // so the changes date advances whenever the array is non-empty, even
                            // if the box was null and nothing was stored.
                            NektarApplication.updateMainSharePreferences(
                                "Messages_LastChangesFetch_Date",
                                DateTimeNow.getFormattedDateTime_12hr()
                            )
                        }
                        else {
                            Log.e(TAG, "Message Changes result value was empty")
                        }
                    }
                    else {
                        Log.e(TAG, "Message Changes result was either not a success (${nektarResult?.isSuccess}) or not in the expected format. The result value was ${nektarResult?.value}")
                    }

                    // The payload is the changed messages parsed in this call, or an empty list
                    // when nothing was applied.
                    operationCompleted(OperationType.GetMessageChanges, OperationInfo(OperationType.GetMessageChanges, nektarResult?.isSuccess == true,false,(nektarResult?.message).toString(),messageChanges))
                }

                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to $apiEndpoint failed. Check http log for more info.")
                    operationFailed(OperationType.GetMessageChanges,OperationInfo(OperationType.GetMessageChanges,false,false,"Failed"))
                }
            })

            return null // Called asynchronously, return nothing
        }
    }

    /**
     * position is not sent to the server; it only keys the SparseArray payload so the listener can
     * find the affected list row.
     */
    fun markMessageAsRead(context: Context, message: Message, position: Int, startAsyncService: Boolean): Call<NektarResult>? {
        // Returning null here looks the same as a started async call. In synchronous mode a null
        // return means there is nothing to execute.
        if (message.isRead) {
            return null // This message is already marked as read, do nothing
        }
        else {
            // The string resource is a format string, and messageId is substituted into it to form
            // the request path.
            val apiEndpoint  = context.getString(R.string.mark_message_as_read_v3_put, message.messageId)

            val markMessageAsReadCall = MessageCenterServices.markMessageAsRead(apiEndpoint)

            Log.i(TAG, "Marking message " + message.messageId + " as read...")

            if (!startAsyncService) {
                return markMessageAsReadCall // if this is a synchronous operation, return the call without doing anything with it

            }
            else {
                operationStarted(OperationType.MarkMessageAsRead, OperationInfo(OperationType.MarkMessageAsRead,true,false,"Marking message ${message.messageId} as read"))

                markMessageAsReadCall.enqueue(object :
                    Callback<NektarResult> {
                    override fun onResponse(
                        call: Call<NektarResult>,
                        response: Response<NektarResult>
                    ) {
                        val responseCode = response.code()

                        val nektarResult = response.body()

                        // Stays empty when the server refuses, so the listener can check size() as
                        // well as isActionSuccess.
                        var sparseArrayMessageChanges = SparseArray<Message>(1) // sparse array with an initial capacity of 1

                        if (nektarResult != null && nektarResult.isSuccess) {
                            // The caller's own Message object is changed, so any list holding that
                            // reference sees the read state at once, before the store write.
                            message.isRead = true
                            // Recomputed after isRead is set, so the title is derived from the
                            // updated message.
                            message.messageTitle = Message.getMessageTitle(message)

                            val messageBoxInstance = Message.messageBoxInstance
                            messageBoxInstance.put(message) // Update the message in local DB

                            // Example: marking the message shown in row 4 yields a SparseArray
                            // with the single entry 4 → message.
                            sparseArrayMessageChanges.put(position, message)
                        }
                        else {
                            Log.e(TAG, "Marking message as read was either not a success (${nektarResult?.isSuccess}) or not in the expected format. The result value was ${nektarResult?.value}")
                        }

                        // Reported on the server's success flag only; the local object is not
                        // touched when the server refuses.
                        operationCompleted(OperationType.MarkMessageAsRead, OperationInfo(OperationType.MarkMessageAsRead, nektarResult?.isSuccess == true,false,(nektarResult?.message).toString(),sparseArrayMessageChanges))
                    }

                    override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                        Log.v(TAG, "Call to $apiEndpoint failed. Check http log for more info.")
                        Log.v(TAG, "Error marking message (" + message.messageId + ") as read on server. No alert presented to the user")
                        operationFailed(OperationType.MarkMessageAsRead,OperationInfo(OperationType.MarkMessageAsRead,false,false,"Failed"))
                    }
                })

                return null // Called asynchronously, return nothing
            }
        }
    }

    /**
     * The early return skips messages already marked deleted. On success the message is flagged
     * deleted and its type set to Trash, locally and in the store, and the same object is the
     * payload.
     */
    fun deleteMessage(context: Context, message: Message, position: Int, startAsyncService: Boolean): Call<NektarResult>? {
        if (message.isDeleted) {
            return null // This message is already deleted, do nothing
        }
        else {
            val apiEndpoint = context.getString(R.string.delete_message_v3_delete, message.messageId)

            val deleteMessageCall = MessageCenterServices.deleteMessage(apiEndpoint)

            Log.i(TAG, "Deleting message " + message.messageId + "...")

            if (!startAsyncService) {
                return deleteMessageCall // if this is a synchronous operation, return the call without doing anything with it

            }
            else {
                operationStarted(OperationType.DeleteMessage, OperationInfo(OperationType.DeleteMessage,true,false,"Deleting message ${message.messageId}"))

                deleteMessageCall.enqueue(object :
                    Callback<NektarResult> {
                    override fun onResponse(
                        call: Call<NektarResult>,
                        response: Response<NektarResult>
                    ) {
                        val responseCode = response.code()

                        val nektarResult = response.body()

                        if (nektarResult != null && nektarResult.isSuccess) {
                            // Both fields change together, so later reads see the message both as
                            // deleted and as a Trash message.
                            message.isDeleted = true
                            message.messageType = Message.MessageType_.Trash

                            val messageBoxInstance = Message.messageBoxInstance
                            messageBoxInstance.put(message) // Update the message in local DB
                        }
                        else {
                            Log.e(TAG, "Deleting message was either not a success (${nektarResult?.isSuccess}) or not in the expected format. The result value was ${nektarResult?.value}")
                        }

                        // The payload is the message even on refusal, when it still holds its
                        // earlier state.
                        operationCompleted(OperationType.DeleteMessage, OperationInfo(OperationType.DeleteMessage, nektarResult?.isSuccess == true, false, (nektarResult?.message).toString(), message))
                    }

                    override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                        Log.v(TAG, "Call to $apiEndpoint failed. Check http log for more info.")
                        Log.v(TAG, "Error deleting message (" + message.messageId + ") on server. No alert presented to the user")
                        operationFailed(OperationType.DeleteMessage,OperationInfo(OperationType.DeleteMessage,false,false,"Failed"))
                    }
                })

                return null // Called asynchronously, return nothing
            }
        }
    }

    /**
     * newFolderId is sent in a JSON body. The local folderId changes only after the server reports
     * success, so a refused or failed move leaves the message in its old folder.
     */
    fun moveMessage(context: Context, message: Message, position: Int, newFolderId: String, startAsyncService: Boolean): Call<NektarResult>? {
        // String equality decides the no-op. Example: moving a message already in folder "5" to
        // "5" returns null and sends nothing.
        if (message.folderId == newFolderId) {
            return null // The new folder ID is the same as the message's folder ID. Don't move the message.
        }
        else {
            val apiEndpoint = context.getString(R.string.move_message_v3_put, message.messageId)

            // Builds the request body {"FolderID": newFolderId}.
            val parameterMap = JsonObject()
            parameterMap.addProperty("FolderID", newFolderId)

            val moveMessageCall = MessageCenterServices.moveMessage(apiEndpoint, parameterMap)

            Log.i(TAG, "Moving message " + message.messageId + "...")

            if (!startAsyncService) {
                return moveMessageCall // if this is a synchronous operation, return the call without doing anything with it

            }
            else {
                operationStarted(OperationType.MoveMessage, OperationInfo(OperationType.MoveMessage,true,false,"Moving message ${message.messageId}"))

                moveMessageCall.enqueue(object :
                    Callback<NektarResult> {
                    override fun onResponse(
                        call: Call<NektarResult>,
                        response: Response<NektarResult>
                    ) {
                        val responseCode = response.code()

                        val nektarResult = response.body()

                        if (nektarResult != null && nektarResult.isSuccess) {
                            // The folder is updated on the caller's object before the put, so the
                            // in-memory copy and the stored copy match.
                            message.folderId = newFolderId

                            val messageBoxInstance = Message.messageBoxInstance

                            messageBoxInstance.put(message) // Update the message in local DB
                        }
                        else {
                            Log.e(TAG, "Moving message was either not a success (${nektarResult?.isSuccess}) or not in the expected format. The result value was ${nektarResult?.value}")
                        }

                        // The payload is the message object; on success it already carries the new
                        // folderId.
                        operationCompleted(OperationType.MoveMessage, OperationInfo(OperationType.MoveMessage, nektarResult?.isSuccess == true, false, (nektarResult?.message).toString(), message))
                    }

                    override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                        Log.v(TAG, "Call to $apiEndpoint failed. Check http log for more info.")
                        Log.v(TAG, "Error moving message (" + message.messageId + ") on server. No alert presented to the user")
                        operationFailed(OperationType.MoveMessage,OperationInfo(OperationType.MoveMessage,false,false,"Failed"))
                    }
                })

                return null // Called asynchronously, return nothing
            }
        }
    }

    /**
     * Runs only for messages marked deleted. On success it clears isDeleted on the caller's object
     * and stores it.
     */
    fun restoreMessage(context: Context, message: Message, position: Int, startAsyncService: Boolean): Call<NektarResult>? {
        // Restoring a message that is not deleted returns null in both modes, just as the other
        // per-message guards do.
        if (!message.isDeleted) {
            return null // This message is not deleted, do nothing
        }
        else {
            val apiEndpoint = context.getString(R.string.restore_message_v3_put, message.messageId)

            val restoreMessageCall = MessageCenterServices.restoreMessage(apiEndpoint)

            Log.i(TAG, "Restoring message " + message.messageId + "...")

            if (!startAsyncService) {
                return restoreMessageCall // if this is a synchronous operation, return the call without doing anything with it

            }
            else {
                operationStarted(OperationType.RestoreMessage, OperationInfo(OperationType.RestoreMessage,true,false,"Restoring message ${message.messageId}"))

                restoreMessageCall.enqueue(object :
                    Callback<NektarResult> {
                    override fun onResponse(
                        call: Call<NektarResult>,
                        response: Response<NektarResult>
                    ) {
                        val responseCode = response.code()

                        val nektarResult = response.body()

                        if (nektarResult != null && nektarResult.isSuccess) {
                            // Only the deleted flag is changed here.
                            message.isDeleted = false

                            val messageBoxInstance = Message.messageBoxInstance

                            messageBoxInstance.put(message) // Update the message in local DB
                        }
                        else {
                            Log.e(TAG, "Restoring message was either not a success (${nektarResult?.isSuccess}) or not in the expected format. The result value was ${nektarResult?.value}")
                        }

                        operationCompleted(OperationType.RestoreMessage, OperationInfo(OperationType.RestoreMessage, nektarResult?.isSuccess == true, false, (nektarResult?.message).toString(), message))
                    }

                    override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                        Log.v(TAG, "Call to $apiEndpoint failed. Check http log for more info.")
                        Log.v(TAG, "Error restoring message (" + message.messageId + ") on server. No alert presented to the user")
                        operationFailed(OperationType.RestoreMessage,OperationInfo(OperationType.RestoreMessage,false,false,"Failed"))
                    }
                })

                return null // Called asynchronously, return nothing
            }
        }
    }

    /**
     * Replaces any earlier listener; it returns this so a caller can chain a call on the new
     * instance.
     */
    fun setOnOperationEventListener(_onOperationEventListener: OnOperationEventListener): MessageOperations {
        onOperationEventListener = _onOperationEventListener

        return this
    }

    /**
     * All three event methods lock this instance, so two callbacks arriving at the same time never
     * run inside the listener together.
     */
    @Synchronized
    fun operationStarted(operationType: OperationType, operationInfo: OperationInfo) {
        if (onOperationEventListener != null) {
            onOperationEventListener?.onOperationStarted(operationType, operationInfo)
        }
    }

    @Synchronized
    fun operationFailed(operationType: OperationType, operationInfo: OperationInfo) {
        if (onOperationEventListener != null) {
            onOperationEventListener?.onOperationFailed(operationType, operationInfo)
        }
    }

    @Synchronized
    fun operationCompleted(operationType: OperationType, operationInfo: OperationInfo) {
        if (onOperationEventListener != null) {
            onOperationEventListener?.onOperationCompleted(operationType, operationInfo)
        }
    }

    /**
     * Fetches the message changes, messages and message folders from the server when the
     * network is reachable
     *
     * @param context
     */
    companion object {
        /**
         * Runs only when NetworkStatus reports the network reachable. It builds an instance with
         * no listener, so all results are stored quietly and no events are seen.
         */
        fun prefetchMessageItems(context: Context) {
            var isNetworkReachable = NetworkStatus.isNetworkReachable()
            if (!isNetworkReachable) {
                return // The network is not available, don't do anything
            }
            // The network is available, fetch messages and messages folder from the server
            val messageOperations = MessageOperations()
            // The three requests are enqueued in this order, but they finish in whatever order the
            // responses arrive, so none can rely on another's stored results.
            messageOperations.getMessageChangesSinceDate(context, true)
            messageOperations.getMessagesSinceDate(context, true)
            messageOperations.getMessageFolders(context, true)
        }
    }

}
