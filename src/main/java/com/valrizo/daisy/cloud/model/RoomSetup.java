/*
 * Serves both as the request body for setting up a room and as the room the cloud returns in a
 * RoomSetupResponse, so Gson reads and writes it by field name. The session comes from SessionBase
 * and the account from the constructor; the rest is set through setters or filled from the JSON.
 */
package com.valrizo.daisy.cloud.model;

import java.util.List;

/**
 * A room as sent for setup and returned by the cloud; galleryImage is a picture of the user's own.
 */
public class RoomSetup extends SessionBase {

    private int idAccount;

    /**
     * No setter in this class: 0 on an object built with the constructor, otherwise filled when
     * Gson reads a response.
     */
    private int idInstallation;

    private int idInstallationRoom;

    private String roomDescription;

    private int idRoomtype;

    private int roomOrder;

    private String galleryImage;

    /**
     * Null unless set or present in the JSON.
     */
    private List<DeviceCloud> deviceList;

    public RoomSetup(String idSession, int idAccount) {
        super(idSession);
        this.idAccount = idAccount;
    }

    public int getIdInstallation() {
        return idInstallation;
    }

    public int getIdInstallationRoom() {
        return idInstallationRoom;
    }

    public void setIdInstallationRoom(int idInstallationRoom) {
        this.idInstallationRoom = idInstallationRoom;
    }

    public String getRoomDescription() {
        return roomDescription;
    }

    public void setRoomDescription(String roomDescription) {
        this.roomDescription = roomDescription;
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

    public String getGalleryImage() {
        return galleryImage;
    }

    public void setGalleryImage(String galleryImage) {
        this.galleryImage = galleryImage;
    }

    public List<DeviceCloud> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceCloud> deviceList) {
        this.deviceList = deviceList;
    }
}
