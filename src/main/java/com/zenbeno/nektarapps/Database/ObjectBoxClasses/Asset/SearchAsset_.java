package com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Metadata for the SearchAsset entity, used by ObjectBox to map fields to stored properties and to
 * build cursors.
 */
public final class SearchAsset_ implements EntityInfo<SearchAsset> {

  public static final String __DB_NAME = "SearchAsset";

  /**
   * Entity id in the store model; changing it makes existing stored data map to a different
   * entity.
   */
  public static final int __ENTITY_ID = 8;
  public static final String __ENTITY_NAME = "SearchAsset";

  public static final Class<SearchAsset> __ENTITY_CLASS = SearchAsset.class;

  public static final CursorFactory<SearchAsset> __CURSOR_FACTORY = new SearchAssetCursor.Factory();

  static final SearchAssetIdGetter __ID_GETTER = new SearchAssetIdGetter();

  /**
   * Created before the Property fields below because each of them takes this instance in its
   * constructor.
   */
  public static final SearchAsset_ __INSTANCE = new SearchAsset_();

  /**
   * Arguments are ordinal, model property id, type, field name, whether it is an id, and stored
   * name; the model id is the stable key on disk.
   */
  public static final Property<SearchAsset> id = new Property<>(__INSTANCE, 0, 1, long.class,
      "id", true, "id");

  public static final Property<SearchAsset> assetId = new Property<>(__INSTANCE, 1, 2, String.class,
      "assetId", false, "AssetID");

  public static final Property<SearchAsset> searchOccurrences = new Property<>(__INSTANCE, 2, 3, int.class,
      "searchOccurrences", false, "SearchOccurrences");

  public static final Property<SearchAsset> occurrenceString = new Property<>(__INSTANCE, 3, 4, String.class,
      "occurrenceString", false, "OccurrenceString");

  public static final Property<SearchAsset> distance = new Property<>(__INSTANCE, 4, 5, double.class,
      "distance", false, "Distance");

  public static final Property<SearchAsset> distanceString = new Property<>(__INSTANCE, 5, 6, String.class,
      "distanceString", false, "DistanceString");

  public static final Property<SearchAsset> query = new Property<>(__INSTANCE, 6, 7, String.class,
      "query", false, "Query");

  /**
   * This id flag marks the relation target id, not the object id; it holds the id of the linked
   * AssetInfo.
   */
  public static final Property<SearchAsset> assetInfoId = new Property<>(__INSTANCE, 7, 8, long.class,
      "assetInfoId", true);

  /**
   * Order matches the ordinal passed to each Property, so an entry's position must equal its
   * ordinal.
   */
  @SuppressWarnings("unchecked")
  public static final Property<SearchAsset>[] __ALL_PROPERTIES = new Property[]{
      id,
      assetId,
      searchOccurrences,
      occurrenceString,
      distance,
      distanceString,
      query,
      assetInfoId
  };

  public static final Property<SearchAsset> __ID_PROPERTY = id;

  /**
   * Links assetInfoId to the AssetInfo entity; the getter lets ObjectBox reach the ToOne held by
   * each SearchAsset.
   */
  public static final RelationInfo<SearchAsset, AssetInfo> assetInfo =
      new RelationInfo<>(__INSTANCE, AssetInfo_.__INSTANCE, assetInfoId,
          new ToOneGetter<SearchAsset, AssetInfo>() {
            @Override
            public ToOne<AssetInfo> getToOne(SearchAsset entity) {
              return entity.getAssetInfo();
            }
          });

  @Override
  public Class<SearchAsset> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public Property<SearchAsset> getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public Property<SearchAsset>[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public IdGetter<SearchAsset> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<SearchAsset> getCursorFactory() {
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
   * Reads the object id that ObjectBox uses to decide between insert and update.
   */
  static final class SearchAssetIdGetter implements IdGetter<SearchAsset> {
    @Override
    public long getId(SearchAsset object) {
      return object.getId();
    }
  }

}
