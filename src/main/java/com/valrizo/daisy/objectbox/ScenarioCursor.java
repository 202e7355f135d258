/*
 * Writes Scenario entities into the ObjectBox store within one transaction. put first stores an
 * Install target that has not been saved yet. It then hands the scalar fields, the install target
 * id and the flags to the native collect call and writes the returned id back. Finally it attaches
 * the store to the entity and applies pending changes to its ScenarioDevice list. A Factory
 * creates these cursors from a transaction and a cursor handle.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

public final class ScenarioCursor extends Cursor<Scenario> {
    private final static Scenario_.ScenarioIdGetter ID_GETTER = Scenario_.__ID_GETTER;

    /**
     * Property ids of the Scenario columns, read once from the entity info and passed with each
     * value to collect.
     */
    private final static int __ID_idInstallationScenario = Scenario_.idInstallationScenario.id;
    private final static int __ID_scenarioDescription = Scenario_.scenarioDescription.id;
    private final static int __ID_scenarioOrder = Scenario_.scenarioOrder.id;
    private final static int __ID_scenarioIcon = Scenario_.scenarioIcon.id;
    private final static int __ID_idInstallationDevice = Scenario_.idInstallationDevice.id;
    private final static int __ID_remoteSwitch = Scenario_.remoteSwitch.id;
    private final static int __ID_remoteController = Scenario_.remoteController.id;
    private final static int __ID_installId = Scenario_.installId.id;

    static final class Factory implements CursorFactory<Scenario> {
        @Override
        public Cursor<Scenario> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new ScenarioCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public ScenarioCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Scenario_.__INSTANCE, boxStore);
    }


    @Override
    public final long getId(Scenario entity) {
        return ID_GETTER.getId(entity);
    }


    /**
     * @return The entity ID, which can be used e.g. for relations.
     */
    @Override
    public final long put(Scenario entity) {
        ToOne<Install> install = entity.getInstall();
        // An Install target that still needs storing is put first, so it has an id to store as
        // installId; its cursor is closed in finally.
        if (install != null && install.internalRequiresPutTarget()) {
            Cursor<Install> targetCursor = getRelationTargetCursor(Install.class);
            try {
                install.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }
        String scenarioDescription = entity.getScenarioDescription();
        // Null strings are passed with property id 0, so those properties are not written.
        int __id2 = scenarioDescription != null ? __ID_scenarioDescription : 0;
        String scenarioIcon = entity.getScenarioIcon();
        int __id5 = scenarioIcon != null ? __ID_scenarioIcon : 0;

        // Booleans are stored as 1 or 0, and the install link is stored as its target id.
        long __assignedId = collect313311(cursor, entity.getIdScenario(), 3, __id2, scenarioDescription, __id5, scenarioIcon, 0, null, 0, null, __ID_installId, entity.getInstall().getTargetId(), __ID_idInstallationScenario, entity.getIdInstallationScenario(), __ID_scenarioOrder, entity.getScenarioOrder(), __ID_idInstallationDevice, entity.getIdInstallationDevice(), __ID_remoteSwitch, entity.isRemoteSwitch() ? 1 : 0, __ID_remoteController, entity.isRemoteController() ? 1 : 0, 0, 0.0F, 0, 0.0);
        entity.setIdScenario(__assignedId);
        // Attaching the store lets the entity's relations resolve their targets later.
        attachEntity(entity);
        // Runs after the id is assigned, so pending additions and removals in scenarioDeviceList
        // can refer to this scenario.
        checkApplyToManyToDb(entity.getScenarioDeviceList(), ScenarioDevice.class);
        return __assignedId;
    }

    private void attachEntity(Scenario entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
