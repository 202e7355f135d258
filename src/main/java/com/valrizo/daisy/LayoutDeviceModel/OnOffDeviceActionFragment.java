package com.valrizo.daisy.LayoutDeviceModel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.valrizo.daisy.DaisyBaseFragment;
import com.valrizo.daisy.cloud.model.StatusDeviceListResponse;
import com.valrizo.daisy.cloud.model.StatusItem;
import com.valrizo.daisy.databinding.FragmentOnOffDeviceActionBinding;
import com.valrizo.daisy.models.Device;
import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.models.OnOffReadOnlyDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Control screen for on/off devices (model 16): on, off, the state image and the feedback query.
 * A read-only device only shows its state. Each button shows its state at once, sends the command
 * and locks the screen until the ack loop ends it and a status arrives.
 */
public class OnOffDeviceActionFragment extends DaisyBaseFragment {

    protected static final String ARG_DEVICE_ID = "deviceId";

    protected Device mDevice;
    /**
     * Index into getUStateImages: 0 off, 1 on.
     */
    protected int mCurrentStatus;
    protected ImageSwitcher mImageSwitcher;
    protected ImageView mFeedbackImage;
    protected final List<Button> mButtons = new ArrayList<>();

    public static OnOffDeviceActionFragment newInstance(int deviceId) {
        return withDevice(new OnOffDeviceActionFragment(), deviceId);
    }

    protected static <T extends OnOffDeviceActionFragment> T withDevice(T fragment, int deviceId) {
        Bundle args = new Bundle();
        args.putInt(ARG_DEVICE_ID, deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDevice = DeviceFactory.castDevice(deviceDao.getById(requireArguments().getInt(ARG_DEVICE_ID)));
    }

    @Override
    public void onResume() {
        super.onResume();
        startUpdateStatusThread(mDevice);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mButtons.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentOnOffDeviceActionBinding binding = FragmentOnOffDeviceActionBinding.inflate(inflater, container, false);
        setUp(binding.imageSwitcher, binding.feedbackIcon);
        setUpButton(binding.btnOff, "POWER", "OFF", 0);
        setUpButton(binding.btnOn, "POWER", "ON", 1);
        if (mDevice instanceof OnOffReadOnlyDevice) {
            binding.btnOff.setVisibility(View.INVISIBLE);
            binding.btnOn.setVisibility(View.INVISIBLE);
        }
        return binding.getRoot();
    }

    /**
     * The state image, with a fade between states, and the feedback icon: a tap asks the device
     * for its state, the icon spins and the screen locks until the answer.
     */
    protected void setUp(ImageSwitcher imageSwitcher, ImageView feedbackImage) {
        mImageSwitcher = imageSwitcher;
        mFeedbackImage = feedbackImage;
        mImageSwitcher.setFactory(() -> {
            ImageView view = new ImageView(requireContext());
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return view;
        });
        mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_in));
        mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(requireContext(), android.R.anim.fade_out));
        mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));
        mFeedbackImage.setOnClickListener(view -> {
            if (!daisyApp.isDemo()) {
                if (daisyApp.getNodeStatus()) {
                    updateFeedbackImage(-1);
                    mFeedbackImage.startAnimation(animation);
                    enableButtons(false);
                    actionId = FEEDBACK;
                    daisyApp.getFeedback(mDevice.getRoomDevice());
                } else {
                    showNotReachableMessage();
                }
            }
        });
        updateFeedbackImage(-1);
    }

    /**
     * A button that shows the state it asks for and sends action and param (nothing in demo).
     */
    protected void setUpButton(Button button, String action, String param, int status) {
        mButtons.add(button);
        button.setOnClickListener(view -> {
            showStatus(status);
            if (!daisyApp.isDemo()) {
                if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) || daisyApp.getNodeStatus()) {
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), action, param);
                } else {
                    showNotReachableMessage();
                }
            }
        });
    }

    protected void showStatus(int status) {
        if (status != mCurrentStatus) {
            mCurrentStatus = status;
            mImageSwitcher.setImageResource(mDevice.getUStateImages().get(status));
        }
    }

    /**
     * The state a status item reports, or -1 when the item is not this screen's: POWER ON is on,
     * any other POWER off.
     */
    protected int statusOf(StatusItem item) {
        return "POWER".equals(item.getStatusItem()) ? ("ON".equals(item.getStatusValue()) ? 1 : 0) : -1;
    }

    @Override
    protected void handleStatusDeviceList(StatusDeviceListResponse response) {
        // Dropped while a command is pending, so the state just chosen is not pulled back.
        if (!isDisable) {
            if ("S".equals(response.getCodEsito())) {
                for (StatusItem item : response.getStatusDeviceList().getStatusitemList()) {
                    if (statusOf(item) != -1) showStatus(statusOf(item));
                }
            }
            enableButtons(true);
        }
    }

    @Override
    protected void enableButtons(Boolean enable) {
        if (!enable) isDisable = true;
        for (Button button : mButtons) {
            button.setAlpha(enable ? 1f : 0.5f);
            button.setClickable(enable);
        }
        mFeedbackImage.setClickable(enable);
    }

    /**
     * The state the feedback icon shows as KO.
     */
    protected int offStatus() {
        return 0;
    }

    /**
     * Devices with feedback only: -1 shows the unknown icon, 0 the KO icon, 1 the OK icon; all but
     * KO stop the spin and unlock the status.
     */
    private void updateFeedbackImage(int status) {
        if (mDevice.getFeedback()) {
            if (status == 0) {
                mFeedbackImage.setImageResource(mDevice.getFeedbackIcon(2));
            } else {
                mFeedbackImage.setImageResource(mDevice.getFeedbackIcon(status == -1 ? 0 : 1));
                mFeedbackImage.clearAnimation();
                isDisable = false;
            }
        }
    }

    @Override
    protected void endFeedBackCall(Boolean status) {
        actionId = 0;
        mFeedbackImage.clearAnimation();
        updateFeedbackImage(status ? (mCurrentStatus == offStatus() ? 0 : 1) : -1);
        feedbackTimer = 0;
    }

    @Override
    protected void cloudModeCallback() {
        if (mDevice.isDirectOnly()) showDirectOnlyDialog();
    }
}
