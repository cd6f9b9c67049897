/*
 * Declares one callback receiving an untyped, possibly null payload.
 */
package com.zenbeno.nektarapps.kotlin.Interfaces

interface DialogFunctions {

	fun onDone(payload: Any?)
}
