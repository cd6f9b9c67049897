package com.zenbeno.nektarapps.Database.ObjectboxClasses.Message;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Metadata for Message entities; the ordinal and model id of each property differ, so neither can
 * be derived from the other.
 */
public final class Message_ implements EntityInfo<Message> {

  public static final String __DB_NAME = "Message";

  public static final int __ENTITY_ID = 4;
  public static final String __ENTITY_NAME = "Message";

  public static final Class<Message> __ENTITY_CLASS = Message.class;

  public static final CursorFactory<Message> __CURSOR_FACTORY = new MessageCursor.Factory();

  static final MessageIdGetter __ID_GETTER = new MessageIdGetter();

  public static final Message_ __INSTANCE = new Message_();

  /**
   * The id property carries model id 16, while the other fields keep ids 1 to 15, 17 and 18.
   */
  public static final Property<Message> id = new Property<>(__INSTANCE, 0, 16, long.class, "id",
      true, "id");

  public static final Property<Message> messageId = new Property<>(__INSTANCE, 1, 1, String.class,
      "messageId", false, "MessageID");

  /**
   * Stored as a String but exposed as MessageType_; the converter class here must match the one
   * MessageCursor uses on write.
   */
  public static final Property<Message> messageType = new Property<>(__INSTANCE, 2, 2, String.class,
      "messageType", false, "MessageType", Message.MessageTypeConverter.class, Message.MessageType_.class);

  public static final Property<Message> folderId = new Property<>(__INSTANCE, 3, 3, String.class,
      "folderId", false, "FolderID");

  public static final Property<Message> toUserId = new Property<>(__INSTANCE, 4, 4, int.class,
      "toUserId", false, "ToUserID");

  public static final Property<Message> toUserName = new Property<>(__INSTANCE, 5, 5, String.class,
      "toUserName", false, "ToUserName");

  /**
   * Model id 17 while its ordinal is 6; MessageCursor looks the id up, so only the model id ties
   * it to stored data.
   */
  public static final Property<Message> toUserDisplayName = new Property<>(__INSTANCE, 6, 17,
      String.class, "toUserDisplayName", false, "ToUserDisplayName");

  public static final Property<Message> fromUserId = new Property<>(__INSTANCE, 7, 6, int.class,
      "fromUserId", false, "FromUserID");

  public static final Property<Message> fromUsername = new Property<>(__INSTANCE, 8, 7, String.class,
      "fromUsername", false, "FromUserName");

  public static final Property<Message> fromUserDisplayName = new Property<>(__INSTANCE, 9, 18,
      String.class, "fromUserDisplayName", false, "FromUserDisplayName");

  public static final Property<Message> subject = new Property<>(__INSTANCE, 10, 8, String.class,
      "subject", false, "Subject");

  public static final Property<Message> messageBody = new Property<>(__INSTANCE, 11, 9, String.class,
      "messageBody", false, "MessageBody");

  public static final Property<Message> isRead = new Property<>(__INSTANCE, 12, 10, boolean.class,
      "isRead", false, "IsRead");

  public static final Property<Message> isDeleted = new Property<>(__INSTANCE, 13, 11, boolean.class,
      "isDeleted", false, "IsDeleted");

  public static final Property<Message> createdDate = new Property<>(__INSTANCE, 14, 12, String.class,
      "createdDate", false, "CreatedDate");

  public static final Property<Message> lastModified = new Property<>(__INSTANCE, 15, 13, String.class,
      "lastModified", false, "LastModified");

  public static final Property<Message> oldMessageId = new Property<>(__INSTANCE, 16, 14, int.class,
      "oldMessageId", false, "OldMessageID");

  public static final Property<Message> oldFolderId = new Property<>(__INSTANCE, 17, 15, int.class,
      "oldFolderId", false, "OldFolderID");

  /**
   * Position in this array must equal each property's ordinal, from 0 for id to 17 for
   * oldFolderId.
   */
  @SuppressWarnings("unchecked")
  public static final Property<Message>[] __ALL_PROPERTIES = new Property[]{
      id,
      messageId,
      messageType,
      folderId,
      toUserId,
      toUserName,
      toUserDisplayName,
      fromUserId,
      fromUsername,
      fromUserDisplayName,
      subject,
      messageBody,
      isRead,
      isDeleted,
      createdDate,
      lastModified,
      oldMessageId,
      oldFolderId
  };

  public static final Property<Message> __ID_PROPERTY = id;

  @Override
  public Class<Message> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Property<Message> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public Property<Message>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public IdGetter<Message> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<Message> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  /**
   * Reads the id ObjectBox uses for insert versus update.
   */
  static final class MessageIdGetter implements IdGetter<Message> {
    @Override
    public long getId(Message object) {
      return object.getId();
    }
  }

}
