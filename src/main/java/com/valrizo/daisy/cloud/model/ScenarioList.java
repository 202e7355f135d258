/*
 * Holds the scenarios of an installation as Gson reads them from the valRisultato of a
 * ScenarioListResponse.
 */
package com.valrizo.daisy.cloud.model;

import java.util.List;

/**
 * The scenarios of an installation.
 */
public class ScenarioList {

    private List<ScenarioCloud> scenarioCloudList;

    public List<ScenarioCloud> getScenarioCloudList() {
        return scenarioCloudList;
    }
}
