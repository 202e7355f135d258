package com.valrizo.daisy.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to an unpairing: the installation that was removed.
 */
public class InstallationUnpairResponse extends ResponseValue {

    @SerializedName("valRisultato")
    private InstallationPost installationUnPair;

    public InstallationPost getInstallationUnPair() {
        return installationUnPair;
    }
}
