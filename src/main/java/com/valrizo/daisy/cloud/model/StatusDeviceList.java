/*
 * Read-only holder that Gson fills from a StatusDeviceListResponse: the device's cloud id and its
 * status items, each a name with a value.
 */
package com.valrizo.daisy.cloud.model;

import java.util.List;

/**
 * The status items a device reports.
 */
public class StatusDeviceList {

    private int idInstallationdevice;

    private List<StatusItem> statusitemList;

    public int getIdInstallationdevice() {
        return idInstallationdevice;
    }

    public List<StatusItem> getStatusitemList() {
        return statusitemList;
    }
}
