/*
 * Stores and reads login credentials in an EncryptedSharedPreferences file, keeping a regular
 * username and password pair and a separate biometric pair under distinct keys. Every accessor
 * reopens the encrypted preferences through getEncryptedSharedPreferences, so nothing is cached
 * between calls. Writers use commit() and return its result, and readers default absent values to
 * empty strings. hasUserChanged and isABiometricUserRegistered look only at the biometric pair.
 */
package com.zenbeno.nektarapps.LoginController

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

object LoginCredentials {
    var biometricsStatus = 1

    /**
     * The master key is kept in the Android Keystore; the file name and both encryption schemes
     * must stay the same across releases or previously stored values become lost or unreadable.
     */
    fun getEncryptedSharedPreferences(context: Context): SharedPreferences {
        val spec: MasterKey = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        return EncryptedSharedPreferences.create(
            context,
            "NEKTAR_ENCRYPTED",
            spec,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    fun setAuthCredentials(context: Context, authCredentials: AuthCredentials): Boolean {
        val sharedPreferences = getEncryptedSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putString("User_UserName", authCredentials.username)
        editor.putString("User_Password", authCredentials.password)
        // commit() writes synchronously on the calling thread and returns false if the write
        // failed; both fields go into one edit, so they are stored together.
        return editor.commit()
    }

    fun setBiometricAuthCredentials(context: Context, authCredentials: AuthCredentials): Boolean {
        val sharedPreferences = getEncryptedSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.putString("Biometric_User_Username", authCredentials.username)
        editor.putString("Biometric_User_Password", authCredentials.password)
        return editor.commit()
    }

    fun removeBiometricAuthCredentials(context: Context): Boolean {
        val sharedPreferences = getEncryptedSharedPreferences(context)
        val editor = sharedPreferences.edit()
        editor.remove("Biometric_User_Username")
        editor.remove("Biometric_User_Password")
        return editor.commit()
    }

    /**
     * [Function to fetch user data from encrypted shared preference]
     */
    fun getAuthCredentials(context: Context): AuthCredentials {
        val sharedPreferences = getEncryptedSharedPreferences(context)
        return if (null != sharedPreferences) {
            // A missing key yields the "" default rather than null, so an unset user reads back as
            // blank credentials.
            AuthCredentials(
                sharedPreferences.getString("User_UserName", ""),
                sharedPreferences.getString("User_Password", "")
            )
        } else AuthCredentials("", "")
    }

    /**
     * [Function to fetch biometric user data from encrypted shared preference]
     */
    fun getBiometricAuthCredentials(context: Context): AuthCredentials {
        val sharedPreferences = getEncryptedSharedPreferences(context)
        return if (null != sharedPreferences) {
            AuthCredentials(
                sharedPreferences.getString("Biometric_User_Username", ""),
                sharedPreferences.getString("Biometric_User_Password", "")
            )
        } else AuthCredentials("", "")
    }

    /**
     * [Function to fetch temp user data from encrypted shared preference]
     */
    fun getTempAuthCredentials(context: Context): AuthCredentials {
        // Reads the Temp_User_* keys, which no writer in this object sets; absent keys come back
        // as "".
        val sharedPreferences = getEncryptedSharedPreferences(context)
        return if (null != sharedPreferences) {
            AuthCredentials(
                sharedPreferences.getString("Temp_User_UserName", ""),
                sharedPreferences.getString("Temp_User_Password", "")
            )
        } else AuthCredentials("", "")
    }

    fun hasUserChanged(context: Context, newAuthCredentials: AuthCredentials): Boolean {
        // Uses Kotlin's null-safe, case-sensitive String?.equals. With no biometric user stored,
        // the stored name is "", so any non-empty new username such as "user1" counts as changed.
        return !getBiometricAuthCredentials(context).username.equals(newAuthCredentials.username)
    }

    fun isABiometricUserRegistered(context: Context): Boolean {
        // A blank or missing biometric username means no biometric user is registered; only the
        // username is checked, not the password.
        return !getBiometricAuthCredentials(context).username.isNullOrBlank()
    }

    /**
     * The fields are nullable because SharedPreferences.getString is typed to return String?.
     */
    data class AuthCredentials(
        var username: String?,
        var password: String?
    )
}
