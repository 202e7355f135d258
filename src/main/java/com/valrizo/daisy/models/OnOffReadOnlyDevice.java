/*
 * Describes a status-only on/off device as an OnOffDevice. setUProperties sets its identity and
 * fills the image, state and channel lists in OFF-then-ON order. getImageResource maps a two-value
 * icon key onto the matching image, and updateStatus only steps the inherited timer.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

public class OnOffReadOnlyDevice extends OnOffDevice{

    public static final int CHANNEL_ON = 1;
    public static final int CHANNEL_OFF = 2;

    public OnOffReadOnlyDevice() {
    }

    public OnOffReadOnlyDevice(com.valrizo.daisy.objectbox.Device dbDevice) {
        super(dbDevice);
    }

    @Override
    protected void setUProperties() {

        // mUId 16 is shared with the light and the nebulizer, so mSubUId "2" separates this type
        // from them.
        mUId = 16;
        mSubUId = "2";
        mUName = R.string.DEVICE_NAME_ON_OFF_STATUS_ONLY;
        mUIcon = R.drawable.ico_device_onoffreadonly;
        mUIconName = "ico_lampadina-PS";

        mUStateImages.add(R.drawable.action_device_onoffreadonly_0);
        mUStateImages.add(R.drawable.action_device_onoffreadonly_1);

        mUStates.add("OFF");
        mUStates.add("ON");

        // Added in the same order as the states, so index 0 is "OFF" with channel 2 and index 1 is
        // "ON" with channel 1.
        mUChannels.add(CHANNEL_OFF);
        mUChannels.add(CHANNEL_ON);
    }

    @Override
    public void updateStatus(int statusElapsedTime) {
        this.timerCounter += 0.1;
        if (this.timerCounter == statusElapsedTime) {
        }
    }

    @Override
    public int getImageResource(String iconToCompare) {

        // Returns the on image for "lampadina-PS" and the off image for "lampadina-off". Other
        // keys return -1, and a null key throws NullPointerException.
        switch (iconToCompare){
            case "lampadina-PS":
                return mUStateImages.get(1);

            case "lampadina-off":
                return mUStateImages.get(0);
        }

        return -1;
    }
}
