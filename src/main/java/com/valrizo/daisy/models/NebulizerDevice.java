/*
 * Describes a nebulizer as a two-state OnOffDevice. setUProperties sets its identity and nebulizer
 * images and fills the image, state and channel lists in OFF-then-ON order. getImageResource maps
 * the same two icon keys used by the plain light onto those images.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

public class NebulizerDevice extends OnOffDevice{

    public NebulizerDevice(){
    }

    public static final int CHANNEL_ON = 1;
    public static final int CHANNEL_OFF = 2;

    public NebulizerDevice(com.valrizo.daisy.objectbox.Device dbDevice) {
        super(dbDevice);
    }

    @Override
    protected void setUProperties() {

        // Shares mUId 16 with the light and the status-only device, so mSubUId "5" is what
        // distinguishes it.
        mUId = 16;
        mSubUId = "5";
        mUName = R.string.DEVICE_NAME_NEBULIZER;
        mUIcon = R.drawable.ico_device_nebulizer;
        mUIconName = "ico_lampadina-PS";

        mUStateImages.add(R.drawable.action_device_nebulizer_0);
        mUStateImages.add(R.drawable.action_device_nebulizer_1);

        mUStates.add("OFF");
        mUStates.add("ON");

        // Channels match the state order, so "OFF" pairs with 2 and "ON" with 1.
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

        // "lampadina-PS" gives the on image at index 1 and "lampadina-off" gives index 0. Anything
        // else returns -1, and null throws NullPointerException.
        switch (iconToCompare){
            case "lampadina-PS":
                return mUStateImages.get(1);

            case "lampadina-off":
                return mUStateImages.get(0);
        }

        return -1;
    }
}
