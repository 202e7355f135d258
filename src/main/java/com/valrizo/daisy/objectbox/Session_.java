/*
 * Describes the Session entity to ObjectBox: entity id 1, four properties, the id getter and the
 * cursor factory, with no relations. SessionDao builds an unfiltered query on this entity and
 * takes the first result. It clears all rows before saving a new login, so a login leaves exactly
 * one row.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Meta model of Session. Ids and names match buildEntitySession in MyObjectBox.
 */
public final class Session_ implements EntityInfo<Session> {
    public final static String __DB_NAME = "Session";

    public final static int __ENTITY_ID = 1;
    public final static String __ENTITY_NAME = "Session";

    public final static Class<Session> __ENTITY_CLASS = Session.class;

    public final static CursorFactory<Session> __CURSOR_FACTORY = new SessionCursor.Factory();
    final static SessionIdGetter __ID_GETTER = new SessionIdGetter();

    /**
     * Stays above the properties, which take it as their entity; statics initialise in textual
     * order.
     */
    public final static Session_ __INSTANCE = new Session_();

    public final static Property<Session> idSessionObjBox =
        new Property<>(__INSTANCE, 0, 1, long.class, "idSessionObjBox", true, "idSessionObjBox");

    public final static Property<Session> idAccount =
        new Property<>(__INSTANCE, 1, 2, int.class, "idAccount");

    public final static Property<Session> idSession =
        new Property<>(__INSTANCE, 2, 3, String.class, "idSession");

    /**
     * Ordinal 3 but property id 5; no property here uses id 4. Its stored value is the field that
     * Session.setCurrentInstallation sets, and that method also writes the preferences.
     */
    public final static Property<Session> currentInstallation =
        new Property<>(__INSTANCE, 3, 5, int.class, "currentInstallation");

    /**
     * Must follow ordinal order, 0 to 3; getAllProperties returns it as is.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Session>[] __ALL_PROPERTIES = new Property[]{
        idSessionObjBox,
        idAccount,
        idSession,
        currentInstallation
    };

    public final static Property<Session> __ID_PROPERTY = idSessionObjBox;

    @Override
    public Class<Session> getEntityClass() {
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
    public Property<Session>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Session> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<Session> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Session> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Gives ObjectBox the id from getIdSessionObjBox().
     */
    static final class SessionIdGetter implements IdGetter<Session> {
        @Override
        public long getId(Session object) {
            return object.getIdSessionObjBox();
        }
    }
}
