/*
 * Holds permission rows and answers yes or no permission questions with count queries on
 * PERMISSIONS through the session's PermissionDao. Every check reduces to hasPermissionsForDefId
 * or the two-argument hasPermissionsForValue, so an empty table answers false to all of them.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Permissions;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

/**
 * One mobile permission of the signed-in user: a permission definition id, optionally narrowed
 * to a value (a menu entry, an asset or task definition id). The permission ids and menu values
 * are the *_permission_id and *_menu_permission_value string resources. The table is replaced
 * on every login and permission sync, and the static checks below read it.
 */
public class Permission {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * alternate lets Gson accept either key casing, PermissionDefID or permissionDefID, for the
     * same field.
     */
    @SerializedName(value = "PermissionDefID", alternate = {"permissionDefID"})
    public int permissionDefId;

    @SerializedName(value = "Value", alternate = {"value"})
    public String value;

    public Permission(Long id, int permissionDefId, String value) {
        this.id = id;
        this.permissionDefId = permissionDefId;
        this.value = value;
    }

    public Permission() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getPermissionDefId() {
        return permissionDefId;
    }

    public void setPermissionDefId(int permissionDefId) {
        this.permissionDefId = permissionDefId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static PermissionDao getPermissionDaoInstance() {
        return NektarApplication.getDaoSession().getPermissionDao();
    }

    /**
     * True when any permission row has this definition id, whatever its value.
     */
    public static boolean hasPermissionsForDefId(String permissionDefId) {
        // The string id is compared with the INTEGER column; SQLite applies numeric affinity to
        // the bound text, so "12" matches a row whose PermissionDefID is 12. Counting rather than
        // listing avoids loading rows.
        return getPermissionDaoInstance().queryBuilder()
                .where(PermissionDao.Properties.PermissionDefId.eq(permissionDefId))
                .count() > 0;
    }

    /**
     * True when a row has this definition id and exactly this value.
     */
    public static boolean hasPermissionsForValue(String value, String permissionDefId) {
        // Both conditions are joined with AND, and a null value is compared with SQL equality,
        // which matches no row.
        return getPermissionDaoInstance().queryBuilder()
                .where(PermissionDao.Properties.PermissionDefId.eq(permissionDefId),
                        PermissionDao.Properties.Value.eq(value))
                .count() > 0;
    }

    /**
     * Menu check: the view-all permission grants every menu entry, otherwise the menu permission
     * must name this entry's value.
     */
    public static boolean hasPermissionsForValue(String value, String viewAllPermissionDefId, String menuPermissionDefId) {
        // Short-circuits: when the view-all row exists the menu query never runs; otherwise, for
        // value "3", only a menu row with Value "3" grants access.
        return hasViewAllPermissions(viewAllPermissionDefId) || hasPermissionsForValue(value, menuPermissionDefId);
    }

    public static boolean hasViewAllPermissions(String viewAllPermissionDefId) {
        return hasPermissionsForDefId(viewAllPermissionDefId);
    }

    /**
     * True when the user may open any menu entry at all: some menu permission or the view-all one.
     * Without it, login is refused.
     */
    public static boolean hasMenuPermissions(String menuPermissionDefId, String viewAllPermissionDefId) {
        // Either definition id suffices here, whatever value the row has.
        return hasPermissionsForDefId(menuPermissionDefId) || hasPermissionsForDefId(viewAllPermissionDefId);
    }

    public static boolean hasPermissionsForBeaconAddDelete(String beaconAddDeletePermissionDefId) {
        return hasPermissionsForDefId(beaconAddDeletePermissionDefId);
    }
}
