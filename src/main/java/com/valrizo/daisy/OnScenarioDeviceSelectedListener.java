package com.valrizo.daisy;

import com.valrizo.daisy.objectbox.ScenarioDevice;

/**
 * Told when a row of the scenario being set up is tapped, or its level slider is let go; asked
 * whether the rows show as sliders and whether the sliders take input.
 */
public interface OnScenarioDeviceSelectedListener {
    void onScenarioDeviceSelected(ScenarioDevice scenarioDevice);

    boolean seekBarEnabled();

    boolean editClicked();

    void onSeekBarValueChanged(ScenarioDevice scenarioDevice, int progress);
}
