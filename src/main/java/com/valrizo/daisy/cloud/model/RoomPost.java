/*
 * Names one room: the session, account and installation come from InstallationPost, and the room
 * id is set after construction.
 */
package com.valrizo.daisy.cloud.model;

/**
 * Request body naming one room of an installation.
 */
public class RoomPost extends InstallationPost {

    private int idInstallationRoom;

    public RoomPost(String idSession, int idAccount, int idInstallation) {
        super(idSession, idAccount, idInstallation);
    }

    public void setIdInstallationRoom(int idInstallationRoom) {
        this.idInstallationRoom = idInstallationRoom;
    }
}
