/*
 * Opens and holds the app's single BoxStore, read through boxStore or get(); init must run before
 * either, since reading the unassigned lateinit property throws.
 */
package com.zenbeno.nektarapps.Database.ObjectboxClasses

import android.content.Context

import com.zenbeno.nektarapps.CustomUtils.Log

import io.objectbox.BoxStore
import io.objectbox.BoxStoreBuilder
import io.objectbox.DebugFlags

object ObjectBox {
        lateinit var boxStore: BoxStore
            private set

        fun init(context: Context) {
            val builder: BoxStoreBuilder = MyObjectBox.builder()
                .validateOnOpen(3)
                .validateOnOpenPageLimit(20L)
                .androidContext(context.applicationContext)
                .debugFlags(
                    DebugFlags.LOG_QUERIES or
                            DebugFlags.LOG_QUERY_PARAMETERS
                )

            // If building throws, the builder falls back to the previous commit and builds once
            // more; a failure there is not caught and reaches the caller of init.
            boxStore = try {
                builder.build()
            } catch (ex: Exception) {
                Log.w("ObjectBox Exception", "File corrupt, trying previous data snapshot...", ex)
                builder.usePreviousCommit()
                builder.build()
            }
        }

        fun get(): BoxStore = boxStore
    }
