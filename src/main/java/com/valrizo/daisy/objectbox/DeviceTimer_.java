/*
 * Describes DeviceTimer to the ObjectBox store: its entity id, each stored property with ordinal
 * and property id, the device and command relations, the cursor factory and an id getter that
 * copes with a null id. DeviceTimerDao builds its queries on these properties, by cloud timer id
 * and by deviceId, and Device's deviceTimerList backlink resolves through the device relation
 * here. Static fields are built in declaration order.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

/**
 * Meta model of DeviceTimer. Ids and names match buildEntityDeviceTimer in MyObjectBox.
 */
public final class DeviceTimer_ implements EntityInfo<DeviceTimer> {
    public final static String __DB_NAME = "DeviceTimer";

    /**
     * Must equal the entity id in the model the store is built from.
     */
    public final static int __ENTITY_ID = 10;
    public final static String __ENTITY_NAME = "DeviceTimer";

    public final static Class<DeviceTimer> __ENTITY_CLASS = DeviceTimer.class;

    public final static CursorFactory<DeviceTimer> __CURSOR_FACTORY = new DeviceTimerCursor.Factory();
    final static DeviceTimerIdGetter __ID_GETTER = new DeviceTimerIdGetter();

    /**
     * Placed before the properties and relations, which take it as their entity; declared after
     * them, they would receive null.
     */
    public final static DeviceTimer_ __INSTANCE = new DeviceTimer_();

    /**
     * Long.class because DeviceTimer keeps its id as a nullable Long; ordinal 0, property id 12.
     */
    public final static Property<DeviceTimer> idDeviceTimer =
        new Property<>(__INSTANCE, 0, 12, Long.class, "idDeviceTimer", true, "idDeviceTimer");

    /**
     * DeviceTimerDao.getById, and through it saveFromApi, matches a timer to its cloud record by
     * this property.
     */
    public final static Property<DeviceTimer> idInstallationDeviceTimer =
        new Property<>(__INSTANCE, 1, 11, int.class, "idInstallationDeviceTimer");

    /**
     * DeviceTimerDao.getAll sorts timers by this value in memory.
     */
    public final static Property<DeviceTimer> timerOrder =
        new Property<>(__INSTANCE, 2, 16, int.class, "timerOrder");

    public final static Property<DeviceTimer> timerActive =
        new Property<>(__INSTANCE, 3, 17, boolean.class, "timerActive");

    /**
     * Kept as a Date; DeviceTimerDao converts it to and from epoch milliseconds for TimerCloud,
     * leaving null as null.
     */
    public final static Property<DeviceTimer> timerDate =
        new Property<>(__INSTANCE, 4, 18, java.util.Date.class, "timerDate");

    public final static Property<DeviceTimer> crepuscolare =
        new Property<>(__INSTANCE, 5, 19, boolean.class, "crepuscolare");

    public final static Property<DeviceTimer> albaTramonto =
        new Property<>(__INSTANCE, 6, 20, int.class, "albaTramonto");

    public final static Property<DeviceTimer> crepuscolareOffset =
        new Property<>(__INSTANCE, 7, 21, int.class, "crepuscolareOffset");

    public final static Property<DeviceTimer> giorni =
        new Property<>(__INSTANCE, 8, 22, String.class, "giorni");

    public final static Property<DeviceTimer> timerDateExpire =
        new Property<>(__INSTANCE, 9, 23, java.util.Date.class, "timerDateExpire");

    public final static Property<DeviceTimer> commandParam =
        new Property<>(__INSTANCE, 10, 24, String.class, "commandParam");

    /**
     * Virtual, since DeviceTimer has no deviceId field: the value is the device relation's target
     * id, and getByIdDevice queries it with the stored Device id.
     */
    public final static Property<DeviceTimer> deviceId = new Property<>(__INSTANCE, 11, 10, long.class, "deviceId", true);

    /**
     * Holds the target id of deviceCommand in the same way.
     */
    public final static Property<DeviceTimer> deviceCommandId = new Property<>(__INSTANCE, 12, 15, long.class, "deviceCommandId", true);

    /**
     * Positions 0 to 12 must match each property's ordinal.
     */
    @SuppressWarnings("unchecked")
    public final static Property<DeviceTimer>[] __ALL_PROPERTIES = new Property[]{
        idDeviceTimer,
        idInstallationDeviceTimer,
        timerOrder,
        timerActive,
        timerDate,
        crepuscolare,
        albaTramonto,
        crepuscolareOffset,
        giorni,
        timerDateExpire,
        commandParam,
        deviceId,
        deviceCommandId
    };

    public final static Property<DeviceTimer> __ID_PROPERTY = idDeviceTimer;

    /**
     * Device's deviceTimerList backlink to device reads its timers through deviceId.
     */
    public final static RelationInfo<DeviceTimer, Device> device = new RelationInfo<>(__INSTANCE, Device_.__INSTANCE, deviceId, new ToOneGetter<DeviceTimer>() {
        @Override
        public ToOne<Device> getToOne(DeviceTimer entity) {
            return entity.getDevice();
        }
    });

    /**
     * DeviceTimerDao.toTimerSetup reads this relation's target to get the cloud command id.
     */
    public final static RelationInfo<DeviceTimer, Command> deviceCommand = new RelationInfo<>(__INSTANCE, Command_.__INSTANCE, deviceCommandId, new ToOneGetter<DeviceTimer>() {
        @Override
        public ToOne<Command> getToOne(DeviceTimer entity) {
            return entity.getDeviceCommand();
        }
    });

    @Override
    public Class<DeviceTimer> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public Property<DeviceTimer>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<DeviceTimer> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<DeviceTimer> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<DeviceTimer> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    static final class DeviceTimerIdGetter implements IdGetter<DeviceTimer> {
        @Override
        public long getId(DeviceTimer object) {
            // A new or copied DeviceTimer has a null id until it is put; returning 0 for it tells
            // the store to assign a new id, where unboxing the null Long would throw.
            Long id = object.getIdDeviceTimer();
            return id != null ? id : 0;
        }
    }
}
