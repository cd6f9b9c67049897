package com.zenbeno.nektarapps.MessageCenterController.Operations

import com.google.gson.JsonElement
import com.zenbeno.nektarapps.CustomClasses.NektarResult
import com.zenbeno.nektarapps.kotlin.Classes.RetrofitInstance
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseOperation
import com.zenbeno.nektarapps.kotlin.Interfaces.BaseRetrofitService
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The messages operations. This class should be used to fetch the messages from the server.
 *
 */
class MessageCenterServices : BaseOperation<NektarResult, MessageCenterServices?>
{
    /**
     * The retrofit interface for fetching the message center data.
     */
    interface FetchMessageCenterData : BaseRetrofitService
    {
        // Every endpoint takes its whole relative URL through the {path} segment, so callers build
        // the full path, including ids, themselves.
        @GET("{path}")
        fun getCount(@Path("path") _path: String?): Call<NektarResult>

        @GET("{path}")
        fun getMessagesSinceDate(@Path("path") _path: String?, @Query("sinceDate") _sinceDate: String?): Call<NektarResult>

        @GET("{path}")
        fun getStatusChangesSinceDate(@Path("path") _path: String?, @Query("sinceDate") _sinceDate: String?): Call<NektarResult>

        @GET("{path}")
        fun getMessageContacts(@Path("path") _path: String?): Call<NektarResult>

        @GET("{path}")
        fun getFolders(@Path("path") _path: String?): Call<NektarResult>

        @PUT("{path}")
        fun markMessageAsRead(@Path("path") _path: String?): Call<NektarResult>

        // The JSON body is sent as given; its shape is decided by the caller.
        @PUT("{path}")
        fun moveMessage(@Path("path") _path: String?, @Body _json: JsonElement?): Call<NektarResult>

        // Restore is a PUT with no body; the path alone identifies the message.
        @PUT("{path}")
        fun restoreMessage(@Path("path") _path: String?):Call<NektarResult>

        @DELETE("{path}")
        fun deleteMessage(@Path("path") _path: String?): Call<NektarResult>

        // Used as the log tag for the service interface.
        override val TAG: String?
            get() = MessageCenterServices::class.simpleName
    }

    override val TAG: String? get()
    {
        return MessageCenterServices::class.simpleName
    }

    /**
     * Each helper returns an unexecuted Call. The caller must call enqueue or execute, and each
     * Call can run only once.
     */
    companion object
    {

        /**
         * Returns the message center service.
         *
         * @return The message center service.
         */
        fun getMessageCenterService(): FetchMessageCenterData
        {
            // A new Retrofit instance and service proxy is created on every call; none is cached
            // here.
            return RetrofitInstance.createInstance().create(FetchMessageCenterData::class.java)
        }


        /**
         * The get messages count operation. This operation should be used to fetch the messages count from the server.
         *
         * @param _path The path.
         */
        fun getMessagesCount(_path: String): Call<NektarResult>
        {
            // The path is set in the {path} placeholder. Retrofit URL-encodes path values, so a
            // '/' inside it becomes %2F unless the annotation sets encoded = true.
            return getMessageCenterService().getCount(_path)
        }


        /**
         * The get messages folders operation. This operation should be used to fetch the message folders from the server.
         *
         * @param _path The path.
         * @return The call.
         */
        fun getMessagesFolders(_path: String):Call<NektarResult>
        {
            return getMessageCenterService().getFolders(_path)
        }


        /**
         * The get messages since date operation. This operation should be used to fetch the messages from the server since a specific date.
         *
         * @param _path The path.
         * @param _sinceDate The date.
         * @return The call.
         */
        fun getMessagesSinceDate(_path:String, _sinceDate: String): Call<NektarResult>
        {
            // sinceDate is added as a query parameter in the format the caller passes; it is not
            // formatted here.
            return getMessageCenterService().getMessagesSinceDate(_path, _sinceDate)
        }


        /**
         * The get changes since date operation. This operation should be used to fetch the item changes from the server since a specific date.
         *
         * @param _path The path.
         * @param _sinceDate The date.
         */
        fun getChangesSinceDate(_path:String, _sinceDate: String): Call<NektarResult>
        {
            // Returns status changes after the given date, in the same query form as
            // getMessagesSinceDate.
            return getMessageCenterService().getStatusChangesSinceDate(_path, _sinceDate)
        }


        /**
         * The get messages contacts operation. This operation should be used to fetch the message contacts from the server.
         *
         * @param _path The path.
         * @return The call.
         */
        fun getMessagesContacts(_path: String): Call<NektarResult>
        {
            return getMessageCenterService().getMessageContacts(_path)
        }


        /**
         * The mark message as read operation. This operation should be used to mark a message as read.
         *
         * @param _path The path.
         * @return The call.
         */
        fun markMessageAsRead(_path: String): Call<NektarResult>
        {
            return getMessageCenterService().markMessageAsRead(_path)
        }


        /**
         * The delete message operation. This operation should be used to delete a message.
         *
         * @param _path The path.
         *
         * @return The call.
         */
        fun deleteMessage(_path: String): Call<NektarResult>
        {
            // HTTP DELETE on the given path; restoreMessage is the separate PUT for undoing it.
            return getMessageCenterService().deleteMessage(_path)
        }


        /**
         * The restore message operation. This operation should be used to restore a message.
         *
         * @param _path The path.
         *
         * @return The call.
         */
        fun restoreMessage(_path: String): Call<NektarResult>
        {
            return getMessageCenterService().restoreMessage(_path)
        }


        /**
         * The move message operation. This operation should be used to move a message.
         * @param _path The path of the move operation.
         * @param _body The body of the move operation.
         * @return The call.
         */
        fun moveMessage(_path: String, _body: JsonElement): Call<NektarResult>
        {
            return getMessageCenterService().moveMessage(_path, _body)
        }
    }
}
