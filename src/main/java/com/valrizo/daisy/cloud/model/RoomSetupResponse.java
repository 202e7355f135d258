package com.valrizo.daisy.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a room setup: the room as stored.
 */
public class RoomSetupResponse extends ResponseValue {

    @SerializedName("valRisultato")
    private RoomSetup roomSetup;

    public RoomSetup getRoomSetup() {
        return roomSetup;
    }

    public void setRoomSetup(RoomSetup roomSetup) {
        this.roomSetup = roomSetup;
    }
}
