/*
 * Holds one asset's search-result fields as strings, plus a selection flag, and carries them
 * between Android components as a Parcelable. writeToParcel writes twelve strings in a fixed
 * order, and readFromParcel reads them back in the same order. CREATOR sends unparcelling through
 * the private constructor. The short constructor fills only the ID, number, identifier and photo;
 * the long one fills every other parcelled field and leaves assetIdentifier at its initial "".
 */
package com.zenbeno.nektarapps.ViewAssetSummaryController.SearchByValueController;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenbeno.nektarapps.CustomUtils.Log;

public class AssetItem implements Parcelable
{
    public String assetID;
    public String tagID;
    public String columnOccurred;
    public String columnValue;
    public String assetNumber;
    public String assetType;
    public String latitude;
    public String longitude;
    public String spatial;
    /**
     * Starts non-null; the eleven-argument constructor never touches it, so objects built that way
     * keep this initial value.
     */
    public String assetIdentifier = "";
    public String distance;
    public String photoData;
    /**
     * Neither constructor sets it, so every new or rebuilt object starts unselected.
     */
    public boolean isSelected = false;


    /**
     * All string fields not passed here stay null, and writeToParcel writes those nulls as they
     * are.
     */
    public AssetItem(String assetID, String number, String assetIdentifier, String photoData)
    {
        this.assetID = assetID;
        this.assetNumber = number;
        this.assetIdentifier = assetIdentifier;
        this.photoData = photoData;

        Log.test("PHOTO DATA>>>>>>>>>>>>>>>>>>>>>>>",photoData);
    }


    /**
     * Sets every parcelled field except assetIdentifier.
     */
    public AssetItem(String assetID, String tagID, String columnOccurred, String columnValue,
                     String assetNumber, String assetType, String latitude, String longitude,
                     String spatial, String distance, String photoData)
    {
        this.assetID = assetID;
        this.tagID = tagID;
        this.columnOccurred = columnOccurred;
        this.columnValue = columnValue;
        this.assetNumber = assetNumber;
        this.assetType = assetType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.spatial = spatial;
        this.distance = distance;
        this.photoData = photoData;
    }



    /***********************************Parcel Methods*************************************/

    @Override
    public int describeContents()
    {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order is the parcel layout. readFromParcel must read in exactly this sequence;
        // swapping latitude and longitude in only one of the two methods would silently swap the
        // coordinates.
        dest.writeString(assetID);
        dest.writeString(tagID);
        dest.writeString(columnOccurred);
        dest.writeString(columnValue);
        dest.writeString(assetNumber);
        dest.writeString(assetType);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(spatial);
        dest.writeString(distance);
        dest.writeString(photoData);
        dest.writeString(assetIdentifier);
    }

    /**
     * Field initializers run before readFromParcel, which is why isSelected keeps its
     * default.
     */
    private AssetItem(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * isSelected is not in the parcel. After unparcelling, isSelected is false.
     */
    private void readFromParcel(Parcel in)
    {
        assetID = in.readString();
        tagID = in.readString();
        columnOccurred = in.readString();
        columnValue = in.readString();
        assetNumber = in.readString();
        assetType = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        spatial = in.readString();
        distance = in.readString();
        photoData = in.readString();
        assetIdentifier = in.readString();
    }

    /**
     * Android finds this static field by name when rebuilding AssetItem objects from a Parcel.
     */
    public static final Creator<AssetItem> CREATOR = new Creator<AssetItem>()
    {
        public AssetItem createFromParcel(Parcel source)
        {
            return new AssetItem(source);
        }

        // Returns an array of the requested size with every slot null.
        public AssetItem[] newArray(int size)
        {
            return new AssetItem[size];
        }
    };
}
