/*
 * Shows and sends the state of one dynamic white light. Commands go out through
 * daisyApp.sendCommand as POWER or COLOR, with a brightness-and-RGB string built by Utils. The
 * base class then follows each command through its acks. Status replies, polled every 5 s while
 * the fragment is resumed, arrive in handleStatusDeviceList. showStatus then updates brightness,
 * red, green and blue and moves the bar and the wheel. isDisable blocks those replies while a
 * command is pending. In edit mode nothing is sent: the bar writes its value to the activity's
 * editSelectedVal, and action_ok returns it.
 */
package com.valrizo.daisy.LayoutDeviceModel;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.valrizo.daisy.DaisyBaseFragment;
import com.valrizo.daisy.DeviceActionActivity;
import com.valrizo.daisy.R;
import com.valrizo.daisy.cloud.model.StatusDeviceListResponse;
import com.valrizo.daisy.cloud.model.StatusItem;
import com.valrizo.daisy.databinding.FragmentRgbColorPickerDeviceActionBinding;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.models.DynamicWhitePickerDevice;
import com.valrizo.daisy.pickers.DynamicWhitePicker;

import java.util.Arrays;
import java.util.List;

/**
 * Control screen for a dynamic white light (model 33): the DynamicWhitePicker wheel picks cool to
 * warm white, the bar sets the brightness, off switches it off. It uses the RGB picker's layout
 * without the colour and rotation controls. In edit mode it only picks the value for the calling
 * activity, returned through action_ok.
 */
public class DynamicWhitePickerDeviceActionFragment extends DaisyBaseFragment {

    private static final String ARG_DEVICE_ID = "deviceId";
    public static final String EDIT_MODE = "editMode";
    public static final String CURRENT_VAL = "currentVal";

    /**
     * The brightness from the last status shown. Moving the bar does not change it, so send() can
     * restore it.
     */
    public int brightness = 0;
    /**
     * White until a status or an edit value sets the colour.
     */
    public int red = 255, green = 255, blue = 255;
    public SeekBar mSeekBar;
    /**
     * 1 when the last status was on, 0 when it was off. endFeedBackCall uses it to pick the
     * feedback icon.
     */
    private int mCurrentStatus;
    private int mCurrentColor;
    private int mDeviceId;
    private DynamicWhitePickerDevice mDevice;
    private DeviceActionActivity mActivity;
    private DynamicWhitePicker mPicker;
    private FragmentRgbColorPickerDeviceActionBinding binding;

    public static DynamicWhitePickerDeviceActionFragment newInstance(int deviceId, boolean isEditMode, String currentVal) {
        DynamicWhitePickerDeviceActionFragment fragment = new DynamicWhitePickerDeviceActionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DEVICE_ID, deviceId);
        args.putBoolean(EDIT_MODE, isEditMode);
        args.putString(CURRENT_VAL, currentVal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null under any other host. Edit mode and action_ok use it directly.
        if (context instanceof DeviceActionActivity) mActivity = (DeviceActionActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mDeviceId = requireArguments().getInt(ARG_DEVICE_ID);
        // The cast assumes the stored device is of this model, as DeviceActionActivity's
        // fragmentFor ensures.
        mDevice = (DynamicWhitePickerDevice) DeviceFactory.castDevice(deviceDao.getById(mDeviceId));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status is polled only outside edit mode. The base class's onPause stops the polling.
        if (!isEditMode()) startUpdateStatusThread(mDevice);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentRgbColorPickerDeviceActionBinding.inflate(inflater, container, false);
        mSeekBar = binding.seekBar;
        // The shared layout's colour, rotation, level and play controls are hidden. Only the bar,
        // off and feedback remain.
        for (View view : Arrays.asList(binding.colorPicker, binding.buttonLayout, binding.btnLvl1, binding.btnLvl2, binding.btnLvl3, binding.btnPlayPause, binding.btnRotate))
            view.setVisibility(View.GONE);
        setUpSeekBar();
        binding.btnOff.setOnClickListener(view -> {
            // The screen shows off at once. The current colour is passed, so brightness keeps its
            // value for the next switch on.
            showStatus("OFF", Utils.fromRgbToDaisyString(currentColor()));
            send("POWER", "OFF");
        });
        binding.feedbackIcon.setOnClickListener(view -> {
            if (!daisyApp.isDemo()) {
                // A feedback request needs the node to be reachable. In demo mode the tap does
                // nothing.
                if (daisyApp.getNodeStatus()) {
                    updateFeedbackImage(-1);
                    binding.feedbackIcon.startAnimation(animation);
                    enableButtons(false);
                    // With FEEDBACK set, the base class caps the ack retries and calls
                    // endFeedBackCall when the request ends.
                    actionId = FEEDBACK;
                    daisyApp.getFeedback(mDevice.getRoomDevice());
                } else {
                    showNotReachableMessage();
                }
            }
        });
        // Starts with the unknown icon until feedback or status arrives.
        updateFeedbackImage(-1);

        // The wheel lies under the layout, which lets the touches through to it.
        RelativeLayout layout = new RelativeLayout(getContext());
        // The wheel is added first so that it lies under the controls.
        mPicker = new DynamicWhitePicker(getContext(), -1, mDevice, mActivity, this);
        layout.addView(mPicker);
        layout.addView(binding.getRoot());
        if (isEditMode()) setUpEditMode(layout);
        return layout;
    }

    private boolean isEditMode() {
        return requireArguments().getBoolean(EDIT_MODE);
    }

    private void setUpSeekBar() {
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                binding.brighText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            /**
             * Brightness 0 is off; in edit mode, where off is no value, the bar stops at 1.
             */
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = seekBar.getProgress();
                if (isEditMode()) {
                    // Example: releasing the bar at 0 in edit mode moves it to 1 and stores
                    // brightness 1 with the current RGB.
                    if (value == 0) seekBar.setProgress(value = 1);
                    ((DeviceActionActivity) requireActivity()).editSelectedVal = Utils.fromRgbToDaisyString(Arrays.asList(value, red, green, blue));
                } else if (value > 0) {
                    // Sends the bar's value with the RGB last shown, so moving the bar changes
                    // brightness but not the white tone.
                    send("COLOR", Utils.fromRgbToDaisyString(Arrays.asList(value, red, green, blue)));
                } else {
                    // Releasing the bar at 0 outside edit mode switches the light off.
                    send("POWER", "OFF");
                }
            }
        });
    }

    /**
     * Sends when the board can be reached, else the bar goes back to the last brightness.
     */
    private void send(String action, String param) {
        if (daisyApp.isDemo()) return;
        // Sends either directly, when there is no internet and the phone is at home, or through
        // the cloud, when the node status is true.
        if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) || daisyApp.getNodeStatus()) {
            updateFeedbackImage(-1);
            enableButtons(false);
            daisyApp.sendCommand(mDevice.getRoomDevice(), action, param);
        } else {
            // Moves the bar back to the last status brightness, because a command that was never
            // sent changed nothing.
            ObjectAnimator.ofInt(mSeekBar, "progress", brightness).setDuration(450).start();
            showNotReachableMessage();
        }
    }

    private void setUpEditMode(View layout) {
        mActivity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
        binding.feedbackIcon.setVisibility(View.INVISIBLE);
        binding.btnOff.setVisibility(View.INVISIBLE);
        // Without a current value a fixed default is shown and preselected, so action_ok always
        // returns a value.
        String currentVal = requireArguments().getString(CURRENT_VAL) != null ? requireArguments().getString(CURRENT_VAL) : "A100R255G255B255";
        mActivity.editSelectedVal = currentVal;
        showStatus("ON", currentVal);
        binding.brighText.setTextColor(ContextCompat.getColor(requireContext(), R.color.darkTextColor));
        // The title becomes the name of the personal command for this device model.
        mActivity.updateToolbarTitle(Utils.persCommandName(mDevice.getRoomDevice().getIdDevicemodel(), daisyApp.showPersCommand(), getContext()));
        layout.setBackground(ContextCompat.getDrawable(requireContext(), R.drawable.bg_bianco));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (isEditMode()) {
            // cloudItem was found by the base class's onCreateOptionsMenu, which super runs just
            // before.
            cloudItem.setVisible(false);
            menu.findItem(R.id.action_ok).setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every other item goes to the base class, which handles update_item.
        if (item.getItemId() != R.id.action_ok) return super.onOptionsItemSelected(item);
        Intent result = new Intent();
        result.putExtra("selectedVal", mActivity.editSelectedVal);
        result.putExtra("idPersDevice", mDeviceId);
        result.putExtra("idObject", mActivity.getIntent().getIntExtra("idObject", -1));
        result.putExtra("idPersCommand", mActivity.getIntent().getIntExtra("idPersCommand", -1));
        mActivity.setResult(Activity.RESULT_OK, result);
        mActivity.finish();
        return true;
    }

    private List<Integer> currentColor() {
        return Arrays.asList(brightness, red, green, blue);
    }

    /**
     * Off takes the bar to 0 and keeps the brightness for the next on; on shows the colour and its
     * brightness.
     */
    private void showStatus(String power, String color) {
        // The values come in the order brightness, red, green, blue, the same order currentColor
        // builds.
        List<Integer> values = Utils.fromDaisyStringToRgb(color);
        brightness = values.get(0);
        // Only "OFF" counts as off. Any other value, an empty one included, shows the light as on.
        if (power.equals("OFF")) {
            mCurrentStatus = 0;
            ObjectAnimator.ofInt(mSeekBar, "progress", 0).setDuration(450).start();
        } else {
            mCurrentStatus = 1;
            red = values.get(1);
            green = values.get(2);
            blue = values.get(3);
            ObjectAnimator.ofInt(mSeekBar, "progress", brightness).setDuration(450).start();
            mPicker.setColor(Color.rgb(red, green, blue));
        }
    }

    @Override
    protected void handleStatusDeviceList(StatusDeviceListResponse response) {
        // Dropped while a command is pending, so the value just chosen is not pulled back.
        if (!isDisable) {
            // A reply without "S" leaves the screen as it is but still unlocks the controls.
            if ("S".equals(response.getCodEsito())) {
                // Missing items fall back: power to empty, which shows as on, and colour to the
                // current one. Example: a reply with only COLOR shows that colour as on.
                String power = "", color = Utils.fromRgbToDaisyString(currentColor());
                for (StatusItem item : response.getStatusDeviceList().getStatusitemList()) {
                    if ("POWER".equals(item.getStatusItem())) power = item.getStatusValue();
                    if ("COLOR".equals(item.getStatusItem())) color = item.getStatusValue();
                }
                showStatus(power, color);
            }
            // Reached only when no command is pending, so the controls are unlocked when a status
            // arrives between commands.
            enableButtons(true);
        }
    }

    @Override
    public void enableButtons(Boolean enable) {
        // Only disabling sets the flag. The ack cycle, a status reply or updateFeedbackImage
        // clears it.
        if (!enable) isDisable = true;
        mPicker.isClickable(enable);
        mSeekBar.setEnabled(enable);
        binding.btnOff.setAlpha(enable ? 1f : 0.5f);
        binding.btnOff.setClickable(enable);
        binding.feedbackIcon.setClickable(enable);
    }

    /**
     * Devices with feedback only: 0 shows the KO icon, -1 the unknown icon, any other the OK icon;
     * all but KO stop the spin and unlock the status.
     */
    public void updateFeedbackImage(Integer power) {
        if (mDevice.getFeedback()) {
            // KO keeps the icon spinning and leaves isDisable unchanged.
            if (power == 0) {
                binding.feedbackIcon.setImageResource(mDevice.getFeedbackIcon(2));
            } else {
                binding.feedbackIcon.setImageResource(mDevice.getFeedbackIcon(power == -1 ? 0 : 1));
                binding.feedbackIcon.clearAnimation();
                isDisable = false;
            }
        }
    }

    @Override
    protected void endFeedBackCall(Boolean status) {
        // Resetting actionId and feedbackTimer lets a later feedback request have its full 13
        // retries.
        actionId = 0;
        binding.feedbackIcon.clearAnimation();
        // A successful end shows OK for on or KO for off, following mCurrentStatus. An unanswered
        // request shows the unknown icon.
        updateFeedbackImage(status ? mCurrentStatus : -1);
        feedbackTimer = 0;
    }

    @Override
    protected void cloudModeCallback() {
        // A direct-only device warns when reached through the cloud, except in edit mode, where
        // nothing is sent.
        if (!isEditMode() && mDevice.isDirectOnly()) showDirectOnlyDialog();
    }

    public int getBrightness() {
        return brightness;
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
    }

    public void setCurrentStatus(int currentStatus) {
        mCurrentStatus = currentStatus;
    }

    public void setCurrentColor(int currentColor) {
        mCurrentColor = currentColor;
    }
}
