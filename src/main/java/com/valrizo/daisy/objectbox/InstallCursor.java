/*
 * Writes Install entities into the ObjectBox store inside one transaction. put saves a pending
 * Account target first so its id can be stored as accountId. It then sends the four string columns
 * in a first collect call, and the remaining strings and numeric columns together with the id in a
 * second, completing call. Once the id is assigned it is copied into the entity, the store is
 * attached, and pending changes to the room and scenario to-many lists are applied. The Factory
 * lets the store create one of these cursors per transaction.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;
import io.objectbox.relation.ToOne;

/**
 * Cursor implementation for "Install". Operates on a single {@link Transaction}.
 * <p>
 * Note: this Cursor automatically sets ID properties on newly put entities (similar to auto-increment).
 * <p>
 * Also, this Cursor applies to-many relation changes after the entity is put.
 */
public final class InstallCursor extends Cursor<Install> {

    /**
     * Handed to ObjectBox so it can build an InstallCursor for each transaction and native cursor
     * handle.
     */
    static final class Factory implements CursorFactory<Install> {
        @Override
        public Cursor<Install> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new InstallCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    @Override
    public final long getId(Install entity) {
        return ID_GETTER.getId(entity);
    }

    private static final Install_.InstallIdGetter ID_GETTER = Install_.__ID_GETTER;

    /**
     * Property ids read once from Install_; each labels which column a value in the collect calls
     * belongs to.
     */
    private final static int __ID_idInstallation =
            Install_.idInstallation.id;

    private final static int __ID_instCode =
            Install_.instCode.id;
    private final static int __ID_instDescription =
            Install_.instDescription.id;
    private final static int __ID_installationOrder =
            Install_.installationOrder.id;
    private final static int __ID_pairingdate =
            Install_.pairingdate.id;
    private final static int __ID_status =
            Install_.status.id;
    private final static int __ID_activetimer =
            Install_.activetimer.id;
    private final static int __ID_workdays =
            Install_.workdays.id;
    private final static int __ID_firmwareVersion =
            Install_.firmwareVersion.id;

    private final static int __ID_idInstallationDevice =
            Install_.idInstallationDevice.id;

    private final static int __ID_accountId =
            Install_.accountId.id;

    public InstallCursor(Transaction tx, long cursor, BoxStore boxStoreForEntities) {
        super(tx, cursor, Install_.__INSTANCE, boxStoreForEntities);
    }

    @Override
    public final long put(Install entity) {
        // First, handle related entities. Updates FK properties (Long IDs) with target IDs.
        ToOne<Account> account = entity.account;
        // Only a new or changed Account target is put, through a cursor closed in finally, so the
        // account's id is known before accountId is collected.
        if (account != null && account.internalRequiresPutTarget()) {
            Cursor<Account> targetCursor = getRelationTargetCursor(Account.class);
            try {
                account.internalPutTarget(targetCursor);
            } finally {
                targetCursor.close();
            }
        }

        // Then collect all properties and persist the entity.
        String instCode = entity.getInstCode();
        // A property id of 0 makes the collect call skip that slot, so null strings are left
        // unwritten instead of stored.
        int __id2 = instCode != null ? __ID_instCode : 0;
        String instDescription = entity.getInstDescription();
        int __id3 = instDescription != null ? __ID_instDescription : 0;
        String status = entity.getStatus();
        int __id5 = status != null ? __ID_status : 0;
        String activetimer = entity.getActivetimer();
        int __id6 = activetimer != null ? __ID_activetimer : 0;
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id2, instCode, __id3, instDescription, __id5, status, __id6, activetimer);

        String workdays = entity.getWorkdays();
        int __id7 = workdays != null ? __ID_workdays : 0;
        String firmwareVersion = entity.getFirmwareVersion();
        int __id8 = firmwareVersion != null ? __ID_firmwareVersion : 0;

        // An idInstall of 0 makes ObjectBox assign a new id, while a nonzero one updates that
        // record; unused string, float and double slots are passed as 0, null, 0.0F and 0.0.
        long __assignedId = collect313311(cursor, entity.getIdInstall(), PUT_FLAG_COMPLETE,
                __id7, workdays, __id8, firmwareVersion, 0, null, 0, null,
                __ID_pairingdate, entity.getPairingdate(), __ID_accountId, entity.account.getTargetId(),
                __ID_idInstallation, entity.getIdInstallation(), __ID_installationOrder, entity.getInstallationOrder(), __ID_idInstallationDevice, entity.getIdInstallationDevice(),
                        0, 0, 0, 0.0F, 0, 0.0);

        // Written back so later puts of the same object update the record.
        entity.setIdInstall(__assignedId);
        attachEntity(entity);
        // Run after the put because the room and scenario changes refer to this Install's id,
        // which a new Install only has once it has been assigned.
        checkApplyToManyToDb(entity.roomList, Room.class);
        checkApplyToManyToDb(entity.scenarioList, Scenario.class);
        return __assignedId;
    }

    private void attachEntity(Install entity) {
        entity.__boxStore = boxStoreForEntities;
    }
}
