package com.valrizo.daisy.cloud.model;

/**
 * Request body that carries only the session id.
 */
public class SessionBase {

    private String idSession;

    public SessionBase(String idSession) {
        this.idSession = idSession;
    }

    public String getIdSession() {
        return idSession;
    }
}
