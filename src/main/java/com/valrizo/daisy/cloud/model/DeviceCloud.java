/*
 * Gson bean for one device in the cloud JSON, carrying its commands and timers as nested lists.
 * The field names are the JSON keys. Some fields have a setter only and some a getter only, so
 * they travel in one direction through the app.
 */
package com.valrizo.daisy.cloud.model;

import java.util.List;

/**
 * A device as the cloud stores it. Flags are "S" or "N"; label holds the device name.
 */
public class DeviceCloud {

    private int idInstallationDevice;

    /**
     * An int here, while CommandCloud holds deviceCode as a String.
     */
    private int deviceCode;

    private int deviceIndex;

    private int deviceOrder;

    private int idDevicemodel;

    /**
     * Setter only; the app sends this value but never reads it from this object.
     */
    private int idDevicetype;

    private String label;

    /**
     * Flags are Strings and not booleans, so callers compare them as text, and a missing key
     * leaves null.
     */
    private String favorite;

    private String feedback;

    private String activetimer;

    private String directOnly;

    private String remoteControlCode;

    /**
     * Getter and setter, so the app can fill or replace a device's commands before sending it.
     */
    private List<CommandCloud> commandCloudList;

    /**
     * Getter only; the timers come from the server's JSON and are never set on this object.
     */
    private List<TimerCloud> deviceTimersList;

    public int getIdInstallationDevice() {
        return idInstallationDevice;
    }

    public void setIdInstallationDevice(int idInstallationDevice) {
        this.idInstallationDevice = idInstallationDevice;
    }

    public int getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(int deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getDeviceIndex() {
        return deviceIndex;
    }

    public void setDeviceIndex(int deviceIndex) {
        this.deviceIndex = deviceIndex;
    }

    public int getDeviceOrder() {
        return deviceOrder;
    }

    public void setDeviceOrder(int deviceOrder) {
        this.deviceOrder = deviceOrder;
    }

    public int getIdDevicemodel() {
        return idDevicemodel;
    }

    public void setIdDevicemodel(int idDevicemodel) {
        this.idDevicemodel = idDevicemodel;
    }

    public void setIdDevicetype(int idDevicetype) {
        this.idDevicetype = idDevicetype;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public String getActivetimer() {
        return activetimer;
    }

    public void setActivetimer(String activetimer) {
        this.activetimer = activetimer;
    }

    public String getDirectOnly() {
        return directOnly;
    }

    public void setDirectOnly(String directOnly) {
        this.directOnly = directOnly;
    }

    public String getRemoteControlCode() {
        return remoteControlCode;
    }

    public void setRemoteControlCode(String remoteControlCode) {
        this.remoteControlCode = remoteControlCode;
    }

    public List<CommandCloud> getCommandCloudList() {
        return commandCloudList;
    }

    public void setCommandCloudList(List<CommandCloud> commandCloudList) {
        this.commandCloudList = commandCloudList;
    }

    public List<TimerCloud> getDeviceTimersList() {
        return deviceTimersList;
    }
}
