package com.zenbeno.nektarapps.Functions;

import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.zenbeno.nektarapps.CustomClasses.NektarResult;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessagesUnreadCount;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;
import com.zenbeno.nektarapps.R;
import com.zenbeno.nektarapps.UserDetailsController.UserDetailsFragment;

/**
 * Static helpers for message-related server calls; each call runs synchronously on the calling
 * thread.
 */
public class MessageFunctions {
    private final static String TAG = MessageFunctions.class.getName();

    public static void FetchUnreadMessageCounts() {

        Log.d(TAG, "Fetching Unread Message Counts...");

        try {
            // The stored count is cleared before the request, so a failed request or an
            // unsuccessful result leaves no count stored rather than an old one.
            MessagesUnreadCount.Companion.clearMessageUnreadCount();

            String messageUri = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_messages_unread_count_v4_get))
                    .build()
                    .toString();

            JsonElement jsonObject = CoreDataFunctions.makeGetJsonRequest(messageUri);

            Gson gson = new GsonBuilder().serializeNulls().create();
            NektarResult result = gson.fromJson(jsonObject, NektarResult.class);

            // A count is stored only on success, and result.value must be an integer JSON element
            // or the catch below runs.
            if(result.success){

                MessagesUnreadCount.Companion.getUnreadCountBoxInstance().put(new MessagesUnreadCount(result.value.getAsInt()));

            }
        } catch (Exception e) {
            Log.e(TAG, "An error occurred inserting unread message counts into the database. The error is: " + e);
        }
    }

    /**
     * Returns -1 when the response is null or JSON null, or when any exception occurs, such as a
     * network error or a non-integer value.
     */
    public static Integer getUserIDForUserName(String userName){

        try{
            String urlString = new Uri.Builder()
                    .scheme("https")
                    .authority(UserConstants.getApiHostname())
                    .appendPath(NektarApplication.getResourceString(R.string.fetch_user_id_for_username_get_beta, userName))
                    .build()
                    .toString();

            JsonElement nektarResultJsonElement = CoreDataFunctions.makeGetJsonRequest(urlString);

            if (nektarResultJsonElement != null && !nektarResultJsonElement.isJsonNull()) {
                Gson gson = new GsonBuilder().serializeNulls().create();

                NektarResult nektarResult = gson.fromJson(nektarResultJsonElement, NektarResult.class);

                return nektarResult.value.getAsInt();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * Returns the avatar link for the user at a fixed 64 by 64 size.
     */
    public static String checkForProfilePicChangesForUserID(Integer userID){

        String userProfilePic = UserDetailsFragment.getUserAvatarLink(String.valueOf(userID),"64", "64");

        return userProfilePic;
    }
}
