package com.valrizo.daisy.cloud.model;

import java.util.List;

/**
 * The rooms of an installation, with their devices.
 */
public class RoomList {

    private int idInstallation;

    private List<RoomCloud> roomList;

    public int getIdInstallation() {
        return idInstallation;
    }

    public List<RoomCloud> getRoomList() {
        return roomList;
    }
}
