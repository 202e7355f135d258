/*
 * Describes the ScenarioDevice entity to ObjectBox: entity id 11, five properties, the id getter,
 * the cursor factory and two to-one relations. The scenario and command links are stored in
 * scenarioId and commandId. ScenarioDevice's constructor builds its two ToOne fields from the
 * scenario and command RelationInfo here, so this class is initialised before the first
 * ScenarioDevice is made.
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
 * Meta model of ScenarioDevice. Ids and names match buildEntityScenarioDevice in MyObjectBox.
 */
public final class ScenarioDevice_ implements EntityInfo<ScenarioDevice> {
    public final static String __DB_NAME = "ScenarioDevice";

    public final static int __ENTITY_ID = 11;
    public final static String __ENTITY_NAME = "ScenarioDevice";

    public final static Class<ScenarioDevice> __ENTITY_CLASS = ScenarioDevice.class;

    public final static CursorFactory<ScenarioDevice> __CURSOR_FACTORY = new ScenarioDeviceCursor.Factory();
    final static ScenarioDeviceIdGetter __ID_GETTER = new ScenarioDeviceIdGetter();

    /**
     * Declared before the properties and relations because statics initialise in textual order and
     * each of them takes this instance.
     */
    public final static ScenarioDevice_ __INSTANCE = new ScenarioDevice_();

    public final static Property<ScenarioDevice> idScenarioDevice =
        new Property<>(__INSTANCE, 0, 1, long.class, "idScenarioDevice", true, "idScenarioDevice");

    public final static Property<ScenarioDevice> commandIndex =
        new Property<>(__INSTANCE, 1, 2, int.class, "commandIndex");

    /**
     * Ordinal 2 but property id 5; the relation ids scenarioId and commandId take ids 3 and 4.
     */
    public final static Property<ScenarioDevice> commandParam =
        new Property<>(__INSTANCE, 2, 5, String.class, "commandParam");

    /**
     * Holds the Scenario id for the scenario relation; ordinal 3, property id 3.
     */
    public final static Property<ScenarioDevice> scenarioId = new Property<>(__INSTANCE, 3, 3, long.class, "scenarioId", true);

    public final static Property<ScenarioDevice> commandId = new Property<>(__INSTANCE, 4, 4, long.class, "commandId", true);

    /**
     * Kept in ordinal order, 0 to 4; getAllProperties returns this array itself.
     */
    @SuppressWarnings("unchecked")
    public final static Property<ScenarioDevice>[] __ALL_PROPERTIES = new Property[]{
        idScenarioDevice,
        commandIndex,
        commandParam,
        scenarioId,
        commandId
    };

    public final static Property<ScenarioDevice> __ID_PROPERTY = idScenarioDevice;

    /**
     * To-one to Scenario through scenarioId, read from each object's getScenario(). It must be
     * declared after scenarioId, which it takes as an argument.
     */
    public final static RelationInfo<ScenarioDevice, Scenario> scenario = new RelationInfo<>(__INSTANCE, Scenario_.__INSTANCE, scenarioId, new ToOneGetter<ScenarioDevice>() {
        @Override
        public ToOne<Scenario> getToOne(ScenarioDevice entity) {
            return entity.getScenario();
        }
    });

    /**
     * To-one to Command through commandId, read through getCommand().
     */
    public final static RelationInfo<ScenarioDevice, Command> command = new RelationInfo<>(__INSTANCE, Command_.__INSTANCE, commandId, new ToOneGetter<ScenarioDevice>() {
        @Override
        public ToOne<Command> getToOne(ScenarioDevice entity) {
            return entity.getCommand();
        }
    });

    @Override
    public Class<ScenarioDevice> getEntityClass() {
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
    public Property<ScenarioDevice>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<ScenarioDevice> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<ScenarioDevice> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<ScenarioDevice> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Hands ObjectBox the id from getIdScenarioDevice(), the value stored as idScenarioDevice.
     */
    static final class ScenarioDeviceIdGetter implements IdGetter<ScenarioDevice> {
        @Override
        public long getId(ScenarioDevice object) {
            return object.getIdScenarioDevice();
        }
    }
}
