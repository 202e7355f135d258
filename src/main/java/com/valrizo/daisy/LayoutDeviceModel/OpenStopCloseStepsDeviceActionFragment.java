/*
 * Runs the control screen for one open/stop/close device with preset steps, sending commands
 * through daisyApp and redrawing the device image and an animated percentage straight away, before
 * any reply arrives. Two shared values drive every redraw: mCurrentStatus picks the image, and
 * mCurrentLevel gives the percentage or a marker (-1 or 101). Touch handlers, the hidden seek bar,
 * the step buttons and status polling all set these values and then call updateImage.
 * RetractableSlatsDevice models whose sub id is not "2" or "3" use press-and-hold open and close
 * timed through pressTime; all other models use taps. After a command the controls are disabled
 * and isDisable blocks status redraws until the feed, ack and feedback callbacks finish.
 */
package com.valrizo.daisy.LayoutDeviceModel;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrizo.daisy.DaisyBaseFragment;
import com.valrizo.daisy.DeviceActionActivity;
import com.valrizo.daisy.R;
import com.valrizo.daisy.cloud.model.AckCommandResponseValue;
import com.valrizo.daisy.cloud.model.FeedCommandResponseValue;
import com.valrizo.daisy.cloud.model.StatusDeviceListResponse;
import com.valrizo.daisy.cloud.model.StatusItem;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.models.AdjustableSlatsDevice;
import com.valrizo.daisy.models.AutomaticRetractableSlatsDevice;
import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.models.OpenStopCloseStepsDevice;
import com.valrizo.daisy.models.RetractableSlatsDevice;

import java.util.List;

/**
 * Needs a DeviceActionActivity host, because onCreate casts getActivity() to it, and needs the
 * device id that newInstance puts in the arguments.
 */
public class OpenStopCloseStepsDeviceActionFragment extends DaisyBaseFragment {

    public static final String TAG = "OpenStopCloseStepsDeviceActionFragment";
    private static final String ARG_DEVICE_ID = "deviceId";

    @BindView(R.id.btn_increment)
    protected Button mBtnIncrement;
    @BindView(R.id.btn_decrement)
    protected Button mBtnDecrement;
    @BindView(R.id.percText)
    protected TextView mPercText;
    /**
     * Made invisible in setUpSeekBar, yet each command handler still animates its progress, and
     * its listener reacts when a drag ends.
     */
    @BindView(R.id.seekBar2) protected SeekBar mSeekBar;

    /**
     * Index into mDevice.getUStateImages(); updateImage draws only indexes below the list size, so
     * an index out of range leaves the previous image on screen.
     */
    private int mCurrentStatus;

    @BindView(R.id.feedback_icon)
    protected ImageView mFeedbackImage;
    @BindView(R.id.btn_open)
    protected Button mBtnOpen;
    @BindView(R.id.btn_close)
    protected Button mBtnClose;
    @BindView(R.id.btn_stop)
    protected Button mBtnStop;
    @BindView(R.id.imageSwitcher) protected ImageSwitcher mImageSwitcher;


    /**
     * Loaded in onCreate from deviceDao using mDeviceId; every command and every model-specific
     * branch reads it.
     */
    private OpenStopCloseStepsDevice mDevice;
    private int mDeviceId;
    private DeviceActionActivity mActivity;
    @BindView(R.id.content)
    protected RelativeLayout relativeLayout;
    /**
     * The four transparent step buttons built in createInvisibleButtonsForAdjustableSlats;
     * enableButtons dereferences all four, so it must not run before setUpButtons has created
     * them.
     */
    Button btn;
    Button btn2;
    Button btn3;
    Button btn4;
    /**
     * Percentage on screen: 0 to 100 for a real level, -1 after a stop (image dimmed, text "-"),
     * and 101 for the end states set by open, close and retract handling, whose text is also "-".
     */
    private int mCurrentLevel;
    /**
     * Position the seek bar animates back to when a released drag cannot be sent.
     */
    private int mLevel = 0;

    /**
     * Start time in ms of a press-and-hold on open or close, with 0 meaning no hold;
     * enableButtons, handleFeedCommand and onPause all test it.
     */
    long pressTime = 0;

    /**
     * Puts deviceId in the fragment arguments so onCreate can look the device up again whenever
     * the fragment is created.
     */
    public static OpenStopCloseStepsDeviceActionFragment newInstance(int deviceId) {
        OpenStopCloseStepsDeviceActionFragment fragment = new OpenStopCloseStepsDeviceActionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DEVICE_ID, deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            mDeviceId = getArguments().getInt(ARG_DEVICE_ID);
            // castDevice returns the model subtype, and the cast to OpenStopCloseStepsDevice
            // throws if the stored device has another type.
            mDevice = (OpenStopCloseStepsDevice) DeviceFactory.castDevice(
                    deviceDao.getById(mDeviceId));
            ( (DeviceActionActivity) getActivity() ).updateToolbarTitle(mDevice.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the base fragment's status update thread for mDevice each time the screen returns
        // to the foreground.
        startUpdateStatusThread(mDevice);

        // In demo mode the controls keep whatever state setUpButtons gave them.
        if (!daisyApp.isDemo())
            enableButtons(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen while a hold is still running would otherwise never send the end
        // command, because the release would never be handled.
        if (!daisyApp.isDemo()) {
            // a press is still pending: send the matching end command
            if (pressTime != 0) {
                // The hold is padded to at least 1500 ms before the end command goes out; for
                // example, a 400 ms press waits 1100 ms more and gets suffix "A", while a 2000 ms
                // press waits 0 and keeps "M".
                long pressDuration = System.currentTimeMillis() - pressTime;
                String m_a = "M";

                long timeToWaitOpen = 0;
                //not a moment
                if (pressDuration <= 1500L) {
                    //calculate the extra time to wait
                    timeToWaitOpen = 1500L - pressDuration;
                    m_a = "A";
                }
                else {
                    timeToWaitOpen = 0;
                }

                // Cleared before posting, so enableButtons and handleFeedCommand stop seeing a
                // hold in progress.
                pressTime = 0;

                // Direction comes from the open button's pressed state; any other pending hold is
                // ended as a close.
                if (mBtnOpen.isPressed())
                {
                    final String final488 = m_a;
                    // onPause runs on the main thread, so this Handler posts there, and the
                    // command is sent after the fragment has paused.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE", "END_O_" + final488);
                        }
                    }, timeToWaitOpen);
                }
                else {
                    final String final488 = m_a;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE", "END_C_" + final488);
                        }
                    }, timeToWaitOpen);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_stop_close_steps_device_action,
                container, false);

        // Views must be bound before any setup step uses them.
        ButterKnife.bind(this, view);
        setUpFeedbackImage();
        setUpImageSwitcher();
        // Creates btn to btn4, which enableButtons touches, so any call to enableButtons has to
        // come after this.
        setUpButtons();
        setUpSeekBar();
        // Draws image 0; mCurrentLevel is still 0 here, so the percentage animates toward 0.
        setInitialState();
        // Hidden right after setup, and nothing in this class makes them visible again.
        mBtnIncrement.setVisibility(View.INVISIBLE);
        mBtnDecrement.setVisibility(View.INVISIBLE);


        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
    }

    private void setUpFeedbackImage() {

        // enableButtons later toggles this clickable flag together with the other controls.
        mFeedbackImage.setClickable(true);

        mFeedbackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!daisyApp.isDemo()) {
                    if (daisyApp.getNodeStatus()) {
                        // Shows the neutral icon, starts the inherited animation and sets
                        // isDisable, so status polls do not redraw the screen while the feedback
                        // request runs.
                        updateFeedbackImage(-1);
                        mFeedbackImage.startAnimation(animation);
                        isDisable = true;
                        enableButtons(false);
                        //don't go trough the action reference flow, go trough the async call
                        actionId = 99;
                        daisyApp.getFeedback(mDevice.getRoomDevice());

                    } else {
                        showNotReachableMessage();
                    }
                }
            }
        });

        // Sets the neutral icon once at setup; it has no effect for devices without feedback.
        updateFeedbackImage(-1);
    }

    /**
     * In both branches, disabled controls drop to half alpha and lose clickability: open, close,
     * stop, the four step buttons, the seek bar and the feedback icon. isDisable becomes the
     * opposite of value, so enabling also lets status updates redraw again.
     */
    @Override
    protected void enableButtons(Boolean value) {

        if (mDevice instanceof RetractableSlatsDevice && !mDevice.getSubIdModel().equals("2") && !mDevice.getSubIdModel().equals("3")){

            // While a hold is active (either button pressed or pressTime set) the call does
            // nothing, so a status reply that arrives during a press cannot make the buttons
            // clickable. Any code that ends a press must clear pressTime and the pressed state
            // before it calls enableButtons(true).
            if (mBtnOpen.isPressed() || mBtnClose.isPressed() || pressTime != 0)
                return;

            isDisable = !value;
            mBtnStop.setAlpha(value ? 1.0f : 0.5f);
            mBtnOpen.setAlpha(value ? 1.0f : 0.5f);
            mBtnClose.setAlpha(value ? 1.0f : 0.5f);

            btn.setAlpha(value ? 1.0f : 0.5f);
            btn2.setAlpha(value ? 1.0f : 0.5f);
            btn3.setAlpha(value ? 1.0f : 0.5f);
            btn4.setAlpha(value ? 1.0f : 0.5f);

            mBtnOpen.setClickable(value);
            mBtnClose.setClickable(value);

            mBtnStop.setClickable(value);
            btn.setClickable(value);
            btn2.setClickable(value);
            btn3.setClickable(value);
            btn4.setClickable(value);

            mSeekBar.setEnabled(value);

            mFeedbackImage.setClickable(value);

        }
        else{
            mBtnClose.setAlpha(value ? 1.0f : 0.5f);
            mBtnOpen.setAlpha(value ? 1.0f : 0.5f);

            mBtnStop.setAlpha(value ? 1.0f : 0.5f);
            btn.setAlpha(value ? 1.0f : 0.5f);
            btn2.setAlpha(value ? 1.0f : 0.5f);
            btn3.setAlpha(value ? 1.0f : 0.5f);
            btn4.setAlpha(value ? 1.0f : 0.5f);

            isDisable = !value;
            mBtnOpen.setClickable(value);
            mBtnClose.setClickable(value);
            mBtnStop.setClickable(value);
            btn.setClickable(value);
            btn2.setClickable(value);
            btn3.setClickable(value);
            btn4.setClickable(value);


            mSeekBar.setEnabled(value);

            mFeedbackImage.setClickable(value);
        }


    }

    /**
     * Does nothing unless the device reports feedback. Status 0 shows icon 2, but only when the
     * image is not dimmed by a stop, and the animation keeps running. Any other status shows icon
     * 0 for -1 or icon 1 otherwise, stops the animation and clears isDisable.
     */
    private void updateFeedbackImage(Integer status) {
        if (mDevice.getFeedback()) {
            // status is an Integer, so == 0 unboxes it, and a null status would throw here.
            if (status == 0 && mImageSwitcher.getAlpha() != 0.5f)
                mFeedbackImage.setImageResource(mDevice.getFeedbackIcon(2));
            else {
                if (status == -1)
                    mFeedbackImage.setImageResource(mDevice.getFeedbackIcon(0));
                else
                    mFeedbackImage.setImageResource(mDevice.getFeedbackIcon(1));

                mFeedbackImage.clearAnimation();
                isDisable = false;
            }
        }
    }

    private void setUpSeekBar() {
        mSeekBar.setVisibility(View.INVISIBLE);

        mSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Only the released position matters; the progress-changed and
                        // start-tracking callbacks are empty.
                        int progress = seekBar.getProgress();
                        // The image and percentage are updated before the reachability check, so
                        // they change even when nothing is sent.
                        updateImageByLevel(progress);
                        if (!daisyApp.isDemo()) {
                            // Reachable means the node status is up, or there is no internet while
                            // getAtHome() is true; every command handler in this class uses the
                            // same test.
                            if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) ||
                                    daisyApp.getNodeStatus()) {
                                updateFeedbackImage(-1);
                                enableButtons(false);

                                // Progress 0 is sent as POWER OFF rather than LEVEL 0; for
                                // example, 60 sends LEVEL "60".
                                if (seekBar.getProgress() > 0)
                                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", String.valueOf(seekBar.getProgress()));
                                else
                                    daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "OFF");
                            } else {
                                // The value was not sent, so the bar animates back to mLevel over
                                // 450 ms.
                                ObjectAnimator.ofInt(mSeekBar, "progress", new int[]{mLevel}).setDuration(450).start();
                                showNotReachableMessage();
                            }
                        }
                    }
                });
    }

    private void setInitialState() {
        mCurrentStatus = 0;
        // mCurrentStatus 0 selects the first image in the device's state image list.
        updateImage();
    }

    private void updateImage() {
        // A stop only dims whatever image is already shown; the image index is not used.
        if (mCurrentLevel == -1) {
            mImageSwitcher.setAlpha(0.5f);
        }
        else{
            if (mCurrentStatus < mDevice.getUStateImages().size()) {
                mImageSwitcher.setAlpha(1f);
                mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));
            }
        }

        // Finds the percentage the text shows now, which becomes the start of the count animation.
        int lastPerc=100;

        // "-" means no number is shown. The count then starts from 0 when the new level is above
        // 0, and from 100 otherwise.
        if (!mPercText.getText().toString().equals("-")) {
            if (mPercText.getText().toString().contains("%")) {
                lastPerc = Integer.parseInt(mPercText.getText().toString().replace("%", ""));
            } else {
                // Text without "%" is read as degrees; the "°" is stripped and Utils converts the
                // value to a percentage.
                String degrees = mPercText.getText().toString().replace("°", "");

                lastPerc = Utils.fromDegreesToPercBiossun(Integer.parseInt(degrees));
            }
        }
        else
        {
            if (mCurrentLevel > 0)
                lastPerc = 0;
        }


        final int before = lastPerc;
        // Signed distance to count; for example, going from 33% to 66% gives transition 33.
        final  int transition = mCurrentLevel - lastPerc;


        // Stop and end states show "-" and skip the count.
        if(mCurrentLevel == -1 || mCurrentLevel == 101)
        {
            mPercText.setText("-");
        }
        else {
            // A background thread paces the count, and each text update is posted to the main
            // looper, since views may only be changed on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs |transition| + 1 times; from 33 to 66 it shows 33%, 34% and so on up to
                    // 66%.
                    for (int i = 0; i <= Math.abs(transition); i++) {
                        int step = transition < 0 ? -i : i;

                        final  String newText = before + step + "%";

                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Each value goes through Utils.customPercShown with the device
                                // model id, which is why the parser above also accepts degree
                                // text.
                                mPercText.setText(Utils.customPercShown(Integer.valueOf(mDevice.getRoomDevice().getIdDevicemodel()), newText));
                            }
                        });

                        try {
                            // Spreads the count over about 500 ms; 500 / 33 gives 15 ms per step
                            // in the example.
                            Thread.sleep(500 / Math.abs(transition));
                        } catch (Exception e) {

                        }
                    }
                }
            }).start();
        }
    }

    /**
     * Maps a level to an image: -1 stops, 0 gives status 0, 1 to 45 gives 1, 46 to 90 gives 2, 91
     * to 100 gives 3, and anything else gives 5. For example, 60 gives status 2 and level 60. If
     * the level is unchanged the method returns without redrawing.
     */
    private void updateImageByLevel(int progress){
        int status;

        if (progress == -1){
            //Stop
            if (mCurrentLevel == -1)
                return;

            // A stop keeps the current mCurrentStatus; only the level marker changes, and
            // updateImage then dims the image.
            mCurrentLevel = -1;

            updateImage();
        }
        else if (progress == 0) {
            if (mCurrentLevel == 0)
                return;

            status = 0;
            mCurrentStatus = status;
            mCurrentLevel = 0;

            updateImage();

        }
        else if (progress <= 45) {
            if (mCurrentLevel == progress)
                return;

            status = 1;
            mCurrentStatus = status;
            mCurrentLevel = progress;

            updateImage();
        }
        else if (progress >= 46 && progress <= 90) {
            if (mCurrentLevel == progress)
                return;

            status = 2;
            mCurrentStatus = status;
            mCurrentLevel = progress;

            updateImage();
        }
        else if (progress >= 91 && progress <= 100) {
            if (mCurrentLevel == progress)
                return;

            status = 3;
            mCurrentStatus = status;
            mCurrentLevel = progress;

            updateImage();
        }
        else
        {
                // Reached for values above 100, such as 101 from status replies, and for values
                // below -1.
                if (mCurrentLevel == progress)
                    return;

                status = 5;
                mCurrentStatus = status;
                mCurrentLevel = progress;

                updateImage();
        }
    }

    private void setUpImageSwitcher()
    {
        // The switcher asks this factory for the ImageViews it swaps between, each centred and
        // wrapping its content.
        mImageSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                // create new ImageView view programatically
                ImageView myView = new ImageView(getContext().getApplicationContext());
                myView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                myView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));
                return myView;
            }
        });

        // define image the switcher animation.
        // simply define "in" and "out" animation.

        Animation in = AnimationUtils.loadAnimation(getContext().getApplicationContext(), android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getContext().getApplicationContext(), android.R.anim.fade_out);

        // setImageResource on the switcher then cross-fades between the old image and the new one.
        mImageSwitcher.setInAnimation(in);
        mImageSwitcher.setOutAnimation(out);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // mActivity stays null if the host is some other kind of activity.
        if (context instanceof DeviceActionActivity)
            mActivity = (DeviceActionActivity) context;
    }

    private void setUpButtons() {

        mBtnOpen.setClickable(true);
        mBtnClose.setClickable(true);

        // Both retractable types get arrow backgrounds and no text; only the open button is
        // resized, to 70 dp.
        if (mDevice instanceof RetractableSlatsDevice || mDevice instanceof AutomaticRetractableSlatsDevice){
            mBtnOpen.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.left));
            mBtnClose.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.right));

            mBtnOpen.setText("");
            mBtnClose.setText("");

            // Converts dp to pixels; for example, density 3 gives 210 px.
            float dpWidthInPx = 70 * getContext().getResources().getDisplayMetrics().density;

            mBtnOpen.setWidth((int)dpWidthInPx);
            mBtnOpen.setHeight((int)dpWidthInPx);
        }

        // Chooses between press-and-hold (RetractableSlatsDevice whose sub id is not "2" or "3")
        // and plain taps (every other model).
        if (mDevice instanceof RetractableSlatsDevice && !mDevice.getSubIdModel().equals("2") && !mDevice.getSubIdModel().equals("3")) {

            // The touch listener works without a click listener: down starts the move and up ends
            // it.
            mBtnOpen.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // while disabled, a release is still handled if a press was started
                    if (mBtnOpen.isClickable() || (mBtnOpen.isPressed() && motionEvent.getAction() == MotionEvent.ACTION_UP && pressTime != 0))
                    {
                        // The order matters. enableButtons(false) runs before pressTime and the
                        // pressed state are set, otherwise its hold guard would skip the
                        // disabling.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                            System.out.println("senddmtest: Open Action Down");

                            updateFeedbackImage(-1);
                            enableButtons(false);

                            pressTime = System.currentTimeMillis();
                            mBtnOpen.setPressed(true);

                            // START_O goes out only when getAtHome() is true; away from home the
                            // whole move is sent later as one OPEN.
                            if (daisyApp.getAtHome())
                                daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE",
                                        "START_O");
                        }
                        else if (pressTime != 0 && motionEvent.getAction() == MotionEvent.ACTION_UP){

                            System.out.println("senddmtest: Open Action Up");

                            // Status 5 with level 101 shows the open end image, and the text
                            // becomes "-".
                            mCurrentStatus = 5;
                            mCurrentLevel = 101;

                            updateImage();
                            ObjectAnimator.ofInt(mSeekBar, "progress", new int[]{100}).setDuration(450).start();

                            if (!daisyApp.isDemo()) {
                                if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) ||
                                        daisyApp.getNodeStatus()) {

                                    // Same padding as in onPause: a 300 ms press waits 1200 ms and
                                    // sends END_O_A.
                                    long pressDuration = System.currentTimeMillis() - pressTime;
                                    String m_a = "M";
                                    long timeToWaitOpen = 0;
                                    //not a moment
                                    if (pressDuration <= 1500L) {
                                        //calculate the extra time to wait
                                        timeToWaitOpen = 1500L - pressDuration;
                                        m_a = "A";
                                    }

                                    pressTime = 0;
                                    final String final_m_a = m_a;

                                    System.out.println("senddmtest: Open time to wait is " +  timeToWaitOpen);

                                    // Away from home no START_O was sent, so no wait is needed.
                                    if (!daisyApp.getAtHome())
                                    {
                                        timeToWaitOpen = 0;
                                    }

                                    // Until this runs, the button stays pressed, so enableButtons
                                    // keeps returning early during the wait.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBtnOpen.setPressed(false);

                                            if (daisyApp.getAtHome())
                                                daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE", "END_O_" + final_m_a);
                                            else
                                                daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE", "OPEN");
                                        }
                                    }, timeToWaitOpen);


                                } else {
                                    // pressTime and the pressed state are cleared before
                                    // enableButtons(true), because otherwise the hold guard would
                                    // block re-enabling.
                                    pressTime = 0;
                                    mBtnOpen.setPressed(false);
                                    enableButtons(true);

                                    showNotReachableMessage();
                                }
                            } else {
                                pressTime = 0;
                                mBtnOpen.setPressed(false);
                                enableButtons(true);
                            }
                        }
                    }

                    // Every event is consumed, so events that fail the guard above, such as a new
                    // press while disabled, are dropped.
                    return true;
                }
            });

            // Mirrors the open listener with START_C, END_C_ and CLOSE, and shows status 4 on
            // release.
            mBtnClose.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    // while disabled, a release is still handled if a press was started
                    if (mBtnClose.isClickable() || (mBtnClose.isPressed() && motionEvent.getAction() == MotionEvent.ACTION_UP && pressTime != 0))
                    {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                            System.out.println("senddmtest: Close Action Down");

                            updateFeedbackImage(-1);
                            enableButtons(false);

                            pressTime = System.currentTimeMillis();
                            mBtnClose.setPressed(true);

                            if (daisyApp.getAtHome())
                                daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE",
                                        "START_C");
                        }
                        else if (pressTime != 0 && motionEvent.getAction() == MotionEvent.ACTION_UP){

                            System.out.println("senddmtest: Close Action Up");

                            // Status 4 with level 101 shows the close end image and a "-" text.
                            mCurrentStatus = 4;
                            mCurrentLevel = 101;

                            updateImage();
                            ObjectAnimator.ofInt(mSeekBar, "progress", new int[]{100}).setDuration(450).start();

                            if (!daisyApp.isDemo()) {
                                if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) ||
                                        daisyApp.getNodeStatus()) {

                                    long pressDuration = System.currentTimeMillis() - pressTime;
                                    String m_a = "M";
                                    long timeToWaitOpen = 0;
                                    //not a moment
                                    if (pressDuration <= 1500L) {
                                        //calculate the extra time to wait
                                        timeToWaitOpen = 1500L - pressDuration;
                                        m_a = "A";
                                    }
                                    pressTime = 0;
                                    final String final_m_a = m_a;

                                    System.out.println("senddmtest: Close time to wait is " +  timeToWaitOpen);

                                    if (!daisyApp.getAtHome())
                                    {
                                        timeToWaitOpen = 0;
                                    }

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            mBtnClose.setPressed(false);

                                            if (daisyApp.getAtHome())
                                                daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE", "END_C_" + final_m_a);
                                            else
                                                daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE", "CLOSE");
                                        }
                                    }, timeToWaitOpen);

                                } else {
                                    pressTime = 0;
                                    mBtnClose.setPressed(false);
                                    enableButtons(true);
                                    showNotReachableMessage();
                                }
                            } else {
                                pressTime = 0;
                                mBtnClose.setPressed(false);
                                enableButtons(true);
                            }
                        }
                    }

                    return true;
                }
            });



        }
        else {
            mBtnOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adjustable slats open to step 3 at 100%. Other models use end state 5 with
                    // level 101, or image 6 for sub ids "2" and "3".
                    if (mDevice instanceof AdjustableSlatsDevice) {
                        mCurrentStatus = 3;
                        mCurrentLevel = 100;
                    }
                    else {
                        mCurrentStatus = 5;
                        switch (mDevice.getSubIdModel())
                        {
                            case "2":
                            case "3":
                                mCurrentStatus = 6;
                                break;
                        }

                        mCurrentLevel = 101;
                    }



                    updateImage();
                    ObjectAnimator.ofInt(mSeekBar, "progress", new int[]{100}).setDuration(450).start();

                    if (!daisyApp.isDemo()) {
                        if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) ||
                                daisyApp.getNodeStatus()) {
                            updateFeedbackImage(-1);
                            enableButtons(false);

                            // The command depends only on the sub id, whatever the device type:
                            // "2" and "3" send CLOSE from the open button.
                            switch (mDevice.getSubIdModel()) {
                                case "2":
                                case "3":
                                    daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE", "CLOSE");
                                    break;
                                default:
                                    daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE", "OPEN");
                                    break;
                            }

                        } else {
                            showNotReachableMessage();
                        }
                    }
                }
            });

            mBtnClose.setClickable(true);
            mBtnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Adjustable slats close to status 0 at 0%; other models use end state 4 with
                    // level 101. Sub id "2" shows image 5, and sub id "3" shows level 0 with image
                    // 0.
                    if (mDevice instanceof AdjustableSlatsDevice) {
                        mCurrentStatus = 0;
                        mCurrentLevel = 0;
                    }
                    else {
                        mCurrentStatus = 4;

                        mCurrentLevel = 101;

                        switch (mDevice.getSubIdModel())
                        {
                            case "2":
                                mCurrentStatus = 5;
                                break;
                            case "3":
                                mCurrentLevel = 0;
                                mCurrentStatus = 0;
                                break;
                        }

                    }

                    updateImage();

                    ObjectAnimator.ofInt(mSeekBar, "progress", new int[]{0}).setDuration(450).start();

                    if (!daisyApp.isDemo()) {
                        if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) ||
                                daisyApp.getNodeStatus()) {
                            updateFeedbackImage(-1);
                            enableButtons(false);
                            // As with open, the sub id alone picks the command: "2" sends OPEN,
                            // "3" sends LEV1, and every other sub id sends CLOSE.
                            switch (mDevice.getSubIdModel()) {

                                case "2":
                                    daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE", "OPEN");
                                    break;
                                case "3":
                                    ObjectAnimator.ofInt(mSeekBar, "progress", new int[]{0}).setDuration(450).start();
                                    daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE", "LEV1");
                                    break;
                                default:
                                    daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE", "CLOSE");
                                    break;
                            }
                        } else {
                            showNotReachableMessage();
                        }
                    }
                }
            });
        }


        mBtnStop.setClickable(true);
        mBtnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Level -1 dims the image and sets the text to "-"; the seek bar moves to 100.
                mCurrentStatus = 6;
                mCurrentLevel = -1;

                updateImage();
                ObjectAnimator.ofInt(mSeekBar, "progress", new int[]{100}).setDuration(450).start();

                if (!daisyApp.isDemo()) {
                    if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) ||
                            daisyApp.getNodeStatus()) {
                        updateFeedbackImage(-1);
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE", "STOP");
                    } else
                        showNotReachableMessage();
                }
            }
        });

        // Adds the step buttons only after the touch or click listeners are in place.
        createInvisibleButtonsForSteps();

    }

    /**
     * Only delegates, so every model gets the same four step buttons.
     */
    private void createInvisibleButtonsForSteps() {
        createInvisibleButtonsForAdjustableSlats();


    }

    /**
     * Puts four transparent 70 dp buttons over the device image, each with a touch-hint image at
     * the same offset. All of them start centred in the parent, and setTranslationX and
     * setTranslationY move them to their spots. Adjustable slats use vertical offsets 35 dp
     * smaller.
     */
    private void createInvisibleButtonsForAdjustableSlats() {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Changes the height and width to the specified *pixels*
        int pixels = (int) (70 * scale + 0.5f);
        btn = new Button(getContext().getApplicationContext());
        btn.setClickable(true);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentStatus = 0;
                mCurrentLevel = 0;
                updateImage();
                ObjectAnimator.ofInt(mSeekBar, "progress", new int[]{0}).setDuration(450).start();

                if (!daisyApp.isDemo()) {
                    if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) ||
                            daisyApp.getNodeStatus()) {
                        updateFeedbackImage(-1);
                        enableButtons(false);
                        // The first step sends LEV1 through OPEN_STOP_CLOSE for both retractable
                        // types, and CLOSE for every other model.
                        if (mDevice instanceof RetractableSlatsDevice || mDevice instanceof AutomaticRetractableSlatsDevice)
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE", "LEV1");
                        else
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "OPEN_STOP_CLOSE", "CLOSE");
                    } else {
                        showNotReachableMessage();
                    }
                }
            }
        });
        // Colour 0 is fully transparent, so only the hint image shows.
        btn.setBackgroundColor(0);
        btn.setLayoutParams(params); //causes layout update
        btn.setMinimumWidth(0);
        btn.setMinimumHeight(0);
        btn.setWidth(pixels);
        btn.setHeight(pixels);
        float value = 75;
        if (mDevice instanceof AdjustableSlatsDevice)
            value = 40;

        // At density 2 a non-adjustable device gets -150 + 0.5 = -149.5 px, which places the
        // button above centre; X comes out at -249.5 px.
        value = -1 * value * scale + 0.5f;
        btn.setTranslationY(value);
        float value2 = -125 * scale + 0.5f;
        btn.setTranslationX(value2);
        relativeLayout.addView(btn);


        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView pointer = new ImageView(getContext().getApplicationContext());
        pointer.setImageResource(R.drawable.touch);
        pointer.setLayoutParams(params2);
        // The hint image shares its button's offsets and is added after it, so it draws on top of
        // the button.
        pointer.setTranslationY(value);
        pointer.setTranslationX(value2);
        relativeLayout.addView(pointer);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn2 = new Button(getContext().getApplicationContext());
        btn2.setClickable(true);
        btn2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mCurrentStatus = 1;
                mCurrentLevel = 33;
                updateImage();
                ObjectAnimator.ofInt(mSeekBar, "progress", new int[]{33}).setDuration(450).start();

                if (!daisyApp.isDemo()) {
                    if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) ||
                            daisyApp.getNodeStatus()) {
                        updateFeedbackImage(-1);
                        enableButtons(false);
                        // Steps 2 to 4 go out as LEVEL commands, while step 1 goes out as an
                        // OPEN_STOP_CLOSE command.
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV2");
                    } else {
                        showNotReachableMessage();
                    }
                }
            }
        });
        btn2.setBackgroundColor(0); // color or some drawable
        btn2.setLayoutParams(params3); //causes layout update
        btn2.setMinimumWidth(0);
        btn2.setMinimumHeight(0);
        btn2.setWidth(pixels);
        btn2.setHeight(pixels);
        // At density 2 this sits at -369.5 px on Y (-299.5 for adjustable) and at -169.5 px on X.
        float value3 = 185;
        if (mDevice instanceof AdjustableSlatsDevice)
            value3 = 150;
        value3 = -1 * value3 * scale + 0.5f;
        btn2.setTranslationY(value3);
        float value32 = -85 * scale + 0.5f;
        btn2.setTranslationX(value32);
        relativeLayout.addView(btn2);

        RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params22.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params22.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView pointer2 = new ImageView(getContext().getApplicationContext());
        pointer2.setImageResource(R.drawable.touch);
        pointer2.setLayoutParams(params22);
        pointer2.setTranslationY(value3);
        pointer2.setTranslationX(value32);
        relativeLayout.addView(pointer2);


        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params4.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn3 = new Button(getContext().getApplicationContext());
        btn3.setClickable(true);
        btn3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mCurrentStatus = 2;
                mCurrentLevel = 66;
                updateImage();
                ObjectAnimator.ofInt(mSeekBar, "progress", new int[]{67}).setDuration(450).start();

                if (!daisyApp.isDemo()) {
                    if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) ||
                            daisyApp.getNodeStatus()) {
                        updateFeedbackImage(-1);
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV3");
                    } else {
                        showNotReachableMessage();
                    }
                }
            }
        });
        btn3.setBackgroundColor(0); // color or some drawable
        btn3.setLayoutParams(params4); //causes layout update
        btn3.setMinimumWidth(0);
        btn3.setMinimumHeight(0);
        btn3.setWidth(pixels);
        btn3.setHeight(pixels);
        // The highest step: -225 dp on Y, or -190 dp for adjustable slats, and 25 dp right of
        // centre on X.
        float value4 = 225;
        if (mDevice instanceof AdjustableSlatsDevice)
            value4 = 190;
        value4 = -1 * value4 * scale + 0.5f;
        btn3.setTranslationY(value4);
        float value33 = 25 * scale + 0.5f;
        btn3.setTranslationX(value33);
        relativeLayout.addView(btn3);


        RelativeLayout.LayoutParams params23 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params23.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params23.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView pointer3 = new ImageView(getContext().getApplicationContext());
        pointer3.setImageResource(R.drawable.touch);
        pointer3.setLayoutParams(params23);
        pointer3.setTranslationY(value4);
        pointer3.setTranslationX(value33);
        relativeLayout.addView(pointer3);

        RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params7.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params7.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn4 = new Button(getContext().getApplicationContext());
        btn4.setClickable(true);
        btn4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                mCurrentStatus = 3;
                mCurrentLevel = 100;
                updateImage();
                ObjectAnimator.ofInt(mSeekBar, "progress", new int[]{100}).setDuration(450).start();

                if (!daisyApp.isDemo()) {
                    if ((!daisyApp.isInternetAvailable() && daisyApp.getAtHome()) ||
                            daisyApp.getNodeStatus()) {
                       updateFeedbackImage(-1);
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV4");
                    } else {
                        showNotReachableMessage();
                    }
                }
            }
        });
        btn4.setBackgroundColor(0); // color or some drawable
        btn4.setLayoutParams(params7); //causes layout update
        btn4.setMinimumWidth(0);
        btn4.setMinimumHeight(0);
        btn4.setWidth(pixels);
        btn4.setHeight(pixels);
        // Same height as step 2, but 130 dp right of centre.
        float value5 = 185;
        if (mDevice instanceof AdjustableSlatsDevice)
            value5 = 150;
        value5 = -1 * value5 * scale + 0.5f;
        btn4.setTranslationY(value5);
        float value34 = 130 * scale + 0.5f;
        btn4.setTranslationX(value34);
        relativeLayout.addView(btn4);

        RelativeLayout.LayoutParams params24 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params24.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        params24.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView pointer4 = new ImageView(getContext().getApplicationContext());
        pointer4.setImageResource(R.drawable.touch);
        pointer4.setLayoutParams(params24);
        pointer4.setTranslationY(value5);
        pointer4.setTranslationX(value34);
        relativeLayout.addView(pointer4);

    }

    @Override
    protected void handleStatusDeviceList(StatusDeviceListResponse response) {

        // Skipped while a command or feedback request is in progress, so a stale status cannot
        // overwrite the state the user just chose.
        if (!isDisable) {
            super.handleStatusDeviceList(response);

            String retract = "";
            String openClose = "";
            String level = "";

            // Only codEsito "S" carries a status list; any other code redraws nothing but still
            // re-enables the controls below.
            if (response.getCodEsito().equals("S")) {

                // Update device status
                List<StatusItem> statusItems = response.getStatusDeviceList().getStatusitemList();

                // Reads the three keys the redraw needs; if a key appears more than once, the last
                // value wins, and other keys are ignored.
                for (StatusItem item : statusItems) {
                    switch (item.getStatusItem()) {
                        case "OPEN_CLOSE":
                            openClose = item.getStatusValue();
                            break;
                        case "LEVEL":
                            level = item.getStatusValue();
                            break;
                        case "RETR":
                            retract = item.getStatusValue();
                            break;
                    }
                }

                // Decision order: STOP dims the image, then OPEN with RETR "YES" shows the
                // retracted image, then OPEN with level 101 shows end state 5, then any other OPEN
                // level goes through updateImageByLevel; anything else counts as closed at 0.
                if (openClose.equals("STOP"))
                {
                    updateImageByLevel(-1);
                }
                else if (openClose.equals("OPEN"))
                {
                    if (retract.equals("YES"))
                    {
                        // sub id models 2 and 3 use a different retracted state
                        int newStatus = 4;
                        // Only RetractableSlatsDevice looks at the sub id; every other model uses
                        // status 4.
                        if(mDevice instanceof RetractableSlatsDevice){
                            switch (mDevice.getSubIdModel()) {
                                case "2":
                                case "3":
                                    newStatus = 6;
                                    break;
                                default:
                                    break;
                            }
                        }

                        // Redraws only on a change, so repeated polls do not restart the
                        // percentage animation.
                        if (mCurrentStatus != newStatus) {
                            mCurrentLevel = 101;
                            mCurrentStatus = newStatus;
                            updateImage();
                        }
                    }
                    else {

                        if (Integer.parseInt(level) == 101)
                        {
                            if (mCurrentStatus != 5) {
                                mCurrentLevel = 101;
                                mCurrentStatus = 5;
                                updateImage();
                            }
                        }

                        else
                        updateImageByLevel(Integer.parseInt(level));
                    }
                }
                else {
                    // Any other OPEN_CLOSE value, including an empty one when the key is missing,
                    // is drawn as level 0.
                    updateImageByLevel(0);
                }
            }

            // Runs after every unblocked status reply; during a hold enableButtons ignores it.
            enableButtons(true);
        }
    }

    @Override
    protected void handleFeedCommand(FeedCommandResponseValue response) {
        if (response != null && response.getCodEsito().equals("S")) {

            // A reference means the command is still tracked and must be polled through
            // ackCommand.
            String reference = response.getActionReference();

            if (reference == null) {
                // During a hold the start command's reply must not end the command, since the
                // release still has to send its end command.
                if (!mBtnOpen.isPressed() && !mBtnClose.isPressed() && pressTime == 0)
                    endCommand();
                return;
            }
            daisyApp.ackCommand(reference);
        } else {
            // Clears the block on status updates so polling can redraw the screen again after a
            // failure.
            isDisable = false;
            Toast.makeText(getContext(), R.string.MESSAGE_CONNECT_TO_CLOUD_ERROR,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void handleAckCommand(AckCommandResponseValue response) {
        if (response != null && response.getCodEsito().equals("S")) {
            String msgResult = response.getMsgEsito();

            // PROC finishes the command. Any other success message polls the same reference again
            // after 500 ms.
            if (msgResult.equals("PROC")) {
                endCommand();

            } else {

                final String actionReference = response.getActionReference();

                // The retry is posted on the main thread Handler, so the screen is polled at most
                // twice a second per pending reference.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (actionId != 99)
                            daisyApp.ackCommand(actionReference);
                        else {

                            // Counts only feedback polls (actionId 99). With the counter starting
                            // at 0, polls at counts 1 to 13 are sent, and at 14 polling stops,
                            // about 7 s of retries at 500 ms each.
                            feedbackTimer++;

                            if (feedbackTimer < 14) {
                                daisyApp.ackCommand(actionReference);
                            } else {
                                isDisable = false;
                                endFeedBackCall(false);
                            }
                        }
                    }
                }, 500L);
            }
        }
        else {
            // On a failed reply isDisable is cleared so status updates resume; a toast is shown
            // only when there is a response to read the message from.
            isDisable = false;
            if (response != null) {
                Toast.makeText(getContext(), response.getMsgEsito(),
                        Toast.LENGTH_LONG).show();
            }
        }
    }



    @Override
    protected void endFeedBackCall(Boolean isReachable) {

        // Resets the marker set by the feedback icon click, so later acks take the normal polling
        // path.
        actionId = 0;

        mFeedbackImage.clearAnimation();

        // A reachable device shows the icon for the current status, and an unreachable one shows
        // the neutral icon.
        if (isReachable)
            updateFeedbackImage(mCurrentStatus);
        else
            updateFeedbackImage(-1);

        // Resets the counter so the next feedback request gets all its retries.
        feedbackTimer = 0; //reset timer
    }

    @Override
    protected void cloudModeCallback() {
        // Direct-only devices get a dialog when the app switches to cloud mode.
        if (mDevice.isDirectOnly())
            showDirectOnlyDialog();
    }
}
