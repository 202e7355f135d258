package com.valrizo.daisy.models;

/**
 * Base of the devices that open, stop and close (models 21, 22, 23, 24, 25, 31 and 43).
 */
public class OpenStopCloseDevice extends Device {
    public static final int CHANNEL_OPEN = 5;
    public static final int CHANNEL_STOP = 6;
    public static final int CHANNEL_CLOSE = 7;

    public OpenStopCloseDevice() {
    }

    public OpenStopCloseDevice(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    /**
     * Adds the states open, stop and close, in this order, with their images and channels.
     */
    protected void addOpenStopClose(int openImage, int stopImage, int closeImage) {
        mUStateImages.add(openImage);
        mUStateImages.add(stopImage);
        mUStateImages.add(closeImage);
        mUStates.add("open");
        mUStates.add("stop");
        mUStates.add("close");
        mUChannels.add(CHANNEL_OPEN);
        mUChannels.add(CHANNEL_STOP);
        mUChannels.add(CHANNEL_CLOSE);
    }
}
