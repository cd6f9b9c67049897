/*
 * Gives the app one Retrofit interface for the beacon endpoints, plus static helpers that wrap
 * each endpoint. Every helper gets a Retrofit from RetrofitInstance.createInstance(), creates the
 * service from it and returns the Call without running it, so the caller decides whether to use
 * execute() or enqueue(). The three-argument sendBeaconLocation is the exception: it enqueues the
 * upload itself and only logs the outcome. Each endpoint receives its complete relative URL from
 * the caller, so none of them has a URL fixed here.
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

class BeaconApiOperations : BaseOperation<NektarResult, BeaconApiOperations> {
    /**
     * Retrofit builds an implementation of this interface at runtime. Each method's {path}
     * placeholder takes the whole relative URL, so the endpoint is chosen entirely by the string
     * the helper passes in.
     */
    interface BeaconAssetServices : BaseRetrofitService {
        /**
         * The whole relative URL is passed as the path value, so one declaration serves any
         * endpoint; the value is inserted as already encoded, so slashes keep separating path
         * segments.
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
         * The declaration carries no endpoint of its own. The GET methods here have identical
         * signatures and differ only by the path the caller supplies.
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
         * The NektarBeacon is sent as the request body, serialized by whatever converter the
         * Retrofit instance was built with.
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
        get() = BeaconApiOperations::class.simpleName

    companion object {
        val TAG = this::class.simpleName
        /**
         * A Retrofit Call can be executed only once. To resend, call this helper again or clone
         * the returned Call.
         */
        fun sendBeaconLocation(
            _path: String,
            _body: BeaconController.AssetBeaconLocation
        ): Call<NektarResult> {
            val assetService = RetrofitInstance.createInstance()
                .create(BeaconAssetServices::class.java)
            return assetService.postBeaconLocation(_path, _body)
        }

        fun sendBeaconLocation(
            _path: String,
            _body: BeaconController.AssetBeaconLocation,
            _isAsynchronous: Boolean
        ) {
            Log.i(TAG, "Attempting to send " + _body.beacons.size + " beacons to the server")
            // enqueue runs the request on Retrofit's background executor and delivers the
            // callbacks later. This method therefore returns before the server answers and hands
            // the caller no result.
            sendBeaconLocation(_path, _body).enqueue(object : Callback<NektarResult?> {
                override fun onResponse(call: Call<NektarResult?>, response: Response<NektarResult?>) {
                    val result = response.body()
                    // response.body() is null for non-2xx responses and for empty bodies. Those
                    // cases land in the else branch and log a null message, alongside the failures
                    // the server reports in the result.
                    if (result != null && result.isSuccess) {
                        Log.v(TAG, "Call to $_path returned a successful result.\n $result")
                    } else Log.v(
                        TAG,
                        "Call to " + _path + " returned an unsuccessful result. The message was " + (result?.message)
                    )
                }

                // Reached on network or conversion errors rather than on HTTP error codes. The
                // Throwable itself is not logged here.
                override fun onFailure(call: Call<NektarResult?>, t: Throwable) {
                    Log.v(TAG, "Call to $_path failed. Check http log for more info.")
                }
            })
        }

        fun getBeaconAttributesForAsset(_path: String): Call<NektarResult> {
            val assetService = RetrofitInstance.createInstance()
                .create(BeaconAssetServices::class.java)
            return assetService.getBeaconAssetAttributes(_path)
        }

        fun deleteBeaconForAsset(_path: String): Call<NektarResult> {
            val assetService = RetrofitInstance.createInstance()
                .create(BeaconAssetServices::class.java)
            return assetService.deleteBeaconForAssetByAssetId(_path)
        }

        fun getBeaconForAsset(_path: String): Call<NektarResult> {
            val assetService = RetrofitInstance.createInstance()
                .create(BeaconAssetServices::class.java)
            return assetService.getBeaconForAssetByAssetId(_path)
        }

        /**
         * Sends the beacon with POST to the given path and returns the Call without running it.
         */
        fun updateBeaconForAsset(_path: String, _body: NektarBeacon): Call<NektarResult> {
            val assetService = RetrofitInstance.createInstance()
                .create(BeaconAssetServices::class.java)
            return assetService.postBeaconForAssetByAssetId(_path, _body)
        }

        fun getBeaconForAssetSearch(_path: String): Call<NektarResult> {
            val assetService = RetrofitInstance.createInstance()
                .create(BeaconAssetServices::class.java)
            return assetService.getBeaconForAssetSearch(_path)
        }
    }
}
