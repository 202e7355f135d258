/*
 * Describes device model 19, a fan with stepped speeds. setUProperties adds five state images and
 * six state names, each name paired by position with a channel number, and getImageResource
 * returns an image by its position in the image list. Both methods therefore depend on the order
 * of the add calls.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

public class FanDevice extends OnOffStepsDevice {
    public static final int CHANNEL_ON = 1;
    /**
     * Higher speed uses a lower channel number: 25 on 4, 50 on 3, 75 on 2 and 100 on 1, the same
     * number as CHANNEL_ON.
     */
    public static final int CHANNEL_25 = 4;
    public static final int CHANNEL_50 = 3;
    public static final int CHANNEL_75 = 2;
    public static final int CHANNEL_100 = 1;
    public static final int CHANNEL_OFF = 7;

    public FanDevice() {
    }

    public FanDevice(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        mUId = 19;
        mUName = R.string.DEVICE_NAME_FAN;
        mUIcon = R.drawable.ico_device_fan;
        mUIconName = "ico_vent_100";
        // Position is the speed step, 0 for off and 1 to 4 for "25" up to "100"; getImageResource
        // reads these positions, so reordering these lines changes the picture each name gets.
        mUStateImages.add(R.drawable.action_device_fan_0);
        mUStateImages.add(R.drawable.action_device_fan_1);
        mUStateImages.add(R.drawable.action_device_fan_2);
        mUStateImages.add(R.drawable.action_device_fan_3);
        mUStateImages.add(R.drawable.action_device_fan_4);
        mUStates.add("ON");
        mUStates.add("25");
        mUStates.add("50");
        mUStates.add("75");
        mUStates.add("100");
        mUStates.add("OFF");
        // Channels pair by position with the states above, so "100" at position 4 gets CHANNEL_ON,
        // whose value 1 equals CHANNEL_100.
        mUChannels.add(CHANNEL_ON);
        mUChannels.add(CHANNEL_25);
        mUChannels.add(CHANNEL_50);
        mUChannels.add(CHANNEL_75);
        mUChannels.add(CHANNEL_ON);
        mUChannels.add(CHANNEL_OFF);
    }

    /**
     * Returns -1 for unknown names. "vent_on", "vent_100" and "vent_10" all give image 4. A null
     * name throws.
     */
    @Override
    public int getImageResource(String iconName) {
        int imageRes;
        switch (iconName) {
            case "vent_off":
                imageRes = mUStateImages.get(0);
                break;
            case "vent_on":
                imageRes = mUStateImages.get(4);
                break;
            case "vent_25":
                imageRes = mUStateImages.get(1);
                break;
            case "vent_50":
                imageRes = mUStateImages.get(2);
                break;
            case "vent_75":
                imageRes = mUStateImages.get(3);
                break;
            case "vent_100":
            case "vent_10":
                imageRes = mUStateImages.get(4);
                break;
            default:
                imageRes = -1;
        }

        return imageRes;
    }
}
