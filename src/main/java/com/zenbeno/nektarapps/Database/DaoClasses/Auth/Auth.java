/*
 * Holds one authentication response: Gson fills the public fields from JSON, and AuthDao stores
 * and reloads the same fields as a row of the AUTH table. Status checks decide whether the
 * response is a usable login (hasError) or a request for a two factor code (wasTwoFactorAuthError
 * and its phone variant). The static helpers go through the session's AuthDao to store a response
 * and read back the current one. getAuth prefers the row id kept in UserConstants and falls back
 * to the newest row.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Auth;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;
import java.util.Locale;

/**
 * The token response of the authenticate request (an OAuth2 password grant), as Gson reads it
 * in CoreDataFunctions.authenticateUser, and the row it is stored as. A failed login carries
 * error and error_description instead of a token.
 */
public class Auth {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * Gson reads either the snake_case name or the alternate names; a serialized Auth always uses
     * the first name.
     */
    @SerializedName(value = "access_token", alternate = {"AccessToken"})
    public String accessToken;

    @SerializedName(value = "application_token", alternate = {"applicationToken", "ApplicationToken"})
    public String applicationToken;

    @SerializedName(value = "token_type", alternate = {"TokenType"})
    public String tokenType;

    /**
     * Filled from "expires_in"; when the JSON has no such key the field stays 0.
     */
    @SerializedName(value = "expires_in", alternate = {"Expiry"})
    public long expiry;

    @SerializedName(value = "userName", alternate = {"UserName"})
    public String userName;

    @SerializedName(value = "userDisplayName", alternate = {"UserDisplayName"})
    public String userDisplayName;

    @SerializedName(value = "clientName", alternate = {"ClientName"})
    public String clientName;

    /**
     * Primitive ints and booleans default to 0 and false when absent, because AUTH stores them in
     * NOT NULL columns.
     */
    @SerializedName(value = "clientID", alternate = {"ClientID", "clientId"})
    public int clientId;

    @SerializedName(value = "databaseID", alternate = {"DatabaseID", "databaseId"})
    public int databaseId;

    @SerializedName(value = "isNektarAdmin", alternate = {"IsNektarAdmin"})
    public boolean isNektarAdmin;

    @SerializedName(value = "error", alternate = {"Error"})
    public String error;

    @SerializedName(value = "error_description", alternate = {"ErrorDescription"})
    public String errorDescription;

    /**
     * AuthDao.readEntity calls this with cursor columns in table order, so the parameter order has
     * to match the column order.
     */
    public Auth(Long id, String accessToken, String applicationToken, String tokenType, long expiry, String userName, String userDisplayName, String clientName, int clientId, int databaseId, boolean isNektarAdmin, String error, String errorDescription) {
        this.id = id;
        this.accessToken = accessToken;
        this.applicationToken = applicationToken;
        this.tokenType = tokenType;
        this.expiry = expiry;
        this.userName = userName;
        this.userDisplayName = userDisplayName;
        this.clientName = clientName;
        this.clientId = clientId;
        this.databaseId = databaseId;
        this.isNektarAdmin = isNektarAdmin;
        this.error = error;
        this.errorDescription = errorDescription;
    }

    /**
     * Used by Gson for deserialization and by getAuth as the empty result.
     */
    public Auth() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getApplicationToken() {
        return applicationToken;
    }

    public void setApplicationToken(String applicationToken) {
        this.applicationToken = applicationToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public long getExpiry() {
        return expiry;
    }

    public void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDisplayName() {
        return userDisplayName;
    }

    public void setUserDisplayName(String userDisplayName) {
        this.userDisplayName = userDisplayName;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public int getClientId() {
        return clientId;
    }

    public void setClientId(int clientId) {
        this.clientId = clientId;
    }

    public int getDatabaseId() {
        return databaseId;
    }

    public void setDatabaseId(int databaseId) {
        this.databaseId = databaseId;
    }

    public boolean getIsNektarAdmin() {
        return isNektarAdmin;
    }

    public void setIsNektarAdmin(boolean isNektarAdmin) {
        this.isNektarAdmin = isNektarAdmin;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }

    /**
     * Never null, so callers can test isEmpty() on it.
     */
    public String getErrorDescription() {
        return errorDescription == null ? "" : errorDescription;
    }

    public boolean isNektarAdmin() {
        return isNektarAdmin;
    }

    /**
     * True for an error response and for a response without an access token, which includes the
     * empty Auth returned when no request could be made.
     */
    public boolean hasError() {
        // Worked cases: error null with accessToken "abc" gives false; error null with accessToken
        // "" gives true; error "invalid_grant" gives true whatever the token is.
        return (error != null && !error.isEmpty()) || accessToken == null || accessToken.isEmpty();
    }

    /**
     * The server asks for a two factor code with error "2fa"; "2fa_phone" (no phone to send the
     * code to) also starts with it, so callers test wasTwoFactorAuthPhoneError first.
     */
    public boolean wasTwoFactorAuthError() {
        // Locale.ROOT makes the lowercasing independent of the device locale, so "2FA" and "2fa"
        // both match on every device.
        return error != null && error.toLowerCase(Locale.ROOT).startsWith("2fa");
    }

    public boolean wasTwoFactorAuthPhoneError() {
        // Calling equalsIgnoreCase on the constant makes a null error return false instead of
        // throwing.
        return "2fa_phone".equalsIgnoreCase(error);
    }

    public static AuthDao getAuthDaoInstance() {
        // Each call fetches the DAO from the application's current DaoSession rather than holding
        // one in a field.
        return NektarApplication.getDaoSession().getAuthDao();
    }

    /**
     * Stores the response and returns its row id, which the caller keeps in UserConstants.
     */
    public static long insertAuth(Auth auth) {
        // The insert sets auth.id to the new row id and returns that same id.
        return getAuthDaoInstance().insert(auth);
    }

    /**
     * The row of UserConstants.getAuthId(), else the latest stored row, else an empty Auth.
     */
    public static Auth getAuth() {
        AuthDao dao = getAuthDaoInstance();
        // An auth id of zero or less means none is recorded, so no load is attempted; load returns
        // null when that row is gone, which also falls through to the next step.
        Auth auth = UserConstants.getAuthId() > 0 ? dao.load(UserConstants.getAuthId()) : null;

        if (auth == null) {
            // Since _id values grow with each insert, the highest _id is the most recently stored
            // response.
            List<Auth> latest = dao.queryBuilder().orderDesc(AuthDao.Properties.Id).limit(1).list();
            // On an empty table, callers get a blank Auth whose hasError() is true, never null.
            auth = latest.isEmpty() ? new Auth() : latest.get(0);
        }

        return auth;
    }
}
