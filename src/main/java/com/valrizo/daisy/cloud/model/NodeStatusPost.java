package com.valrizo.daisy.cloud.model;

/**
 * Asks whether the board of an installation (given by its code) is online.
 */
public class NodeStatusPost {

    private String idInstallation;

    private String idSession;

    public void setIdInstallation(String idInstallation) {
        this.idInstallation = idInstallation;
    }

    public void setIdSession(String idSession) {
        this.idSession = idSession;
    }
}
