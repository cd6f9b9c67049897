/*
 * Wraps AndroidX BiometricPrompt for the login screen. createBiometricPrompt ties the prompt to an
 * activity and forwards a success to the caller's lambda. createPromptInfo supplies the dialog
 * texts. The two results are used together: the info is passed to authenticate on the returned
 * prompt.
 */
package com.zenbeno.nektarapps.LoginController

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.R

/**
 * Builds the biometric login prompt. Only a successful authentication reaches the caller;
 * errors, cancels and failed attempts are logged and leave the login screen as it is.
 */
object BiometricPromptUtils {
    private val TAG = BiometricPromptUtils::class.java.name

    fun createBiometricPrompt(activity: AppCompatActivity,
                              processSuccess: (BiometricPrompt.AuthenticationResult) -> Unit): BiometricPrompt {
        val callback = object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                Log.d(TAG, "Biometric authentication error $errorCode: $errString")
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                Log.d(TAG, "Biometric authentication failed for an unrecognized biometric")
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                processSuccess(result)
            }
        }
        // The main-thread executor runs every callback on the UI thread, so processSuccess may
        // touch views directly.
        return BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
    }

    fun createPromptInfo(activity: AppCompatActivity): BiometricPrompt.PromptInfo =
            BiometricPrompt.PromptInfo.Builder()
                    .setTitle(activity.getString(R.string.login_with_biometrics_title))
                    .setNegativeButtonText(activity.getString(R.string.negative_button_text))
                    .setConfirmationRequired(false)
                    .build()
}
