/*
 * Turns an Account into a put on a native ObjectBox cursor. The Factory creates a cursor for each
 * transaction, and getId reads the entity's key through Account_'s id getter. put passes email and
 * idAccount under their property ids, then writes the id the store assigned back into the entity.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes Account entities through ObjectBox's native collect call.
 */
public final class AccountCursor extends Cursor<Account> {
    private final static Account_.AccountIdGetter ID_GETTER = Account_.__ID_GETTER;

    /**
     * Property ids taken from Account_, 2 for idAccount and 8 for email, which collect313311 uses
     * to name each value it receives.
     */
    private final static int __ID_idAccount = Account_.idAccount.id;
    private final static int __ID_email = Account_.email.id;

    static final class Factory implements CursorFactory<Account> {
        @Override
        public Cursor<Account> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new AccountCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    public AccountCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Account_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Account entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Account entity) {
        String email = entity.getEmail();
        // A null email is passed with property id 0, so that property is left unwritten.
        int __id2 = email != null ? __ID_email : 0;

        long __assignedId = collect313311(cursor, entity.getIdAccountObjectBox(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id2, email, 0, null, 0, null, 0, null,
                __ID_idAccount, entity.getIdAccount(), 0, 0L, 0, 0L,
                0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the assigned id back gives a new Account, whose id is 0, its key, so a later put
        // of the same object updates it rather than inserting a copy.
        entity.setIdAccountObjectBox(__assignedId);
        return __assignedId;
    }
}
