/*
 * Carries all the timers of one device in a single body. The session, account and installation ids
 * can be set here but not read back, while the device id can be both set and read. Gson writes the
 * private fields by name.
 */
package com.valrizo.daisy.cloud.model;

import java.util.List;

/**
 * The timers of one device, sent and returned whole.
 */
public class TimerSetup {

    private int idAccount;

    private int idInstallation;

    private int idInstallationDevice;

    private String idSession;

    /**
     * Null until set or read from the JSON.
     */
    private List<TimerCloud> timerList;

    public void setIdAccount(int idAccount) {
        this.idAccount = idAccount;
    }

    public void setIdInstallation(int idInstallation) {
        this.idInstallation = idInstallation;
    }

    public int getIdInstallationDevice() {
        return idInstallationDevice;
    }

    public void setIdInstallationDevice(int idInstallationDevice) {
        this.idInstallationDevice = idInstallationDevice;
    }

    public void setIdSession(String idSession) {
        this.idSession = idSession;
    }

    public List<TimerCloud> getTimerList() {
        return timerList;
    }

    public void setTimerList(List<TimerCloud> timerList) {
        this.timerList = timerList;
    }
}
