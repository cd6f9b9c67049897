/*
 * Retrofit callback that forwards each outcome of a project sync call, with its request path, to
 * handleProjectSyncRequest. A transport failure is passed on as a null response; HTTP error
 * statuses still arrive through onResponse.
 */
package com.zenbeno.nektarapps.kotlin.SyncController

import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations.handleProjectSyncRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ProjectSyncCallback(private val path: String) : Callback<NektarResult> {

    override fun onFailure(call: Call<NektarResult>, t: Throwable) {
        handleProjectSyncRequest(path, null)
    }

    override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
        handleProjectSyncRequest(path, response)
    }
}
