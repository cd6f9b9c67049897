// In-memory stand-in for ObjectBox (io.objectbox 4.0.3) on Arm, where no native library is served; not the real library.
package io.objectbox;

import java.nio.charset.StandardCharsets;

/**
 * Of the generated model the stand-in keeps only which unique properties replace the older object on
 * a conflict, as "entityId:propertyId " entries; all else comes from the EntityInfo classes.
 */
public class ModelBuilder {
    private static final int UNIQUE_ON_CONFLICT_REPLACE = 32768;
    private final StringBuilder replaceOnConflict = new StringBuilder();

    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder();
    }

    /**
     * Returns the replace-on-conflict entries as UTF-8 text, not the library's FlatBuffers model,
     * so only this package's BoxStore can read it.
     */
    public byte[] build() {
        return replaceOnConflict.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        private int entityId;

        public EntityBuilder id(int id, long uid) {
            entityId = id;
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            return this;
        }

        /**
         * The name and type are dropped here, as is every flag except replace-on-conflict. The
         * library writes all of them into the model.
         */
        public PropertyBuilder property(String name, int type) {
            return new PropertyBuilder(entityId);
        }

        public PropertyBuilder property(String name, String targetEntityName, String virtualTarget, int type) {
            return new PropertyBuilder(entityId);
        }

        public ModelBuilder entityDone() {
            return ModelBuilder.this;
        }
    }

    public class PropertyBuilder {
        private final int entityId;
        private int propertyId;

        PropertyBuilder(int entityId) {
            this.entityId = entityId;
        }

        public PropertyBuilder id(int id, long uid) {
            propertyId = id;
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            return this;
        }

        public PropertyBuilder flags(int flags) {
            if ((flags & UNIQUE_ON_CONFLICT_REPLACE) != 0) {
                replaceOnConflict.append(entityId).append(':').append(propertyId).append(' ');
            }
            return this;
        }

        public PropertyBuilder secondaryName(String secondaryName) {
            return this;
        }
    }
}
