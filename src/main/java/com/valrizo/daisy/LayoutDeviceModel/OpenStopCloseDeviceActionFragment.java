package com.valrizo.daisy.LayoutDeviceModel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrizo.daisy.cloud.model.StatusItem;
import com.valrizo.daisy.databinding.FragmentOpenStopCloseDeviceActionBinding;

/**
 * Control screen for devices that open, stop and close (shutter, gate, garage, slats, awning,
 * screen): the on/off screen's flow with three buttons. The state images are open, stop, close.
 */
public class OpenStopCloseDeviceActionFragment extends OnOffDeviceActionFragment {

    public static OpenStopCloseDeviceActionFragment newInstance(int deviceId) {
        return withDevice(new OpenStopCloseDeviceActionFragment(), deviceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentOpenStopCloseDeviceActionBinding binding = FragmentOpenStopCloseDeviceActionBinding.inflate(inflater, container, false);
        mCurrentStatus = offStatus();
        setUp(binding.imageSwitcher, binding.feedbackIcon);
        setUpButton(binding.btnOpen, "OPEN_STOP_CLOSE", "OPEN", 0);
        setUpButton(binding.btnStop, "OPEN_STOP_CLOSE", "STOP", 1);
        setUpButton(binding.btnClose, "OPEN_STOP_CLOSE", "CLOSE", 2);
        return binding.getRoot();
    }

    @Override
    protected int offStatus() {
        return 2;
    }

    /**
     * OPEN_CLOSE: OPEN is open, STOP stopped, any other closed.
     */
    @Override
    protected int statusOf(StatusItem item) {
        if (!"OPEN_CLOSE".equals(item.getStatusItem())) return -1;
        return "OPEN".equals(item.getStatusValue()) ? 0 : "STOP".equals(item.getStatusValue()) ? 1 : 2;
    }
}
