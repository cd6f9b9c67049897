/*
 * Base dialog fragment whose display mode comes from flags in the companion object, so they are
 * shared by every instance and subclass and must be set through one of the init overloads before
 * the fragment is created. onCreate reads isDialog and isFullScreen, applies them, then calls the
 * getBundleArguments hook. The showSimpleAlertDialog overloads fill in defaults and pass down to
 * the one taking a Context, which builds and shows the AlertDialog.
 */
package com.zenbeno.nektarapps.kotlin.NektarListFragmentController

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.Misc.hideKeyboard

abstract class NektarDialogFragment : AppCompatDialogFragment() {
    abstract val TAG: String?

    companion object {
        var isDialog: Boolean = false
        var isFullScreen: Boolean = true
        var hasBackButton: Boolean = false
        // Starts empty and is replaced only by the overloads that take _topMenuIds.
        var topToolbarMenuIds: IntArray = IntArray(0)

        // Sets only the two display flags, so hasBackButton and topToolbarMenuIds keep whatever an
        // earlier init call left.
        fun init(_isDialog: Boolean, _isFullScreen: Boolean) {
            isDialog = _isDialog
            isFullScreen = _isFullScreen
        }

        fun init(_isDialog: Boolean, _isFullScreen: Boolean, _hasBackButton: Boolean) {
            isDialog = _isDialog
            isFullScreen = _isFullScreen
            hasBackButton = _hasBackButton
        }

        fun init(_isDialog: Boolean, _isFullScreen: Boolean, _topMenuIds: IntArray) {
            isDialog = _isDialog
            isFullScreen = _isFullScreen
            topToolbarMenuIds = _topMenuIds
        }

        fun init(_isDialog: Boolean, _isFullScreen: Boolean, _topMenuIds: IntArray, _hasBackButton: Boolean) {
            isDialog = _isDialog
            isFullScreen = _isFullScreen
            topToolbarMenuIds = _topMenuIds
            hasBackButton = _hasBackButton
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With false, the fragment is laid out inside its container instead of in its own dialog
        // window.
        setShowsDialog(isDialog)
        if (isFullScreen) {
            setStyle(STYLE_NO_FRAME, com.zenbeno.nektarapps.R.style.AppTheme_FullScreen)
        }

        // Called after the style is set, so subclasses read their arguments before any view is
        // created.
        getBundleArguments()
    }

    override fun onPause() {
        // Any exception from hideKeyboard is swallowed so super.onPause still runs.
        try { this.hideKeyboard() } catch (e: Exception) {}
        super.onPause()
    }

    open fun getBundleArguments() {    }

    open fun showSimpleAlertDialog(title: String, message: String): AlertDialog {
        return showSimpleAlertDialog(title, message, null as DialogInterface.OnClickListener?)
    }

    fun showSimpleAlertDialog(title: String, message: String, positiveListener: DialogInterface.OnClickListener?): AlertDialog {
        // The positive label comes from a string resource, and the negative button gets empty text
        // and a null listener.
        return showSimpleAlertDialog(title, message, getString(R.string.positive_button_text), positiveListener, "", null as DialogInterface.OnClickListener?)
    }

    fun showSimpleAlertDialog(title: String, message: String, positiveText: String, positiveListener: DialogInterface.OnClickListener?): AlertDialog {
        return showSimpleAlertDialog(title, message, positiveText, positiveListener, "", null as DialogInterface.OnClickListener?)
    }

    fun showSimpleAlertDialog(title: String, message: String, positiveText: String, positiveListener: DialogInterface.OnClickListener?, negativeText: String, negativeListener: DialogInterface.OnClickListener?): AlertDialog {
        // requireContext throws when the fragment is not attached, so every overload above needs
        // an attached fragment.
        return showSimpleAlertDialog(requireContext(), title, message, positiveText, positiveListener, negativeText, negativeListener)
    }

    fun showSimpleAlertDialog(context: Context, title: String, message: String, positiveText: String, positiveListener: DialogInterface.OnClickListener?, negativeText: String, negativeListener: DialogInterface.OnClickListener?): AlertDialog {
        return AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show()
    }

    // Quick write to the main shared prefs
    fun putSharedPrefString(_key:String, _value:String) {
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        NektarApplication.getMainSharedPreferences().edit().putString(_key, _value).commit()
    }
}
