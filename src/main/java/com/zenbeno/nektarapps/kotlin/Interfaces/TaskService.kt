/*
 * Wraps Retrofit calls for task definitions, task details, headers, referencing tasks and
 * deletion, and stores downloaded task definitions in the local database. Each fetch method builds
 * a fresh service through getTaskDataService and returns a Call that has not run yet, so the
 * caller decides when and how to execute it. The companion functions take the JSON such calls
 * return and convert it to TaskDefHeader objects with Gson. They write headers, sections, elements
 * and extended definitions in that order, optionally clearing all four tables first.
 */
package com.zenbeno.nektarapps.kotlin.Interfaces

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomClasses.UserConstants
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElements
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefElementsExt
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefHeader
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.TaskDefSections
import com.zenbeno.nektarapps.kotlin.Classes.RetrofitInstance
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Implements BaseOperation with NektarResult as the result type; TAG resolves the simple class
 * name by reflection on each access.
 */
class TaskService : BaseOperation<NektarResult, TaskService>  {
    override val TAG: String? get() {
        return TaskService::class.simpleName;
    }

    /**
     * Every endpoint maps its whole relative URL to the single {path} placeholder, so callers pass
     * the complete path with any ids already built into it; all responses deserialize into
     * NektarResult.
     */
    interface FetchTaskDataService : com.zenbeno.nektarapps.kotlin.Interfaces.BaseRetrofitService {
        override val TAG: String? get() {
            return FetchTaskDataService::class.simpleName
        }

        @GET("{path}")
        fun getAllTaskDefinitions(@Path("path") path: String): Call<NektarResult>

        @GET("{path}")
        fun getTaskDefById(@Path("path") path: String): Call<NektarResult>

        @GET("{path}")
        fun getTaskDetailsById(@Path("path") path: String, @Query("isLegacy") isLegacy: Boolean): Call<NektarResult>

        @GET("{path}")
        fun getTaskHeaderByTaskId(@Path("path") path: String): Call<NektarResult>

        @GET("{path}")
        fun getTasksThatReferenceTaskByTaskId(@Path("path") path: String): Call<NektarResult>

        @DELETE("{path}")
        fun deleteTaskByTaskId(@Path("path") path: String): Call<NektarResult>
    }

    /**
     * Builds a new service proxy on each call from the Retrofit instance returned by
     * RetrofitInstance.createInstance, and every fetch method below goes through it.
     */
    fun getTaskDataService(): FetchTaskDataService {
        return RetrofitInstance.createInstance().create(FetchTaskDataService::class.java);
    }

    fun fetchAllTaskDefinitions(_path: String): Call<NektarResult> {
        return getTaskDataService().getAllTaskDefinitions(_path)
    }

    fun fetchSingleTaskDefByDefId(_path: String, _taskDefId: Int): Call<NektarResult> {
        return getTaskDataService().getTaskDefById(path = _path)
    }

    /**
     * isLegacy is sent as the opposite of allowV2Functions: with V2 functions off the request
     * carries isLegacy=true, with them on it carries isLegacy=false.
     */
    fun fetchTaskDetailsByTaskId(_path: String, _taskId: String): Call<NektarResult> {
        return getTaskDataService().getTaskDetailsById(_path, !UserConstants.allowV2Functions());
    }

    fun fetchTaskHeadersByTaskId(_path: String, _taskId: String): Call<NektarResult> {
        return getTaskDataService().getTaskHeaderByTaskId(_path);
    }

    fun fetchTasksThatReferenceTaskByTaskId(_path: String, _taskId: String): Call<NektarResult> {
        return getTaskDataService().getTasksThatReferenceTaskByTaskId(_path);
    }

    fun deleteTaskByTaskId(_path: String, _taskId: String): Call<NektarResult> {
        return getTaskDataService().deleteTaskByTaskId(_path);
    }

    /**
     * Persistence helpers that need no TaskService instance; both write through the DAO instances
     * obtained from each entity class.
     */
    companion object TaskDatabaseFunctions {
        /**
         * Returns false for null input or when Gson yields no header; otherwise it stores the
         * header with its sections, elements and extended definitions and returns true.
         */
        fun insertSingleTaskHeaderResult(_value: JsonObject?, deleteExisting: Boolean): Boolean {
            if (_value == null) {
                return false
            }

            val taskDefHeader: TaskDefHeader? = GsonBuilder().serializeNulls().create().fromJson(_value, TaskDefHeader::class.java);
            val taskDefHeaderDao = TaskDefHeader.getTaskDefHeaderDaoInstance();
            val taskDefSectionsDao = TaskDefSections.getTaskDefSectionsDaoInstance();
            val taskDefElementsDao = TaskDefElements.getTaskDefElementsDaoInstance();
            val taskDefElementsExtDao = TaskDefElementsExt.getTaskDefElementsExtDaoInstance();

            // Clearing all four tables together keeps sections, elements and extended definitions
            // from outliving the headers they belonged to when the whole set is replaced.
            if (deleteExisting) {
                taskDefHeaderDao.deleteAll();
                taskDefSectionsDao.deleteAll();
                taskDefElementsDao.deleteAll();
                taskDefElementsExtDao.deleteAll();
            }

            taskDefHeaderDao.insert(taskDefHeader);

            if (taskDefHeader == null) {
                return false;
            }

            // A header without sections still counts as stored
            val taskDefSections = taskDefHeader.getSections();
            if (taskDefSections.isNullOrEmpty()) {
                return true;
            }

            taskDefSectionsDao.insertInTx(taskDefSections);

            // Elements and their extended definitions are written per section; a section with an
            // empty element list adds nothing below it.
            for (taskDefSection in taskDefSections) {
                val taskDefElements = taskDefSection.getElements();

                if (taskDefElements.isEmpty()) {
                    continue;
                }

                taskDefElementsDao.insertInTx(taskDefElements);

                // Extended definitions are inserted with one insertInTx call per element rather
                // than one batch per section.
                for (taskDefElement in taskDefElements) {
                    val taskDefElementsExt = taskDefElement.getExtendedDefs();
                    taskDefElementsExtDao.insertInTx(taskDefElementsExt);
                }
            }

            return true;

        }

        /**
         * A null or empty array returns false before any table is touched, so deleteExisting has
         * no effect then. Example: two headers, the first with no sections and the second with
         * three sections of which one holds two elements, give one header batch, one section
         * batch, one element batch and two extended-definition inserts, then true.
         */
        fun insertMultiTaskHeaderResult(_value: JsonArray?, deleteExisting: Boolean): Boolean {
            if (_value == null || _value.size() <= 0) {
                return false;
            }

            // Gson parses the array as a collection of TaskDefHeader, and the result is used
            // directly as a List.
            val taskDefHeaders: List<TaskDefHeader> = GsonBuilder().serializeNulls().create().fromJson(_value, object: TypeToken<Collection<TaskDefHeader?>?>() {}.type);
            val taskDefHeaderDao = TaskDefHeader.getTaskDefHeaderDaoInstance();
            val taskDefSectionsDao = TaskDefSections.getTaskDefSectionsDaoInstance();
            val taskDefElementsDao = TaskDefElements.getTaskDefElementsDaoInstance();
            val taskDefElementsExtDao = TaskDefElementsExt.getTaskDefElementsExtDaoInstance();

            if (deleteExisting) {
                taskDefHeaderDao.deleteAll();
                taskDefSectionsDao.deleteAll();
                taskDefElementsDao.deleteAll();
                taskDefElementsExtDao.deleteAll();
            }

            taskDefHeaderDao.insertInTx(taskDefHeaders);

            // Returns false when Gson produced an empty list, and true once every header has been
            // walked.
            if (!taskDefHeaders.isNullOrEmpty()) {
                for (taskDefHeader in taskDefHeaders) {
                    val taskDefSections = taskDefHeader.getSections();

                    if (taskDefSections.isEmpty()) {
                        continue;
                    }

                    taskDefSectionsDao.insertInTx(taskDefSections);

                    for (taskDefSection in taskDefSections) {
                        val taskDefElements = taskDefSection.getElements();

                        if (taskDefElements.isEmpty()) {
                            continue;
                        }

                        taskDefElementsDao.insertInTx(taskDefElements);
                        for (taskDefElement in taskDefElements) {
                            val taskDefElementsExt = taskDefElement.getExtendedDefs();
                            taskDefElementsExtDao.insertInTx(taskDefElementsExt);
                        }
                    }
                }

                return true;
            } else {
                return false
            }
        }

    }
}
