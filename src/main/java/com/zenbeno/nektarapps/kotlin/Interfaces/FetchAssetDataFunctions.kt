/*
 * Builds Retrofit requests that look up an asset by its asset number under a caller-given path
 * segment, returning an unexecuted Call for the caller to run.
 */
package com.zenbeno.nektarapps.kotlin.Interfaces

import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.kotlin.Classes.RetrofitInstance

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

class FetchAssetDataFunctions : BaseOperation<NektarResult, FetchAssetDataFunctions> {
	
	override val TAG: String?
		get() = FetchAssetDataFunctions::class.simpleName
	
	/**
	 * Calls RetrofitInstance.createInstance() and creates a service proxy on every request; both
	 * arguments go in as URL-encoded path segments, so a slash inside them is escaped rather than
	 * splitting the path.
	 */
	fun performAssetIdRequest(_path: String, _assetNumber: String): Call<NektarResult> {
		val service = RetrofitInstance.createInstance().create(FetchAssetIdService::class.java)
		return service.getAssetIdByAssetNumber(_path, _assetNumber)
	}
	
	interface FetchAssetIdService : BaseRetrofitService {
		
		/**
		 * The URL template contains {path} followed by {assetNumber}; each Path parameter
		 * has a matching placeholder.
		 */
		@GET("{path}/{assetNumber}")
		fun getAssetIdByAssetNumber(
			@Path("path") path: String,
			@Path("assetNumber") assetNumber: String
		): Call<NektarResult>
		
		override val TAG: String?
			get() = FetchAssetIdService::class.simpleName
	}
	
	/**
	 * Declares the same GET endpoint as FetchAssetIdService under its own TAG.
	 */
	interface FetchAssetIdentifierServ : BaseRetrofitService {
		
		@GET("{path}/{assetNumber}")
		fun getAssetIdByAssetNumber(
			@Path("path") path: String,
			@Path("assetNumber") assetNumber: String
		): Call<NektarResult>
		
		override val TAG: String?
			get() = FetchAssetIdentifierServ::class.simpleName
	}
}
