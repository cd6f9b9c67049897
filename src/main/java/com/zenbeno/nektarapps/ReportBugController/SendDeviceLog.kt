/*
 * Collects device details and the app's log files and posts them as a JSON bug report through
 * Retrofit. sendDeviceLog reads identity values from the "NEKTAR" shared preferences, builds
 * platform and device strings from Build, and calls the companion helpers for the app version and
 * the Base64-encoded log contents. It then enqueues the POST, so the outcome arrives later in the
 * callback, which logs it and shows a toast. The method itself returns null, so callers learn
 * nothing about the request.
 */
package com.zenbeno.nektarapps.ReportBugController

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.util.Base64
import com.google.gson.annotations.SerializedName
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.Classes.RetrofitInstance
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseOperation
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseRetrofitService
import com.zenbeno.nektarapps.kotlin.Interfaces.TaskService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import java.io.File
import java.io.FileInputStream

class SendDeviceLog: BaseOperation<NektarResult, TaskService>
{
    interface SendDeviceLogService: BaseRetrofitService
    {
        override val TAG: String?
            get() = SendDeviceLogService::class.simpleName

        // The caller supplies the whole relative path, which Retrofit substitutes into the
        // "{path}" placeholder; the body is serialized using the names given in DeviceLogBody's
        // SerializedName annotations.
        @POST("{path}")
        fun postDeviceLog(@Path("path") path: String, @Body deviceLogBody: DeviceLogBody): Call<NektarResult>
    }

    /**
     * This is whats serialized to JSON
    */

    data class DeviceLogBody(
        @SerializedName("ClientName") val clientName: String?,
        @SerializedName("UserName") val userName: String?,
        @SerializedName("PlatformVersion") val platformVersion: String?,
        @SerializedName("AppVersion") val appVersion: String?,
        @SerializedName("DeviceType") val deviceType: String?,
        @SerializedName("DeviceID") val deviceId: String?,
        @SerializedName("IntercomWorkspaceID") val intercomWorkspaceId: String?,
        @SerializedName("IntercomConversationID") val intercomConversationId: String?,
        @SerializedName("LogFiles") val logFiles: Array<String>
    )
    {
        // Log files are compared by content, not by array reference
        override fun equals(other: Any?): Boolean
        {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as DeviceLogBody

            if (clientName != other.clientName) return false
            if (userName != other.userName) return false
            if (platformVersion != other.platformVersion) return false
            if (appVersion != other.appVersion) return false
            if (deviceType != other.deviceType) return false
            if (deviceId != other.deviceId) return false
            if (intercomWorkspaceId != other.intercomWorkspaceId) return false
            if (intercomConversationId != other.intercomConversationId) return false
            if (!logFiles.contentEquals(other.logFiles)) return false

            return true
        }

        /**
         * Matches equals, so two bodies whose log arrays hold the same strings get the same hash;
         * each null field contributes 0 before the multiply-by-31 step.
         */
        override fun hashCode(): Int
        {
            var result = clientName?.hashCode() ?: 0
            result = 31 * result + (userName?.hashCode() ?: 0)
            result = 31 * result + (platformVersion?.hashCode() ?: 0)
            result = 31 * result + (appVersion?.hashCode() ?: 0)
            result = 31 * result + (deviceType?.hashCode() ?: 0)
            result = 31 * result + (deviceId?.hashCode() ?: 0)
            result = 31 * result + (intercomWorkspaceId?.hashCode() ?: 0)
            result = 31 * result + (intercomConversationId?.hashCode() ?: 0)
            result = 31 * result + logFiles.contentHashCode()
            return result
        }
    }

    companion object{
        /**
         * Returns at most two strings, always with the device log before the Bluetooth log; a file
         * that does not exist is skipped, and one whose read throws is silently dropped, so the
         * result may be empty.
         */
        private fun getUserLogs(context: Context): List<String>
        {
            val paths = arrayOf(getDeviceLogPath(context), getBluetoothLogPath(context))
            val logs = ArrayList<String>()
            for(path in paths)
            {
                val file = File(path)

                if(!file.exists()) continue

                // The buffer is sized to the whole file, so each log is held in memory in full
                // before encoding.
                val bytes = ByteArray(file.length().toInt())
                try
                {
                    val fis = FileInputStream(file)
                    fis.read(bytes)
                    fis.close()
                    // NO_WRAP keeps the Base64 output free of line breaks, so each file becomes
                    // one plain JSON string.
                    logs.add( Base64.encodeToString(bytes, Base64.NO_WRAP))
                }
                catch (_:java.lang.Exception)
                { }
            }

            return logs
        }

        private fun getDeviceLogPath(context: Context): String
        {
            // Both logs live in the app's private internal files directory.
            return context.filesDir.path + "/" + "log.txt"
        }

        private fun getBluetoothLogPath(context: Context): String
        {
            return context.filesDir.path + "/" + "bluetooth_log.txt"
        }

        /**
         * Produces the app name, version name and build number, for example "AppName 2.1 (b.57)";
         * returns null if the package lookup throws.
         */
        private fun getAppVersion(context: Context): String?
        {
            val manager = context.packageManager
            var info: PackageInfo

            try
            {
                info = manager.getPackageInfo(
                    context.packageName, 0)

                return context.getString(R.string.app_name) + " " + info.versionName + " " + "(b." + info.versionCode + ")"
            }
            catch (_: Exception)
            {
                return null
            }
        }
    }

    override val TAG: String?
        get() = SendDeviceLog::class.simpleName

    /**
     * Builds a new Retrofit instance on each call; the two ids are passed through unchanged and
     * may be null.
     */
    fun sendDeviceLog(_context: Context, _intercomWorkspaceId: String?, _intercomConversationId: String?): Call<NektarResult>?
    {
        val retrofit = RetrofitInstance.createInstance()
        val prefs = _context.getSharedPreferences("NEKTAR", Context.MODE_PRIVATE)
        val postPathUrl = _context.getString(R.string.send_device_log_post_beta)

        Log.i(TAG, "Sending device log...")

        val service = retrofit.create(
            SendDeviceLogService::class.java)

        // Each preference falls back to "Unavailable" when its key was never stored.
        val clientName = prefs.getString("Client_ClientName", "Unavailable")
        val userName = prefs.getString("User_UserName", "Unavailable")
        // For example, an SDK_INT of 33 gives "Android 33".
        val platformVersion = "Android " + Build.VERSION.SDK_INT
        val appVersion = getAppVersion(_context)
        // Yields text such as "Maker(Model) - product".
        val deviceType = Build.MANUFACTURER + "(" + Build.MODEL + ") - " + Build.PRODUCT
        val deviceId = prefs.getString("Device_UDID", "Unavailable")

        // Log files are read on the calling thread before the request is enqueued, so large logs
        // delay this call.
        val logFiles = getUserLogs(_context).toTypedArray()

        // enqueue sends the request asynchronously; only the callback below sees the result.
        service.postDeviceLog(postPathUrl, DeviceLogBody(clientName, userName, platformVersion, appVersion, deviceType, deviceId,
            _intercomWorkspaceId, _intercomConversationId, logFiles)).enqueue(object : Callback<NektarResult> {
                // Runs when no HTTP response was obtained, for example on a network error.
                override fun onFailure(call: Call<NektarResult>, t: Throwable)
                {
                    Log.v(TAG,"Call to " + postPathUrl + " failed. Check http log for more info.")
                    showToast(_context, _context.getString(R.string.error_bug_report_submit_msg))
                }

                override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>)
                {
                    // The body is null when the server returned no parsable body, such as on a
                    // non-2xx status.
                    val result = response.body()

                    // In this case the user sees no toast, only a log entry.
                    if(result == null)
                    {
                        Log.e(TAG, "Send device log result was null")
                        return
                    }

                    // Success is judged by the flag in the returned payload, not just by the HTTP
                    // status.
                    if(result.isSuccess)
                    {
                        Log.i(TAG, "Device log was successfully sent")
                        showToast(_context, _context.getString(R.string.bug_report_submit_success_msg))
                    }
                    else
                    {
                        Log.i(TAG, "Device log was upload was unsuccessful. The response was " + result.message)
                        showToast(_context, _context.getString(R.string.error_bug_report_submit_msg))
                    }
                }
            })
            // The Call is not handed back, so a caller cannot cancel or inspect the request.
            return null
        }
}
