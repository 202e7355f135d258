/*
 * Writes DeviceTimer entities into the ObjectBox store inside one transaction. put first stores
 * any pending Device or Command targets so their ids exist, then streams the entity's properties
 * to the native cursor in two collect calls. The first call is flagged PUT_FLAG_FIRST; the second
 * is flagged PUT_FLAG_COMPLETE and carries the id. Finally put copies the assigned id back into
 * the entity and attaches the store. The nested Factory is how the store creates these cursors,
 * and the static __ID_ constants are property ids read once from DeviceTimer_.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

import java.util.Date;

/**
 * Cursor implementation for "DeviceTimer". Operates on a single {@link Transaction}.
 * <p>
 * Note: this Cursor automatically sets ID properties on newly put entities (similar to auto-increment).
 */
public final class DeviceTimerCursor extends Cursor<DeviceTimer> {

    /**
     * Handed to ObjectBox so it can build a DeviceTimerCursor for each transaction and native
     * cursor handle.
     */
    static final class Factory implements CursorFactory<DeviceTimer> {
        @Override
        public Cursor<DeviceTimer> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new DeviceTimerCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    @Override
    public final long getId(DeviceTimer entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Reads idDeviceTimer from an entity for getId.
     */
    private static final DeviceTimer_.DeviceTimerIdGetter ID_GETTER = DeviceTimer_.__ID_GETTER;

    /**
     * Property ids from the DeviceTimer_ metadata; each tags which column a value passed to a
     * collect call belongs to.
     */
    private final static int __ID_idInstallationDeviceTimer =
            DeviceTimer_.idInstallationDeviceTimer.id;
    private final static int __ID_timerOrder =
            DeviceTimer_.timerOrder.id;
    private final static int __ID_timerActive =
            DeviceTimer_.timerActive.id;
    private final static int __ID_timerDate =
            DeviceTimer_.timerDate.id;
    private final static int __ID_crepuscolare =
            DeviceTimer_.crepuscolare.id;
    private final static int __ID_albaTramonto =
            DeviceTimer_.albaTramonto.id;
    private final static int __ID_crepuscolareOffset =
            DeviceTimer_.crepuscolareOffset.id;
    private final static int __ID_giorni =
            DeviceTimer_.giorni.id;
    private final static int __ID_timerDateExpire =
            DeviceTimer_.timerDateExpire.id;
    private final static int __ID_commandParam =
            DeviceTimer_.commandParam.id;
    private final static int __ID_deviceId =
            DeviceTimer_.deviceId.id;
    private final static int __ID_deviceCommandId =
            DeviceTimer_.deviceCommandId.id;

    public DeviceTimerCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, DeviceTimer_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public final long put(DeviceTimer entity) {
        // First, handle related entities. Updates FK properties (Long IDs) with target IDs.
        ToOne<Device> device = entity.getDevice();
        // Only a target that still needs saving is put, through a Device cursor closed in finally;
        // this sets the ToOne's target id before deviceId is read for the collect call below.
        if (device != null && device.internalRequiresPutTarget()) {
            Cursor<Device> targetCursor = getRelationTargetCursor(Device.class);
            try {
                device.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        // First, handle related entities. Updates FK properties (Long IDs) with target IDs.
        ToOne<Command> deviceCommand = entity.getDeviceCommand();
        // Same handling for the Command relation, which must also have its target id set before
        // deviceCommandId is collected.
        if (deviceCommand != null && deviceCommand.internalRequiresPutTarget()) {
            Cursor<Command> targetCursor = getRelationTargetCursor(Command.class);
            try {
                deviceCommand.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // Then collect all properties and persist the entity.
        String giorni = entity.getGiorni();
        // A property id of 0 tells the collect call to skip that slot, so a null giorni,
        // commandParam or timerDate is not written at all.
        int __id4 = giorni != null ? __ID_giorni : 0;
        String commandParam = entity.getCommandParam();
        int __id14 = commandParam != null ? __ID_commandParam : 0;

        Date timerDate = entity.getTimerDate();
        int __id6 = timerDate != null ? __ID_timerDate : 0;

        // Dates go in as epoch milliseconds from getTime; the unused string and number slots are
        // passed as 0 and null.
        collect313311(cursor, 0, PUT_FLAG_FIRST,
                __id4, giorni, __id14, commandParam, 0, null, 0, null,
                __ID_deviceId, entity.getDevice().getTargetId(),
                __ID_deviceCommandId, entity.getDeviceCommand().getTargetId(),
                __id6, __id6 != 0 ? timerDate.getTime() : 0, __ID_idInstallationDeviceTimer, entity.getIdInstallationDeviceTimer(),
                __ID_timerOrder, entity.getTimerOrder(), __ID_albaTramonto, entity.getAlbaTramonto(),
                0, 0, 0, 0);

        Long idDeviceTimer = entity.getIdDeviceTimer();
        Date timerDateExpire = entity.getTimerDateExpire();
        int __id11 = timerDateExpire != null ? __ID_timerDateExpire : 0;
        // A null idDeviceTimer is sent as 0, which makes ObjectBox assign a new id, while an
        // existing id updates that record; booleans are sent as 1 or 0.
        long __assignedId = collect004000(cursor, idDeviceTimer != null ? idDeviceTimer : 0, PUT_FLAG_COMPLETE,
                __id11, __id11 != 0 ? timerDateExpire.getTime() : 0, __ID_crepuscolareOffset, entity.getCrepuscolareOffset(),
                __ID_timerActive, entity.isTimerActive() ? 1 : 0, __ID_crepuscolare, entity.isCrepuscolare() ? 1 : 0);

        // The entity now holds its store id, so a later put of the same object updates it instead
        // of inserting another.
        entity.setIdDeviceTimer(__assignedId);

        attachEntity(entity);
        return __assignedId;
    }

    /**
     * Gives the entity the store reference so its relations can be resolved after the put.
     */
    private void attachEntity(DeviceTimer entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
