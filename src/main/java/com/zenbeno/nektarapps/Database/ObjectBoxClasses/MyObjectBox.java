/*
 * Builds the ObjectBox schema for the five stored entities and returns a store builder set up for
 * them. builder takes the serialized model from getModel and registers each entity's EntityInfo.
 * getModel records the highest entity, index and relation ids, then describes each entity in one
 * helper. Every entity and property pairs a small id with a long uid, and these must match the
 * EntityInfo classes; for example, AssetInfo is entity 7 in both AssetInfo_ and
 * buildEntityAssetInfo.
 */
package com.zenbeno.nektarapps.Database.ObjectboxClasses;

import com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset.AssetInfo_;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Asset.SearchAsset_;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessageFolder_;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.Message_;
import com.zenbeno.nektarapps.Database.ObjectboxClasses.Message.MessagesUnreadCount_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Returns a BoxStoreBuilder that has not been built yet; each entity() call registers one
     * EntityInfo, including the cursor factory used for that entity's writes.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(AssetInfo_.__INSTANCE);
        builder.entity(Message_.__INSTANCE);
        builder.entity(MessageFolder_.__INSTANCE);
        builder.entity(MessagesUnreadCount_.__INSTANCE);
        builder.entity(SearchAsset_.__INSTANCE);
        return builder;
    }

    /**
     * The helpers add entities in the same alphabetical order in which builder registers them.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Highest entity id in use: 8, with the same uid that SearchAsset receives in
        // buildEntitySearchAsset.
        modelBuilder.lastEntityId(8, 6370406514394269203L);
        // Highest index id: 5, matching the index on SearchAsset's assetInfoId; the other four
        // indexes use ids 1 to 4.
        modelBuilder.lastIndexId(5, 7680951889474653722L);
        // Set to 0 because no entity declares a standalone relation; the one link, from
        // SearchAsset to AssetInfo, is a relation property instead.
        modelBuilder.lastRelationId(0, 0L);
        buildEntityAssetInfo(modelBuilder);
        buildEntityMessage(modelBuilder);
        buildEntityMessageFolder(modelBuilder);
        buildEntityMessagesUnreadCount(modelBuilder);
        buildEntitySearchAsset(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityAssetInfo(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("AssetInfo");
        // Entity 7, matching AssetInfo_.__ENTITY_ID; lastPropertyId 9 repeats the id and uid of
        // LastModified, the highest property here.
        entityBuilder.id(7, 8843214212666813465L).lastPropertyId(9, 8235836530584433171L);
        entityBuilder.flags(1);
        // The second argument is the property type: it is 6 here and for AssetDefID and ProjectID,
        // whose AssetInfo_ type is long.class, and 9 for the String properties.
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        // flags(1) appears only on the id property of each entity.
        propertyBuilder.id(1, 2919783071545309282L).flags(1);
        propertyBuilder = entityBuilder.property("AssetID", 9);
        // secondaryName holds the Java field name, while the first argument is the stored name
        // that matches the dbName in AssetInfo_; for example, AssetID is the stored name for field
        // assetId.
        propertyBuilder.secondaryName("assetId");
        // This is the only AssetInfo property with an index, index id 3, and the same flags value
        // with an index recurs on MessageID, FolderID and SearchAsset's AssetID.
        propertyBuilder.id(2, 8836456619919408030L).flags(34848).indexId(3, 5622267551181469455L);
        propertyBuilder = entityBuilder.property("AssetNumber", 9);
        propertyBuilder.secondaryName("assetNumber");
        propertyBuilder.id(3, 3452834668072020998L);
        propertyBuilder = entityBuilder.property("Identifier", 9);
        propertyBuilder.secondaryName("identifier");
        propertyBuilder.id(4, 3637938852052851374L);
        propertyBuilder = entityBuilder.property("AssetDefID", 6);
        propertyBuilder.secondaryName("assetDefId");
        propertyBuilder.id(5, 1873216859117592724L);
        propertyBuilder = entityBuilder.property("ProjectID", 6);
        propertyBuilder.secondaryName("projectId");
        propertyBuilder.id(6, 5672549484472038518L);
        propertyBuilder = entityBuilder.property("Spatial", 9);
        propertyBuilder.secondaryName("spatial");
        propertyBuilder.id(7, 5358212687527979148L);
        propertyBuilder = entityBuilder.property("CreatedDate", 9);
        propertyBuilder.secondaryName("createdDate");
        propertyBuilder.id(8, 7599665664005795867L);
        propertyBuilder = entityBuilder.property("LastModified", 9);
        propertyBuilder.secondaryName("lastModified");
        propertyBuilder.id(9, 8235836530584433171L);
        entityBuilder.entityDone();
    }

    private static void buildEntityMessage(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Message");
        // Entity 4. Property ids here do not follow declaration order (id is 16, ToUserDisplayName
        // is 17), so no code should treat a property's position as its id.
        entityBuilder.id(4, 9006240311966390314L).lastPropertyId(19, 8525302453995197250L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(16, 5053626902446399713L).flags(1);
        propertyBuilder = entityBuilder.property("MessageID", 9);
        propertyBuilder.secondaryName("messageId");
        propertyBuilder.id(1, 1469268180654256156L).flags(34848).indexId(2, 295676501928711312L);
        propertyBuilder = entityBuilder.property("MessageType", 9);
        propertyBuilder.secondaryName("messageType");
        // MessageType is the only property in the model with flags(2).
        propertyBuilder.id(2, 4093440555095354156L).flags(2);
        propertyBuilder = entityBuilder.property("FolderID", 9);
        propertyBuilder.secondaryName("folderId");
        propertyBuilder.id(3, 5590340005922696690L);
        propertyBuilder = entityBuilder.property("ToUserID", 5);
        propertyBuilder.secondaryName("toUserId");
        propertyBuilder.id(4, 8766841360436462745L);
        propertyBuilder = entityBuilder.property("ToUserName", 9);
        propertyBuilder.secondaryName("toUserName");
        propertyBuilder.id(5, 440253562768620100L);
        propertyBuilder = entityBuilder.property("ToUserDisplayName", 9);
        propertyBuilder.secondaryName("toUserDisplayName");
        propertyBuilder.id(17, 7505748002816224603L);
        propertyBuilder = entityBuilder.property("FromUserID", 5);
        propertyBuilder.secondaryName("fromUserId");
        propertyBuilder.id(6, 8776922164331170290L);
        propertyBuilder = entityBuilder.property("FromUserName", 9);
        propertyBuilder.secondaryName("fromUsername");
        propertyBuilder.id(7, 3360800052475625145L);
        propertyBuilder = entityBuilder.property("FromUserDisplayName", 9);
        propertyBuilder.secondaryName("fromUserDisplayName");
        propertyBuilder.id(18, 2263917846929861144L);
        propertyBuilder = entityBuilder.property("Subject", 9);
        propertyBuilder.secondaryName("subject");
        propertyBuilder.id(8, 3740340596998192206L);
        propertyBuilder = entityBuilder.property("MessageBody", 9);
        propertyBuilder.secondaryName("messageBody");
        propertyBuilder.id(9, 8669254534767878128L);
        propertyBuilder = entityBuilder.property("IsRead", 1);
        propertyBuilder.secondaryName("isRead");
        propertyBuilder.id(10, 274221417751612110L);
        propertyBuilder = entityBuilder.property("IsDeleted", 1);
        propertyBuilder.secondaryName("isDeleted");
        propertyBuilder.id(11, 8565633847629719761L);
        propertyBuilder = entityBuilder.property("CreatedDate", 9);
        propertyBuilder.secondaryName("createdDate");
        propertyBuilder.id(12, 6916592265308602349L);
        propertyBuilder = entityBuilder.property("LastModified", 9);
        propertyBuilder.secondaryName("lastModified");
        propertyBuilder.id(13, 8038321833530547813L);
        propertyBuilder = entityBuilder.property("OldMessageID", 5);
        propertyBuilder.secondaryName("oldMessageId");
        propertyBuilder.id(14, 9063956402529217566L);
        propertyBuilder = entityBuilder.property("OldFolderID", 5);
        propertyBuilder.secondaryName("oldFolderId");
        propertyBuilder.id(15, 5406155566444660508L);
        entityBuilder.entityDone();
    }

    private static void buildEntityMessageFolder(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MessageFolder");
        // Entity 5; the id property comes first but has property id 6, the highest here, which
        // lastPropertyId also records.
        entityBuilder.id(5, 137744980937928609L).lastPropertyId(6, 6916891264762905687L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(6, 6916891264762905687L).flags(1);
        propertyBuilder = entityBuilder.property("FolderID", 9);
        propertyBuilder.secondaryName("folderId");
        // Index id 1, the lowest index id in the model.
        propertyBuilder.id(1, 8083039469157816840L).flags(34848).indexId(1, 863643400176531158L);
        propertyBuilder = entityBuilder.property("FolderName", 9);
        propertyBuilder.secondaryName("folderName");
        propertyBuilder.id(2, 5363972350233375072L);
        propertyBuilder = entityBuilder.property("ParentID", 9);
        propertyBuilder.secondaryName("parentId");
        propertyBuilder.id(3, 1236926861223322318L);
        propertyBuilder = entityBuilder.property("UserID", 5);
        propertyBuilder.secondaryName("userId");
        propertyBuilder.id(4, 1137947607238338975L);
        propertyBuilder = entityBuilder.property("LastModified", 9);
        propertyBuilder.secondaryName("lastModified");
        propertyBuilder.id(5, 3701024355284211596L);
        entityBuilder.entityDone();
    }

    private static void buildEntityMessagesUnreadCount(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("MessagesUnreadCount");
        // Entity 6 holds one value besides its id; UnreadCount has property id 1, and id has 3,
        // the last id in use.
        entityBuilder.id(6, 7255289142512185468L).lastPropertyId(3, 4726997153697663886L);
        entityBuilder.flags(1);
        // Declared before the id property, unlike in the other four entities.
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("UnreadCount", 6);
        propertyBuilder.secondaryName("unreadCount");
        propertyBuilder.id(1, 5204366175511931622L);
        propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(3, 4726997153697663886L).flags(1);
        entityBuilder.entityDone();
    }

    private static void buildEntitySearchAsset(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SearchAsset");
        // Entity 8, the value that lastEntityId records in getModel; lastPropertyId 8 is the
        // assetInfoId relation property.
        entityBuilder.id(8, 6370406514394269203L).lastPropertyId(8, 7551267407177655680L);
        entityBuilder.flags(1);
        ModelBuilder.PropertyBuilder propertyBuilder = entityBuilder.property("id", 6);
        propertyBuilder.id(1, 6833502191006388851L).flags(1);
        propertyBuilder = entityBuilder.property("AssetID", 9);
        propertyBuilder.secondaryName("assetId");
        propertyBuilder.id(2, 6386434445382397899L).flags(34848).indexId(4, 8912151305100034668L);
        // SearchOccurrences uses type 5 and Distance uses type 8; type 8 appears nowhere else in
        // the model.
        propertyBuilder = entityBuilder.property("SearchOccurrences", 5);
        propertyBuilder.secondaryName("searchOccurrences");
        propertyBuilder.id(3, 5509917301734320719L);
        propertyBuilder = entityBuilder.property("OccurrenceString", 9);
        propertyBuilder.secondaryName("occurrenceString");
        propertyBuilder.id(4, 3286561079502136982L);
        propertyBuilder = entityBuilder.property("Distance", 8);
        propertyBuilder.secondaryName("distance");
        propertyBuilder.id(5, 7908526397939012769L);
        propertyBuilder = entityBuilder.property("DistanceString", 9);
        propertyBuilder.secondaryName("distanceString");
        propertyBuilder.id(6, 545638232705510221L);
        propertyBuilder = entityBuilder.property("Query", 9);
        propertyBuilder.secondaryName("query");
        propertyBuilder.id(7, 5746371183678110805L);
        // Relation property: its stored name is assetInfoId, its target entity is AssetInfo, and
        // assetInfo is the ToOne field it backs. Type 11 appears only here.
        propertyBuilder = entityBuilder.property("assetInfoId", "AssetInfo", "assetInfo", 11);
        // Index id 5 is the value lastIndexId records, and SearchAssetCursor writes the AssetInfo
        // target id into this property's id.
        propertyBuilder.id(8, 7551267407177655680L).flags(1544).indexId(5, 7680951889474653722L);
        entityBuilder.entityDone();
    }
}
