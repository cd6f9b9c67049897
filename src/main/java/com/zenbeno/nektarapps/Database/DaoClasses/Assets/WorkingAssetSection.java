/*
 * An entity for one section of a working asset form, stored in WORKING_ASSET_SECTIONS by
 * WorkingAssetSectionDao and read from JSON by Gson through the SerializedName keys. The static
 * helpers reach the DAO through the application's shared DaoSession and use it to copy section
 * definitions into new rows, list sections in display order, delete an asset's sections and change
 * a section's collapsed flag. The instance methods delete, refresh, update and getElements work
 * only after __setDaoSession has attached the object; the DAO does this in attachEntity. Until
 * then they throw DaoException. The elements list is queried once and cached until resetElements
 * clears it.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

public class WorkingAssetSection {

    /**
     * Null until the row is inserted; the DAO then copies the SQLite row id back in through
     * updateKeyAfterInsert.
     */
    public Long id;
    @SerializedName("ParentAssetID")
    public long parentAssetId;
    @SerializedName("SectionDefID")
    public int sectionDefId;
    @SerializedName("AssetDefID")
    public long assetDefId;
    @SerializedName("SectionName")
    public String sectionName;
    @SerializedName("SectionDescription")
    public String sectionDescription;
    @SerializedName("SectionOrder")
    public int sectionOrder;
    @SerializedName("CollapsedByDefault")
    public boolean isCollapsedByDefault = false;
    @SerializedName("Elements")
    public List<WorkingAssetElement> elements;

    /** Used to resolve relations */
    private transient DaoSession daoSession;
    /** Used for active entity operations. */
    private transient WorkingAssetSectionDao myDao;
    public WorkingAssetSection() {
    }
    /**
     * Leaves id null, so an insert lets the AUTOINCREMENT column assign the key.
     */
    public WorkingAssetSection(long parentAssetId, int sectionDefId, long assetDefId, String sectionName, String sectionDescription, int sectionOrder, boolean isCollapsedByDefault) {
        this.parentAssetId = parentAssetId;
        this.sectionDefId = sectionDefId;
        this.assetDefId = assetDefId;
        this.sectionName = sectionName;
        this.sectionDescription = sectionDescription;
        this.sectionOrder = sectionOrder;
        this.isCollapsedByDefault = isCollapsedByDefault;
    }

    /**
     * Full-row constructor that readEntity in the DAO uses for each cursor row.
     */
    public WorkingAssetSection(Long id, long parentAssetId, int sectionDefId, long assetDefId, String sectionName, String sectionDescription, int sectionOrder, boolean isCollapsedByDefault) {
        this.id = id;
        this.parentAssetId = parentAssetId;
        this.sectionDefId = sectionDefId;
        this.assetDefId = assetDefId;
        this.sectionName = sectionName;
        this.sectionDescription = sectionDescription;
        this.sectionOrder = sectionOrder;
        this.isCollapsedByDefault = isCollapsedByDefault;
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public long getParentAssetId() {
        return this.parentAssetId;
    }
    public void setParentAssetId(long parentAssetId) {
        this.parentAssetId = parentAssetId;
    }
    public int getSectionDefId() {
        return this.sectionDefId;
    }
    public void setSectionDefId(int sectionDefId) {
        this.sectionDefId = sectionDefId;
    }
    public long getAssetDefId() {
        return this.assetDefId;
    }
    public void setAssetDefId(long assetDefId) {
        this.assetDefId = assetDefId;
    }
    public String getSectionName() {
        return this.sectionName;
    }
    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }
    public String getSectionDescription() {
        return this.sectionDescription;
    }
    public void setSectionDescription(String sectionDescription) {
        this.sectionDescription = sectionDescription;
    }
    public int getSectionOrder() {
        return this.sectionOrder;
    }
    public void setSectionOrder(int sectionOrder) {
        this.sectionOrder = sectionOrder;
    }
    public boolean getIsCollapsedByDefault() {
        return this.isCollapsedByDefault;
    }
    public void setIsCollapsedByDefault(boolean isCollapsedByDefault) {
        this.isCollapsedByDefault = isCollapsedByDefault;
    }
    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<WorkingAssetElement> getElements() {
        // The query runs outside the lock, so two threads can both query. Only the first result is
        // stored and the other is thrown away, which means every caller sees the same list
        // instance.
        if (elements == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            WorkingAssetElementDao targetDao = daoSession.getWorkingAssetElementDao();
            List<WorkingAssetElement> elementsNew = targetDao._queryWorkingAssetSection_Elements(id);
            synchronized (this) {
                if (elements == null) {
                    elements = elementsNew;
                }
            }
        }
        return elements;
    }
    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetElements() {
        elements = null;
    }
    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // An object built with new, or detached by detachAll, has no DAO and cannot delete itself.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }
    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }
    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    //Get an instance of the WorkingAssetSectionDao object
    public static WorkingAssetSectionDao getWorkingAssetSectionDaoInstance() {
        // Every static helper below depends on the session that NektarApplication returns.
        DaoSession daoSession = NektarApplication.getDaoSession();
        return daoSession.getWorkingAssetSectionDao();
    }

    // Inserts rows for each section definition in the ASSET_SECTION_DEFINITIONS_T table
    // This prepares the working asset form with (blank) rows waiting to be inflated with
    // data from the Asset Definition parsing.
    // Throws a SQLException
    public static void createAssetSectionsCopyByAssetDefId(long assetId, long assetDefId) {
        if (assetId != 0) {
            WorkingAssetSectionDao workingAssetSectionDao = getWorkingAssetSectionDaoInstance();
            workingAssetSectionDao.getDatabase().execSQL("INSERT INTO WORKING_ASSET_SECTIONS (" +
                    "ParentAssetID," +
                    "SectionDefID," +
                    "AssetDefID," +
                    "SectionName," +
                    "SectionDescription," +
                    "SectionOrder," +
                    "CollapsedByDefault)" +
                    " SELECT ?," +
                    "SECTIONS.SectionDefID," +
                    "SECTIONS.AssetDefID," +
                    "SECTIONS.Name," +
                    "SECTIONS.Description," +
                    "SECTIONS.SectionOrder," +
                    "SECTIONS.CollapsedByDefault" +
                    " FROM ASSET_SECTION_DEFINITIONS_T AS SECTIONS" +
                    " WHERE SECTIONS.AssetDefID = ?", new Object[]{assetId, assetDefId});
        }
    }

    //Get a list of asset sections for the requested asset ordered by section order
    public static List<WorkingAssetSection> getAssetSectionsByAssetId(long parentAssetId) {
        WorkingAssetSectionDao workingAssetSectionDao = getWorkingAssetSectionDaoInstance();
        QueryBuilder<WorkingAssetSection> qb = workingAssetSectionDao.queryBuilder();
        // Returns an empty list when the asset has no sections; the order is ascending
        // SectionOrder.
        return qb.where(WorkingAssetSectionDao.Properties.ParentAssetId.eq(parentAssetId)).orderAsc(WorkingAssetSectionDao.Properties.SectionOrder).list();
    }

    /**
     * Looks up elements by this row's parentAssetId and sectionDefId, unlike getElements, which
     * goes through the _id relation.
     */
    public List<WorkingAssetElement> getElementsForSection(){
        return getElementsForSection( parentAssetId,  sectionDefId);
    }

    public static List<WorkingAssetElement> getElementsForSection(long parentAssetId, int sectionDefId){
        return WorkingAssetElement.getElementsForSection(parentAssetId, sectionDefId);
    }

    public static void deleteWorkingAssetSectionsForAssetId(long parentAssetId){
        WorkingAssetSectionDao workingAssetSectionDao = getWorkingAssetSectionDaoInstance();
        QueryBuilder<WorkingAssetSection> qb = workingAssetSectionDao.queryBuilder();

        // Loads the matching rows, then deletes them in one transaction. detachAll clears the
        // DAO's identity scope so that later queries cannot hand back the cached deleted objects.
        workingAssetSectionDao.deleteInTx(qb.where( WorkingAssetSectionDao.Properties.ParentAssetId.eq(parentAssetId)).list());
        workingAssetSectionDao.detachAll();

    }

    //Method for changing the collapsed status of a section
    public static void setWorkingAssetSectionCollapsed(long parentAssetId, int sectionDefId, boolean isCollapsedByDefault){
        WorkingAssetSectionDao assetSectionDao = getWorkingAssetSectionDaoInstance();
        // Because of limit(1), only the first match is changed if several rows share the same
        // parent and section definition. When none match, the method does nothing.
        List<WorkingAssetSection> assetSections = assetSectionDao.queryBuilder().where(
                WorkingAssetSectionDao.Properties.ParentAssetId.eq(parentAssetId),
                WorkingAssetSectionDao.Properties.SectionDefId.eq(sectionDefId)
        ).limit(1).list();

        if (assetSections != null && !assetSections.isEmpty()) {
            WorkingAssetSection assetSection = assetSections.get(0);
            assetSection.setIsCollapsedByDefault(isCollapsedByDefault);
            assetSectionDao.update(assetSection);
            // Detaching after the update makes later queries read fresh rows instead of cached
            // instances.
            assetSectionDao.detachAll();
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the object, after which the active-entity methods throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getWorkingAssetSectionDao() : null;
    }
}
