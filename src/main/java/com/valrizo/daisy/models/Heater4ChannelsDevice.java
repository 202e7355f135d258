/*
 * Describes device model 20, a heater with off and three power steps. setUProperties pairs four
 * state names with four channel numbers by position and adds four images, and getImageResource
 * maps the risc_ names to those images by position.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

public class Heater4ChannelsDevice extends OnOffStepsDevice {
    /**
     * Status numbers are not positions in mUStates: STATUS_OFF is 3 here but "OFF" is added first,
     * at position 0, and STATUS_50 is 0 while "50" sits at position 1.
     */
    public static final int STATUS_50 = 0;
    public static final int STATUS_75 = 1;
    public static final int STATUS_100 = 2;
    public static final int STATUS_OFF = 3;
    public static final int CHANNEL_50 = 3;
    public static final int CHANNEL_75 = 2;
    public static final int CHANNEL_100 = 1;
    public static final int CHANNEL_OFF = 4;

    public Heater4ChannelsDevice() {
    }

    public Heater4ChannelsDevice(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        mUId = 20;
        mUName = R.string.DEVICE_NAME_HEATER_4;
        mUIcon = R.drawable.ico_device_heater_4_channels;
        mUIconName = "ico_risc_4_can_4";
        mUStateImages.add(R.drawable.action_device_heater_4_channels_1);
        mUStateImages.add(R.drawable.action_device_heater_4_channels_2);
        mUStateImages.add(R.drawable.action_device_heater_4_channels_3);
        mUStateImages.add(R.drawable.action_device_heater_4_channels_4);
        mUStates.add("OFF");
        mUStates.add("50");
        mUStates.add("75");
        mUStates.add("100");
        // Channels fall as power rises: OFF on 4, "50" on 3, "75" on 2 and "100" on 1.
        mUChannels.add(CHANNEL_OFF);
        mUChannels.add(CHANNEL_50);
        mUChannels.add(CHANNEL_75);
        mUChannels.add(CHANNEL_100);
    }

    @Override
    public int getImageResource(String iconName) {
        int imageRes;
        // risc_off gives position 0 and risc_1 to risc_3 give positions 1 to 3; any other name
        // gives -1, and a null name throws.
        switch (iconName) {
            case "risc_off":
                imageRes = mUStateImages.get(0);
                break;
            case "risc_1":
                imageRes = mUStateImages.get(1);
                break;
            case "risc_2":
                imageRes = mUStateImages.get(2);
                break;
            case "risc_3":
                imageRes = mUStateImages.get(3);
                break;
            default:
                imageRes = -1;
        }

        return imageRes;
    }
}
