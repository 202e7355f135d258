/*
 * Stores one scenario as an ObjectBox entity. It holds an installation scenario id, a description,
 * an order, an icon, an installation device id and two remote flags. It also links to its Install
 * and lists the ScenarioDevice entries that point back to it through their scenario field.
 * idInstallationScenario is indexed for lookups by that id.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Backlink;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

@Entity
public class Scenario {

    /**
     * Local store id; 0 means the scenario has not been stored yet, and ScenarioCursor.put writes
     * the assigned id back.
     */
    @Id
    private long idScenario;

    //INSTALLATION SCENARIO ID!
    @Index
    private int idInstallationScenario;

    private String scenarioDescription;

    private int scenarioOrder;

    private String scenarioIcon;

    private int idInstallationDevice;

    private boolean remoteSwitch;
    private boolean remoteController;

    /**
     * Filled from ScenarioDevice records whose scenario link targets this scenario; it has no
     * column of its own.
     */
    @Backlink(to = "scenario")
    private ToMany<ScenarioDevice> scenarioDeviceList;

    private ToOne<Install> install;

    /**
     * Set by ScenarioCursor when the entity is stored, so the relations can load their targets
     * from the store.
     */
    @Transient
    transient BoxStore __boxStore;

    /**
     * The relations are created here because ToOne and ToMany need their owning entity and
     * relation info.
     */
    public Scenario(){

        scenarioDeviceList = new ToMany<>(this, Scenario_.scenarioDeviceList);
        install = new ToOne<>(this, Scenario_.install);
    }

    public long getIdScenario() {
        return idScenario;
    }

    public boolean isRemoteController() {
        return remoteController;
    }

    public boolean isRemoteSwitch() {
        return remoteSwitch;
    }

    public void setRemoteController(boolean remoteController) {
        this.remoteController = remoteController;
    }

    public void setRemoteSwitch(boolean remoteSwitch) {
        this.remoteSwitch = remoteSwitch;
    }

    public void setIdScenario(long idScenario) {
        this.idScenario = idScenario;
    }

    public int getIdInstallationScenario() {
        return idInstallationScenario;
    }

    public void setIdInstallationScenario(int idInstallationScenario) {
        this.idInstallationScenario = idInstallationScenario;
    }

    public String getScenarioDescription() {
        return scenarioDescription;
    }

    public void setScenarioDescription(String scenarioDescription) {
        this.scenarioDescription = scenarioDescription;
    }

    public int getIdInstallationDevice() {
        return idInstallationDevice;
    }

    public void setIdInstallationDevice(int idInstallationDevice) {
        this.idInstallationDevice = idInstallationDevice;
    }

    public ToMany<ScenarioDevice> getScenarioDeviceList() {
        return scenarioDeviceList;
    }

    public ToOne<Install> getInstall() {
        return install;
    }

    /**
     * Replaces the relation object itself rather than its target; getInstall().setTarget changes
     * only the target.
     */
    public void setInstall(ToOne<Install> install) {
        this.install = install;
    }

    public int getScenarioOrder() {
        return scenarioOrder;
    }

    public void setScenarioOrder(int scenarioOrder) {
        this.scenarioOrder = scenarioOrder;
    }

    public void setScenarioIcon(String scenarioIcon) {
        this.scenarioIcon = scenarioIcon;
    }

    public String getScenarioIcon() {
        return scenarioIcon;
    }
}
