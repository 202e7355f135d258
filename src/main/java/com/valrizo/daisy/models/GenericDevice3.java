/*
 * Three-button generic device: addButtons(3) gives the states "CH1" to "CH3" on channels 1 to 3,
 * under model id 41.
 */
package com.valrizo.daisy.models;

/**
 * Generic device with 3 buttons (model 41).
 */
public class GenericDevice3 extends GenericDevice1 {

    public GenericDevice3() {
    }

    public GenericDevice3(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        addButtons(3);
    }
}
