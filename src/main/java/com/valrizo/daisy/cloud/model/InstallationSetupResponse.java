package com.valrizo.daisy.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to an installation setup: the installation as stored.
 */
public class InstallationSetupResponse extends ResponseValue {

    /**
     * Gson fills this from the JSON key valRisultato with an InstallationCloud, which adds the
     * board device id to the setup fields; the setter lets code build an answer by hand.
     */
    @SerializedName("valRisultato")
    private InstallationCloud installationSetup;

    public InstallationCloud getInstallationSetup() {
        return installationSetup;
    }

    public void setInstallationSetup(InstallationCloud installationSetup) {
        this.installationSetup = installationSetup;
    }
}
