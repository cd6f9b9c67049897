package com.zenbeno.nektarapps.Database.ObjectboxClasses.Message;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Metadata for MessageFolder entities: stored names, model ids and the cursor factory.
 */
public final class MessageFolder_ implements EntityInfo<MessageFolder> {

  public static final String __DB_NAME = "MessageFolder";

  /**
   * Model entity id; it must stay fixed once data exists, or stored objects no longer match this
   * entity.
   */
  public static final int __ENTITY_ID = 5;
  public static final String __ENTITY_NAME = "MessageFolder";

  public static final Class<MessageFolder> __ENTITY_CLASS = MessageFolder.class;

  public static final CursorFactory<MessageFolder> __CURSOR_FACTORY = new MessageFolderCursor.Factory();

  static final MessageFolderIdGetter __ID_GETTER = new MessageFolderIdGetter();

  /**
   * Must be initialised before the Property fields, which receive it as their owning entity.
   */
  public static final MessageFolder_ __INSTANCE = new MessageFolder_();

  /**
   * The id has ordinal 0 but model property id 6; ordinals give array position, while model ids
   * are the persisted keys.
   */
  public static final Property<MessageFolder> id = new Property<>(__INSTANCE, 0, 6, long.class,
      "id", true, "id");

  public static final Property<MessageFolder> folderId = new Property<>(__INSTANCE, 1, 1,
      String.class, "folderId", false, "FolderID");

  public static final Property<MessageFolder> folderName = new Property<>(__INSTANCE, 2, 2,
      String.class, "folderName", false, "FolderName");

  public static final Property<MessageFolder> parentId = new Property<>(__INSTANCE, 3, 3,
      String.class, "parentId", false, "ParentID");

  public static final Property<MessageFolder> userId = new Property<>(__INSTANCE, 4, 4, int.class,
      "userId", false, "UserID");

  public static final Property<MessageFolder> lastModified = new Property<>(__INSTANCE, 5, 5,
      String.class, "lastModified", false, "LastModified");

  /**
   * Entries follow ordinal order, so adding a property needs a matching position here.
   */
  @SuppressWarnings("unchecked")
  public static final Property<MessageFolder>[] __ALL_PROPERTIES = new Property[]{
      id,
      folderId,
      folderName,
      parentId,
      userId,
      lastModified
  };

  public static final Property<MessageFolder> __ID_PROPERTY = id;

  @Override
  public Class<MessageFolder> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Property<MessageFolder> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public Property<MessageFolder>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public IdGetter<MessageFolder> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<MessageFolder> getCursorFactory() {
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
   * Supplies the object id; 0 marks an object not yet stored.
   */
  static final class MessageFolderIdGetter implements IdGetter<MessageFolder> {
    @Override
    public long getId(MessageFolder object) {
      return object.getId();
    }
  }

}
