/*
 * Wraps a Retrofit GET service whose endpoints are whole relative paths supplied by the caller.
 * Each instance method builds a call through RetrofitInstance.createInstance(). It then either
 * returns the call unstarted for the caller to run, or enqueues it with logging callbacks and
 * returns it. The companion methods resolve a path from string resources, check NetworkStatus, and
 * run the call synchronously on the calling thread. They return the body of a 2xx response or
 * null. Because execute() blocks and may throw IOException, the companion methods belong off the
 * main thread, where Android rejects network I/O.
 */
package com.zenbeno.nektarapps.LoginController

import android.content.Context
import com.zenbeno.nektarapps.BeaconController.BeaconApiOperations
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.CustomUtils.NetworkStatus
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.Classes.RetrofitInstance
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseOperation
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseRetrofitService
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

class LoginApiOperations : BaseOperation<NektarResult, LoginApiOperations> {

    lateinit var retrofitInstance: Retrofit
    /**
     * Required Base class Methods
     */

    override val TAG get() = LoginApiOperations::class.simpleName

    /**
     * Builds the call for the given path; when async, enqueues it and logs the outcome.
     */
    fun getUserDetails(_path: String, _isAsync: Boolean): Call<NektarResult> {
        Log.i(TAG, "Attempting to get user modules from path $_path")
        // Although this method is named for user details, it builds the request through
        // getUserModules; since every service method is a bare GET on the given path, the path
        // alone decides which endpoint is hit.
        val modulesCall =
            RetrofitInstance.createInstance().create(LoginApiServices::class.java)
                .getUserModules(_path)

        // Synchronous mode returns the call unstarted so the caller can execute() it; a Retrofit
        // call that was already enqueued throws IllegalStateException on execute(), which is why
        // the two modes are exclusive.
        if (!_isAsync)
            return modulesCall

        // In asynchronous mode the callbacks only log and hand no result back, so a caller that
        // needs the body must use the synchronous mode.
        modulesCall.enqueue(object : Callback<NektarResult> {
            override fun onResponse(
                call: Call<NektarResult>,
                response: Response<NektarResult>
            ) {
                // body() is null when the HTTP status is not 2xx, so an error status lands in the
                // else branch with a null message, the same branch as a 2xx body whose isSuccess
                // is false.
                val result = response.body()
                if (null != result && result.isSuccess) {
                    Log.v(
                        BeaconApiOperations.TAG,
                        "Call to $_path returned a successful result."
                    )
                } else {
                    Log.v(
                        BeaconApiOperations.TAG,
                        "Call to $_path returned an unsuccessful result. The message was ${result?.message}"
                    )
                }

            }

            // Reached for transport errors such as lost connectivity or timeouts and for response
            // conversion failures; HTTP error statuses arrive in onResponse instead.
            override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                Log.v(TAG, "Call to $_path failed. Check http log for more info.")
            }
        })

        // The returned call is already enqueued, so calling execute() or enqueue() on it again
        // throws, while cancel() is still allowed.
        return modulesCall;
    }


    /**
     * Builds the call for the given path; when async, enqueues it and logs the outcome.
     */
    fun getClientDetails(_path: String, _isAsync: Boolean): Call<NektarResult> {
        Log.i(TAG, "Attempting to get user modules from path $_path")
        // Same flow as getUserDetails, including the use of getUserModules; the companion's
        // getUserDetailsById, getClientSettings and getClientDetails all route through this method
        // in synchronous mode.
        val modulesCall =
            RetrofitInstance.createInstance().create(LoginApiServices::class.java)
                .getUserModules(_path)

        if (!_isAsync)
            return modulesCall

        modulesCall.enqueue(object : Callback<NektarResult> {
            override fun onResponse(
                call: Call<NektarResult>,
                response: Response<NektarResult>
            ) {
                val result = response.body()
                if (null != result && result.isSuccess) {
                    Log.v(
                        BeaconApiOperations.TAG,
                        "Call to $_path returned a successful result."
                    )
                } else {
                    Log.v(
                        BeaconApiOperations.TAG,
                        "Call to $_path returned an unsuccessful result. The message was ${result?.message}"
                    )
                }

            }

            override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                Log.v(TAG, "Call to $_path failed. Check http log for more info.")
            }
        })

        return modulesCall;
    }



    /**
     * [This method will check for Client settings]
     */
    fun getClientSettings(_path: String, _isAsync: Boolean): Call<NektarResult> {
        Log.i(TAG, "Attempting to get user modules from path $_path")
        // Also built through getUserModules; the companion getClientSettings does not call this
        // method but goes through getClientDetails.
        val modulesCall =
            RetrofitInstance.createInstance().create(LoginApiServices::class.java)
                .getUserModules(_path)

        if (!_isAsync)
            return modulesCall

        modulesCall.enqueue(object : Callback<NektarResult> {
            override fun onResponse(
                call: Call<NektarResult>,
                response: Response<NektarResult>
            ) {
                val result = response.body()
                if (null != result && result.isSuccess) {
                    Log.v(
                        BeaconApiOperations.TAG,
                        "Call to $_path returned a successful result."
                    )
                } else {
                    Log.v(
                        BeaconApiOperations.TAG,
                        "Call to $_path returned an unsuccessful result. The message was ${result?.message}"
                    )
                }

            }

            override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                Log.v(TAG, "Call to $_path failed. Check http log for more info.")
            }
        })

        return modulesCall;
    }

    /**
     * Builds the call for retrieving the user's modules; when async, enqueues it and logs the outcome.
     */
    fun getModulesForUser(_path: String, _isAsync: Boolean): Call<NektarResult> {
        Log.i(TAG, "Attempting to get user modules from path $_path")
        // The only method whose service call matches its name; the companion's resetModulesForUser
        // drives it synchronously.
        val modulesCall =
            RetrofitInstance.createInstance().create(LoginApiServices::class.java)
                .getUserModules(_path)

        if (!_isAsync)
            return modulesCall

        modulesCall.enqueue(object : Callback<NektarResult> {
            override fun onResponse(
                call: Call<NektarResult>,
                response: Response<NektarResult>
            ) {
                val result = response.body()
                if (null != result && result.isSuccess) {
                    Log.v(
                        BeaconApiOperations.TAG,
                        "Call to $_path returned a successful result."
                    )
                } else {
                    Log.v(
                        BeaconApiOperations.TAG,
                        "Call to $_path returned an unsuccessful result. The message was ${result?.message}"
                    )
                }

            }

            override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                Log.v(TAG, "Call to $_path failed. Check http log for more info.")
            }
        })

        return modulesCall;
    }

    /**
     * Service calls associated with this operations class
     */
    interface LoginApiServices : BaseRetrofitService {

        @GET("{path}")
        fun getUserModules(@Path("path") path: String): Call<NektarResult>

        @GET("{path}")
        fun getUserDetailsById(@Path("path") path: String): Call<NektarResult>

        @GET("{path}")
        fun getClientDetails(@Path("path") path: String): Call<NektarResult>

        @GET("{path}")
        fun getClientSettings(@Path("path") path: String): Call<NektarResult>

        /**
         * Unlike the companion TAG, this getter yields the outer class name "LoginApiOperations".
         */
        override val TAG: String? get() = LoginApiOperations::class.simpleName

    }



    companion object {
        /**
         * Inside the companion, this::class refers to the companion object's class, so this TAG is
         * the companion's simple name ("Companion"), not "LoginApiOperations". The TAG
         * override returns the outer class name instead.
         */
        val TAG = this::class.simpleName

        /**
         * Fetches user details by id; returns null when offline or unsuccessful.
         */
        @Throws(IOException::class)
        fun getUserDetailsById(context: Context, userId: Int): NektarResult? {
            // When the network is reported unreachable the method returns null without building a
            // request, so callers get the same null as for a non-2xx response.
            if (NetworkStatus.isNetworkReachable()) {
                val loginOperations = LoginApiOperations()
                // getString substitutes userId.toString() into the resource's format placeholder,
                // so userId 42 is inserted as "42".
                val modulesPath =
                    context.getString(R.string.fetch_user_get_beta, userId.toString())
                val modulesCall = loginOperations
                    .getClientDetails(
                        modulesPath, false
                    )
                // Blocks until the response arrives; a network error propagates as IOException to
                // the caller rather than turning into null.
                val response = modulesCall.execute()
                // A 2xx status returns the body even when its isSuccess flag is false, so callers
                // must check that flag themselves; any other status falls through to null.
                if (response.isSuccessful) {
                    return response.body()
                }
            }
            return null
        }

        /**
         * Fetches the client settings; returns null when offline or unsuccessful.
         */
        @Throws(IOException::class)
        fun getClientSettings(context: Context): NektarResult? {
            if (NetworkStatus.isNetworkReachable()) {
                val loginOperations = LoginApiOperations()
                val modulesPath =
                    context.getString(R.string.fetch_client_settings_get_beta)
                // The path comes from fetch_client_settings_get_beta, but the call is built
                // through getClientDetails, and only the path decides the endpoint.
                val modulesCall = loginOperations
                    .getClientDetails(
                        modulesPath, false
                    )
                val response = modulesCall.execute()
                if (response.isSuccessful) {
                    return response.body()
                }
            }
            return null
        }

        @Throws(IOException::class)
        fun getClientDetails(context: Context): NektarResult? {
            if (NetworkStatus.isNetworkReachable()) {
                val loginOperations = LoginApiOperations()
                val modulesPath =
                    context.getString(R.string.fetch_client_details_get_beta)
                val modulesCall = loginOperations
                    .getClientDetails(
                        modulesPath, false
                    )
                val response = modulesCall.execute()
                if (response.isSuccessful) {
                    return response.body()
                }
            }
            return null
        }

        /**
         * Fetches the modules for the user; returns null when offline or unsuccessful.
         */
        @Throws(IOException::class)
        fun resetModulesForUser(context: Context): NektarResult? {
            if (NetworkStatus.isNetworkReachable()) {
                val loginOperations = LoginApiOperations()
                val modulesPath = context.getString(R.string.get_user_modules_endpoint)
                // Passing false keeps the call unstarted, which is what makes the execute() below
                // valid.
                val modulesCall = loginOperations.getModulesForUser(modulesPath, false)
                val response = modulesCall.execute()
                if (response.isSuccessful) {
                    return response.body()
                }
            }
            return null
        }
    }
}
