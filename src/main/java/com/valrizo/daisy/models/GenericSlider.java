package com.valrizo.daisy.models;

/**
 * Generic device set by value (model 42). Like model 41 its description holds the name and one
 * label per channel, separated by "§"; each command gets the chosen value as its parameter.
 */
public class GenericSlider extends Device {

    public GenericSlider() {
    }

    public GenericSlider(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    /**
     * One channel per label, numbered as for GenericDevice1. A blank device has no description
     * and so no channels.
     */
    @Override
    protected void setUProperties() {
        mUId = 42;
        String description = mRoomDevice.getDeviceDescription();
        if (description != null) {
            for (int i = 1; i < description.split("§").length; i++) {
                mUStates.add("CH" + GenericDevice1.BUTTON_CHANNELS[i - 1]);
                mUChannels.add(GenericDevice1.BUTTON_CHANNELS[i - 1]);
            }
        }
    }
}
