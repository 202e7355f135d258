/*
 * Models a three-command open/stop/close slat device. setUProperties adds states, channels and
 * images in the same order, and getImageResource maps a state icon name to one of the three
 * images.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

public class AdjustableSlatsOpenStopCloseDevice extends OpenStopCloseDevice {

    public static final int CHANNEL_CLOSE = 7;
    public static final int CHANNEL_OPEN = 5;

    public static final int CHANNEL_STOP = 6;


    public AdjustableSlatsOpenStopCloseDevice() {
    }

    public AdjustableSlatsOpenStopCloseDevice(com.valrizo.daisy.objectbox.Device roomDevice) {
        super(roomDevice);
    }

@Override
    protected void setUProperties() {
        mUId = 31;
        mUName = R.string.DEVICE_NAME_SLAT_OPEN_STOP_CLOSE;
        mUIcon = R.drawable.ico_action_device_new_adjustable_slats_0;
        mUIconName = "ico_lame_close";
        mUStateImages.add(R.drawable.action_device_new_adjustable_slats_1);
        mUStateImages.add(R.drawable.action_device_new_adjustable_slats_2);
        mUStateImages.add(R.drawable.action_device_new_adjustable_slats_0);

        // Pairs by index with mUChannels below: "open" goes to 5, "stop" to 6 and "close" to 7.
        // The first entry, channel 5, is what getDefaultChannel returns.
        mUStates.add("open");
        mUStates.add("stop");
        mUStates.add("close");

        mUChannels.add(CHANNEL_OPEN);
        mUChannels.add(CHANNEL_STOP);
        mUChannels.add(CHANNEL_CLOSE);
    }

    @Override
    public int getImageResource(String stateIconName) {
        // "lame_close" returns the last image added (index 2). Names that do not match return -1.
        switch (stateIconName) {

            case "lame_close":
                return mUStateImages.get(2);
            case "lame_open":
                return mUStateImages.get(0);
            case "lame_stop":
                return mUStateImages.get(1);
        }

        return -1;
    }
}
