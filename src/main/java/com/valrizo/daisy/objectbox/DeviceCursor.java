/*
 * Turns a Device into the values the store writes, putting an unsaved room first so roomId can
 * hold its id. The assigned id is written back to the entity, and the entity is given the store,
 * before the command and timer lists are applied, since those links need the device's id.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Writes Device entities, including the room relation and the command and timer backlinks.
 */
public final class DeviceCursor extends Cursor<Device> {
    private final static Device_.DeviceIdGetter ID_GETTER = Device_.__ID_GETTER;

    /**
     * Read once from Device_, so each put passes plain ints.
     */
    private final static int __ID_idInstallationDevice = Device_.idInstallationDevice.id;
    private final static int __ID_idDevicetype = Device_.idDevicetype.id;
    private final static int __ID_idDevicemodel = Device_.idDevicemodel.id;
    private final static int __ID_idDeviceCode = Device_.idDeviceCode.id;
    private final static int __ID_index = Device_.index.id;
    private final static int __ID_favorite = Device_.favorite.id;
    private final static int __ID_deviceDescription = Device_.deviceDescription.id;
    private final static int __ID_deviceIcon = Device_.deviceIcon.id;
    private final static int __ID_feedback = Device_.feedback.id;
    private final static int __ID_timerStatus = Device_.timerStatus.id;
    private final static int __ID_status = Device_.status.id;
    private final static int __ID_deviceOrder = Device_.deviceOrder.id;
    private final static int __ID_directOnly = Device_.directOnly.id;
    private final static int __ID_subIdModel = Device_.subIdModel.id;
    private final static int __ID_timerCounter = Device_.timerCounter.id;
    private final static int __ID_roomId = Device_.roomId.id;

    /**
     * Handed to the store through Device_'s cursor factory to build this cursor for a transaction.
     */
    static final class Factory implements CursorFactory<Device> {
        @Override
        public Cursor<Device> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DeviceCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public DeviceCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Device_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Device entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * The room target is put first so its id can be written. The values go in three collect
     * calls; the last one carries PUT_FLAG_COMPLETE and returns the id.
     */
    @Override
    public final long put(Device entity) {
        ToOne<Room> room = entity.getRoom();
        // Only a room target that still has to be stored is put here; an already saved room just
        // lends its id.
        if (room != null && room.internalRequiresPutTarget()) {
            Cursor<Room> targetCursor = getRelationTargetCursor(Room.class);
            try {
                room.internalPutTarget(targetCursor);
            } finally {
                // Closed even when the room put throws.
                targetCursor.close();
            }
        }
        String deviceDescription = entity.getDeviceDescription();
        // Null strings and null Integers are passed with property id 0 and are not written.
        int __id7 = deviceDescription != null ? __ID_deviceDescription : 0;
        String subIdModel = entity.getSubIdModel();
        int __id14 = subIdModel != null ? __ID_subIdModel : 0;
        // The first call opens the put with key 0, since the entity id goes only with the
        // completing call; unused slots carry id 0 and write nothing.
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                __id7, deviceDescription, __id14, subIdModel, 0, null, 0, null,
                __ID_roomId, entity.getRoom().getTargetId(), __ID_idInstallationDevice, entity.getIdInstallationDevice(),
                __ID_idDevicetype, entity.getIdDevicetype(), __ID_idDevicemodel, entity.getIdDevicemodel(),
                __ID_idDeviceCode, entity.getIdDeviceCode(), __ID_index, entity.getIndex(),
                0, 0.0F, 0, 0.0);

        Integer status = entity.getStatus();
        int __id11 = status != null ? __ID_status : 0;
        Integer deviceOrder = entity.getDeviceOrder();
        int __id12 = deviceOrder != null ? __ID_deviceOrder : 0;
        // A middle call with flag 0, neither opening nor completing the put. status and
        // deviceOrder are unboxed only when their id is nonzero: a null status gives __id11 = 0
        // and a passed value of 0, so nothing is written and no NullPointerException is thrown.
        collect004000(cursor, 0, 0,
                __ID_deviceIcon, entity.getDeviceIcon(), __ID_timerCounter, entity.getTimerCounter(),
                __id11, __id11 != 0 ? status : 0, __id12, __id12 != 0 ? deviceOrder : 0);

        // Booleans are stored as 1 or 0.
        long __assignedId = collect004000(cursor, entity.getIdDevice(), PUT_FLAG_COMPLETE,
                __ID_favorite, entity.isFavorite() ? 1 : 0, __ID_feedback, entity.isFeedback() ? 1 : 0,
                __ID_timerStatus, entity.isTimerStatus() ? 1 : 0, __ID_directOnly, entity.isDirectOnly() ? 1 : 0);
        // A Device with idDevice 0 gets a new id here, say 7, and later puts of the same object
        // update id 7 instead of adding a row.
        entity.setIdDevice(__assignedId);
        // Lets the relations reach the store when they are read from this Device later.
        attachEntity(entity);
        // Pending backlink changes need the device's id, so they are applied last.
        checkApplyToManyToDb(entity.getCommandList(), Command.class);
        checkApplyToManyToDb(entity.getDeviceTimerList(), DeviceTimer.class);
        return __assignedId;
    }

    private void attachEntity(Device entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
