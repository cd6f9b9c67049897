/*
 * Holds one element definition of an asset definition: its section, name, alias, order, caption,
 * display flags, identifier settings, deletion flag, type and attribute list. Gson fills the
 * fields, including the attribute list, from the keys in @SerializedName. After the DAO attaches
 * the entity through __setDaoSession, getAttributes can load the attributes lazily, and delete,
 * refresh and update forward to the DAO. A detached entity throws on each of these, except that
 * getAttributes still returns a list that is already set. Static helpers query definitions by
 * asset definition id, or by asset and element definition id, and count all rows.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.DaoException;

public class AssetElementDefinition_T {

    /**
     * Row key, null until the row is stored.
     */
    public Long id;

    /**
     * Id from the JSON payload, kept apart from the row key id.
     */
    @SerializedName("ElementDefID")
    public long elementDefId;

    @SerializedName("AssetDefID")
    public int assetDefId;

    @SerializedName("SectionDefID")
    public long sectionDefId;

    @SerializedName("Name")
    public String name;

    @SerializedName("Alias")
    public String alias;

    @SerializedName("Order")
    public int order;

    @SerializedName("Caption")
    public String caption;

    @SerializedName("Mandatory")
    public boolean isMandatory;

    @SerializedName("ReadOnly")
    public boolean isReadOnly;

    @SerializedName("Visible")
    public boolean isVisible;

    @SerializedName("IsPartOfIdentifier")
    public boolean isPartOfIdentifier;

    @SerializedName("IdentifierOrder")
    public int identifierOrder;

    @SerializedName("AutoClear")
    public boolean shouldAutoClear;

    @SerializedName("IsDeleted")
    public boolean isDeleted;

    /**
     * Kept as the string received; nothing here parses it as a date.
     */
    @SerializedName("LastModified")
    public String lastModified;

    @SerializedName("Type")
    public ElementTypes.ElementType_T type;

    /**
     * Either set directly, as Gson does, or loaded on the first getAttributes call. The
     * constructor leaves it null so that the lazy load runs.
     */
    @SerializedName("Attributes")
    public List<AssetElementAttribute_T> attributes;

    /**
     * Used to resolve relations
     */
    private transient DaoSession daoSession;

    /**
     * Used for active entity operations.
     */
    private transient AssetElementDefinition_TDao myDao;

    /**
     * Takes every stored column but not the attribute list, which comes from the attributes table.
     */
    public AssetElementDefinition_T(Long id, long elementDefId, int assetDefId,
            long sectionDefId, String name, String alias,
            int order, String caption, boolean isMandatory,
            boolean isReadOnly, boolean isVisible, boolean isPartOfIdentifier,
            int identifierOrder, boolean shouldAutoClear, boolean isDeleted,
            String lastModified, ElementTypes.ElementType_T type) {
        this.id = id;
        this.elementDefId = elementDefId;
        this.assetDefId = assetDefId;
        this.sectionDefId = sectionDefId;
        this.name = name;
        this.alias = alias;
        this.order = order;
        this.caption = caption;
        this.isMandatory = isMandatory;
        this.isReadOnly = isReadOnly;
        this.isVisible = isVisible;
        this.isPartOfIdentifier = isPartOfIdentifier;
        this.identifierOrder = identifierOrder;
        this.shouldAutoClear = shouldAutoClear;
        this.isDeleted = isDeleted;
        this.lastModified = lastModified;
        this.type = type;
    }

    public AssetElementDefinition_T() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getElementDefId() {
        return elementDefId;
    }

    public void setElementDefId(long elementDefId) {
        this.elementDefId = elementDefId;
    }

    public int getAssetDefId() {
        return assetDefId;
    }

    public void setAssetDefId(int assetDefId) {
        this.assetDefId = assetDefId;
    }

    public long getSectionDefId() {
        return sectionDefId;
    }

    public void setSectionDefId(long sectionDefId) {
        this.sectionDefId = sectionDefId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean getIsMandatory() {
        return isMandatory;
    }

    public void setIsMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    public boolean getIsReadOnly() {
        return isReadOnly;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }

    public boolean getIsVisible() {
        return isVisible;
    }

    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean getIsPartOfIdentifier() {
        return isPartOfIdentifier;
    }

    public void setIsPartOfIdentifier(boolean isPartOfIdentifier) {
        this.isPartOfIdentifier = isPartOfIdentifier;
    }

    public int getIdentifierOrder() {
        return identifierOrder;
    }

    public void setIdentifierOrder(int identifierOrder) {
        this.identifierOrder = identifierOrder;
    }

    public boolean getShouldAutoClear() {
        return shouldAutoClear;
    }

    public void setShouldAutoClear(boolean shouldAutoClear) {
        this.shouldAutoClear = shouldAutoClear;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public ElementTypes.ElementType_T getType() {
        return type;
    }

    public void setType(ElementTypes.ElementType_T type) {
        this.type = type;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<AssetElementAttribute_T> getAttributes() {
        // The first null check runs without the lock, so once the list is loaded, later calls take
        // no lock.
        if (attributes == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                // An entity made by Gson or by new has no session, so asking it for an unset list
                // throws here.
                throw new DaoException("Entity is detached from DAO context");
            }
            AssetElementAttribute_TDao targetDao = daoSession.getAssetElementAttribute_TDao();
            // Queries with this entity's row id against the attributes' ElementDefID column. The
            // parameter is a primitive long, so id must be non-null.
            List<AssetElementAttribute_T> attributesNew = targetDao._queryAssetElementDefinition_T_Attributes(id);
            // Second check under the lock: if another thread stored its list first, that list is
            // kept and this result is dropped.
            synchronized (this) {
                if(attributes == null) {
                    attributes = attributesNew;
                }
            }
        }
        return attributes;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetAttributes() {
        // The next getAttributes call then queries again, which needs an attached session.
        attributes = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Removes this entity's row through the DAO found via __setDaoSession.
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Taken from the application-wide session, which must exist before any helper below runs.
     */
    public static AssetElementDefinition_TDao getAssetElementDefinitionDaoInstance() {
        return NektarApplication.getDaoSession().getAssetElementDefinition_TDao();
    }

    /**
     * Returns every definition for the asset definition, with no ordering set and no filter on
     * isDeleted.
     */
    public static List<AssetElementDefinition_T> getAssetElementsForAssetDefId(int id) {
        return getAssetElementDefinitionDaoInstance().queryBuilder().where(
                AssetElementDefinition_TDao.Properties.AssetDefId.eq(id)
        ).list();
    }

    /**
     * Never returns null. With no match it returns a blank entity with a null id, zero ids and
     * null strings; that entity has no session, so calling getAttributes on it throws.
     */
    public static AssetElementDefinition_T getAssetElementsForAssetAndElementDefId(int assetDefId, long elementDefId) {
        List<AssetElementDefinition_T> result = getAssetElementDefinitionDaoInstance().queryBuilder().where(
                AssetElementDefinition_TDao.Properties.AssetDefId.eq(assetDefId),
                AssetElementDefinition_TDao.Properties.ElementDefId.eq(elementDefId)
        ).limit(1)
        .list();
        return result == null || result.isEmpty()
                ? new AssetElementDefinition_T()
                : result.get(0);
    }

    /**
     * Counts all element definition rows.
     */
    public static long getAssetElementDefCount() {
        return getAssetElementDefinitionDaoInstance().count();
    }

    /** Called internally by the DAO to attach this entity to a session. */
    public void __setDaoSession(DaoSession daoSession) {
        // Keeps the session for loading relations and takes myDao from it; passing null detaches
        // both.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAssetElementDefinition_TDao() : null;
    }
}
