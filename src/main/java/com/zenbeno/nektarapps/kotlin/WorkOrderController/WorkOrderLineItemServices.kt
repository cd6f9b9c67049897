/*
 * Builds and starts the request for one work order line item's task definitions. The class keeps a
 * lazily created Retrofit instance. FetchLineItemItems is the Retrofit interface, and its GET
 * takes the whole relative path, so the route comes from a string resource filled with the two
 * ids.
 */
package com.zenbeno.nektarapps.kotlin.WorkOrderController

import android.content.Context

import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.CustomUtils.Log
import com.zenbeno.nektarapps.R
import com.zenbeno.nektarapps.kotlin.Classes.RetrofitInstance
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseOperation
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseRetrofitService

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.http.GET
import retrofit2.http.Path

class WorkOrderLineItemServices: BaseOperation<NektarResult, WorkOrderLineItemServices>{


    interface FetchLineItemItems : BaseRetrofitService {

        override val TAG get() = FetchLineItemItems::class.simpleName

        /**
         * With encoded set to true, Retrofit does not escape the value, so slashes in a
         * multi-segment path pass into the single placeholder.
         */
        @GET("{path}")
        fun getLineItemTaskDefs(@Path(value = "path", encoded = true) path: String) : Call<NektarResult>
    }


    lateinit var retrofitInstance: Retrofit

    /**
     * Creates the instance only on the first call, so repeated calls keep the same one; it returns
     * this for chaining.
     */
    fun initializeRetrofitInstance(): WorkOrderLineItemServices {
        if (!::retrofitInstance.isInitialized)
            retrofitInstance = RetrofitInstance.createInstance()

        return this
    }




    fun fetchLineItemTaskDefs(
        _context: Context,
        _workOrderId: String,
        _lineItemId:String
    ): Call<NektarResult>? {

        if (retrofitInstance == null)
            return null

        Log.i(TAG,"Getting task defs for line item...")


        val service = RetrofitInstance.createInstance().create(
            FetchLineItemItems::class.java)

        // The resource is a format string whose placeholders take the work order id and then the
        // line item id.
        val path: String =
            _context.getString(R.string.fetch_work_order_line_item_task_defs_get_beta,
            _workOrderId,_lineItemId)

        var retrofitCall = service.getLineItemTaskDefs(path = path)


        retrofitCall.enqueue(object : Callback<NektarResult>{
            override fun onResponse(call: Call<NektarResult>, response: Response<NektarResult>) {
                TODO("Not yet implemented")
            }

            override fun onFailure(call: Call<NektarResult>, t: Throwable) {
                TODO("Not yet implemented")
            }

        })

        return retrofitCall
    }

    override val TAG: String? get() {
        return WorkOrderLineItemServices::class.simpleName
    }

}
