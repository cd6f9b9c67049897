/*
 * Plain holder for one permission group: Gson reads PermissionGroupID and GroupName into groupId
 * and groupName, and PermissionGroupsDao stores them in columns of the same names.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Permissions;

import com.google.gson.annotations.SerializedName;

/**
 * A permission group of the client (a set of users with the same permissions).
 */
public class PermissionGroups {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * Primitive int, so a JSON without PermissionGroupID leaves 0.
     */
    @SerializedName("PermissionGroupID")
    public int groupId;

    @SerializedName("GroupName")
    public String groupName;

    public PermissionGroups(Long id, int groupId, String groupName) {
        this.id = id;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public PermissionGroups() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
