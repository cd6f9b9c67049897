// In-memory stand-in for ObjectBox (io.objectbox 4.0.3) on Arm, where no native library is served; not the real library.
package io.objectbox.relation;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;

import java.io.Serializable;

/**
 * Loads its target lazily from the store in the source entity's __boxStore field, which the store
 * sets on the objects it reads.
 */
public class ToOne<TARGET> implements Serializable {
    private final Object entity;
    private final RelationInfo<?, TARGET> relationInfo;
    private TARGET target;
    private long targetId;

    public ToOne(Object sourceEntity, RelationInfo<?, TARGET> relationInfo) {
        this.entity = sourceEntity;
        this.relationInfo = relationInfo;
    }

    public TARGET getTarget() {
        if (target == null && targetId != 0) {
            BoxStore store;
            try {
                store = (BoxStore) entity.getClass().getDeclaredField("__boxStore").get(entity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No __boxStore field in " + entity.getClass(), e);
            }
            // The library throws its DbDetachedException in this case, not IllegalStateException.
            if (store == null) throw new IllegalStateException("Cannot resolve relation for detached objects");
            target = store.boxFor(relationInfo.targetInfo.getEntityClass()).get(targetId);
        }
        return target;
    }

    public void setTarget(TARGET target) {
        this.target = target;
        targetId = target == null ? 0 : relationInfo.targetInfo.getIdGetter().getId(target);
    }

    public long getTargetId() {
        return targetId;
    }

    public void setTargetId(long targetId) {
        if (this.targetId != targetId) target = null;
        this.targetId = targetId;
    }

    public boolean internalRequiresPutTarget() {
        return target != null && targetId == 0;
    }

    public void internalPutTarget(Cursor<TARGET> targetCursor) {
        targetId = targetCursor.put(target);
    }
}
