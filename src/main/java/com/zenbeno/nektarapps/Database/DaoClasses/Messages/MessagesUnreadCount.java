/*
 * Plain holder for the unread message count: Gson reads the JSON key UnreadCount into a primitive
 * long, so a missing key leaves 0, and MessagesUnreadCountDao stores it in a NOT NULL column.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Messages;

import com.google.gson.annotations.SerializedName;

/**
 * Unread message count row of the greenDAO schema; the count is kept in ObjectBox, and this table
 * only stays registered in DaoMaster.
 */
public class MessagesUnreadCount {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    @SerializedName("UnreadCount")
    public long unreadCount;

    /**
     * Parameter order matches the cursor columns MessagesUnreadCountDao.readEntity reads.
     */
    public MessagesUnreadCount(Long id, long unreadCount) {
        this.id = id;
        this.unreadCount = unreadCount;
    }

    public MessagesUnreadCount() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }
}
