/*
 * Holds one client's settings, both as Gson reads them from JSON and as ClientSettingsDao stores
 * them in the CLIENT_SETTINGS table. Each annotated field accepts a capitalized and a camel-case
 * JSON key. The DAO copies every field to and from a column through the getters, the setters and
 * the full constructor. getClientSettings reads the table and returns either the first row or a
 * fresh object with the declared defaults, and hasClientHelp and getFileManagerType derive their
 * answers from that state. Two getters replace null or empty text, and the DAO writes those
 * getters' output, not the raw fields.
 */
package com.zenbeno.nektarapps.Database.GeneralClasses;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

public class ClientSettings {
    /**
     * Row key that stays null until the DAO inserts the entity and writes the SQLite row id back
     * into it.
     */
    public Long id;
    /**
     * Gson accepts either spelling of the key when reading and uses the first one when writing;
     * every annotated field below works the same way.
     */
    @SerializedName(value = "ClientID", alternate = {"clientID"})
    public int clientId;
    @SerializedName(value = "TimezoneID", alternate = {"timezoneID"})
    public int timezoneId;
    @SerializedName(value = "HelpURL", alternate = {"helpURL"})
    public String helpUrl = "";
    @SerializedName(value = "CustomHelpName", alternate = {"customHelpName"})
    public String customHelpName = "";
    @SerializedName(value = "CustomHelpURL", alternate = {"customHelpURL"})
    public String customHelpURL = "";
    @SerializedName(value = "PasswordMinLength", alternate = {"passwordMinLength"})
    public int passwordMinLength;
    @SerializedName(value = "PasswordComplexityEnabled", alternate = {"passwordComplexityEnabled"})
    public boolean isPasswordComplexityEnabled;
    @SerializedName(value = "PasswordEnforceHistoryEnabled", alternate = {"passwordEnforceHistoryEnabled"})
    public boolean isPasswordEnforceHistoryEnabled;
    @SerializedName(value = "TwoFactorAuthEnabled", alternate = {"twoFactorAuthEnabled"})
    public boolean isTwoFactorAuthEnabled;
    @SerializedName(value = "WorkOrderPrefix", alternate = {"workOrderPrefix"})
    public String workOrderPrefix = "";
    @SerializedName(value = "WorkOrderDueDateTime", alternate = {"workOrderDueDateTime"})
    public boolean hasWorkOrderDueDateTime = false;
    @SerializedName(value = "AssetIdentifierColumns", alternate = {"assetIdentifierColumns"})
    public String assetIdentifierColumns = "";
    @SerializedName(value = "DefaultBasemap", alternate = {"defaultBasemap"})
    public String defaultBasemap = "";
    @SerializedName(value = "WorkOrderEnabled", alternate = {"workOrderEnabled"})
    public boolean isWorkOrderEnabled = false;
    @SerializedName(value = "DefaultAssetPrefix", alternate = {"defaultAssetPrefix"})
    public String defaultAssetPrefix = "";
    @SerializedName(value = "FileManagerProvider", alternate = {"fileManagerProvider"})
    public int fileManagerProvider = 1;
    @SerializedName(value = "WorkOrderParentFolderName", alternate = {"workOrderParentFolderName"})
    public String workOrderParentFolderName = "";
    @SerializedName(value = "UserPrivacy", alternate = {"userPrivacy"})
    public boolean userPrivacy = false;
    @SerializedName(value = "UseAssetProjects", alternate = {"useAssetProjects"})
    public boolean useAssetProjects = false;


    /**
     * ClientSettingsDao.readEntity calls this with one value per column, in column order. Nullable
     * text columns arrive here as null and replace the "" defaults.
     */
    public ClientSettings(Long id, int clientId, int timezoneId, String helpUrl, String customHelpName,
            String customHelpURL, int passwordMinLength, boolean isPasswordComplexityEnabled,
            boolean isPasswordEnforceHistoryEnabled, boolean isTwoFactorAuthEnabled, String workOrderPrefix,
            boolean hasWorkOrderDueDateTime, String assetIdentifierColumns, String defaultBasemap,
            boolean isWorkOrderEnabled, String defaultAssetPrefix, int fileManagerProvider,
            String workOrderParentFolderName, boolean userPrivacy, boolean useAssetProjects) {
        this.id = id;
        this.clientId = clientId;
        this.timezoneId = timezoneId;
        this.helpUrl = helpUrl;
        this.customHelpName = customHelpName;
        this.customHelpURL = customHelpURL;
        this.passwordMinLength = passwordMinLength;
        this.isPasswordComplexityEnabled = isPasswordComplexityEnabled;
        this.isPasswordEnforceHistoryEnabled = isPasswordEnforceHistoryEnabled;
        this.isTwoFactorAuthEnabled = isTwoFactorAuthEnabled;
        this.workOrderPrefix = workOrderPrefix;
        this.hasWorkOrderDueDateTime = hasWorkOrderDueDateTime;
        this.assetIdentifierColumns = assetIdentifierColumns;
        this.defaultBasemap = defaultBasemap;
        this.isWorkOrderEnabled = isWorkOrderEnabled;
        this.defaultAssetPrefix = defaultAssetPrefix;
        this.fileManagerProvider = fileManagerProvider;
        this.workOrderParentFolderName = workOrderParentFolderName;
        this.userPrivacy = userPrivacy;
        this.useAssetProjects = useAssetProjects;
    }

    /**
     * Leaves every field at its declared default; getClientSettings returns an object built this
     * way when the table has no rows.
     */
    public ClientSettings() {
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

    public int getTimezoneId() {
        return timezoneId;
    }

    public void setTimezoneId(int timezoneId) {
        this.timezoneId = timezoneId;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public int getPasswordMinLength() {
        return passwordMinLength;
    }

    public void setPasswordMinLength(int passwordMinLength) {
        this.passwordMinLength = passwordMinLength;
    }

    public boolean getIsPasswordComplexityEnabled() {
        return isPasswordComplexityEnabled;
    }

    public void setIsPasswordComplexityEnabled(boolean isPasswordComplexityEnabled) {
        this.isPasswordComplexityEnabled = isPasswordComplexityEnabled;
    }

    public boolean getIsPasswordEnforceHistoryEnabled() {
        return isPasswordEnforceHistoryEnabled;
    }

    public void setIsPasswordEnforceHistoryEnabled(boolean isPasswordEnforceHistoryEnabled) {
        this.isPasswordEnforceHistoryEnabled = isPasswordEnforceHistoryEnabled;
    }

    public boolean getIsTwoFactorAuthEnabled() {
        return isTwoFactorAuthEnabled;
    }

    public void setIsTwoFactorAuthEnabled(boolean isTwoFactorAuthEnabled) {
        this.isTwoFactorAuthEnabled = isTwoFactorAuthEnabled;
    }

    public String getWorkOrderPrefix() {
        return workOrderPrefix;
    }

    public void setWorkOrderPrefix(String workOrderPrefix) {
        this.workOrderPrefix = workOrderPrefix;
    }

    public boolean getHasWorkOrderDueDateTime() {
        return hasWorkOrderDueDateTime;
    }

    public void setHasWorkOrderDueDateTime(boolean hasWorkOrderDueDateTime) {
        this.hasWorkOrderDueDateTime = hasWorkOrderDueDateTime;
    }

    public String getAssetIdentifierColumns() {
        return assetIdentifierColumns;
    }

    public void setAssetIdentifierColumns(String assetIdentifierColumns) {
        this.assetIdentifierColumns = assetIdentifierColumns;
    }

    public String getDefaultBasemap() {
        return defaultBasemap;
    }

    public void setDefaultBasemap(String defaultBasemap) {
        this.defaultBasemap = defaultBasemap;
    }

    public boolean getIsWorkOrderEnabled() {
        return isWorkOrderEnabled;
    }

    public void setIsWorkOrderEnabled(boolean isWorkOrderEnabled) {
        this.isWorkOrderEnabled = isWorkOrderEnabled;
    }

    public String getDefaultAssetPrefix() {
        return defaultAssetPrefix;
    }

    public void setDefaultAssetPrefix(String defaultAssetPrefix) {
        this.defaultAssetPrefix = defaultAssetPrefix;
    }

    public int getFileManagerProvider() {
        return this.fileManagerProvider;
    }

    public void setFileManagerProvider(int fileManagerProvider) {
        this.fileManagerProvider = fileManagerProvider;
    }

    public String getWorkOrderParentFolderName() {
        return this.workOrderParentFolderName;
    }

    public void setWorkOrderParentFolderName(String workOrderParentFolderName) {
        this.workOrderParentFolderName = workOrderParentFolderName;
    }

    public boolean getUserPrivacy() {
        return this.userPrivacy;
    }

    public void setUserPrivacy(boolean userPrivacy) {
        this.userPrivacy = userPrivacy;
    }

    public boolean getUseAssetProjects() {
        return this.useAssetProjects;
    }

    public void setUseAssetProjects(boolean useAssetProjects) {
        this.useAssetProjects = useAssetProjects;
    }

    public String getCustomHelpName() {
        // Never returns null or empty: both cases give the label "My Company Help".
        // ClientSettingsDao binds this getter's result, so saving an entity with an empty name
        // stores that label in the column.
        return (customHelpName == null) ? "My Company Help" : customHelpName.isEmpty() ? "My Company Help" : customHelpName;
    }

    public void setCustomHelpName(String customHelpName) {
        this.customHelpName = customHelpName;
    }

    public String getCustomHelpURL() {
        // Turns null into "", so callers can call isEmpty without a null check, and the DAO writes
        // "" rather than NULL for this column.
        return (customHelpURL == null) ? "" : customHelpURL;
    }

    public void setCustomHelpURL(String customHelpURL) {
        this.customHelpURL = customHelpURL;
    }

    public FILE_MANAGER_PROVIDER getFileManagerType() {
        // The default label shares the branch with case 1, so any code other than 2, such as 0 or
        // 3, gives NEKTAR; only 2 gives EGNYTE.
        switch (fileManagerProvider){
            default:
            case 1:
                return FILE_MANAGER_PROVIDER.NEKTAR;
            case 2:
                return FILE_MANAGER_PROVIDER.EGNYTE;
        }
    }

    /**
     * This method returns the instance of {@link ClientSettingsDao} object
     *
     * @return ClientSettingsDao instance
     */
    public static ClientSettingsDao getClientSettingsDaoInstance() {
        // Gets the DAO from the DaoSession that NektarApplication returns, so it reaches the same
        // CLIENT_SETTINGS table that getClientSettings reads.
        return NektarApplication.getDaoSession().getClientSettingsDao();
    }

    /**
     * This method fetches the ClientSettings from the table and returns it
     *
     * @return the first stored ClientSettings, or a new one if none is stored
     */
    public static ClientSettings getClientSettings() {
        //Creating instance of ClientSettingsDao
        ClientSettingsDao clientSettingsDao = getClientSettingsDaoInstance();
        //Loading all ClientSettings from the table
        List<ClientSettings> list = clientSettingsDao.loadAll();
        //Checking if the list is returned null or empty
        if (list != null && !list.isEmpty()) {
            //Returning first ClientSettings from the list
            return list.get(0);
        } else {
            //Returning a new ClientSettings object to avoid Null Exceptions
            return new ClientSettings();
        }
    }

    /**
     * Reads the table again through getClientSettings on every call. getCustomHelpName puts a
     * label in place of a null or empty name, so the result depends on the custom help URL. With
     * no stored row, the fresh object has an empty URL, the name check does not return early, both
     * operands are false, and the method returns false. A row whose CustomHelpURL holds any text
     * returns true.
     */
    public static boolean hasClientHelp() {
        ClientSettings clientSettings = ClientSettings.getClientSettings();
        if (clientSettings.getCustomHelpName().isEmpty()) {
            return  false;
        }
        return clientSettings.getCustomHelpName().isEmpty() || !clientSettings.getCustomHelpURL().isEmpty();
    }

    /**
     * Return type of getFileManagerType; the table and the JSON keep the integer code, not this
     * enum.
     */
    public enum FILE_MANAGER_PROVIDER {
        NEKTAR,
        EGNYTE
    }
}
