/*
 * Plain holder for one message folder row: Gson reads the JSON keys FolderID and FolderName into
 * folderId and folderName, and MessageFolderDao stores them in the MESSAGE_FOLDERS columns of the
 * same names.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Messages;

import com.google.gson.annotations.SerializedName;

/**
 * Message folder row of the greenDAO schema; folders are kept in ObjectBox, and this table only
 * stays registered in DaoMaster.
 */
public class MessageFolder {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    @SerializedName("FolderID")
    public String folderId;

    @SerializedName("FolderName")
    public String folderName;

    /**
     * Parameter order id, folderId, folderName is the column order in which
     * MessageFolderDao.readEntity passes cursor values.
     */
    public MessageFolder(Long id, String folderId, String folderName) {
        this.id = id;
        this.folderId = folderId;
        this.folderName = folderName;
    }

    /**
     * Leaves every field null; a null id marks the row as not yet inserted.
     */
    public MessageFolder() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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
}
