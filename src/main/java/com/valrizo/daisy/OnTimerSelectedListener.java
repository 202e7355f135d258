package com.valrizo.daisy;

import com.valrizo.daisy.objectbox.Device;

/**
 * Told when the command of a timer is to be changed.
 */
public interface OnTimerSelectedListener {
    void onTimerSelected(Device selectedDevice, int idTimer);
}
