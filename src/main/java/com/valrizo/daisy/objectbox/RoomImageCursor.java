/*
 * Writes RoomImage entities into the ObjectBox store within one transaction. put passes the image
 * string and the room id to the native collect call and writes the returned id back onto the
 * entity. A Factory creates these cursors from a transaction and a cursor handle.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class RoomImageCursor extends Cursor<RoomImage> {
    private final static RoomImage_.RoomImageIdGetter ID_GETTER = RoomImage_.__ID_GETTER;

    private final static int __ID_idRoom = RoomImage_.idRoom.id;
    private final static int __ID_image = RoomImage_.image.id;

    static final class Factory implements CursorFactory<RoomImage> {
        @Override
        public Cursor<RoomImage> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new RoomImageCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public RoomImageCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RoomImage_.__INSTANCE, boxStore);
    }


    @Override
    public final long getId(RoomImage entity) {
        return ID_GETTER.getId(entity);
    }



    /**
     * @return The entity ID, which can be used e.g. for relations.
     */
    @Override
    public final long put(RoomImage entity) {
        String image = entity.getImage();
        // A null image is passed with property id 0, so that property is not written.
        int __id3 = image != null ? __ID_image : 0;

        long __assignedId = collect313311(cursor, entity.getIdRoomImage(), 3, __id3, image, 0, null, 0, null, 0, null, __ID_idRoom, entity.getIdRoom(), 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // A new entity gets its assigned id here, so later puts update the same record.
        entity.setIdRoomImage(__assignedId);
        return __assignedId;
    }
}
