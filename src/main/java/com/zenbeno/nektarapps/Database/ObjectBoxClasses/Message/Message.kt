/*
 * Defines a message entity that Gson fills from server JSON and ObjectBox stores, with computed
 * values for type, folder, display names, snippet and an HTML title. The companion object holds
 * the box queries, and each one closes its query after reading. The two deserializers turn a JSON
 * array into messages and write them to the box while parsing. The first stores every element
 * after normalising it, while the changes deserializer only updates messages already stored with
 * the same messageId. The type is saved as its enum name through the converter, so queries compare
 * it against enum names.
 */
package com.zenbeno.nektarapps.Database.ObjectboxClasses.Message

import android.text.format.DateUtils
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.zenbeno.nektarapps.CustomClasses.UserConstants
import com.zenbeno.nektarapps.CustomUtils.DateTimeNow
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.CustomUtils.Utils.HtmlUtils
import com.zenbeno.nektarapps.Database.ObjectboxClasses.ObjectBox
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import io.objectbox.Box
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient
import io.objectbox.converter.PropertyConverter
import io.objectbox.query.QueryBuilder
import java.io.Serializable
import java.lang.reflect.Type
import java.util.Collections
import java.util.Comparator
import java.util.Date

/**
 * ObjectBox entity whose id defaults to 0, which ObjectBox treats as a new object and assigns an
 * id on put.
 */
@Entity
data class Message(@Id var id: Long = 0) : NektarBaseClass(), Serializable {

    // The type is always derived from the message state; an assigned value is ignored.
    @Convert(converter = MessageTypeConverter::class, dbType = String::class)
    var messageType = MessageType_.Inbox
        get() {
            // Each read recomputes the type from the current state and caches it in the backing
            // field. The order of checks sets precedence: a deleted message sent by the current
            // user is Trash, not Sent.
            field = when {
                isDeleted -> MessageType_.Trash
                fromUserId == UserConstants.userId -> MessageType_.Sent
                // Both conditions are needed: fromUserId -1 with any username other than "System"
                // (in any case) falls through to Inbox.
                fromUserId == -1 && fromUsername.equals(other = "System", ignoreCase = true) -> MessageType_.Notification
                else -> MessageType_.Inbox
            }

            return field
        }
        set(value) {
            // Same chain as the getter and as getMessageType in the companion, so a change to the
            // rules must be made in all three places.
            field = when {
                isDeleted -> MessageType_.Trash
                fromUserId == UserConstants.userId -> MessageType_.Sent
                fromUserId == -1 && fromUsername.equals(other = "System", ignoreCase = true) -> MessageType_.Notification
                else -> MessageType_.Inbox
            }

        }

    /**
     * Reads never return null or blank; either one is replaced by MessageFolder.mainFolderId, the
     * same rule as getFormattedFolderId.
     */
    @SerializedName(value = "FolderID", alternate = ["folderID"]) var folderId: String? = MessageFolder.mainFolderId
        get() = if (field.isNullOrBlank()) MessageFolder.mainFolderId else field
        set(value) { field = value}

    /**
     * -1 stays when the JSON has no recipient id.
     */
    @SerializedName(value = "ToUserID", alternate = ["toUserID"]) var toUserId = -1

    /**
     * Gson also accepts the two alternate keys for this value.
     */
    @SerializedName(value = "ToUserName", alternate = ["toUsersString", "ToUsersString"]) var toUserName = ""

    /**
     * Falls back to toUserName when the display name is null or blank.
     */
    @SerializedName(value = "ToUserDisplayName") var toUserDisplayName: String? = ""
        get() = if (field.isNullOrBlank()) toUserName else field

    @SerializedName(value = "FromUserID", alternate = ["fromUserID"]) var fromUserId = -1

    @SerializedName(value = "FromUserName", alternate = ["fromUserName"]) var fromUsername = ""

    @SerializedName(value = "FromUserDisplayName") var fromUserDisplayName: String? = ""
        get() = if (field.isNullOrBlank()) fromUsername else field

    @SerializedName(value = "Subject", alternate = ["subject"]) var subject = ""

    /**
     * The value goes through HtmlUtils.checkForNektarElements on every write and again on every
     * read. A null or blank body reads as "".
     */
    @SerializedName(value = "MessageBody", alternate = ["messageBody"]) var messageBody: String? = ""
        get() {
            return if (field.isNullOrBlank()) ""
            else HtmlUtils.checkForNektarElements(field)
        }
        set(value) {
            field = HtmlUtils.checkForNektarElements(value)
        }

    /**
     * Null is read as "", so callers never get null from this getter.
     */
    @SerializedName(value = "CreatedDate", alternate = ["createdDate"]) var createdDate: String? = ""
        get() = field ?: ""

    @SerializedName(value = "OldMessageID", alternate = ["oldMessageID"]) var oldMessageId = -1

    @SerializedName(value = "OldFolderID", alternate = ["oldFolderID"]) var oldFolderId = -1

    /**
     * Computed lazily: when the snippet is blank and the body is not, the plain text of the body
     * is stored in the field and returned. A null snippet with an empty body becomes "".
     */
    var messageSnippet: String? = ""
        get() {
            if (field.isNullOrBlank() && !messageBody.isNullOrBlank()) {
                field = HtmlUtils.getPlainText(messageBody)
                return field
            } else if (field == null) field = ""

            return field
        }

    /**
     * The getter ignores the backing field and rebuilds the title through getMessageTitle on every
     * read.
     */
    @Expose(serialize = false, deserialize = false)
    var messageTitle = ""
        get() = getMessageTitle(this)

    @SerializedName(value = "MessageID", alternate = ["messageID"]) var messageId: String? = null

    @SerializedName(value = "IsRead", alternate = ["isRead"]) var isRead = false

    @SerializedName(value = "IsDeleted", alternate = ["isDeleted"]) var isDeleted = false

    @SerializedName(value = "LastModified", alternate = ["lastModified"]) var lastModified: String? = null

    /**
     * ObjectBox does not persist this flag; it lives only in memory on this instance.
     */
    @Expose(serialize = false, deserialize = false)
    @Transient
    var isSelected = false

    /**
     * Copies every stored property except messageSnippet and isSelected through their setters, so
     * the body is processed again. The type copied here is recomputed on read, so its place before
     * isDeleted and fromUserId does not matter.
     */
    constructor(changedMessage: Message) : this() {
        id = changedMessage.id
        messageId = changedMessage.messageId
        messageType = changedMessage.messageType
        folderId  = changedMessage.folderId
        toUserId = changedMessage.toUserId
        toUserName = changedMessage.toUserName
        toUserDisplayName = changedMessage.toUserDisplayName
        fromUserId = changedMessage.fromUserId
        fromUsername = changedMessage.fromUsername
        fromUserDisplayName = changedMessage.fromUserDisplayName
        subject = changedMessage.subject
        messageBody = changedMessage.messageBody
        isRead = changedMessage.isRead
        isDeleted = changedMessage.isDeleted
        createdDate = changedMessage.createdDate
        lastModified = changedMessage.lastModified
        oldMessageId = changedMessage.oldMessageId
        oldFolderId = changedMessage.oldFolderId
    }

    /**
     * Parses createdDate and formats it relative to now with minute resolution, for example "5
     * minutes ago". Any exception during parsing or formatting returns the raw createdDate string
     * instead.
     */
    fun getDisplayDateTime(): String? {
        return try {
            val date: Date = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(createdDate)
            DateUtils.getRelativeTimeSpanString(date.time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
        } catch (e: Exception) {
            Log.v("Message Dao Entity\$getDisplayDatTime()", "Unable to parse created date. Displaying un-parsed date to the user. The un-parsed date was $createdDate")
            createdDate
        }
    }

    /**
     * Returns the other party: the recipient for Sent messages, and the sender for every other
     * type, including Trash and Notification.
     */
    fun getUserIdForMessagePic(): Int {
        return if (messageType == MessageType_.Sent) {
            toUserId
        } else fromUserId

    }

    /**
     * Merges only folder, read, deleted and lastModified from a server change record and keeps the
     * stored subject, body and users. A blank incoming folder becomes the main folder. It returns
     * this so the caller can collect the updated instance.
     */
    fun updateMessageWithChanges(changedMessage: Message): Message {
        folderId = getFormattedFolderId(changedMessage.folderId)
        isRead = changedMessage.isRead
        isDeleted = changedMessage.isDeleted
        lastModified = changedMessage.lastModified
        messageType = getMessageType(changedMessage)

        return this
    }

    /**
     * Reading messageSnippet here can compute and cache the snippet as a side effect.
     */
    override fun toString(): String {
        return "Message{" +
                "id=" + id +
                ", messageId='" + messageId + '\'' +
                ", messageType=" + messageType +
                ", folderId='" + folderId + '\'' +
                ", toUserId=" + toUserId +
                ", toUserName='" + toUserName + '\'' +
                ", toUserDisplay ='" + toUserDisplayName + '\'' +
                ", fromUserId=" + fromUserId +
                ", fromUsername='" + fromUsername + '\'' +
                ", fromUserDisplayName='" + fromUserDisplayName + '\'' +
                ", subject='" + subject + '\'' +
                ", messageBody='" + messageBody + '\'' +
                ", isRead=" + isRead +
                ", isDeleted=" + isDeleted +
                ", createdDate='" + createdDate + '\'' +
                ", lastModified='" + lastModified + '\'' +
                ", oldMessageId=" + oldMessageId +
                ", oldFolderId=" + oldFolderId +
                ", messageSnippet='" + messageSnippet + '\'' +
                ", isSelected=" + isSelected +
                '}'
    }

    companion object {

        /**
         * Looks up the box on each access, so ObjectBox.boxStore must be initialised before any
         * companion query runs.
         */
        val messageBoxInstance: Box<Message>
            get() = ObjectBox.boxStore.boxFor(Message::class.java)

        val deletedMessages: List<Message>
            get() {
                // Each query is closed right after find to release its native resources.
                val query = messageBoxInstance.query()
                        .equal(Message_.isDeleted, true)
                        .build()
                val messageList = query.find()
                query.close()

                return messageList
            }

        val allNotifications: List<Message>
            get() {
                // The stored type is matched by enum name because MessageTypeConverter writes
                // names to the database.
                val query = messageBoxInstance.query(
                        Message_.messageType.equal(MessageType_.Notification.name)
                                .and(Message_.isDeleted.equal(false)))
                        .build()

                val messageList = query.find()
                query.close()

                return messageList
            }

        val allSentMessages: MutableList<Message>
            get() {
                // No isDeleted filter is applied here, unlike the notification query.
                val query = messageBoxInstance.query(Message_.messageType.equal(MessageType_.Sent.name)).build()
                val messageList = query.find()
                query.close()

                return messageList
            }

        fun getMessagesInFolderByType(folderId: String?, messageType: MessageType_): List<Message> {
            // Inbox is matched by recipient equal to the current user rather than by stored type.
            // Results are newest oldMessageId first and capped at offset 0, limit 100.
            return if (messageType == MessageType_.Inbox) {
                val query = messageBoxInstance.query(
                        Message_.toUserId.equal(UserConstants.userId)
                                .and(Message_.folderId.equal(folderId))
                                .and(Message_.isDeleted.notEqual(true))).orderDesc(Message_.oldMessageId).build()

                val messageList = query.find(0L,100L)
                query.close()

                messageList
            } else {
                // Other types match on the stored type name plus the folder, with no result limit.
                val query = messageBoxInstance.query(Message_.messageType.equal(messageType.name).and(Message_.folderId.equal(folderId))).orderDesc(Message_.oldMessageId).build()
                val messageList = query.find()
                query.close()
                messageList
            }
        }

        /**
         * Counts unread messages in the folder, including deleted ones, because isDeleted is not
         * filtered.
         */
        fun getMessageCountInFolder(folderId: String?): Long {
            val query = messageBoxInstance.query(Message_.folderId.equal(folderId).and(Message_.isRead.equal(false))).build()

            val count = query.count()
            query.close()

            return count
        }

        /**
         * Case-insensitive match on messageId; with several matches only the first is returned.
         */
        fun getMessage(messageId: String?): Message? {
            val query = messageBoxInstance.query().equal(Message_.messageId, messageId, QueryBuilder.StringOrder.CASE_INSENSITIVE).build()

            val message = query.findFirst()
            query.close()

            return message
        }

        /**
         * Same lookup as getMessage; the changes deserializer uses it to find the stored copy.
         */
        fun getMessageForChanges(messageId: String?): Message? {
            val query = messageBoxInstance.query().equal(Message_.messageId, messageId, QueryBuilder.StringOrder.CASE_INSENSITIVE).build()

            val message = query.findFirst()
            query.close()

            return message
        }

        /**
         * Sorts the given list in place, newest createdDate first, and returns a mutable copy. For
         * example, dates Jan 1 and Jan 2 compare positive for Jan 2, and reverseOrder puts Jan 2
         * first. An empty list returns a new empty list.
         */
        fun compareDates(messageList: List<Message>): List<Message> {
            if (messageList.isEmpty()) {
                return messageList.toMutableList()
            }
            Collections.sort(messageList, Collections.reverseOrder(object : Comparator<Message> {
                override fun compare(message1: Message, message2: Message): Int {
                    val date1: Date?
                    val date2: Date?

                    if (message1.createdDate != null && message2.createdDate != null) {
                        date1 = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(message1.createdDate)
                        date2 = DateTimeNow.getFormattedDateTimeWithSecondsAndMeridian(message2.createdDate)

                        // If either date fails to parse to null, the pair compares as equal and
                        // keeps its relative order, since the sort is stable.
                        return if (date1 != null && date2 != null) {
                            date1.compareTo(date2)
                        } else 0
                    }

                    return 0
                }
            }))

            return messageList.toMutableList()
        }

        /**
         * Null, "" or whitespace-only ids map to MessageFolder.mainFolderId; any other value is
         * returned unchanged.
         */
        fun getFormattedFolderId(originalFolderId: String?): String? {
            return if (originalFolderId.isNullOrBlank()) MessageFolder.mainFolderId else originalFolderId
        }

        /**
         * Static form of the messageType getter rule, with Trash taking precedence over Sent, then
         * Notification, then Inbox.
         */
        fun getMessageType(message: Message): MessageType_ {
            return when {
                message.isDeleted -> MessageType_.Trash
                message.fromUserId == UserConstants.userId -> MessageType_.Sent
                message.fromUserId == -1 && message.fromUsername.equals(other = "System", ignoreCase = true) -> MessageType_.Notification
                else -> MessageType_.Inbox
            }
        }

        /**
         * Builds an HTML fragment: a red marker character only when the message is unread, then
         * the recipient's name for Sent messages or the sender's name otherwise, in the colour
         * from R.color.colorOnBackground.
         */
        fun getMessageTitle(message: Message): String {
            val readMarker = if (message.isRead) ""
            else "\u2b24"

            val tempName = if(message.messageType == MessageType_.Sent) message.toUserDisplayName else message.fromUserDisplayName
            val textColor: String = NektarApplication.getResourceString(R.color.colorOnBackground)

            return String.format("<b><font color='red'>%s</font> <font color='%s'>%s</font></b>", readMarker, textColor, tempName)
        }

        /**
         * Deletes every stored message in the box.
         */
        fun clearAllMessages() {
            messageBoxInstance.removeAll()
        }
    }

    /**
     * Expects a JSON array, since asJsonArray throws for any other element. Each element is parsed
     * with the default Message mapping and normalised. The whole list is then stored before it is
     * returned, so parsing also writes to the database.
     */
    class MessageSerializer : JsonDeserializer<List<Message>> {
        @Throws(JsonParseException::class)
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): List<Message> {
            val messageList = mutableListOf<Message>()

            for (je in json.asJsonArray) {
                val currentMessage = context.deserialize<Message>(je, Message::class.java)
                currentMessage.folderId = getFormattedFolderId(currentMessage.folderId)
                currentMessage.messageType = getMessageType(currentMessage)
                currentMessage.messageBody = HtmlUtils.checkForNektarElements(currentMessage.messageBody)
                // The snippet is always rebuilt from the processed body here, replacing any value
                // from the JSON.
                currentMessage.messageSnippet = HtmlUtils.getPlainText(currentMessage.messageBody)

                messageList.add(currentMessage)
            }
            // One batch put for all parsed messages; those with id 0 are inserted as new objects.
            messageBoxInstance.put(messageList)

            return messageList
        }
    }

    /**
     * Only elements whose messageId matches a stored message are updated and returned; unknown ids
     * are skipped. An element without a messageId throws at the non-null assertion.
     */
    class MessageChangesSerializer : JsonDeserializer<List<Message>> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): List<Message> {
            val messageList = mutableListOf<Message>()

            for (je in json.asJsonArray) {
                val newMessage = context.deserialize<Message>(je, Message::class.java)

                val oldMessage = getMessageForChanges(newMessage.messageId!!)
                if (oldMessage != null) {
                    messageList.add(oldMessage.updateMessageWithChanges(newMessage))
                }
            }
            // The updated messages carry their stored ids, so this put overwrites the existing
            // rows.
            messageBoxInstance.put(messageList)

            return messageList
        }
    }

    /**
     * Stores the enum by name. Reading a null value throws at the assertion, and a name not in
     * MessageType_ makes valueOf throw IllegalArgumentException.
     */
    class MessageTypeConverter : PropertyConverter<MessageType_, String> {
        override fun convertToEntityProperty(databaseValue: String?): MessageType_ {
            return MessageType_.valueOf(databaseValue!!)
        }

        override fun convertToDatabaseValue(entityProperty: MessageType_): String {
            return entityProperty.name
        }
    }

    /**
     * The type rules in this class never produce Message; that constant can only appear through
     * the converter or direct use.
     */
    enum class MessageType_ {
        Message,
        Inbox,
        Notification,
        Sent,
        Trash
    }

}
