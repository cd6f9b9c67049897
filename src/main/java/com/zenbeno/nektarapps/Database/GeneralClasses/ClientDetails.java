/*
 * Holds one client's details as a greenDAO entity that Gson fills from server JSON, and wraps the
 * queries the app needs on the client table. isSelected is the one value kept on this side.
 * updateClientIsSelected keeps it on a single row by clearing every row before setting one.
 * getSelectedClient and getSelectedClientShortName read that row back, and deleteAllClientDetails
 * empties the table along with any selection.
 */
package com.zenbeno.nektarapps.Database.GeneralClasses;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * Details of a client, read from the client details request at login and, as a list, from the
 * client emulation request in Diagnostics. The serialized names follow the CLIENT_DETAILS
 * columns. isSelected marks the client chosen for emulation; at most one row has it.
 */
public class ClientDetails {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * A primitive int, so a response without ClientID leaves 0 rather than null; the same holds
     * for databaseId and the boolean fields, which default to false.
     */
    @SerializedName("ClientID")
    public int clientId;

    @SerializedName("ClientName")
    public String clientName;

    /**
     * Gson reads the value from either ShortForm or ClientShortName, whichever the response
     * carries, and writes it back as ShortForm.
     */
    @SerializedName(value = "ShortForm", alternate = {"ClientShortName"})
    public String clientShortName;

    @SerializedName("DatabaseID")
    public int databaseId;

    @SerializedName("V2Enabled")
    public boolean v2Enabled;

    /**
     * Filled from Phone or PhoneNumber on reading; written as Phone.
     */
    @SerializedName(value = "Phone", alternate = {"PhoneNumber"})
    public String phoneNumber;

    @SerializedName("Address1")
    public String address1;

    @SerializedName("Address2")
    public String address2;

    @SerializedName("City")
    public String city;

    @SerializedName("ProvState")
    public String province;

    @SerializedName("Country")
    public String country;

    @SerializedName("PostalZip")
    public String postalCode;

    @SerializedName("AdminFirstName")
    public String adminFirstName;

    @SerializedName("AdminLastName")
    public String adminLastName;

    @SerializedName("AdminPhone")
    public String adminPhone;

    @SerializedName("AdminEmail")
    public String adminEmail;

    @SerializedName("ActivationDate")
    public String activationDate;

    @SerializedName("WebAddress")
    public String webAddress;

    @SerializedName("CurrentStatus")
    public String currentStatus;

    /**
     * Accepts either Active or IsActive as the key.
     */
    @SerializedName(value = "Active", alternate = {"IsActive"})
    public boolean isActive;

    @SerializedName("LastModified")
    public String lastModifiedDate;

    /**
     * Is changed by updateClientIsSelected, which keeps it true on at most one row;
     * getSelectedClient finds the chosen client by this flag.
     */
    public boolean isSelected;

    public ClientDetails(Long id, int clientId, String clientName, String clientShortName, int databaseId, boolean v2Enabled, String phoneNumber, String address1, String address2, String city, String province, String country, String postalCode, String adminFirstName, String adminLastName, String adminPhone, String adminEmail, String activationDate, String webAddress, String currentStatus, boolean isActive, String lastModifiedDate, boolean isSelected) {
        this.id = id;
        this.clientId = clientId;
        this.clientName = clientName;
        this.clientShortName = clientShortName;
        this.databaseId = databaseId;
        this.v2Enabled = v2Enabled;
        this.phoneNumber = phoneNumber;
        this.address1 = address1;
        this.address2 = address2;
        this.city = city;
        this.province = province;
        this.country = country;
        this.postalCode = postalCode;
        this.adminFirstName = adminFirstName;
        this.adminLastName = adminLastName;
        this.adminPhone = adminPhone;
        this.adminEmail = adminEmail;
        this.activationDate = activationDate;
        this.webAddress = webAddress;
        this.currentStatus = currentStatus;
        this.isActive = isActive;
        this.lastModifiedDate = lastModifiedDate;
        this.isSelected = isSelected;
    }

    /**
     * Gson builds instances through this constructor, so fields missing from the JSON keep their
     * Java defaults: null, 0 and false.
     */
    public ClientDetails() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientShortName() {
        return clientShortName;
    }

    public void setClientShortName(String clientShortName) {
        this.clientShortName = clientShortName;
    }

    public int getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    public boolean getV2Enabled() {
        return v2Enabled;
    }

    public void setV2Enabled(boolean v2Enabled) {
        this.v2Enabled = v2Enabled;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getAdminFirstName() {
        return adminFirstName;
    }

    public void setAdminFirstName(String adminFirstName) {
        this.adminFirstName = adminFirstName;
    }

    public String getAdminLastName() {
        return adminLastName;
    }

    public void setAdminLastName(String adminLastName) {
        this.adminLastName = adminLastName;
    }

    public String getAdminPhone() {
        return adminPhone;
    }

    public void setAdminPhone(String adminPhone) {
        this.adminPhone = adminPhone;
    }

    public String getAdminEmail() {
        return adminEmail;
    }

    public void setAdminEmail(String adminEmail) {
        this.adminEmail = adminEmail;
    }

    public String getActivationDate() {
        return activationDate;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Every static helper below goes through this DAO, which needs the application's DaoSession to
     * exist before the first call.
     */
    public static ClientDetailsDao getClientDetailsDao() {
        return NektarApplication.getDaoSession().getClientDetailsDao();
    }

    /**
     * The client picked for emulation, or null.
     */
    public static ClientDetails getSelectedClient() {
        // limit(1) returns at most one row, and no ordering is given, so if the flag were set on
        // several rows any one of them could come back; updateClientIsSelected is what keeps it to
        // one.
        List<ClientDetails> selected = getClientDetailsDao().queryBuilder()
                .where(ClientDetailsDao.Properties.IsSelected.eq(true))
                .limit(1)
                .list();

        // An empty result, as after deleteAllClientDetails or before any selection, becomes null.
        return selected.isEmpty() ? null : selected.get(0);
    }

    /**
     * The selected client's short name, or "" when none is selected.
     */
    public static String getSelectedClientShortName() {
        ClientDetails selected = getSelectedClient();
        // Both a missing selection and a selected client with a null short name give "", so
        // callers can use the result without a null check; a selected client with short name ABC
        // gives ABC.
        return selected == null || selected.clientShortName == null ? "" : selected.clientShortName;
    }

    /**
     * Selecting a row clears the flag on every other row first.
     */
    public static void updateClientIsSelected(Long id, boolean isSelected) {
        ClientDetailsDao dao = getClientDetailsDao();

        // Example: rows 1 and 2 with row 1 selected, call (2, true). The update sets every row to
        // 0, then row 2 is loaded fresh and set to 1, leaving only row 2 selected. Calling (1,
        // false) instead skips the mass update and just clears row 1.
        if (isSelected) {
            dao.getDatabase().execSQL("UPDATE " + ClientDetailsDao.TABLENAME + " SET " + ClientDetailsDao.Properties.IsSelected.columnName + " = 0");
            // The raw update bypasses the identity scope, so cached rows are dropped.
            dao.detachAll();
        }

        // Loads after the detach so the row comes from the table with the cleared flag. An unknown
        // id changes nothing here, but when selecting, the earlier update has already cleared
        // every row, so no client stays selected.
        ClientDetails client = dao.load(id);
        if (client != null) {
            client.setIsSelected(isSelected);
            // Writes every column of the loaded row back, not just the flag.
            dao.update(client);
        }
    }

    public static void deleteAllClientDetails() {
        // Removes every client row, so the selection is gone too and getSelectedClient returns
        // null until rows are stored and one is selected again.
        getClientDetailsDao().deleteAll();
    }
}
