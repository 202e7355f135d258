package com.valrizo.daisy.cloud.model;

/**
 * Request body naming one scenario of an installation.
 */
public class ScenarioPost extends InstallationPost {

    private int idInstallationScenario;

    public ScenarioPost(String idSession, int idAccount, int idInstallation) {
        super(idSession, idAccount, idInstallation);
    }

    /**
     * No account id is sent.
     */
    public ScenarioPost(String idSession, int idInstallation) {
        super(idSession, 0, idInstallation);
    }

    public void setIdInstallationScenario(int idInstallationScenario) {
        this.idInstallationScenario = idInstallationScenario;
    }
}
