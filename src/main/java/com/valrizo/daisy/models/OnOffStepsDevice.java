package com.valrizo.daisy.models;

/**
 * Base of the devices switched on, off and in steps (models 17, 18, 19, 20 and 34).
 */
public class OnOffStepsDevice extends Device {

    public OnOffStepsDevice() {
    }

    public OnOffStepsDevice(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }
}
