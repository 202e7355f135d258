/*
 * Builds the list of device types on offer: one blank instance of each listed subclass in a fixed
 * order, after which every entry that Utils.isCompatibleDevice rejects for its model id and sub id
 * is dropped. The constructor does this once, and getDevices hands out the list itself rather than
 * a copy, so changes a caller makes to it are seen by later callers of the same instance.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.helpers.Utils;

import java.util.ArrayList;
import java.util.List;

public class DevicesList {
    /**
     * Filled only by readDevices; the order of the add calls there is the order callers see, minus
     * the removed entries.
     */
    protected List<Device> mDevices;

    public DevicesList() {
        readDevices();
    }

    private void readDevices() {
        mDevices = new ArrayList<>();

        //Adds all  devices
        mDevices.add(new LightDevice());
        mDevices.add(new LightDimmerDevice());
        mDevices.add(new LightRgbDevice());
        mDevices.add(new RollingShutterDevice());
        mDevices.add(new FanDevice());
        mDevices.add(new GateDevice());
        mDevices.add(new GarageDevice());
        mDevices.add(new SunWingDevice());
        mDevices.add(new HeaterDevice());
        mDevices.add(new AdjustableSlatsDevice());
        mDevices.add(new ScreenDevice());
        mDevices.add(new AudioDevice());
        mDevices.add(new Heater4ChannelsDevice());
        mDevices.add(new AdjustableSlatsOpenStopCloseDevice());
        mDevices.add(new RgbColorPickerDevice());
        mDevices.add(new DynamicWhitePickerDevice());
        mDevices.add(new GenericDevice1());
        mDevices.add(new GenericDevice2());
        mDevices.add(new GenericDevice3());
        mDevices.add(new GenericDevice4());
        mDevices.add(new GenericDevice5());
        mDevices.add(new GenericDevice6());
        mDevices.add(new GenericDevice7());
        mDevices.add(new GenericSlider());
        mDevices.add(new LightDimmerSliderDevice());
        mDevices.add(new GarageAskDevice());
        mDevices.add(new RetractableSlatsDevice());
        mDevices.add(new AutomaticRetractableSlatsDevice());
        mDevices.add(new RgbColorRotationPickerDevice());
        mDevices.add(new OnOffReadOnlyDevice());
        mDevices.add(new DeicingDevice());
        mDevices.add(new AntiSnowDevice());
        mDevices.add(new NebulizerDevice());

        // The i-- after a removal makes the loop re-check the index the next element slid into: if
        // entries 3 and 4 are both incompatible, removing 3 moves the old 4 to index 3, and
        // without i-- it would be skipped and kept.
        for (int i = 0; i < mDevices.size(); i++) {
            if (!Utils.isCompatibleDevice(mDevices.get(i).getUId(), mDevices.get(i).getSubUId())) {
                mDevices.remove(i);
                i--;
            }
        }
    }

    public List<Device> getDevices() {
        return mDevices;
    }
}
