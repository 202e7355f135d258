/*
 * Controls one RGB light through preset colour buttons, an off button, a level seek bar,
 * colour-cycle controls and a feedback icon. Each user action sends a command through
 * daisyApp.sendCommand, greys out the controls, and shows the expected result at once through
 * setUpStatusItemList. That method fills unchanged values from the last status list and passes the
 * merged list to updateRgbStatus. Status replies take the same path into updateRgbStatus, which
 * maps POWER, COLOR, CYCLE, LEVEL and SPEED onto buttons, text, seek bar, bulb image and cycling
 * flags. While cycling, a background thread steps mCurrentColor through the presets and posts each
 * step to the UI thread.
 */
package com.valrizo.daisy.LayoutDeviceModel;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.models.LightRgbDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The rotation thread reads mIsRotating, mIsRotationInPause, mRotateThread and timer, which are
 * volatile so it sees changes made on the UI thread, and it can clear mIsRotating itself; its
 * colour and image work is posted to the UI thread.
 */
public class LightRgbDeviceActionFragment extends DaisyBaseFragment {

    public static final String TAG = "OnOffStepsDeviceActionFragment";
    //ACTIONIDs are 0:nothing, 99:feedback

    private static final String ARG_DEVICE_ID = "deviceId";
    /**
     * Read from the arguments in onCreate and used only there to load mDevice.
     */
    private int mDeviceId;

    /**
     * Set in onAttach only when the host context is a DeviceActionActivity; otherwise it stays
     * null.
     */
    private DeviceActionActivity mActivity;

    /**
     * Loaded in onCreate and cast to LightRgbDevice; every command, feedback icon and status
     * update uses it, and newInstance always puts the device id in the arguments so it gets set
     * before the view is created.
     */
    private LightRgbDevice mDevice;

    @BindView(R.id.btn_color)
    protected ImageButton mBtnColor;
    @BindView(R.id.btn_color1)
    protected ImageButton mBtnColor1;
    @BindView(R.id.btn_color2)
    protected ImageButton mBtnColor2;
    @BindView(R.id.btn_color3)
    protected ImageButton mBtnColor3;
    @BindView(R.id.btn_color4)
    protected ImageButton mBtnColor4;
    @BindView(R.id.btn_color5)
    protected ImageButton mBtnColor5;
    @BindView(R.id.btn_color6)
    protected ImageButton mBtnColor6;
    @BindView(R.id.btn_color7)
    protected ImageButton mBtnColor7;

    @BindView(R.id.btn_play_pause)
    protected ImageButton mBtnPlayPause;

    @BindView(R.id.btn_increment)
    protected ImageButton mBtnIncrement;
    @BindView(R.id.btn_decrement)
    protected ImageButton mBtnDecrement;

    @BindView(R.id.btn_off)
    protected Button mBtnOff;

    @BindView(R.id.seekBar2)
    protected SeekBar mSeekBar;

    @BindView(R.id.percTextView)
    protected TextView mPercText;

    @BindView(R.id.feedback_icon)
    protected ImageView mFeedbackImage;

    @BindView(R.id.btn_rotate)
    protected ImageButton mBtnRotate;

    @BindView(R.id.imageSwitcher)
    protected ImageView mDynamicColorLight;

    @BindView(R.id.stateText)
    protected TextView mStateText;

    /**
     * Index 0 is the power-off value; indexes 1 to 8 follow the order of mBtnColor to mBtnColor7
     * and of the colour names handled in updateRgbStatus. setupPresetColors fills it, so it must
     * run before anything reads an index.
     */
    protected List<String> presetColors;
    private int chosenSet; //2: current color is cyan, yellow, purple or white, 1: any other color

    /**
     * Colour shown before the latest change, in the same format as presetColors; updateImage fades
     * from it to mCurrentColor.
     */
    private String mPreviousColor;
    /**
     * Colour now shown; it is null until setInitialState runs, and it can hold a non-preset string
     * when a status reports an unknown COLOR.
     */
    private String mCurrentColor;
    /**
     * Set only in updateRgbStatus when a CYCLE other than OFF or PAUSE starts the rotation thread.
     * It is cleared by power OFF, CYCLE OFF or PAUSE, a seek bar drop to 0, setInitialState, or
     * the thread finding no activity.
     */
    private volatile boolean mIsRotating;
    /**
     * True while the cycle is paused; colour and rotate taps are ignored then, and play/pause
     * sends PLAY.
     */
    private volatile boolean mIsRotationInPause;
    /**
     * The one rotation thread allowed to keep looping; rotate() replaces it and onPause sets it to
     * null, and a loop exits once this no longer matches its own thread.
     */
    private volatile Thread mRotateThread;

    /**
     * Last level pushed to the seek bar; the bar animates only when a status brings a different
     * value, and after a drag it is animated back here when the device is reachable.
     */
    private int mLevel = 0;

    /**
     * Milliseconds between colour steps, read by the rotation thread at each sleep.
     * updateRgbStatus sets 1000, 2000 or 3000 for SPEED 100, 67 or 33, and the speed buttons
     * choose their next command from it.
     */
    private volatile int timer = 3000;

    /**
     * 0 when the light is off and 1 when it is on; it keeps the off reset in updateRgbStatus from
     * running twice and is passed to updateFeedbackImage by endFeedBackCall on error.
     */
    private int mCurrentStatus;

    /**
     * Last list given to updateRgbStatus; setUpStatusItemList takes every value passed as -1 from
     * here. It starts empty, so a -1 passed before any status has arrived stays -1.
     */
    private List<StatusItem> statusItemList = new ArrayList<>();

    /**
     * chosenSet starts at 1, matching the off colour the screen starts with, which is not one of
     * the four group-2 colours.
     */
    public LightRgbDeviceActionFragment() {
        presetColors = new ArrayList<>();
        chosenSet = 1;
    }

    /**
     * The fragment's factory method
     * @param DeviceId Identifier of the device
     * @return A new instance of fragment LightRgbDeviceActionFragment.
     */
    public static LightRgbDeviceActionFragment newInstance(int DeviceId) {

        LightRgbDeviceActionFragment fragment = new LightRgbDeviceActionFragment();

        Bundle args = new Bundle();
        // onCreate reads this argument back to load the device.
        args.putInt(ARG_DEVICE_ID, DeviceId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Loads the device and sets the toolbar title; the host activity must be a
     * DeviceActionActivity or the cast throws ClassCastException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mDeviceId = getArguments().getInt(ARG_DEVICE_ID);
            mDevice = (LightRgbDevice) DeviceFactory.castDevice(deviceDao.getById(mDeviceId));
            ((DeviceActionActivity) getActivity()).updateToolbarTitle(mDevice.getName());
        }
    }

    /**
     * Restarts status updates for the device and, if a cycle was running and not paused, starts a
     * new rotation thread, since onPause released the previous one.
     */
    @Override
    public void onResume() {
        super.onResume();
        startUpdateStatusThread(mDevice);
        if (mIsRotating && !mIsRotationInPause)
            rotate();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the reference makes the rotation loop fail its thread check and end after its
        // current sleep; mIsRotating stays true so onResume can start cycling again.
        mRotateThread = null;
    }

    /**
     * Views are bound first because every setup step below uses them, and setupPresetColors must
     * come before the initial status and setInitialState, which both read presetColors.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_light_rgb_device_action, container, false);
        ButterKnife.bind(this, rootView);

        setupColors();
        setupPresetColors();
        setUpFeedbackImage();
        setUpButtons();
        setUpSeekBar();

        // Runs before setInitialState, while mCurrentColor is still null; with power OFF and
        // mCurrentStatus still 0, updateRgbStatus sets up the buttons and text but leaves the
        // colour fields and bulb image alone.
        setUpStatusItemList("OFF", "A100R000G000B000", "100", "OFF", "0");

        // Sets both colours to the off value and draws the off bulb.
        setInitialState();

        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Button images follow the order of presetColors indexes 1 to 8.
     */
    private void setupColors() {
        mBtnColor.setImageResource(R.drawable.rosso);
        mBtnColor1.setImageResource(R.drawable.verde);
        mBtnColor2.setImageResource(R.drawable.blu);
        mBtnColor3.setImageResource(R.drawable.latte);
        mBtnColor4.setImageResource(R.drawable.azzurro);
        mBtnColor5.setImageResource(R.drawable.giallo);
        mBtnColor6.setImageResource(R.drawable.viola);
        mBtnColor7.setImageResource(R.drawable.bianco);
    }

    /**
     * Colour commands append these codes to a colour name, local status updates use them as COLOR
     * values, and updateImage reads them through Utils.fromDaisyStringToRgb.
     */
    private void setupPresetColors() {
        presetColors.add("A000R000G000B000");  //Nero (spegnimento)
        presetColors.add("A100R255G000B000");  //Rosso
        presetColors.add("A100R000G255B000");  //Verde
        presetColors.add("A100R000G000B255");  //Blu
        presetColors.add("A100R255G255B120");  //Latte
        presetColors.add("A100R000G255B255");  //Ciano
        presetColors.add("A100R255G255B000");  //Giallo
        presetColors.add("A100R255G000B255");  //Viola
        presetColors.add("A100R255G255B255");  //Bianco
    }

    /**
     * Builds a full five-item status from the arguments, where -1 means keep the value from the
     * last status list, and applies it through updateRgbStatus. Example: play/pause while cycling
     * passes -1, -1, -1, PAUSE, -1, so power, colour, speed and level come from statusItemList and
     * only CYCLE becomes PAUSE. A LEVEL left at -1 reaches Integer.parseInt as -1.
     */
    private void setUpStatusItemList(String pow, String col, String spe, String cyc, String lev) {
        // A delayed local-mode refresh may come after the screen was left: nothing to show then.
        if (!isAdded()) return;
        String power = pow;
        String color = col;
        String cycle = cyc;
        String level = lev;
        String speed = spe;

        // Only values still equal to -1 are replaced, so explicit arguments win over stored ones;
        // with duplicate item names the first match wins, because the value is no longer -1 after
        // it.
        for (StatusItem statusItem : statusItemList) {
            switch (statusItem.getStatusItem()) {
                case "POWER":
                    if (power.equals("-1"))
                        power = statusItem.getStatusValue();
                    break;
                case "COLOR":
                    if (color.equals("-1"))
                        color = statusItem.getStatusValue();
                    break;
                case "CYCLE":
                    if (cycle.equals("-1"))
                        cycle = statusItem.getStatusValue();
                    break;
                case "LEVEL":
                    if (level.equals("-1"))
                        level = statusItem.getStatusValue();
                    break;
                case "SPEED":
                    if (speed.equals("-1"))
                        speed = statusItem.getStatusValue();
                    break;
            }
        }

        // Items are built fresh, and updateRgbStatus then makes this new list the stored one.
        List<StatusItem> statusItems = new ArrayList<>();
        StatusItem sPow = new StatusItem();
        sPow.setStatusItem("POWER");
        sPow.setStatusValue(power);
        StatusItem sCol = new StatusItem();
        sCol.setStatusItem("COLOR");
        sCol.setStatusValue(color);
        StatusItem sSpe = new StatusItem();
        sSpe.setStatusItem("SPEED");
        sSpe.setStatusValue(speed);
        StatusItem sCyc = new StatusItem();
        sCyc.setStatusItem("CYCLE");
        sCyc.setStatusValue(cycle);
        StatusItem sLev = new StatusItem();
        sLev.setStatusItem("LEVEL");
        sLev.setStatusValue(level);
        statusItems.add(sPow);
        statusItems.add(sCol);
        statusItems.add(sSpe);
        statusItems.add(sCyc);
        statusItems.add(sLev);
        updateRgbStatus(statusItems);

    }

    private void setUpFeedbackImage() {
        mFeedbackImage.setClickable(true);
        mFeedbackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In demo mode the tap does nothing; when the node is unreachable only a message
                // is shown.
                if (!daisyApp.isDemo()) {
                    if (daisyApp.getNodeStatus()) {
                        // Has to precede the next three lines: it clears the animation and sets
                        // isDisable to false, which would undo them.
                        updateFeedbackImage(-1);
                        mFeedbackImage.startAnimation(animation);
                        isDisable = true;
                        enableButtons(false);
                        // Marks the request as feedback, so handleAckCommand limits its
                        // acknowledgement polling with feedbackTimer.
                        actionId = 99;
                        daisyApp.getFeedback(mDevice.getRoomDevice());
                    } else {
                        showNotReachableMessage();
                    }
                }
            }
        });
        // Shows the idle icon, index 0, when the device supports feedback.
        updateFeedbackImage(-1);
    }

    private void setUpSeekBar() {
        mSeekBar.setVisibility(View.INVISIBLE);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Also fires for the ObjectAnimator moves, so the percent label follows
                // status-driven changes as well as drags.
                mPercText.setText(String.valueOf(seekBar.getProgress()) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                updateFeedbackImage(-1);
                enableButtons(false);
                // A drop to 0 acts as power off: the off colour is shown at once, and
                // mCurrentStatus is set to 0 first so a later OFF status skips the reset in
                // updateRgbStatus. Any other value is sent as the new LEVEL.
                if (seekBar.getProgress() == 0) {
                    mCurrentStatus = 0;
                    setCurrentColor(presetColors.get(0));
                    mIsRotating = false;
                    mIsRotationInPause = false;
                    ObjectAnimator.ofInt(mSeekBar, "progress", 0).setDuration(450).start();
                    updateImage();
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "OFF");
                    // With no internet but at home, outside demo mode, the local off status is
                    // applied again after 2000 ms; the Handler posts to the looper of the UI
                    // thread the listener runs on.
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setUpStatusItemList("OFF", "-1", "-1", "OFF", "-1");
                            }
                        }, 2000);
                    }
                } else {
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", String.valueOf(seekBar.getProgress()));
                }
                // When reachable, the bar is animated back to mLevel, the last confirmed level,
                // and moves to the new value only when a status brings it. Example: mLevel 40 and
                // a drop at 70 return the bar to 40 until a status reports 70.
                if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) || daisyApp.getNodeStatus()) {

                    ObjectAnimator.ofInt(mSeekBar, "progress", mLevel).setDuration(450).start();
                }
            }
        });
    }

    /**
     * Does nothing in demo mode. Disabling greys and locks every control and sets isDisable;
     * enabling restores only the off button and feedback icon, and leaves the colour, speed,
     * play/pause and rotate buttons to updateRgbStatus, which sets them from the device state.
     */
    @Override
    protected void enableButtons(Boolean enable) {
        if (!daisyApp.isDemo()) {
            if (!enable) {
                isDisable = true;
                mBtnColor.setAlpha(.5f);
                mBtnColor.setClickable(false);
                mBtnColor1.setAlpha(.5f);
                mBtnColor1.setClickable(false);
                mBtnColor2.setAlpha(.5f);
                mBtnColor2.setClickable(false);
                mBtnColor3.setAlpha(.5f);
                mBtnColor3.setClickable(false);
                mBtnColor4.setAlpha(.5f);
                mBtnColor4.setClickable(false);
                mBtnColor5.setAlpha(.5f);
                mBtnColor5.setClickable(false);
                mBtnColor6.setAlpha(.5f);
                mBtnColor6.setClickable(false);
                mBtnColor7.setAlpha(.5f);
                mBtnColor7.setClickable(false);
                mBtnIncrement.setAlpha(.5f);
                mBtnIncrement.setClickable(false);
                mBtnDecrement.setAlpha(.5f);
                mBtnDecrement.setClickable(false);
                mBtnPlayPause.setAlpha(.5f);
                mBtnPlayPause.setClickable(false);
                mBtnRotate.setAlpha(.5f);
                mBtnRotate.setClickable(false);
            }
            mBtnOff.setClickable(enable);
            mBtnOff.setAlpha(enable ? 1f : 0.5f);
            mFeedbackImage.setClickable(enable);
        }
    }

    /**
     * Acts only when the device has feedback. Level 0 shows icon 2 and keeps the running animation
     * and isDisable; -1 shows icon 0 and any other value icon 1, and both of those stop the
     * animation and clear isDisable. Example: endFeedBackCall(true) with the light on passes
     * mCurrentStatus 1, giving icon 1.
     */
    private void updateFeedbackImage(Integer level) {
        if (mDevice.getFeedback()) {
            if (level == 0) {
                mFeedbackImage.setImageResource(mDevice.getFeedbackIcon(2));
            } else {
                if (level == -1) {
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
        if (context instanceof DeviceActionActivity) {
            mActivity = (DeviceActionActivity) context;
        }
    }

    /**
     * The handlers share one pattern: show the expected state through setUpStatusItemList, send
     * the command, apply the local state again after 2000 ms when offline at home outside demo
     * mode, and grey the controls until a status reply arrives.
     */
    private void setUpButtons() {
        mBtnOff.setClickable(true);
        mBtnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The off state is shown before the reachability check, so the screen changes even
                // when no command is sent.
                setUpStatusItemList("OFF", "-1", "-1", "OFF", "-1");
                if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) || daisyApp.getNodeStatus()) {
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "OFF");
                }
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setUpStatusItemList("OFF", "-1", "-1", "OFF", "-1");
                        }
                    }, 2000);
                }
            }
        });

        mBtnPlayPause.setClickable(true);
        mBtnPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While cycling the tap pauses, while paused it resumes with PLAY, and in any
                // other state no command is sent.
                if (mIsRotating) {
                    setUpStatusItemList("-1", "-1", "-1", "PAUSE", "-1");
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "CYCLE", "PAUSE");
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setUpStatusItemList("-1", "-1", "-1", "PAUSE", "-1");
                            }
                        }, 2000);
                    }
                }
                else {
                    if (mIsRotationInPause) {
                        // The local status uses ON rather than PLAY, so updateRgbStatus takes its
                        // cycling branch and starts the rotation thread again.
                        setUpStatusItemList("-1", "-1", "-1", "ON", "-1");
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "CYCLE", "PLAY");
                        if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setUpStatusItemList("-1", "-1", "-1", "ON", "-1");
                                }
                            }, 2000);
                        }

                    }
                }
                if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) || daisyApp.getNodeStatus()) {
                    updateFeedbackImage(-1);
                    enableButtons(false);
                }

            }
        });

        mBtnDecrement.setClickable(true);
        mBtnDecrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Slows the cycle one step, chosen from timer: at 1000 ms (SPEED 100) it sends 67,
                // at 2000 ms it sends 33, and at 3000 ms it sends 33 again with no local update.
                // Only acts while cycling.
                if (mIsRotating) {
                    updateFeedbackImage(-1);
                    if (timer == 1000) {
                        setUpStatusItemList("-1", "-1", "67", "-1", "-1");
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "SPEED", "67");
                        if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setUpStatusItemList("-1", "-1", "67", "-1", "-1");
                                }
                            }, 2000);
                        }
                    }
                    else if (timer == 2000) {
                        setUpStatusItemList("-1", "-1", "33", "-1", "-1");
                        if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setUpStatusItemList("-1", "-1", "33", "-1", "-1");
                                }
                            }, 2000);
                        }
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "SPEED", "33");
                    }
                    else
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "SPEED", "33");
                    // Runs after the local status, whose updateRgbStatus re-enables the speed
                    // buttons; in the other order they would stay clickable while the command is
                    // pending.
                    enableButtons(false);
                }
            }
        });

        mBtnIncrement.setClickable(true);
        mBtnIncrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speeds the cycle one step, chosen from timer: at 3000 ms it sends 67, at 2000 ms
                // it sends 100, and at 1000 ms it sends 100 again with no local update.
                if (mIsRotating) {
                    updateFeedbackImage(-1);
                    if (timer == 3000) {
                        setUpStatusItemList("-1", "-1", "67", "-1", "-1");
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "SPEED", "67");
                        if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setUpStatusItemList("-1", "-1", "67", "-1", "-1");
                                }
                            }, 2000);
                        }
                    }
                    else if (timer == 2000) {
                        setUpStatusItemList("-1", "-1", "100", "-1", "-1");
                        if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setUpStatusItemList("-1", "-1", "100", "-1", "-1");
                                }
                            }, 2000);
                        }
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "SPEED", "100");
                    }
                    else
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "SPEED", "100");
                    enableButtons(false);
                }
            }
        });

        mBtnRotate.setClickable(true);
        mBtnRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored while paused. The local status sets COLOR to NONE, CYCLE to ON and LEVEL
                // to 100, and the cycling branch of updateRgbStatus does not read COLOR.
                if (!mIsRotationInPause) {
                    updateFeedbackImage(-1);
                    setUpStatusItemList("ON", "NONE", "-1", "ON", "100");
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "CYCLE", "ON");
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setUpStatusItemList("ON", "NONE", "-1", "ON", "100");
                            }
                        }, 2000);
                    }
                    enableButtons(false);
                }
            }
        });

        // Colour taps are ignored while paused. The command is the colour name followed by the
        // preset code, and ;S is appended when the current colour is in the other group than the
        // tapped one, going by chosenSet from updateImage. Example: with yellow shown chosenSet is
        // 2, so tapping red sends the suffix.
        mBtnColor.setClickable(true); //rosso
        mBtnColor.setBackgroundColor(0);
        mBtnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsRotationInPause) {
                    updateFeedbackImage(-1);
                    if (chosenSet == 1)
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "RED" + presetColors.get(1));
                    else
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "RED" + presetColors.get(1) + ";S");
                    // The local COLOR is the preset code rather than the name, so with CYCLE OFF
                    // updateRgbStatus reaches its default branch and uses the code itself as the
                    // new colour.
                    setUpStatusItemList("ON", presetColors.get(1), "-1", "-1", "100");
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setUpStatusItemList("ON", presetColors.get(1), "-1", "-1", "100");
                            }
                        }, 2000);
                    }
                    // Runs after setUpStatusItemList, which re-enables the colour buttons; in the
                    // other order they would stay clickable while the command is pending.
                    enableButtons(false);
                }
            }
        });

        mBtnColor1.setClickable(true); //verde
        mBtnColor1.setBackgroundColor(0);
        mBtnColor1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsRotationInPause) {
                    updateFeedbackImage(-1);
                    // Green is in group 1 with red, blue and milk, so the plain command goes out
                    // only while chosenSet is 1.
                    if (chosenSet == 1)
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "GREEN" + presetColors.get(2));
                    else
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "GREEN" + presetColors.get(2) + ";S");
                    setUpStatusItemList("ON", presetColors.get(2), "-1", "-1", "100");
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setUpStatusItemList("ON", presetColors.get(2), "-1", "-1", "100");
                            }
                        }, 2000);
                    }
                    enableButtons(false);
                }
            }
        });

        mBtnColor2.setClickable(true); //blu
        mBtnColor2.setBackgroundColor(0);
        mBtnColor2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsRotationInPause) {
                    updateFeedbackImage(-1);
                    if (chosenSet == 1)
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "BLUE" + presetColors.get(3));
                    else
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "BLUE" + presetColors.get(3) + ";S");
                    setUpStatusItemList("ON", presetColors.get(3), "-1", "-1", "100");
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setUpStatusItemList("ON", presetColors.get(3), "-1", "-1", "100");
                            }
                        }, 2000);
                    }
                    enableButtons(false);
                }
            }
        });

        mBtnColor3.setClickable(true); //latte
        mBtnColor3.setBackgroundColor(0);
        mBtnColor3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsRotationInPause) {
                    updateFeedbackImage(-1);
                    if (chosenSet == 1)
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "MILK" + presetColors.get(4));
                    else
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "MILK" + presetColors.get(4) + ";S");
                    setUpStatusItemList("ON", presetColors.get(4), "-1", "-1", "100");
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setUpStatusItemList("ON", presetColors.get(4), "-1", "-1", "100");
                            }
                        }, 2000);
                    }
                    enableButtons(false);
                }
            }
        });

        mBtnColor4.setClickable(true); //ciano
        mBtnColor4.setBackgroundColor(0);
        mBtnColor4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsRotationInPause) {
                    updateFeedbackImage(-1);
                    // Cyan is in group 2, so the test is reversed: the plain command goes out when
                    // chosenSet is 2, and ;S is added when the current colour is in group 1, the
                    // off colour included.
                    if (chosenSet == 2)
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "CYAN" + presetColors.get(5));
                    else
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "CYAN" + presetColors.get(5) + ";S");
                    setUpStatusItemList("ON", presetColors.get(5), "-1", "-1", "100");
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setUpStatusItemList("ON", presetColors.get(5), "-1", "-1", "100");
                            }
                        }, 2000);
                    }
                    enableButtons(false);
                }
            }
        });

        mBtnColor5.setClickable(true); //giallo
        mBtnColor5.setBackgroundColor(0);
        mBtnColor5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsRotationInPause) {
                    updateFeedbackImage(-1);
                    if (chosenSet == 2)
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "YELLOW" + presetColors.get(6));
                    else
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "YELLOW" + presetColors.get(6) + ";S");
                    setUpStatusItemList("ON", presetColors.get(6), "-1", "-1", "100");
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                        new Handler().postDelayed(() -> {
                            setUpStatusItemList("ON", presetColors.get(6), "-1", "-1", "100");
                        }, 2000);
                    }
                    enableButtons(false);
                }
            }
        });

        mBtnColor6.setClickable(true); //viola
        mBtnColor6.setBackgroundColor(0);
        mBtnColor6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsRotationInPause) {
                    updateFeedbackImage(-1);
                    if (chosenSet == 2)
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "PURPLE" + presetColors.get(7));
                    else
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "PURPLE" + presetColors.get(7) + ";S");
                    setUpStatusItemList("ON", presetColors.get(7), "-1", "-1", "100");
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                        new Handler().postDelayed(() -> {
                            setUpStatusItemList("ON", presetColors.get(7), "-1", "-1", "100");
                        }, 2000);
                    }
                    enableButtons(false);
                }
            }
        });

        mBtnColor7.setClickable(true); //bianco
        mBtnColor7.setBackgroundColor(0);
        mBtnColor7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mIsRotationInPause) {
                    updateFeedbackImage(-1);
                    if (chosenSet == 2)
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "WHITE" + presetColors.get(8));
                    else
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "COLOR", "WHITE" + presetColors.get(8) + ";S");
                    setUpStatusItemList("ON", presetColors.get(8), "-1", "-1", "100");
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() && !daisyApp.isDemo()) {
                        new Handler().postDelayed(() -> {
                            setUpStatusItemList("ON", presetColors.get(8), "-1", "-1", "100");
                        }, 2000);
                    }
                    enableButtons(false);
                }
            }
        });
    }

    /**
     * Clears the cycle flags and makes both colours the off value, so the first updateImage draws
     * the off bulb on both sides of the fade.
     */
    private void setInitialState() {
        mIsRotating = false;
        mIsRotationInPause = false;
        mPreviousColor = presetColors.get(0);
        mCurrentColor = presetColors.get(0);
        updateImage();
    }

    /**
     * Shifts the current colour into mPreviousColor before storing the new one. Callers draw with
     * updateImage afterwards, except the rotation step, which draws first and advances after.
     */
    private void setCurrentColor(String newColor) {
        mPreviousColor = mCurrentColor;
        mCurrentColor = newColor;
    }

    /**
     * Sets chosenSet from the current colour, then cross-fades over 500 ms from the previous
     * colour to the current one. Each side is the off bulb when the first value from
     * Utils.fromDaisyStringToRgb is 0; otherwise it is the white bulb tinted with SRC_ATOP by the
     * values at positions 1 to 3 at full opacity.
     */
    private void updateImage() {
        // Cyan, yellow, purple and white give 2; every other value, the off colour and non-preset
        // strings included, gives 1.
        if (mCurrentColor.equals(presetColors.get(5)) || mCurrentColor.equals(presetColors.get(6)) || mCurrentColor.equals(presetColors.get(7)) || mCurrentColor.equals(presetColors.get(8)))
            chosenSet = 2;
        else
            chosenSet = 1;
        List<Integer> currentColorRgb = Utils.fromDaisyStringToRgb(mCurrentColor);
        Drawable currentColorDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.lampadina_bianco));
        if (currentColorRgb.get(0) == 0)
            currentColorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.lampadina_rgb_off);
        else
            currentColorDrawable.setColorFilter(Color.argb(255, currentColorRgb.get(1), currentColorRgb.get(2), currentColorRgb.get(3)), PorterDuff.Mode.SRC_ATOP);

        List<Integer> previousColorRgb = Utils.fromDaisyStringToRgb(mPreviousColor);
        Drawable previousColorDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.lampadina_bianco));
        if (previousColorRgb.get(0) == 0)
            previousColorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.lampadina_rgb_off);
        else
            previousColorDrawable.setColorFilter(Color.argb(255, previousColorRgb.get(1), previousColorRgb.get(2), previousColorRgb.get(3)), PorterDuff.Mode.SRC_ATOP);
        // The previous colour is layer 0 and the current one layer 1, so startTransition moves
        // toward the current colour, and cross-fade also fades layer 0 out.
        Drawable colors[] = new Drawable[]{previousColorDrawable, currentColorDrawable};
        TransitionDrawable transitionDrawable = new TransitionDrawable(colors);
        transitionDrawable.setCrossFadeEnabled(true);
        mDynamicColorLight.setImageDrawable(transitionDrawable);
        transitionDrawable.startTransition(500);
    }

    /**
     * Starts a new cycling thread and makes it the current one, which ends any earlier loop at its
     * next check. Each pass posts an image update and a colour step to the UI thread, then sleeps
     * for timer ms.
     */
    private void rotate() {
        Thread autoRotateThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, and the image update and colour step are posted back
                // because views and colour fields are only touched there. The flags are checked
                // once per pass, after the sleep, so stopping can lag by up to timer ms. Without
                // an activity, after a pause, or once another thread replaces it, the loop ends
                // itself.
                while(mIsRotating && !mIsRotationInPause && mRotateThread == Thread.currentThread()) {
                    final Activity activity = getActivity();
                    if (activity!=null)
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Drawn before the step, so each pass shows the fade into the
                                // colour chosen on the pass before.
                                updateImage();
                                // advance to the next preset color, wrapping back to the first one after the last
                                int current = 1;
                                for ( ; current < presetColors.size(); current++)
                                    if (presetColors.get(current).equals(mCurrentColor))
                                        break;
                                // The search starts at index 1, so the off colour or a non-preset
                                // colour is not found and leaves current at the list size; that
                                // case wraps to red as white at index 8 does. Example: blue at
                                // index 3 steps to milk at index 4.
                                if (current >= presetColors.size()-1)
                                    setCurrentColor(presetColors.get(1));
                                else
                                    setCurrentColor(presetColors.get(current + 1));
                                System.out.println("ColorStatus: " + mCurrentColor);
                            }
                        });
                    else mIsRotating = false;
                    try {
                        // timer is read afresh each pass, so a speed change applies from the next
                        // sleep; an interrupt only cuts the sleep short before the loop checks its
                        // conditions again.
                        Thread.sleep(timer);
                    } catch(Exception e) {}
                }
            }
        });
        // Assigned before start, so the first loop check of the new thread already matches it.
        mRotateThread = autoRotateThread;
        autoRotateThread.start();
    }

    /**
     * Replies are ignored while isDisable is set or when the result code is not S. Otherwise the
     * base class handles the reply first, then its items are applied and the off button and
     * feedback icon are re-enabled.
     */
    @Override
    protected void handleStatusDeviceList(StatusDeviceListResponse statusDeviceListResponse) {
        if (!isDisable && statusDeviceListResponse.getCodEsito().equals("S")) {
            super.handleStatusDeviceList(statusDeviceListResponse);
            updateRgbStatus(statusDeviceListResponse.getStatusDeviceList().getStatusitemList());
            enableButtons(true);
        }
    }

    /**
     * Keeps the last value of each known item; missing items leave power, colour, cycle and speed
     * empty and level 0, and a LEVEL that is not an integer throws NumberFormatException. The
     * given list becomes the base for the next setUpStatusItemList.
     */
    private void updateRgbStatus(List<StatusItem> statusItemList) {
        this.statusItemList = statusItemList;

        String color = "";
        String power = "";
        Integer level = 0;
        String cycle = "";
        String speed = "";

        for (StatusItem statusItem : this.statusItemList) {
            switch(statusItem.getStatusItem()) {
                case "POWER":
                    power = statusItem.getStatusValue();
                    break;
                case "COLOR":
                    color = statusItem.getStatusValue();
                    break;
                case "CYCLE":
                    cycle = statusItem.getStatusValue();
                    break;
                case "LEVEL":
                    level = Integer.parseInt(statusItem.getStatusValue());
                    break;
                case "SPEED":
                    speed = statusItem.getStatusValue();
                    break;
            }
        }
        // All colour buttons and rotate are enabled on each call, and the branches below grey what
        // the state forbids.
        mBtnColor.setAlpha(1f);
        mBtnColor.setClickable(true);
        mBtnColor1.setAlpha(1f);
        mBtnColor1.setClickable(true);
        mBtnColor2.setAlpha(1f);
        mBtnColor2.setClickable(true);
        mBtnColor3.setAlpha(1f);
        mBtnColor3.setClickable(true);
        mBtnColor4.setAlpha(1f);
        mBtnColor4.setClickable(true);
        mBtnColor5.setAlpha(1f);
        mBtnColor5.setClickable(true);
        mBtnColor6.setAlpha(1f);
        mBtnColor6.setClickable(true);
        mBtnColor7.setAlpha(1f);
        mBtnColor7.setClickable(true);
        mBtnRotate.setClickable(true);
        mBtnRotate.setAlpha(1f);

        // Power OFF locks level, speed and play/pause; colour and rotate stay usable.
        if (power.equals("OFF")) {
            mStateText.setText(R.string.RGB_STATUS_OFF);
            mSeekBar.setEnabled(false);
            mBtnIncrement.setClickable(false);
            mBtnIncrement.setAlpha(.5f);
            mBtnDecrement.setClickable(false);
            mBtnDecrement.setAlpha(.5f);
            mBtnPlayPause.setClickable(false);
            mBtnPlayPause.setAlpha(.5f);
            // The off reset runs once per change to off: mCurrentStatus 0 means it already ran or
            // the seek bar did it, so repeated OFF replies don't restart the fade.
            if (mCurrentStatus != 0) {
                mCurrentStatus = 0;
                setCurrentColor(presetColors.get(0));
                mIsRotating = false;
                mIsRotationInPause = false;
                // mLevel and the boxed level compare by value after unboxing. Example: mLevel 40
                // with level 40 leaves the bar alone, while level 60 animates it over 450 ms.
                if (mLevel != level) {
                    mLevel = level;
                    ObjectAnimator.ofInt(mSeekBar, "progress", level.intValue()).setDuration(450).start();
                }
                updateImage();
                mBtnPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.action_device_light_rgb_play));
            }
        }
        else {
            mCurrentStatus = 1;
            // Power on with CYCLE OFF shows a static colour; both cycle flags are cleared, so a
            // running rotation thread exits at its next check.
            if (cycle.equals("OFF")) { //spento in modalità non animata
                mStateText.setText(R.string.RGB_STATUS_COLOR);
                mBtnIncrement.setClickable(false);
                mBtnIncrement.setAlpha(.5f);
                mBtnDecrement.setClickable(false);
                mBtnDecrement.setAlpha(.5f);
                mBtnPlayPause.setClickable(false);
                mBtnPlayPause.setAlpha(.5f);
                mBtnRotate.setClickable(true);
                mBtnRotate.setAlpha(1f);
                mIsRotating = false;
                mIsRotationInPause = false;
                System.out.println("LevelStatus: " + level);
                if (mLevel != level) {
                    mLevel = level;
                    ObjectAnimator.ofInt(mSeekBar, "progress", level.intValue()).setDuration(450).start();
                }
                mBtnPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.action_device_light_rgb_play));

                // Colour names map to their preset, and any other string, such as a preset code
                // from a local update, is used as the colour itself. The image changes only when
                // the colour differs, so repeated replies don't restart the fade.
                switch (color) {
                    case "RED":
                        if (!mCurrentColor.equals(presetColors.get(1))) {
                            setCurrentColor(presetColors.get(1));
                            updateImage();
                        }
                        break;
                    case "GREEN":
                        if (!mCurrentColor.equals(presetColors.get(2))) {
                            setCurrentColor(presetColors.get(2));
                            updateImage();
                        }
                        break;
                    case "BLUE":
                        if (!mCurrentColor.equals(presetColors.get(3))) {
                            setCurrentColor(presetColors.get(3));
                            updateImage();
                        }
                        break;
                    case "MILK":
                        if (!mCurrentColor.equals(presetColors.get(4))) {
                            setCurrentColor(presetColors.get(4));
                            updateImage();
                        }
                        break;
                    case "CYAN":
                        if (!mCurrentColor.equals(presetColors.get(5))) {
                            setCurrentColor(presetColors.get(5));
                            updateImage();
                        }
                        break;
                    case "YELLOW":
                        if (!mCurrentColor.equals(presetColors.get(6))) {
                            setCurrentColor(presetColors.get(6));
                            updateImage();
                        }
                        break;
                    case "PURPLE":
                        if (!mCurrentColor.equals(presetColors.get(7))) {
                            setCurrentColor(presetColors.get(7));
                            updateImage();
                        }
                        break;
                    case "WHITE":
                        if (!mCurrentColor.equals(presetColors.get(8))) {
                            setCurrentColor(presetColors.get(8));
                            updateImage();
                        }
                        break;
                    default:
                        if (!mCurrentColor.equals(color)) {
                            setCurrentColor(color);
                            updateImage();
                        }
                        break;
                }
            }
            else {
                // Cycling or paused: colours cannot be picked, and play/pause is enabled to switch
                // the cycle.
                mBtnColor.setAlpha(.5f);
                mBtnColor.setClickable(false);
                mBtnColor1.setAlpha(.5f);
                mBtnColor1.setClickable(false);
                mBtnColor2.setAlpha(.5f);
                mBtnColor2.setClickable(false);
                mBtnColor3.setAlpha(.5f);
                mBtnColor3.setClickable(false);
                mBtnColor4.setAlpha(.5f);
                mBtnColor4.setClickable(false);
                mBtnColor5.setAlpha(.5f);
                mBtnColor5.setClickable(false);
                mBtnColor6.setAlpha(.5f);
                mBtnColor6.setClickable(false);
                mBtnColor7.setAlpha(.5f);
                mBtnColor7.setClickable(false);
                if (mLevel != level) {
                    mLevel = level;
                    ObjectAnimator.ofInt(mSeekBar, "progress", level.intValue()).setDuration(450).start();
                }
                mBtnRotate.setClickable(true);
                mBtnRotate.setAlpha(1f);
                mBtnPlayPause.setAlpha(1f);
                mBtnPlayPause.setClickable(true);
                // PAUSE keeps the current colour on screen; clearing mIsRotating stops the thread,
                // and rotate, level and speed are locked.
                if (cycle.equals("PAUSE")) {
                    mStateText.setText(R.string.RGB_STATUS_PAUSE);
                    mSeekBar.setEnabled(false);
                    mBtnIncrement.setClickable(false);
                    mBtnIncrement.setAlpha(.5f);
                    mBtnDecrement.setClickable(false);
                    mBtnDecrement.setAlpha(.5f);
                    mBtnRotate.setClickable(false);
                    mBtnRotate.setAlpha(.5f);
                    mIsRotating = false;
                    mIsRotationInPause = true;
                    mBtnPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.action_device_light_rgb_play));
                    // A pause while the off colour is shown picks a random preset: nextInt(8)
                    // gives 0 to 7, so adding 1 picks index 1 to 8 and never the off value.
                    if (mCurrentColor.equals(presetColors.get(0))) {
                        Random myRandom = new Random();
                        setCurrentColor(presetColors.get(myRandom.nextInt(8)+1));
                        updateImage();
                    }
                }
                else {
                    // Any CYCLE other than OFF and PAUSE, such as ON, counts as running.
                    mBtnIncrement.setClickable(true);
                    mBtnIncrement.setAlpha(1f);
                    mBtnDecrement.setClickable(true);
                    mBtnDecrement.setAlpha(1f);
                    mSeekBar.setEnabled(false);
                    // The thread and the pause icon are set only on the change into cycling, so
                    // repeated ON replies add no threads; resuming from pause also passes through
                    // here.
                    if (!mIsRotating) {
                        mIsRotationInPause = false;
                        mIsRotating = true;
                        rotate();
                        mBtnPlayPause.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.action_device_light_rgb_pause));
                    }

                    // SPEED 100, 67 and 33 give 1000, 2000 and 3000 ms between steps, and any
                    // other value leaves timer and the state text unchanged. Example: SPEED 67
                    // sets timer to 2000, which the decrement button turns into a 33 command.
                    switch (speed) {
                        case "100":
                            mStateText.setText(R.string.RGB_STATUS_SPEED3);
                            timer = 1000;
                            break;
                        case "67":
                            mStateText.setText(R.string.RGB_STATUS_SPEED2);
                            timer = 2000;
                            break;
                        case "33":
                            mStateText.setText(R.string.RGB_STATUS_SPEED1);
                            timer = 3000;
                            break;
                    }
                }
            }
        }
    }

    /**
     * A successful reply reading PROC ends the command through endCommand. Any other successful
     * reply schedules a new ack for the same action reference after 500 ms, so polling goes on
     * until PROC. A failed or null reply clears isDisable and shows the reply message when there
     * is one.
     */
    @Override
    protected void handleAckCommand(final AckCommandResponseValue response) {
        if ((response != null) && response.getCodEsito().equals("S")) {
            if (response.getMsgEsito().equals("PROC")) {
                endCommand();
            } else {
                final String actionReference = response.getActionReference();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Other commands are polled with no limit. Feedback polls count
                        // feedbackTimer, from the 0 that endFeedBackCall leaves, and stop on the
                        // 14th delayed run after 13 re-sent acks, clearing isDisable and ending
                        // the feedback as not an error.
                        if (actionId != 99) {
                            daisyApp.ackCommand(actionReference);
                        } else {
                            feedbackTimer++;
                            if (feedbackTimer < 14) {
                                daisyApp.ackCommand(actionReference);
                            } else {
                                isDisable = false;
                                endFeedBackCall(false);
                            }
                        }
                    }
                }, 500);
            }
        } else {
            isDisable = false;
            if (response != null) {
                Toast.makeText(getContext(), response.getMsgEsito(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns actionId to 0, stops the icon animation and resets feedbackTimer for the next
     * request. On error the icon follows mCurrentStatus, where 0 gives icon 2 and 1 gives icon 1;
     * otherwise it goes back to the idle icon.
     */
    @Override
    protected void endFeedBackCall(Boolean error) {
        actionId = 0;
        mFeedbackImage.clearAnimation();
        if (error) {
            updateFeedbackImage(mCurrentStatus);
        } else {
            updateFeedbackImage(-1);
        }
        feedbackTimer = 0;
    }

    /**
     * When this callback runs, a direct-only device shows showDirectOnlyDialog; for other devices
     * it does nothing.
     */
    @Override
    protected void cloudModeCallback() {
        if (mDevice.isDirectOnly()) {
            showDirectOnlyDialog();
        }
    }
}
