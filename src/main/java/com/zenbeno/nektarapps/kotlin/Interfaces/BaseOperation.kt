/*
 * Gives operation classes a TAG, an optional completion callback that does nothing by default, and
 * helpers for a short toast and an alert with a single dismissing button.
 */
package com.zenbeno.nektarapps.kotlin.Interfaces

import android.app.AlertDialog
import android.content.Context
import android.widget.Toast

import com.zenbeno.nektarapps.R

interface BaseOperation<E : Any, T> {
	val TAG: String?
	
	fun onOperationComplete(callback: E) {}
	
	fun showSimpleAlertDialog(context: Context, title: String, message: String): AlertDialog {
		
		return AlertDialog.Builder(context)
			.setTitle(title)
			.setMessage(message)
			.setPositiveButton(context.getText(R.string.positive_button_text), null).show()
	}
	
	fun showToast(context: Context, message: String?) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
	}
}
