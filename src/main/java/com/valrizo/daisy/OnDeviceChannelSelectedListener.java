package com.valrizo.daisy;

import com.valrizo.daisy.objectbox.Command;

/**
 * Told when one of a device's commands is picked.
 */
public interface OnDeviceChannelSelectedListener {
    void onDeviceChannelSelected(Command command);
}
