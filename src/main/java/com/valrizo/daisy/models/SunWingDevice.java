/*
 * Sun awning device with model id 24. Its name and icon come from resources, and addOpenStopClose
 * adds open, stop and close on channels 5, 6 and 7, with action images _1, _2 and _0.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

/**
 * Creates the class for sun awnings (model 24)
 */
public class SunWingDevice extends OpenStopCloseDevice {

    public SunWingDevice() {
    }

    public SunWingDevice(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        mUId = 24;
        mUName = R.string.DEVICE_NAME_SUN_WING;
        mUIcon = R.drawable.ico_device_sun_wing;
        addOpenStopClose(R.drawable.action_device_sun_wing_1, R.drawable.action_device_sun_wing_2, R.drawable.action_device_sun_wing_0);
    }
}
