package com.zenbeno.nektarapps.Database.ObjectboxClasses.Message;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes MessageFolder objects; four string properties go in a first call and userId with the id
 * in the closing call.
 */
public final class MessageFolderCursor extends Cursor<MessageFolder> {
    private static final MessageFolder_.MessageFolderIdGetter ID_GETTER = MessageFolder_.__ID_GETTER;

    private static final int __ID_folderId = MessageFolder_.folderId.id;
    private static final int __ID_folderName = MessageFolder_.folderName.id;
    private static final int __ID_parentId = MessageFolder_.parentId.id;
    private static final int __ID_userId = MessageFolder_.userId.id;
    private static final int __ID_lastModified = MessageFolder_.lastModified.id;

    public MessageFolderCursor(Transaction transaction, long rawCursor, BoxStore boxStore) {
        super(transaction, rawCursor, MessageFolder_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(MessageFolder entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(MessageFolder entity) {
        String folderId = entity.getFolderId();
        // A null string passes property id 0 so the value is skipped rather than stored.
        int __id1 = folderId != null ? __ID_folderId : 0;
        String folderName = entity.getFolderName();
        int __id2 = folderName != null ? __ID_folderName : 0;
        String parentId = entity.getParentId();
        int __id3 = parentId != null ? __ID_parentId : 0;
        String lastModified = entity.getLastModified();
        int __id5 = lastModified != null ? __ID_lastModified : 0;

        // Flag 1 opens the record; it must come before the closing collect004000 call.
        collect400000(
                this.cursor, 0, 1,
                __id1, folderId,
                __id2, folderName,
                __id3, parentId,
                __id5, lastModified);

        int __id4 = __ID_userId;

        // Flag 2 closes the record and returns the assigned id, which replaces the entity's id.
        long __assignedId = collect004000(
                this.cursor, entity.getId(), 2,
                __id4, entity.getUserId(),
                0, 0,
                0, 0,
                0, 0);

        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<MessageFolder> {
        @Override
        public Cursor<MessageFolder> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MessageFolderCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
