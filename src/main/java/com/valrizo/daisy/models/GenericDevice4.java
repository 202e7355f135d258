/*
 * Four-button generic device: addButtons(4) gives the states "CH1" to "CH4" on channels 1 to 4,
 * under model id 41.
 */
package com.valrizo.daisy.models;

/**
 * Generic device with 4 buttons (model 41).
 */
public class GenericDevice4 extends GenericDevice1 {

    public GenericDevice4() {
    }

    public GenericDevice4(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        addButtons(4);
    }
}
