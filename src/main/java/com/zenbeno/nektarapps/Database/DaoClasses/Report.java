/*
 * Holds one report center entry, filled by Gson from server JSON and stored through ReportDao. Its
 * static helpers reach the DAO through the application's shared DaoSession and list the contents
 * of one folder.
 */
package com.zenbeno.nektarapps.Database.DaoClasses;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * One folder or report of the report center tree; parentId is the fileId of the folder holding
 * it, null, empty or 0 (as the server sends it) at the top level.
 */
public class Report {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    @SerializedName("FileID")
    public String fileId;

    @SerializedName("FileName")
    public String fileName;

    /**
     * Gson reads either ParentID or ParentFolderID into this field, so both response shapes land
     * in the same column.
     */
    @SerializedName(value = "ParentID", alternate = {"ParentFolderID"})
    public String parentId;

    @SerializedName("IsFolder")
    public boolean isFolder;

    public Report(Long id, String fileId, String fileName, String parentId, boolean isFolder) {
        this.id = id;
        this.fileId = fileId;
        this.fileName = fileName;
        this.parentId = parentId;
        this.isFolder = isFolder;
    }

    public Report() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * getIsFolder is what ReportDao binds and reads with; isFolder returns the same value.
     */
    public boolean getIsFolder() {
        return isFolder;
    }

    public void setIsFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public static ReportDao getReportDaoInstance() {
        return NektarApplication.getDaoSession().getReportDao();
    }

    /**
     * The items of one folder, folders first, then by name; a null or empty id gives the top level
     * (parent null, empty or 0).
     */
    public static List<Report> getReportItemsByParentId(String parentId) {
        QueryBuilder<Report> qb = getReportDaoInstance().queryBuilder();

        // A null argument cannot be matched with eq, so the three top-level spellings are ORed
        // instead.
        if (parentId == null || parentId.isEmpty()) {
            qb.whereOr(ReportDao.Properties.ParentId.isNull(), ReportDao.Properties.ParentId.eq(""), ReportDao.Properties.ParentId.eq("0"));
        } else {
            qb.where(ReportDao.Properties.ParentId.eq(parentId));
        }

        // IsFolder is stored as 1 or 0, so descending order puts folders (1) before files (0).
        // Within each group rows sort by FileName: for example, folder "B" comes first, then files
        // "A" and "C".
        return qb.orderDesc(ReportDao.Properties.IsFolder)
                .orderAsc(ReportDao.Properties.FileName)
                .list();
    }
}
