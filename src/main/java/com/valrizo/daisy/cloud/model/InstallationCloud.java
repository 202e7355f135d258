package com.valrizo.daisy.cloud.model;

/**
 * An installation as the cloud stores it; idInstallationDevice is its board device.
 */
public class InstallationCloud extends InstallationSetup {

    private int idInstallationDevice;

    public int getIdInstallationDevice() {
        return idInstallationDevice;
    }

    public void setIdInstallationDevice(int idInstallationDevice) {
        this.idInstallationDevice = idInstallationDevice;
    }
}
