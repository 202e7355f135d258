/*
 * Holds one timer in the form the cloud sends and takes back inside a TimerSetup's timer list, and
 * Gson maps each field by its name. The timer points to a device command by cloud id and carries a
 * parameter for it, an order, an active flag, a start date, the crepuscolare settings and an
 * expiry date. Each setter stores its value unchanged and does no checks.
 */
package com.valrizo.daisy.cloud.model;

/**
 * A device timer as the cloud stores it. Dates are epoch milliseconds; giorni holds the repeat days.
 */
public class TimerCloud {

    private int idInstallationDeviceTimer;

    /**
     * Cloud id of a command, the same id that Command keeps as idInstallationDeviceCommand.
     */
    private int idInstallationDeviceCommand;

    private String commandParam;

    private int timerOrder;

    private boolean timerActive;

    /**
     * Boxed so the timer may have no date: null when the JSON leaves it out or none is set, unlike
     * the int and boolean fields, which default to 0 and false.
     */
    private Long timerDate;

    private boolean crepuscolare;

    private int albaTramonto;

    private int crepuscolareOffset;

    private String giorni;

    private Long timerDateExpire;

    public int getIdInstallationDeviceTimer() {
        return idInstallationDeviceTimer;
    }

    public void setIdInstallationDeviceTimer(int idInstallationDeviceTimer) {
        this.idInstallationDeviceTimer = idInstallationDeviceTimer;
    }

    public int getIdInstallationDeviceCommand() {
        return idInstallationDeviceCommand;
    }

    public void setIdInstallationDeviceCommand(int idInstallationDeviceCommand) {
        this.idInstallationDeviceCommand = idInstallationDeviceCommand;
    }

    public String getCommandParam() {
        return commandParam;
    }

    public void setCommandParam(String commandParam) {
        this.commandParam = commandParam;
    }

    public int getTimerOrder() {
        return timerOrder;
    }

    public void setTimerOrder(int timerOrder) {
        this.timerOrder = timerOrder;
    }

    public boolean isTimerActive() {
        return timerActive;
    }

    public void setTimerActive(boolean timerActive) {
        this.timerActive = timerActive;
    }

    /**
     * May return null; unboxing the result into a long without a check throws a
     * NullPointerException.
     */
    public Long getTimerDate() {
        return timerDate;
    }

    public void setTimerDate(Long timerDate) {
        this.timerDate = timerDate;
    }

    public boolean isCrepuscolare() {
        return crepuscolare;
    }

    public void setCrepuscolare(boolean crepuscolare) {
        this.crepuscolare = crepuscolare;
    }

    public int getAlbaTramonto() {
        return albaTramonto;
    }

    public void setAlbaTramonto(int albaTramonto) {
        this.albaTramonto = albaTramonto;
    }

    public int getCrepuscolareOffset() {
        return crepuscolareOffset;
    }

    public void setCrepuscolareOffset(int crepuscolareOffset) {
        this.crepuscolareOffset = crepuscolareOffset;
    }

    public String getGiorni() {
        return giorni;
    }

    public void setGiorni(String giorni) {
        this.giorni = giorni;
    }

    /**
     * Same null rule as getTimerDate.
     */
    public Long getTimerDateExpire() {
        return timerDateExpire;
    }

    public void setTimerDateExpire(Long timerDateExpire) {
        this.timerDateExpire = timerDateExpire;
    }
}
