/*
 * Holds a message id and a folder id, which Gson reads from the MessageID and FolderID keys, plus
 * a nullable row id in the style of the other greenDAO entities.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Messages;

import com.google.gson.annotations.SerializedName;

/**
 * Message row of the greenDAO schema; messages are kept in ObjectBox
 * (Database.ObjectboxClasses.Message), and this table only stays registered in DaoMaster.
 */
public class Message {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    @SerializedName("MessageID")
    public String messageId;

    @SerializedName("FolderID")
    public String folderId;

    /**
     * All three values are stored as given; because both ids are strings, any leading zeros or
     * letters in them are kept.
     */
    public Message(Long id, String messageId, String folderId) {
        this.id = id;
        this.messageId = messageId;
        this.folderId = folderId;
    }

    public Message() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }
}
