/*
 * Defines the Install entity stored in ObjectBox: plain fields for installation data copied from
 * the API, a ToOne link to its Account, and backlinked ToMany lists of rooms and scenarios. The
 * constructor creates the relation objects, which InstallCursor reads straight from the fields on
 * every put. InstallCursor also fills __boxStore after a put.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Backlink;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

@Entity
public class Install {

    /**
     * Local store key; 0 on a new object until InstallCursor.put assigns one and writes it back
     * through setIdInstall.
     */
    @Id
    private long idInstall;
    
    /**
     * Installation id received from the API; InstallDao finds and upserts installs by this value,
     * not by idInstall.
     */
    private int idInstallation;

    private int idInstallationDevice;

    private String instCode;
    private String instDescription;
    private int installationOrder;
    /**
     * InstallDao.saveFromApi sets neither pairingdate nor status, so on an update they keep the
     * values last saved.
     */
    private long pairingdate;
    private String status;
    /**
     * activetimer and workdays are kept as the raw strings from the API and passed back unchanged
     * by InstallDao's converters.
     */
    private String activetimer;
    private String workdays;
    private String firmwareVersion;

    /**
     * Backlink, like roomList: derived from the scenarios' relation to their Install, so nothing
     * is stored on Install for it.
     */
    @Backlink
    ToMany<Scenario> scenarioList;

    /**
     * InstallCursor saves a pending Account target first and stores its id as the accountId
     * property.
     */
    ToOne<Account> account;

    /**
     * Filled from each Room's relation to its Install; pending changes are applied by
     * InstallCursor only after the Install has its id.
     */
    @Backlink
    ToMany<Room> roomList;

    /**
     * Not persisted; set by InstallCursor.attachEntity after each put.
     */
    @Transient
    transient BoxStore __boxStore; // Note: Field name should start with two underscores ("__")

    /**
     * The relations must exist from construction because InstallCursor dereferences these fields
     * directly and would throw on a null one.
     */
    public Install() {
        scenarioList = new ToMany<>(this, Install_.scenarioList);
        roomList = new ToMany<>(this, Install_.roomList);
        account = new ToOne<>(this, Install_.account);
    }

    public int getIdInstallation() {
        return idInstallation;
    }

    public void setIdInstallation(int idInstallation) {
        this.idInstallation = idInstallation;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getInstCode() {
        return instCode;
    }

    public void setInstCode(String instCode) {
        this.instCode = instCode;
    }

    public String getInstDescription() {
        return instDescription;
    }

    public void setInstDescription(String instDescription) {
        this.instDescription = instDescription;
    }

    public ToMany<Room> getRoomList() {
        return roomList;
    }

    public void setRoomList(ToMany<Room> roomList) {
        this.roomList = roomList;
    }

    public ToMany<Scenario> getScenarioList() {
        return scenarioList;
    }

    public void setScenarioList(ToMany<Scenario> scenarioList) {
        this.scenarioList = scenarioList;
    }

    public ToOne<Account> getAccount() {
        return account;
    }

    public void setAccount(ToOne<Account> account) {
        this.account = account;
    }

    public long getIdInstall() {
        return this.idInstall;
    }

    public void setIdInstall(long idInstall) {
        this.idInstall = idInstall;
    }

    public int getInstallationOrder() {
        return this.installationOrder;
    }

    public void setInstallationOrder(int installationOrder) {
        this.installationOrder = installationOrder;
    }

    public long getPairingdate() {
        return this.pairingdate;
    }

    public void setPairingdate(long pairingdate) {
        this.pairingdate = pairingdate;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getActivetimer() {
        return this.activetimer;
    }

    public void setActivetimer(String activetimer) {
        this.activetimer = activetimer;
    }

    public String getWorkdays() {
        return this.workdays;
    }

    public void setWorkdays(String workdays) {
        this.workdays = workdays;
    }

    public int getIdInstallationDevice() {
        return this.idInstallationDevice;
    }

    public void setIdInstallationDevice(int idInstallationDevice) {
        this.idInstallationDevice = idInstallationDevice;
    }
}
