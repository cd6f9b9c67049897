/*
 * Kotlin extension helpers that hide or show the soft keyboard and lock or release the screen
 * orientation. The Fragment and Activity variants each find a view and pass it to the Context
 * variants, which call InputMethodManager. The orientation helpers all go through
 * setScreenOrientation.
 */
package com.zenbeno.nektarapps.kotlin.Misc

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

/**
 * Does nothing when the fragment has no view or is not attached to an activity.
 */
fun Fragment.hideKeyboard(){
    view?.let { activity?.hideKeyboard(it) }
}

fun Activity.hideKeyboard() {
    // Falls back to a new View when nothing has focus, so a view is always passed on.
    hideKeyboard(currentFocus ?: View(this))
}

fun Context.hideKeyboard(view: View) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}

fun Fragment.showKeyboard(){
    view?.let { activity?.showKeyboard(it) }
}

fun Activity.showKeyboard() {
    showKeyboard(currentFocus ?: View(this))
}

fun Context.showKeyboard(view: View) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.showSoftInput(view, 0)
}

fun Activity.landscapeOnlyMode(){
    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
}

fun Activity.portraitOnlyMode(){
    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
}

fun Activity.resetOrientation(){
    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
}

fun Activity.setScreenOrientation(screenOrientation: Int){
    requestedOrientation = screenOrientation
}
