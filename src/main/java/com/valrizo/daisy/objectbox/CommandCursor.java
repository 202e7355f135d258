/*
 * Turns a Command into the values the store writes, one put at a time. An unsaved device target is
 * put first through the Device cursor so its id can fill deviceId; the Command's values then go
 * out in two collect calls on the native cursor handle, and the second returns the id that is
 * written back into the entity before the scenario device changes are applied.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Writes Command entities, including the device relation and the stored scenario device list.
 */
public final class CommandCursor extends Cursor<Command> {
    private final static Command_.CommandIdGetter ID_GETTER = Command_.__ID_GETTER;

    /**
     * Property ids are read once from Command_, so each put passes plain ints to the collect
     * calls.
     */
    private final static int __ID_idInstallationDeviceCommand = Command_.idInstallationDeviceCommand.id;
    private final static int __ID_idInstallationDevice = Command_.idInstallationDevice.id;
    private final static int __ID_deviceCode = Command_.deviceCode.id;
    private final static int __ID_commandAction = Command_.commandAction.id;
    private final static int __ID_commandParam = Command_.commandParam.id;
    private final static int __ID_lowlevelCommand = Command_.lowlevelCommand.id;
    private final static int __ID_idDevicetypeCommandModel = Command_.idDevicetypeCommandModel.id;
    private final static int __ID_deviceId = Command_.deviceId.id;

    /**
     * Handed to the store through Command_.__CURSOR_FACTORY so it can build this cursor for a
     * transaction.
     */
    static final class Factory implements CursorFactory<Command> {
        @Override
        public Cursor<Command> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new CommandCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public CommandCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Command_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Command entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * The device target is put first so its id can be written. The four strings go in a first
     * collect call, the numbers in the completing one.
     */
    @Override
    public final long put(Command entity) {
        ToOne<Device> device = entity.device;
        // True only when the device target still has to be stored before its id can be referenced;
        // an already saved target just lends its id.
        if (device != null && device.internalRequiresPutTarget()) {
            Cursor<Device> targetCursor = getRelationTargetCursor(Device.class);
            try {
                device.internalPutTarget(targetCursor);
            } finally {
                // The relation cursor is closed even when the target put throws.
                targetCursor.close();
            }
        }
        String deviceCode = entity.getDeviceCode();
        // Null strings are passed with property id 0 and are not written.
        int __id3 = deviceCode != null ? __ID_deviceCode : 0;
        String commandAction = entity.getCommandAction();
        int __id4 = commandAction != null ? __ID_commandAction : 0;
        String commandParam = entity.getCommandParam();
        int __id5 = commandParam != null ? __ID_commandParam : 0;
        String lowlevelCommand = entity.getLowlevelCommand();
        int __id6 = lowlevelCommand != null ? __ID_lowlevelCommand : 0;
        // The first call opens the put; the entity id is passed only with the completing call.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id3, deviceCode, __id4, commandAction, __id5, commandParam, __id6, lowlevelCommand);

        // An idCommand of 0 makes the store assign a new id, and a nonzero one replaces the stored
        // Command with that id; unused slots carry property id 0 and write nothing.
        long __assignedId = collect313311(cursor, entity.getIdCommand(), PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null,
                __ID_deviceId, entity.device.getTargetId(), __ID_idInstallationDeviceCommand, entity.getIdInstallationDeviceCommand(),
                __ID_idInstallationDevice, entity.getIdInstallationDevice(), __ID_idDevicetypeCommandModel, entity.getIdDevicetypeCommandModel(),
                0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back lets a later put of the same object update it instead of adding
        // another.
        entity.setIdCommand(__assignedId);
        attachEntity(entity);
        // The stored scenario device list needs the command's id before its changes are applied.
        checkApplyToManyToDb(entity.scenarioDeviceList, ScenarioDevice.class);
        return __assignedId;
    }

    /**
     * Gives the entity the store its relations resolve through when they are read later.
     */
    private void attachEntity(Command entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
