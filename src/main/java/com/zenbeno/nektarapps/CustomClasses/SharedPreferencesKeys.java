/*
 * String constants for the names of the preference stores and the keys stored in them, mostly
 * grouped by a prefix in the value such as Auth_, Login_ or Input_. The string values are what get
 * persisted, not the field names. Renaming a field is harmless, but changing a value leaves the
 * data stored under the old key unreachable, and reads fall back to their defaults.
 */
package com.zenbeno.nektarapps.CustomClasses;

public class SharedPreferencesKeys {

    /**
     * A key is found only in the store it was written to, so the same key string in the two stores
     * names two separate entries.
     */
    public static final String mainSharedPrefsName = "NEKTAR";
    public static final String mainEncryptedSharedPrefsName = "NEKTAR_ENCRYPTED";

    /**
     * Auth_ keys for token data, including the time the token was saved, alongside its expiry
     * time.
     */
    public static final String authAccessTokenKey = "Auth_AccessToken";
    public static final String authApplicationTokenKey = "Auth_ApplicationToken";
    public static final String authTokenExpiryTimeKey = "Auth_TokenExpiryTime";
    public static final String authTokenTypeKey = "Auth_TokenType";
    public static final String authTokenSavedTimeKey = "Auth_TokenSavedTime";

    /**
     * Login_clientID, User_ClientID and Client_ClientID are three distinct key strings, so these
     * client id entries never share a stored value.
     */
    public static final String loginClientIdKey = "Login_clientID";
    public static final String loginSuccessKey = "Login_Success";
    public static final String loginUserIdKey = "Login_userID";
    public static final String loginUserNameKey = "Login_userName";
    public static final String loginRememberMeKey = "Login_RememberMe";
    /**
     * This field has no Key suffix in its name, but its value still carries the Login_ prefix.
     */
    public static final String biometricLoginEnabled = "Login_BiometricLoginEnabled";

    public static final String userClientIdKey = "User_ClientID";
    /**
     * UserConstants.setUserConstants reads this key along with the email and profile-picture keys,
     * defaulting to an empty string or false.
     */
    public static final String userUserIdKey  = "User_UserID";
    public static final String userUsernameKey  = "User_UserName";
    public static final String userUserEmailKey = "User_UserEmail";
    public static final String userHasProfilePicKey = "User_HasProfilePic";
    public static final String userUserPasswordKey = "User_Password";

    /**
     * The Temp_ and Biometric_ keys are separate strings from the User_ keys, so writing one of
     * them never overwrites the main user entries.
     */
    public static final String tempUsernameKey = "Temp_User_UserName";
    public static final String tempUserPasswordKey = "Temp_User_Password";

    public static final String biometricUsernameKey = "Biometric_User_Username";
    public static final String biometricPasswordKey = "Biometric_User_Password";

    public static final String notificationHubRegistrationIdKey = "NotificationHub_RegistrationID";
    public static final String beaconShowNotification = "Beacon_ShowNotification";

    /**
     * These two keys have no group prefix.
     */
    public static final String minimumVersionKey = "MinimumVersion";

    public static final String pushTokenKey = "pushToken";

    /**
     * UserConstants.setUserConstants loads all three Client_ keys into its static client fields.
     */
    public static final String clientClientIdKey = "Client_ClientID";
    public static final String clientClientNameKey = "Client_ClientName";
    public static final String clientClientShortNameKey = "Client_ClientShortName";

    /**
     * Feature flag keys. Most have no prefix and use lower camel case, but the asset types flag
     * carries a Beta_ prefix. Preference keys are case-sensitive, so the exact spelling matters.
     */
    public static final String assetsNearMeEnabledKey = "assetsNearMeEnabled";
    public static final String assetTypesEnabledKey = "Beta_AssetTypesEnabled";
    public static final String createAssetEnabledKey = "createAssetEnabled";
    public static final String dashboardEnabledKey = "dashboardEnabled";
    public static final String recordTasksEnabledKey = "recordTasksEnabled";
    public static final String workOrdersEnabledKey = "workOrdersEnabled";
    public static final String viewAssetSummaryEnabledKey = "viewAssetSummaryEnabled";
    public static final String cloneTagEnabledKey = "cloneTagEnabled";
    public static final String replaceTagEnabledKey = "replaceTagEnabled";
    public static final String combinedScanningEnabledKey = "combinedScanningEnabled";
    public static final String helpEnabledKey = "helpEnabled";
    public static final String reportCenterEnabledKey = "reportCenterEnabled";
    public static final String reportABugEnabledKey = "reportABugEnabled";
    public static final String chatEnabledKey = "chatEnabled";

    /**
     * This permission key joins a prefix and a flag name with an underscore in one string.
     */
    public static final String workOrderMenuPermissionKey = "workOrderMenuPermission_WorkOrderEnabled";

    /**
     * The version suffix is part of the key itself, so changing the suffix makes the stored
     * setting unreachable and reads return their default.
     */
    public static final String recordToMultipleAssetsKey = "RecordToMultipleAssets_2.9.1";
    public static final String swipeToRevealMenuKey = "SwipeToRevealMenu_2.9.1";

    /**
     * These CombinedScanning_ keys are separate strings from createAssetEnabledKey and
     * recordTasksEnabledKey.
     */
    public static final String combinedScanningCreateAssetEnabledKey = "CombinedScanning_CreateAssetEnabled";
    public static final String combinedScanningRecordTasksEnabledKey = "CombinedScanning_RecordTasksEnabled";

    public static final String clientSettingsDeafultAssetPrefixKey = "clientSettings_DefaultAssetPrefix";

    /**
     * Input_ keys. Some fields here lack the Key suffix, and the list-order field's value reads
     * Input_UseDefaultListOrder, so the value has to be checked rather than the field name.
     */
    public static final String inputScanningFrameworkKey = "Input_ScanningFramework";
    public static final String inputNotificationWidgetEnabledKey = "Input_NotificationWidgetEnabled";
    public static final String inputAutoRefreshSearch = "Input_AutoRefreshSearch";
    public static final String defaultToBarcodeInSearch = "Input_DefaultToBarcodeInSearch";
    public static final String inputAutoSelectExternalList = "Input_AutoSelectExternalList";
    public static final String inputBarcodeTextEntryEnabledKey = "Input_BarcodeTextEntryEnabled";
    public static final String inputBarcodeRapidScanEnabledKey = "Input_BarcodeRapidScanEnabled";
    public static final String inputForceOfflineEnabledKey = "Input_ForceOfflineEnabled";
    public static final String inputDefaultListOrderKey = "Input_UseDefaultListOrder";

    /**
     * This key uses the same Beacon_ prefix as beaconShowNotification above.
     */
    public static final String beaconHighFreqScanningKey = "Beacon_HighFreqScan";

    /**
     * Logging_ keys are separate from the Debug_Logging_ keys below.
     */
    public static final String verboseLoggingEnabledKey = "Logging_VerboseEnabled";
    public static final String syncLoggingEnabledKey = "Logging_SyncEnabled";
    public static final String messagesLoggingEnabledKey = "Logging_MessagesEnabled";

    public static final String quickInventoryFirstUseOccurredKey = "QuickInventory_FirstUseOccurred";

    public static final String debugDaoSqlLoggingEnabledKey = "Debug_Logging_DaoSqlEnabled";
    public static final String debugDaoValuesLoggingEnabledKey = "Debug_Logging_DaoValuesEnabled";

    /**
     * UserConstants keeps a device id whose getter returns "-1" while it is unset.
     */
    public static final String deviceUdidKey = "Device_UDID";

    /**
     * These two keys use different prefixes, API_ and Web_, for the testing and staging switches.
     */
    public static final String apiTestingEnabledKey = "API_TestingEnabled";
    public static final String webStagingEnabledKey = "Web_StagingEnabled";

    public static final String dashboardLayoutTypeKey = "Dashboard_LayoutType";
    public static final String dashboardLayoutIdKey = "Dashboard_LayoutID";

    public static final String searchSortByKey = "Search_SortBy";

    /**
     * The sort-order field's name is singular, but its value uses the plural WorkOrders_ prefix
     * like the others in this group.
     */
    public static final String workOrdersSortValueKey = "WorkOrders_SortValue";
    public static final String workOrderSortOrderKey = "WorkOrders_SortOrderValue";
    public static final String workOrdersFilterTypeKey = "WorkOrders_FilterType";
    public static final String workOrdersFilterValueKey = "WorkOrders_FilterValues";

    /**
     * The Messages_ keys store the last fetch date and the last changes fetch date as two separate
     * entries.
     */
    public static final String messagesLastFetchDate = "Messages_LastFetch_Date";
    public static final String messagesLastChangesFetchDate = "Messages_LastChangesFetch_Date";

    public static final String photoStreamliningAutoChooseCameraKey = "PhotoStreamlining_AutoChooseCamera";
    public static final String photoStreamliningAutoSelectNextImageElementKey = "PhotoStreamlining_AutoSelectNextImageElement";

    /**
     * Map_ and MapSearch_ are different prefixes, so the default map type is stored apart from the
     * map search settings.
     */
    public static final String mapDefaultMapTypeKey = "Map_DefaultMapType";

    public static final String mapSearchRangeKey = "MapSearch_Range";
    public static final String mapSearchZoomLevelKey = "MapSearch_ZoomLevel";
    public static final String mapSearchClusterEnabledKey = "MapSearch_ClusterEnabled";
    public static final String mapSearchAutoRefreshEnabledKey = "MapSearch_AutoRefreshEnabled";
    public static final String mapSearchScaleBarEnabledKey = "MapSearch_ScaleBarEnabled";

    /**
     * All three keys share the Sync_ prefix, including the quick sync flag, whose field name lacks
     * it.
     */
    public static final String syncInitialSyncOccurredKey = "Sync_InitialSyncOccurred";
    public static final String syncLastSyncOccurredKey = "Sync_LastSyncOccurred";
    public static final String allowQuickSyncKey = "Sync_AllowQuickSync";

    public static final String photoSaveToDeviceKey = "Photos_SaveToDevice";
    public static final String photosPhotoUploadQualityKey = "Photos_PhotoUploadQuality";

    /**
     * General_ keys for link handling and dark mode.
     */
    public static final String openReportsExternallyKey = "General_OpenReportsExternally";
    public static final String openLinksInBrowserKey = "General_OpenLinksInBrowser";
    public static final String darkModeKey = "General_DarkMode";

}
