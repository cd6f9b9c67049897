/*
 * Describes the AssetInfo entity to ObjectBox: its entity id and names, one Property per stored
 * field, the id getter and the cursor factory. The store reads these through the EntityInfo
 * getters, and AssetInfoCursor reads property ids from the static fields. The numbers here must
 * therefore match the AssetInfo entry that MyObjectBox builds.
 */
package com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "AssetInfo". Can be used for QueryBuilder and for referencing DB names.
 */
public final class AssetInfo_ implements EntityInfo<AssetInfo> {

    public static final String __DB_NAME = "AssetInfo";
    /**
     * Equals the id given to AssetInfo in MyObjectBox's model; getEntityId returns the same
     * literal.
     */
    public static final int __ENTITY_ID = 7;
    public static final String __ENTITY_NAME = "AssetInfo";
    public static final Class<AssetInfo> __ENTITY_CLASS = AssetInfo.class;
    public static final CursorFactory<AssetInfo> __CURSOR_FACTORY = new AssetInfoCursor.Factory();
    static final AssetInfoIdGetter __ID_GETTER = new AssetInfoIdGetter();
    /**
     * Declared before the properties below, which pass it to their constructors; static
     * initialisers run in order, so it is already set when they use it.
     */
    public final static AssetInfo_ __INSTANCE = new AssetInfo_();

    /**
     * Arguments are the entity, ordinal position, model property id, Java type, field name, an id
     * flag that is true only here, and the stored name. For example, assetId has ordinal 1, model
     * id 2 and stored name AssetID.
     */
    public final static Property<AssetInfo> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    public final static Property<AssetInfo> assetId = new Property<>(__INSTANCE, 1, 2, String.class, "assetId", false, "AssetID");
    public final static Property<AssetInfo> assetNumber = new Property<>(__INSTANCE, 2, 3, String.class, "assetNumber", false, "AssetNumber");
    public final static Property<AssetInfo> identifier = new Property<>(__INSTANCE, 3, 4, String.class, "identifier", false, "Identifier");
    public final static Property<AssetInfo> assetDefId = new Property<>(__INSTANCE, 4, 5, long.class, "assetDefId", false, "AssetDefID");
    public final static Property<AssetInfo> projectId = new Property<>(__INSTANCE, 5, 6, long.class, "projectId", false, "ProjectID");
    public final static Property<AssetInfo> spatial = new Property<>(__INSTANCE, 6, 7, String.class, "spatial", false, "Spatial");
    public final static Property<AssetInfo> createdDate = new Property<>(__INSTANCE, 7, 8, String.class, "createdDate", false, "CreatedDate");
    public final static Property<AssetInfo> lastModified = new Property<>(__INSTANCE, 8, 9, String.class, "lastModified", false, "LastModified");

    /**
     * Kept in ordinal order, from id at 0 through lastModified at 8.
     */
    @SuppressWarnings("unchecked")
    public final static Property<AssetInfo>[] __ALL_PROPERTIES = new Property[]{
            id,
            assetId,
            assetNumber,
            identifier,
            assetDefId,
            projectId,
            spatial,
            createdDate,
            lastModified
    };
    public final static Property<AssetInfo> __ID_PROPERTY = id;

    @Override
    public Class<AssetInfo> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return "AssetInfo";
    }

    @Override
    public int getEntityId() {
        return 7;
    }

    @Override
    public Property<AssetInfo>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<AssetInfo> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<AssetInfo> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<AssetInfo> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "AssetInfo";
    }

    /**
     * Reads the id through the entity's getter; AssetInfoCursor uses this same instance through
     * __ID_GETTER.
     */
    static final class AssetInfoIdGetter implements IdGetter<AssetInfo> {
        @Override
        public long getId(AssetInfo object) {
            return object.getId();
        }
    }

}
