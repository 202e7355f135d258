package com.valrizo.daisy.models;

/**
 * Base of the on/off devices (model 16 and its sub models).
 */
public class OnOffDevice extends Device {

    public OnOffDevice() {
    }

    public OnOffDevice(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }
}
