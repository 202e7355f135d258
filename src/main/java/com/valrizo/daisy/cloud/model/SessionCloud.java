package com.valrizo.daisy.cloud.model;

/**
 * Session as the cloud hands it out at login and expects it back: session id and account id.
 */
public class SessionCloud extends SessionBase {

    private int idAccount;

    public SessionCloud(String idSession, int idAccount) {
        super(idSession);
        this.idAccount = idAccount;
    }

    public int getIdAccount() {
        return idAccount;
    }
}
