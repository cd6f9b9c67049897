/*
 * Handles the legacy asset sync reply itself: the result value is parsed as a JSON array of
 * AssetElements and written through the AssetElements DAO, then the Assets sync is reported. A
 * transport failure or a missing body ends in syncFailed with a "Failed" SyncInfo, and every other
 * reply ends in syncComplete.
 */
package com.zenbeno.nektarapps.kotlin.SyncController

import com.google.gson.GsonBuilder
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElements
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations.SyncInfo
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations.SyncType
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations.TAG
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations.syncComplete
import com.zenbeno.nektarapps.kotlin.SyncController.SynchronizeOperations.syncFailed

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class LegacyAssetSyncCallback(private val path: String) : Callback<NektarResult> {

    override fun onFailure(call: Call<NektarResult>, t: Throwable) {
        Log.v(TAG, "Call to " + path + " failed. Check http log for more info.")

        syncFailed(SyncType.Assets, SyncInfo(SyncType.Assets, false, false, "Failed"), null)
    }

    override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
        val result = response.body()

        // Retrofit leaves body null for non-2xx responses, so HTTP errors end here.
        if (result == null) {
            Log.e(TAG, "Legacy asset sync result was null")
            syncFailed(SyncType.Assets, SyncInfo(SyncType.Assets, false, false, "Failed"), null)
            return
        }

        // A success flag alone is not enough: the value must also be a JSON array, otherwise
        // nothing is stored and only the log shows the value.
        if (result.isSuccess && result.value.isJsonArray) {

            val elements = result.valueAsJsonArray

            if (elements.size() > 0) {
                val gson = GsonBuilder().serializeNulls().create()

                val assetElements = gson.fromJson<List<AssetElements>>(elements, AssetElementsTypeToken().type)

                AssetElements.getAssetElementDaoInstance().insertInTx(assetElements)
            } else
                Log.i(TAG, "Asset sync result value was empty")
        } else
            Log.e(TAG, "Legacy asset sync result was either not a success (" + result.isSuccess + ") or not in the expected format. The result value was " + result.value)

        // Reached even when nothing was stored, so a non-success result is reported through
        // syncComplete with isSuccess false, not through syncFailed.
        syncComplete(SyncType.Assets, SyncInfo(SyncType.Assets, result.isSuccess, false, result.message), null)
    }
}
