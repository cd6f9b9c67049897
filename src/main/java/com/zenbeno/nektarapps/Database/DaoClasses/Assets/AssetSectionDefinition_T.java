/*
 * Maps one section record both ways: Gson fills it from JSON keys, and greenDAO stores its scalar
 * columns and reads them back. A section belongs to an asset definition through assetDefId and
 * owns element definitions through sectionDefId, which getElements uses as its query key. The DAO
 * session is attached when the row is loaded or inserted, and only then can the element list be
 * loaded lazily; a Gson-built section works without one only because its elements are already
 * filled. Static helpers reach the DAO through the application's shared session.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * One section of an asset definition, parsed from the "Sections" of an AssetDefinition_T and
 * stored by AssetSectionDefinition_TDao; it holds the element definitions shown under it.
 */
public class AssetSectionDefinition_T {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * The key getElements uses to find this section's element definitions.
     */
    @SerializedName("SectionDefID")
    public int sectionDefId;

    /**
     * Links the section to its asset definition; getAssetSectionsForDefId filters on it.
     */
    @SerializedName("AssetDefID")
    public long assetDefId;

    @SerializedName("Name")
    public String name = "";

    @SerializedName("Description")
    public String description = "";

    /**
     * Either JSON key fills it; it is also the sort key in getAssetSectionsForDefId.
     */
    @SerializedName(value = "Order", alternate = {"SectionOrder"})
    public int order;

    @SerializedName("CollapsedByDefault")
    public boolean isCollapsedByDefault;

    /**
     * Not a table column; filled by Gson from JSON, or lazily by getElements.
     */
    @SerializedName("Elements")
    public List<AssetElementDefinition_T> elements;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * All-column form; elements and the session stay null, so getElements queries once a session
     * is attached.
     */
    public AssetSectionDefinition_T(Long id, int sectionDefId, long assetDefId, String name, String description, int order, boolean isCollapsedByDefault) {
        this.id = id;
        this.sectionDefId = sectionDefId;
        this.assetDefId = assetDefId;
        this.name = name;
        this.description = description;
        this.order = order;
        this.isCollapsedByDefault = isCollapsedByDefault;
    }

    public AssetSectionDefinition_T() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getSectionDefId() {
        return sectionDefId;
    }

    public void setSectionDefId(int sectionDefId) {
        this.sectionDefId = sectionDefId;
    }

    public long getAssetDefId() {
        return assetDefId;
    }

    public void setAssetDefId(long assetDefId) {
        this.assetDefId = assetDefId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean getIsCollapsedByDefault() {
        return isCollapsedByDefault;
    }

    public void setIsCollapsedByDefault(boolean isCollapsedByDefault) {
        this.isCollapsedByDefault = isCollapsedByDefault;
    }

    /**
     * Name and Description are NOT NULL columns, so a JSON null is stored as "".
     */
    public String getName() {
        return name == null ? "" : name;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

    /**
     * To-many relationship, resolved on first access: the element definitions whose SectionDefID
     * is this section's sectionDefId, in element order.
     */
    public List<AssetElementDefinition_T> getElements() {
        if (elements == null) {
            final DaoSession daoSession = this.daoSession;
            // A section built by Gson or a constructor and never loaded or inserted has no
            // session; with elements still null it throws here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both run it.
            List<AssetElementDefinition_T> elementsNew = daoSession.getAssetElementDefinition_TDao()._queryAssetSectionDefinition_T_Elements(sectionDefId);
            // Only the first result is stored, so every later caller gets the same list; a list
            // already set by Gson is never replaced.
            synchronized (this) {
                if (elements == null) {
                    elements = elementsNew;
                }
            }
        }
        return elements;
    }

    /** Called by the DAO when it loads or inserts this entity. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public static AssetSectionDefinition_TDao getAssetSectionDefinitionDaoInstance() {
        return NektarApplication.getDaoSession().getAssetSectionDefinition_TDao();
    }

    /**
     * Counts the sections of every asset definition, not those of one.
     */
    public static long getAssetSectionDefCount() {
        return getAssetSectionDefinitionDaoInstance().count();
    }

    /**
     * The sections of one asset definition, in SectionOrder; empty when none are stored.
     */
    public static List<AssetSectionDefinition_T> getAssetSectionsForDefId(long assetDefId) {
        return getAssetSectionDefinitionDaoInstance().queryBuilder()
                .where(AssetSectionDefinition_TDao.Properties.AssetDefId.eq(assetDefId))
                .orderAsc(AssetSectionDefinition_TDao.Properties.Order)
                .list();
    }
}
