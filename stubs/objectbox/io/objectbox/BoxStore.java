// In-memory stand-in for ObjectBox (io.objectbox 4.0.3) on Arm, where no native library is served; not the real library.
package io.objectbox;

import java.io.Closeable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds one in-memory Box per entity; the data lives as long as this store object. */
public class BoxStore implements Closeable {
    private final Map<Class<?>, EntityInfo<?>> entityInfos = new HashMap<>();
    private final Map<Class<?>, Box<?>> boxes = new HashMap<>();
    private final List<String> replaceOnConflict;
    private boolean closed;

    /**
     * Every built store starts empty and keeps its own data, and several can be open at once. The
     * library reads its data back from the store's directory and refuses a second open store on
     * that directory.
     */
    BoxStore(BoxStoreBuilder builder) {
        replaceOnConflict = Arrays.asList(new String(builder.model, StandardCharsets.UTF_8).split(" "));
        for (EntityInfo<?> info : builder.entityInfoList) {
            entityInfos.put(info.getEntityClass(), info);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        if (closed) throw new IllegalStateException("Store is closed");
        Box<T> box = (Box<T>) boxes.get(entityClass);
        if (box == null) {
            EntityInfo<T> info = (EntityInfo<T>) entityInfos.get(entityClass);
            if (info == null) throw new IllegalArgumentException(entityClass + " is not a known entity");
            List<Integer> uniqueReplace = new ArrayList<>();
            for (Property<T> property : info.getAllProperties()) {
                if (replaceOnConflict.contains(info.getEntityId() + ":" + property.id)) uniqueReplace.add(property.id);
            }
            box = new Box<>(this, info, uniqueReplace);
            boxes.put(entityClass, box);
        }
        return box;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    public synchronized boolean deleteAllFiles() {
        if (!closed) throw new IllegalStateException("Store must be closed");
        boxes.clear();
        return true;
    }
}
