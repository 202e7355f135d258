/*
 * Adds account and installation ids to SessionBase's session; DevicePost adds a device id on top.
 * After construction only idInstallation can be changed. The same type is also parsed back from
 * unpair answers.
 */
package com.valrizo.daisy.cloud.model;

/**
 * Request body naming an installation of an account.
 */
public class InstallationPost extends SessionBase {

    private int idAccount;

    private int idInstallation;

    public InstallationPost(String idSession, int idAccount, int idInstallation) {
        super(idSession);
        this.idAccount = idAccount;
        this.idInstallation = idInstallation;
    }

    public int getIdInstallation() {
        return idInstallation;
    }

    public void setIdInstallation(int idInstallation) {
        this.idInstallation = idInstallation;
    }
}
