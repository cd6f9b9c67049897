/*
 * Holds one section of a task definition, read by Gson from server JSON and stored through
 * TaskDefSectionsDao. Its element definitions come either straight from the JSON or, when that
 * list is null, from the database on the first call to getElements. That call needs the DaoSession
 * the DAO attaches when it loads or inserts the row.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * One section of a task definition, parsed from the "Sections" of a TaskDefHeader; working task
 * sections are copied from these rows.
 */
public class TaskDefSections {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * Gson accepts SectionDefID or SectionID for this value. Both map to the SectionID column,
     * which getElements passes on to find this section's elements.
     */
    @SerializedName(value = "SectionDefID", alternate = {"SectionID"})
    public long sectionId;

    /**
     * Links the section to its task definition; TaskDefSectionsDao lists a definition's sections
     * by this value.
     */
    @SerializedName("TaskDefID")
    public long taskDefId;

    @SerializedName(value = "Name", alternate = {"SectionName"})
    public String sectionName;

    @SerializedName(value = "Description", alternate = {"SectionDescription"})
    public String sectionDescription;

    /**
     * TaskDefSectionsDao sorts a definition's sections by this value, ascending.
     */
    @SerializedName(value = "Order", alternate = {"SectionOrder"})
    public int sectionOrder;

    @SerializedName("CollapsedByDefault")
    public boolean isCollapsedByDefault;

    /**
     * Not a table column; filled by Gson from JSON, or lazily by getElements.
     */
    @SerializedName("Elements")
    public List<TaskDefElements> elements;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Leaves elements null, so rows read from the database load their elements lazily.
     */
    public TaskDefSections(Long id, long sectionId, long taskDefId, String sectionName, String sectionDescription, int sectionOrder, boolean isCollapsedByDefault) {
        this.id = id;
        this.sectionId = sectionId;
        this.taskDefId = taskDefId;
        this.sectionName = sectionName;
        this.sectionDescription = sectionDescription;
        this.sectionOrder = sectionOrder;
        this.isCollapsedByDefault = isCollapsedByDefault;
    }

    public TaskDefSections() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getSectionId() {
        return sectionId;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public long getTaskDefId() {
        return taskDefId;
    }

    public void setTaskDefId(long taskDefId) {
        this.taskDefId = taskDefId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSectionDescription() {
        return sectionDescription;
    }

    public void setSectionDescription(String sectionDescription) {
        this.sectionDescription = sectionDescription;
    }

    public int getSectionOrder() {
        return sectionOrder;
    }

    public void setSectionOrder(int sectionOrder) {
        this.sectionOrder = sectionOrder;
    }

    public boolean getIsCollapsedByDefault() {
        return isCollapsedByDefault;
    }

    public void setIsCollapsedByDefault(boolean isCollapsedByDefault) {
        this.isCollapsedByDefault = isCollapsedByDefault;
    }

    /**
     * To-many relationship, resolved on first access: the element definitions of this section
     * (matched on sectionId), in element order.
     */
    public List<TaskDefElements> getElements() {
        // A list set by Gson or by an earlier call is returned as is, without any query.
        if (elements == null) {
            final DaoSession daoSession = this.daoSession;
            // Objects created with new or by Gson have no session until a DAO attaches them, so
            // this throws for them when elements is still null.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query. The check inside the
            // lock keeps only the first result, and every caller then gets that same list.
            List<TaskDefElements> elementsNew = daoSession.getTaskDefElementsDao()._queryTaskDefSections_Elements(sectionId);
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

    /**
     * Goes through the application's shared DaoSession rather than an attached one, so it works
     * for detached objects too.
     */
    public static TaskDefSectionsDao getTaskDefSectionsDaoInstance() {
        return NektarApplication.getDaoSession().getTaskDefSectionsDao();
    }
}
