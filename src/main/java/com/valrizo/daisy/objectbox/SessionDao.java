package com.valrizo.daisy.objectbox;

import android.content.SharedPreferences;

import com.valrizo.daisy.cloud.model.SessionCloud;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

/**
 * Stores the one current session. Logging out or an invalid session deletes it.
 */
public class SessionDao extends BaseDao {
    private final Box<Session> sessionBox;

    public SessionDao(BoxStore boxStore) {
        super(boxStore);
        sessionBox = boxStore.boxFor(Session.class);
    }

    /**
     * Returns null when nobody is signed in.
     */
    public Session getSession() {
        Query<Session> query = sessionBox.query().build();
        try {
            return query.findFirst();
        } finally {
            query.close();
        }
    }

    public void save(Session session) {
        sessionBox.put(session);
    }

    public void delete() {
        sessionBox.removeAll();
    }

    public SessionCloud toCloudSession(Session session) {
        return new SessionCloud(session.getIdSession(), session.getIdAccount());
    }

    /**
     * Replaces the stored session with the one from the login. It starts with no current
     * installation (0), so the installation list picks the first one.
     */
    public void saveFromApi(SessionCloud sessionCloud, SharedPreferences preferences) {
        Session session = new Session();
        session.setIdSession(sessionCloud.getIdSession());
        session.setIdAccount(sessionCloud.getIdAccount());
        session.setCurrentInstallation(0, preferences);
        delete();
        save(session);
    }
}
