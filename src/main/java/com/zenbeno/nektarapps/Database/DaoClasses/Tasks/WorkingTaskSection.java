/*
 * Models one section of a working task, copied from a task definition's sections, with Gson names
 * on its fields. As a greenDAO active entity, it gets its session and DAO through __setDaoSession.
 * With those set, it can lazy-load its elements and delete, refresh or update itself. The static
 * helpers fill a task's sections with a single INSERT ... SELECT from TASK_DEFINITION_SECTIONS
 * after clearing old rows, list sections in SectionOrder, toggle a section's collapsed flag and
 * delete sections by task. Each helper fetches the DAO from the application's session on every
 * call, and the write helpers call detachAll so cached entities do not outlive their rows.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Tasks;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.DaoSession;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;

public class WorkingTaskSection {

/** Used to resolve relations */
private transient DaoSession daoSession;

/** Used for active entity operations. */
private transient WorkingTaskSectionDao myDao;

@SerializedName("ParentTaskID")
public long taskId;

@SerializedName("SectionID")
public int sectionId;

@SerializedName("TaskDefID")
public long taskDefId;

@SerializedName("SectionName")
public String sectionName;

@SerializedName("SectionDescription")
public String sectionDescription;

@SerializedName("SectionOrder")
public int sectionOrder;

/**
 * Starts as false; both constructors that take arguments overwrite it.
 */
@SerializedName("CollapsedByDefault")
public boolean isCollapsedByDefault = false;

/**
 * Gson may fill this from JSON. Once it is non-null, getElements returns it without touching the
 * database.
 */
@SerializedName("Elements")
public List<WorkingTaskElement> elements;


/**
 * Row id of the stored section, null until inserted. getElements uses it to find the section's
 * elements.
 */
public Long id;



public Long getId() {
        return id;
        }

public void setId(Long id) {
        this.id = id;
        }
public long getTaskId() {
        return taskId;
        }

public void setTaskId(long taskId) {
        this.taskId = taskId;
        }

public int getSectionId() {
        return sectionId;
        }

public void setSectionId(int sectionId) {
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

public void setSectionOrder(int order) {
        this.sectionOrder = order;
        }

public boolean getIsCollapsedByDefault() {
        return isCollapsedByDefault;
        }

public void setIsCollapsedByDefault(boolean isCollapsedByDefault) {
        this.isCollapsedByDefault = isCollapsedByDefault;
        }

/**
 * Leaves id null, so the entity counts as new until it is inserted.
 */
public WorkingTaskSection(long taskId, int sectionId, long taskDefId, String sectionName, String sectionDescription, int order, boolean isCollapsedByDefault) {
        this.taskId = taskId;
        this.sectionId = sectionId;
        this.taskDefId = taskDefId;
        this.sectionName = sectionName;
        this.sectionDescription = sectionDescription;
        this.sectionOrder = order;
        this.isCollapsedByDefault = isCollapsedByDefault;
        }

public WorkingTaskSection(Long id, long taskId, int sectionId, long taskDefId, String sectionName, String sectionDescription, int order, boolean isCollapsedByDefault) {
        this.id = id;
        this.taskId = taskId;
        this.sectionId = sectionId;
        this.taskDefId = taskDefId;
        this.sectionName = sectionName;
        this.sectionDescription = sectionDescription;
        this.sectionOrder = order;
        this.isCollapsedByDefault = isCollapsedByDefault;
        }

public WorkingTaskSection() {
        }


/**
 * To-many relationship, resolved on first access (and after reset).
 * Changes to to-many relations are not persisted, make changes to the target entity.
 */
        public List<WorkingTaskElement> getElements() {
        // The query runs outside the lock, so two threads may both query. The synchronized check
        // keeps only the first result, and every caller gets that same list. Elements are looked
        // up by this section's row id, not by sectionId.
        if (elements == null) {
final DaoSession daoSession = this.daoSession;
        if (daoSession == null) {
        throw new DaoException("Entity is detached from DAO context");
        }
        WorkingTaskElementDao targetDao = daoSession.getWorkingTaskElementDao();
        List<WorkingTaskElement> elementsNew = targetDao._queryWorkingTaskSection_Elements(this.id);
synchronized (this) {
        if(elements == null) {
        elements = elementsNew;
        }
        }
        }
        return elements;
        }

/** Resets a to-many relationship, making the next get call to query for a fresh result. */
        public synchronized void resetElements() {
        // The next getElements call queries again, whether the list came from the database or from
        // JSON.
        elements = null;
        }

/** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
        public void delete() {
// Copied into a local so a concurrent __setDaoSession(null) cannot clear it between the check and
// the call.
final WorkingTaskSectionDao myDao = this.myDao;
        if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
        }

/** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
        public void refresh() {
final WorkingTaskSectionDao myDao = this.myDao;
        if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
        }

/** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
        public void update() {
final WorkingTaskSectionDao myDao = this.myDao;
        if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
        }

/** called by internal mechanisms, do not call yourself. */
        public void __setDaoSession(DaoSession daoSession) {
        // A null session clears both the session and the DAO, which detaches the entity from all
        // active operations.
        this.daoSession = daoSession;
final WorkingTaskSectionDao myDao = daoSession != null ? daoSession.getWorkingTaskSectionDao() : null;
        this.myDao = myDao;
        }

public static WorkingTaskSectionDao getWorkingTaskSectionDaoInstance() {
        // Looked up fresh on each call from the application's session.
        return NektarApplication.getDaoSession().getWorkingTaskSectionDao();
        }


/**
 * A taskId of 0 does nothing. All existing sections for the task are deleted before the copy.
 */
public static void createTaskSectionsCopyByTaskDefId(int taskId, int taskDefId) {
        // The INSERT ... SELECT binds taskId to the first ? and taskDefId to the second. Every
        // definition section with that TaskDefID becomes one row whose ParentTaskID is taskId. For
        // example, taskId 12 and a definition with four sections give four rows with ParentTaskID
        // 12, keeping each section's order and collapsed flag.
        if (taskId != 0) {
        WorkingTaskSectionDao myDao = getWorkingTaskSectionDaoInstance();

        QueryBuilder<WorkingTaskSection> qb = myDao.queryBuilder();
        List<WorkingTaskSection> listOfObjects = qb.where(WorkingTaskSectionDao.Properties.TaskId.eq(taskId)).list();
        if (listOfObjects != null && !listOfObjects.isEmpty()) {
        WorkingTaskSection foundObject = listOfObjects.get(0);

        // Removes rows from an earlier copy in one transaction, so the task ends up holding only
        // the sections of taskDefId.
        myDao.deleteInTx(listOfObjects);
        // Drops cached entities so the deleted sections cannot be handed out again from the
        // identity scope.
        myDao.detachAll();
        }
        //Copy the definition's sections into the working task
        getWorkingTaskSectionDaoInstance().getDatabase().execSQL("INSERT INTO WORKING_TASK_SECTIONS " +
        "(ParentTaskID,SectionID,TaskDefID,SectionName,SectionDescription,SectionOrder,CollapsedByDefault) " +
        " SELECT ?,SECTIONS.SectionID,SECTIONS.TaskDefID,SECTIONS.SectionName,SECTIONS.SectionDescription,SECTIONS.SectionOrder,SECTIONS.CollapsedByDefault " +
        "FROM TASK_DEFINITION_SECTIONS AS SECTIONS "
        + "WHERE SECTIONS.TaskDefID = ?", new Object[]{taskId, taskDefId});

        }
        }

public static void createTaskSectionsCopyByTaskDefId(int oldTaskId, int taskId, int taskDefId) {
        // Runs the same clear-and-copy for taskId and then deletes every section of oldTaskId. If
        // oldTaskId equals taskId, that last step removes the fresh copy as well. A taskId of 0
        // does nothing, and oldTaskId's sections are kept.
        if (taskId != 0) {
        WorkingTaskSectionDao myDao = getWorkingTaskSectionDaoInstance();

        QueryBuilder<WorkingTaskSection> qb = myDao.queryBuilder();
        List<WorkingTaskSection> listOfObjects = qb.where(WorkingTaskSectionDao.Properties.TaskId.eq(taskId)).list();
        if (listOfObjects != null && !listOfObjects.isEmpty()) {
        WorkingTaskSection foundObject = listOfObjects.get(0);

        myDao.deleteInTx(listOfObjects);
        myDao.detachAll();
        }
        //Copy the definition's sections into the working task
        getWorkingTaskSectionDaoInstance().getDatabase().execSQL("INSERT INTO WORKING_TASK_SECTIONS " +
        "(ParentTaskID,SectionID,TaskDefID,SectionName,SectionDescription,SectionOrder,CollapsedByDefault) " +
        " SELECT ?,SECTIONS.SectionID,SECTIONS.TaskDefID,SECTIONS.SectionName,SECTIONS.SectionDescription,SECTIONS.SectionOrder,SECTIONS.CollapsedByDefault " +
        "FROM TASK_DEFINITION_SECTIONS AS SECTIONS "
        + "WHERE SECTIONS.TaskDefID = ?", new Object[]{taskId, taskDefId});

        // Runs only after execSQL returns. If the copy throws, the old task's sections stay in
        // place.
        deleteWorkingTaskSectionsByTaskId(oldTaskId);
        }
        }

public static List<WorkingTaskSection> getTaskSectionsByTaskId(int taskId) {
        WorkingTaskSectionDao myDao = getWorkingTaskSectionDaoInstance();
        QueryBuilder<WorkingTaskSection> qb = myDao.queryBuilder();
        // The ordering applies whatever order it is set in relative to where, so results come
        // sorted by SectionOrder ascending. A task with no sections gives an empty list.
        qb.orderAsc(WorkingTaskSectionDao.Properties.SectionOrder);
        return qb.where(WorkingTaskSectionDao.Properties.TaskId.eq(taskId)).list();
        }

public static WorkingTaskSection getTaskSectionByTaskIdAndSectionId(int taskId, int sectionId) {
        WorkingTaskSectionDao myDao = getWorkingTaskSectionDaoInstance();
        QueryBuilder<WorkingTaskSection> qb = myDao.queryBuilder();
        qb.orderAsc(WorkingTaskSectionDao.Properties.SectionOrder);
        List<WorkingTaskSection> sections = qb
        .where(WorkingTaskSectionDao.Properties.TaskId.eq(taskId), WorkingTaskSectionDao.Properties.SectionId.eq(sectionId))
        .limit(1)
        .list();
        // If several rows share the task and section id, the ordering makes this the one with the
        // lowest SectionOrder. It returns null when there is no match.
        if (!sections.isEmpty()) {
        return sections.get(0);
        }
        return null;
        }

public List<WorkingTaskElement> getElementsForSection() {
        // Queries by this section's task id and section id, unlike getElements, which goes by row
        // id and caches its result.
        return WorkingTaskElement.getElementsForSection(this.taskId, this.sectionId);
        }

public static List<WorkingTaskElement> getElementsForSection(int taskId, int sectionId) {
        // Passes straight through to the element query, so the caller needs no section instance.
        return WorkingTaskElement.getElementsForSection(taskId, sectionId);
        }

public static void setWorkingTaskSectionCollapsed(int taskId, int sectionId, boolean isCollapsed) {
        WorkingTaskSectionDao myDao = getWorkingTaskSectionDaoInstance();
        QueryBuilder<WorkingTaskSection> qb = myDao.queryBuilder();
        List<WorkingTaskSection> sections = qb.where(WorkingTaskSectionDao.Properties.TaskId.eq(taskId),
        WorkingTaskSectionDao.Properties.SectionId.eq(sectionId)).limit(1).list();
        if (sections != null && !sections.isEmpty()) {
        WorkingTaskSection foundObject = sections.get(0);
        // Changes only the flag in memory; the update call below writes the entity's columns to
        // its row by id. When nothing matches, nothing is written.
        foundObject.isCollapsedByDefault = isCollapsed;
        myDao.update(foundObject);
        myDao.detachAll();
        }
        }


public static void deleteWorkingTaskSectionsByTaskId(int taskId) {
        WorkingTaskSectionDao myDao = getWorkingTaskSectionDaoInstance();
        QueryBuilder<WorkingTaskSection> qb = myDao.queryBuilder();
        // Every section of the task is selected and then removed in one transaction; an empty
        // result deletes nothing.
        List<WorkingTaskSection> sections = qb.where(WorkingTaskSectionDao.Properties.TaskId.eq(taskId)).list();
        if (sections != null) {
        myDao.deleteInTx(sections);
        myDao.detachAll();
        }
        }



        }
