package com.zenbeno.nektarapps.kotlin.SyncController

import android.content.Context

import com.zenbeno.nektarapps.R

/**
 * Runs each fetch synchronously through execute(), so this blocks the calling thread until all
 * seven requests finish and must not be called on the main thread. Returns the projects endpoint
 * path.
 */
fun syncAtLogin(
    context: Context
): String {

    val fetchListPath = context.getString(R.string.fetch_list_items_get_beta)
    val listItemsCall = SynchronizeOperations.performListSync(fetchListPath, false)

    // A null call skips the request and the handler receives a null response.
    val listResponse = listItemsCall?.execute()
    SynchronizeOperations.handleListSyncRequest(
        endPoint = fetchListPath,
        response = listResponse
    )


    // Later steps start only after the previous handler returns, so the sync order is lists, asset
    // types, task definitions, contacts, contact types, companies, projects.
    val fetchATypePath = context.getString(R.string.fetch_asset_type_defs_t_get_beta)
    val atypeCall = SynchronizeOperations.performAssetSync(endPoint = fetchATypePath, force = false)

    val atypeResponse = atypeCall?.execute()
    SynchronizeOperations.handleAssetSyncRequest(
        endPoint = fetchATypePath,
        response = atypeResponse
    )


    val fetchTaskDefsPath = context.getString(R.string.fetch_task_definitions_get_beta)
    // Task definitions, contacts, contact types, companies and projects are all built with
    // performAssetSync; only the handler differs per endpoint.
    val taskDefsCall = SynchronizeOperations.performAssetSync(endPoint = fetchTaskDefsPath, force = false)

    val taskDefsResponse = taskDefsCall?.execute()
    SynchronizeOperations.handleTaskSyncRequest(endPoint = fetchTaskDefsPath, response = taskDefsResponse)



    val contactPath = context.getString(R.string.fetch_contacts_get_beta)
    val contactCall = SynchronizeOperations.performAssetSync(endPoint = contactPath, force = false)



    val contactResponse = contactCall?.execute()
    SynchronizeOperations.handleContactSyncRequest(endPoint = contactPath, response = contactResponse)



    val contactTypePath = context.getString(R.string.fetch_contact_types_get_beta)
    val contactTypeCall = SynchronizeOperations.performAssetSync(endPoint = contactTypePath, force = false)



    val contactTypeResponse = contactTypeCall?.execute()
    SynchronizeOperations.handleContactTypeSyncRequest(endPoint = contactTypePath, response = contactTypeResponse)




    val contactCompanyPath = context.getString(R.string.fetch_contact_companies_get_beta)
    val contactCompanyCall = SynchronizeOperations.performAssetSync(endPoint = contactCompanyPath, force = false)



    val contactCompanyResponse = contactCompanyCall?.execute()
    SynchronizeOperations.handleContactCompanySyncRequest(endPoint = contactCompanyPath, response = contactCompanyResponse)




    val fetchProjectsPath = context.getString(R.string.fetch_projects_get_beta)
    val projectCall = SynchronizeOperations.performAssetSync(endPoint = fetchProjectsPath, force = false)



    val projectResponse = projectCall?.execute()
    SynchronizeOperations.handleProjectSyncRequest(endPoint = fetchProjectsPath, response = projectResponse)


    return fetchProjectsPath
}
