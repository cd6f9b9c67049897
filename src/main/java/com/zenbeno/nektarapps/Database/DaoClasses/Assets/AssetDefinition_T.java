/*
 * Asset definition entity that serves both as a Gson target for server JSON and as a greenDAO row
 * in ASSET_DEFINITIONS_T, read and written through its getters and setters by
 * AssetDefinition_TDao. The DAO attaches each loaded or inserted instance to a DaoSession through
 * __setDaoSession. Only attached instances can lazily load their sections or call delete, refresh
 * and update; detached ones throw DaoException. The static helpers skip the entity's own session
 * and go through the application-wide DaoSession. They build ListItem lists for a class, then
 * type, then subtype selection chain, and look up single definitions.
 */
package com.zenbeno.nektarapps.Database.DaoClasses.Assets;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.zenbeno.nektarapps.Database.DaoClasses.ListItem;
import com.zenbeno.nektarapps.NektarApplicationController.NektarApplication;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * A definition of an asset, each value is something specific to that type of asset,
 * apart from a name, or label of the asset
 */
public class AssetDefinition_T {

	/**
	 * getIncludeProjectCode maps the stored int 0, 1 and 2 onto these constants in declaration
	 * order.
	 */
	public enum IncludeProject{
		HIDE_PROJECT,
		INCLUDE_PROJECT,
		PROJECT_MANDATORY
	}

	/**
	 * Row key stored in column _id; null until the first insert, after which updateKeyAfterInsert
	 * sets it.
	 */
	public Long id;

	/**
	 * The -1 default stays on any instance that was not filled from JSON or a row. An example is
	 * the empty fallback returned by getAssetDefinitionByDefId.
	 */
	@SerializedName("AssetDefID")
	public int assetDefId = -1;

	@SerializedName("Color")
	public String color = "";

	@SerializedName("ClientID")
	public int clientId = -1;

	@SerializedName("DataObjectType")
	public String dataObjectType = "";

	@SerializedName("AssetClass")
	public String assetClass = "";

	@SerializedName("AssetType")
	public String assetType = "";

	@SerializedName("AssetSubType")
	public String assetSubType = "";

	@SerializedName("Description")
	public String description = "";

	/**
	 * Stored under the column and JSON key IconResourcePath, not iconUrl.
	 */
	@SerializedName("IconResourcePath")
	public String iconUrl = "";

	@SerializedName("IsActive")
	public boolean isActive = false;

	@SerializedName("IsDeleted")
	public boolean isDeleted = false;

	@SerializedName("AssetCount")
	public int assetCount = 0;

	@SerializedName("AutoClear")
	public boolean shouldAutoClear;

	@SerializedName("LastModified")
	public String lastModified = "";

	@SerializedName("IsLegacyType")
	public boolean isLegacyType;

	@SerializedName("Locked")
	public boolean isLocked = false;

	// Assets can have a project assigned (including mandatory)
	@SerializedName("IncludeProject")
	public int includeProject = 1; // [0/1/2] [Excluded/Included/Mandatory]

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient AssetDefinition_TDao myDao;

	/**
	 * Not a table column. Gson can fill it from "Sections"; when it is null, getSections loads it
	 * from AssetSectionDefinition_T rows linked by this entity's id.
	 */
	@SerializedName("Sections")
	public List<AssetSectionDefinition_T> sections;

	/**
	 * Used by AssetDefinition_TDao.readEntity with arguments in column order 0 to 17. It leaves
	 * sections null so they load on first access.
	 */
	public AssetDefinition_T(Long id, int assetDefId, String color, int clientId, String dataObjectType, String assetClass, String assetType,
							 String assetSubType, String description, String iconUrl, boolean isActive, boolean isDeleted, int assetCount,
							 boolean shouldAutoClear, String lastModified, boolean isLegacyType, boolean isLocked,
							 int includeProject) {
		this.id = id;
		this.assetDefId = assetDefId;
		this.color = color;
		this.clientId = clientId;
		this.dataObjectType = dataObjectType;
		this.assetClass = assetClass;
		this.assetType = assetType;
		this.assetSubType = assetSubType;
		this.description = description;
		this.iconUrl = iconUrl;
		this.isActive = isActive;
		this.isDeleted = isDeleted;
		this.assetCount = assetCount;
		this.shouldAutoClear = shouldAutoClear;
		this.lastModified = lastModified;
		this.isLegacyType = isLegacyType;
		this.isLocked = isLocked;
		this.includeProject = includeProject;
	}

	/**
	 * Keeps the field defaults ("" strings, -1 ids, includeProject 1). Gson uses it, and so does
	 * the not-found fallback in getAssetDefinitionByDefId.
	 */
	public AssetDefinition_T() {
	}

	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getAssetDefId() {
		return this.assetDefId;
	}

	public void setAssetDefId(int assetDefId) {
		this.assetDefId = assetDefId;
	}

	public String getColor() {
		return this.color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getClientId() {
		return this.clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}

	public String getAssetClass() {
		return this.assetClass;
	}

	public void setAssetClass(String assetClass) {
		this.assetClass = assetClass;
	}

	public String getAssetType() {
		return this.assetType;
	}

	public void setAssetType(String assetType) {
		this.assetType = assetType;
	}

	public String getAssetSubType() {
		return this.assetSubType;
	}

	public void setAssetSubType(String assetSubType) {
		this.assetSubType = assetSubType;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIconUrl() {
		return this.iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public boolean getIsActive() {
		return this.isActive;
	}

	public void setIsActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean getIsDeleted() {
		return this.isDeleted;
	}

	public void setIsDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public int getAssetCount() {
		return this.assetCount;
	}

	public void setAssetCount(int assetCount) {
		this.assetCount = assetCount;
	}

	public String getLastModified() {
		return this.lastModified;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public boolean getIsLegacyType() {
		return this.isLegacyType;
	}

	public void setIsLegacyType(boolean isLegacyType) {
		this.isLegacyType = isLegacyType;
	}

	public boolean getShouldAutoClear() {
		return this.shouldAutoClear;
	}

	public void setShouldAutoClear(boolean shouldAutoClear) {
		this.shouldAutoClear = shouldAutoClear;
	}

	public int getIncludeProject() {
		return this.includeProject;
	}

	public void setIncludeProject(int includeProject) {
		this.includeProject = includeProject;
	}

	/**
	 * To-many relationship, resolved on first access (and after reset).
	 * Changes to to-many relations are not persisted, make changes to the target entity.
	 */
	public List<AssetSectionDefinition_T> getSections() {
		// A list that is already set, whether from JSON or an earlier load, is returned without a
		// query. Only a null list needs an attached session.
		if (sections == null) {
			final DaoSession daoSession = this.daoSession;
			if (daoSession == null) {
				throw new DaoException("Entity is detached from DAO context");
			}
			AssetSectionDefinition_TDao targetDao = daoSession.getAssetSectionDefinition_TDao();
			// The query runs outside the lock, so two threads can both query. This costs an extra
			// read but cannot give two different cached lists.
			List<AssetSectionDefinition_T> sectionsNew = targetDao._queryAssetDefinition_T_Sections(id);
			// Re-checking inside the lock keeps the first assigned list. A later thread's query
			// result is dropped, and every caller gets the same instance.
			synchronized (this) {
				if (sections == null) {
					sections = sectionsNew;
				}
			}
		}
		return sections;
	}

	/**
	 * Resets a to-many relationship, making the next get call to query for a fresh result.
	 */
	public synchronized void resetSections() {
		// Clearing the field makes the next getSections call query again, so the entity must still
		// be attached at that point.
		sections = null;
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void delete() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.delete(this);
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void refresh() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		// Overwrites this instance's columns from its row through the DAO's readEntity(cursor,
		// entity, offset). The cached sections list is left as it is.
		myDao.refresh(this);
	}

	/**
	 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
	 * Entity must attached to an entity context.
	 */
	public void update() {
		if (myDao == null) {
			throw new DaoException("Entity is detached from DAO context");
		}
		myDao.update(this);
	}

	/**
	 * Static return of instance of AssetDefinition_T Dao from Application Class
	 * @return AssetDefinition_T Dao
	 */
	public static AssetDefinition_TDao getAssetDefinitionDaoInstance(){
		// Uses the application-wide session, so the static helpers below work without any attached
		// entity instance.
		return NektarApplication.getDaoSession().getAssetDefinition_TDao();
	}

	/**
	 * Returns one item per distinct AssetClass, sorted by name, or null (not an empty list) when
	 * the table is empty. For example, rows (Vehicle, Car), (Vehicle, Truck) and (Tool, Drill)
	 * give two items, Tool then Vehicle.
	 */
	public static List<ListItem> getAssetClasses(){
		List<ListItem> items = null;

		// With GROUP BY, SQLite fills the ungrouped _id and AssetDefID columns from one row of
		// each group. The item's ids therefore point at a single definition of that class, not at
		// all of them.
		Cursor c = getAssetDefinitionDaoInstance().getDatabase().rawQuery("SELECT _id, AssetDefID, AssetClass FROM ASSET_DEFINITIONS_T GROUP BY AssetClass ORDER BY AssetClass", null);
		if(c.moveToFirst()){
			items = new ArrayList<>();
			do{
				items.add(new ListItem((long) c.getLong(0), c.getInt(1), c.getString(2), 0, -1, -1, 0, "", false, true));
			} while (c.moveToNext());
		}
		// Closed on both the empty and the non-empty path before returning.
		c.close();

		return items;
	}

	/**
	 * The class is passed as a bound ? parameter. The result is one item per distinct AssetType
	 * within that class, or null when the class has no rows.
	 */
	public static List<ListItem> getAssetTypes(String assetClass){
		List<ListItem> items = null;

		Cursor c = getAssetDefinitionDaoInstance().getDatabase().rawQuery("SELECT _id, AssetDefID, AssetType FROM ASSET_DEFINITIONS_T WHERE AssetClass = ? GROUP BY AssetType ORDER BY AssetType", new String[]{assetClass});
		if(c.moveToFirst()){
			items = new ArrayList<>();
			do{
				items.add(new ListItem((long) c.getLong(0), c.getInt(1), c.getString(2), 0, -1, -1, 0, "", false, true));
			} while (c.moveToNext());
		}
		c.close();

		return items;
	}

	/**
	 * Unlike the two raw queries, there is no grouping here, so every matching definition row
	 * becomes its own item. Two rows with the same subtype give two items. The items also carry
	 * the row's id, clientId and lastModified instead of 0 and "". Returns null when nothing
	 * matches.
	 */
	public static List<ListItem> getAssetSubTypes(String assetClass, String assetType){
		List<AssetDefinition_T> assetDefs = getAssetDefinitionDaoInstance()
				.queryBuilder()
				.where(AssetDefinition_TDao.Properties.AssetClass.eq(assetClass), AssetDefinition_TDao.Properties.AssetType.eq(assetType))
				.orderAsc(AssetDefinition_TDao.Properties.AssetSubType)
				.list();
		if(!assetDefs.isEmpty()){
			List<ListItem> items = new ArrayList<>();
			for(AssetDefinition_T def : assetDefs){
				items.add(new ListItem(def.id, def.assetDefId, def.getAssetSubType(), 0, -1, -1, def.clientId, def.lastModified, false, true));
			}
			return items;
		} else {
			return null;
		}
	}

	/**
	 * Never returns null. When nothing matches, it returns a detached default instance whose id is
	 * null and whose assetDefId is -1. Calling getSections on that instance throws DaoException.
	 */
	public static AssetDefinition_T getAssetDefinitionByDefId(long assetDefId){
		List<AssetDefinition_T> assetDefs = getAssetDefinitionDaoInstance()
				.queryBuilder()
				.where(AssetDefinition_TDao.Properties.AssetDefId.eq(assetDefId))
				.limit(1)
				.list();
		if(assetDefs == null || assetDefs.isEmpty()){
			return new AssetDefinition_T();
		} else {
			return assetDefs.get(0);
		}
	}

	public static long getAssetDefCount(){
		// Counts every row, whatever its IsActive or IsDeleted flags.
		return getAssetDefinitionDaoInstance().count();
	}

	/**
	 * Any value outside 0 to 2, such as -1 or 5, falls back to INCLUDE_PROJECT, which matches the
	 * field default 1.
	 */
	public IncludeProject getIncludeProjectCode(){
		switch (this.includeProject){
			case 0: return IncludeProject.HIDE_PROJECT;
			case 1: return IncludeProject.INCLUDE_PROJECT;
			case 2: return IncludeProject.PROJECT_MANDATORY;
			default: return IncludeProject.INCLUDE_PROJECT;
		}
	}

	public String getDataObjectType() {
		return this.dataObjectType;
	}

	public void setDataObjectType(String dataObjectType) {
		this.dataObjectType = dataObjectType;
	}

	public boolean getIsLocked() {
		return this.isLocked;
	}
	public void setIsLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	/** Attaches the entity to the given session, or detaches it when null. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Both fields are set together from the same session, so they are either both null or both
		// set. getSections checks daoSession; delete, refresh and update check myDao.
		myDao = daoSession != null ? daoSession.getAssetDefinition_TDao() : null;
	}

}
