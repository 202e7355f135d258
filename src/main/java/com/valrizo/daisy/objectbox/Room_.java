/*
 * Describes the Room entity to ObjectBox: entity id 3, seven properties, the id getter, the cursor
 * factory and two relations. The install to-one is stored in installId. deviceList is the backlink
 * built from Device_.roomId, the other side of Device_.room, so a room's devices are the Device
 * objects whose roomId holds its id.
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
 * Meta model of Room. Ids and names match buildEntityRoom in MyObjectBox.
 */
public final class Room_ implements EntityInfo<Room> {
    public final static String __DB_NAME = "Room";

    public final static int __ENTITY_ID = 3;
    public final static String __ENTITY_NAME = "Room";

    public final static Class<Room> __ENTITY_CLASS = Room.class;

    public final static CursorFactory<Room> __CURSOR_FACTORY = new RoomCursor.Factory();
    final static RoomIdGetter __ID_GETTER = new RoomIdGetter();

    /**
     * Declared before the properties and relations that take it, as statics initialise in textual
     * order.
     */
    public final static Room_ __INSTANCE = new Room_();

    public final static Property<Room> idRoom =
        new Property<>(__INSTANCE, 0, 1, long.class, "idRoom", true, "idRoom");

    public final static Property<Room> idInstallationRoom =
        new Property<>(__INSTANCE, 1, 2, int.class, "idInstallationRoom");

    public final static Property<Room> idRoomtype =
        new Property<>(__INSTANCE, 2, 3, int.class, "idRoomtype");

    /**
     * Ordinal 3 but property id 6, while roomDescription after it is ordinal 4, id 4: the two
     * numbers are independent.
     */
    public final static Property<Room> order =
        new Property<>(__INSTANCE, 3, 6, int.class, "order");

    public final static Property<Room> roomDescription =
        new Property<>(__INSTANCE, 4, 4, String.class, "roomDescription");

    /**
     * The value RoomImageDao.saveFromRoom copies, via getImage(), into the RoomImage row for this
     * room.
     */
    public final static Property<Room> image =
        new Property<>(__INSTANCE, 5, 8, String.class, "image");

    /**
     * Target id of the install relation; ordinal 6, property id 5.
     */
    public final static Property<Room> installId = new Property<>(__INSTANCE, 6, 5, long.class, "installId", true);

    /**
     * Must list the properties in ordinal order, 0 to 6; getAllProperties returns this array
     * itself.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Room>[] __ALL_PROPERTIES = new Property[]{
        idRoom,
        idInstallationRoom,
        idRoomtype,
        order,
        roomDescription,
        image,
        installId
    };

    public final static Property<Room> __ID_PROPERTY = idRoom;

    /**
     * To-one to Install through installId. Install_.roomList is the backlink on the other side and
     * uses the same property.
     */
    public final static RelationInfo<Room, Install> install = new RelationInfo<>(__INSTANCE, Install_.__INSTANCE, installId, new ToOneGetter<Room>() {
        @Override
        public ToOne<Install> getToOne(Room entity) {
            return entity.getInstall();
        }
    });

    /**
     * Backlink with no column on Room: the Device objects whose roomId equals this room's id,
     * reached through each device's getRoom() to-one.
     */
    public final static RelationInfo<Room, Device> deviceList = new RelationInfo<>(__INSTANCE, Device_.__INSTANCE,
        new ToManyGetter<Room>() {
            @Override
            public List<Device> getToMany(Room entity) {
                return entity.getDeviceList();
            }
        }, Device_.roomId, new ToOneGetter<Device>() {
            @Override
            public ToOne<Room> getToOne(Device entity) {
                return entity.getRoom();
            }
        });

    @Override
    public Class<Room> getEntityClass() {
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
    public Property<Room>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Room> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Room> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Room> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    static final class RoomIdGetter implements IdGetter<Room> {
        @Override
        public long getId(Room object) {
            return object.getIdRoom();
        }
    }
}
