/*
 * Stores server message folders in ObjectBox, filled from JSON whose keys may start upper or lower
 * case, and finds the child folders of a given parent. The primary constructor of the data class
 * holds only id, so equals, hashCode and copy look at id alone. Two folders with the same id are
 * equal, and copy keeps only the id.
 */
package com.zenbeno.nektarapps.Database.ObjectboxClasses.Message

import com.google.gson.annotations.SerializedName
import com.zenbeno.nektarapps.Database.ObjectboxClasses.ObjectBox
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import io.objectbox.Box
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import java.io.Serializable

@Entity
data class MessageFolder(@Id var id: Long = 0) : NektarBaseClass(), Serializable {

    @SerializedName(value = "FolderID", alternate = ["folderID"]) var folderId: String? = null

    @SerializedName(value = "FolderName", alternate = ["folderName"]) var folderName: String? = null

    @SerializedName(value = "ParentID", alternate = ["parentID"]) var parentId: String? = null

    @SerializedName(value = "UserID", alternate = ["userID"]) var userId = -1

    @SerializedName(value = "LastModified", alternate = ["lastModified"]) var lastModified: String? = null

    /**
     * Unread messages stored in this folder; counted again on every read and never persisted.
     */
    val messageCountForFolder: Long
        get() = Message.getMessageCountInFolder(folderId)

    companion object {

        /**
         * The folder that messages with a blank folder id belong to, and the parent the server
         * gives its top-level folders.
         */
        const val mainFolderId = "0"

        fun getMessageFolderBoxInstance(): Box<MessageFolder> = ObjectBox.boxStore.boxFor(MessageFolder::class.java)

        /**
         * A null or blank parent id selects the folders directly under the main folder.
         */
        fun getFolderByParentId(parentId: String?): List<MessageFolder> {
            val query = getMessageFolderBoxInstance().query(MessageFolder_.parentId.equal(Message.getFormattedFolderId(parentId))).build()
            val folderList = query.find()
            // The query is closed right after find to release its native resources; the returned
            // list stays usable after that.
            query.close()

            return folderList
        }

        fun clearAllMessageFolders() {
            getMessageFolderBoxInstance().removeAll()
        }
    }
}
