/*
 * Describes device model 43, an open/stop/close garage type. setUProperties adds images, states
 * and channels in open, stop, close order, and getImageResource maps each of the three garage_ask
 * names to position 0, 1 or 2 of the image list, returning -1 for anything else.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

/**
 * Creates the class for garage devices
 */
public class GarageAskDevice extends OpenStopCloseDevice {
    /**
     * These are the same three channel numbers that GarageDevice and GateDevice use.
     */
    public static final int CHANNEL_OPEN = 5;
    public static final int CHANNEL_STOP = 6;
    public static final int CHANNEL_CLOSE = 7;

    public GarageAskDevice() {
    }

    public GarageAskDevice(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        mUId = 43;
        mUName = R.string.DEVICE_NAME_GARAGE_ASK;
        mUIcon = R.drawable.ico_device_garage_ask;
        mUIconName = "ico_garage_ask_close";
        mUStateImages.add(R.drawable.garage_ask_open);
        mUStateImages.add(R.drawable.garage_ask_stop);
        mUStateImages.add(R.drawable.garage_ask_close);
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
        // Names must match exactly and carry no ico_ prefix, unlike mUIconName; a null name throws
        // NullPointerException.
        switch (iconName) {
            case "garage_ask_open":
                imageRes = mUStateImages.get(0);
                break;
            case "garage_ask_stop":
                imageRes = mUStateImages.get(1);
                break;
            case "garage_ask_close":
                imageRes = mUStateImages.get(2);
                break;
            default:
                imageRes = -1;
        }
        return imageRes;
    }
}
