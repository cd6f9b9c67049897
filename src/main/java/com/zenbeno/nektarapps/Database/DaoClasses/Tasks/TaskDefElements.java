package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.Constants.ElementTypes;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "TASK_DEFINITION_ELEMENTS".
 */
public class TaskDefElements {

    /**
     * Row key for the local table, distinct from elementId. Null until the entity is first
     * inserted; the DAO then writes the new row id back through setId.
     */
    public Long id;
    /**
     * Not-null value.
     */
    @SerializedName(value = "ElementDefID", alternate = "ElementID")
    public int elementId;
    /**
     * Not-null value.
     */
    @SerializedName("TaskDefID")
    public int taskDefId;
    /**
     * Not-null value.
     */
    @SerializedName(value = "SectionDefID", alternate = "SectionID")
    public long sectionId;
    /**
     * Not-null value.
     */
    @SerializedName(value = "Type", alternate = "ElementType")
    public ElementTypes.ElementType_T elementType;
    /**
     * Not-null value.
     */
    @SerializedName(value = "Order", alternate = "ElementOrder")
    public int elementOrder;
    /**
     * Gson fills this from either "Name" or "GridLabel", so both payload shapes land in the same
     * column. The same applies to the other fields that declare an alternate name.
     */
    @SerializedName(value = "Name", alternate = "GridLabel")
    public String gridLabel;
    @SerializedName(value = "Alias", alternate = "MobileLabel")
    public String mobileLabel;
    @SerializedName("Caption")
    public String caption;
    @SerializedName("CaptionColor")
    public String captionColor;
    /**
     * Not-null value.
     */
    @SerializedName("Mandatory")
    public boolean isMandatory;
    /**
     * Not-null value.
     */
    @SerializedName("ReadOnly")
    public boolean isReadOnly;
    @SerializedName("LastModified")
    public String lastModified;
    /**
     * Not-null value.
     */
    @SerializedName("Visible")
    public boolean isVisible;
    /**
     * Not-null value.
     */
    @SerializedName("IsDeleted")
    public boolean isDeleted;
    @SerializedName("AssetColumnToUpdate")
    public String assetColumnToUpdate;
    /**
     * Not-null value.
     */
    @SerializedName("AutoClear")
    public boolean shouldAutoClear;

    /**
     * Filled directly by Gson from "Attributes" when parsed from a payload. For entities read from
     * the database it stays null until getExtendedDefs loads it, and no column in
     * TASK_DEFINITION_ELEMENTS stores it.
     */
    @SerializedName("Attributes")
    public List<TaskDefElementsExt> extendedDefs;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TaskDefElementsDao myDao;


    /**
     * Argument order must match the column indexes in TaskDefElementsDao.Properties, because
     * readEntity calls this constructor positionally. Adding a column means updating both places
     * together.
     */
    public TaskDefElements(Long id, int elementId, int taskDefId, long sectionId, ElementTypes.ElementType_T elementType, int elementOrder, String gridLabel, String mobileLabel, String caption, String captionColor, boolean isMandatory, boolean isReadOnly, String lastModified, boolean isVisible, boolean isDeleted, String assetColumnToUpdate, boolean shouldAutoClear) {
        this.id = id;
        this.elementId = elementId;
        this.taskDefId = taskDefId;
        this.sectionId = sectionId;
        this.elementType = elementType;
        this.elementOrder = elementOrder;
        this.gridLabel = gridLabel;
        this.mobileLabel = mobileLabel;
        this.caption = caption;
        this.captionColor = captionColor;
        this.isMandatory = isMandatory;
        this.isReadOnly = isReadOnly;
        this.lastModified = lastModified;
        this.isVisible = isVisible;
        this.isDeleted = isDeleted;
        this.assetColumnToUpdate = assetColumnToUpdate;
        this.shouldAutoClear = shouldAutoClear;
    }

    /**
     * No-argument constructor used by Gson, which fills the public fields by name.
     */
    public TaskDefElements() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Not-null value.
     */
    public int getElementId() {
        return elementId;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setElementId(int elementId) {
        this.elementId = elementId;
    }

    /**
     * Not-null value.
     */
    public int getTaskDefId() {
        return taskDefId;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setTaskDefId(int taskDefId) {
        this.taskDefId = taskDefId;
    }

    /**
     * Not-null value.
     */
    public long getSectionId() {
        return sectionId;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * Not-null value.
     */
    public ElementTypes.ElementType_T getElementType() {
        return elementType;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setElementType(ElementTypes.ElementType_T elementType) {
        this.elementType = elementType;
    }

    /**
     * Not-null value.
     */
    public int getElementOrder() {
        return elementOrder;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setElementOrder(int elementOrder) {
        this.elementOrder = elementOrder;
    }


    public String getGridLabel() {
        return gridLabel;
    }

    public void setGridLabel(String gridLabel) {
        this.gridLabel = gridLabel;
    }


    public String getMobileLabel() {
        return mobileLabel;
    }

    public void setMobileLabel(String mobileLabel) {
        this.mobileLabel = mobileLabel;
    }


    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }


    public String getCaptionColor() {
        return captionColor;
    }

    public void setCaptionColor(String captionColor) {
        this.captionColor = captionColor;
    }

    /**
     * Not-null value.
     */
    public boolean getIsMandatory() {
        return isMandatory;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setIsMandatory(boolean isMandatory) {
        this.isMandatory = isMandatory;
    }

    /**
     * Not-null value.
     */
    public boolean getIsReadOnly() {
        return isReadOnly;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setIsReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
    }


    /**
     * Not-null value.
     */
    public boolean getIsVisible() {
        return isVisible;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }


    public String getAssetColumnToUpdate() {
        return assetColumnToUpdate;
    }

    public void setAssetColumnToUpdate(String assetColumnToUpdate) {
        this.assetColumnToUpdate = assetColumnToUpdate;
    }

    /**
     * Not-null value.
     */
    public boolean getShouldAutoClear() {
        return shouldAutoClear;
    }

    /**
     * Not-null value; ensure this value is available before it is saved to the database.
     */
    public void setShouldAutoClear(boolean shouldAutoClear) {
        this.shouldAutoClear = shouldAutoClear;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<TaskDefElementsExt> getExtendedDefs() {
        // A list that Gson already set is returned as is, even if the entity is detached. Only a
        // null list triggers a database query.
        if (extendedDefs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TaskDefElementsExtDao targetDao = daoSession.getTaskDefElementsExtDao();
            // The query runs outside the lock, so two threads may both query. The inner re-check
            // keeps whichever result is stored first, so every caller sees the same list instance.
            List<TaskDefElementsExt> extendedDefsNew = targetDao._queryTaskDefElements_ExtendedDefs(id);
            synchronized (this) {
                if (extendedDefs == null) {
                    extendedDefs = extendedDefsNew;
                }
            }
        }
        return extendedDefs;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetExtendedDefs() {
        // Also discards a list set by Gson. The next getExtendedDefs call then needs an attached
        // session, or it throws.
        extendedDefs = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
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

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity. After that, delete, refresh and update throw
        // DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTaskDefElementsDao() : null;
    }

    public static TaskDefElementsDao getTaskDefElementsDaoInstance() {
        // Uses the application-wide session rather than this entity's own session, so it works on
        // detached entities too.
        return NektarApplication.getDaoSession().getTaskDefElementsDao();
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

}
