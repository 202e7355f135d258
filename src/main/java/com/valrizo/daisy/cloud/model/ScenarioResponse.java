/*
 * Response whose JSON member "valRisultato" Gson maps onto a ScenarioCloud, alongside whatever
 * ResponseValue carries.
 */
package com.valrizo.daisy.cloud.model;

import com.google.gson.annotations.SerializedName;

public class ScenarioResponse extends ResponseValue {

    @SerializedName("valRisultato")
    private ScenarioCloud scenarioCloud;

    public ScenarioCloud getScenarioCloud() {
        return scenarioCloud;
    }

    public void setScenarioCloud(ScenarioCloud scenarioCloud) {
        this.scenarioCloud = scenarioCloud;
    }
}
