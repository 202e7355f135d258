package com.valrizo.daisy.cloud.model;

/**
 * One status value of a device, named by statusItem (LEVEL, POWER, NET_PARAM ...).
 */
public class StatusItem {

    private String statusItem;

    private String statusValue;

    public String getStatusItem() {
        return statusItem;
    }

    public void setStatusItem(String statusItem) {
        this.statusItem = statusItem;
    }

    public String getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }
}
