package com.valrizo.daisy.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the command list of a device.
 */
public class CommandDeviceResponse extends ResponseValue {

    @SerializedName("valRisultato")
    private CommandDeviceList commandDeviceList;

    public CommandDeviceList getCommandDeviceList() {
        return commandDeviceList;
    }
}
