/*
 * Builds a Retrofit client whose base URL is the scheme and API hostname from UserConstants joined
 * by "://", with a Gson converter and the HTTP client supplied by HttpFunctions. Each call builds
 * a new instance, with no caching.
 */
package com.zenbeno.nektarapps.kotlin.Classes

import com.google.gson.GsonBuilder
import com.zenbeno.nektarapps.CustomClasses.UserConstants
import com.zenbeno.nektarapps.kotlin.Misc.HttpFunctions
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitInstance {
    companion object {
        public fun createInstance(): Retrofit {

            // serializeNulls makes Gson write null properties as JSON null instead of leaving them
            // out of request bodies.
            val nektarGsonObject = GsonBuilder()
                    .serializeNulls()
                    .create()

            val nektarRetrofitObject =
                    Retrofit.Builder()
                            .baseUrl(UserConstants.getUrlScheme() + "://" + UserConstants.getApiHostname())
                            .addConverterFactory(GsonConverterFactory.create(nektarGsonObject))
                            .client(HttpFunctions.getHttpClient(HttpFunctions()))
                            .build()

            return nektarRetrofitObject

        }
    }

}
