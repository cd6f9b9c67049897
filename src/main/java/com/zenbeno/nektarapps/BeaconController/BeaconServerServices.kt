/*
 * Wraps the beacon server endpoints in one Retrofit interface plus companion helpers that each
 * return a Call without running it. Each helper creates the service again from
 * RetrofitInstance.createInstance() and forwards the caller's full relative path. Running the Call
 * with execute() or enqueue() is left to the caller. The exception is the three-argument
 * sendBeaconLocation, which enqueues the upload itself and only logs whether it succeeded.
 */
package com.zenbeno.nektarapps.BeaconController

import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.Database.DaoClasses.Beacons.NektarBeacon
import com.zenbeno.nektarapps.kotlin.Classes.RetrofitInstance
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseOperation
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseRetrofitService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

class BeaconServerServices : BaseOperation<NektarResult, BeaconServerServices> {
    /**
     * Every method takes the complete relative URL through {path}, so the interface holds no
     * endpoint strings. The path each caller builds is the only thing that selects the server
     * route.
     */
    interface BeaconAssetServices : BaseRetrofitService {
        /**
         * The path value is the full relative URL and is treated as already encoded by Retrofit,
         * so embedded slashes are kept as path separators.
         */
        @POST("{path}")
        fun postBeaconLocation(
            @Path("path", encoded = true)
            path: String,
            @Body beaconBody: BeaconController.AssetBeaconLocation
        ): Call<NektarResult>

        @GET("{path}")
        fun getBeaconAssetAttributes(
            @Path("path", encoded = true)
            path: String
        ): Call<NektarResult>

        /**
         * This method has the same shape as getBeaconAssetAttributes. The two send identical
         * requests when given the same path.
         */
        @GET("{path}")
        fun getBeaconForAssetByAssetId(
            @Path("path", encoded = true)
            path: String
        ): Call<NektarResult>

        @DELETE("{path}")
        fun deleteBeaconForAssetByAssetId(
            @Path("path", encoded = true)
            path: String
        ): Call<NektarResult>

        /**
         * The NektarBeacon is serialized into the request body by the converter configured on the
         * Retrofit instance.
         */
        @POST("{path}")
        fun postBeaconForAssetByAssetId(
            @Path("path", encoded = true)
            path: String,
            @Body beaconBody: NektarBeacon
        ): Call<NektarResult>

        @GET("{path}")
        fun getBeaconForAssetSearch(
            @Path("path", encoded = true)
            path: String
        ): Call<NektarResult>

        override val TAG: String?
            get() = BeaconAssetServices::class.simpleName
    }

    override val TAG: String?
        get() = BeaconServerServices::class.simpleName

    companion object {
        val TAG = this::class.simpleName
        /**
         * The returned Call has not run yet and can be executed only once. Calling the helper
         * again builds a fresh one.
         */
        fun sendBeaconLocation(
            _path: String,
            _body: BeaconController.AssetBeaconLocation
        ): Call<NektarResult> {
            val assetService = RetrofitInstance.createInstance().create(BeaconAssetServices::class.java)
            return assetService.postBeaconLocation(_path, _body)
        }

        fun sendBeaconLocation(
            _path: String,
            _body: BeaconController.AssetBeaconLocation,
            _isAsynchronous: Boolean
        ) {
            Log.i(TAG, "Attempting to send " + _body.beacons.size + " beacons to the server")
            // enqueue hands the request to Retrofit's executor and returns at once, so the outcome
            // is seen only through the callbacks below and never returned to the caller.
            sendBeaconLocation(_path, _body).enqueue(object : Callback<NektarResult?> {
                override fun onResponse(call: Call<NektarResult?>, response: Response<NektarResult?>) {
                    val result = response.body()
                    // body() is null for non-2xx statuses and empty bodies. Those cases fall into
                    // the else branch with a null message, just like a body whose isSuccess is
                    // false.
                    if (result != null && result.isSuccess) {
                        // Unlike the other success logs in this codebase, this one does not print
                        // the result's contents.
                        Log.v(TAG, "Call to $_path returned a successful resul.")
                    } else Log.v(
                        TAG,
                        "Call to " + _path + " returned an unsuccessful result. The message was " + (result?.message)
                    )
                }

                // Called for transport or conversion errors, not for HTTP error statuses. Only the
                // path is logged, not the Throwable.
                override fun onFailure(call: Call<NektarResult?>, t: Throwable) {
                    Log.v(TAG, "Call to $_path failed. Check http log for more info.")
                }
            })
        }

        fun getBeaconAttributesForAsset(_path: String): Call<NektarResult> {
            val assetService = RetrofitInstance.createInstance().create(BeaconAssetServices::class.java)
            return assetService.getBeaconAssetAttributes(_path)
        }

        fun deleteBeaconForAsset(_path: String): Call<NektarResult> {
            val assetService = RetrofitInstance.createInstance().create(BeaconAssetServices::class.java)
            return assetService.deleteBeaconForAssetByAssetId(_path)
        }

        fun getBeaconForAsset(_path: String): Call<NektarResult> {
            val assetService = RetrofitInstance.createInstance().create(BeaconAssetServices::class.java)
            return assetService.getBeaconForAssetByAssetId(_path)
        }

        /**
         * Posts the beacon to the given path and returns the Call for the caller to run.
         */
        fun updateBeaconForAsset(_path: String, _body: NektarBeacon): Call<NektarResult> {
            val assetService = RetrofitInstance.createInstance().create(BeaconAssetServices::class.java)
            return assetService.postBeaconForAssetByAssetId(_path, _body)
        }

        fun getBeaconForAssetSearch(_path: String): Call<NektarResult> {
            val assetService = RetrofitInstance.createInstance().create(BeaconAssetServices::class.java)
            return assetService.getBeaconForAssetSearch(_path)
        }
    }
}
