/*
 * Screen device with model id 25. Its name and icon come from resources, and addOpenStopClose adds
 * open, stop and close on channels 5, 6 and 7, with action images _1, _2 and _0.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

/**
 * Creates the class for screens (model 25)
 */
public class ScreenDevice extends OpenStopCloseDevice {

    public ScreenDevice() {
    }

    public ScreenDevice(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        mUId = 25;
        mUName = R.string.DEVICE_NAME_SCREEN;
        mUIcon = R.drawable.ico_device_screen;
        addOpenStopClose(R.drawable.action_device_screen_1, R.drawable.action_device_screen_2, R.drawable.action_device_screen_0);
    }
}
