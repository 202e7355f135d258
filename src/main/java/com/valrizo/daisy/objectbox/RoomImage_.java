/*
 * Describes the RoomImage entity to ObjectBox: entity id 9, three properties with ordinals 0 to 2
 * and model ids 1 to 3, the id getter and the cursor factory. There are no relations; the link to
 * a room is only the idRoom value, matched by a query.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Meta model of RoomImage. Ids and names match buildEntityRoomImage in MyObjectBox.
 */
public final class RoomImage_ implements EntityInfo<RoomImage> {
    public final static String __DB_NAME = "RoomImage";

    public final static int __ENTITY_ID = 9;
    public final static String __ENTITY_NAME = "RoomImage";

    public final static Class<RoomImage> __ENTITY_CLASS = RoomImage.class;

    public final static CursorFactory<RoomImage> __CURSOR_FACTORY = new RoomImageCursor.Factory();
    final static RoomImageIdGetter __ID_GETTER = new RoomImageIdGetter();

    /**
     * Sits above the properties because they take it as their entity and statics initialise in
     * textual order.
     */
    public final static RoomImage_ __INSTANCE = new RoomImage_();

    public final static Property<RoomImage> idRoomImage =
        new Property<>(__INSTANCE, 0, 1, long.class, "idRoomImage", true, "idRoomImage");

    /**
     * RoomImageDao.saveFromRoom queries with equal on this property against the room's getIdRoom()
     * and keeps the first match.
     */
    public final static Property<RoomImage> idRoom =
        new Property<>(__INSTANCE, 1, 2, long.class, "idRoom");

    public final static Property<RoomImage> image =
        new Property<>(__INSTANCE, 2, 3, String.class, "image");

    /**
     * Each property's index in this array must equal its ordinal; getAllProperties returns the
     * array as is.
     */
    @SuppressWarnings("unchecked")
    public final static Property<RoomImage>[] __ALL_PROPERTIES = new Property[]{
        idRoomImage,
        idRoom,
        image
    };

    public final static Property<RoomImage> __ID_PROPERTY = idRoomImage;

    @Override
    public Class<RoomImage> getEntityClass() {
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
    public Property<RoomImage>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RoomImage> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RoomImage> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RoomImage> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Gives ObjectBox the id from getIdRoomImage(), the same field stored as idRoomImage.
     */
    static final class RoomImageIdGetter implements IdGetter<RoomImage> {
        @Override
        public long getId(RoomImage object) {
            return object.getIdRoomImage();
        }
    }
}
