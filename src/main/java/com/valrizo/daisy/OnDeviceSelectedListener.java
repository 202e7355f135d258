package com.valrizo.daisy;

import com.valrizo.daisy.models.Device;

/**
 * Told when a device row is picked: by its position in the room's list, or as a device type.
 */
public interface OnDeviceSelectedListener {
    void onDeviceSelected(int position);

    void onDeviceSelected(Device selectedDevice);
}
