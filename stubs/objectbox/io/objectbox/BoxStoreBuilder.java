// In-memory stand-in for ObjectBox (io.objectbox 4.0.3) on Arm, where no native library is served; not the real library.
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

/** The options are accepted and ignored: the store lives in memory. */
public class BoxStoreBuilder {
    final byte[] model;
    final List<EntityInfo<?>> entityInfoList = new ArrayList<>();

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfoList.add(entityInfo);
    }

    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public BoxStoreBuilder debugFlags(int debugFlags) {
        return this;
    }

    public BoxStoreBuilder validateOnOpen(short validateOnOpenModePages) {
        return this;
    }

    public BoxStoreBuilder validateOnOpenPageLimit(long limit) {
        return this;
    }

    public BoxStoreBuilder usePreviousCommit() {
        return this;
    }

    /**
     * This build touches no file. The library's build opens or creates the store's directory.
     */
    public BoxStore build() {
        return new BoxStore(this);
    }
}
