/*
 * Gives Gson the generic type Collection<Project> for JSON array deserialization.
 */
package com.zenbeno.nektarapps.kotlin.SyncController

import com.google.gson.reflect.TypeToken
import com.zenbeno.nektarapps.Database.DaoClasses.Project

class ProjectsTypeToken : TypeToken<Collection<Project>>()
