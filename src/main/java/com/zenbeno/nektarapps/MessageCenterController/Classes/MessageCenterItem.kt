/*
 * Describes one message-center row: a category type plus the title, count and icon fields it
 * inherits for display. It is a data class whose primary constructor holds only type, so equality
 * and hashing compare type alone. Two items of the same type with different titles or counts are
 * therefore equal.
 */
package com.zenbeno.nektarapps.MessageCenterController.Classes

import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.Message
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.Classes.SimpleTextValueIcon

data class MessageCenterItem(var type: Type) : SimpleTextValueIcon() {

    enum class Type {Inbox, InboxFolder, InboxMessage, Notification, NotificationFolder, Trash, Sent;

        /**
         * Collapses the row categories onto stored message types. Folder rows and single-message
         * rows resolve to the same type as their parent box.
         */
        fun getMessageType() = when(this) {
            Inbox, InboxFolder, InboxMessage -> Message.MessageType_.Inbox
            Notification, NotificationFolder -> Message.MessageType_.Notification
            Sent -> Message.MessageType_.Sent
            Trash -> Message.MessageType_.Trash
        }
    }

    /**
     * faIconId is filled in once here from faIconStringId, so changing type later does not update
     * it.
     */
    constructor(_type: Type, _title: String, _count: String?) : this(_type) {
        title = _title
        value = _count
        faIconId = faIconStringId
    }

    /**
     * InboxMessage and NotificationFolder both fall through to the else icon.
     */
    val faIconStringId get() = when(type) {
        Type.Inbox -> R.string.fa_envelope_o
        Type.Notification -> R.string.fa_bell_o
        Type.Trash -> R.string.fa_trash_o
        Type.Sent -> R.string.fa_arrow_right
        Type.InboxFolder -> R.string.fa_folder
        else -> R.string.fa_spock_hand
    }
}
