/*
 * Stores one device command in ObjectBox with its cloud ids, device code, action, parameter and
 * lowlevelCommand. It also holds a to-one link to its Device and a to-many list of ScenarioDevice.
 * The constructor builds both relation objects from Command_'s relation info, so every instance
 * made through it has them, including those ObjectBox creates with the no-argument constructor.
 * ToOne and ToMany load their targets when they are first read.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

/**
 * One command of a device. idInstallationDeviceCommand is the cloud id that CommandDao looks up.
 */
@Entity
public class Command {

    /**
     * Local ObjectBox key, 0 until the first put, and separate from the cloud ids below.
     */
    @Id
    private long idCommand;

    private int idInstallationDeviceCommand;

    /**
     * Cloud id of the owning device, kept as a plain int beside the device relation; nothing in
     * this class keeps the two in step.
     */
    private int idInstallationDevice;

    private String deviceCode;

    private String commandAction;

    private String commandParam;

    private String lowlevelCommand;

    private int idDevicetypeCommandModel;

    /**
     * Package-visible: CommandDao.toCommandCloud reads it directly.
     */
    ToOne<Device> device;

    /**
     * Stored to-many relation (relation id 11 in MyObjectBox).
     */
    ToMany<ScenarioDevice> scenarioDeviceList;

    /**
     * Not persisted. CommandCursor sets it on put so the relations can be resolved later.
     */
    @Transient
    transient BoxStore __boxStore;

    /**
     * Builds the relation wrappers up front, so getDevice and getScenarioDeviceList return them on
     * any object made here.
     */
    public Command() {
        device = new ToOne<>(this, Command_.device);
        scenarioDeviceList = new ToMany<>(this, Command_.scenarioDeviceList);
    }

    public long getIdCommand() {
        return idCommand;
    }

    public void setIdCommand(long idCommand) {
        this.idCommand = idCommand;
    }

    public int getIdInstallationDeviceCommand() {
        return idInstallationDeviceCommand;
    }

    public void setIdInstallationDeviceCommand(int idInstallationDeviceCommand) {
        this.idInstallationDeviceCommand = idInstallationDeviceCommand;
    }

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

    public int getIdDevicetypeCommandModel() {
        return idDevicetypeCommandModel;
    }

    public void setIdDevicetypeCommandModel(int idDevicetypeCommandModel) {
        this.idDevicetypeCommandModel = idDevicetypeCommandModel;
    }

    /**
     * Returns the wrapper, not the Device: getTarget on it reaches the device, and gives null when
     * no device is linked.
     */
    public ToOne<Device> getDevice() {
        return device;
    }

    /**
     * The list is live relation data: after adding to it or removing from it, put the Command or
     * apply the ToMany to store the change.
     */
    public ToMany<ScenarioDevice> getScenarioDeviceList() {
        return scenarioDeviceList;
    }
}
