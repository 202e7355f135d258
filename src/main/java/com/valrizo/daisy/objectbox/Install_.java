/*
 * Describes the Install entity to ObjectBox: entity id 2, the ordinal and model id of its 12
 * properties, the id getter, the cursor factory and three relations, all held in statics around
 * one shared __INSTANCE. The account to-one is stored in accountId. roomList and scenarioList are
 * backlinks built from Room_.installId and Scenario_.installId, so an installation's rooms and
 * scenarios are the objects whose install to-one points at it.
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
 * Meta model of Install. Ids and names match buildEntityInstall in MyObjectBox.
 */
public final class Install_ implements EntityInfo<Install> {
    public final static String __DB_NAME = "Install";

    public final static int __ENTITY_ID = 2;
    public final static String __ENTITY_NAME = "Install";

    public final static Class<Install> __ENTITY_CLASS = Install.class;

    public final static CursorFactory<Install> __CURSOR_FACTORY = new InstallCursor.Factory();
    final static InstallIdGetter __ID_GETTER = new InstallIdGetter();

    /**
     * Must stay above the properties and relations that take it, since static fields initialise in
     * textual order.
     */
    public final static Install_ __INSTANCE = new Install_();

    /**
     * Ordinal 0, property id 1. The true and the name make it the id property, which
     * InstallIdGetter reads through getIdInstall().
     */
    public final static Property<Install> idInstall =
        new Property<>(__INSTANCE, 0, 1, long.class, "idInstall", true, "idInstall");

    public final static Property<Install> idInstallation =
        new Property<>(__INSTANCE, 1, 2, int.class, "idInstallation");

    public final static Property<Install> instCode =
        new Property<>(__INSTANCE, 2, 3, String.class, "instCode");

    public final static Property<Install> instDescription =
        new Property<>(__INSTANCE, 3, 4, String.class, "instDescription");

    /**
     * Ordinal 4 but property id 17: ordinals follow __ALL_PROPERTIES, while ids are the model's
     * own and are not in sequence.
     */
    public final static Property<Install> installationOrder =
        new Property<>(__INSTANCE, 4, 17, int.class, "installationOrder");

    public final static Property<Install> pairingdate =
        new Property<>(__INSTANCE, 5, 8, long.class, "pairingdate");

    public final static Property<Install> status =
        new Property<>(__INSTANCE, 6, 9, String.class, "status");

    public final static Property<Install> activetimer =
        new Property<>(__INSTANCE, 7, 14, String.class, "activetimer");

    public final static Property<Install> workdays =
        new Property<>(__INSTANCE, 8, 15, String.class, "workdays");

    public final static Property<Install> firmwareVersion =
        new Property<>(__INSTANCE, 9, 13, String.class, "firmwareVersion");

    public final static Property<Install> idInstallationDevice =
        new Property<>(__INSTANCE, 10, 16, int.class, "idInstallationDevice");

    /**
     * Target id of the account relation below; last by ordinal (11) but property id 6.
     */
    public final static Property<Install> accountId = new Property<>(__INSTANCE, 11, 6, long.class, "accountId", true);

    /**
     * Order must follow the ordinals 0 to 11. getAllProperties returns this same array, not a
     * copy.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Install>[] __ALL_PROPERTIES = new Property[]{
        idInstall,
        idInstallation,
        instCode,
        instDescription,
        installationOrder,
        pairingdate,
        status,
        activetimer,
        workdays,
        firmwareVersion,
        idInstallationDevice,
        accountId
    };

    public final static Property<Install> __ID_PROPERTY = idInstall;

    /**
     * Reads the account field directly rather than through a getter, so that field must stay
     * visible to this package or this class stops compiling.
     */
    public final static RelationInfo<Install, Account> account = new RelationInfo<>(__INSTANCE, Account_.__INSTANCE, accountId, new ToOneGetter<Install>() {
        @Override
        public ToOne<Account> getToOne(Install entity) {
            return entity.account;
        }
    });

    /**
     * Backlink that lists the Room objects whose installId equals this installation's id. It reads
     * the roomList field directly, and Room_.install is the matching to-one seen from the room.
     */
    public final static RelationInfo<Install, Room> roomList = new RelationInfo<>(__INSTANCE, Room_.__INSTANCE,
        new ToManyGetter<Install>() {
            @Override
            public List<Room> getToMany(Install entity) {
                return entity.roomList;
            }
        }, Room_.installId, new ToOneGetter<Room>() {
            @Override
            public ToOne<Install> getToOne(Room entity) {
                return entity.getInstall();
            }
        });

    /**
     * Same shape for scenarios, driven by Scenario_.installId and each scenario's getInstall().
     */
    public final static RelationInfo<Install, Scenario> scenarioList = new RelationInfo<>(__INSTANCE, Scenario_.__INSTANCE,
        new ToManyGetter<Install>() {
            @Override
            public List<Scenario> getToMany(Install entity) {
                return entity.scenarioList;
            }
        }, Scenario_.installId, new ToOneGetter<Scenario>() {
            @Override
            public ToOne<Install> getToOne(Scenario entity) {
                return entity.getInstall();
            }
        });

    /**
     * Each EntityInfo method returns one of the statics above, so every caller gets the same
     * shared objects.
     */
    @Override
    public Class<Install> getEntityClass() {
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
    public Property<Install>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Install> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Install> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Install> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    static final class InstallIdGetter implements IdGetter<Install> {
        @Override
        public long getId(Install object) {
            return object.getIdInstall();
        }
    }
}
