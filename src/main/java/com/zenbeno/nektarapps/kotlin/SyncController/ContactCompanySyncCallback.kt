/*
 * Retrofit callback that passes each outcome of a contact company sync call, with its request
 * path, to handleContactCompanySyncRequest. Transport failures reach the handler as a null
 * response; HTTP error statuses still arrive through onResponse.
 */
package com.zenbeno.nektarapps.kotlin.SyncController

import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations.handleContactCompanySyncRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class ContactCompanySyncCallback(private val path: String) : Callback<NektarResult> {

    override fun onFailure(call: Call<NektarResult>, t: Throwable) {
        handleContactCompanySyncRequest(path, null)
    }

    override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
        handleContactCompanySyncRequest(path, response)
    }
}
