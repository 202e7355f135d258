/*
 * Opens the control screen of one device. onCreate reads the extras, loads the device from the DAO
 * and casts it to its model class through DeviceFactory. fragmentFor then picks the fragment class
 * by the first model type that matches. Only the step, RGB picker and dynamic white fragments
 * receive the edit mode and current value. In edit mode those fragments write editSelectedVal on
 * this activity and finish it with a result. Other fragments ignore these extras.
 */
package com.valrizo.daisy;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valrizo.daisy.LayoutDeviceModel.DynamicWhitePickerDeviceActionFragment;
import com.valrizo.daisy.LayoutDeviceModel.LightRgbDeviceActionFragment;
import com.valrizo.daisy.LayoutDeviceModel.OnOffDeviceActionFragment;
import com.valrizo.daisy.LayoutDeviceModel.OnOffStepsDeviceActionFragment;
import com.valrizo.daisy.LayoutDeviceModel.OpenStopCloseDeviceActionFragment;
import com.valrizo.daisy.LayoutDeviceModel.OpenStopCloseStepsDeviceActionFragment;
import com.valrizo.daisy.LayoutDeviceModel.RgbColorPickerDeviceActionFragment;
import com.valrizo.daisy.databinding.ActivityDeviceActionBinding;
import com.valrizo.daisy.models.Device;
import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.models.DynamicWhitePickerDevice;
import com.valrizo.daisy.models.LightRgbDevice;
import com.valrizo.daisy.models.OnOffDevice;
import com.valrizo.daisy.models.OnOffStepsDevice;
import com.valrizo.daisy.models.OpenStopCloseDevice;
import com.valrizo.daisy.models.OpenStopCloseStepsDevice;
import com.valrizo.daisy.models.RgbColorPickerDevice;
import com.valrizo.daisy.models.RgbColorRotationPickerDevice;

/**
 * The control screen of one device (extra "deviceId", its cloud id): the fragment that fits the
 * device's model. In edit mode (extra "editMode", with "currentVal", "idObject" and
 * "idPersCommand") the fragment only picks a value, editSelectedVal, and its ok item returns it
 * as "selectedVal" with "idPersDevice", "idObject" and "idPersCommand".
 */
public class DeviceActionActivity extends DaisyBaseActivity {

    /**
     * The value picked in edit mode.
     */
    public String editSelectedVal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityDeviceActionBinding binding = ActivityDeviceActionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        progressBar = binding.toolbarProgressBar;
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Defaults to 0 when the extra is missing.
        int deviceId = getIntent().getIntExtra("deviceId", 0);
        Device device = DeviceFactory.castDevice(deviceDao.getById(deviceId));
        // The device's name is the title. Fragments in edit mode may replace it through
        // updateToolbarTitle.
        updateToolbarTitle(device.getName());
        Fragment fragment = fragmentFor(device, deviceId, getIntent().getBooleanExtra("editMode", false), getIntent().getStringExtra("currentVal"));
        // After recreation the fragment manager restores the fragment already shown. The newly
        // built fragment is added only on first creation and is discarded otherwise.
        if (savedInstanceState == null && fragment != null)
            getSupportFragmentManager().beginTransaction().replace(R.id.contentWrapper, fragment).commit();
    }

    /**
     * Models with no screen of their own (audio, generic) give none.
     */
    private static Fragment fragmentFor(Device device, int deviceId, boolean editMode, String currentVal) {
        // The checks run in order and the first match wins, so a device that is an instance of
        // more than one class gets the earlier fragment.
        if (device instanceof OnOffDevice)
            return OnOffDeviceActionFragment.newInstance(deviceId);
        if (device instanceof OnOffStepsDevice)
            return OnOffStepsDeviceActionFragment.newInstance(deviceId, editMode, currentVal);
        if (device instanceof OpenStopCloseDevice)
            return OpenStopCloseDeviceActionFragment.newInstance(deviceId);
        if (device instanceof OpenStopCloseStepsDevice)
            return OpenStopCloseStepsDeviceActionFragment.newInstance(deviceId);
        if (device instanceof LightRgbDevice)
            return LightRgbDeviceActionFragment.newInstance(deviceId);
        // Both RGB models use the same picker fragment.
        if (device instanceof RgbColorPickerDevice || device instanceof RgbColorRotationPickerDevice)
            return RgbColorPickerDeviceActionFragment.newInstance(deviceId, editMode, currentVal);
        if (device instanceof DynamicWhitePickerDevice)
            return DynamicWhitePickerDeviceActionFragment.newInstance(deviceId, editMode, currentVal);
        // With null, the screen shows only its toolbar.
        return null;
    }

    /**
     * Public so that the fragments can retitle the screen, as edit mode does.
     */
    public void updateToolbarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }
}
