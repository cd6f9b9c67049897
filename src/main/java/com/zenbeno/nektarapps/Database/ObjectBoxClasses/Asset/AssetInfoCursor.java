/*
 * Writes AssetInfo entities into the ObjectBox store. put reads each getter, passes the values to
 * the native cursor in two collect calls, and writes the id the store assigns back onto the
 * entity. Property ids are read once from AssetInfo_, so they stay in step with the model built in
 * MyObjectBox, and AssetInfo_ exposes the nested Factory to the store.
 */
package com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class AssetInfoCursor extends Cursor<AssetInfo> {
	private static final AssetInfo_.AssetInfoIdGetter ID_GETTER = AssetInfo_.__ID_GETTER;

	/**
	 * Each constant is a model property id; for example, assetId is 2 and lastModified is 9.
	 */
	private final static int __ID_assetId = AssetInfo_.assetId.id;
	private final static int __ID_assetNumber = AssetInfo_.assetNumber.id;
	private final static int __ID_identifier = AssetInfo_.identifier.id;
	private final static int __ID_assetDefId = AssetInfo_.assetDefId.id;
	private final static int __ID_projectId = AssetInfo_.projectId.id;
	private final static int __ID_spatial = AssetInfo_.spatial.id;
	private final static int __ID_createdDate = AssetInfo_.createdDate.id;
	private final static int __ID_lastModified = AssetInfo_.lastModified.id;

	public AssetInfoCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, AssetInfo_.__INSTANCE, boxStore);
	}

	@Override
	public final long getId(AssetInfo entity) {
		return ID_GETTER.getId(entity);
	}

	@Override
	public final long put(AssetInfo entity) {
		String assetId = entity.getAssetId();
		// A null string gets property id 0, which makes collect skip that slot, so nothing is
		// written for it.
		int __id1 = assetId != null ? __ID_assetId : 0;
		String assetNumber = entity.getAssetNumber();
		int __id2 = assetNumber != null ? __ID_assetNumber : 0;
		String identifier = entity.getIdentifier();
		int __id3 = identifier != null ? __ID_identifier : 0;
		String spatial = entity.getSpatial();
		int __id7 = spatial != null ? __ID_spatial : 0;

		// Starts the record with four string properties under PUT_FLAG_FIRST; the entity id is
		// passed as 0 here and is given only on the final call.
		collect400000(cursor, 0, PUT_FLAG_FIRST,
				__id1, assetId,
				__id2, assetNumber,
				__id3, identifier,
				__id7, spatial);

		String createdDate = entity.getCreatedDate();
		int __id8 = createdDate != null ? __ID_createdDate : 0;
		String lastModified = entity.getLastModified();
		int __id9 = lastModified != null ? __ID_lastModified : 0;

		// Completes the record with the last two strings plus assetDefId and projectId, and the
		// zero pairs fill slots this entity has no property for. PUT_FLAG_COMPLETE returns the
		// record id, which is a new id when entity.getId() is 0.
		long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
				__id8, createdDate,
				__id9, lastModified,
				0, null, 0, null,
                __ID_assetDefId, entity.getAssetDefId(),__ID_projectId,entity.getProjectId(),0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		// Writing the id back means a later put updates this record instead of inserting another.
		entity.setId(__assignedId);
		return __assignedId;
	}

	static final class Factory implements CursorFactory<AssetInfo> {
		@Override
		public Cursor<AssetInfo> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
			return new AssetInfoCursor(tx, cursor, boxStore);
		}
	}
}
