/*
 * Builds an OkHttp client with body-level logging, a header interceptor, 90-second connect, write
 * and read timeouts, and a disk cache in the app cache directory. The private getters create a new
 * interceptor and a new Cache on every access, so each getHttpClient call gets its own.
 */
package com.zenbeno.nektarapps.kotlin.Misc

import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

class HttpFunctions {
    private val httpLoggingInterceptor: HttpLoggingInterceptor
        private get() = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY)

    private val cacheSpecs: Cache
        private get() {
            val cacheDir = NektarApplication.getAppContext().cacheDir
            // 10 * 1024 * 1024 = 10,485,760 bytes, which is a 10 MiB cache limit.
            return Cache(cacheDir, (10 * 1024 * 1024).toLong())
        }

    companion object {
        fun getHttpClient(logging: HttpFunctions): OkHttpClient {
            return OkHttpClient.Builder()
                    .addInterceptor(logging.httpLoggingInterceptor)
                    .addInterceptor(HeaderInterceptor())
                    .connectTimeout(90, TimeUnit.SECONDS)
                    .writeTimeout(90, TimeUnit.SECONDS)
                    .readTimeout(90, TimeUnit.SECONDS)
                    .cache(logging.cacheSpecs)
                    .build()
        }
    }


}
