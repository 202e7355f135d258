package com.valrizo.daisy.cloud.model;

/**
 * Answer to a scenario setup: the scenario as stored.
 */
public class ScenarioSetupResponse extends ScenarioResponse {
}
