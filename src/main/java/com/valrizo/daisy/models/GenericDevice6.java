/*
 * Six-button generic device: addButtons(6) gives the states "CH1" to "CH5" and "CH7", on channels
 * 1 to 5 and 7.
 */
package com.valrizo.daisy.models;

/**
 * Generic device with 6 buttons (model 41).
 */
public class GenericDevice6 extends GenericDevice1 {

    public GenericDevice6() {
    }

    public GenericDevice6(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        addButtons(6);
    }
}
