package com.zenbeno.nektarapps.Database.ObjectboxClasses.Message;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Metadata for the single-property MessagesUnreadCount entity.
 */
public final class MessagesUnreadCount_ implements EntityInfo<MessagesUnreadCount> {

  public static final String __DB_NAME = "MessagesUnreadCount";

  public static final int __ENTITY_ID = 6;
  public static final String __ENTITY_NAME = "MessagesUnreadCount";

  public static final Class<MessagesUnreadCount> __ENTITY_CLASS = MessagesUnreadCount.class;

  public static final CursorFactory<MessagesUnreadCount> __CURSOR_FACTORY = new MessagesUnreadCountCursor.Factory();

  static final MessagesUnreadCountIdGetter __ID_GETTER = new MessagesUnreadCountIdGetter();

  public static final MessagesUnreadCount_ __INSTANCE = new MessagesUnreadCount_();

  /**
   * Listed before id, so unreadCount has ordinal 0 and id has ordinal 1; the array below must keep
   * that order.
   */
  public static final Property<MessagesUnreadCount> unreadCount = new Property<>(__INSTANCE, 0, 1, long.class,
      "unreadCount", false, "UnreadCount");

  /**
   * Model property id 3 holds the object id; it must not be changed once data has been written.
   */
  public static final Property<MessagesUnreadCount> id = new Property<>(__INSTANCE, 1, 3, long.class,
      "id", true, "id");

  /**
   * Order mirrors the ordinals, unreadCount first and id second.
   */
  @SuppressWarnings("unchecked")
  public static final Property<MessagesUnreadCount>[] __ALL_PROPERTIES = new Property[]{
      unreadCount,
      id
  };

  public static final Property<MessagesUnreadCount> __ID_PROPERTY = id;

  @Override
  public Class<MessagesUnreadCount> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Property<MessagesUnreadCount> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public Property<MessagesUnreadCount>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public IdGetter<MessagesUnreadCount> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<MessagesUnreadCount> getCursorFactory() {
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
   * Returns the stored id, which is 0 before the first put assigns one.
   */
  static final class MessagesUnreadCountIdGetter implements IdGetter<MessagesUnreadCount> {
    @Override
    public long getId(MessagesUnreadCount object) {
      return object.getId();
    }
  }

}
