package com.valrizo.daisy.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to the status list of a device.
 */
public class StatusDeviceListResponse extends ResponseValue {

    @SerializedName("valRisultato")
    private StatusDeviceList statusDeviceList;

    public StatusDeviceList getStatusDeviceList() {
        return statusDeviceList;
    }
}
