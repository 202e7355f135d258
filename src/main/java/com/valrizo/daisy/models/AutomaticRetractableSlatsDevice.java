/*
 * Models a retractable slat device. It sets its id, name, icon and six images. Its setUProperties
 * overrides the parent's without calling it and adds no states or channels itself.
 * getImageResource maps five state icon names onto the first five images.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

public class AutomaticRetractableSlatsDevice extends OpenStopCloseStepsDevice {


    public AutomaticRetractableSlatsDevice() {
    }

    public AutomaticRetractableSlatsDevice(com.valrizo.daisy.objectbox.Device roomDevice) {
        super(roomDevice);
    }

    @Override
    protected void setUProperties() {
        mUId = 45;
        mUName = R.string.DEVICE_NAME_RETRACTABLE_SLAT;
        mUIcon = R.drawable.ico_device_retractable_slats;
        mUIconName = "ico_retractable";
        mUStateImages.add(R.drawable.action_device_retractable_slats_0);
        mUStateImages.add(R.drawable.action_device_retractable_slats_1);
        mUStateImages.add(R.drawable.action_device_retractable_slats_2);
        mUStateImages.add(R.drawable.action_device_retractable_slats_3);
        mUStateImages.add(R.drawable.action_device_retractable_slats_4);
        mUStateImages.add(R.drawable.action_device_retractable_slats_5);
    }

    @Override
    public int getImageResource(String stateIconName) {
        // Names map to images 0 to 4, so the sixth image (index 5) is never returned here. Unknown
        // names give -1.
        switch (stateIconName) {
            case "lame_2":
                return mUStateImages.get(2);
            case "lame_1":
                return mUStateImages.get(1);
            case "lame_open":
                return mUStateImages.get(3);
            case "lame_close":
                return mUStateImages.get(0);
            case "lame_retracted":
                return mUStateImages.get(4);
        }
        return -1;

    }
}
