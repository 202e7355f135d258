package com.valrizo.daisy.cloud.model;

/**
 * Request body naming one device of an installation.
 */
public class DevicePost extends InstallationPost {

    private int idInstallationDevice;

    public DevicePost(String idSession, int idAccount, int idInstallation, int idInstallationDevice) {
        super(idSession, idAccount, idInstallation);
        this.idInstallationDevice = idInstallationDevice;
    }
}
