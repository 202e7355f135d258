/*
 * Holds one room and its devices in the form the cloud sends, as Gson fills it from a
 * RoomListResponse through RoomList. The setters let the app fill one itself, and deviceList
 * carries each device in its cloud form.
 */
package com.valrizo.daisy.cloud.model;

import java.util.List;

/**
 * A room with its devices as the cloud stores it.
 */
public class RoomCloud {

    private int idInstallationRoom;

    private String idSession;

    private int idAccount;

    private int idInstallation;

    private int idRoomtype;

    private int roomOrder;

    private String roomDescription;

    /**
     * Null when the JSON has no device list, since Gson leaves missing fields at their defaults.
     */
    private List<DeviceCloud> deviceList;

    public int getIdInstallationRoom() {
        return idInstallationRoom;
    }

    public void setIdInstallationRoom(int idInstallationRoom) {
        this.idInstallationRoom = idInstallationRoom;
    }

    /**
     * The session, account and installation ids can be set here but not read back; Gson still
     * writes private fields when the object is serialized.
     */
    public void setIdSession(String idSession) {
        this.idSession = idSession;
    }

    public void setIdAccount(int idAccount) {
        this.idAccount = idAccount;
    }

    public void setIdInstallation(int idInstallation) {
        this.idInstallation = idInstallation;
    }

    public int getIdRoomtype() {
        return idRoomtype;
    }

    public void setIdRoomtype(int idRoomtype) {
        this.idRoomtype = idRoomtype;
    }

    public int getRoomOrder() {
        return roomOrder;
    }

    public void setRoomOrder(int roomOrder) {
        this.roomOrder = roomOrder;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
    }

    public List<DeviceCloud> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceCloud> deviceList) {
        this.deviceList = deviceList;
    }
}
