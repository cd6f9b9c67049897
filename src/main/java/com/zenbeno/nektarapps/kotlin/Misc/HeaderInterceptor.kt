/*
 * The interceptor keeps no state, so one instance can serve every request, and the token is
 * fetched anew for each call.
 */
package com.zenbeno.nektarapps.kotlin.Misc

import com.zenbeno.nektarapps.Functions.CoreDataFunctions
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds to every Retrofit request the same `Authorization: bearer <token>` header that the
 * hand-built calls in CoreDataFunctions send. The token comes from getOAuthToken, which may
 * re-authenticate first, so this must run off the main thread like any other network call.
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any Authorization value already set, and newBuilder works on a copy,
        // so the incoming request is not changed.
        val request = chain.request().newBuilder()
                .header("Authorization", "bearer " + CoreDataFunctions.getOAuthToken())
                .build()
        return chain.proceed(request)
    }
}
