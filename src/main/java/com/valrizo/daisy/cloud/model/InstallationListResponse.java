package com.valrizo.daisy.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the installation list of an account.
 */
public class InstallationListResponse extends ResponseValue {

    @SerializedName("valRisultato")
    private InstallationList installationList;

    public InstallationList getInstallationList() {
        return installationList;
    }
}
