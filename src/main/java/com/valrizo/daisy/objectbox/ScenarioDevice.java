package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToOne;

/**
 * One command of a scenario, with its position in the scenario and the parameter it is sent with.
 */
@Entity
public class ScenarioDevice {

    @Id
    private long idScenarioDevice;

    @Index
    private int commandIndex;

    private String commandParam;

    private ToOne<Scenario> scenario;

    private ToOne<Command> command;

    /**
     * Not persisted. ScenarioDeviceCursor sets it on put so the relations can be resolved later.
     */
    @Transient
    transient BoxStore __boxStore;

    public ScenarioDevice() {
        scenario = new ToOne<>(this, ScenarioDevice_.scenario);
        command = new ToOne<>(this, ScenarioDevice_.command);
    }

    public long getIdScenarioDevice() {
        return idScenarioDevice;
    }

    public void setIdScenarioDevice(long idScenarioDevice) {
        this.idScenarioDevice = idScenarioDevice;
    }

    public int getCommandIndex() {
        return commandIndex;
    }

    public void setCommandIndex(int commandIndex) {
        this.commandIndex = commandIndex;
    }

    public String getCommandParam() {
        return commandParam;
    }

    public void setCommandParam(String commandParam) {
        this.commandParam = commandParam;
    }

    public ToOne<Scenario> getScenario() {
        return scenario;
    }

    public ToOne<Command> getCommand() {
        return command;
    }
}
