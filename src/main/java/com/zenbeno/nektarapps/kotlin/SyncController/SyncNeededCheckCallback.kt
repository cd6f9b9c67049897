/*
 * Retrofit callback for the sync-needed check that passes the request path and the Android Context
 * it was built with to handleSyncNeededRequest on each outcome. A transport failure is passed as a
 * null response, while HTTP error statuses still arrive through onResponse.
 */
package com.zenbeno.nektarapps.kotlin.SyncController

import android.content.Context

import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations.handleSyncNeededRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SyncNeededCheckCallback(private val path: String, private val context: Context) : Callback<NektarResult> {

    override fun onFailure(call: Call<NektarResult>, t: Throwable) {
        handleSyncNeededRequest(path, context, null)
    }

    override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
        handleSyncNeededRequest(path, context, response)
    }
}
