/*
 * Gson bean for one command, filled from and written to the cloud JSON by field name. It appears
 * in device command lists, in DeviceCloud and in FeedCommandPost's commandsList. The last four
 * fields have setters only, so the app sets them but never reads them from this object.
 */
package com.valrizo.daisy.cloud.model;

/**
 * A device command as the cloud stores and sends it.
 */
public class CommandCloud {

    /**
     * Gson uses the field names as the JSON keys, so renaming any field here changes the wire
     * format.
     */
    private int idInstallationDevice;

    /**
     * A String here, while DeviceCloud holds its deviceCode as an int.
     */
    private String deviceCode;

    private int idInstallationDeviceCommand;

    private String commandAction;

    /**
     * Free text; its format depends on the command and is not checked here.
     */
    private String commandParam;

    private String lowlevelCommand;

    private int commandId;

    private int idDevicetypeCommandModel;

    private int commandIndex;

    private int commandStatus;

    /**
     * Lower-case "r" because the field name is the JSON key as spelled; it is a long, unlike the
     * int status fields.
     */
    private long commandreceived;

    private String commandReceivedUR;

    private int commandProcessed;

    public int getIdInstallationDevice() {
        return idInstallationDevice;
    }

    public void setIdInstallationDevice(int idInstallationDevice) {
        this.idInstallationDevice = idInstallationDevice;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public int getIdInstallationDeviceCommand() {
        return idInstallationDeviceCommand;
    }

    public void setIdInstallationDeviceCommand(int idInstallationDeviceCommand) {
        this.idInstallationDeviceCommand = idInstallationDeviceCommand;
    }

    public String getCommandAction() {
        return commandAction;
    }

    public void setCommandAction(String commandAction) {
        this.commandAction = commandAction;
    }

    public String getCommandParam() {
        return commandParam;
    }

    public void setCommandParam(String commandParam) {
        this.commandParam = commandParam;
    }

    public String getLowlevelCommand() {
        return lowlevelCommand;
    }

    public void setLowlevelCommand(String lowlevelCommand) {
        this.lowlevelCommand = lowlevelCommand;
    }

    public int getCommandId() {
        return commandId;
    }

    public void setCommandId(int commandId) {
        this.commandId = commandId;
    }

    public int getIdDevicetypeCommandModel() {
        return idDevicetypeCommandModel;
    }

    public void setIdDevicetypeCommandModel(int idDevicetypeCommandModel) {
        this.idDevicetypeCommandModel = idDevicetypeCommandModel;
    }

    public int getCommandIndex() {
        return commandIndex;
    }

    public void setCommandIndex(int commandIndex) {
        this.commandIndex = commandIndex;
    }

    public void setCommandStatus(int commandStatus) {
        this.commandStatus = commandStatus;
    }

    public void setCommandreceived(long commandreceived) {
        this.commandreceived = commandreceived;
    }

    public void setCommandReceivedUR(String commandReceivedUR) {
        this.commandReceivedUR = commandReceivedUR;
    }

    public void setCommandProcessed(int commandProcessed) {
        this.commandProcessed = commandProcessed;
    }
}
