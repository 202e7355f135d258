/*
 * Describes the Device entity to ObjectBox: its entity id, the ordinal and model id of each of its
 * 17 properties, how to read an object's id, which cursor factory reads and writes it, and its
 * three relations. All of it lives in static fields around one shared __INSTANCE, and the
 * EntityInfo methods at the end just return those fields. The room relation is stored in roomId.
 * commandList and deviceTimerList are backlinks built from the deviceId property of Command and of
 * DeviceTimer.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.internal.ToOneGetter;
import io.objectbox.relation.RelationInfo;
import io.objectbox.relation.ToOne;

import java.util.List;

/**
 * Meta model of Device. Ids and names match buildEntityDevice in MyObjectBox.
 */
public final class Device_ implements EntityInfo<Device> {
    public final static String __DB_NAME = "Device";

    public final static int __ENTITY_ID = 7;
    public final static String __ENTITY_NAME = "Device";

    public final static Class<Device> __ENTITY_CLASS = Device.class;

    public final static CursorFactory<Device> __CURSOR_FACTORY = new DeviceCursor.Factory();
    final static DeviceIdGetter __ID_GETTER = new DeviceIdGetter();

    /**
     * Declared before every Property and RelationInfo because static fields initialise in textual
     * order. If it sat below them, each would be built with a null entity.
     */
    public final static Device_ __INSTANCE = new Device_();

    /**
     * The second argument is the ordinal, the index in __ALL_PROPERTIES, and the third is the
     * model property id. The true and the repeated name make this long the id property, stored as
     * idDevice.
     */
    public final static Property<Device> idDevice =
        new Property<>(__INSTANCE, 0, 1, long.class, "idDevice", true, "idDevice");

    public final static Property<Device> idInstallationDevice =
        new Property<>(__INSTANCE, 1, 2, int.class, "idInstallationDevice");

    public final static Property<Device> idDevicetype =
        new Property<>(__INSTANCE, 2, 3, int.class, "idDevicetype");

    public final static Property<Device> idDevicemodel =
        new Property<>(__INSTANCE, 3, 4, int.class, "idDevicemodel");

    /**
     * Ordinal and id need not agree. This is ordinal 4 but property id 15, and timerCounter is
     * ordinal 15 but id 14, so neither number can be worked out from the other.
     */
    public final static Property<Device> idDeviceCode =
        new Property<>(__INSTANCE, 4, 15, int.class, "idDeviceCode");

    public final static Property<Device> index =
        new Property<>(__INSTANCE, 5, 6, int.class, "index");

    public final static Property<Device> favorite =
        new Property<>(__INSTANCE, 6, 7, boolean.class, "favorite");

    public final static Property<Device> deviceDescription =
        new Property<>(__INSTANCE, 7, 8, String.class, "deviceDescription");

    public final static Property<Device> deviceIcon =
        new Property<>(__INSTANCE, 8, 9, int.class, "deviceIcon");

    public final static Property<Device> feedback =
        new Property<>(__INSTANCE, 9, 10, boolean.class, "feedback");

    public final static Property<Device> timerStatus =
        new Property<>(__INSTANCE, 10, 11, boolean.class, "timerStatus");

    /**
     * Boxed Integer, as is deviceOrder, so these two can carry null where the int properties
     * cannot.
     */
    public final static Property<Device> status =
        new Property<>(__INSTANCE, 11, 12, Integer.class, "status");

    public final static Property<Device> deviceOrder =
        new Property<>(__INSTANCE, 12, 16, Integer.class, "deviceOrder");

    public final static Property<Device> directOnly =
        new Property<>(__INSTANCE, 13, 17, boolean.class, "directOnly");

    public final static Property<Device> subIdModel =
        new Property<>(__INSTANCE, 14, 19, String.class, "subIdModel");

    public final static Property<Device> timerCounter =
        new Property<>(__INSTANCE, 15, 14, int.class, "timerCounter");

    /**
     * Id of the Room this device belongs to, which the room relation reads and writes; ordinal 16,
     * property id 5.
     */
    public final static Property<Device> roomId = new Property<>(__INSTANCE, 16, 5, long.class, "roomId", true);

    /**
     * Each entry must sit at the index given by its ordinal, 0 to 16. getAllProperties hands out
     * this same array, not a copy.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Device>[] __ALL_PROPERTIES = new Property[]{
        idDevice,
        idInstallationDevice,
        idDevicetype,
        idDevicemodel,
        idDeviceCode,
        index,
        favorite,
        deviceDescription,
        deviceIcon,
        feedback,
        timerStatus,
        status,
        deviceOrder,
        directOnly,
        subIdModel,
        timerCounter,
        roomId
    };

    public final static Property<Device> __ID_PROPERTY = idDevice;

    /**
     * To-one link to Room through roomId. Room_.deviceList is its other side and uses the same
     * roomId, so a device whose roomId holds a room's id is listed in that room's deviceList.
     */
    public final static RelationInfo<Device, Room> room = new RelationInfo<>(__INSTANCE, Room_.__INSTANCE, roomId, new ToOneGetter<Device>() {
        @Override
        public ToOne<Room> getToOne(Device entity) {
            return entity.getRoom();
        }
    });

    /**
     * Backlink with no column on Device: it lists the Command objects whose deviceId equals this
     * device's id. The second getter reaches each command's getDevice() to-one, the link the list
     * is built from.
     */
    public final static RelationInfo<Device, Command> commandList = new RelationInfo<>(__INSTANCE, Command_.__INSTANCE,
        new ToManyGetter<Device>() {
            @Override
            public List<Command> getToMany(Device entity) {
                return entity.getCommandList();
            }
        }, Command_.deviceId, new ToOneGetter<Command>() {
            @Override
            public ToOne<Device> getToOne(Command entity) {
                return entity.getDevice();
            }
        });

    /**
     * Same shape as commandList, driven by DeviceTimer_.deviceId and each timer's getDevice().
     */
    public final static RelationInfo<Device, DeviceTimer> deviceTimerList = new RelationInfo<>(__INSTANCE, DeviceTimer_.__INSTANCE,
        new ToManyGetter<Device>() {
            @Override
            public List<DeviceTimer> getToMany(Device entity) {
                return entity.getDeviceTimerList();
            }
        }, DeviceTimer_.deviceId, new ToOneGetter<DeviceTimer>() {
            @Override
            public ToOne<Device> getToOne(DeviceTimer entity) {
                return entity.getDevice();
            }
        });

    @Override
    public Class<Device> getEntityClass() {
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
    public Property<Device>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Device> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Device> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Device> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    static final class DeviceIdGetter implements IdGetter<Device> {
        @Override
        public long getId(Device object) {
            return object.getIdDevice();
        }
    }
}
