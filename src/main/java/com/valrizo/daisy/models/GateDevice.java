/*
 * Describes device model 22, an open/stop/close gate. Images, states and channels are added in
 * open, stop, close order, and getImageResource looks up the image at position 0, 1 or 2 for the
 * matching name, returning -1 for any other.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

/**
 * Creates the class for gate devices
 */
public class GateDevice extends OpenStopCloseDevice {
    public static final int CHANNEL_OPEN = 5;
    public static final int CHANNEL_STOP = 6;
    public static final int CHANNEL_CLOSE = 7;

    public GateDevice() {
    }

    public GateDevice(com.valrizo.daisy.objectbox.Device device) {
        super(device);
    }

    @Override
    protected void setUProperties() {
        mUId = 22;
        mUName = R.string.DEVICE_NAME_GATE;
        mUIcon = R.drawable.ico_device_gate;
        mUIconName = "ico_cancello-open";
        // As in GarageDevice, drawable suffixes 1, 2 and 0 sit at positions 0, 1 and 2 for open,
        // stop and close.
        mUStateImages.add(R.drawable.action_device_gate_1);
        mUStateImages.add(R.drawable.action_device_gate_2);
        mUStateImages.add(R.drawable.action_device_gate_0);
        mUStates.add("open");
        mUStates.add("stop");
        mUStates.add("close");
        mUChannels.add(CHANNEL_OPEN);
        mUChannels.add(CHANNEL_STOP);
        mUChannels.add(CHANNEL_CLOSE);
    }

    @Override
    public int getImageResource(String iconName) {
        int imageRes;
        // Names use a hyphen, as in "cancello-open", and must match exactly; a null name throws
        // NullPointerException.
        switch (iconName) {
            case "cancello-open":
                imageRes = mUStateImages.get(0);
                break;
            case "cancello-stop":
                imageRes = mUStateImages.get(1);
                break;
            case "cancello-close":
                imageRes = mUStateImages.get(2);
                break;
            default:
                imageRes = -1;
        }
        return imageRes;
    }
}
