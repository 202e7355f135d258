package com.valrizo.daisy.cloud.model;

/**
 * Asks for the outcome of a command sent with FeedCommand, by its action reference.
 */
public class AckCommandPost {

    private String id;

    private String idInstallation;

    private String idSession;

    public void setId(String id) {
        this.id = id;
    }

    public void setIdInstallation(String idInstallation) {
        this.idInstallation = idInstallation;
    }

    public void setIdSession(String idSession) {
        this.idSession = idSession;
    }
}
