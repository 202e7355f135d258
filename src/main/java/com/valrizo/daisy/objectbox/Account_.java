/*
 * Describes Account to ObjectBox: entity id 8 and name "Account", its three properties with their
 * ordinals and ids, the cursor factory and the id getter. AccountCursor reads the property ids and
 * the id getter from here, and AccountDao builds its queries on idAccount. Static fields are set
 * in declaration order, so __INSTANCE exists before the Property fields that take it.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Meta model of Account. Ids and names match buildEntityAccount in MyObjectBox.
 */
public final class Account_ implements EntityInfo<Account> {
    public final static String __DB_NAME = "Account";

    public final static int __ENTITY_ID = 8;
    public final static String __ENTITY_NAME = "Account";

    public final static Class<Account> __ENTITY_CLASS = Account.class;

    public final static CursorFactory<Account> __CURSOR_FACTORY = new AccountCursor.Factory();
    final static AccountIdGetter __ID_GETTER = new AccountIdGetter();

    public final static Account_ __INSTANCE = new Account_();

    /**
     * Ordinal 0 and property id 1; the true flag marks it as the id property, the long key
     * ObjectBox assigns on put.
     */
    public final static Property<Account> idAccountObjectBox =
        new Property<>(__INSTANCE, 0, 1, long.class, "idAccountObjectBox", true, "idAccountObjectBox");

    public final static Property<Account> idAccount =
        new Property<>(__INSTANCE, 1, 2, int.class, "idAccount");

    /**
     * Its id is 8, not 3: the ordinal gives its position in __ALL_PROPERTIES, while the id names
     * it in the store and in AccountCursor's put.
     */
    public final static Property<Account> email =
        new Property<>(__INSTANCE, 2, 8, String.class, "email");

    @SuppressWarnings("unchecked")
    public final static Property<Account>[] __ALL_PROPERTIES = new Property[]{
        idAccountObjectBox,
        idAccount,
        email
    };

    public final static Property<Account> __ID_PROPERTY = idAccountObjectBox;

    @Override
    public Class<Account> getEntityClass() {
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
    public Property<Account>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Account> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Account> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Account> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    static final class AccountIdGetter implements IdGetter<Account> {
        @Override
        public long getId(Account object) {
            return object.getIdAccountObjectBox();
        }
    }
}
