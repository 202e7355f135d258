/*
 * Describes an RGB light as a Device. It holds a fixed colour palette, a current colour set
 * through setColor, and on and off helpers that pass status codes to updateStatus. setUProperties
 * gives its identity and a channel list but adds no state images or state names.
 */
package com.valrizo.daisy.models;

import android.graphics.Color;

import com.valrizo.daisy.R;

public class LightRgbDevice extends Device {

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
     * CHANNEL_33, CHANNEL_67 and CHANNEL_100 all share the value 99.
     */
    public static final int CHANNEL_33 = 99;
    public static final int CHANNEL_67 = 99;
    public static final int CHANNEL_100 = 99;
    /**
     * Color.parseColor turns each "#RRGGBB" string into an opaque packed ARGB int. The last entry
     * uses the "#AARRGGBB" form with alpha 00, so it is fully transparent.
     */
    public static final int[] COLORS = {Color.parseColor("#FF0000"), Color.parseColor("#00FF02"), Color.parseColor("#0000FF"), Color.parseColor("#FFFFBE"), Color.parseColor("#01FFFF"), Color.parseColor("#FFFF02"), Color.parseColor("#FF00FF"), Color.parseColor("#FFFFFF"), Color.parseColor("#00FFFFFF")};


    /**
     * Holds the packed colour int last passed to setColor.
     */
    protected int mCurrentColor;

    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 0;
    public static final int STATUS_MIN = 1;
    public static final int STATUS_MAX = 3;
    public static final int STATUS_PLAY = 2;

    public LightRgbDevice() {
    }

    public LightRgbDevice(com.valrizo.daisy.objectbox.Device dbDevice) {
        super(dbDevice);
    }

    @Override
    protected void setUProperties() {
        mUId = 26;
        mUName = R.string.DEVICE_NAME_RGB;
        mUIcon = R.drawable.ico_device_light_rgb;
        mUIconName = "ico_lampadina-RGB-on";
        // The four colour channels are added twice, followed by rotation, off and three entries of
        // 99, for thirteen entries in all.
        mUChannels.add(CHANNEL_COLOR1);
        mUChannels.add(CHANNEL_COLOR2);
        mUChannels.add(CHANNEL_COLOR3);
        mUChannels.add(CHANNEL_COLOR4);
        mUChannels.add(CHANNEL_COLOR1);
        mUChannels.add(CHANNEL_COLOR2);
        mUChannels.add(CHANNEL_COLOR3);
        mUChannels.add(CHANNEL_COLOR4);
        mUChannels.add(CHANNEL_ROTATION);
        mUChannels.add(CHANNEL_OFF);
        mUChannels.add(CHANNEL_33);
        mUChannels.add(CHANNEL_67);
        mUChannels.add(CHANNEL_100);
    }


    public void setColor(int colorString) {
        // Stores the int as given, without checking it against COLORS.
        mCurrentColor = colorString;
    }

    public void off() {
        // Passes 0, the value of STATUS_OFF.
        this.updateStatus(0);
    }

    public void on() {
        // Passes 1, the value of STATUS_ON.
        updateStatus(1);
    }

    @Override
    public void updateStatus(int statusElapsedTime) {
    }
}
