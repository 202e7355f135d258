/*
 * Describes device model 33, a dynamic white picker: setUProperties registers its name, icon and
 * seven state names together with the channel number used for each. The class also keeps a current
 * color value set through setColor, and on() and off() pass STATUS_ON and STATUS_OFF to
 * updateStatus.
 */
package com.valrizo.daisy.models;

import android.graphics.Color;

import com.valrizo.daisy.R;

/**
 * Creates the class for dynamic white picker devices
 */
public class DynamicWhitePickerDevice extends Device {
    public static final int STATUS_OFF = 0;
    public static final int STATUS_ON = 1;
    public static final int STATUS_PLAY = 2;
    /**
     * The status range runs from STATUS_MIN 1 to STATUS_MAX 3, so STATUS_OFF 0 lies below it.
     */
    public static final int STATUS_MIN = STATUS_ON;
    public static final int STATUS_MAX = 3;
    /**
     * The level channels count down, LVL_3 on 1 and LVL_1 on 3, and share the numbers 1 to 4 with
     * the color channels and PLAYPAUSE, so a channel number alone does not tell which constant set
     * it came from.
     */
    public static final int CHANNEL_LVL_3 = 1;
    public static final int CHANNEL_LVL_2 = 2;
    public static final int CHANNEL_LVL_1 = 3;
    public static final int CHANNEL_PLAYPAUSE = 4;
    public static final int CHANNEL_SWITCH = 5;
    public static final int CHANNEL_ROTATION = 6;
    public static final int CHANNEL_OFF = 7;
    public static final int CHANNEL_COLOR1 = 1;
    public static final int CHANNEL_COLOR2 = 2;
    public static final int CHANNEL_COLOR3 = 3;
    public static final int CHANNEL_COLOR4 = 4;

    /**
     * Nine ARGB ints parsed once when the class loads; the last entry uses the eight-digit
     * #AARRGGBB form with alpha 00, so it is fully transparent white.
     */
    public static final int[] COLORS = {
            Color.parseColor("#FF0000"),
            Color.parseColor("#00FF02"),
            Color.parseColor("#0000FF"),
            Color.parseColor("#FFFFBE"),
            Color.parseColor("#01FFFF"),
            Color.parseColor("#FFFF02"),
            Color.parseColor("#FF00FF"),
            Color.parseColor("#FFFFFF"),
            Color.parseColor("#00FFFFFF")
    };
    protected int mCurrentColor;

    public DynamicWhitePickerDevice() {
    }

    public DynamicWhitePickerDevice(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        mUId = 33;
        mUName = R.string.DEVICE_NAME_WHITE_WHEEL;
        mUIcon = R.drawable.ico_dynamicpicker;
        mUIconName = "dww";
        // States and channels are added in the same order, seven each, so position i in one lines
        // up with position i in the other: "switch" with channel 5, "off" with channel 7.
        mUStates.add("color1");
        mUStates.add("color2");
        mUStates.add("color3");
        mUStates.add("color4");
        mUStates.add("switch");
        mUStates.add("rotation");
        mUStates.add("off");
        mUChannels.add(CHANNEL_COLOR1);
        mUChannels.add(CHANNEL_COLOR2);
        mUChannels.add(CHANNEL_COLOR3);
        mUChannels.add(CHANNEL_COLOR4);
        mUChannels.add(CHANNEL_SWITCH);
        mUChannels.add(CHANNEL_ROTATION);
        mUChannels.add(CHANNEL_OFF);
    }

    public void setColor(int color) {
        mCurrentColor = color;
    }

    public void off() {
        updateStatus(STATUS_OFF);
    }

    public void on() {
        updateStatus(STATUS_ON);
    }

    @Override
    public void updateStatus(int status) {
    }
}
