/*
 * Mutable bean for one scenario: account, installation, scenario and device int ids, a session
 * string, a description, an order value, an int icon and a list of CommandCloud entries. Each
 * accessor is a direct field read or write with no checks. The command list is therefore shared by
 * reference, and it stays null if it is never set.
 */
package com.valrizo.daisy.cloud.model;

import java.util.List;

public class ScenarioCloud {

    private int idAccount;

    private int idInstallation;

    /**
     * Int ids default to 0, so a stored 0 cannot be told apart from an id that was never set.
     */
    private int idInstallationScenario;

    private int idInstallationDevice;

    private String idSession;

    private String scenarioDescription;

    private int scenarioOrder;

    /**
     * Held as a plain int, and this class does not interpret it.
     */
    private int icon;

    private List<CommandCloud> commandList;

    public int getIdInstallationDevice() {
        return idInstallationDevice;
    }

    public void setIdInstallationDevice(int idInstallationDevice) {
        this.idInstallationDevice = idInstallationDevice;
    }

    public int getIdAccount() {
        return idAccount;
    }

    public int getIdInstallation() {
        return idInstallation;
    }

    public int getScenarioOrder() {
        return scenarioOrder;
    }

    public String getScenarioDescription() {
        return scenarioDescription;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this object's state.
     */
    public List<CommandCloud> getCommandList() {
        return commandList;
    }

    public int getIcon() {
        return icon;
    }

    public int getIdInstallationScenario() {
        return idInstallationScenario;
    }

    public String getIdSession() {
        return idSession;
    }

    public void setIdSession(String idSession) {
        this.idSession = idSession;
    }

    public void setIdAccount(int idAccount) {
        this.idAccount = idAccount;
    }

    public void setIdInstallation(int idInstallation) {
        this.idInstallation = idInstallation;
    }

    public void setScenarioOrder(int scenarioOrder) {
        this.scenarioOrder = scenarioOrder;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through
     * getCommandList.
     */
    public void setCommandList(List<CommandCloud> commandList) {
        this.commandList = commandList;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIdInstallationScenario(int idInstallationScenario) {
        this.idInstallationScenario = idInstallationScenario;
    }

    public void setScenarioDescription(String scenarioDescription) {
        this.scenarioDescription = scenarioDescription;
    }
}
