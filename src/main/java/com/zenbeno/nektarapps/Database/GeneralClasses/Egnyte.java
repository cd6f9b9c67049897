/*
 * Gson-mapped holder for the JSON keys Username and HasValidUserCredentials, matched by exact,
 * case-sensitive name.
 */
package com.zenbeno.nektarapps.Database.GeneralClasses;

import com.google.gson.annotations.SerializedName;

public class Egnyte {

    @SerializedName("Username")
    public String username;

    @SerializedName("HasValidUserCredentials")
    public boolean isCredsValid;
}
