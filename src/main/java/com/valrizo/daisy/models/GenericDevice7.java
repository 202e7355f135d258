/*
 * Seven-button generic device: addButtons(7) gives the states "CH1" to "CH5", "CH7" and "CH8", on
 * channels 1 to 5, 7 and 8.
 */
package com.valrizo.daisy.models;

/**
 * Generic device with 7 buttons (model 41).
 */
public class GenericDevice7 extends GenericDevice1 {

    public GenericDevice7() {
    }

    public GenericDevice7(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        addButtons(7);
    }
}
