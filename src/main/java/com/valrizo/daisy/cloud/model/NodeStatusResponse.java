package com.valrizo.daisy.cloud.model;

/**
 * Board status: idSession is null once the session has expired; idInstallation is the board's code.
 */
public class NodeStatusResponse {

    private String idSession;

    private String idInstallation;

    private Boolean nodeActive;

    public String getIdSession() {
        return idSession;
    }

    public String getIdInstallation() {
        return idInstallation;
    }

    public Boolean getNodeActive() {
        return nodeActive;
    }

    public void setNodeActive(boolean nodeActive) {
        this.nodeActive = nodeActive;
    }
}
