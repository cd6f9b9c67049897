/*
 * Wraps the telematics HTTP calls. Each method builds a Retrofit service from
 * RetrofitInstance.createInstance() and returns a Call that has not yet run, so the caller must
 * enqueue or execute it. The nested service interface declares one endpoint per method, each
 * taking the whole relative path. The two write operations also send a NektarTelematics object as
 * the request body.
 */
package com.zenbeno.nektarapps.TelematicsController

import android.content.Context
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.kotlin.Classes.RetrofitInstance
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseOperation
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseRetrofitService
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path

class TelematicsOperations
    : BaseOperation<NektarResult, TelematicsOperations>  {

    // Resolved at runtime from the actual class, so a subclass would report its own name.
    override val TAG: String? get() {
        return this::class.simpleName
    }

    // Every method creates a new service from createInstance() on each call instead of sharing
    // one.
    fun getTelematicDeviceTypes(_context: Context, _path: String) : Call<NektarResult> {
        return RetrofitInstance.createInstance().create(TelematicsService::class.java)
            .getTelematicDeviceTypes(_path)
    }

    fun getTelematicsRelationshipForAsset(_context: Context, _path: String) : Call<NektarResult> {
        return RetrofitInstance.createInstance().create(TelematicsService::class.java)
            .getTelematicsRelationshipByAssetId(_path)
    }

    // The device object becomes the POST body, serialised by whatever converter RetrofitInstance
    // configures.
    fun installTelematicDevice(_context: Context, _path: String, _body: NektarTelematics)
            : Call<NektarResult> {
        return RetrofitInstance.createInstance().create(TelematicsService::class.java)
            .installTelematicsDevice(_path, _body)
    }

    fun getTelematicsLastUpdate(_context: Context, _path: String) : Call<NektarResult> {
        return RetrofitInstance.createInstance().create(TelematicsService::class.java)
            .getTelematicsLastUpdate(_path)
    }

    // The same NektarTelematics object is sent in the DELETE body along with the path.
    fun deleteAssetTelematicsRelationship(_context: Context, _path: String, _body: NektarTelematics)
            : Call<NektarResult> {
        return RetrofitInstance.createInstance().create(TelematicsService::class.java)
            .deleteTelematicsRelationshipByAssetId(_path, _body)
    }


    // Every endpoint takes the full relative path, slashes kept as-is, as one path parameter, so callers build the
    // URL, including any IDs, before calling.
    interface TelematicsService
        : BaseRetrofitService  {

        override val TAG: String? get() {
            return this::class.simpleName
        }

        @GET("{path}")
        fun getTelematicDeviceTypes(@Path("path", encoded = true) path: String) : Call<NektarResult>

        @GET("{path}")
        fun getTelematicsRelationshipByAssetId(@Path("path", encoded = true) path: String) : Call<NektarResult>

        // Takes the same path-plus-body pair as the delete endpoint, but uses POST.
        @POST("{path}")
        fun installTelematicsDevice(@Path("path", encoded = true) path: String, @Body telematicsBody: NektarTelematics)
                : Call<NektarResult>

        @GET("{path}")
        fun getTelematicsLastUpdate(@Path("path", encoded = true) path: String) : Call<NektarResult>

        // Uses @HTTP because Retrofit's @DELETE annotation does not allow a request body, and
        // hasBody = true lets @Body be attached.
        @HTTP(method = "DELETE", path = "{path}", hasBody = true)
        fun deleteTelematicsRelationshipByAssetId(
            @Path("path", encoded = true) path: String, @Body body: NektarTelematics)
                : Call<NektarResult>
    }
}
