/*
 * Describes device model 18, a heater with stepped power. setUProperties adds five state images
 * and six state names paired by position with six channel numbers, and getImageResource maps risc_
 * names to image positions, so both rely on the order of the add calls.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

public class HeaterDevice extends OnOffStepsDevice {
    public static final int CHANNEL_ON = 1;
    /**
     * As with the fan, more power means a lower channel number, and CHANNEL_100 and CHANNEL_ON
     * share the value 1.
     */
    public static final int CHANNEL_25 = 4;
    public static final int CHANNEL_50 = 3;
    public static final int CHANNEL_75 = 2;
    public static final int CHANNEL_100 = 1;
    public static final int CHANNEL_UP = 5;
    public static final int CHANNEL_DOWN = 6;
    public static final int CHANNEL_OFF = 7;

    public HeaterDevice() {
    }

    public HeaterDevice(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        mUId = 18;
        mUName = R.string.DEVICE_NAME_HEATER;
        mUIcon = R.drawable.ico_device_heater;
        mUIconName = "ico_risc_4";
        // Position is the power step, from 0 for off up to 4 for full.
        mUStateImages.add(R.drawable.action_device_heater_0);
        mUStateImages.add(R.drawable.action_device_heater_1);
        mUStateImages.add(R.drawable.action_device_heater_2);
        mUStateImages.add(R.drawable.action_device_heater_3);
        mUStateImages.add(R.drawable.action_device_heater_4);
        mUStates.add("ON");
        mUStates.add("25");
        mUStates.add("50");
        mUStates.add("75");
        mUStates.add("100");
        mUStates.add("OFF");
        // Position 4, the "100" state, gets CHANNEL_ON, which has the same value 1 as CHANNEL_100.
        mUChannels.add(CHANNEL_ON);
        mUChannels.add(CHANNEL_25);
        mUChannels.add(CHANNEL_50);
        mUChannels.add(CHANNEL_75);
        mUChannels.add(CHANNEL_ON);
        mUChannels.add(CHANNEL_OFF);
    }

    @Override
    public int getImageResource(String iconName) {
        int imageRes;
        // Two names lead to position 4, "risco_on" and "risc_4"; unknown names give -1 and a null
        // name throws.
        switch (iconName) {
            case "risc_off":
                imageRes = mUStateImages.get(0);
                break;
            case "risc_1":
                imageRes = mUStateImages.get(1);
                break;
            case "risco_on":
                imageRes = mUStateImages.get(4);
                break;
            case "risc_2":
                imageRes = mUStateImages.get(2);
                break;
            case "risc_3":
                imageRes = mUStateImages.get(3);
                break;
            case "risc_4":
                imageRes = mUStateImages.get(4);
                break;
            default:
                imageRes = -1;
        }

        return imageRes;
    }
}
