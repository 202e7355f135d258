package com.valrizo.daisy.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the room list of an installation.
 */
public class RoomListResponse extends ResponseValue {

    @SerializedName("valRisultato")
    private RoomList roomList;

    public RoomList getRoomList() {
        return roomList;
    }
}
