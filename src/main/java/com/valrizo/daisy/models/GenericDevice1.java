package com.valrizo.daisy.models;

/**
 * Generic device with one button (model 41). GenericDevice2 to GenericDevice7 have two to seven.
 * The description holds the name and one label per button, separated by "§".
 */
public class GenericDevice1 extends Device {

    /**
     * The buttons' channels in order: the board has no channel 6 for them.
     */
    protected static final int[] BUTTON_CHANNELS = {1, 2, 3, 4, 5, 7, 8};

    public GenericDevice1() {
    }

    public GenericDevice1(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        addButtons(1);
    }

    /**
     * Each button's state is named after its command parameter: "CH1", "CH2" … "CH5", "CH7", "CH8".
     */
    protected void addButtons(int count) {
        mUId = 41;
        for (int i = 0; i < count; i++) {
            mUStates.add("CH" + BUTTON_CHANNELS[i]);
            mUChannels.add(BUTTON_CHANNELS[i]);
        }
    }
}
