/*
 * Two-button generic device: addButtons(2) gives the states "CH1" and "CH2" on channels 1 and 2,
 * under model id 41.
 */
package com.valrizo.daisy.models;

/**
 * Generic device with 2 buttons (model 41).
 */
public class GenericDevice2 extends GenericDevice1 {

    public GenericDevice2() {
    }

    public GenericDevice2(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        addButtons(2);
    }
}
