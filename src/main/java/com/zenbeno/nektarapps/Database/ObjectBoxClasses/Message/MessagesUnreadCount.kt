/*
 * Stores the unread message count as an ObjectBox entity and removes it again on clear.
 */
package com.zenbeno.nektarapps.Database.ObjectboxClasses.Message

import com.zenbeno.nektarapps.Database.ObjectboxClasses.ObjectBox
import io.objectbox.Box
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

/**
 * The unread message count last read from the server, kept as a single row.
 */
@Entity
data class MessagesUnreadCount @JvmOverloads constructor(var unreadCount: Long = 0, @Id var id: Long = 0) {

    companion object {

        fun getUnreadCountBoxInstance(): Box<MessagesUnreadCount> = ObjectBox.boxStore.boxFor(MessagesUnreadCount::class.java)

        fun clearMessageUnreadCount() {
            getUnreadCountBoxInstance().removeAll()
        }
    }
}
