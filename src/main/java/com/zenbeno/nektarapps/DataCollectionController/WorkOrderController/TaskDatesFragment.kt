/*
 * Plugs into the task result list controller as a fragment, and its buildData replaces list with
 * whatever initOrClearList returns, leaving it reset.
 */
package com.zenbeno.nektarapps.DataCollectionController.WorkOrderController

import android.view.View
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask
import com.zenbeno.nektarapps.kotlin.Classes.NektarBaseClass
import com.zenbeno.nektarapps.kotlin.ListControllers.TaskResultControllerFragment

class TaskDatesFragment: TaskResultControllerFragment() {
    /**
     * Recomputed on every read from the runtime class, so a subclass reports its own fully
     * qualified name.
     */
    override val TAG: String get() {
        return javaClass.name
    }

    var taskList: Array<WorkingTask>? = null

    override fun setupToolbar() {
        TODO("Not yet implemented")
    }

    override fun buildData() {
        list = initOrClearList()

    }

    override fun reloadData() {
        TODO("Not yet implemented")
    }

    override fun onItemClick(item: NektarBaseClass, view: View, position: Int) {
        TODO("Not yet implemented")
    }

    override fun onItemLongClick(item: NektarBaseClass, view: View, position: Int): Boolean {
        TODO("Not yet implemented")
    }

}
