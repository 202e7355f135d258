/*
 * Mutable bean describing one installation: installation and account int ids, a code, a
 * description, a session id string, an order value, three further strings and a firmware version.
 * Each getter and setter reads or writes its field directly with no validation, so nulls and any
 * int value pass through unchanged. Int fields stay 0 until they are set.
 */
package com.valrizo.daisy.cloud.model;

public class InstallationSetup {

    private int idInstallation;

    private int idAccount;

    private String instCode;

    private String instDescription;

    /**
     * The session id is kept as a string, separate from the numeric ids above.
     */
    private String idSession;

    /**
     * Defaults to 0. Nothing here compares it with other installations, so two installations may
     * share the same order value.
     */
    private int installationOrder;

    /**
     * activetimer, weekend and workdays are stored as opaque strings, and this class neither
     * parses nor checks their format.
     */
    private String activetimer;

    private String weekend;

    private String workdays;

    private String firmwareVersion;

    public int getIdInstallation() {
        return idInstallation;
    }

    public void setIdInstallation(int idInstallation) {
        this.idInstallation = idInstallation;
    }

    public int getIdAccount() {
        return idAccount;
    }

    public void setIdAccount(int idAccount) {
        this.idAccount = idAccount;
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

    public String getIdSession() {
        return idSession;
    }

    public void setIdSession(String idSession) {
        this.idSession = idSession;
    }

    public int getInstallationOrder() {
        return installationOrder;
    }

    public void setInstallationOrder(int installationOrder) {
        this.installationOrder = installationOrder;
    }

    public String getActivetimer() {
        return activetimer;
    }

    public void setActivetimer(String activetimer) {
        this.activetimer = activetimer;
    }

    public String getWeekend() {
        return weekend;
    }

    public void setWeekend(String weekend) {
        this.weekend = weekend;
    }

    public String getWorkdays() {
        return workdays;
    }

    public void setWorkdays(String workdays) {
        this.workdays = workdays;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }
}
