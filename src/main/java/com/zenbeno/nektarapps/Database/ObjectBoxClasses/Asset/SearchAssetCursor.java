/*
 * Writes SearchAsset entities, together with their to-one link to an AssetInfo, into the ObjectBox
 * store. put first stores a new AssetInfo target so that its id exists. It then writes
 * SearchAsset's values, including that target id, in two collect calls. Finally it writes back the
 * assigned id and attaches the store to the entity. The nested Factory lets the store open this
 * cursor for each transaction.
 */
package com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class SearchAssetCursor extends Cursor<SearchAsset> {
	private static final SearchAsset_.SearchAssetIdGetter ID_GETTER = SearchAsset_.__ID_GETTER;

	private final static int __ID_assetId = SearchAsset_.assetId.id;
	private final static int __ID_searchOccurrences = SearchAsset_.searchOccurrences.id;
	private final static int __ID_occurrenceString = SearchAsset_.occurrenceString.id;
	private final static int __ID_distance = SearchAsset_.distance.id;
	private final static int __ID_distanceString = SearchAsset_.distanceString.id;
	private final static int __ID_query = SearchAsset_.query.id;
	private final static int __ID_assetInfoId = SearchAsset_.assetInfoId.id;

	public SearchAssetCursor(Transaction tx, long cursor, BoxStore boxStore) {
		super(tx, cursor, SearchAsset_.__INSTANCE, boxStore);
	}

	@Override
	public final long getId(SearchAsset entity) {
		return ID_GETTER.getId(entity);
	}

	@Override
	public final long put(SearchAsset entity) {
		// Store a new relation target first so its id is known
		ToOne<AssetInfo> assetInfo = entity.getAssetInfo();
		// When the ToOne reports that its target must be stored, the target is put through an
		// AssetInfo cursor in this same transaction, so the target id read below is known.
		if (assetInfo != null && assetInfo.internalRequiresPutTarget()) {
			Cursor<AssetInfo> targetCursor = getRelationTargetCursor(AssetInfo.class);
			try {
				assetInfo.internalPutTarget(targetCursor);
			} finally {
				// Closed in finally so the extra cursor is released even if the put throws.
				targetCursor.close();
			}
		}

		String assetId = entity.getAssetId();
		int __id1 = assetId != null ? __ID_assetId : 0;
		String occurrenceString = entity.getOccurrenceString();
		int __id4 = occurrenceString != null ? __ID_occurrenceString : 0;
		String distanceString = entity.getDistanceString();
		int __id6 = distanceString != null ? __ID_distanceString : 0;
		String query = entity.getQuery();
		int __id7 = query != null ? __ID_query : 0;

		// Passes the four strings assetId, occurrenceString, distanceString and query; any null
		// string is skipped through id 0.
		collect400000(cursor, 0, PUT_FLAG_FIRST,
				__id1, assetId,
				__id4, occurrenceString,
				__id6, distanceString,
				__id7, query);

		// Completes the record with the AssetInfo target id, searchOccurrences and distance, and
		// the zero pairs fill slots with no property.
		long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
				0, null, 0, null, 0, null, 0, null,
                __ID_assetInfoId, entity.getAssetInfo().getTargetId(),
                __ID_searchOccurrences, entity.getSearchOccurrences(),
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                __ID_distance, entity.getDistance());
		entity.setId(__assignedId);
		// Gives the entity the store reference that its ToOne relation uses after the put.
		attachEntity(entity);
		return __assignedId;
	}

	private void attachEntity(SearchAsset entity) {
		entity.__boxStore = boxStoreForEntities;
	}

	static final class Factory implements CursorFactory<SearchAsset> {
		@Override
		public Cursor<SearchAsset> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
			return new SearchAssetCursor(tx, cursor, boxStore);
		}
	}
}
