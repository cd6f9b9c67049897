/*
 * Describes the result of looking up an asset, as read from JSON by Gson: an existence code, the
 * asset's id and number, and the task definitions allowed for it. isTaskDefValid combines the
 * existence code with that list to decide whether a given task definition may be used, and
 * findAssetInArray picks one result from a list by asset number or by asset id.
 */
package com.zenbeno.nektarapps.Database.GeneralClasses;

import com.google.android.gms.common.util.ArrayUtils;
import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.CustomClasses.UserConstants;

import java.util.ArrayList;

public class AssetExistence
{
    /**
     * Existence codes stored in existence; only ASSET_EXISTS lets isTaskDefValid return true.
     */
    public static final int ASSET_DOES_NOT_EXIST = 1; //Asset does not exist in database
    public static final int ASSET_EXISTS = 2; //This asset exists in your database
    public static final int ASSET_NO_PERMISSION = 3;
    public static final int ASSET_INACTIVE = 4; //The asset is inactive in the database
    public static final int TASK_DEF_INVALID = 5; //The task def is not valid for this asset

    /**
     * Search modes for findAssetInArray; any other value matches nothing.
     */
    public static final int TYPE_ASSET_NUMBER  = 100;
    public static final int TYPE_ASSET_ID = 101;


    /**
     * Defaults to ASSET_DOES_NOT_EXIST, so a result built without a code counts as missing.
     */
    @SerializedName("Existence")
    public int existence = ASSET_DOES_NOT_EXIST;
    @SerializedName("AssetID")
    public String assetId = "";
    @SerializedName("AssetNumber")
    public String assetNumber = "";
    @SerializedName("ValidTaskDefIDs")
    public Long[] validTaskDefIds = null;

    public static final String invalidAssetId = "00000000-0000-0000-0000-000000000000";

    public AssetExistence(int existence, String assetNumber, Long[] valid){
        this.existence = existence;
        this.assetNumber = assetNumber;
        this.validTaskDefIds = valid;
    }

    public AssetExistence(String assetNumber)
    {
        this.assetNumber = assetNumber;
    }

    public AssetExistence() { }

    public String getAssetId()
    {
        return assetId==null?"":assetId;
    }

    public Long[] getValidTaskDefIds()
    {
        // Returns a fresh empty array when no list was given, so writing into it does not change
        // this object.
        return validTaskDefIds==null?new Long[0]:validTaskDefIds;
    }

    public boolean hasAssetId()
    {
        return assetId != null && !assetId.isEmpty();
    }

    public boolean hasValidTaskDefs()
    {
        return validTaskDefIds != null && validTaskDefIds.length > 0;
    }

    public boolean hasEmptyTaskDefs()
    {
        // A null list makes both this and hasValidTaskDefs false; only a list that is present but
        // empty makes this true.
        return validTaskDefIds != null && validTaskDefIds.length == 0;
    }

    public boolean isTaskDefValid(long taskDefId)
    {
        // When V2 functions are off, or the list is empty or null, only the existence code
        // decides. Otherwise the id must also be in the list: with ASSET_EXISTS and a list of {7,
        // 9}, id 9 gives true and id 8 gives false.
        if(!UserConstants.allowV2Functions())
        {
            return existence == AssetExistence.ASSET_EXISTS;
        }

        if(hasEmptyTaskDefs())
            return existence == AssetExistence.ASSET_EXISTS;

        return existence == AssetExistence.ASSET_EXISTS&&(!hasValidTaskDefs()||ArrayUtils.contains(validTaskDefIds,taskDefId));
    }

    public static AssetExistence findAssetInArray(ArrayList<AssetExistence> arr, String assetNumber, int searchType)
    {
        if(arr == null)
            return null;

        for(AssetExistence asset: arr)
        {
            // Returns the first match in list order, or null for a null list or no match; for
            // TYPE_ASSET_ID the assetNumber argument is compared with getAssetId, which treats a
            // null id as empty.
            if((searchType == TYPE_ASSET_NUMBER && asset.assetNumber.equals(assetNumber)) ||
               (searchType == TYPE_ASSET_ID && asset.getAssetId().equals(assetNumber)))
                return asset;
        }
        return null;
    }
}
