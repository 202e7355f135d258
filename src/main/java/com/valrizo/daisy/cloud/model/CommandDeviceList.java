/*
 * Gson fills the device id and its command list only from parsed JSON, with no setters; the list
 * is null when the key is missing.
 */
package com.valrizo.daisy.cloud.model;

import java.util.List;

/**
 * The commands of one device.
 */
public class CommandDeviceList {

    private int idInstallationDevice;

    private List<CommandCloud> commandCloudList;

    public int getIdInstallationDevice() {
        return idInstallationDevice;
    }

    public List<CommandCloud> getCommandCloudList() {
        return commandCloudList;
    }
}
