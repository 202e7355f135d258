/*
 * Holds one device as the store keeps it: plain values mapped to columns, the room it belongs to,
 * and two lists of commands and timers that point back at it. DeviceCursor reads the getters when
 * the device is put and writes the assigned id back through setIdDevice. The relation objects
 * built in the constructor are what the cursor and DeviceTimerDao read, so they exist from the
 * moment a Device is created.
 */
package com.valrizo.daisy.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.annotation.Backlink;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;
import io.objectbox.relation.ToMany;
import io.objectbox.relation.ToOne;

/**
 * A device of a room. idInstallationDevice is the cloud id that DeviceDao looks up; index is the
 * device's number on the board; idDevicemodel selects its model class in DeviceFactory.
 */
@Entity
public class Device {

    /**
     * Stays 0 until the first put; the store then assigns an id and DeviceCursor writes it back.
     */
    @Id
    private long idDevice;

    private int idInstallationDevice;
    private int idDevicetype;
    private int idDevicemodel;
    private int idDeviceCode;
    private int index;
    private boolean favorite;
    private String deviceDescription;
    private int deviceIcon;
    private boolean feedback;
    private boolean timerStatus;
    /**
     * Integer rather than int so an absent status can be kept; DeviceCursor writes nothing for it
     * when null.
     */
    private Integer status;
    /**
     * A null value is handled the same way as for status.
     */
    private Integer deviceOrder;
    private boolean directOnly;
    private String subIdModel;
    private int timerCounter;

    /**
     * Only the target id is stored, in the roomId column that DeviceCursor fills.
     */
    private ToOne<Room> room;

    /**
     * Not stored on Device: the commands whose device relation points here.
     */
    @Backlink(to = "device")
    private ToMany<Command> commandList;

    /**
     * Not stored on Device: the timers whose device relation points here.
     */
    @Backlink(to = "device")
    private ToMany<DeviceTimer> deviceTimerList;

    /**
     * Not persisted. DeviceCursor sets it on put so the relations can be resolved later.
     */
    @Transient
    transient BoxStore __boxStore;

    /**
     * Each relation is bound to this object and its Device_ relation info; DeviceCursor.put calls
     * getRoom().getTargetId() and getCommandList() on these objects directly, so none of them may
     * be replaced with null.
     */
    public Device() {
        room = new ToOne<>(this, Device_.room);
        commandList = new ToMany<>(this, Device_.commandList);
        deviceTimerList = new ToMany<>(this, Device_.deviceTimerList);
    }

    public long getIdDevice() {
        return idDevice;
    }

    public void setIdDevice(long idDevice) {
        this.idDevice = idDevice;
    }

    public int getIdInstallationDevice() {
        return idInstallationDevice;
    }

    public void setIdInstallationDevice(int idInstallationDevice) {
        this.idInstallationDevice = idInstallationDevice;
    }

    public int getIdDevicetype() {
        return idDevicetype;
    }

    public void setIdDevicetype(int idDevicetype) {
        this.idDevicetype = idDevicetype;
    }

    public int getIdDevicemodel() {
        return idDevicemodel;
    }

    public void setIdDevicemodel(int idDevicemodel) {
        this.idDevicemodel = idDevicemodel;
    }

    public int getIdDeviceCode() {
        return idDeviceCode;
    }

    public void setIdDeviceCode(int idDeviceCode) {
        this.idDeviceCode = idDeviceCode;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }

    public void setDeviceDescription(String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }

    public int getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(int deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public boolean isFeedback() {
        return feedback;
    }

    public void setFeedback(boolean feedback) {
        this.feedback = feedback;
    }

    public boolean isTimerStatus() {
        return timerStatus;
    }

    public void setTimerStatus(boolean timerStatus) {
        this.timerStatus = timerStatus;
    }

    /**
     * May return null, which is stored as no value.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * May return null, like getStatus.
     */
    public Integer getDeviceOrder() {
        return deviceOrder;
    }

    public void setDeviceOrder(Integer deviceOrder) {
        this.deviceOrder = deviceOrder;
    }

    public boolean isDirectOnly() {
        return directOnly;
    }

    public void setDirectOnly(boolean directOnly) {
        this.directOnly = directOnly;
    }

    public String getSubIdModel() {
        return subIdModel;
    }

    public void setSubIdModel(String subIdModel) {
        this.subIdModel = subIdModel;
    }

    public int getTimerCounter() {
        return timerCounter;
    }

    public void setTimerCounter(int timerCounter) {
        this.timerCounter = timerCounter;
    }

    /**
     * Setting a target on this object changes the stored roomId only on the next put.
     */
    public ToOne<Room> getRoom() {
        return room;
    }

    /**
     * Edits to this list are saved by DeviceCursor after the device has its id.
     */
    public ToMany<Command> getCommandList() {
        return commandList;
    }

    /**
     * DeviceTimerDao.getAll gathers timers through this list for each device of the installation's
     * rooms.
     */
    public ToMany<DeviceTimer> getDeviceTimerList() {
        return deviceTimerList;
    }
}
