/*
 * Holds one user's profile as Gson reads or writes it as JSON. Each annotated field is written
 * under its PascalCase name and read from either that name or a camelCase alternate, so one class
 * binds both key styles. The last two fields carry no annotation, so they bind only to keys
 * spelled exactly like the fields.
 */
package com.zenbeno.nektarapps.Database.GeneralClasses;

import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName(alternate = {"userID"}, value = "UserID")
    public int userId;

    @SerializedName(alternate = {"userName"}, value = "UserName")
    public String username;

    @SerializedName(alternate = {"firstName"}, value = "FirstName")
    public String firstName;

    @SerializedName(alternate = {"email"}, value = "Email")
    public String email;

    @SerializedName(alternate = {"country"}, value = "Country")
    public String country;

    @SerializedName(alternate = {"city"}, value = "City")
    public String city;

    @SerializedName(alternate = {"provState"}, value = "ProvState")
    public String province;

    @SerializedName(alternate = {"address"}, value = "Address")
    public String address;

    /**
     * Reads from any of three keys (Phone, PhoneNumber or phone) but writes only Phone.
     */
    @SerializedName(alternate = {"PhoneNumber", "phone"}, value = "Phone")
    public String phone;

    @SerializedName(alternate = {"mobilePhone"}, value = "MobilePhone")
    public String mobilePhone;

    @SerializedName(alternate = {"avatarID"}, value = "AvatarID")
    public String avatarId;

    @SerializedName(alternate = {"lastName"}, value = "LastName")
    public String lastName;

    @SerializedName(alternate = {"isFavourite"}, value = "IsFavourite")
    public boolean isFavourite;

    @SerializedName(alternate = {"clientID"}, value = "ClientID")
    public int clientId;

    @SerializedName(alternate = {"isDeleted"}, value = "IsDeleted")
    public boolean isDeleted;

    @SerializedName(alternate = {"lastModified"}, value = "LastModified")
    public String lastModified;

    /**
     * Unlike the fields above, this field has no alternate name, so only the exact key
     * PermissionGroupID binds, and an absent key leaves 0.
     */
    @SerializedName("PermissionGroupID")
    public int permissionGroupId;

    @SerializedName("AccessPrivileges")
    public String accessPrivileges;

    /**
     * Sets only four fields; every other field stays null, 0 or false until assigned.
     */
    public User(int userId, String username, String email, boolean isFavourite) {
        this.userId = userId;
        this.username = username;
        this.email = email;
        this.isFavourite = isFavourite;
    }

    public boolean isSelected;
    public Long id;
}
