/*
 * Describes one entry of an asset's folder tree. The entries are stored flat in a single table and
 * filled from JSON by Gson. Folder and file entries are told apart only by whether fileId is null.
 * The tree is linked through string ids: a folder points to its parent through parentFolderId, and
 * a file points to its folder through folderId. The two static queries each walk one level of that
 * tree, so showing a folder's contents means calling both with the same id. The DAO comes from the
 * application's shared DaoSession on each call.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * One folder or file of an asset's file listing (the "Folders" and "Files" of the folder
 * request share this table). A folder row has no fileId; a file row's folderId is the folder
 * holding it. At the root, the asset id stands for the folder id.
 */
public class WorkingAssetFiles {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * All ids are kept as strings, so queries compare them as text: "12" and "012" are different
     * ids.
     */
    @SerializedName("AssetID")
    public String assetId;

    @SerializedName("AssetNumber")
    public String assetNumber;

    @SerializedName("FolderID")
    public String folderId;

    @SerializedName("FolderName")
    public String folderName;

    @SerializedName("ParentFolderID")
    public String parentFolderId;

    @SerializedName("FileID")
    public String fileId;

    @SerializedName("FileName")
    public String fileName;

    @SerializedName("FileType")
    public String fileType;

    /**
     * Parsing accepts FileURL, Url or URL. Serialization writes FileURL, which is also the column
     * name.
     */
    @SerializedName(value = "FileURL", alternate = {"Url", "URL"})
    public String fileUrl;

    @SerializedName("LastModified")
    public String lastModified;

    /**
     * Used by the DAO when reading a row, with every column passed in table order.
     */
    public WorkingAssetFiles(Long id, String assetId, String assetNumber, String folderId, String folderName, String parentFolderId, String fileId, String fileName, String fileType, String fileUrl, String lastModified) {
        this.id = id;
        this.assetId = assetId;
        this.assetNumber = assetNumber;
        this.folderId = folderId;
        this.folderName = folderName;
        this.parentFolderId = parentFolderId;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileType = fileType;
        this.fileUrl = fileUrl;
        this.lastModified = lastModified;
    }

    /**
     * Gson builds entries through this constructor. All fields start null, including id, so
     * inserting the result creates a new row.
     */
    public WorkingAssetFiles() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAssetNumber() {
        return assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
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

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public static WorkingAssetFilesDao getWorkingAssetFilesDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingAssetFilesDao();
    }

    /**
     * Folder rows (no file id) directly under the given folder, by name.
     */
    public static List<WorkingAssetFiles> getWorkingAssetFoldersByParentFolderId(String parentFolderId) {
        // The two conditions are combined with AND, so a file row never appears here even if its
        // parentFolderId matched. No match gives an empty list.
        return getWorkingAssetFilesDaoInstance().queryBuilder()
                .where(WorkingAssetFilesDao.Properties.ParentFolderId.eq(parentFolderId),
                        WorkingAssetFilesDao.Properties.FileId.isNull())
                .orderAsc(WorkingAssetFilesDao.Properties.FolderName)
                .list();
    }

    /**
     * File rows held in the given folder, by name.
     */
    public static List<WorkingAssetFiles> getWorkingAssetFilesByFolderId(String folderId) {
        // Matches on folderId rather than parentFolderId. For a folder with id "7", its files are
        // rows with FolderID "7", while its subfolders are rows with ParentFolderID "7".
        return getWorkingAssetFilesDaoInstance().queryBuilder()
                .where(WorkingAssetFilesDao.Properties.FolderId.eq(folderId),
                        WorkingAssetFilesDao.Properties.FileId.isNotNull())
                .orderAsc(WorkingAssetFilesDao.Properties.FileName)
                .list();
    }
}
