/*
 * Pulls reference data from the server over Retrofit and replaces the matching local database
 * tables, reporting each step to one registered listener. Each data kind has a perform method and
 * a handle method. The perform method builds a GET call and either returns it unsent for the
 * caller to execute or enqueues it. The handle method checks the response, parses the JSON array
 * with Gson and swaps the table contents. The shared state is the lazily created Retrofit instance
 * and the listener, so initializeSyncController must run before any perform method.
 * checkIfSyncNeeded and isSyncRequired decide whether a sync is due, while syncByTypes, syncAll
 * and syncAtLogin fan out to the per-type syncs.
 */
package com.zenbeno.nektarapps.kotlin.SyncController

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomClasses.UserConstants
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetDefinition_T
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementAttribute_T
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElementDefinition_T
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetElements
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.AssetSectionDefinition_T
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAsset
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElement
import com.zenbeno.nektarapps.Database.DaoClasses.Assets.WorkingAssetElementObject
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.Contact
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactCompany
import com.zenbeno.nektarapps.Database.DaoClasses.Contacts.ContactType
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem
import com.zenbeno.nektarapps.Database.DaoClasses.Permissions.Permission
import com.zenbeno.nektarapps.Database.DaoClasses.Project
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElements
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExt
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefSections
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.Classes.RetrofitInstance
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseOperation
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseRetrofitService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import java.io.IOException


/**
 * Being a Kotlin object, a single Retrofit instance and a single listener are shared by every
 * caller in the process, including the Retrofit callback threads and the IO coroutines started by
 * syncAtLogin.
 */
object SynchronizeOperations : BaseOperation<NektarResult, SynchronizeOperations> {

    /**
     * Resolves to the simple class name of this object, so every log entry written here is tagged
     * "SynchronizeOperations".
     */
    override val TAG: String?
        get() = this::class.simpleName

    /**
     * Assigned by initializeSyncController and read by every perform method to build its service
     * proxy. It must be assigned before any perform method runs. Being public, it can also be
     * replaced from outside.
     */
    lateinit var retrofitInstance: Retrofit

    /**
     * Holds at most one listener, so a later setOnSyncEventListenerVar call replaces the earlier
     * one. While it is null, syncStarted, syncFailed and syncComplete deliver nothing.
     */
    private var onSyncEventListener: OnSyncEventListener? = null

    /**
     * Builds the Retrofit instance on the first call only, so repeated calls from syncByTypes,
     * syncAll and the check methods keep reusing it. Returns this through apply, so a call can be
     * chained, e.g. initializeSyncController().performListSync(path, true).
     */
    fun initializeSyncController() = apply {
        // The isInitialized check on the lateinit property is what makes later calls no-ops
        // instead of rebuilding the client.
        if(!::retrofitInstance.isInitialized) {
            retrofitInstance = RetrofitInstance.createInstance()
        }
    }

    /* *************************************************************************************
     *      SYNC NEEDED CHECK
     * *************************************************************************************/

    fun performSyncNeededCheck(_context: Context, _path: String, _lastSyncDate: String,
                               startAsyncService: Boolean): Call<NektarResult>? {
        if(retrofitInstance == null) return null

        Log.i(TAG, "Initiating sync check...")

        // create builds an implementation of CheckForSyncService. checkForSync puts _path into the
        // "{path}" placeholder and appends lastSyncDate as a query parameter, so the request
        // becomes GET <base>/<_path>?lastSyncDate=<value>.
        val call = retrofitInstance.create(CheckForSyncService::class.java)
            .checkForSync(_path, _lastSyncDate)

        // Both branches raise a Check start event before anything is sent. With startAsyncService
        // false, the call is returned unsent. The caller then executes it and passes the response
        // to handleSyncNeededRequest, as isSyncRequired does.
        return if (!startAsyncService) {
            syncStarted(SyncType.Check, null, null)
            call
        }
        else {
            syncStarted(SyncType.Check, null, null)
            // The response is handed to handleSyncNeededRequest and its Boolean result is dropped,
            // so in this mode only the listener learns whether a sync is needed.
            call.enqueue(object : Callback<NektarResult> {
                override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                    handleSyncNeededRequest(_path, _context, response)
                }

                // Retrofit calls onFailure when no HTTP response was obtained, for example when
                // there is no connection or the request times out. That case is reported as a Fail
                // event carrying the generic unknown-error text.
                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to $_path failed. Check http log for more info.", t)
                    syncFailed(SyncType.Check, SyncInfo(SyncType.Check, false, false,
                        _context.getString(R.string.unknown_error_msg) ), null)
                }
            })
            // The returned call is already enqueued. A Retrofit Call can run only once, so a
            // caller may cancel it but must not execute or enqueue it again.
            call
        }
    }

    /**
     * Turns a check response into an answer to "is a sync needed". It returns false after a Fail
     * event when there is no usable HTTP response or body. Otherwise it returns the server's
     * boolean, or true when that boolean can't be read. In those cases the listener's Complete
     * event carries the same value as isFurtherActionRequired.
     */
    fun handleSyncNeededRequest(_path: String, _context: Context, response: Response<NektarResult>?): Boolean {

        // A null response covers a caller that had no call to execute. Non-2xx status codes also
        // land here, and both report Fail and return false.
        if(response == null || !response.isSuccessful) {
            Log.v(TAG, "Call to $_path failed. Check http log for more info.")
            syncFailed(SyncType.Check, SyncInfo(SyncType.Check, false, false,
                _context.getString(R.string.unknown_error_msg) ), null)
            return false
        }
        val result = response.body()

        if(result == null) {
            Log.e(TAG, "Check for sync result was null")
            syncFailed(SyncType.Check, SyncInfo(SyncType.Check, false, false,
                _context.getString(R.string.unknown_error_msg) ), null)
            return false
        }

        // For example, a body with success true and value true gives a Complete event with further
        // action required, the items-resync message and a return of true. A value of false returns
        // false, and the event still reports a successful action.
        if(result.success && !result.value.isJsonNull) {
            syncComplete(SyncType.Check, SyncInfo(SyncType.Check, true,
                result.value.asBoolean, _context.getString(R.string.items_resync_msg) ), result)
            return result.value.asBoolean
        }
        else {
            // An unsuccessful or null-valued answer is treated as "sync needed". The event reports
            // success with further action required and the generic error text, and true is
            // returned, so the caller resyncs rather than keeping data it could not confirm.
            Log.e(TAG, "Sync check result was either not a success (${result.isSuccess}) or not in the expected format. The result value was ${result.value}" )
            syncComplete(SyncType.Check, SyncInfo(SyncType.Check, true, true,
                _context.getString(R.string.unknown_error_msg) ), result)
            return true
        }
    }




    /* *************************************************************************************
     *      LEGACY ASSET ELEMENT SYNC CHECK
     * *************************************************************************************/

    fun performLegacyAssetSync(_path: String, startAsyncService: Boolean): Call<NektarResult>? {

        if(retrofitInstance == null) return null

        // The local legacy asset tables and all working asset tables are cleared only when a
        // non-empty legacy result arrives, in the same transaction as the insert.
        Log.i(TAG, "Initiating legacy asset items sync...")

        // The legacy sync uses the same AssetSyncService as the V2 asset sync. Only the path
        // passed in and the way the body is parsed differ.
        val call = retrofitInstance.create(AssetSyncService::class.java).getAssetSync(_path)

        // In this branch the unsent call is returned without raising a start event. Reporting and
        // storing the result are left to whoever executes it.
        if(!startAsyncService)
            return call
        else {
            // Both legacy and V2 asset syncs report under SyncType.Assets. The legacy result is
            // handled by handleLegacyAssetSyncRequest.
            syncStarted(SyncType.Assets, null, null)
            call.enqueue(object : Callback<NektarResult> {
                override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                    handleLegacyAssetSyncRequest(_path, response)
                }

                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to $_path failed. Check http log for more info.", t)
                    syncFailed(SyncType.Assets, SyncInfo(SyncType.Assets, false, false, "Failed" ), null)
                }
            })
            // The async branch returns null instead of the enqueued call. The caller therefore
            // cannot cancel it and learns the outcome only through the listener.
            return null
        }
    }

    /**
     * The body is read before the checks. A null response, a non-2xx status or a missing body all
     * end in a Fail event with the message "Failed".
     */
    private fun handleLegacyAssetSyncRequest(_path: String, response: Response<NektarResult>?) {
        val result = response?.body()
        if(response == null || !response.isSuccessful || result == null) {
            Log.v(TAG, "Call to $_path failed. Check http log for more info.")
            syncFailed(SyncType.Assets, SyncInfo(SyncType.Assets, false, false, "Failed" ), null)
            return
        }
        // Only a successful result whose value is a non-empty JSON array replaces local data. A
        // success with [] leaves every table untouched and still reports Complete with
        // isActionSuccess true. An unsuccessful result also leaves the tables alone, but reports
        // Complete with isActionSuccess false and the server message.
        if(result.isSuccess && result.value.isJsonArray && result.valueAsJsonArray.size() > 0) {
            // The anonymous TypeToken subclass keeps the List<AssetElements> element type that
            // erasure would otherwise lose, so Gson builds AssetElements objects rather than maps.
            val legacyItems = GsonBuilder().serializeNulls().create().fromJson<List<AssetElements>>(
                result.valueAsJsonArray, object : TypeToken<List<AssetElements>>() {}.type)
            // Parsing happens before this block is entered, so a malformed array throws out of the
            // handler before any table is deleted.
            NektarApplication.getDaoSession().runInTx {
                Log.i(TAG, "Deleting previous legacy asset items in device db...")
                AssetElements.getAssetElementDaoInstance().deleteAll()
                WorkingAsset.getWorkingAssetDaoInstance().deleteAll()
                WorkingAssetElement.getWorkingAssetElementDaoInstance().deleteAll()
                WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().deleteAll()
                AssetElements.getAssetElementDaoInstance().insertInTx(legacyItems)
            }
        }
        // Data syncs always report isFurtherActionRequired false. Only the check paths ever ask
        // the listener to start another sync.
        syncComplete(SyncType.Assets, SyncInfo(SyncType.Assets, result.isSuccess,
            false, result.message ), null)
    }



    /* *************************************************************************************
     *      ASSET ELEMENT SYNC CHECK
     * *************************************************************************************/

    fun performAssetSync(_path: String, startAsyncService: Boolean): Call<NektarResult>? {

        if(retrofitInstance == null) return null

        Log.i(TAG, "Initiating asset items sync...")

        // This is the same service and method the legacy sync uses. The V2 path differs only in
        // the string resource chosen by the caller and in how handleAssetSyncRequest parses the
        // body.
        val call = retrofitInstance.create(AssetSyncService::class.java).getAssetSync(_path)

        // Unlike the legacy method, both branches raise the start event. The sync branch returns
        // the unsent call for the caller to execute and pass to handleAssetSyncRequest, as
        // syncAtLogin does.
        if(!startAsyncService) {
            syncStarted(SyncType.Assets, null, null)
            return call
        }
        else {
            syncStarted(SyncType.Assets, null, null)
            call.enqueue(object : Callback<NektarResult> {
                override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                    handleAssetSyncRequest(_path, response)
                }

                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to $_path failed. Check http log for more info.", t)
                    syncFailed(SyncType.Assets, SyncInfo(SyncType.Assets, false, false, "Failed" ), null)
                }
            })
            // After enqueueing, null is returned, so the outcome arrives only through
            // handleAssetSyncRequest and the listener.
            return null
        }
    }

    /**
     * Checks the response, flattens the asset definition tree into per-level lists, and replaces
     * the definition tables and the working asset tables in one runInTx block. It finishes with a
     * single Complete or Fail event for SyncType.Assets.
     */
    fun handleAssetSyncRequest(_path: String, response: Response<NektarResult>?) {

        // Both a null response and a non-2xx status are reported as Fail, and nothing is written
        // to the database.
        if(response == null || !response.isSuccessful) {
            Log.v(TAG, "Call to $_path failed. Check http log for more info.")
            syncFailed(SyncType.Assets, SyncInfo(SyncType.Assets, false, false, "Failed" ), null)
            return
        }
        val result = response.body()

        if(result == null) {
            Log.e(TAG, "Asset sync result was null")
            syncFailed(SyncType.Assets, SyncInfo(SyncType.Assets, false, false, "Failed" ), null)
            return
        }

        // The value must be a JSON array. An object or JSON null skips the database work and goes
        // to the error log, but it still reaches the Complete event below.
        if(result.isSuccess && result.value.isJsonArray) {
            val resultArray = result.valueAsJsonArray

            if(resultArray.size() > 0) {

                // Parsing into AssetDefinition_T objects happens outside the transaction, so a
                // body that doesn't match the model throws before any delete.
                val gson: Gson = GsonBuilder().serializeNulls().create()
                val assetItems = gson.fromJson<List<AssetDefinition_T>>(
                    resultArray, object : TypeToken<List<AssetDefinition_T>>() {}.type)

                // The nested tree is flattened into three flat lists so that each level can be
                // inserted through its own DAO. For example, 2 definitions, each with 3 sections
                // of 4 elements that each have 2 attributes, give 2, 6, 24 and 48 rows.
                val sectionObjs = ArrayList<AssetSectionDefinition_T>()
                val elementObjs = ArrayList<AssetElementDefinition_T>()
                val attrObjs = ArrayList<AssetElementAttribute_T>()

                // Sections are collected in definition order, elements in section order and
                // attributes in element order, which sets the order of the rows handed to
                // insertInTx.
                assetItems.forEach {
                    val sections = it.sections
                    sectionObjs.addAll(sections)

                    sections.forEach { it1 ->
                        val elements = it1.elements
                        elementObjs.addAll(elements)

                        elements.forEach { it2 ->
                            attrObjs.addAll(it2.attributes)
                        }
                    }
                }

                // Deletes and inserts share one runInTx block. The old definitions and the working
                // asset tables are cleared first, then rows are inserted from headers down to
                // attributes.
                NektarApplication.getDaoSession().runInTx {

                    Log.i(TAG, "Deleting previous asset items in device db...")
                    AssetDefinition_T.getAssetDefinitionDaoInstance().deleteAll()
                    AssetSectionDefinition_T.getAssetSectionDefinitionDaoInstance().deleteAll()
                    AssetElementDefinition_T.getAssetElementDefinitionDaoInstance().deleteAll()
                    AssetElementAttribute_T.getAssetElementAttrsDaoInstance().deleteAll()

                    Log.i(TAG, "Deleting working asset items in device db...")
                    // Working assets are cleared together with the V2 definitions. The legacy
                    // AssetElements table is not touched by this handler.
                    WorkingAsset.getWorkingAssetDaoInstance().deleteAll()
                    WorkingAssetElement.getWorkingAssetElementDaoInstance().deleteAll()
                    WorkingAssetElementObject.getWorkingAssetElementObjectDaoInstance().deleteAll()

                    Log.i(TAG, "Inserting asset header items (count: ${assetItems.size}) in device db...")
                    AssetDefinition_T.getAssetDefinitionDaoInstance().insertInTx(assetItems)

                    Log.i(TAG, "Inserting asset section items (count: ${sectionObjs.size}) in device db...")
                    AssetSectionDefinition_T.getAssetSectionDefinitionDaoInstance().insertInTx(sectionObjs)

                    Log.i(TAG, "Inserting asset element items (count: ${elementObjs.size}) in device db...")
                    AssetElementDefinition_T.getAssetElementDefinitionDaoInstance().insertInTx(elementObjs)

                    Log.i(TAG, "Inserting asset element attribue items (count: ${attrObjs.size}) in device db...")
                    AssetElementAttribute_T.getAssetElementAttrsDaoInstance().insertInTx(attrObjs)

                }
            }
            else {
                // An empty array deletes nothing, so the existing local definitions survive and
                // the event below still reports success.
                Log.i(TAG, "Asset sync result value was empty")
            }
        }
        else {
            Log.e(TAG, "Asset sync result was either not a success (${result.isSuccess}) or not in the expected format. The result value was ${result.value}" )
        }
        // Complete is reported even for an unsuccessful or badly formatted result. A listener must
        // therefore read isActionSuccess, which mirrors result.isSuccess, rather than rely on the
        // status alone.
        syncComplete(SyncType.Assets, SyncInfo(SyncType.Assets,result.isSuccess,
            false, result.message ), null)
    }







    /* *************************************************************************************
     *      TASK SYNC CHECK
     * *************************************************************************************/

    fun performTaskSync(_path: String, startAsyncService: Boolean): Call<NektarResult>? {

        if(retrofitInstance == null) return null

        Log.i(TAG, "Initiating task items sync...")

        // Builds a GET for the task definition path through TaskSyncService. The path is the only
        // variable part of the request.
        val call = retrofitInstance.create(TaskSyncService::class.java).getTaskSync(_path)

        // Both branches raise the Tasks start event. The sync branch leaves execution and the call
        // to handleTaskSyncRequest to the caller.
        if(!startAsyncService) {
            syncStarted(SyncType.Tasks, null, null)
            return call
        }
        else {
            syncStarted(SyncType.Tasks, null, null)
            // The enqueued response goes to handleTaskSyncRequest, and transport errors become a
            // Fail event with "Failed".
            call.enqueue(object : Callback<NektarResult> {
                override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                    handleTaskSyncRequest(_path, response)
                }

                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to $_path failed. Check http log for more info.", t)
                    syncFailed(SyncType.Tasks, SyncInfo(SyncType.Tasks, false, false, "Failed" ), null)
                }
            })
            // Null is returned after enqueueing, so the listener is the only way to learn the
            // outcome.
            return null
        }
    }

    /**
     * Mirrors the asset handler for task definitions: header, sections, elements and extended
     * definitions. It replaces those four tables in one runInTx block and then lets WorkingTask
     * process the result.
     */
    fun handleTaskSyncRequest(_path: String, response: Response<NektarResult>?) {

        // A missing or non-2xx response ends in a Fail event, and nothing is deleted.
        if(response == null || !response.isSuccessful) {
            Log.v(TAG, "Call to $_path failed. Check http log for more info.")
            syncFailed(SyncType.Tasks, SyncInfo(SyncType.Tasks, false, false, "Failed" ), null)
            return
        }
        val result = response.body()

        if(result == null) {
            Log.e(TAG, "Legacy asset sync result was null")
            syncFailed(SyncType.Tasks, SyncInfo(SyncType.Tasks, false, false, "Failed" ), null)
            return
        }

        // Only a successful array value proceeds. Anything else is logged and still reported as
        // Complete with the server's success flag.
        if(result.isSuccess && result.value.isJsonArray) {

            val resultArray = result.valueAsJsonArray

            if(resultArray.size() > 0) {

                val gson: Gson = GsonBuilder().serializeNulls().create()
                // Headers are parsed before the transaction begins, so a parse error leaves the
                // current task tables intact.
                val taskItems = gson.fromJson<List<TaskDefHeader>>(
                    resultArray, object : TypeToken<List<TaskDefHeader>>() {}.type)

                val sectionObjs = ArrayList<TaskDefSections>()
                val elementObjs = ArrayList<TaskDefElements>()
                val attrObjs = ArrayList<TaskDefElementsExt>()

                // Visits the same objects as nested forEach loops would, in the same order. For
                // example, one header with two sections of 5 and 3 elements, each element holding
                // one extended definition, yields 1, 2, 8 and 8 rows.
                taskItems
                    .asSequence()
                    .forEach {

                        val sections = it.sections
                        sectionObjs.addAll(sections.asSequence())

                        sections
                            .asSequence()
                            .forEach { it1 ->

                                val elements = it1.elements
                                elementObjs.addAll(elements.asSequence())

                                elements
                                    .asSequence()
                                    .forEach { it2 ->
                                        attrObjs.addAll(it2.extendedDefs)
                                    }
                            }
                    }

                // Only the four definition tables are deleted here. The working task data is left
                // to processWorkingTaskSyncStuff.
                NektarApplication.getDaoSession().runInTx {
                    Log.i(TAG, "Deleting previous task items in device db...")
                    TaskDefHeader.getTaskDefHeaderDaoInstance().deleteAll()
                    TaskDefSections.getTaskDefSectionsDaoInstance().deleteAll()
                    TaskDefElements.getTaskDefElementsDaoInstance().deleteAll()
                    TaskDefElementsExt.getTaskDefElementsExtDaoInstance().deleteAll()

                    Log.i(TAG, "Inserting task header items (count: ${taskItems.size}) in device db...")
                    TaskDefHeader.getTaskDefHeaderDaoInstance().insertInTx(taskItems)

                    Log.i(TAG, "Inserting task section items (count: ${sectionObjs.size}) in device db...")
                    TaskDefSections.getTaskDefSectionsDaoInstance().insertInTx(sectionObjs)

                    Log.i(TAG, "Inserting task element items (count: ${elementObjs.size}) in device db...")
                    TaskDefElements.getTaskDefElementsDaoInstance().insertInTx(elementObjs)

                    Log.i(TAG, "Inserting task element attribute items (count: ${attrObjs.size}) in device db...")
                    TaskDefElementsExt.getTaskDefElementsExtDaoInstance().insertInTx(attrObjs)

                    // Runs after all four inserts and inside the same runInTx block, so it sees
                    // the new definitions rather than the deleted ones.
                    WorkingTask.processWorkingTaskSyncStuff()
                }
            }
            else {
                // An empty array keeps the existing task definitions and still ends in a
                // successful Complete event.
                Log.i(TAG, "Task sync result value was empty")
            }
        }
        else {
            Log.e(TAG, "Task sync result was either not a success (${result.isSuccess}) or not in the expected format. The result value was ${result.value}" )
        }
        // Data syncs always send isFurtherActionRequired false and pass the server message through
        // unchanged.
        syncComplete(SyncType.Tasks, SyncInfo(SyncType.Tasks, result.isSuccess,
            false, result.message ), null)
    }





    /* *************************************************************************************
     *      LIST SYNC CHECK
     * *************************************************************************************/

    fun performListSync(_path: String, startAsyncService: Boolean): Call<NektarResult>? {

        if(retrofitInstance == null) return null

        Log.i(TAG, "Initiating list items sync...")

        // Builds a GET for the list item path. The response body is expected to carry a JSON array
        // of ListItem objects.
        val call = retrofitInstance.create(ListSyncService::class.java).getListSync(_path)

        // Both branches raise the Lists start event before the request is sent.
        if(!startAsyncService) {
            syncStarted(SyncType.Lists, null, null)
            return call
        }
        else {
            syncStarted(SyncType.Lists, null, null)
            // The response is handled on Retrofit's callback, so the database replacement below
            // runs there rather than on the caller's thread.
            call.enqueue(object : Callback<NektarResult> {
                override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                    handleListSyncRequest(_path, response)
                }

                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to $_path failed. Check http log for more info.", t)
                    syncFailed(SyncType.Lists, SyncInfo(SyncType.Lists, false, false, "Failed" ), null)
                }
            })
            // The enqueued call is not returned, so a list sync started this way cannot be
            // cancelled by the caller.
            return null
        }
    }

    /**
     * Replaces the whole ListItem table with the server's list, splitting very large results into
     * several inserts, and reports one Complete or Fail event for SyncType.Lists.
     */
    fun handleListSyncRequest(_path: String, response: Response<NektarResult>?) {

        // A missing or non-2xx response ends in a Fail event and leaves the table unchanged.
        if(response == null || !response.isSuccessful) {
            Log.v(TAG, "Call to $_path failed. Check http log for more info.")
            syncFailed(SyncType.Lists, SyncInfo(SyncType.Lists, false, false, "Failed" ), null)
            return
        }
        val result = response.body()

        if(result == null) {
            Log.e(TAG, "Lists sync result was null")
            syncFailed(SyncType.Lists, SyncInfo(SyncType.Lists, false, false, "Failed" ), null)
            return
        }

        // Only a successful array result is stored. Any other value is logged and reported as
        // Complete with isActionSuccess taken from the result.
        if(result.isSuccess && result.value.isJsonArray) {
            val resultArray = result.valueAsJsonArray

            if(resultArray.size() > 0) {

                val gson: Gson = GsonBuilder().serializeNulls().create()
                // Gson builds an ArrayList for the Collection type in the TypeToken, which is why
                // the result can be held as a List<ListItem>.
                val listItems = gson.fromJson<List<ListItem>>(
                    resultArray, object : TypeToken<Collection<ListItem>>() {}.type)

                // The delete and every chunked insert run inside one runInTx block.
                NektarApplication.getDaoSession().runInTx {
                    Log.i(TAG, "Deleting previous list items in device db...")
                    ListItem.getListItemDaoInstance().deleteAll()

                    // Counting through the sequence walks the entire list once just to log the
                    // size.
                    Log.i(TAG, "Inserting list items (count: ${listItems.asSequence().count()}) in device db...")

                    // large collections are inserted in chunks of at most 50000 items
                    listItems
                        .asSequence()
                        .apply {
                            // For example, 120000 items exceed the limit and are inserted as
                            // chunks of 50000, 50000 and 20000 in three insertInTx calls, while
                            // exactly 50000 items go in one call. A sequence built from a List can
                            // be walked repeatedly, so count() and chunked each start from the
                            // first item.
                            if (count() > 50000) {
                                Log.i(TAG, "Splitting list items collection into max 50000 items...")
                                chunked(50000)
                                    .forEach {
                                        ListItem.getListItemDaoInstance().insertInTx(it)
                                    }
                            }
                            else {
                                // asIterable exposes the sequence as the Iterable that the DAO's
                                // insertInTx accepts.
                                ListItem.getListItemDaoInstance().insertInTx(asIterable())
                            }
                        }
                }

            }
            else {
                // An empty array keeps the existing list items, and success is still reported
                // below.
                Log.i(TAG, "List sync result value was empty")
            }
        }
        else {
            Log.e(TAG, "List sync result was either not a success (${result.isSuccess}) or not in the expected format. The result value was ${result.value}" )
        }
        // The status is Complete for every parsed body, so the success flag inside SyncInfo is
        // what separates a stored list from a rejected one.
        syncComplete(SyncType.Lists, SyncInfo(SyncType.Lists, result.isSuccess,
            false, result.message ), null)
    }






    /* *************************************************************************************
     *      CONTACT SYNC
     * *************************************************************************************/

    fun performContactSync(_path: String, startAsyncService: Boolean): Call<NektarResult>? {

        if(retrofitInstance == null) return null

        Log.i(TAG, "Initiating contact items sync...")

        // Builds a GET for the contacts path through ContactsSyncService.
        val call = retrofitInstance.create(ContactsSyncService::class.java).getContactsSync(_path)

        // Both branches raise the Contacts start event. The sync branch returns the call for the
        // caller to execute and pass to handleContactSyncRequest.
        if(!startAsyncService) {
            syncStarted(SyncType.Contacts, null, null)
            return call
        }
        else {
            syncStarted(SyncType.Contacts, null, null)
            // Enqueued responses are routed to handleContactSyncRequest. Transport failures become
            // a Fail event with "Failed".
            call.enqueue(object : Callback<NektarResult> {
                override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                    handleContactSyncRequest(_path, response)
                }

                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to $_path failed. Check http log for more info.", t)
                    syncFailed(SyncType.Contacts, SyncInfo(SyncType.Contacts, false, false, "Failed" ), null)
                }
            })
            // Null is returned after enqueueing, so the outcome is visible only through the
            // listener.
            return null
        }
    }

    /**
     * Replaces the Contact table with the server's array and reports the outcome under
     * SyncType.Contacts.
     */
    fun handleContactSyncRequest(_path: String, response: Response<NektarResult>?) {

        // A null response or a non-2xx status ends in a Fail event, and the table is not touched.
        if(response == null || !response.isSuccessful) {
            Log.v(TAG, "Call to $_path failed. Check http log for more info.")
            syncFailed(SyncType.Contacts, SyncInfo(SyncType.Contacts, false, false, "Failed" ), null)
            return
        }
        val result = response.body()

        if(result == null) {
            Log.e(TAG, "Contacts sync result was null")
            syncFailed(SyncType.Contacts, SyncInfo(SyncType.Contacts, false, false, "Failed" ), null)
            return
        }

        // Only a successful array is stored. Any other value is logged and reported as Complete
        // with the result's own success flag.
        if(result.isSuccess && result.value.isJsonArray) {
            val resultArray = result.valueAsJsonArray

            if(resultArray.size() > 0) {

                val gson: Gson = GsonBuilder().serializeNulls().create()
                val contactItems = gson.fromJson<List<Contact>>(
                    resultArray, object : TypeToken<Collection<Contact>>() {}.type)

                // deleteAll and insertInTx are called in turn on the same DAO through apply.
                // Unlike the asset, task and list handlers, they are not wrapped in a runInTx
                // block here.
                Contact.getContactDaoInstance()
                    .apply {
                        Log.i(TAG, "Deleting previous contact items in device db...")
                        deleteAll()

                        Log.i(TAG, "Inserting contact items (count: ${contactItems.size}) in device db...")
                        insertInTx(contactItems)
                    }
            }
            else {
                // An empty array leaves the existing contacts in place.
                Log.i(TAG, "Contacts sync result value was empty")
            }
        }
        else {
            Log.e(TAG, "Contacts sync result was either not a success (${result.isSuccess}) or not in the expected format. The result value was ${result.value}" )
        }
        // As with the other data syncs, the Complete status is sent for any parsed body, and the
        // success flag is carried in SyncInfo.
        syncComplete(SyncType.Contacts, SyncInfo(SyncType.Contacts,result.isSuccess,
            false, result.message ), null)
    }




    /* *************************************************************************************
     *      CONTACT TYPE SYNC
     * *************************************************************************************/

    fun performContactTypeSync(_path: String, startAsyncService: Boolean): Call<NektarResult>? {

        if(retrofitInstance == null) return null

        Log.i(TAG, "Initiating contact type items sync...")

        // Builds a GET for the contact types path through ContactTypesSyncService.
        val call = retrofitInstance.create(ContactTypesSyncService::class.java).getContactTypesSync(_path)

        // Both branches raise the ContactTypes start event before the request goes out.
        if(!startAsyncService) {
            syncStarted(SyncType.ContactTypes, null, null)
            return call
        }
        else {
            syncStarted(SyncType.ContactTypes, null, null)
            // The response goes to handleContactTypeSyncRequest, and a transport failure becomes a
            // Fail event.
            call.enqueue(object : Callback<NektarResult> {
                override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                    handleContactTypeSyncRequest(_path, response)
                }

                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to $_path failed. Check http log for more info.", t)
                    syncFailed(SyncType.ContactTypes, SyncInfo(SyncType.ContactTypes, false, false, "Failed" ), null)
                }
            })
            // Null is returned after enqueueing.
            return null
        }
    }

    /**
     * Replaces the ContactType table with the server's array and reports under
     * SyncType.ContactTypes.
     */
    fun handleContactTypeSyncRequest(_path: String, response: Response<NektarResult>?) {

        // A missing or non-2xx response is reported as Fail, and the table is left unchanged.
        if(response == null || !response.isSuccessful) {
            Log.v(TAG, "Call to $_path failed. Check http log for more info.")
            syncFailed(SyncType.ContactTypes, SyncInfo(SyncType.ContactTypes, false, false, "Failed" ), null)
            return
        }
        val result = response.body()

        if(result == null) {
            Log.e(TAG, "Contact types sync result was null")
            syncFailed(SyncType.ContactTypes, SyncInfo(SyncType.ContactTypes, false, false, "Failed" ), null)
            return
        }

        // A non-success result or a non-array value skips the database work and is only logged
        // before the Complete event.
        if(result.isSuccess && result.value.isJsonArray) {
            val resultArray = result.valueAsJsonArray

            if(resultArray.size() > 0) {

                val gson: Gson = GsonBuilder().serializeNulls().create()
                val contactTypeItems = gson.fromJson<List<ContactType>>(
                    resultArray, object : TypeToken<Collection<ContactType>>() {}.type)

                // The delete and the insert run one after the other on the ContactType DAO,
                // outside any runInTx block.
                ContactType.getContactTypeDaoInstance()
                    .apply {
                        Log.i(TAG, "Deleting previous contact types in device db...")
                        deleteAll()

                        Log.i(TAG, "Inserting contact types items (count: ${contactTypeItems.size}) in device db")
                        insertInTx(contactTypeItems)
                    }
            }
            else {
                // An empty array keeps the existing contact types.
                Log.i(TAG, "Contact types sync result value was empty")
            }
        }
        else {
            Log.e(TAG, "Contact types sync result was either not a success (${result.isSuccess}) or not in the expected format. The result value was ${result.value}" )
        }
        // Reports Complete with isActionSuccess taken from the server result and no further action
        // requested.
        syncComplete(SyncType.ContactTypes, SyncInfo(SyncType.ContactTypes,result.isSuccess,
            false, result.message ), null)
    }






    /* *************************************************************************************
     *      CONTACT COMPANY SYNC
     * *************************************************************************************/

    fun performContactCompanySync(_path: String, startAsyncService: Boolean): Call<NektarResult>? {

        if(retrofitInstance == null) return null

        Log.i(TAG, "Initiating contact company items sync...")

        // Builds a GET for the contact companies path through ContactCompaniesSyncService.
        val call = retrofitInstance.create(ContactCompaniesSyncService::class.java).getContactCompaniesSync(_path)

        // Both branches raise the ContactCompanies start event. syncAtLogin uses the unsent call
        // from the false branch.
        if(!startAsyncService) {
            syncStarted(SyncType.ContactCompanies, null, null)
            return call
        }
        else {
            syncStarted(SyncType.ContactCompanies, null, null)
            // The response goes to handleContactCompanySyncRequest, and a transport failure
            // becomes a Fail event.
            call.enqueue(object : Callback<NektarResult> {
                override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                    handleContactCompanySyncRequest(_path, response)
                }

                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to $_path failed. Check http log for more info.", t)
                    syncFailed(SyncType.ContactCompanies, SyncInfo(SyncType.ContactCompanies, false, false, "Failed" ), null)
                }
            })
            // Null is returned after enqueueing, so only the listener reports the result.
            return null
        }
    }

    /**
     * Replaces the ContactCompany table with the server's array and reports under
     * SyncType.ContactCompanies.
     */
    fun handleContactCompanySyncRequest(_path: String, response: Response<NektarResult>?) {

        // A null or non-2xx response leads to a Fail event, and nothing is written.
        if(response == null || !response.isSuccessful) {
            Log.v(TAG, "Call to $_path failed. Check http log for more info.")
            syncFailed(SyncType.ContactCompanies, SyncInfo(SyncType.ContactCompanies, false, false, "Failed" ), null)
            return
        }
        val result = response.body()

        if(result == null) {
            Log.e(TAG, "Contact company sync result was null")
            syncFailed(SyncType.ContactCompanies, SyncInfo(SyncType.ContactCompanies, false, false, "Failed" ), null)
            return
        }

        // Only a successful array value leads to a table replacement.
        if(result.isSuccess && result.value.isJsonArray) {

            val resultArray = result.valueAsJsonArray

            if(resultArray.size() > 0) {

                val gson: Gson = GsonBuilder().serializeNulls().create()
                val contactCompanyItems = gson.fromJson<List<ContactCompany>>(
                    resultArray, object : TypeToken<Collection<ContactCompany>>() {}.type)

                // deleteAll and insertInTx run in sequence on one DAO, without the runInTx
                // grouping used for assets, tasks and lists.
                ContactCompany.getContactCompanyDaoInstance()
                    .apply {
                        Log.i(TAG, "Deleting previous contact company in device db...")
                        deleteAll()

                        Log.i(TAG, "Inserting contact company items (count: ${contactCompanyItems.size}) in device db")
                        insertInTx(contactCompanyItems)
                    }
            }
            else {
                // An empty array keeps the existing companies.
                Log.i(TAG, "Contact company sync result value was empty")
            }
        }
        else {
            Log.e(TAG, "Contact company sync result was either not a success (${result.isSuccess}) or not in the expected format. The result value was ${result.value}" )
        }
        // A parsed body always ends in a Complete event, with the server's success flag inside
        // SyncInfo.
        syncComplete(SyncType.ContactCompanies, SyncInfo(SyncType.ContactCompanies,result.isSuccess,
            false, result.message ), null)
    }






    /* *************************************************************************************
     *      PROJECT SYNC
     * *************************************************************************************/

    fun performProjectSync(_path: String, startAsyncService: Boolean): Call<NektarResult>? {

        if(retrofitInstance == null) return null

        Log.i(TAG, "Initiating project items sync...")

        // Builds a GET for the projects path through ProjectsSyncService.
        val call = retrofitInstance.create(ProjectsSyncService::class.java).getProjectsSync(_path)

        // Both branches raise the Projects start event. syncAtLogin executes the call returned by
        // the false branch on the IO dispatcher.
        if(!startAsyncService) {
            syncStarted(SyncType.Projects, null, null)
            return call
        }
        else {
            syncStarted(SyncType.Projects, null, null)
            // The response goes to handleProjectSyncRequest, and a transport failure becomes a
            // Fail event.
            call.enqueue(object : Callback<NektarResult> {
                override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                    handleProjectSyncRequest(_path, response)
                }

                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to $_path failed. Check http log for more info.", t)
                    syncFailed(SyncType.Projects, SyncInfo(SyncType.Projects, false, false, "Failed" ), null)
                }
            })
            // Null is returned after enqueueing.
            return null
        }
    }

    /**
     * Replaces the Project table with the server's array and reports under SyncType.Projects.
     */
    fun handleProjectSyncRequest(_path: String, response: Response<NektarResult>?) {

        // A missing or non-2xx response ends in Fail, and the table is unchanged.
        if(response == null || !response.isSuccessful) {
            Log.v(TAG, "Call to $_path failed. Check http log for more info.")
            syncFailed(SyncType.Projects, SyncInfo(SyncType.Projects, false, false, "Failed" ), null)
            return
        }
        val result = response.body()

        if(result == null) {
            Log.e(TAG, "Project sync result was null")
            syncFailed(SyncType.Projects, SyncInfo(SyncType.Projects, false, false, "Failed" ), null)
            return
        }

        // A non-success result or a non-array value is logged only, and the existing projects
        // stay.
        if(result.isSuccess && result.value.isJsonArray) {
            val resultArray = result.valueAsJsonArray

            if(resultArray.size() > 0) {

                val gson: Gson = GsonBuilder().serializeNulls().create()
                val projectItems = gson.fromJson<List<Project>>(
                    resultArray, object : TypeToken<Collection<Project>>() {}.type)

                // Old projects are deleted and the new ones inserted on the same DAO, as two
                // separate calls.
                Project.getProjectDaoInstance()
                    .apply {
                        Log.i(TAG, "Deleting previous projects in device db...")
                        deleteAll()

                        Log.i(TAG, "Inserting project items (count: ${projectItems.size}) in device db...")
                        insertInTx(projectItems)
                    }
            }
            else {
                // An empty array keeps the existing projects.
                Log.i(TAG, "Project sync result value was empty")
            }
        }
        else {
            Log.e(TAG, "Project sync result was either not a success (${result.isSuccess}) or not in the expected format. The result value was ${result.value}" )
        }
        // Reports Complete with the server's success flag and message.
        syncComplete(SyncType.Projects, SyncInfo(SyncType.Projects,result.isSuccess,
            false, result.message ), null)
    }







    /* *************************************************************************************
     *      PERMISSION SYNC
     * *************************************************************************************/

    fun performPermissionSync(_path: String, startAsyncService: Boolean): Call<NektarResult>? {

        if(retrofitInstance == null) return null

        Log.i(TAG, "Initiating permission items sync...")

        // Builds a GET for the mobile permissions path through PermissionsSyncService.
        val call = retrofitInstance.create(PermissionsSyncService::class.java).getPermissionsSync(_path)

        // Both branches raise the Permissions start event before the request is sent.
        if(!startAsyncService) {
            syncStarted(SyncType.Permissions, null, null)
            return call
        }
        else {
            syncStarted(SyncType.Permissions, null, null)
            // The response goes to handlePermissionSyncRequest, and a transport failure becomes a
            // Fail event.
            call.enqueue(object : Callback<NektarResult> {
                override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                    handlePermissionSyncRequest(_path, response)
                }

                override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                    Log.v(TAG, "Call to $_path failed. Check http log for more info.", t)
                    syncFailed(SyncType.Permissions, SyncInfo(SyncType.Permissions, false, false, "Failed" ), null)
                }
            })
            // Unlike the other async branches, this one returns the enqueued call. A caller may
            // cancel it, but must not execute or enqueue it again.
            return call
        }
    }

    /**
     * Replaces the Permission table with the server's array and reports under
     * SyncType.Permissions.
     */
    fun handlePermissionSyncRequest(_path: String, response: Response<NektarResult>?) {

        // A null or non-2xx response is reported as Fail, and nothing is written.
        if(response == null || !response.isSuccessful) {
            Log.v(TAG, "Call to $_path failed. Check http log for more info.")
            syncFailed(SyncType.Permissions, SyncInfo(SyncType.Permissions, false, false, "Failed" ), null)
            return
        }
        val result = response.body()

        if(result == null) {
            Log.e(TAG, "Permission sync result was null")
            syncFailed(SyncType.Permissions, SyncInfo(SyncType.Permissions, false, false, "Failed" ), null)
            return
        }

        // Only a successful array value leads to a table replacement. Anything else is logged.
        if(result.isSuccess && result.value.isJsonArray) {

            val resultArray = result.valueAsJsonArray

            if(resultArray.size() > 0) {

                val gson: Gson = GsonBuilder().serializeNulls().create()
                val permissionItems = gson.fromJson<List<Permission>>(
                    resultArray, object : TypeToken<Collection<Permission>>() {}.type)

                // deleteAll and insertInTx run in turn on the Permission DAO, outside a runInTx
                // block.
                Permission.getPermissionDaoInstance()
                    .apply {
                        Log.i(TAG, "Deleting previous permissions in device db...")
                        deleteAll()

                        Log.i(TAG, "Inserting permission items (count: ${permissionItems.size}) in device db...")
                        insertInTx(permissionItems)
                    }
            }
            else {
                // An empty array keeps the existing permissions.
                Log.i(TAG, "Permission sync result value was empty")
            }
        }
        else {
            Log.e(TAG, "Permission sync result was either not a success (${result.isSuccess}) or not in the expected format. The result value was ${result.value}" )
        }
        // A parsed body always ends in Complete, and isActionSuccess mirrors the server result.
        syncComplete(SyncType.Permissions, SyncInfo(SyncType.Permissions,result.isSuccess,
            false, result.message ), null)
    }






    /* *************************************************************************************
     *      UTILITIES
     * *************************************************************************************/

    /**
     *  Checks whether the base items need to be synced first
     */
    @JvmOverloads
    fun checkIfSyncNeeded(context: Context, isAsyncRequest: Boolean = true) {
        // without an initial sync the user is prompted for one, otherwise local data is checked before asking the server
        val prefs = NektarApplication.getMainSharedPreferences()
        // The flag defaults to false, so a fresh install or cleared preferences take this branch.
        // The listener is then told that a first sync is required without any network request.
        if (!prefs.getBoolean("Sync_InitialSyncOccurred", false))
        {
            Log.i(TAG, "No data found. Prompting user for initial sync")
            syncComplete(SyncType.Check, SyncInfo(SyncType.Check, true,
                true, context.getString(R.string.first_time_sync_msg) ), null) //do sync
        }  //local only checks
        else if (ListItem.getListItemCount() == 0L ||
            (if (UserConstants.allowV2Functions())
                AssetDefinition_T.getAssetDefinitionDaoInstance().count() == 0L
            else
                AssetElements.getAssetElementDaoInstance().count() == 0L)) //do a local db check
        {
            // Reached when the initial-sync flag is set but the ListItem table is empty, or the
            // asset table for the active mode is empty. For example, with V2 enabled and zero
            // AssetDefinition_T rows, this branch is taken even if legacy AssetElements rows
            // exist.
            Log.i(TAG, "No definitions found. Prompting user for sync")
            syncComplete(SyncType.Check, SyncInfo(SyncType.Check, true,
                true, context.getString(R.string.list_definition_resync_msg) ), null) //do sync
        }
        else
        {
            // Only the async mode asks the server, and its answer reaches the listener through
            // handleSyncNeededRequest. With isAsyncRequest false this branch only prepares the
            // Retrofit instance and raises no event, leaving the server check to isSyncRequired.
            if(isAsyncRequest) {
                Log.i(TAG, "Data exists. Checking server to check if re-syncing is required")
                initializeSyncController()
                // Concatenating with "" yields a non-null String for the lastSyncDate parameter. A
                // missing preference therefore sends an empty value.
                performSyncNeededCheck(context,
                    context.getString(R.string.check_for_sync_get_beta),
                    "" + prefs.getString("Sync_LastSyncOccurred", ""),
                    isAsyncRequest)
            }
            else {
                Log.i(TAG, "Data exists. Checking server to check if re-syncing is required")
                // The synchronous mode stops after initialising. No request is sent and nothing is
                // reported.
                initializeSyncController()
            }
        }
    }

    // returns whether a sync is needed, waiting for the server check when local data exists
    @Throws(IOException::class)
    suspend fun isSyncRequired(context: Context): Boolean {

        // Applies the same three-step decision as checkIfSyncNeeded: the preference flag, then
        // local row counts, then the server. The difference is that the answer is returned, and
        // the listener still receives the same Check events.
        val prefs = NektarApplication.getMainSharedPreferences()
        if (!prefs.getBoolean("Sync_InitialSyncOccurred", false))
        {
            Log.i(TAG, "No data found. Prompting user for initial sync")
            syncComplete(SyncType.Check, SyncInfo(SyncType.Check, true,
                true, context.getString(R.string.first_time_sync_msg) ), null) //do sync
            return true
        }  //local only checks
        else if (ListItem.getListItemCount() == 0L ||
            (if (UserConstants.allowV2Functions())
                AssetDefinition_T.getAssetDefinitionDaoInstance().count() == 0L
            else
                AssetElements.getAssetElementDaoInstance().count() == 0L)) //do a local db check
        {
            Log.i(TAG, "No definitions found. Initiating sync")
            syncComplete(SyncType.Check, SyncInfo(SyncType.Check, true,
                true, context.getString(R.string.list_definition_resync_msg) ), null) //do sync
            return true
        }
        else
        {
            Log.i(TAG, "Data exists. Checking server to check if re-syncing is required")
            // Ensures retrofitInstance exists before performSyncNeededCheck builds the call.
            initializeSyncController()

            // With false, performSyncNeededCheck raises the start event and returns the unsent
            // call. execute() then blocks the current thread, and nothing here switches
            // dispatcher. An IOException from execute() propagates to the caller, as declared,
            // instead of becoming a Fail event. A null call passes null to the handler, which
            // reports Fail and returns false.
            return performSyncNeededCheck(
                context,
                context.getString(R.string.check_for_sync_get_beta),
                "" + prefs.getString(
                    "Sync_LastSyncOccurred",
                    ""
                ),
                false
            )
                .let {
                    handleSyncNeededRequest(
                        context.getString(R.string.check_for_sync_get_beta),
                        context,
                        it?.execute()
                    )
                }
        }
    }


    /**
     * Starts the requested syncs as enqueued calls and returns at once. Each one reports its own
     * start and completion to the listener, in whatever order the responses arrive.
     */
    fun syncByTypes(context: Context, vararg syncTypes: SyncType) {

        initializeSyncController()

        // All takes precedence over the other values, so syncByTypes(ctx, Lists, All) behaves
        // exactly like syncAll. Check and ProjectContacts start nothing here, and listing a type
        // twice has no extra effect because only contains is tested.
        if(syncTypes.contains(SyncType.All))
            syncAll(context)
        else {
            if (syncTypes.contains(SyncType.Lists)) {
                context.getString(R.string.fetch_list_items_get_beta)
                    .run {
                        performListSync(this, true)
                    }
            }

            // Which asset sync runs depends on the V2 flag. The legacy path clears its tables
            // only when a non-empty result arrives.
            if (syncTypes.contains(SyncType.Assets)) {
                // With V2 off, the legacy request writes into the AssetElements table. With V2 on,
                // the definition tables are filled instead, and both report under SyncType.Assets.
                if (!UserConstants.allowV2Functions())
                    performLegacyAssetSync(context.getString(R.string.fetch_asset_elements_get_beta), true)
                else {
                    context.getString(R.string.fetch_asset_type_defs_t_get_beta)
                        .run {
                            performAssetSync(this, true)
                        }
                }
            }

            if (syncTypes.contains(SyncType.Tasks)) {
                context.getString(R.string.fetch_task_definitions_get_beta)
                    .run {
                        performTaskSync(this, true)
                    }
            }

            // A single Contacts entry triggers three requests: contacts, contact types and contact
            // companies. Each is reported under its own SyncType, so the listener sees three pairs
            // of events.
            if (syncTypes.contains(SyncType.Contacts)) {
                context.getString(R.string.fetch_contacts_get_beta)
                    .run {
                        performContactSync(this, true)
                    }

                context.getString(R.string.fetch_contact_types_get_beta)
                    .run {
                        performContactTypeSync(this, true)
                    }

                context.getString(R.string.fetch_contact_companies_get_beta)
                    .run {
                        performContactCompanySync(this, true)
                    }
            }

            if (syncTypes.contains(SyncType.Projects)) {
                context.getString(R.string.fetch_projects_get_beta)
                    .run {
                        performProjectSync(this, true)
                    }
            }

            if (syncTypes.contains(SyncType.Permissions)) {
                context.getString(R.string.fetch_mobile_permissions_get_beta)
                    .run {
                        performPermissionSync(this, true)
                    }
            }
        }
    }

    /**
     * Enqueues eight requests in a row: lists, one of the two asset variants, tasks, contacts,
     * contact types, contact companies, projects and permissions. It does not wait for them, so
     * the listener receives a start event and then a Complete or Fail event for each, with
     * completions in any order.
     */
    fun syncAll(context: Context) {

        initializeSyncController()

        context.getString(R.string.fetch_list_items_get_beta)
            .run {
                performListSync(this, true)
            }

        // The V2 flag decides whether the definition tables or the legacy AssetElements table are
        // refreshed.
        if (UserConstants.allowV2Functions()) {
            context.getString(R.string.fetch_asset_type_defs_t_get_beta)
                .run {
                    performAssetSync(this, true)
                }
        } else {
            context.getString(R.string.fetch_asset_elements_get_beta)
                .run {
                    performLegacyAssetSync(this, true)
                }
        }

        context.getString(R.string.fetch_task_definitions_get_beta)
            .run {
                performTaskSync(this, true)
            }

        context.getString(R.string.fetch_contacts_get_beta)
            .run {
                performContactSync(this, true)
            }

        context.getString(R.string.fetch_contact_types_get_beta)
            .run {
                performContactTypeSync(this, true)
            }

        context.getString(R.string.fetch_contact_companies_get_beta)
            .run {
                performContactCompanySync(this, true)
            }

        context.getString(R.string.fetch_projects_get_beta)
            .run {
                performProjectSync(this, true)
            }

        context.getString(R.string.fetch_mobile_permissions_get_beta)
            .run {
                performPermissionSync(this, true)
            }


    }

    /**
     * Refreshes assets, contact companies, contact types, projects and lists, and returns once the
     * calls it executes directly have finished. Tasks, contacts and permissions are not fetched
     * here. The async blocks run concurrently on the IO dispatcher while the two withContext
     * blocks run in order, projects first and then lists, alongside them.
     */
    suspend fun syncAtLogin(context: Context) {
        initializeSyncController()
        // An exception from any child, such as an IOException from execute(), cancels the other
        // children and surfaces here, where it is logged and not rethrown. The listener may then
        // have seen a start event with no matching completion for the affected types.
        try {
            // coroutineScope does not return until every async child has completed, so the V2
            // asset, company and type syncs are finished before syncAtLogin returns.
            coroutineScope {
                if (UserConstants.allowV2Functions()) {
                    async(Dispatchers.IO) {
                        context.getString(R.string.fetch_asset_type_defs_t_get_beta)
                            .run {
                                // The false flag yields an unsent call, which is executed on the
                                // IO thread and then handed to the handler. A null call reaches
                                // the handler as null and is reported as Fail.
                                handleAssetSyncRequest(this, performAssetSync(this, false)?.execute())
                            }
                    }
                } else {
                    async(Dispatchers.IO) {
                        context.getString(R.string.fetch_asset_elements_get_beta)
                            .run {
                                // The legacy variant is enqueued instead of executed, so its
                                // result can arrive after syncAtLogin has already returned.
                                performLegacyAssetSync(this, true)
                            }
                    }
                }
                async(Dispatchers.IO) {
                    context.getString(R.string.fetch_contact_companies_get_beta)
                        .run {
                            handleContactCompanySyncRequest(this, performContactCompanySync(this, false)?.execute())
                        }
                }
                async(Dispatchers.IO) {
                    context.getString(R.string.fetch_contact_types_get_beta)
                        .run {
                            handleContactTypeSyncRequest(this, performContactTypeSync(this, false)?.execute())
                        }
                }
                // withContext suspends until the project sync finishes, so the list sync below
                // starts only afterwards.
                withContext(Dispatchers.IO) {
                    context.getString(R.string.fetch_projects_get_beta)
                        .run {
                            handleProjectSyncRequest(this, performProjectSync(this, false)?.execute())
                        }
                }
                withContext(Dispatchers.IO) {
                    // Lists are refreshed last. This sync may itself split very large results into
                    // chunked inserts.
                    context.getString(R.string.fetch_list_items_get_beta)
                        .run {
                            handleListSyncRequest(this, performListSync(this, false)?.execute())
                        }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Exception occurred while syncing at login", e)
        }
    }

    /**
     * Each service interface declares one GET whose whole relative URL is the path argument. The
     * base URL comes from the Retrofit instance built by RetrofitInstance.
     */
    interface CheckForSyncService: BaseRetrofitService {
        @GET("{path}")
        fun checkForSync(@Path("path") path: String?, @Query("lastSyncDate") lastSyncDate: String?): Call<NektarResult>
    }

    /**
     * Shared by performLegacyAssetSync and performAssetSync, which pass different path resources.
     */
    interface AssetSyncService: BaseRetrofitService {
        @GET("{path}")
        fun getAssetSync(@Path("path") path: String?): Call<NektarResult>
    }

    interface ListSyncService : BaseRetrofitService {
        @GET("{path}")
        fun getListSync(@Path("path") path: String?): Call<NektarResult>
    }

    interface TaskSyncService : BaseRetrofitService {
        @GET("{path}")
        fun getTaskSync(@Path("path") path: String?): Call<NektarResult>
    }

    interface ContactsSyncService : BaseRetrofitService {
        @GET("{path}")
        fun getContactsSync(@Path("path") path: String?): Call<NektarResult>
    }

    interface ContactTypesSyncService : BaseRetrofitService {
        @GET("{path}")
        fun getContactTypesSync(@Path("path") path: String?): Call<NektarResult>
    }

    interface ContactCompaniesSyncService : BaseRetrofitService {
        @GET("{path}")
        fun getContactCompaniesSync(@Path("path") path: String?): Call<NektarResult>
    }

    interface ProjectsSyncService : BaseRetrofitService {
        @GET("{path}")
        fun getProjectsSync(@Path("path") path: String?): Call<NektarResult>
    }

    /**
     * No method in this object creates or calls this service.
     */
    interface ProjectContactsSyncService : BaseRetrofitService {
        @GET("{path}")
        fun getProjectContactsSync(@Path("path") path: String?): Call<NektarResult>
    }

    interface PermissionsSyncService : BaseRetrofitService {
        @GET("{path}")
        fun getPermissionsSync(@Path("path") path: String?): Call<NektarResult>
    }

    @Synchronized
    fun syncStarted(syncType: SyncType, syncInfo: SyncInfo?, nektarResult: NektarResult?) {
        if (onSyncEventListener != null) {
            onSyncEventListener!!.onActionStarted(syncType, SyncStatus.Start, syncInfo)
        }
    }

    /**
     * Delivered through onActionCompleted with status Fail. It is used for transport failures,
     * non-2xx responses and missing bodies.
     */
    @Synchronized
    fun syncFailed(syncType: SyncType, syncInfo: SyncInfo, nektarResult: NektarResult?) {
        if (onSyncEventListener != null) {
            onSyncEventListener!!.onActionCompleted(syncType, SyncStatus.Fail, syncInfo)
        }
    }

    /**
     * Delivered through onActionCompleted with status Complete. It is used for any parsed body,
     * including ones the server marks unsuccessful.
     */
    @Synchronized
    fun syncComplete(syncType: SyncType, syncInfo: SyncInfo, nektarResult: NektarResult?) {
        if (onSyncEventListener != null) {
            onSyncEventListener!!.onActionCompleted(syncType, SyncStatus.Complete, syncInfo)
        }
    }

    /**
     * Replaces any earlier listener and returns this object so the call can be chained with other
     * setup.
     */
    fun setOnSyncEventListenerVar(_onSyncEventListener: OnSyncEventListener): SynchronizeOperations {
        onSyncEventListener = _onSyncEventListener
        return this
    }

    /**
     * All is read only by syncByTypes, and Check is used only by the sync-needed paths.
     * ProjectContacts has no perform method in this object.
     */
    enum class SyncType(){
        Check,
        All,
        Assets,
        Lists,
        Tasks,
        Contacts,
        ContactTypes,
        ContactCompanies,
        Projects,
        ProjectContacts,
        Permissions
    }

    /**
     * This object emits only Start, Fail and Complete.
     */
    enum class SyncStatus(){
        Start,
        InProgress,
        Pause,
        Stop,
        Fail,
        Complete
    }

    /**
     * onActionStarted always receives Start. onActionCompleted receives Fail or Complete, and its
     * SyncInfo is never null when raised from this object.
     */
    interface OnSyncEventListener {
        fun onActionStarted(syncType: SyncType, syncStatus: SyncStatus, syncInfo: SyncInfo?)
        fun onActionCompleted(syncType: SyncType, syncStatus: SyncStatus, syncInfo: SyncInfo?)
    }

    /**
     * isFurtherActionRequired is true only on the Check paths, where it tells the listener to run
     * a sync. isActionSuccess carries the server's own success flag for data syncs.
     */
    data class SyncInfo( var syncType: SyncType,
                         var isActionSuccess: Boolean,
                         var isFurtherActionRequired: Boolean,
                         var syncMessage: String) {
        /**
         * Renders the four fields as JSON through Gson, with enums written by name, e.g.
         * {"syncType":"Lists","isActionSuccess":true,"isFurtherActionRequired":false,"syncMessage":"Failed"}.
         */
        override fun toString(): String {
            val gson = Gson()

            gson.serializeNulls()

            return gson.toJson(this)
        }
    }
}
