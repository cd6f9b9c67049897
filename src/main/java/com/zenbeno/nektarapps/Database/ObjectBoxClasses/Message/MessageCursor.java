package com.zenbeno.nektarapps.Database.ObjectboxClasses.Message;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes Message objects into the native cursor, splitting the properties across several collect
 * calls.
 */
public final class MessageCursor extends Cursor<Message> {
    /**
     * One converter per cursor, used to store the message type enum as a String.
     */
    private final Message.MessageTypeConverter messageTypeConverter = new Message.MessageTypeConverter();
    private static final Message_.MessageIdGetter ID_GETTER = Message_.__ID_GETTER;

    /**
     * Cached model property ids; a null value is written by passing 0 instead of the property id,
     * which leaves that property unset.
     */
    private static final int __ID_messageId = Message_.messageId.id;
    private static final int __ID_messageType = Message_.messageType.id;
    private static final int __ID_folderId = Message_.folderId.id;
    private static final int __ID_toUserId = Message_.toUserId.id;
    private static final int __ID_toUserName = Message_.toUserName.id;
    private static final int __ID_toUserDisplayName = Message_.toUserDisplayName.id;
    private static final int __ID_fromUserId = Message_.fromUserId.id;
    private static final int __ID_fromUsername = Message_.fromUsername.id;
    private static final int __ID_fromUserDisplayName = Message_.fromUserDisplayName.id;
    private static final int __ID_subject = Message_.subject.id;
    private static final int __ID_messageBody = Message_.messageBody.id;
    private static final int __ID_isRead = Message_.isRead.id;
    private static final int __ID_isDeleted = Message_.isDeleted.id;
    private static final int __ID_createdDate = Message_.createdDate.id;
    private static final int __ID_lastModified = Message_.lastModified.id;
    private static final int __ID_oldMessageId = Message_.oldMessageId.id;
    private static final int __ID_oldFolderId = Message_.oldFolderId.id;

    public MessageCursor(Transaction transaction, long rawCursor, BoxStore boxStore) {
        super(transaction, rawCursor, Message_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(Message entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Returns the id the store assigned and writes it back to the entity, so a new entity with id
     * 0 gets its real id here.
     */
    @Override
    public long put(Message entity) {
        String messageId = entity.getMessageId();
        int __id1 = messageId != null ? __ID_messageId : 0;
        Message.MessageType_ messageType = entity.getMessageType();
        int __id2 = messageType != null ? __ID_messageType : 0;
        String messageTypeFlat = (messageType != null ? messageTypeConverter.convertToDatabaseValue(messageType) : null);
        String folderId = entity.getFolderId();
        int __id3 = folderId != null ? __ID_folderId : 0;
        String toUserName = entity.getToUserName();
        int __id5 = toUserName != null ? __ID_toUserName : 0;

        // First call of a multi-part put; the trailing 1 flags the start of the record, so it must
        // run before the other calls.
        collect400000(
                this.cursor, 0, 1,
                __id1, messageId,
                __id2, messageTypeFlat,
                __id3, folderId,
                __id5, toUserName);

        String toUserDisplayName = entity.getToUserDisplayName();
        int __id6 = toUserDisplayName != null ? __ID_toUserDisplayName : 0;
        String fromUsername = entity.getFromUsername();
        int __id8 = fromUsername != null ? __ID_fromUsername : 0;
        String fromUserDisplayName = entity.getFromUserDisplayName();
        int __id9 = fromUserDisplayName != null ? __ID_fromUserDisplayName : 0;
        String subject = entity.getSubject();
        int __id10 = subject != null ? __ID_subject : 0;

        // Middle call carries flag 0, adding four more strings to the same record without starting
        // or ending it.
        collect400000(
                this.cursor, 0, 0,
                __id6, toUserDisplayName,
                __id8, fromUsername,
                __id9, fromUserDisplayName,
                __id10, subject);

        String messageBody = entity.getMessageBody();
        int __id11 = messageBody != null ? __ID_messageBody : 0;
        String createdDate = entity.getCreatedDate();
        int __id15 = createdDate != null ? __ID_createdDate : 0;
        String lastModified = entity.getLastModified();
        int __id16 = lastModified != null ? __ID_lastModified : 0;

        // Primitive fields always get their property id since they can never be null; booleans are
        // stored as 1 or 0.
        int __id7 = __ID_toUserId;
        int __id4 = __ID_fromUserId;
        int __id17 = __ID_oldMessageId;
        int __id18 = __ID_oldFolderId;
        int __id12 = __ID_isRead;
        int __id13 = __ID_isDeleted;

        // Final call with flag 2 completes the record and returns the id; unused slots are padded
        // with 0 ids so they are ignored.
        long __assignedId = collect313311(this.cursor, entity.getId(), 2,
                __id11, messageBody,
                __id15, createdDate,
                __id16, lastModified,
                0, null,
                __id7, entity.getToUserId(),
                __id4, entity.getFromUserId(),
                __id17, entity.getOldMessageId(),
                __id18, entity.getOldFolderId(),
                __id12, entity.isRead() ? 1 : 0,
                __id13, entity.isDeleted() ? 1 : 0,
                0, 0,
                0, 0);

        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<Message> {
        @Override
        public Cursor<Message> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new MessageCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
