package com.valrizo.daisy.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the scenario list of an installation.
 */
public class ScenarioListResponse extends ResponseValue {

    @SerializedName("valRisultato")
    private ScenarioList scenarioList;

    public ScenarioList getscenarioList() {
        return scenarioList;
    }
}
