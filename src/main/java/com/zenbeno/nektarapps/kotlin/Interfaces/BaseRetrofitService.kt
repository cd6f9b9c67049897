/*
 * Requires each Retrofit service interface to expose a TAG string.
 */
package com.zenbeno.nektarapps.kotlin.Interfaces

interface BaseRetrofitService {
	
	val TAG: String?
}
