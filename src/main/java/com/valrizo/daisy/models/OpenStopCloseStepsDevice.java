package com.valrizo.daisy.models;

/**
 * Base of the slat devices that open and close in steps (models 27, 44 and 45).
 */
public class OpenStopCloseStepsDevice extends Device {

    public OpenStopCloseStepsDevice() {
    }

    public OpenStopCloseStepsDevice(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }
}
