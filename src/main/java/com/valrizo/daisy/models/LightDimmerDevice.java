/*
 * Describes a stepped dimmer light on top of OnOffStepsDevice. setUProperties registers five
 * brightness images and six states with matching channel codes. getImageResource maps a brightness
 * icon key to an image index, from 0 for off up to 4 for full. The two updateStatus overloads only
 * advance the inherited timerCounter.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

public class LightDimmerDevice extends OnOffStepsDevice {

    public static final int CHANNEL_ON = 1;
    public static final int CHANNEL_25 = 4;
    public static final int CHANNEL_50 = 3;
    public static final int CHANNEL_75 = 2;
    /**
     * CHANNEL_100 has the same value as CHANNEL_ON, so the "ON" and "100" states both send channel
     * 1.
     */
    public static final int CHANNEL_100 = 1;
    public static final int CHANNEL_UP = 5;
    public static final int CHANNEL_DOWN = 6;
    public static final int CHANNEL_OFF = 7;

    public LightDimmerDevice() {
    }

    public LightDimmerDevice(com.valrizo.daisy.objectbox.Device dbDevice) {
        super(dbDevice);
    }

    @Override
    protected void setUProperties() {

        mUId = 17;
        mUName = R.string.DEVICE_NAME_DIMMER;
        mUIcon = R.drawable.ico_device_light_dimmer;
        mUIconName = "ico_lampadina-50";

        mUStateImages.add(R.drawable.action_device_light_dimmer_0);
        mUStateImages.add(R.drawable.action_device_light_dimmer_1);
        mUStateImages.add(R.drawable.action_device_light_dimmer_2);
        mUStateImages.add(R.drawable.action_device_light_dimmer_3);
        mUStateImages.add(R.drawable.action_device_light_dimmer_4);

        // There are six states but only five images, so state positions and image positions do not
        // line up one to one. Only the state and channel lists are added in the same order, for
        // example "25" with 4 and "OFF" with 7.
        mUStates.add("ON");
        mUStates.add("25");
        mUStates.add("50");
        mUStates.add("75");
        mUStates.add("100");
        mUStates.add("OFF");

        mUChannels.add(CHANNEL_ON);
        mUChannels.add(CHANNEL_25);
        mUChannels.add(CHANNEL_50);
        mUChannels.add(CHANNEL_75);
        mUChannels.add(CHANNEL_100);
        mUChannels.add(CHANNEL_OFF);
    }

    @Override
    public int getImageResource(String iconToCompare) {

        // A key such as "lampadina-50" returns index 2. Unmatched keys return -1, and a null key
        // throws NullPointerException.
        switch (iconToCompare){
            // "on" and "100" fall through to the same brightest image at index 4.
            case "lampadina-on":
            case "lampadina-100":
                return mUStateImages.get(4);

            case "lampadina-75":
                return mUStateImages.get(3);

            case "lampadina-50":
                return mUStateImages.get(2);

            case "lampadina-25":
                return mUStateImages.get(1);

            case "lampadina-off":
                return mUStateImages.get(0);
        }

        return -1;
    }

    @Override
    public void updateStatus(int statusElapsedTime) {
        // Each call adds 0.1 to the inherited timerCounter, whatever the value of
        // statusElapsedTime.
        this.timerCounter += 0.1;
        if (this.timerCounter == statusElapsedTime) {
        }
    }

    @Override
    public void updateStatus(int statusElapsedTime, int channelReceived) {
        // Advances timerCounter in the same way as the single-argument form; channelReceived is
        // not read here.
        this.timerCounter += 0.1;
        if (this.timerCounter == statusElapsedTime) {
        }
    }
}
