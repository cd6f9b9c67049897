/*
 * Holds four widget and beacon flags that Gson fills from the JSON keys named in each
 * SerializedName, next to an enum of five attribute names.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import com.google.gson.annotations.SerializedName;

/**
 * Helper to set boolean params in an Asset
 */
public class AssetAdvancedAttributes {

	/**
	 * Only the trailing comments number these constants, and AssetAvatarForceIcon has no matching
	 * boolean field below.
	 */
	public enum AdvancedAttributes{
		AssetAvatarForceIcon, // 0
		MapWidgetEnabled, // 1
		TelematicsEnabled, // 2
		CommentsWidgetEnabled, // 3
		BeaconEnabled // 4
	}

	@SerializedName("IncludeMapWidget")
	public boolean includeMapWidget;
	@SerializedName("IncludeTelematicsWidget")
	public boolean includeTelematicsWidget;
	@SerializedName("IncludeCommentsWidget")
	public boolean includeCommentsWidget;
	@SerializedName("BeaconEnabled")
	public boolean beaconEnabled;

}
