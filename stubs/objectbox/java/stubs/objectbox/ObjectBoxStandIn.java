/*
 * Stand-in for ObjectBox's native core: the JNI library that io.objectbox:objectbox-linux serves
 * for Linux x86-64 only. Used on machines without that library (or everywhere with
 * -Dobjectbox.standin=true), it is not ObjectBox's code: Robolectric shadows of the native methods
 * that the app's use of objectbox-java 2.9.1 reaches, written from their Java callers, keeping each
 * open store's objects in memory. This class, a Robolectric GlobalConfigProvider, switches them on.
 */
package stubs.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.Transaction;
import io.objectbox.internal.NativeLibraryLoader;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;
import io.objectbox.relation.RelationInfo;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import javax.annotation.Priority;

/**
 * When the JNI library cannot load on this machine, or the objectbox.standin property is set, this
 * class turns on Robolectric shadows that imitate ObjectBox's native calls in memory. Every native
 * object is a long key into the shared handles map: handle creates the key and of looks it up. A
 * write transaction takes the store's one-permit semaphore and edits a copy of its Data, which
 * commit then installs as the store's data, while a read transaction keeps the Data it began with.
 * Cursors rebuild entity objects from table rows by reflection through the X_ meta class, and
 * queries are predicates over those rows.
 */
@Priority(1)
public class ObjectBoxStandIn implements GlobalConfigProvider {

    /** objectbox-linux has a library for Linux x86-64 only. */
    @Override
    public Config get() {
        String arch = System.getProperty("os.arch");
        boolean library = System.getProperty("os.name").startsWith("Linux") && (arch.equals("amd64") || arch.equals("x86_64"));
        Config.Builder config = new Config.Builder();
        if (!library || Boolean.getBoolean("objectbox.standin")) {
            config.setShadows(ShadowNativeLibraryLoader.class, ShadowBoxStore.class, ShadowTransaction.class,
                    ShadowCursor.class, ShadowQueryBuilder.class, ShadowQuery.class);
        }
        return config.build();
    }

    /** Native handles: stores, transactions, cursors, query builders and queries. */
    static final Map<Long, Object> handles = new ConcurrentHashMap<>();
    static final AtomicLong lastHandle = new AtomicLong();

    static long handle(Object object) {
        long handle = lastHandle.incrementAndGet();
        handles.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    static <T> T of(long handle) {
        return (T) handles.get(handle);
    }

    /** One version of a store's objects: entity id to object id to property id to value. */
    static final class Data {
        final Map<Integer, TreeMap<Long, Map<Integer, Object>>> tables = new HashMap<>();
        final Map<Integer, Long> lastIds = new HashMap<>();

        Data copy() {
            Data copy = new Data();
            tables.forEach((entity, table) -> copy.tables.put(entity, new TreeMap<>(table)));
            copy.lastIds.putAll(lastIds);
            return copy;
        }

        TreeMap<Long, Map<Integer, Object>> table(int entity) {
            return tables.computeIfAbsent(entity, e -> new TreeMap<>());
        }
    }

    /** An entity class with its X_ meta class: how to build its objects. */
    static final class Entity {
        final EntityInfo<?> info;
        final Constructor<?> constructor;
        final Map<Integer, Field> fields = new HashMap<>();
        final Map<Integer, ToOneGetter<Object>> toOnes = new HashMap<>();
        final Field boxStore;

        @SuppressWarnings("unchecked")
        Entity(Class<?> type) {
            try {
                Class<?> meta = Class.forName(type.getName() + "_", true, type.getClassLoader());
                info = (EntityInfo<?>) meta.getField("__INSTANCE").get(null);
                constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                for (Field field : meta.getFields()) {
                    if (field.get(null) instanceof RelationInfo) {
                        RelationInfo<?, ?> relation = (RelationInfo<?, ?>) field.get(null);
                        if (relation.toOneGetter != null && relation.sourceInfo == info)
                            toOnes.put(relation.targetIdProperty.id, (ToOneGetter<Object>) relation.toOneGetter);
                    }
                }
                for (Property<?> property : info.getAllProperties()) {
                    if (!property.isVirtual) fields.put(property.id, field(type, property.name));
                }
                boxStore = field(type, "__boxStore");
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        static Field field(Class<?> type, String name) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                return null;
            }
        }
    }

    /** Write transactions run one at a time, on a copy that commit makes the store's data. */
    static final class Store {
        final Map<Integer, Entity> entities = new HashMap<>();
        final Semaphore writer = new Semaphore(1);
        volatile Data data = new Data();

        Entity entity(String name) {
            for (Entity entity : entities.values()) {
                if (entity.info.getDbName().equals(name)) return entity;
            }
            throw new IllegalArgumentException("No entity " + name);
        }
    }

    static final class Tx {
        final Store store;
        final boolean write;
        final Thread owner = Thread.currentThread();
        final Set<Integer> changed = new TreeSet<>();
        Data data;
        boolean active = true;
        boolean recycled;

        Tx(Store store, boolean write) {
            this.store = store;
            this.write = write;
            data = write ? store.data.copy() : store.data;
        }

        void end() {
            if (write && active) store.writer.release();
            active = false;
        }
    }

    static final class Cur {
        final Tx tx;
        final Entity entity;
        Object boxStore;
        Map<Integer, Object> pending;
        /** The id of the object last read, where next goes on from. */
        long position;

        Cur(Tx tx, Entity entity) {
            this.tx = tx;
            this.entity = entity;
        }

        int entityId() {
            return entity.info.getEntityId();
        }

        TreeMap<Long, Map<Integer, Object>> table() {
            return tx.data.table(entityId());
        }

        Object read(Map.Entry<Long, Map<Integer, Object>> row) {
            if (row == null) return null;
            position = row.getKey();
            return read(row.getKey(), row.getValue());
        }

        /** Builds an object: the no-arg constructor, then each stored property by its field or to-one. */
        Object read(long id, Map<Integer, Object> values) {
            try {
                Object object = entity.constructor.newInstance();
                for (Property<?> property : entity.info.getAllProperties()) {
                    Object value = property.isId ? (Object) id : values.get(property.id);
                    Field field = entity.fields.get(property.id);
                    if (value == null) continue;
                    if (field != null) field.set(object, value(value, field.getType()));
                    else if (entity.toOnes.containsKey(property.id)) entity.toOnes.get(property.id).getToOne(object).setTargetId((Long) value);
                }
                if (entity.boxStore != null) entity.boxStore.set(object, boxStore);
                return object;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        List<Object> read(Predicate<Map<Integer, Object>> where, long offset, long limit) {
            List<Object> objects = new ArrayList<>();
            for (Map.Entry<Long, Map<Integer, Object>> row : table().entrySet()) {
                if (limit > 0 && objects.size() == limit) break;
                if (where.test(row.getValue()) && offset-- <= 0) objects.add(read(row.getKey(), row.getValue()));
            }
            return objects;
        }

        /** Values come in as the cursors' put calls give them: whole numbers (booleans as 0/1, dates as ms) as longs. */
        static Object value(Object value, Class<?> type) {
            if (!(value instanceof Long)) return value;
            long number = (Long) value;
            if (type == int.class || type == Integer.class) return (int) number;
            if (type == boolean.class || type == Boolean.class) return number != 0;
            if (type == Date.class) return new Date(number);
            return number;
        }

        /** A put may span several collect calls: the first starts the object, the complete one stores it. */
        long collect(long key, int flags, Object... idsAndValues) {
            if ((flags & 1) != 0) pending = new HashMap<>();
            for (int i = 0; i < idsAndValues.length; i += 2) {
                Object value = idsAndValues[i + 1];
                if ((Integer) idsAndValues[i] != 0) pending.put((Integer) idsAndValues[i], value instanceof Integer ? (long) (Integer) value : value);
            }
            if ((flags & 2) == 0) return key;
            TreeMap<Long, Map<Integer, Object>> table = table();
            long last = Math.max(tx.data.lastIds.getOrDefault(entityId(), 0L), table.isEmpty() ? 0 : table.lastKey());
            if (key == 0) key = last + 1;
            tx.data.lastIds.put(entityId(), Math.max(last, key));
            table.put(key, pending);
            pending = null;
            tx.changed.add(entityId());
            return key;
        }
    }

    @Implements(NativeLibraryLoader.class)
    public static class ShadowNativeLibraryLoader {
        /**
         * The static initializer is empty, so no JNI library is loaded here, whereas ObjectBox's
         * loader loads its native library at this point.
         */
        @Implementation
        protected static void __staticInitializer__() {
            // no library to load
        }
    }

    @Implements(BoxStore.class)
    public static class ShadowBoxStore {
        @Implementation
        protected static long nativeCreateWithFlatOptions(byte[] options, byte[] model) {
            return handle(new Store());
        }

        @Implementation
        protected static int nativeRegisterEntityClass(long store, String name, Class<?> type) {
            Entity entity = new Entity(type);
            ObjectBoxStandIn.<Store>of(store).entities.put(entity.info.getEntityId(), entity);
            ObjectBoxStandIn.<Store>of(store).data.table(entity.info.getEntityId());
            return entity.info.getEntityId();
        }

        @Implementation
        protected static long nativeBeginTx(long store) {
            ObjectBoxStandIn.<Store>of(store).writer.acquireUninterruptibly();
            return handle(new Tx(of(store), true));
        }

        @Implementation
        protected static long nativeBeginReadTx(long store) {
            return handle(new Tx(of(store), false));
        }

        @Implementation
        protected static void nativeDelete(long store) {
            handles.remove(store);
        }
    }

    @Implements(Transaction.class)
    public static class ShadowTransaction {
        @Implementation
        protected int[] nativeCommit(long tx) {
            Tx transaction = of(tx);
            transaction.store.data = transaction.data;
            transaction.end();
            return transaction.changed.stream().mapToInt(Integer::intValue).toArray();
        }

        @Implementation
        protected void nativeDestroy(long tx) {
            ObjectBoxStandIn.<Tx>of(tx).end();
            handles.remove(tx);
        }

        @Implementation
        protected void nativeRecycle(long tx) {
            Tx transaction = of(tx);
            transaction.recycled = true;
            transaction.active = false;
            transaction.data = null;
        }

        @Implementation
        protected void nativeRenew(long tx) {
            Tx transaction = of(tx);
            transaction.recycled = false;
            transaction.active = true;
            transaction.data = transaction.store.data;
        }

        @Implementation
        protected long nativeCreateCursor(long tx, String name, Class<?> type) {
            return handle(new Cur(of(tx), ObjectBoxStandIn.<Tx>of(tx).store.entity(name)));
        }

        @Implementation
        protected boolean nativeIsActive(long tx) {
            return ObjectBoxStandIn.<Tx>of(tx).active;
        }

        @Implementation
        protected boolean nativeIsRecycled(long tx) {
            return ObjectBoxStandIn.<Tx>of(tx).recycled;
        }

        @Implementation
        protected boolean nativeIsReadOnly(long tx) {
            return !ObjectBoxStandIn.<Tx>of(tx).write;
        }

        @Implementation
        protected boolean nativeIsOwnerThread(long tx) {
            return ObjectBoxStandIn.<Tx>of(tx).owner == Thread.currentThread();
        }
    }

    @Implements(Cursor.class)
    public static class ShadowCursor {
        @Implementation
        protected void nativeDestroy(long cursor) {
            handles.remove(cursor);
        }

        @Implementation
        protected void nativeSetBoxStoreForEntities(long cursor, Object boxStore) {
            ObjectBoxStandIn.<Cur>of(cursor).boxStore = boxStore;
        }

        @Implementation
        protected long nativeRenew(long cursor) {
            return cursor;
        }

        @Implementation
        protected int nativePropertyId(long cursor, String name) {
            for (Property<?> property : ObjectBoxStandIn.<Cur>of(cursor).entity.info.getAllProperties()) {
                if (property.dbName.equals(name)) return property.id;
            }
            return 0;
        }

        @Implementation
        protected static Object nativeGetEntity(long cursor, long key) {
            Cur c = of(cursor);
            Map<Integer, Object> values = c.table().get(key);
            return values == null ? null : c.read(Map.entry(key, values));
        }

        @Implementation
        protected static Object nativeFirstEntity(long cursor) {
            Cur c = of(cursor);
            return c.read(c.table().firstEntry());
        }

        @Implementation
        protected static Object nativeNextEntity(long cursor) {
            Cur c = of(cursor);
            return c.read(c.table().higherEntry(c.position));
        }

        @Implementation
        protected long nativeCount(long cursor, long maxCount) {
            long count = ObjectBoxStandIn.<Cur>of(cursor).table().size();
            return maxCount > 0 ? Math.min(count, maxCount) : count;
        }

        @Implementation
        protected static boolean nativeDeleteEntity(long cursor, long key) {
            Cur c = of(cursor);
            c.tx.changed.add(c.entityId());
            return c.table().remove(key) != null;
        }

        @Implementation
        protected void nativeDeleteAll(long cursor) {
            Cur c = of(cursor);
            c.tx.changed.add(c.entityId());
            c.table().clear();
        }

        @Implementation
        protected static long collect313311(long cursor, long key, int flags,
                int id1, String value1, int id2, String value2, int id3, String value3, int id4, byte[] value4,
                int id5, long value5, int id6, long value6, int id7, long value7,
                int id8, int value8, int id9, int value9, int id10, int value10,
                int id11, float value11, int id12, double value12) {
            return ObjectBoxStandIn.<Cur>of(cursor).collect(key, flags, id1, value1, id2, value2, id3, value3, id4, value4,
                    id5, value5, id6, value6, id7, value7, id8, value8, id9, value9, id10, value10, id11, value11, id12, value12);
        }

        @Implementation
        protected static long collect400000(long cursor, long key, int flags,
                int id1, String value1, int id2, String value2, int id3, String value3, int id4, String value4) {
            return ObjectBoxStandIn.<Cur>of(cursor).collect(key, flags, id1, value1, id2, value2, id3, value3, id4, value4);
        }

        @Implementation
        protected static long collect004000(long cursor, long key, int flags,
                int id1, long value1, int id2, long value2, int id3, long value3, int id4, long value4) {
            return ObjectBoxStandIn.<Cur>of(cursor).collect(key, flags, id1, value1, id2, value2, id3, value3, id4, value4);
        }

        /** The objects whose to-one property points at key. */
        @Implementation
        protected List<Object> nativeGetBacklinkEntities(long cursor, int entityId, int propertyId, long key) {
            return ObjectBoxStandIn.<Cur>of(cursor).read(values -> Long.valueOf(key).equals(values.get(propertyId)), 0, 0);
        }
    }

    /** Conditions are numbered from 1 per builder; those not combined into another are ANDed. */
    static final class Builder {
        final List<Predicate<Map<Integer, Object>>> conditions = new ArrayList<>();
        final Set<Long> roots = new LinkedHashSet<>();

        long add(Predicate<Map<Integer, Object>> condition) {
            conditions.add(condition);
            roots.add((long) conditions.size());
            return conditions.size();
        }
    }

    @Implements(QueryBuilder.class)
    public static class ShadowQueryBuilder {
        @Implementation
        protected long nativeCreate(long store, String entityName) {
            return handle(new Builder());
        }

        @Implementation
        protected void nativeDestroy(long builder) {
            handles.remove(builder);
        }

        @Implementation
        protected long nativeEqual(long builder, int propertyId, long value) {
            return ObjectBoxStandIn.<Builder>of(builder).add(values -> Long.valueOf(value).equals(values.get(propertyId)));
        }

        @Implementation
        protected long nativeEqual(long builder, int propertyId, String value, boolean caseSensitive) {
            return ObjectBoxStandIn.<Builder>of(builder).add(values -> values.get(propertyId) instanceof String
                    && (caseSensitive ? value.equals(values.get(propertyId)) : value.equalsIgnoreCase((String) values.get(propertyId))));
        }

        @Implementation
        protected long nativeCombine(long builder, long condition1, long condition2, boolean or) {
            Builder b = of(builder);
            b.roots.remove(condition1);
            b.roots.remove(condition2);
            Predicate<Map<Integer, Object>> first = b.conditions.get((int) condition1 - 1);
            Predicate<Map<Integer, Object>> second = b.conditions.get((int) condition2 - 1);
            return b.add(or ? first.or(second) : first.and(second));
        }

        @Implementation
        protected long nativeBuild(long builder) {
            Builder b = of(builder);
            Predicate<Map<Integer, Object>> where = values -> true;
            for (long root : b.roots) where = where.and(b.conditions.get((int) root - 1));
            return handle(where);
        }
    }

    @Implements(Query.class)
    public static class ShadowQuery {
        @Implementation
        protected void nativeDestroy(long query) {
            handles.remove(query);
        }

        @Implementation
        protected List<Object> nativeFind(long query, long cursor, long offset, long limit) {
            return ObjectBoxStandIn.<Cur>of(cursor).read(of(query), offset, limit);
        }

        @Implementation
        protected Object nativeFindFirst(long query, long cursor) {
            List<Object> first = ObjectBoxStandIn.<Cur>of(cursor).read(of(query), 0, 1);
            return first.isEmpty() ? null : first.get(0);
        }
    }
}
