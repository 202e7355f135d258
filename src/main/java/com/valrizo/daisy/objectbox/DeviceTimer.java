package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToOne;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A timer of a device: the command it sends, when, and on which days. giorni holds one S or N per
 * weekday, separated by ";". albaTramonto is 1 for sunrise and 2 for sunset when crepuscolare is
 * set, with crepuscolareOffset from -2 to 2.
 */
@Entity
public class DeviceTimer {

    @Id
    private Long idDeviceTimer;

    private int idInstallationDeviceTimer;
    private int timerOrder;
    private boolean timerActive;
    private Date timerDate;
    private boolean crepuscolare;
    private int albaTramonto;
    private int crepuscolareOffset;
    private String giorni;
    private Date timerDateExpire;
    private String commandParam;

    private ToOne<Device> device;

    private ToOne<Command> deviceCommand;

    /**
     * Not persisted. DeviceTimerCursor sets it on put so the relations can be resolved later.
     */
    @Transient
    transient BoxStore __boxStore;

    public DeviceTimer() {
        device = new ToOne<>(this, DeviceTimer_.device);
        deviceCommand = new ToOne<>(this, DeviceTimer_.deviceCommand);
    }

    /**
     * Copies the values and the device and command targets into a new, unsaved timer with its own
     * relations.
     */
    public DeviceTimer(DeviceTimer other) {
        this();
        idInstallationDeviceTimer = other.idInstallationDeviceTimer;
        timerOrder = other.timerOrder;
        timerActive = other.timerActive;
        timerDate = other.timerDate;
        crepuscolare = other.crepuscolare;
        albaTramonto = other.albaTramonto;
        crepuscolareOffset = other.crepuscolareOffset;
        giorni = other.giorni;
        timerDateExpire = other.timerDateExpire;
        commandParam = other.commandParam;
        device.setTarget(other.getDevice().getTarget());
        deviceCommand.setTarget(other.getDeviceCommand().getTarget());
    }

    public Long getIdDeviceTimer() {
        return idDeviceTimer;
    }

    public void setIdDeviceTimer(long idDeviceTimer) {
        this.idDeviceTimer = idDeviceTimer;
    }

    public int getIdInstallationDeviceTimer() {
        return idInstallationDeviceTimer;
    }

    public void setIdInstallationDeviceTimer(int idInstallationDeviceTimer) {
        this.idInstallationDeviceTimer = idInstallationDeviceTimer;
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

    public Date getTimerDate() {
        return timerDate;
    }

    public void setTimerDate(Date timerDate) {
        this.timerDate = timerDate;
    }

    /**
     * The timer date as the cloud and the board take it: "yyyy-MM-dd HH:mm:ss".
     */
    public String getTimerDateToCloud() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(timerDate);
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

    public Date getTimerDateExpire() {
        return timerDateExpire;
    }

    public void setTimerDateExpire(Date timerDateExpire) {
        this.timerDateExpire = timerDateExpire;
    }

    public String getCommandParam() {
        return commandParam;
    }

    public void setCommandParam(String commandParam) {
        this.commandParam = commandParam;
    }

    public ToOne<Device> getDevice() {
        return device;
    }

    public ToOne<Command> getDeviceCommand() {
        return deviceCommand;
    }
}
