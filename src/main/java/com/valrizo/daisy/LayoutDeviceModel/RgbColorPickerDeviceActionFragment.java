package com.valrizo.daisy.LayoutDeviceModel;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrizo.daisy.DaisyBaseFragment;
import com.valrizo.daisy.DeviceActionActivity;
import com.valrizo.daisy.R;
import com.valrizo.daisy.cloud.model.AckCommandResponseValue;
import com.valrizo.daisy.cloud.model.StatusDeviceListResponse;
import com.valrizo.daisy.cloud.model.StatusItem;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.models.Device;
import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.models.RgbColorPickerDevice;
import com.valrizo.daisy.models.RgbColorRotationPickerDevice;
import com.valrizo.daisy.pickers.RgbColorPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Uses daisyApp, deviceDao, cloudItem, animation and the flags isDisable, actionId and
 * feedbackTimer from DaisyBaseFragment; while isDisable is true, handleStatusDeviceList ignores
 * incoming status.
 */
public class RgbColorPickerDeviceActionFragment extends DaisyBaseFragment{

    private static final String ARG_DEVICE_ID = "deviceId";

    /**
     * Brightness last applied by setupImageStatusDeviceList or setInitialState. Preset colour
     * commands embed it through brightnessString, and a seek-bar drag that cannot be sent animates
     * the bar back to it.
     */
    public int brightness = 0;
    /**
     * Colour components parsed from the last value passed to setupImageStatusDeviceList. The seek
     * bar builds its command from them, so a brightness change keeps the current colour.
     */
    private int red,green,blue;
    /**
     * Set by the OFF branch, which drives the bar to 0. It makes the next static-colour status
     * animate the bar again even when the brightness number is unchanged.
     */
    private boolean comeFromOff = false;
    private Device mDevice;
    /**
     * Cycle speed. It is overwritten from the SPEED status on RgbColorRotationPickerDevice models,
     * and startRotation maps only 33, 67 and 100 to a spin duration.
     */
    public int mSpeed = 1;
    /**
     * 0 for off and 1 for on, as set by setupImageStatusDeviceList. endFeedBackCall passes it to
     * updateFeedbackImage to pick the icon.
     */
    private int mCurrentStatus;
    /**
     * Index for updateImage. Only 0 to 7 select a colour, so the value 8 used for "off" leaves the
     * picker colour as it is.
     */
    private int mCurrentColor;
    private boolean mIsRotating;
    /**
     * The running wheel-rotation animator. It is null when no rotation exists, which startRotation
     * treats as a first start and stopRotation restores.
     */
    private ObjectAnimator anim;
    /**
     * True when the last status had CYCLE set to PAUSE. The play/pause button then sends ON to
     * resume; otherwise it sends PAUSE.
     */
    private Boolean rotationInPause = false;
    public static final String TAG = "RgbColorPickerDeviceActionFragment";
    public static final String EDIT_MODE = "editMode";
    public static final String CURRENT_VAL = "currentVal";
    @BindView(R.id.btn_off)
    protected Button mBtnOff;
    @BindView(R.id.btn_rotate)
    protected ImageButton mBtnRotate;
    @BindView(R.id.btn_lvl_1)
    protected Button mBtnLvl1;
    @BindView(R.id.btn_lvl_2)
    protected Button mBtnLvl2;
    @BindView(R.id.btn_lvl_3)
    protected Button mBtnLvl3;
    @BindView(R.id.btn_play_pause)
    protected ImageButton mBtnPlayPause;
    @BindView(R.id.btn_color)
    protected Button mBtnColor;
    @BindView(R.id.btn_color1)
    protected Button mBtnColor1;
    @BindView(R.id.btn_color2)
    protected Button mBtnColor2;
    @BindView(R.id.btn_color3)
    protected Button mBtnColor3;
    @BindView(R.id.btn_color4)
    protected Button mBtnColor4;
    @BindView(R.id.btn_color5)
    protected Button mBtnColor5;
    @BindView(R.id.btn_color6)
    protected Button mBtnColor6;
    @BindView(R.id.btn_color7)
    protected Button mBtnColor7;
    @BindView(R.id.feedback_icon)
    protected ImageView mFeedbackImage;
    @BindView(R.id.wheel_color_picker_image)
    protected ImageView mImageColorPicker;
    @BindView(R.id.pause_image)
    protected ImageView mPauseImage;
    @BindView(R.id.brigh_text)
    protected TextView brightnessText;
    @BindView(R.id.seek_bar)
    public SeekBar mSeekBar;
    /**
     * Built in onCreateView. Its colorWheel's layout params are the template that setupPickerImage
     * uses to place the wheel image over it.
     */
    private RgbColorPicker mColorPicker;
    /**
     * Set in onAttach only when the host is a DeviceActionActivity, and passed to the colour
     * picker.
     */
    private DeviceActionActivity mActivity;
    private int mDeviceId;
    /**
     * Shared between the UI thread and the watch thread started in onStartTrackingTouch. timer2
     * minus timer1 is roughly the time since the last progress change.
     */
    private long timer1;
    private long timer2;
    private int lastBr;
    private int lastBrightness = 101;
    /**
     * Keeps a second watch thread from starting while one is still waiting for the bar to go idle.
     */
    private boolean timerStarted = false;


    /**
     * currentVal may be null. setupEditMode then falls back to A100R255G255B255.
     */
    public static RgbColorPickerDeviceActionFragment newInstance(int deviceId, boolean isEditMode, String currentVal) {
        RgbColorPickerDeviceActionFragment fragment = new RgbColorPickerDeviceActionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DEVICE_ID, deviceId);
        args.putBoolean(EDIT_MODE, isEditMode);
        args.putString(CURRENT_VAL, currentVal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The rest of the class reads getArguments() without a null check, so the fragment is
        // meant to be created through newInstance. The device is loaded by id and its name becomes
        // the toolbar title.
        if (getArguments() != null) {
            mDeviceId = getArguments().getInt(ARG_DEVICE_ID);
            mDevice = DeviceFactory.castDevice(deviceDao.getById(mDeviceId));
            ((DeviceActionActivity) getActivity()).updateToolbarTitle(mDevice.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Live status polling restarts on every resume. Edit mode only composes a value, so it
        // needs no device status.
        if (!getArguments().getBoolean(EDIT_MODE)) {
            startUpdateStatusThread(mDevice);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The steps below run in a set order. Binding must come before the setUp* calls that touch
        // the views. The picker must exist before setupPickerImage and setInitialState use it.
        // setupEditMode runs last so its bar value and stored value override the initial ones.
        super.onCreateView(inflater, container, savedInstanceState);
        View layout = inflater.inflate(R.layout.fragment_rgb_color_picker_device_action, container, false);
        ButterKnife.bind(this, layout);

        setUpFeedbackImage();
        setUpButtons();
        setUpSeekBar();

        // the color picker sits underneath the inflated layout
        RelativeLayout lay = new RelativeLayout(getContext());
        // mActivity is already set here because onAttach runs before onCreateView.
        mColorPicker = new RgbColorPicker(getContext(), -1, mDevice, mActivity, this);
        lay.addView(mColorPicker);
        lay.addView(layout);
        setupPickerImage();
        // In local at-home mode this shows full brightness and the RGB 255/255/255 colour until a
        // status reply arrives.
        setInitialState();
        setupEditMode(lay);

        return lay;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // cloudItem is the base fragment's cloud indicator. In edit mode it is swapped for the OK
        // action that returns the composed value.
        if (getArguments().getBoolean(EDIT_MODE)) {
            MenuItem ok = menu.findItem(R.id.action_ok);
            cloudItem.setVisible(false);
            ok.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns the composed value with the device id and the caller's idObject and
        // idPersCommand extras, each defaulting to -1 when absent, then closes the activity.
        if (item.getItemId() == R.id.action_ok) {
            Intent returnIntent = new Intent();
            DeviceActionActivity activity = (DeviceActionActivity) getActivity();
            returnIntent.putExtra("selectedVal", activity.editSelectedVal);
            returnIntent.putExtra("idPersDevice", mDeviceId);
            returnIntent.putExtra("idObject", activity.getIntent().getIntExtra("idObject", -1));
            returnIntent.putExtra("idPersCommand", activity.getIntent().getIntExtra("idPersCommand", -1));
            activity.setResult(Activity.RESULT_OK, returnIntent);
            activity.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    // sizes the wheel and pause images relative to the screen width
    private void setupPickerImage(){
        // Copies the picker wheel's layout params so the wheel image gets the same position and
        // rules before its margin and size are adjusted.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) mColorPicker.colorWheel.getLayoutParams());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;

        boolean isMaxScreen = false;

        // Width as a percentage of height. For example, 1080x1920 gives 56 (not wide) and
        // 1080x1440 gives 75, which counts as a wide screen above 70.
        int factor = (width*100)/height;

        if(factor > 70)
            isMaxScreen = true;

        // Pushes the image 10 px lower, or 11 px on a wide screen.
        lp.setMargins(lp.leftMargin, lp.topMargin + 10 + (isMaxScreen ? 1 : 0), lp.rightMargin, lp.bottomMargin);

        mImageColorPicker.setLayoutParams(lp);

        ViewGroup.LayoutParams lpalpha = mImageColorPicker.getLayoutParams();
        // The image is square, 73% of the screen width, or 74% on wide screens. For example, 0.73
        // * 1080 = 788.4 is cast down to 788 px.
        lpalpha.height = (int) ((isMaxScreen ? 0.74 : 0.73) * width);
        mImageColorPicker.getLayoutParams().width = (int) ((isMaxScreen ? 0.74 : 0.73) * width);

        // The pause image starts from the wheel image's params, so it shares its placement, but
        // takes only 20% of the width (216 px on a 1080 px screen).
        mPauseImage.setLayoutParams(new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) mImageColorPicker.getLayoutParams()));

        mPauseImage.getLayoutParams().width = (int) (width * 0.2);

    }

    private void setUpSeekBar() {

        // The bar starts at 0 until setInitialState, setupEditMode or a status reply moves it.
        mSeekBar.setProgress(0);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public  void onStopTrackingTouch(SeekBar seekBar){
                // Each number gets a letter prefix padded to three digits. For example, progress
                // 45 with red 255, green 0 and blue 12 gives A045R255G000B012, and progress 100
                // gives A100.
                int value = seekBar.getProgress();

                String valS1;
                if (value < 10) {
                    valS1 = "A00";
                }else if (value < 100) {
                    valS1 = "A0";
                }else {
                    valS1 = "A";
                }

                String redVal;
                if (red < 10) {
                    redVal = "R00";
                }else if (red < 100) {
                    redVal = "R0";
                }else {
                    redVal = "R";
                }
                String greenVal;
                if (green < 10) {
                    greenVal = "G00";
                }else if (green < 100) {
                    greenVal = "G0";
                }else {
                    greenVal = "G";
                }
                String blueVal;
                if (blue < 10) {
                    blueVal = "B00";
                }else if (blue < 100) {
                    blueVal = "B0";
                }else {
                    blueVal = "B";
                }

                // Demo mode only stores the value and sends nothing. A drag to 0 is raised to 1,
                // so the stored string becomes A001 followed by the colour.
                if (daisyApp.isDemo()) {
                    if (value > 0) {
                        ((DeviceActionActivity) requireActivity()).editSelectedVal = valS1 + value + redVal + red + greenVal + green + blueVal + blue;
                    } else {
                        mSeekBar.setProgress(1);
                        ((DeviceActionActivity) requireActivity()).editSelectedVal = valS1 + 1 + redVal + red + greenVal + green + blueVal + blue;
                    }
                } else {
                    // The rule here differs from the buttons: with internet or away from home, the
                    // command needs the node online. Otherwise the bar animates back to the last
                    // known brightness and nothing is sent. Edit mode only stores the value, so
                    // it needs no node.
                    if (!getArguments().getBoolean(EDIT_MODE) && (daisyApp.isInternetAvailable() || !daisyApp.getAtHome()) && !daisyApp.getNodeStatus()) {
                        // Snaps the bar back to the last applied brightness so it does not show a
                        // value that was never sent.
                        ObjectAnimator animation = ObjectAnimator.ofInt(mSeekBar, "progress", brightness);
                        animation.setDuration(450L);
                        animation.start();
                        showNotReachableMessage();
                    } else {
                        // From here on the drag is accepted. The feedback icon returns to its
                        // neutral state while the result is pending.
                        lastBr = value;
                        updateFeedbackImage(-1);

                        if (value > 0) {
                            if (getArguments().getBoolean(EDIT_MODE)) {
                                ((DeviceActionActivity) requireActivity()).editSelectedVal = valS1 + value + redVal + red + greenVal + green + blueVal + blue;
                            } else {
                                // Locks the controls until handleStatusDeviceList receives the
                                // device's answer and unlocks them.
                                enableButtons(false);
                                daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", valS1 + value + redVal + red + greenVal + green + blueVal + blue);
                                // In local at-home mode the UI is redrawn two seconds later from
                                // the sent value, with the cycle treated as OFF.
                                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                                    String cmdVal = valS1 + value + redVal + red + greenVal + green + blueVal + blue;
                                    new Handler().postDelayed(() -> setupImageStatusDeviceList("ON", cmdVal, "OFF", String.valueOf(mSpeed)), 2000);
                                }
                            }
                        } else {
                            if (getArguments().getBoolean(EDIT_MODE)) {
                                // In edit mode, 0 becomes the lowest brightness, A001, so a stored
                                // action never has brightness 0.
                                mSeekBar.setProgress(1);
                                ((DeviceActionActivity) requireActivity()).editSelectedVal = "A001" + redVal + red + greenVal + green + blueVal + blue;
                            } else {
                                enableButtons(false);
                                // Outside edit mode, a drag to 0 turns the light off with POWER
                                // OFF instead of sending a COLOR value with brightness 0.
                                daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "OFF");
                                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // currentCloudColor is read when the runnable runs, so
                                            // it uses brightness and RGB as they are two seconds
                                            // after the drag.
                                            setupImageStatusDeviceList("OFF", Utils.fromRgbToDaisyString(currentCloudColor()), "OFF", String.valueOf(mSpeed));
                                        }
                                    }, 2000);
                                }
                            }
                        }
                    }
                }
            }
            @Override
            public  void onStartTrackingTouch(SeekBar seekBar){
                // Starts one background thread per drag that waits until the progress has stopped
                // changing for about 300 ms, then logs and clears timerStarted.
                if (!timerStarted) {
                    timerStarted = true;
                    // Both timers start equal, so the loop's difference begins at 0 and grows with
                    // elapsed time until onProgressChanged pushes timer1 forward.
                    timer1 = System.currentTimeMillis() + 10;
                    timer2 = System.currentTimeMillis() + 10;
                    Thread d = new Thread() {
                        @Override
                        public void run() {

                            // wait until the progress has been idle for 300 ms
                            while(timer2 - timer1 < 300) {
                                timer2 = System.currentTimeMillis() + 10;
                            }
                            Log.d("DEBUG_M", "Send Last, timer: "+ (timer2 - timer1));
                            timerStarted = false;
                        }
                    };
                    d.start();
                }
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                // Setting timer1 just past timer2 makes the watch thread's difference about -10,
                // so its 300 ms wait starts over after every change.
                timer1 = timer2 + 10;
                // The label follows the bar live, while the command is built only in
                // onStopTrackingTouch.
                brightnessText.setText(progress +"%");
                lastBr = progress;

                lastBrightness = progress;
            }
        });
    }

    public void setUpFeedbackImage(){
        mFeedbackImage.setClickable(true);

        mFeedbackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In demo mode the feedback icon does nothing. Otherwise it asks the device to
                // report back only when the node is online.
                if (!daisyApp.isDemo()) {
                    if (daisyApp.getNodeStatus()) {
                        updateFeedbackImage(-1);
                        // Spins the icon and sets isDisable so status updates are ignored while
                        // the feedback request runs. updateFeedbackImage later clears both.
                        mFeedbackImage.startAnimation(animation);
                        isDisable = true;
                        enableButtons(false);
                        // actionId 99 marks the pending command as a feedback request, so
                        // handleAckCommand limits how long it keeps polling for the answer.
                        actionId = 99;
                        daisyApp.getFeedback(mDevice.getRoomDevice());
                    } else {
                        showNotReachableMessage();
                    }
                }
            }
        });

        updateFeedbackImage(-1);
    }

    /**
     * Changes the icon only for devices with feedback enabled. power 0 shows icon index 2 and
     * keeps any spin and isDisable. -1 shows index 0, any other value shows index 1, and both of
     * these stop the spin and clear isDisable.
     */
    public void updateFeedbackImage(Integer power){
        if (mDevice.getFeedback()) {

            if (power == 0) {
                mFeedbackImage.setImageResource(mDevice.getFeedbackIcon(2));
            } else {
                if (power == -1) {
                    mFeedbackImage.setImageResource(mDevice.getFeedbackIcon(0));
                } else {
                    mFeedbackImage.setImageResource(mDevice.getFeedbackIcon(1));
                }
                mFeedbackImage.clearAnimation();
                isDisable = false;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mActivity stays null when the host is another kind of activity.
        if (context instanceof DeviceActionActivity) {
            mActivity = (DeviceActionActivity) context;
        }
    }

    /**
     * Pads brightness to three digits for the A field. For example, 5 gives 005, 42 gives 042 and
     * 100 gives 100.
     */
    private String brightnessString(){
        String valS = "";

        if(brightness < 10){
            valS = "00";
        } else if(brightness < 100){
            valS = "0";
        }

        valS = valS + brightness;
        return valS;
    }

    private void setUpButtons() {

        mBtnOff.setClickable(true);
        mBtnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redraws the UI as off at once, before the command is sent. In demo mode this
                // redraw is the only effect.
                setupImageStatusDeviceList("OFF", Utils.fromRgbToDaisyString(currentCloudColor()), "OFF", String.valueOf(mSpeed));
                // In local at-home mode the same redraw is repeated two seconds later.
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupImageStatusDeviceList("OFF", Utils.fromRgbToDaisyString(currentCloudColor()), "OFF", String.valueOf(mSpeed));
                        }
                    }, 2000);
                }
                if (!daisyApp.isDemo()) {
                    // Sends when the app is local at home, where no node status is needed, or when
                    // the node is online; otherwise it only shows the not-reachable message.
                    if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) || daisyApp.getNodeStatus()) {
                        updateFeedbackImage(-1);
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "OFF");
                    } else {
                        showNotReachableMessage();
                    }
                }
            }
        });

        mBtnRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows cycle mode at once with the current colour and speed. For rotating models
                // this starts the wheel spin through startRotation.
                setupImageStatusDeviceList("ON", Utils.fromRgbToDaisyString(currentCloudColor()),"ON", String.valueOf(mSpeed));
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupImageStatusDeviceList("ON", Utils.fromRgbToDaisyString(currentCloudColor()),"ON", String.valueOf(mSpeed));
                        }
                    }, 2000);
                }
                if (!daisyApp.isDemo()) {
                    if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) || daisyApp.getNodeStatus()) {
                        updateFeedbackImage(-1);
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "CYCLE", "ON");
                    } else {
                        showNotReachableMessage();
                    }
                }
            }
        });

        mBtnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // rotationInPause comes from the last redraw. A paused cycle resumes with ON; a
                // running one is paused. It is captured once so the delayed redraw uses the same
                // choice.
                String cycleValue = rotationInPause ? "ON" : "PAUSE";

                setupImageStatusDeviceList("ON", Utils.fromRgbToDaisyString(currentCloudColor()), cycleValue, String.valueOf(mSpeed));
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupImageStatusDeviceList("ON", Utils.fromRgbToDaisyString(currentCloudColor()), cycleValue, String.valueOf(mSpeed));
                        }
                    }, 2000);
                }
                if (!daisyApp.isDemo()) {
                    if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) || daisyApp.getNodeStatus()) {
                        updateFeedbackImage(-1);
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "CYCLE", cycleValue);

                    } else {
                        showNotReachableMessage();
                    }
                }
            }
        });

        mBtnLvl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The speed buttons redraw with cycle ON and speed 33, 67 or 100. On rotating
                // models this becomes mSpeed and sets the wheel's spin duration.
                setupImageStatusDeviceList("ON", Utils.fromRgbToDaisyString(currentCloudColor()), "ON", "33");
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupImageStatusDeviceList("ON", Utils.fromRgbToDaisyString(currentCloudColor()), "ON", "33");
                        }
                    }, 2000);
                }
                if (!daisyApp.isDemo()) {
                    if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) || daisyApp.getNodeStatus()) {
                        updateFeedbackImage(-1);
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "SPEED", "33");
                    } else {
                        showNotReachableMessage();
                    }
                }
            }
        });

        mBtnLvl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupImageStatusDeviceList("ON", Utils.fromRgbToDaisyString(currentCloudColor()),"ON", "67");
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupImageStatusDeviceList("ON", Utils.fromRgbToDaisyString(currentCloudColor()),"ON", "67");
                        }
                    }, 2000);
                }
                if (!daisyApp.isDemo()) {
                    if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) || daisyApp.getNodeStatus()) {
                        updateFeedbackImage(-1);
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "SPEED", "67");
                    } else {
                        showNotReachableMessage();
                    }
                }
            }
        });

        mBtnLvl3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupImageStatusDeviceList("ON", Utils.fromRgbToDaisyString(currentCloudColor()),"ON", "100");
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setupImageStatusDeviceList("ON", Utils.fromRgbToDaisyString(currentCloudColor()),"ON", "100");
                        }
                    }, 2000);
                }
                if (!daisyApp.isDemo()) {
                    if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) || daisyApp.getNodeStatus()) {
                        updateFeedbackImage(-1);
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "SPEED", "100");
                    } else {
                        showNotReachableMessage();
                    }
                }
            }
        });

        mBtnColor.setClickable(true);
        mBtnColor.setOnClickListener(view -> {
            // Each preset passes a fixed RGB part. onClickColorButton adds the current brightness
            // in front of it.
            onClickColorButton("R255G000B000");
        });

        mBtnColor1.setClickable(true);
        mBtnColor1.setOnClickListener(view -> {
            onClickColorButton("R000G255B000");
        });

        mBtnColor2.setClickable(true);
        mBtnColor2.setOnClickListener(view -> {
            onClickColorButton("R000G000B255");
        });

        mBtnColor3.setClickable(true);
        mBtnColor3.setOnClickListener(view -> {
            onClickColorButton("R255G255B120");
        });

        mBtnColor4.setClickable(true);
        mBtnColor4.setOnClickListener(view -> {
            onClickColorButton("R000G255B255");
        });

        mBtnColor5.setClickable(true);
        mBtnColor5.setOnClickListener(view -> {
            onClickColorButton("R255G255B000");
        });

        mBtnColor6.setClickable(true);
        mBtnColor6.setOnClickListener(view -> {
            onClickColorButton("R255G000B255");
        });

        mBtnColor7.setClickable(true);
        mBtnColor7.setOnClickListener(view -> {
            onClickColorButton("R255G255B255");
        });

        // This model has no colour cycle, so the speed, play/pause and rotate controls are
        // removed.
        if(mDevice instanceof RgbColorPickerDevice){
            mBtnLvl1.setVisibility(View.GONE);
            mBtnLvl2.setVisibility(View.GONE);
            mBtnLvl3.setVisibility(View.GONE);
            mBtnPlayPause.setVisibility(View.GONE);
            mBtnRotate.setVisibility(View.GONE);
        }
    }

    private void onClickColorButton(String color) {
        // Combines the current brightness with the preset. For example, brightness 50 and
        // R000G255B000 give A050R000G255B000.
        String value = "A"+ brightnessString()+ color;
        // The redraw runs in edit mode too, so the picker shows the chosen colour even though
        // nothing is sent.
        setupImageStatusDeviceList("ON", value, "OFF", String.valueOf(mSpeed));
        if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupImageStatusDeviceList("ON", value, "OFF", String.valueOf(mSpeed));
                }
            }, 2000);
        }
        // Edit mode only stores the value for the OK action.
        if (getArguments().getBoolean(EDIT_MODE)) {
            ((DeviceActionActivity) requireActivity()).editSelectedVal = value;
        } else {
            if (!daisyApp.isDemo()) {
                if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) || daisyApp.getNodeStatus()) {
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", value);
                } else {
                    showNotReachableMessage();
                }
            }
        }
    }

    /**
     * The two directions are not mirror images. Disabling dims and locks every control, while
     * enabling restores only the off button and the feedback icon; the colour, speed, play/pause,
     * rotate and seek-bar states are restored by setupImageStatusDeviceList, which
     * handleStatusDeviceList calls first.
     */
    @Override
    public void enableButtons(Boolean enable){

        if(!enable) {
            isDisable = true;
            enableColors(false);

            mBtnPlayPause.setAlpha(0.5f);
            mBtnPlayPause.setClickable(false);
            mBtnLvl1.setAlpha(0.5f);
            mBtnLvl1.setClickable(false);
            mBtnLvl2.setAlpha(0.5f);
            mBtnLvl2.setClickable(false);
            mBtnLvl3.setAlpha(0.5f);
            mBtnLvl3.setClickable(false);
            mBtnOff.setAlpha(0.5f);
            // enable is false in this branch, so the seek bar is disabled here.
            mSeekBar.setEnabled(enable);
            mColorPicker.isClickable(false);
            mBtnRotate.setClickable(false);
            mBtnRotate.setAlpha(0.5f);
        } else {
            mBtnOff.setAlpha(1f);
        }
        // mBtnOff's clickable flag also gates whether setupImageStatusDeviceList pushes a new
        // colour to the picker.
        mBtnOff.setClickable(enable);

        mFeedbackImage.setClickable(enable);
    }

    /**
     * Dims the eight preset buttons to 0.5 alpha and blocks them, or restores full alpha and
     * clicks, together as one group.
     */
    private void enableColors(Boolean enable){
        mBtnColor.setAlpha(enable?1:0.5f);
        mBtnColor1.setAlpha(enable?1:0.5f);
        mBtnColor2.setAlpha(enable?1:0.5f);
        mBtnColor3.setAlpha(enable?1:0.5f);
        mBtnColor4.setAlpha(enable?1:0.5f);
        mBtnColor5.setAlpha(enable?1:0.5f);
        mBtnColor6.setAlpha(enable?1:0.5f);
        mBtnColor7.setAlpha(enable?1:0.5f);

        mBtnColor.setClickable(enable);
        mBtnColor1.setClickable(enable);
        mBtnColor2.setClickable(enable);
        mBtnColor3.setClickable(enable);
        mBtnColor4.setClickable(enable);
        mBtnColor5.setClickable(enable);
        mBtnColor6.setClickable(enable);
        mBtnColor7.setClickable(enable);
    }

    private void setInitialState() {
        mIsRotating = false;
        mCurrentStatus = 0;
        mCurrentColor = 8;
        // Only in local at-home mode, with no cloud status to wait for, does the screen start at
        // brightness 100 with all components at 255.
        if(!daisyApp.isInternetAvailable() && daisyApp.getAtHome()){
            brightness = 100;
            ObjectAnimator animation = ObjectAnimator.ofInt(mSeekBar, "progress", 100);
            animation.setDuration(450);
            animation.start();
            red = 255;
            green = 255;
            blue = 255;
            String HEX = String.format("%02x%02x%02x", 255,255,255);

            // -16777216 is 0xFF000000, so adding it to the 24-bit RGB value gives an opaque colour
            // int. Here ffffff is 16777215, and the sum is -1.
            mColorPicker.setColor( -16777216+ Integer.parseInt(HEX,16));
        }

    }

    /**
     * In edit mode only brightness and colour can be chosen, so feedback, power and cycle controls
     * are hidden and the screen takes its edit background and toolbar title.
     */
    private void setupEditMode(View layout) {
        if (getArguments().getBoolean(EDIT_MODE)) {
            ActionBar actionBar = ((DeviceActionActivity) requireActivity()).getSupportActionBar();
            Objects.requireNonNull(actionBar).setHomeAsUpIndicator(R.drawable.close);
            mFeedbackImage.setVisibility(View.INVISIBLE);
            mBtnOff.setVisibility(View.INVISIBLE);
            mBtnRotate.setVisibility(View.INVISIBLE);
            mBtnPlayPause.setVisibility(View.INVISIBLE);
            mBtnLvl1.setVisibility(View.INVISIBLE);
            mBtnLvl2.setVisibility(View.INVISIBLE);
            mBtnLvl3.setVisibility(View.INVISIBLE);
            // The bar starts at full brightness, and the redraw below then moves it to the
            // brightness in the stored value.
            mSeekBar.setProgress(100);
            // Without a current value the edit starts from A100R255G255B255, which also becomes
            // the value returned if nothing is changed.
            String currentVal =getArguments().getString(CURRENT_VAL)!=null?getArguments().getString(CURRENT_VAL):"A100R255G255B255";
            ((DeviceActionActivity) getActivity()).editSelectedVal = currentVal;
            // The cycle is OFF, so the static-colour branch is taken and the bar and picker show
            // the stored value.
            setupImageStatusDeviceList("ON", currentVal, "OFF", String.valueOf(mSpeed));
            brightnessText.setTextColor(getResources().getColor(R.color.darkTextColor));
            ((DeviceActionActivity) getActivity()).updateToolbarTitle(Utils.persCommandName(mDevice.getRoomDevice().getIdDevicemodel(), daisyApp.showPersCommand(), getContext()));
            layout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_bianco));
        }
    }

    public void setCurrentStatus(int mCurrentStatus) {
        this.mCurrentStatus = mCurrentStatus;
    }

    public void setCurrentColor(int mCurrentColor) {
        this.mCurrentColor = mCurrentColor;
    }

    public int getmCurrentColor() {
        return mCurrentColor;
    }

    public int getBrightness() {
        return brightness;
    }

    public ImageView getFeedBackImage() {
        return mFeedbackImage;
    }

    public void setDisable(boolean b) {
        isDisable = b;
    }

    /**
     * Indices 0 to 7 set one fixed picker colour each. Any other index, including the 8 used for
     * off, leaves the picker unchanged.
     */
    public void updateImage(int currentColor) {
        switch (currentColor) {
            case 0:
                mColorPicker.setColor(-65517);
                break;
            case 1:
                mColorPicker.setColor(-15466752);
                break;
            case 2:
                mColorPicker.setColor(-16775681);
                break;
            case 3:
                mColorPicker.setColor(-2612);
                break;
            case 4:
                mColorPicker.setColor(-16711692);
                break;
            case 5:
                mColorPicker.setColor(-768);
                break;
            case 6:
                mColorPicker.setColor(-917249);
                break;
            case 7:
                mColorPicker.setColor(-1284);
                break;
        }
    }

    //Rotation
    private void startRotation(int speed) {

        // Speed 100 spins one turn in 2 s, 67 in 4 s and 33 in 6 s. Any other speed leaves the
        // duration at 0.
        int duration = 0;

        switch(speed){
            case 100:
                duration = 2000;
                break;
            case 67:
                duration = 4000;
                break;
            case 33:
                duration = 6000;
                break;
        }

        // An unchanged running spin is left alone, so repeated redraws with the same speed do not
        // restart it. A missing, re-timed or paused animator is rebuilt.
        if (anim == null || anim.getDuration() != duration || anim.isPaused()){
            System.out.println("RotationBug: start!");
            float currentDeg = 0f;
            if(anim != null) {
                // The new spin starts from the wheel's current angle, so a speed change or resume
                // does not make the image jump back to 0 degrees.
                currentDeg = mImageColorPicker.getRotation();
                anim.cancel();
            } else {
                // The first start fades the wheel image in over one second; stopRotation fades it
                // out again.
                mImageColorPicker.animate().alpha(1f).setDuration(1000);
            }

            anim = ObjectAnimator.ofFloat(mImageColorPicker , View.ROTATION, currentDeg + 0f, currentDeg + 360f).setDuration(duration);
            // Infinite linear repeats give a constant-speed full turn per duration.
            anim.setRepeatCount(ValueAnimator.INFINITE);
            anim.setInterpolator(new LinearInterpolator());
            anim.start();
        }
    }

    private void pauseRotation() {
        // When the wheel image is fully transparent, as after stopRotation, it is faded in
        // instead; otherwise a running spin is paused at its current angle, and startRotation
        // resumes from that angle later.
        if(mImageColorPicker.getAlpha() == 0f) {
            mImageColorPicker.animate().alpha(1f).setDuration(1000);
        } else if(anim != null && !anim.isPaused()) {
            System.out.println("RotationBug: pause!");
            anim.pause();
        }
    }

    private void stopRotation() {
        // Dropping the animator makes the next startRotation a first start again, with a fade-in
        // from angle 0.
        if(anim != null) {
            System.out.println("RotationBug: stop!");
            mImageColorPicker.animate().alpha(0f).setDuration(1000);
            anim.cancel();
            anim = null;
        }
    }


    private List<Integer> currentCloudColor() { // return list of Integer: {brightness, R, G, B}
        // A new list is built on every call, so callers such as delayed runnables get the fields
        // as they are at call time. Utils.fromRgbToDaisyString turns it into the A/R/G/B string.
        List<Integer> values = new ArrayList<>();

        values.add(brightness);
        values.add(red);
        values.add(green);
        values.add(blue);

        return values;
    }


    /**
     * Redraws the whole screen from a power state, an A/R/G/B value, a cycle state and a speed.
     * Both the optimistic button redraws and the device status replies use it. It chooses one of
     * four layouts: off, cycling, paused, or a static colour.
     */
    public void setupImageStatusDeviceList(String power, String value, String cycle, String cycleSpeed) {
        // A delayed local-mode refresh may come after the screen was left: nothing to show then.
        if (!isAdded()) return;
        // Index 0 is brightness and 1 to 3 are red, green and blue, the same order
        // currentCloudColor produces.
        List<Integer> valuesRgb = Utils.fromDaisyStringToRgb(value);

        int brightnessV = valuesRgb.get(0);
        red = valuesRgb.get(1);
        green = valuesRgb.get(2);
        blue = valuesRgb.get(3);

        // Only rotating models track speed and cycle state; other models keep mSpeed and the
        // rotation flags unchanged.
        if(mDevice instanceof RgbColorRotationPickerDevice){
            mSpeed = Integer.valueOf(cycleSpeed);
            mIsRotating = cycle.equals("ON");

            rotationInPause = cycle.equals("PAUSE");
        }

        // Off: the bar drops to 0 and is locked, and the rotate and preset colour controls stay
        // usable while speed and play/pause do not.
        if (power.equals("OFF")) {
            mPauseImage.animate().alpha(0f).setDuration(1000);

            mBtnRotate.setClickable(true);
            mBtnRotate.setAlpha(1f);
            mColorPicker.isClickable(true);
            enableColors(true);
            mBtnLvl1.setAlpha(0.5f);
            mBtnLvl1.setClickable((false));
            mBtnLvl2.setAlpha(0.5f);
            mBtnLvl2.setClickable((false));
            mBtnLvl3.setAlpha(0.5f);
            mBtnLvl3.setClickable((false));

            ObjectAnimator animation = ObjectAnimator.ofInt(mSeekBar, "progress", 0);
            animation.setDuration(450);
            animation.start();
            mSeekBar.setEnabled(false);

            mCurrentStatus = 0;
            mCurrentColor = 8;
            // Also resets the picker's selection animation, together with updateImage(8), which
            // leaves the colour as it is.
            mColorPicker.changeSelectedColorWithAnimation(0, 500);
            updateImage(mCurrentColor);

            comeFromOff = true;
            // brightness keeps the value from the status even though the bar shows 0. comeFromOff
            // makes a later static-colour redraw animate the bar back up.
            brightness = brightnessV;

            mBtnPlayPause.setClickable(false);
            mBtnPlayPause.setAlpha(0.5f);
            mBtnPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.action_device_light_rgb_play));

            stopRotation();

        } else {
            mCurrentStatus = 1;
            // Cycling: the bar is shown at 100, and manual colour choice is locked while the speed
            // and pause controls are enabled.
            if (cycle.equals("ON")) {
                ObjectAnimator animation = ObjectAnimator.ofInt(mSeekBar, "progress", 100);
                animation.setDuration(450);
                animation.start();
                mColorPicker.changeSelectedColorWithAnimation(0, 500);

                mPauseImage.animate().alpha(0f).setDuration(1000);

                mBtnRotate.setClickable(true);
                mBtnRotate.setAlpha(1f);
                mColorPicker.isClickable(false);
                enableColors(false);
                mBtnLvl1.setAlpha(1f);
                mBtnLvl1.setClickable(true);
                mBtnLvl2.setAlpha(1f);
                mBtnLvl2.setClickable(true);
                mBtnLvl3.setAlpha(1f);
                mBtnLvl3.setClickable(true);

                mBtnPlayPause.setClickable(true);
                mBtnPlayPause.setAlpha(1f);
                mBtnPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.action_device_light_rgb_pause));

                // mSpeed was just updated from cycleSpeed on rotating models, so the spin uses the
                // reported speed.
                startRotation(mSpeed);

            } else if (cycle.equals("PAUSE")){
                ObjectAnimator animation = ObjectAnimator.ofInt(mSeekBar, "progress", 100);
                animation.setDuration(450);
                animation.start();
                mColorPicker.changeSelectedColorWithAnimation(0, 500);

                mPauseImage.animate().alpha(1f).setDuration(1000);

                mBtnRotate.setClickable(false);
                mBtnRotate.setAlpha(0.5f);
                mColorPicker.isClickable(false);
                enableColors(false);
                mBtnLvl1.setAlpha(0.5f);
                mBtnLvl1.setClickable(false);
                mBtnLvl2.setAlpha(0.5f);
                mBtnLvl2.setClickable(false);
                mBtnLvl3.setAlpha(0.5f);
                mBtnLvl3.setClickable(false);

                mBtnPlayPause.setClickable(true);
                mBtnPlayPause.setAlpha(1f);
                mBtnPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.action_device_light_rgb_play));

                pauseRotation();

            } else {
                mPauseImage.animate().alpha(0f).setDuration(1000);

                mBtnRotate.setClickable(true);
                mBtnRotate.setAlpha(1f);
                mColorPicker.isClickable(true);
                enableColors(true);
                mBtnLvl1.setAlpha(0.5f);
                mBtnLvl1.setClickable(false);
                mBtnLvl2.setAlpha(0.5f);
                mBtnLvl2.setClickable(false);
                mBtnLvl3.setAlpha(0.5f);
                mBtnLvl3.setClickable(false);

                mBtnPlayPause.setClickable(false);
                mBtnPlayPause.setAlpha(0.5f);
                mBtnPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.action_device_light_rgb_play));

                stopRotation();

                mSeekBar.setEnabled(true);
                // The bar is animated only when the brightness actually changed or when it was
                // left at 0 by the off layout. For example, 60 followed by 60 does nothing, but
                // off followed by 60 animates.
                if(brightness != brightnessV || comeFromOff) {
                    brightness = brightnessV;
                    ObjectAnimator animation = ObjectAnimator.ofInt(mSeekBar, "progress", brightness);
                    animation.setDuration(450);
                    animation.start();

                    if (comeFromOff) {
                        comeFromOff = false;

                    }
                }

                String HEX = String.format("%02x%02x%02x", red, green, blue);

                // While the controls are locked by enableButtons(false), the off button is not
                // clickable, so the picker colour is not overwritten until enableButtons(true) has
                // run.
                if(mBtnOff.isClickable()) {
                    mColorPicker.setColor(-16777216 + Integer.parseInt(HEX, 16));
                }
            }
        }
    }

    /**
     * Status replies are dropped while isDisable is set, for example during a feedback request.
     */
    @Override
    protected void handleStatusDeviceList(final StatusDeviceListResponse response) {
        if (!isDisable) {
            super.handleStatusDeviceList(response);
            if (response.getCodEsito().equals("S")) {
                // Items missing from the reply stay empty strings; an empty power or cycle falls
                // through to the static-colour layout.
                String power = "", colorCode = "", cycleV = "", speedV = "";
                for (StatusItem item : response.getStatusDeviceList().getStatusitemList()) {
                    switch (item.getStatusItem()) {
                        case "COLOR":
                            colorCode = item.getStatusValue();
                            break;
                        case "CYCLE":
                            cycleV = item.getStatusValue();
                            break;
                        case "POWER":
                            power = item.getStatusValue();
                            break;
                        case "SPEED":
                            speedV = item.getStatusValue();
                            break;
                    }
                }
                // The screen is redrawn before enableButtons(true), so the control states are
                // already set when the lock is lifted.
                setupImageStatusDeviceList(power, colorCode, cycleV, speedV);
            }
            // Runs for both successful and failed replies, so a failed status still unlocks the
            // off button and feedback icon.
            enableButtons(true);
        }
    }

    @Override
    protected void handleAckCommand(final AckCommandResponseValue responseValue) {
        if (responseValue != null && responseValue.getCodEsito().equals("S")) {
            // PROC means the device has processed the command, and the base class's endCommand
            // finishes it.
            if (responseValue.getMsgEsito().equals("PROC")) {
                endCommand();
            } else {
                // Any other successful reply means the command is still pending, so the same
                // action reference is polled again every 500 ms.
                final String readCode = responseValue.getActionReference();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Ordinary commands are polled with no limit; only feedback requests,
                        // marked by actionId 99, are capped.
                        if (actionId != 99) {
                            daisyApp.ackCommand(readCode);
                        } else {
                            feedbackTimer++;
                            // feedbackTimer is incremented before the check. Starting from the 0
                            // that endFeedBackCall resets it to, ticks 1 to 13 poll again and tick
                            // 14, about 7 s after the first pending reply, gives up.
                            if (feedbackTimer < 14) {
                                daisyApp.ackCommand(readCode);
                            } else {
                                isDisable = false;
                                endFeedBackCall(false);
                            }
                        }
                    }
                }, 500);
            }
        } else {
            // A failed or missing ack re-allows status updates. A failure message from the reply,
            // if any, is shown to the user.
            isDisable = false;
            if (responseValue != null) {
                Toast.makeText(getContext(), responseValue.getMsgEsito(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void endFeedBackCall(Boolean setup) {
        // Resetting actionId ends the feedback polling limit, so later acks are treated as
        // ordinary commands.
        actionId = 0;
        mFeedbackImage.clearAnimation();
        if (setup) {
            // On success the icon shows the real power state (0 gives icon index 2, 1 gives index
            // 1); otherwise it returns to the neutral icon.
            updateFeedbackImage(mCurrentStatus);
        } else {
            updateFeedbackImage(-1);
        }
        feedbackTimer = 0;
    }

    @Override
    protected void cloudModeCallback() {
        // Outside edit mode, a device that supports only direct control gets a dialog when the app
        // switches to cloud mode.
        if (!getArguments().getBoolean(EDIT_MODE)) {
            if (mDevice.isDirectOnly()) {
                showDirectOnlyDialog();
            }
        }
    }

}
