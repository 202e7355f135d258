/*
 * Writes Room objects to the store. put() first stores a pending Install target, then passes the
 * scalar fields to one native collect call. It then writes the returned id back, attaches the
 * store and applies changes to the device list. Property ids are read once from Room_ into static
 * fields, and Factory builds one cursor per transaction handle.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * CURSOR class for Room.
 */
public final class RoomCursor extends Cursor<Room> {
    private final static Room_.RoomIdGetter ID_GETTER = Room_.__ID_GETTER;

    private final static int __ID_idInstallationRoom = Room_.idInstallationRoom.id;
    private final static int __ID_idRoomtype = Room_.idRoomtype.id;
    private final static int __ID_order = Room_.order.id;
    private final static int __ID_roomDescription = Room_.roomDescription.id;
    private final static int __ID_image = Room_.image.id;
    private final static int __ID_installId = Room_.installId.id;

    public RoomCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Room_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Room entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(Room entity) {
        {
            ToOne<Install> relatedEntity = entity.getInstall();
            // An unsaved Install target is put first so that getTargetId() below has its id. The
            // target cursor is closed even if that put throws.
            if (relatedEntity != null && relatedEntity.internalRequiresPutTarget()) {
                Cursor<Install> targetCursor = getRelationTargetCursor(Install.class);
                try {
                    relatedEntity.internalPutTarget(targetCursor);
                } finally {
                    targetCursor.close();
                }
            }
        }
        // Neither getter returns null, because Room substitutes "" and "default", so both ids here
        // are always the real property ids. getImage() also rewrites Room's image field from
        // idRoomtype before it is stored.
        String roomDescription = entity.getRoomDescription();
        int __id2 = roomDescription != null ? __ID_roomDescription : 0;
        String image = entity.getImage();
        int __id6 = image != null ? __ID_image : 0;

        // Slots with no matching Room field are passed as id 0 with a null or 0 value.
        long __assignedId = collect313311(cursor, entity.getIdRoom(), 3,
                __id2, roomDescription, __id6, image, 0, null, 0, null,
                __ID_installId, entity.getInstall().getTargetId(), __ID_idInstallationRoom, entity.getIdInstallationRoom(),
                __ID_idRoomtype, entity.getIdRoomtype(), __ID_order, entity.getOrder(),
                0, 0, 0, 0, 0, 0, 0, 0);
        entity.setIdRoom(__assignedId);


        attachEntity(entity);
        // Device list changes are applied only after the id is written back and the store
        // attached, so the links refer to this room's id.
        checkApplyToManyToDb(entity.getDeviceList(), Device.class);
        return __assignedId;
    }

    private void attachEntity(Room entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    static final class Factory implements CursorFactory<Room> {
        @Override
        public Cursor<Room> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new RoomCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }
}
