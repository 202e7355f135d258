/*
 * A caller sets the command id, its position and its param, and Gson serializes the fields. Unset
 * ints go out as 0, and an unset param is null, which a default Gson leaves out.
 */
package com.valrizo.daisy.cloud.model;

/**
 * One command of a scenario sent for setup.
 */
public class CommandScenarioSetup {

    private int idInstallationDeviceCommand;

    private int commandIndex;

    private String commandParam;

    public void setIdInstallationDeviceCommand(int idInstallationDeviceCommand) {
        this.idInstallationDeviceCommand = idInstallationDeviceCommand;
    }

    public void setCommandIndex(int commandIndex) {
        this.commandIndex = commandIndex;
    }

    public void setCommandParam(String commandParam) {
        this.commandParam = commandParam;
    }
}
