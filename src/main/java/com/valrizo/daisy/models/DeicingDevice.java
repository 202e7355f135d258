/*
 * Models an on/off device that shares type id 16 with AntiSnowDevice and is told apart by sub id
 * "3". OFF and its channel 2 come first in the lists, which makes channel 2 the default.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

public class DeicingDevice extends OnOffDevice {

    public static final int CHANNEL_ON = 1;
    public static final int CHANNEL_OFF = 2;


    public DeicingDevice() {
    }

    public DeicingDevice(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        mUId = 16;
        // Only this sub id separates it from AntiSnowDevice, which uses the same mUId of 16.
        mSubUId = "3";
        mUName = R.string.DEVICE_NAME_DEICING;
        mUIcon = R.drawable.ico_device_deicing;
        mUIconName = "ico_lampadina-PS";
        mUStateImages.add(R.drawable.action_device_deicing_0);
        mUStateImages.add(R.drawable.action_device_deicing_1);
        mUStates.add("OFF");
        mUStates.add("ON");

        mUChannels.add(CHANNEL_OFF);
        mUChannels.add(CHANNEL_ON);
    }

    @Override
    public void updateStatus(int status) {
        timerCounter = (int) (timerCounter + 0.1);
    }

    @Override
    public int getImageResource(String stateIconName) {
        // The same icon names as AntiSnowDevice select its own images: "lampadina-PS" gives index
        // 1 and "lampadina-off" gives index 0. Anything else gives -1.
        switch (stateIconName) {
            case "lampadina-PS":
                return mUStateImages.get(1);
            case "lampadina-off":
                return mUStateImages.get(0);

        }
        return -1;
    }
}
