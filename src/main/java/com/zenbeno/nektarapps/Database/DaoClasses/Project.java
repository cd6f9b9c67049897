/*
 * Holds one project row and offers static queries over PROJECTS through the application's
 * ProjectDao, returning either Project lists or ListItem lists. Group names come from a raw
 * DISTINCT query, while the per-group and per-id lookups use the query builder and share
 * toListItems, which pairs each project id with its identifier.
 */
package com.zenbeno.nektarapps.Database.DaoClasses;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * A project from the projects sync. Assets carry a projectId, and projects are picked by group,
 * then by identifier.
 */
public class Project {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    @SerializedName("ProjectID")
    public int projectId;

    @SerializedName("ProjectIdentifier")
    public String projectIdentifier;

    @SerializedName("ProjectGroup")
    public String projectGroup;

    public Project(Long id, int projectId, String projectIdentifier, String projectGroup) {
        this.id = id;
        this.projectId = projectId;
        this.projectIdentifier = projectIdentifier;
        this.projectGroup = projectGroup;
    }

    public Project() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectIdentifier() {
        return projectIdentifier;
    }

    public void setProjectIdentifier(String projectIdentifier) {
        this.projectIdentifier = projectIdentifier;
    }

    public String getProjectGroup() {
        return projectGroup;
    }

    public void setProjectGroup(String projectGroup) {
        this.projectGroup = projectGroup;
    }

    public static ProjectDao getProjectDaoInstance() {
        return NektarApplication.getDaoSession().getProjectDao();
    }

    public static List<Project> getAllProjects() {
        // Sorted by identifier ascending; an empty table gives an empty list.
        return getProjectDaoInstance().queryBuilder()
                .orderAsc(ProjectDao.Properties.ProjectIdentifier)
                .list();
    }

    /**
     * Returns null when no project has this id.
     */
    public static Project getProjectByProjectId(int projectId) {
        // limit(1) with no ordering: if several rows share this projectId, whichever the database
        // returns first is used.
        List<Project> projects = getProjectDaoInstance().queryBuilder()
                .where(ProjectDao.Properties.ProjectId.eq(projectId))
                .limit(1)
                .list();

        return projects.isEmpty() ? null : projects.get(0);
    }

    /**
     * Exact, case-sensitive text match; may return several projects or an empty list.
     */
    public static List<Project> getProjectsByIdentifier(String projectIdentifier) {
        return getProjectDaoInstance().queryBuilder()
                .where(ProjectDao.Properties.ProjectIdentifier.eq(projectIdentifier))
                .list();
    }

    /**
     * One list item per distinct, non-empty project group, named after the group.
     */
    public static List<ListItem> getAllProjectGroups() {
        List<ListItem> items = new ArrayList<>();

        // Skips NULL and empty groups and collapses duplicates: rows with groups "B", "A", "A" and
        // "" give two items, "A" then "B".
        Cursor c = getProjectDaoInstance().getDatabase().rawQuery("SELECT DISTINCT ProjectGroup FROM " + ProjectDao.TABLENAME
                + " WHERE ProjectGroup IS NOT NULL AND ProjectGroup <> '' ORDER BY ProjectGroup", null);
        while (c.moveToNext()) {
            items.add(new ListItem(c.getString(0)));
        }
        // Closing the cursor releases its database resources once all rows are read.
        c.close();

        return items;
    }

    /**
     * The projects of a group as list items: list item id = project id, name = identifier.
     */
    public static List<ListItem> getProjectsIdentifiersByProjectGroup(String projectGroup) {
        // Sorted by identifier, then mapped to list items; an unknown group yields an empty list.
        return toListItems(getProjectDaoInstance().queryBuilder()
                .where(ProjectDao.Properties.ProjectGroup.eq(projectGroup))
                .orderAsc(ProjectDao.Properties.ProjectIdentifier)
                .list());
    }

    public static List<ListItem> getProjectsIdentifiersByProjectId(int projectId) {
        // Returns a list, not a single item, so every row with this projectId is included, in
        // database order.
        return toListItems(getProjectDaoInstance().queryBuilder()
                .where(ProjectDao.Properties.ProjectId.eq(projectId))
                .list());
    }

    private static List<ListItem> toListItems(List<Project> projects) {
        List<ListItem> items = new ArrayList<>();
        for (Project project : projects) {
            // Builds each item from the project id and identifier, in that argument order.
            items.add(new ListItem(project.projectId, project.projectIdentifier));
        }
        return items;
    }
}
