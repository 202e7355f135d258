/*
 * Describes retractable slats on top of OpenStopCloseStepsDevice. setUProperties sets identity and
 * icon resources and adds seven position images but no states or channels of its own.
 * getImageResource maps a slat position key to one of those images by index.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

public class RetractableSlatsDevice extends OpenStopCloseStepsDevice {

    public RetractableSlatsDevice() {
    }

    public RetractableSlatsDevice(com.valrizo.daisy.objectbox.Device dbDevice) {
        super(dbDevice);
    }

    @Override
    protected void setUProperties() {

        mUId = 44;
        mUName = R.string.DEVICE_NAME_RETRACTABLE_SLAT;
        mUIcon = R.drawable.ico_device_retractable_slats;
        mUIconName = "ico_retractable";

        // Images are added in a fixed order, so each later lookup depends on its position here.
        // Reordering these lines changes what every key returns.
        mUStateImages.add(R.drawable.action_device_retractable_slats_0);
        mUStateImages.add(R.drawable.action_device_retractable_slats_1);
        mUStateImages.add(R.drawable.action_device_retractable_slats_2);
        mUStateImages.add(R.drawable.action_device_retractable_slats_3);
        mUStateImages.add(R.drawable.action_device_retractable_slats_4);
        mUStateImages.add(R.drawable.action_device_retractable_slats_5);
        mUStateImages.add(R.drawable.action_device_retractable_slats_6);

    }

    @Override
    public int getImageResource(String iconToCompare) {

        // Five keys map to indices 0 to 4, for example "lame_open" to 3 and "lame_retracted" to 4.
        // Unmatched keys return -1, and a null key throws NullPointerException.
        switch (iconToCompare){
            case "lame_close":
                return mUStateImages.get(0);

            case "lame_1":
                return mUStateImages.get(1);

            case "lame_2":
                return mUStateImages.get(2);

            case "lame_open":
                return mUStateImages.get(3);

            case "lame_retracted":
                return mUStateImages.get(4);
        }

        return -1;
    }

}
