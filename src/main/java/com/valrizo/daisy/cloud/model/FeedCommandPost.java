/*
 * Gson body for FeedCommand. Here idInstallation is a String, while InstallationPost holds it as
 * an int. When scenario is false, idScenario can be left unset and goes out as 0.
 */
package com.valrizo.daisy.cloud.model;

import java.util.List;

/**
 * Commands for the board of an installation (given by its code); a scenario sends all its commands at once.
 */
public class FeedCommandPost {

    private String idInstallation;

    private int idScenario;

    private boolean scenario;

    /**
     * Setter only; the app sets the session here and never reads it back.
     */
    private String idSession;

    private List<CommandCloud> commandsList;

    public String getIdInstallation() {
        return idInstallation;
    }

    public void setIdInstallation(String idInstallation) {
        this.idInstallation = idInstallation;
    }

    public int getIdScenario() {
        return idScenario;
    }

    public void setIdScenario(int idScenario) {
        this.idScenario = idScenario;
    }

    public boolean isScenario() {
        return scenario;
    }

    public void setScenario(boolean scenario) {
        this.scenario = scenario;
    }

    public void setIdSession(String idSession) {
        this.idSession = idSession;
    }

    public List<CommandCloud> getCommandsList() {
        return commandsList;
    }

    public void setCommandsList(List<CommandCloud> commandsList) {
        this.commandsList = commandsList;
    }
}
