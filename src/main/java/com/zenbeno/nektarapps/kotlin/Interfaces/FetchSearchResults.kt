/*
 * Builds a Retrofit search request for a caller-given path, combining the query text with the
 * stored sort preference and the current location; the returned Call is not yet executed.
 */
package com.zenbeno.nektarapps.kotlin.Interfaces

import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.MenuController.MenuActivity
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.kotlin.Classes.RetrofitInstance

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

class FetchSearchResults : BaseOperation<NektarResult, FetchSearchResults> {
    
    override val TAG: String?
        get() = FetchSearchResults::class.simpleName
    
    /**
     * Sort type comes from "Search_SortBy", defaulting to "Distance", while sortOrder is always
     * "Ascending" and includeInactive always false. For example, query "pump" with no stored sort
     * sends searchString=pump&sortType=Distance&sortOrder=Ascending plus the two coordinates and
     * includeInactive=false.
     */
    fun performSearchRequest(_path: String, _query: String?): Call<NektarResult> {
        val service = RetrofitInstance.createInstance().create(FetchSearchService::class.java)
        val currentLocation = MenuActivity.getCurrentLocation()
        return service.getSearchResults(
            _path,
            _query,
            NektarApplication.getStringFromSharedPrefs("Search_SortBy", "Distance"),
            "Ascending",
            currentLocation.latitude,
            currentLocation.longitude,
            false
        )
    }
    
    interface FetchSearchService : BaseRetrofitService {
        
        /**
         * Retrofit leaves a null searchString out of the query string instead of sending it empty.
         */
        @GET("{path}")
        fun getSearchResults(
            @Path("path") path: String,
            @Query("searchString") searchString: String?,
            @Query("sortType") sortMethod: String,
            @Query("sortOrder") sortOrder: String,
            @Query("currentLatitude") currentLatitude: Double,
            @Query("currentLongitude") currentLongitude: Double,
            @Query("includeInactive") includeInactive: Boolean
        ): Call<NektarResult>
        
        override val TAG: String?
            get() = FetchSearchService::class.simpleName
    }
}
