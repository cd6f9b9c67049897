package com.zenbeno.nektarapps.Functions;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.zenbeno.nektarapps.CustomClasses.UserConstants;
import com.zenbeno.nektarapps.CustomUtils.Log;
import com.zenbeno.nektarapps.DashboardController.DashboardFragment;
import com.zenbeno.nektarapps.DataCollectionController.TaskEntryFragment;
import com.zenbeno.nektarapps.DataCollectionController.WorkOrderController.WorkOrdersListFragment;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTask;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskElement;
import com.zenbeno.nektarapps.Database.DaoClasses.Tasks.WorkingTaskSection;
import com.zenbeno.nektarapps.ReportBugController.SendDeviceLog;
import com.zenbeno.nektarapps.ViewAssetSummaryController.ViewAssetSummaryFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class NektarURLHandler {

    private static final String TAG = NektarURLHandler.class.getName();

    public static void handleURL(Context context, FragmentManager fm,  String url){
        String nektarUrl = url;
        Log.v(TAG, "Nektar url to handle: " + nektarUrl);

        if(fm != null && nektarUrl != null && nektarUrl.contains("nektar://")){
            String nektarComponents = nektarUrl.substring("nektar://".length());

            Bundle args = new Bundle();

            ArrayList<NektarUrlObject> nektarUrlComponents = splitComponentsIntoArray(nektarComponents);

            int componentsFound = nektarUrlComponents.size();

            if(componentsFound > 0){
                NektarUrlObject rootComponent = nektarUrlComponents.get(0);

                // Unknown root keys fall through every branch, so nothing is shown.
                if(rootComponent.key.equals("sendDeviceLog")){

                    //typical device log url will be 'nektar://sendDeviceLog/intercomWorkspaceID="123"/intercomConversationID="456"'

                    String intercomWorkspaceID = "-1";
                    String intercomConversationID = "-1";

                    // Both IDs are used only when the second and third segments carry these keys
                    // in this order. Otherwise both stay "-1".
                    if(componentsFound > 2){
                        NektarUrlObject workspaceComponent = nektarUrlComponents.get(1);
                        NektarUrlObject conversationComponent = nektarUrlComponents.get(2);

                        if (workspaceComponent.key.equals("intercomWorkspaceID") && conversationComponent.key.equals("intercomConversationID")){

                            intercomWorkspaceID = workspaceComponent.value;
                            intercomConversationID = conversationComponent.value;

                        }
                    }

                    SendDeviceLog sendDeviceLog = new SendDeviceLog();
                    sendDeviceLog.sendDeviceLog(context, intercomWorkspaceID,intercomConversationID);

                    Log.v(TAG, "Sending device log initiated. Extracting values and proceeding to send device log. The url returned is as follows: " + nektarUrl);
                } else if(rootComponent.key.equals("assetNumber")){

                    //typical asset url will be 'nektar://assetNumber/taskDefID=330/taskID=510'
                    String assetNumber = rootComponent.value;
                    String assetTag = "QR0000ADFAB77" + assetNumber;

                    // With three or more segments, taskDefID and taskID must appear in that order
                    // and all three values must be non-empty, or args stays empty and nothing
                    // opens.
                    if(componentsFound > 2){

                        NektarUrlObject descComponent = nektarUrlComponents.get(1);
                        NektarUrlObject taskComponent = nektarUrlComponents.get(2);

                        if (descComponent.key.equals("taskDefID") && taskComponent.key.equals("taskID")){

                            String taskDefID = descComponent.value;
                            String taskID = taskComponent.value;

                            if (!assetNumber.isEmpty() && !taskDefID.isEmpty() && !taskID.isEmpty()) {

                                args.putString("preloadedTag", assetNumber);
                                args.putString("preloadedTaskDefID", taskDefID);
                                args.putString("preloadedTaskID", taskID);

                                Log.v(TAG, "Task element clicked. Extracting values and proceeding to view task data. The url returned is as follows: " + nektarUrl);
                            }
                        }
                    } else {

                        if(assetNumber != null && !assetNumber.isEmpty()){

                            args.putString("preloadedTag", assetNumber);

                            Log.v(TAG, "Asset element clicked. Extracting values and proceeding to view asset summary. The url returned is as follows: " + nektarUrl);
                        }
                    }

                    // Args is non-empty only if a branch above stored a tag. preloadedTag is then
                    // replaced by the prefixed tag, so assetNumber "55" becomes "QR0000ADFAB7755",
                    // while the raw number goes under "assetNumber".
                    if(!args.isEmpty()){
                        args.putString("assetNumber", assetNumber);
                        args.putString("preloadedTag", assetTag);
                        args.putInt("type", 1);

                        NektarURLHandler.showAssetSummary(fm, args);
                    }

                } else if(rootComponent.key.equals("taskDefID")){
                    //nektar://taskDefID=130
                    String taskDefID = rootComponent.value;

                    // The numeric check guards parseInt against a NumberFormatException.
                    if(!taskDefID.isEmpty() && HelperFunctions.isNumeric(taskDefID)){

                        int taskDefIDInt = Integer.parseInt(taskDefID);

                        // Existing edit copies are removed first, so only the new working task
                        // exists for editing.
                        WorkingTask.deleteAllWorkingTasksAndElementsForEdit();

                        int workingTaskID = WorkingTask.insertWorkingTask(taskDefIDInt,true).id.intValue();

                        // Section and element copies are made only for a non-negative working task
                        // id.
                        if(workingTaskID >= 0) WorkingTaskSection.createTaskSectionsCopyByTaskDefId(workingTaskID, taskDefIDInt);
                        if(workingTaskID >= 0) WorkingTaskElement.createWorkingTaskElementsCopy(workingTaskID, taskDefIDInt);

                        args.putInt("id", workingTaskID);

                        TaskEntryFragment entryView = TaskEntryFragment.newInstance(args);
                        entryView.show(fm, "TaskEntry");
                    }
                } else if(rootComponent.key.equals("workOrderID")){

                    //nektar://workOrderID=180/lineItemID=402
                    String workOrderID = rootComponent.value;


                    // If the second segment is not lineItemID, args stays empty and no fragment is
                    // shown.
                    if(componentsFound > 1){

                        NektarUrlObject lineComponent = nektarUrlComponents.get(1);

                        if(lineComponent.key.equals("lineItemID")){

                            String lineItemID = lineComponent.value;


                            if(!workOrderID.isEmpty() && !lineItemID.isEmpty()){

                                args.putString("workOrderID", workOrderID);
                                args.putString("lineItemID", lineItemID);

                                Log.v(TAG, "Work Order line item clicked. Extracting values and proceeding to work order line item. The url returned is as follows: " + nektarUrl);
                            }

                        }

                    } else if(!workOrderID.isEmpty()) {

                        args.putString("workOrderID", workOrderID);

                        Log.v(TAG, "Work Order item clicked. Extracting values and proceeding to work order line item. The url returned is as follows: " + nektarUrl);
                    }

                    if(!args.isEmpty()){

                        WorkOrdersListFragment workOrdersFragment = WorkOrdersListFragment.newInstance(true);
                        workOrdersFragment.setArguments(args);
                        workOrdersFragment.show(fm, "WorkOrderFragment");
                    }

                } else if(rootComponent.key.equals("countPadWidgetID") || rootComponent.key.equals("widgetID")){
                    //EG - nektar://countPadWidgetID=91/taskTypeID=1/elementID=35

                    String widgetID = rootComponent.value;

                    if(widgetID != null && !widgetID.isEmpty()){

                        HashMap<String, String> extraParams = new HashMap<>();

                        // Every segment except widget-id keys becomes an extra parameter,
                        // including segments after the root. A repeated key keeps its last value.
                        if(nektarUrlComponents.size() > 1){
                            for (NektarUrlObject currentObject : nektarUrlComponents){
                                if(!currentObject.key.equals("countPadWidgetID") && !currentObject.key.equals("widgetID")){

                                    try {
                                        extraParams.put(currentObject.key, currentObject.value);
                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        String widgetUrl;

                        // Only the V2 path sends the extra parameters; the legacy path uses the
                        // widget ID alone.
                        if(!UserConstants.allowV2Functions()){
                            widgetUrl = DashboardFragment.fetchCountPadDataLegacy(UserConstants.getWebHostname(), widgetID).toString();
                        } else {
                            widgetUrl = DashboardFragment.fetchCountPadData(UserConstants.getWebHostname(), widgetID, extraParams).toString();
                        }

                        args.putString("url", widgetUrl);
                        args.putBoolean("isMainUrl",true);

                        Log.v(TAG, "CountPad element clicked. Extracting values and proceeding to Web view. The url returned is as follows: " + nektarUrl);
                    }

                    if(!args.isEmpty()){

                        // Added only after the emptiness check, so it cannot by itself cause the
                        // dialog to open.
                        args.putBoolean("showAsDialog", true);

                        DashboardFragment dashWebView = DashboardFragment.newInstance();
                        dashWebView.setArguments(args);

                        dashWebView.show(fm, "DashboardFragment");
                    }
                }
            }
        }
    }

    /**
     * Splits "a=1/b=2" into (a,"1") and (b,"2"). Inside a segment, both '=' and ':' act as
     * separators, and everything after the key is rejoined with '='. So "k=x:y" gives (k,"x=y"). A
     * segment with no separator, or like "k=", gives an empty value.
     */
    private static ArrayList<NektarUrlObject> splitComponentsIntoArray(String components){

        ArrayList<NektarUrlObject> returnObjects = new ArrayList<>();

        String[] splitComponents = components.split("/");

        for (String splitString : splitComponents){
            String[] objectComponents = splitString.split("[=:]");

            int componentCount = objectComponents.length;

            if(componentCount > 0){

                String key = objectComponents[0];
                StringBuilder value = new StringBuilder();

                // With exactly two parts, the first index is also the last, so only the plain
                // value is appended.
                if(componentCount > 1){

                    int loopCount = 0;

                    for(String currentValue : objectComponents){

                        if(loopCount > 0){

                            if(loopCount == componentCount - 1){
                                value.append(currentValue);
                            } else if (loopCount == 1){
                                value =  new StringBuilder(currentValue + "=");
                            } else {
                                value.append(currentValue).append("=");
                            }
                        }

                        loopCount++;
                    }

                }

                NektarUrlObject newObject = new NektarUrlObject(key, value.toString());
                returnObjects.add(newObject);

            }

        }

        return returnObjects;

    }

    /**
     * Matches a substring anywhere in the name. The first entry in this order wins, and it returns
     * "" for null or no match.
     */
    public static String getFileExtension(String filename){

        if(filename == null) return "";

        if (filename.contains(".doc")){
            return ".doc";
        } else if (filename.contains(".docx")){
            return ".docx";
        } else if (filename.contains(".pdf")){
            return ".pdf";
        } else if (filename.contains(".ppt")){
            return ".ppt";
        } else if (filename.contains(".pptx")) {
            return ".pptx";
        } else if (filename.contains(".xls")) {
            return ".xls";
        } else if (filename.contains(".xlsx")) {
            return ".xlsx";
        } else if (filename.contains(".zip")) {
            return ".zip";
        } else if (filename.contains(".rar")) {
            return ".rar";
        } else if (filename.contains(".rtf")) {
            return ".rtf";
        } else if (filename.contains(".wav")) {
            return ".wav";
        } else if (filename.contains(".mp3")) {
            return ".mp3";
        } else if (filename.contains(".gif")) {
            return ".gif";
        } else if (filename.contains(".jpg")) {
            return ".jpg";
        } else if (filename.contains(".jpeg")) {
            return ".jpeg";
        } else if (filename.contains(".png")) {
            return ".png";
        } else if (filename.contains(".txt")) {
            return ".txt";
        } else if (filename.contains(".3gp")) {
            return ".3gp";
        } else if (filename.contains(".mpg")) {
            return ".mpg";
        } else if (filename.contains(".mpeg")) {
            return ".mpeg";
        } else if (filename.contains(".mpe")) {
            return ".mpe";
        } else if (filename.contains(".mp4")) {
            return ".mp4";
        } else if (filename.contains(".avi")) {
            return ".avi";
        }

        return "";
    }

    public static String getFileMimeType(String filename){

        if(filename == null) return "";

        String extension = getFileExtension(filename);

        String mimeType;

        switch (extension){
            case ".doc":
            case ".docx":
                mimeType = "application/msword";
                break;
            case ".pdf":
                mimeType = "application/pdf";
                break;
            case ".ppt":
            case ".pptx":
                mimeType = "application/vnd.ms-powerpoint";
                break;
            case ".xls":
            case ".xlsx":
                mimeType = "application/vnd.ms-excel";
                break;
            case ".zip":
            case ".rar":
                mimeType = "application/zip";
                break;
            case ".rtf":
                mimeType = "application/rtf";
                break;
            case ".wav":
            case ".mp3":
                mimeType = "audio/x-wav";
                break;
            case ".gif":
                mimeType = "image/gif";
                break;
            case ".jpg":
            case ".jpeg":
            case ".png":
                mimeType = "image/jpeg";
                break;
            case ".txt":
                mimeType = "text/plain";
                break;
            case ".3gp":
            case ".mpg":
            case ".mpeg":
            case ".mpe":
            case ".mp4":
            case ".avi":
                mimeType = "video/*";
                break;
            default:
                mimeType = "*/*";
                break;
        }

        return mimeType;
    }

    /**
     * Defaults the asset type to 1.
     */
    public static void showAssetSummary(FragmentManager fm, String assetID, String assetNumber){

       showAssetSummary(fm, assetID, assetNumber, 1);
    }

    public static void showAssetSummary(FragmentManager fm, String assetID, String assetNumber, int assetType){

        Bundle args = new Bundle();
        args.putString("assetId", assetID);
        args.putString("assetNumber", assetNumber);
        args.putInt("type", assetType);

        NektarURLHandler.showAssetSummary(fm, args);
    }

    public static void showAssetSummary(FragmentManager fm, Bundle args){

        ViewAssetSummaryFragment fragment = ViewAssetSummaryFragment.newInstance();
        fragment.setArguments(args);

        fragment.show(fm, "ViewAssetSummaryFragment");
    }

    /**
     * One key and value pair parsed from a link segment; the value is never null.
     */
    public static class NektarUrlObject{

        String key;
        String value;

        public NektarUrlObject(String key, String value){
            this.key = key;
            this.value = value;
        }

    }
}
