/*
 * Five-button generic device: addButtons(5) gives the states "CH1" to "CH5" on channels 1 to 5,
 * under model id 41.
 */
package com.valrizo.daisy.models;

/**
 * Generic device with 5 buttons (model 41).
 */
public class GenericDevice5 extends GenericDevice1 {

    public GenericDevice5() {
    }

    public GenericDevice5(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        addButtons(5);
    }
}
