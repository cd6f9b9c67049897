/*
 * Holds one dashboard layout parsed by Gson, which accepts several spellings of most keys;
 * isChecked has no alternate names.
 */
package com.zenbeno.nektarapps.Database.GeneralClasses;

import com.google.gson.annotations.SerializedName;

public class DashboardLayout {
    public Long id;
    @SerializedName(value = "LayoutID", alternate = {"layoutID"})
    public int layoutId;
    @SerializedName(value = "LayoutName", alternate = {"layoutName", "Name"})
    public String layoutName;
    @SerializedName(value = "LayoutType", alternate = {"layoutType", "Type"})
    public LayoutType layoutType;
    @SerializedName(value = "IsLastLayout", alternate = {"isLastLayout"})
    public boolean isLastLayout;
    public boolean isChecked;

    /**
     * Gson maps each JSON string to the constant whose SerializedName matches it, so "Global"
     * becomes GLOBAL.
     */
    public enum LayoutType {
        @SerializedName("User")
        USER,
        @SerializedName("Global")
        GLOBAL,
        @SerializedName("Group")
        GROUP,
        @SerializedName("Recent")
        RECENT,
    }
}
