/*
 * Describes an RGB colour device with rotation as a Device. It repeats the colour-wheel picker's
 * channel codes, palette, states and helpers, but registers mUId 46. setUProperties lists seven
 * states with matching channels, setColor stores the current colour, and off sends status 0
 * through updateStatus.
 */
package com.valrizo.daisy.models;

import android.graphics.Color;

import com.valrizo.daisy.R;

public class RgbColorRotationPickerDevice extends Device {

    public static final int CHANNEL_COLOR1 = 1;
    public static final int CHANNEL_COLOR2 = 2;
    public static final int CHANNEL_COLOR3 = 3;
    public static final int CHANNEL_COLOR4 = 4;
    /**
     * CHANNEL_PLAYPAUSE has the same value, 4, as CHANNEL_COLOR4.
     */
    public static final int CHANNEL_PLAYPAUSE = 4;
    public static final int CHANNEL_SWITCH = 5;
    public static final int CHANNEL_ROTATION = 6;
    public static final int CHANNEL_OFF = 7;
    /**
     * The level codes count down from 3 to 1 and reuse values also used by the colour channels.
     */
    public static final int CHANNEL_LVL_1 = 3;
    public static final int CHANNEL_LVL_2 = 2;
    public static final int CHANNEL_LVL_3 = 1;

    /**
     * Parsed with Color.parseColor. The final "#AARRGGBB" entry has alpha 00 and is therefore
     * transparent, while the others are opaque.
     */
    public static final int[] COLORS = {Color.parseColor("#FF0000"), Color.parseColor("#00FF02"), Color.parseColor("#0000FF"), Color.parseColor("#FFFFBE"), Color.parseColor("#01FFFF"), Color.parseColor("#FFFF02"), Color.parseColor("#FF00FF"),Color.parseColor("#FFFFFF"), Color.parseColor("#00FFFFFF")};

    protected int mCurrentColor;

    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 0;
    public static final int STATUS_MIN = 1;
    public static final int STATUS_MAX = 3;
    public static final int STATUS_PLAY = 2;

    public RgbColorRotationPickerDevice() {
    }

    public RgbColorRotationPickerDevice(com.valrizo.daisy.objectbox.Device dbDevice) {
        super(dbDevice);
    }

    @Override
    protected void setUProperties() {
        // Only mUId differs from the picker above; the name string and icon resource are the same.
        mUId = 46;
        mUName = R.string.DEVICE_NAME_RGB_WHEEL;
        mUIcon = R.drawable.ico_colorpicker;
        mUIconName = "ico_color-picker-RGB-on";

        mUStates.add("color1");
        mUStates.add("color2");
        mUStates.add("color3");
        mUStates.add("color4");
        mUStates.add("switch");
        mUStates.add("rotation");
        mUStates.add("off");

        // Channel order follows the state order, so position 4 pairs "switch" with 5.
        mUChannels.add(CHANNEL_COLOR1);
        mUChannels.add(CHANNEL_COLOR2);
        mUChannels.add(CHANNEL_COLOR3);
        mUChannels.add(CHANNEL_COLOR4);
        mUChannels.add(CHANNEL_SWITCH);
        mUChannels.add(CHANNEL_ROTATION);
        mUChannels.add(CHANNEL_OFF);
    }

    public void setColor(int colorString){

        // Stores the packed colour int unchanged.
        mCurrentColor = colorString;
    }

    public void off(){
        // Passes 0, equal to STATUS_OFF, to the inherited updateStatus.
        this.updateStatus(0);
    }
}
