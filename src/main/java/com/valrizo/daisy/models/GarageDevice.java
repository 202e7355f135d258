/*
 * Describes device model 23, an open/stop/close garage. setUProperties adds images, states and
 * channels in open, stop, close order, and getImageResource picks the image at position 0, 1 or 2
 * for the matching garage name, or returns -1.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

/**
 * Creates the class for garage devices
 */
public class GarageDevice extends OpenStopCloseDevice {
    public static final int CHANNEL_OPEN = 5;
    public static final int CHANNEL_STOP = 6;
    public static final int CHANNEL_CLOSE = 7;

    public GarageDevice() {
    }

    public GarageDevice(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        mUId = 23;
        mUName = R.string.DEVICE_NAME_GARAGE;
        mUIcon = R.drawable.ico_device_garage;
        mUIconName = "ico_garage_close";
        // The drawable numbers do not follow the positions: open takes garage_1, stop garage_2 and
        // close garage_0, at positions 0, 1 and 2.
        mUStateImages.add(R.drawable.action_device_garage_1);
        mUStateImages.add(R.drawable.action_device_garage_2);
        mUStateImages.add(R.drawable.action_device_garage_0);
        mUStates.add("open");
        mUStates.add("stop");
        mUStates.add("close");
        mUChannels.add(CHANNEL_OPEN);
        mUChannels.add(CHANNEL_STOP);
        mUChannels.add(CHANNEL_CLOSE);
    }

    @Override
    public int getImageResource(String iconName) {
        int imageRes;
        // Only exact matches count, so "ico_garage_close" from mUIconName gives -1; a null name
        // throws NullPointerException.
        switch (iconName) {
            case "garage_open":
                imageRes = mUStateImages.get(0);
                break;
            case "garage_stop":
                imageRes = mUStateImages.get(1);
                break;
            case "garage_close":
                imageRes = mUStateImages.get(2);
                break;
            default:
                imageRes = -1;
        }
        return imageRes;
    }
}
