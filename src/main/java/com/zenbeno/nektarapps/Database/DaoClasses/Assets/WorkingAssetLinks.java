/*
 * Represents one link entry of an asset. Gson fills it from JSON through the SerializedName keys,
 * and it is stored through the links DAO taken from the application's shared DaoSession. The two
 * static queries read links back in one of two ways. The first returns one asset's links, ordered
 * by group and then name so that groups come out together. The second returns one group's links
 * across all assets. Both return an empty list when nothing matches.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.List;

/**
 * One web link of an asset, as listed by the asset links request.
 */
public class WorkingAssetLinks {

    /**
     * Null until the row is inserted; the DAO then writes the new row id back here.
     */
    public Long id;

    /**
     * The server's link id is a primitive int, kept apart from the local row key id. JSON without
     * LinkID leaves it 0.
     */
    @SerializedName("LinkID")
    public int linkId;

    /**
     * Stored as a string, so getAssetLinkByAssetId must be given the same text form.
     */
    @SerializedName("AssetID")
    public String assetId;

    @SerializedName("AssetNumber")
    public String assetNumber;

    @SerializedName("LinkName")
    public String linkName;

    @SerializedName("LinkGroup")
    public String linkGroup;

    @SerializedName("LinkURL")
    public String linkUrl;

    public WorkingAssetLinks(Long id, int linkId, String assetId, String assetNumber, String linkName, String linkGroup, String linkUrl) {
        this.id = id;
        this.linkId = linkId;
        this.assetId = assetId;
        this.assetNumber = assetNumber;
        this.linkName = linkName;
        this.linkGroup = linkGroup;
        this.linkUrl = linkUrl;
    }

    public WorkingAssetLinks() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getLinkId() {
        return linkId;
    }

    public void setLinkId(int linkId) {
        this.linkId = linkId;
    }

    public String getAssetId() {
        return assetId;
    }

    public void setAssetId(String assetId) {
        this.assetId = assetId;
    }

    public String getAssetNumber() {
        return assetNumber;
    }

    public void setAssetNumber(String assetNumber) {
        this.assetNumber = assetNumber;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkGroup() {
        return linkGroup;
    }

    public void setLinkGroup(String linkGroup) {
        this.linkGroup = linkGroup;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public static WorkingAssetLinksDao getWorkingAssetLinksDaoInstance() {
        return NektarApplication.getDaoSession().getWorkingAssetLinksDao();
    }

    public static List<WorkingAssetLinks> getAssetLinkByAssetId(String assetId) {
        // Sorts by LinkGroup first and LinkName second: links (B, a), (A, z), (A, b) come back as
        // (A, b), (A, z), (B, a).
        return getWorkingAssetLinksDaoInstance().queryBuilder()
                .where(WorkingAssetLinksDao.Properties.AssetId.eq(assetId))
                .orderAsc(WorkingAssetLinksDao.Properties.LinkGroup, WorkingAssetLinksDao.Properties.LinkName)
                .list();
    }

    public static List<WorkingAssetLinks> getAssetLinkByLinkGroup(String linkGroup) {
        // Filters on the group alone, so links of every asset in that group come back together,
        // ordered by name.
        return getWorkingAssetLinksDaoInstance().queryBuilder()
                .where(WorkingAssetLinksDao.Properties.LinkGroup.eq(linkGroup))
                .orderAsc(WorkingAssetLinksDao.Properties.LinkName)
                .list();
    }
}
