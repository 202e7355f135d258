/*
 * Scenario setup request that extends ScenarioPost with a description, an order, an icon and a
 * list of CommandScenarioSetup entries. The session, installation and optional account ids go to
 * the ScenarioPost constructors, and the added fields are filled afterwards through setters.
 */
package com.valrizo.daisy.cloud.model;

import java.util.List;

public class ScenarioSetup extends ScenarioPost {

    private String scenarioDescription;

    /**
     * Order and icon default to 0 until their setters run.
     */
    private int scenarioOrder;

    private int icon;

    private List<CommandScenarioSetup> commandList;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getScenarioOrder() {
        return scenarioOrder;
    }

    public void setScenarioOrder(int scenarioOrder) {
        this.scenarioOrder = scenarioOrder;
    }

    /**
     * The two-argument form leaves the account id to ScenarioPost's two-argument constructor,
     * while the three-argument form passes it explicitly.
     */
    public ScenarioSetup(String idSession, int idInstallation) {
        super(idSession, idInstallation);
    }

    public ScenarioSetup(String idSession, int idInstallation, int idAccount) {
        super(idSession, idInstallation, idAccount);
    }

    public String getScenarioDescription() {
        return scenarioDescription;
    }

    public void setScenarioDescription(String scenarioDescription) {
        this.scenarioDescription = scenarioDescription;
    }

    public List<CommandScenarioSetup> getCommandList() {
        return commandList;
    }

    /**
     * Stores the given list reference as is, so later changes made through it show in
     * getCommandList.
     */
    public void setCommandList(List<CommandScenarioSetup> commandList) {
        this.commandList = commandList;
    }
}
