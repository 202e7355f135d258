/*
 * Describes the Command entity to the ObjectBox store: its name and entity id, each stored
 * property with its ordinal and property id, the device and scenario device relations, and the
 * cursor factory and id getter the store uses. CommandCursor reads its property ids from here, and
 * Device's commandList backlink resolves through the device relation defined here. All values are
 * static and built once, in declaration order.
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
 * Meta model of Command. Ids and names match buildEntityCommand in MyObjectBox.
 */
public final class Command_ implements EntityInfo<Command> {
    public final static String __DB_NAME = "Command";

    /**
     * Must equal the entity id in the model the store is built from.
     */
    public final static int __ENTITY_ID = 5;
    public final static String __ENTITY_NAME = "Command";

    public final static Class<Command> __ENTITY_CLASS = Command.class;

    public final static CursorFactory<Command> __CURSOR_FACTORY = new CommandCursor.Factory();
    final static CommandIdGetter __ID_GETTER = new CommandIdGetter();

    /**
     * Declared before the properties and relations because static fields initialize in text order;
     * placed below them, each would receive a null entity.
     */
    public final static Command_ __INSTANCE = new Command_();

    /**
     * The second number is the ordinal, the position in __ALL_PROPERTIES, and the third is the
     * property id the cursor writes under; true marks the id property, stored as idCommand.
     */
    public final static Property<Command> idCommand =
        new Property<>(__INSTANCE, 0, 1, long.class, "idCommand", true, "idCommand");

    public final static Property<Command> idInstallationDeviceCommand =
        new Property<>(__INSTANCE, 1, 2, int.class, "idInstallationDeviceCommand");

    /**
     * Ordinal and id differ freely: idInstallationDevice sits at position 2 but is written under
     * id 10.
     */
    public final static Property<Command> idInstallationDevice =
        new Property<>(__INSTANCE, 2, 10, int.class, "idInstallationDevice");

    public final static Property<Command> deviceCode =
        new Property<>(__INSTANCE, 3, 11, String.class, "deviceCode");

    public final static Property<Command> commandAction =
        new Property<>(__INSTANCE, 4, 4, String.class, "commandAction");

    public final static Property<Command> commandParam =
        new Property<>(__INSTANCE, 5, 5, String.class, "commandParam");

    public final static Property<Command> lowlevelCommand =
        new Property<>(__INSTANCE, 6, 6, String.class, "lowlevelCommand");

    public final static Property<Command> idDevicetypeCommandModel =
        new Property<>(__INSTANCE, 7, 14, int.class, "idDevicetypeCommandModel");

    /**
     * The true flag marks a virtual property: CommandCursor fills it from device.getTargetId(),
     * and the device relation below keeps its target id here.
     */
    public final static Property<Command> deviceId = new Property<>(__INSTANCE, 8, 7, long.class, "deviceId", true);

    /**
     * Positions must match the ordinals 0 to 8 given to each property.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Command>[] __ALL_PROPERTIES = new Property[]{
        idCommand,
        idInstallationDeviceCommand,
        idInstallationDevice,
        deviceCode,
        commandAction,
        commandParam,
        lowlevelCommand,
        idDevicetypeCommandModel,
        deviceId
    };

    public final static Property<Command> __ID_PROPERTY = idCommand;

    /**
     * The getter gives the store each Command's device relation; Device's commandList backlink to
     * device is resolved through deviceId.
     */
    public final static RelationInfo<Command, Device> device = new RelationInfo<>(__INSTANCE, Device_.__INSTANCE, deviceId, new ToOneGetter<Command>() {
        @Override
        public ToOne<Device> getToOne(Command entity) {
            return entity.getDevice();
        }
    });

    /**
     * Identified by relation id 11 instead of a property, so the scenario device links are kept
     * apart from Command's columns.
     */
    public final static RelationInfo<Command, ScenarioDevice> scenarioDeviceList = new RelationInfo<>(__INSTANCE, ScenarioDevice_.__INSTANCE,
        new ToManyGetter<Command>() {
            @Override
            public List<ScenarioDevice> getToMany(Command entity) {
                return entity.getScenarioDeviceList();
            }
        }, 11);

    @Override
    public Class<Command> getEntityClass() {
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
    public Property<Command>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Command> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Command> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Command> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Used by CommandCursor.getId; a returned 0 means the Command has not been stored yet.
     */
    static final class CommandIdGetter implements IdGetter<Command> {
        @Override
        public long getId(Command object) {
            return object.getIdCommand();
        }
    }
}
