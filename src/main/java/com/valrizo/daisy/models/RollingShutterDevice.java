/*
 * Describes a rolling shutter on top of OpenStopCloseDevice. setUProperties sets identity and icon
 * resources and fills three-entry image, state and channel lists in open, stop, close order.
 * getImageResource maps a shutter key to the image at the matching position.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

public class RollingShutterDevice extends OpenStopCloseDevice {

    public static final int CHANNEL_OPEN = 5;
    public static final int CHANNEL_STOP = 6;
    public static final int CHANNEL_CLOSE = 7;

    public RollingShutterDevice() {
    }

    public RollingShutterDevice(com.valrizo.daisy.objectbox.Device dbDevice) {
        super(dbDevice);
    }

    @Override
    protected void setUProperties() {

        mUId = 21;
        mUName = R.string.DEVICE_NAME_SHUTTER;
        mUIcon = R.drawable.ico_device_rolling_shutter;
        mUIconName = "ico_tapparella_close";

        // The drawable numbered 1 is added first, then 2 and then 0. This way index 0 holds the
        // open image, matching "OPEN" and channel 5 at the same position.
        mUStateImages.add(R.drawable.action_device_rolling_shutter_1);
        mUStateImages.add(R.drawable.action_device_rolling_shutter_2);
        mUStateImages.add(R.drawable.action_device_rolling_shutter_0);

        mUStates.add("OPEN");
        mUStates.add("STOP");
        mUStates.add("CLOSE");

        mUChannels.add(CHANNEL_OPEN);
        mUChannels.add(CHANNEL_STOP);
        mUChannels.add(CHANNEL_CLOSE);

    }

    @Override
    public int getImageResource(String iconToCompare) {

        // "tapparella_open" gives index 0, "tapparella_stop" 1 and "tapparella_close" 2. Other
        // keys return -1, and null throws NullPointerException.
        switch (iconToCompare){
            case "tapparella_open":
                return mUStateImages.get(0);

            case "tapparella_stop":
                return mUStateImages.get(1);

            case "tapparella_close":
                return mUStateImages.get(2);
        }

        return -1;
    }
}
