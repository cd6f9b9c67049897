/*
 * Runs a fixed chain of seven fetches at login: lists, asset types, task definitions, contacts,
 * contact types, contact companies and projects. For each one a path string is read from
 * resources, SynchronizeOperations builds a call with the async service flag off, the call is
 * executed, and the response goes to its own handler before the next path is read. Most of the
 * fetches are built through performAssetSync, but each has a different handler.
 */
package com.zenbeno.nektarapps.kotlin.SyncController

import android.content.Context

import com.zenbeno.nektarapps.R

/**
 * Returns the projects path, not a response or a status, so the caller gets only the last path
 * used.
 */
fun syncAtLogin(
    context: Context
): String {

    val fetchListPath = context.getString(R.string.fetch_list_items_get_beta)
    // Passing false asks SynchronizeOperations not to start its async service, because the
    // response is consumed right here.
    val listItemsCall = SynchronizeOperations.performListSync(fetchListPath, false)

    // If no call is built, execute is skipped and the handler receives a null response.
    val listResponse = listItemsCall?.execute()
    SynchronizeOperations.handleListSyncRequest(
        _path = fetchListPath,
        response = listResponse
    )


    val fetchATypePath = context.getString(R.string.fetch_asset_type_defs_t_get_beta)
    val atypeCall = SynchronizeOperations.performAssetSync(_path = fetchATypePath, startAsyncService = false)

    val atypeResponse = atypeCall?.execute()
    SynchronizeOperations.handleAssetSyncRequest(
        _path = fetchATypePath,
        response = atypeResponse
    )


    val fetchTaskDefsPath = context.getString(R.string.fetch_task_definitions_get_beta)
    val taskDefsCall = SynchronizeOperations.performAssetSync(_path = fetchTaskDefsPath, startAsyncService = false)

    val taskDefsResponse = taskDefsCall?.execute()
    SynchronizeOperations.handleTaskSyncRequest(_path = fetchTaskDefsPath, response = taskDefsResponse)



    val contactPath = context.getString(R.string.fetch_contacts_get_beta)
    val contactCall = SynchronizeOperations.performAssetSync(_path = contactPath, startAsyncService = false)



    val contactResponse = contactCall?.execute()
    SynchronizeOperations.handleContactSyncRequest(_path = contactPath, response = contactResponse)



    val contactTypePath = context.getString(R.string.fetch_contact_types_get_beta)
    val contactTypeCall = SynchronizeOperations.performAssetSync(_path = contactTypePath, startAsyncService = false)



    val contactTypeResponse = contactTypeCall?.execute()
    SynchronizeOperations.handleContactTypeSyncRequest(_path = contactTypePath, response = contactTypeResponse)




    val contactCompanyPath = context.getString(R.string.fetch_contact_companies_get_beta)
    val contactCompanyCall = SynchronizeOperations.performAssetSync(_path = contactCompanyPath, startAsyncService = false)



    val contactCompanyResponse = contactCompanyCall?.execute()
    SynchronizeOperations.handleContactCompanySyncRequest(_path = contactCompanyPath, response = contactCompanyResponse)




    val fetchProjectsPath = context.getString(R.string.fetch_projects_get_beta)
    val projectCall = SynchronizeOperations.performAssetSync(_path = fetchProjectsPath, startAsyncService = false)



    val projectResponse = projectCall?.execute()
    SynchronizeOperations.handleProjectSyncRequest(_path = fetchProjectsPath, response = projectResponse)


    return fetchProjectsPath
}
