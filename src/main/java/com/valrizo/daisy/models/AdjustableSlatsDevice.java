/*
 * Models a slat device with seven commands: four positions plus up, stop and down. The base
 * constructor runs setUProperties, which fills two lists in matching order, so index i of mUStates
 * names the command whose channel is index i of mUChannels. getImageResource turns a state icon
 * name into one of the four images.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

public class AdjustableSlatsDevice extends OpenStopCloseStepsDevice {

    public static final int CHANNEL_CLOSE = 1;
    public static final int CHANNEL_OPEN = 4;
    public static final int CHANNEL_STEP_25 = 2;
    public static final int CHANNEL_STEP_50 = 3;
    /**
     * CHANNEL_STEP_75 has the same value as CHANNEL_OPEN (4) and CHANNEL_STEP_0 the same as
     * CHANNEL_CLOSE (1). Neither is added to mUChannels.
     */
    public static final int CHANNEL_STEP_75 = 4;
    public static final int CHANNEL_STEP_0 = 1;

    public static final int CHANNEL_STOP = 7;
    public static final int CHANNEL_UP = 5;
    public static final int CHANNEL_DOWN = 6;


    public AdjustableSlatsDevice() {
    }

    public AdjustableSlatsDevice(com.valrizo.daisy.objectbox.Device roomDevice) {
        super(roomDevice);
    }

    @Override
    protected void setUProperties() {
        mUId = 27;
        mUName = R.string.DEVICE_NAME_SLAT;
        mUIcon = R.drawable.ico_device_adjustable_slats;
        mUIconName = "ico_lame_close";
        mUStateImages.add(R.drawable.action_device_adjustable_slats_0);
        mUStateImages.add(R.drawable.action_device_adjustable_slats_1);
        mUStateImages.add(R.drawable.action_device_adjustable_slats_2);
        mUStateImages.add(R.drawable.action_device_adjustable_slats_3);
        mUStates.add("close");
        mUStates.add("25%");
        mUStates.add("50%");
        mUStates.add("open");
        mUStates.add("up");
        mUStates.add("stop");
        mUStates.add("down");

        // Keep this order in step with mUStates above: "close" pairs with 1, "25%" with 2, "50%"
        // with 3, "open" with 4, "up" with 5, "stop" with 7 and "down" with 6. Name and id lookups
        // in Device depend on equal indices.
        mUChannels.add(CHANNEL_CLOSE);
        mUChannels.add(CHANNEL_STEP_25);
        mUChannels.add(CHANNEL_STEP_50);
        mUChannels.add(CHANNEL_OPEN);
        mUChannels.add(CHANNEL_UP);
        mUChannels.add(CHANNEL_STOP);
        mUChannels.add(CHANNEL_DOWN);


    }

    @Override
    public int getImageResource(String stateIconName) {
        // Image positions do not follow the case order: "lame_open" returns index 3 and
        // "lame_close" returns index 0. Any other name returns -1.
        switch (stateIconName) {

            case "lame_2":
                return mUStateImages.get(2);
            case "lame_1":
                return mUStateImages.get(1);
            case "lame_open":
                return mUStateImages.get(3);
            case "lame_close":
                return mUStateImages.get(0);
        }

        return -1;
    }
}
