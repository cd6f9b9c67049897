package com.zenbeno.nektarapps.Database.ObjectboxClasses.Message;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes MessagesUnreadCount objects with one long property in a single put call.
 */
public final class MessagesUnreadCountCursor extends Cursor<MessagesUnreadCount> {
    private static final MessagesUnreadCount_.MessagesUnreadCountIdGetter ID_GETTER = MessagesUnreadCount_.__ID_GETTER;

    private static final int __ID_unreadCount = MessagesUnreadCount_.unreadCount.id;

    public MessagesUnreadCountCursor(Transaction transaction, long rawCursor, BoxStore boxStore) {
        super(transaction, rawCursor, MessagesUnreadCount_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(MessagesUnreadCount entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public long put(MessagesUnreadCount entity) {
        // The count is a primitive, so it is always written and never skipped for null.
        int __id1 = __ID_unreadCount;

        // A single call with flag 3 both starts and ends the record, because all the data fits in
        // one call.
        long __assignedId = collect004000(
                this.cursor, entity.getId(), 3,
                __id1, entity.getUnreadCount(),
                0, 0,
                0, 0,
                0, 0);

        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<MessagesUnreadCount> {
        @Override
        public Cursor<MessagesUnreadCount> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MessagesUnreadCountCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
