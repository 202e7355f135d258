/*
 * Shows one stepped device as a picture that changes with its level, plus a 0–100 seekbar, and
 * lets the user set that level. onCreate loads the device named by the arguments, and onCreateView
 * binds the views and wires the feedback icon, image switcher, fixed on/off/step buttons, seekbar
 * and a set of transparent tap targets laid over the picture, whose layout depends on the device's
 * runtime subtype. Outside edit mode the level controls update the picture at once, block input
 * and send a POWER or LEVEL command through daisyApp, and status replies in handleStatusDeviceList
 * then move mLevel, the seekbar and the picture and re-enable input. In edit mode the controls
 * only store the chosen value in the activity's editSelectedVal, which the OK menu item returns as
 * the activity result. mCurrentStatus, the index of the picture on screen, is read and written by
 * all of these paths.
 */
package com.valrizo.daisy.LayoutDeviceModel;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageSwitcher;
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
import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.models.FanDevice;
import com.valrizo.daisy.models.Heater4ChannelsDevice;
import com.valrizo.daisy.models.HeaterDevice;
import com.valrizo.daisy.models.LightDimmerDevice;
import com.valrizo.daisy.models.LightDimmerSliderDevice;
import com.valrizo.daisy.models.OnOffStepsDevice;

import java.util.Objects;

/**
 * Uses fields not declared here (daisyApp, deviceDao, isDisable, actionId, feedbackTimer,
 * animation, cloudItem), which come from DaisyBaseFragment. isDisable gates status updates,
 * actionId marks a pending feedback request, and feedbackTimer counts its retries.
 */
public class OnOffStepsDeviceActionFragment extends DaisyBaseFragment {

    /**
     * Bundle key for the device id. onCreate reads it back and uses it both to load mDevice from
     * deviceDao and, later, as the idPersDevice extra in the edit result.
     */
    private static final String ARG_DEVICE_ID = "deviceId";
    /**
     * Bundle key for the edit-mode flag. When true, no status polling is started, the fixed
     * buttons and feedback icon are hidden, and the controls write editSelectedVal instead of
     * sending commands.
     */
    public final static String EDIT_MODE = "editMode";
    /**
     * Bundle key for the preselected value as a decimal string. setupEditMode parses it with
     * Integer.parseInt, so a non-numeric string throws NumberFormatException, and a missing or
     * null value makes edit mode start at 100.
     */
    public final static String CURRENT_VAL = "currentVal";
    public static final String TAG = OnOffStepsDeviceActionFragment.class.getSimpleName();

    /**
     * Last LEVEL value reported by the device. Only handleStatusDeviceList writes it; taps on the
     * step buttons do not, so increment and decrement always step from the last reported level,
     * and the seekbar snaps back to it when a command can't be sent.
     */
    private int mLevel = 0;
    /**
     * These views are injected by ButterKnife.bind in onCreateView and are null before that, so
     * none of the setup methods may run earlier.
     */
    @BindView(R.id.imageSwitcher)
    protected ImageSwitcher mImageSwitcher;
    @BindView(R.id.seekBar2)
    protected SeekBar mSeekBar;
    @BindView(R.id.btn_on)
    protected Button mBtnOn;
    @BindView(R.id.btn_off)
    protected Button mBtnOff;
    @BindView(R.id.btn_increment)
    protected Button mBtnIncrement;
    @BindView(R.id.btn_decrement)
    protected Button mBtnDecrement;
    @BindView(R.id.percTextView)
    protected TextView mPercText;
    @BindView(R.id.feedback_icon)
    protected ImageView mFeedbackImage;
    /**
     * Container that receives the transparent tap targets, text labels and hint images created at
     * runtime by the createInvisibleButtonsFor methods.
     */
    @BindView(R.id.content)
    protected RelativeLayout relativeLayout;
    /**
     * Index into mDevice.getUStateImages() of the picture currently shown. 0 means off;
     * four-channel heaters use 0–3 and the other kinds 0–4. The level-based code compares against
     * it before swapping, so an unchanged level does not restart the fade animation.
     */
    private int mCurrentStatus;
    /**
     * Overlay tap targets and labels created by the createInvisibleButtonsFor methods. Only the
     * two heater layouts create the TextView labels, so the label fields can be null while the
     * buttons are set; for a device matching no subtype all eight stay null, which is why
     * enableButtons checks both groups separately.
     */
    private Button btn;
    private TextView btnText;
    private Button btn2;
    private TextView btn2Text;
    private Button btn3;
    private TextView btn3Text;
    private Button btn4;
    private TextView btn4Text;
    /**
     * Loaded in onCreate and dereferenced without checks by nearly every method, so it has to be
     * set before onCreateView runs.
     */
    private OnOffStepsDevice mDevice;
    private int mDeviceId;
    /**
     * Public no-argument constructor that the framework calls when it recreates the fragment;
     * callers pass data through newInstance so it lands in the arguments Bundle and survives
     * recreation.
     */
    public OnOffStepsDeviceActionFragment() { }

    /**
     * Packs the device id, edit flag and preselected value into the arguments. currentVal may be
     * null, which setupEditMode treats as 100.
     */
    public static OnOffStepsDeviceActionFragment newInstance(int deviceId, boolean editMode, String currentVal) {
        OnOffStepsDeviceActionFragment fragment = new OnOffStepsDeviceActionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_DEVICE_ID, deviceId);
        args.putBoolean(EDIT_MODE, editMode);
        args.putString(CURRENT_VAL, currentVal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the framework would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment, and the edit-mode OK item would never appear.
        setHasOptionsMenu(true);

        // mDevice is loaded only here, so a fragment created without arguments has no device for
        // the setup methods that follow.
        if (getArguments() != null) {
            mDeviceId = getArguments().getInt(ARG_DEVICE_ID);

            // The factory result is cast to OnOffStepsDevice, so the stored device must map to
            // that type or the cast throws ClassCastException. The toolbar starts with the device
            // name; edit mode replaces it later in setupEditMode.
            mDevice =  (OnOffStepsDevice) DeviceFactory.castDevice(deviceDao.getById(mDeviceId));
            ((DeviceActionActivity) requireActivity()).updateToolbarTitle(mDevice.getName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The base-class status thread is started on every resume, but never in edit mode, where
        // the screen only collects a value and must not be changed by live status.
        if (!getArguments().getBoolean(EDIT_MODE))
            startUpdateStatusThread(mDevice);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_on_off_steps_device_action, container, false);
        // Binding must come first because each of the setup calls below touches the injected
        // views.
        ButterKnife.bind(this, view);

        // Order matters: setUpButtons hides the seekbar for every model id except 34 and also
        // builds the overlay, setUpSeekBar then adds its own hiding for ids 19 and 26, and
        // setupEditMode runs last so its hidden buttons, starting level and white background
        // override what the earlier steps set.
        setUpFeedbackImage();
        setUpImageSwitcher();
        setUpButtons();
        setUpSeekBar();
        setupEditMode(view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only in edit mode is the menu changed: the inherited cloudItem is hidden and the OK item
        // shown. In normal mode the menu stays as the base class built it.
        if (getArguments().getBoolean(EDIT_MODE)) {
            MenuItem ok = menu.findItem(R.id.action_ok);
            MenuItem cloud = cloudItem;
            cloud.setVisible(false);
            ok.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // OK hands the edit result back to whoever started DeviceActionActivity: the chosen value,
        // this device id, and idObject and idPersCommand copied from the launching intent. Every
        // other item falls through to the base class.
        if (item.getItemId() == R.id.action_ok) {
            Intent intent = new Intent();
            // editSelectedVal holds whatever the last control stored, or the value preloaded by
            // setupEditMode if the user changed nothing, so OK always has a value to return in
            // edit mode.
            DeviceActionActivity activity = (DeviceActionActivity) getActivity();
            intent.putExtra("selectedVal", activity.editSelectedVal);
            intent.putExtra("idPersDevice", mDeviceId);
            // Both ids default to -1 when the launching intent does not carry them.
            intent.putExtra("idObject", activity.getIntent().getIntExtra("idObject", -1));
            intent.putExtra("idPersCommand", activity.getIntent().getIntExtra("idPersCommand", -1));
            // The result is set before finish so it is delivered to the caller when the activity
            // closes.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tapping the feedback icon asks the board for the device's actual state. The icon is reset to
     * unknown and animated, all input is blocked, and actionId 99 tells handleAckCommand to use
     * its bounded retry loop. The final call shows the unknown icon until the first answer.
     */
    private void setUpFeedbackImage() {
        mFeedbackImage.setClickable(true);
        mFeedbackImage.setOnClickListener(view -> {
            // Demo mode ignores taps. Unlike the command paths, this request needs getNodeStatus()
            // alone; being at home without internet is not enough.
            if (!daisyApp.isDemo()) {
                if (daisyApp.getNodeStatus()) {
                    updateFeedbackImage(-1);

                    // The inherited animation keeps running until updateFeedbackImage gets a
                    // non-zero status or endFeedBackCall clears it.
                    mFeedbackImage.startAnimation(animation);
                    isDisable = true; //blocca tutti i pulsanti
                    enableButtons(false);

                    // handleAckCommand tests for 99 to count retries, and endFeedBackCall resets
                    // actionId to 0 so later command acks take the normal path again.
                    actionId = 99; //codice per stato nel feedback imageview
                    daisyApp.getFeedback(mDevice.getRoomDevice());
                } else {
                    showNotReachableMessage();
                }
            }
        });
        updateFeedbackImage(-1);
    }

    /**
     * Dims every control to half opacity and makes it unclickable when flag is false, and restores
     * full opacity and clicks when true. Only the false branch sets isDisable; it is cleared
     * elsewhere, in updateFeedbackImage and handleAckCommand. flag is unboxed for setClickable, so
     * it must not be null.
     */
    @Override
    protected void enableButtons(Boolean flag) {
        if (flag==false) {
            isDisable = true;
            mBtnOn.setAlpha(0.5f);
            mBtnOff.setAlpha(0.5f);
            mBtnDecrement.setAlpha(0.5f);
            mBtnIncrement.setAlpha(0.5f);
            // Labels exist only for the heater layouts, so they are checked on their own; the
            // dimmer and fan layouts create buttons without labels.
            if (btnText!=null) {
                btnText.setAlpha(0.5f);
                btn2Text.setAlpha(0.5f);
                btn3Text.setAlpha(0.5f);
                btn4Text.setAlpha(0.5f);
            }
        } else {
            mBtnOn.setAlpha(1f);
            mBtnOff.setAlpha(1f);
            mBtnDecrement.setAlpha(1f);
            mBtnIncrement.setAlpha(1f);
            if (btnText!=null) {
                btnText.setAlpha(1f);
                btn2Text.setAlpha(1f);
                btn3Text.setAlpha(1f);
                btn4Text.setAlpha(1f);
            }
        }

        mBtnOn.setClickable(flag);
        mBtnOff.setClickable(flag);
        mBtnIncrement.setClickable(flag);
        mBtnDecrement.setClickable(flag);
        mFeedbackImage.setClickable(flag);
        if (btn!=null) {
            btn.setClickable(flag);
            btn2.setClickable(flag);
            btn3.setClickable(flag);
            btn4.setClickable(flag);
            if (btnText!=null) {
                btnText.setClickable(flag);
                btn2Text.setClickable(flag);
                btn3Text.setClickable(flag);
                btn4Text.setClickable(flag);
            }
            // The seekbar is enabled or disabled only when an overlay was built, since this call
            // sits inside the btn null check.
            mSeekBar.setEnabled(flag);
        }
    }

    /**
     * Maps a status to one of three icons from the device: 0 gives icon index 2, -1 gives index 0,
     * any other value gives index 1. Devices without feedback are left untouched. Only the
     * non-zero cases stop the animation and clear isDisable, so a 0 result leaves both as they
     * were. Example: endFeedBackCall(true) with mCurrentStatus 3 shows icon 1, with mCurrentStatus
     * 0 icon 2.
     */
    private void updateFeedbackImage(Integer status) {
        if (mDevice.getFeedback()) {//controlla se il device ha il feedback

            if (status == 0) { //se ricevo OFF metto stato ko
                mFeedbackImage.setImageResource(mDevice.getFeedbackIcon(2));
            } else {
                if (status == -1) { //se ricevo -1 (deviceStatus non ritornato) metto stato unknow
                    mFeedbackImage.setImageResource(mDevice.getFeedbackIcon(0));
                } else  //se ricevo positivo metto stato ok
                    mFeedbackImage.setImageResource(mDevice.getFeedbackIcon(1));
                mFeedbackImage.clearAnimation();
                isDisable = false;
            }
        }
    }

    /**
     * The factory builds the two ImageViews that ImageSwitcher alternates between; each
     * setImageResource call loads the hidden one and cross-fades to it with the platform fade
     * animations set below.
     */
    private void setUpImageSwitcher() {  //imposta animazione switch immagini
        mImageSwitcher.setFactory(() -> {
                // The views get the application context, so they hold no reference to the hosting
                // activity.
                ImageView v = new ImageView(requireContext().getApplicationContext());
                v.setScaleType(ImageView.ScaleType.FIT_CENTER);
                v.setLayoutParams(new ImageSwitcher.LayoutParams(ImageSwitcher.LayoutParams.WRAP_CONTENT, ImageSwitcher.LayoutParams.WRAP_CONTENT));
                return v;
            }
        );
        // Set animations
        mImageSwitcher.setInAnimation(AnimationUtils.loadAnimation(requireContext().getApplicationContext(), android.R.anim.fade_in));
        mImageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext().getApplicationContext(), android.R.anim.fade_out));
    }

    /**
     * Hooks the seekbar so its percentage text follows every change, and acts only when the user
     * lets go: a positive value becomes a raw LEVEL command, 0 becomes POWER OFF, and in edit mode
     * the value is just stored.
     */
    private void setUpSeekBar() {
        // Model ids 19 and 26 hide the seekbar here, in addition to the hiding already done in
        // setUpButtons for every model except 34.
        if ((mDevice.getRoomDevice().getIdDevicemodel() == 19 ) || (mDevice.getRoomDevice().getIdDevicemodel() == 26))
            mSeekBar.setVisibility(View.INVISIBLE);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { //quando il valore cambia metto a video la percentuale
                // Also fires for programmatic changes, so every ObjectAnimator run on the seekbar
                // elsewhere in this class refreshes the text as well.
                mPercText.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { //quando rilascio il seekbar...
                // In demo mode a release is ignored unless editing, in which case the value is
                // still recorded.
                if (!daisyApp.isDemo() || getArguments().getBoolean(EDIT_MODE)) {
                    int progress = seekBar.getProgress();
                    // The picture follows the released position before the reachability test; on
                    // the refused path only the seekbar is animated back, to mLevel.
                    updateImageByLevel(progress); //visualizzo immagine relativa
                    // Java precedence reads this as (!isInternetAvailable() && getAtHome()) ||
                    // getNodeStatus(). A command goes out either at home without internet or
                    // whenever getNodeStatus() is true. The same test guards every send in this
                    // class. Edit mode always passes, since it only stores the value.
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus() || getArguments().getBoolean(EDIT_MODE)) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                        updateFeedbackImage(-1);
                        // Any positive value is sent as its percentage, e.g. releasing at 40 sends
                        // LEVEL "40" and in edit mode stores "40"; 0 is sent as POWER OFF rather
                        // than a LEVEL of 0.
                        if (seekBar.getProgress() > 0) { //se procentuale sopra 0
                            if (getArguments().getBoolean(EDIT_MODE)) {
                                ((DeviceActionActivity) requireActivity()).editSelectedVal = String.valueOf(seekBar.getProgress());
                            } else {
                                // Input stays dimmed until enableButtons(true) is called, which
                                // handleStatusDeviceList does only once isDisable has been
                                // cleared.
                                enableButtons(false);
                                daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", String.valueOf(seekBar.getProgress()));
                            }
                        } else {//se procentuale a 0
                            if (getArguments().getBoolean(EDIT_MODE)) {
                                ((DeviceActionActivity) requireActivity()).editSelectedVal = "0";
                            } else {
                                enableButtons(false);
                                daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "OFF");
                            }
                        }
                    } else {
                        // Unreachable board: the seekbar is animated back to the last reported
                        // level and the user is told why.
                        ObjectAnimator.ofInt(mSeekBar, "progress", mLevel).setDuration(450).start();
                        showNotReachableMessage();
                    }
                }
            }
        });
    }

    /**
     * Turns the screen into a value picker: hides the feedback icon and fixed buttons, swaps the
     * home icon for a close icon, preloads editSelectedVal so OK works with no change, shows the
     * starting level on the picture and seekbar, retitles the toolbar and switches to dark text on
     * a white background.
     */
    private void setupEditMode(View view) {
        if (getArguments().getBoolean(EDIT_MODE)) {
            // requireNonNull throws if the activity has no support action bar.
            Objects.requireNonNull(((DeviceActionActivity) requireActivity()).getSupportActionBar()).setHomeAsUpIndicator(R.drawable.close);
            mFeedbackImage.setVisibility(View.INVISIBLE);
            mBtnOff.setVisibility(View.INVISIBLE);
            mBtnOn.setVisibility(View.INVISIBLE);
            mBtnIncrement.setVisibility(View.INVISIBLE);
            mBtnDecrement.setVisibility(View.INVISIBLE);
            // With CURRENT_VAL "40" instead, currentVal is 40, which gives picture index 2 on most
            // devices, 1 on a four-channel heater, and a seekbar at 40.
            int currentVal = 100; //se non c'è niente lo metto a 100
            if (getArguments().getString(CURRENT_VAL) != null) {
                // Integer.parseInt throws NumberFormatException for a value that is not a plain
                // integer.
                currentVal = Integer.parseInt(requireArguments().getString(CURRENT_VAL));
            }
            ((DeviceActionActivity) getActivity()).editSelectedVal = String.valueOf(currentVal);

            updateImageByLevel(currentVal);
            // Animating the seekbar also sets the percentage text through onProgressChanged.
            ObjectAnimator.ofInt(mSeekBar, "progress", currentVal).setDuration(450).start();
            ((DeviceActionActivity) getActivity()).updateToolbarTitle(Utils.persCommandName(mDevice.getRoomDevice().getIdDevicemodel(), daisyApp.showPersCommand(), getContext()));
            mPercText.setTextColor(getResources().getColor(R.color.darkTextColor));
            view.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_bianco));
        }
    }

    /**
     * Buckets a level into a picture index and swaps only when the index changes. Most devices use
     * five: 0 gives 0, 1–32 gives 1, 33–65 gives 2, 66–99 gives 3, 100 and above gives 4.
     * Four-channel heaters use four: 0 gives 0, 1–65 gives 1, 66–99 gives 2, 100 and above gives
     * 3. Negative levels land in index 1. Example: level 50 gives 2 on a dimmer but 1 on a
     * four-channel heater.
     */
    private void updateImageByLevel(int level) {
        if (level ==0) {
            if (!isHeater4Channels()) {
                if (mCurrentStatus !=0) {
                    mCurrentStatus = 0;
                    mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));
                }
            } else {
                if (mCurrentStatus != 0) {
                    mCurrentStatus = 0;
                    mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));
                }
            }
        } else {
            if (!isHeater4Channels()) {
                if (level < 33) {
                    if (mCurrentStatus!= 1) {
                        mCurrentStatus = 1;
                        mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));
                    }
                } else {
                    if (level < 66) {
                        if (mCurrentStatus != 2) {  //evitiamo di reimpostare la stessa immagine ad ogni refresh se lo status non è cambiato
                            mCurrentStatus = 2;
                            mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));
                        }
                    } else {
                        if (level < 100) {
                            if (mCurrentStatus != 3) {  //evitiamo di reimpostare la stessa immagine ad ogni refresh se lo status non è cambiato
                                mCurrentStatus = 3;
                                mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));
                            }
                        } else {
                            if (mCurrentStatus != 4) {  //evitiamo di reimpostare la stessa immagine ad ogni refresh se lo status non è cambiato
                                mCurrentStatus = 4; //100
                                mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));
                            }
                        }
                    }
                }
            } else { //se è un heater solo 3 valori da 33%
                if (level < 66) {
                    if (mCurrentStatus != 1) {  //evitiamo di reimpostare la stessa immagine ad ogni refresh se lo status non è cambiato
                        mCurrentStatus = 1; //33 con heater4channels
                        mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));
                    }
                } else {
                    if (level < 100) {
                        if (mCurrentStatus != 2) {  //evitiamo di reimpostare la stessa immagine ad ogni refresh se lo status non è cambiato
                            mCurrentStatus = 2; //66 con heater4channels
                            mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));
                        }
                    } else {
                        if (mCurrentStatus != 3) {  //evitiamo di reimpostare la stessa immagine ad ogni refresh se lo status non è cambiato
                            mCurrentStatus = 3; //100 con heater4channels
                            mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DeviceActionActivity) {
            DeviceActionActivity mActivity = (DeviceActionActivity) context;
        }
    }

    /**
     * Wires the four fixed buttons, then builds the subtype overlay. ON and OFF jump straight to
     * 100 or 0; increment and decrement step between the 25, 50, 75 and 100 milestones, starting
     * from mLevel, the last level the device reported.
     */
    private void setUpButtons() {
        // The seekbar stays visible here only for model id 34.
        if (mDevice.getRoomDevice().getIdDevicemodel() != 34) //regoliamo visibilità del seekbar in base al modello
            mSeekBar.setVisibility(View.INVISIBLE);
        mBtnOn.setClickable(true);
        // ON shows the top picture at once: index 4 normally, index 3 on a four-channel heater,
        // whose top index is 3. updateImage also animates the seekbar to 100 again, which the line
        // above already started.
        mBtnOn.setOnClickListener(view -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 100).setDuration(450).start();
            if (!isHeater4Channels()) {
                mCurrentStatus = 4; //100
                updateImage();
            } else {
                mCurrentStatus = 3; //100 con heater4channels
                mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));
            }
            // In demo mode only the UI moves and no command is sent. These fixed buttons have no
            // edit-mode branch; setupEditMode hides them there.
            if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    // Input is blocked before sending, so repeated taps cannot send a second
                    // command while one is pending.
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "ON");
                } else
                    showNotReachableMessage();
            }
        });

        mBtnOff.setClickable(true);
        // OFF uses picture index 0 and POWER OFF for every device kind, with no four-channel
        // special case.
        mBtnOff.setOnClickListener(view -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 0).setDuration(450).start();
            mCurrentStatus = 0; //0
            updateImage();
            if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "OFF");
                } else
                    showNotReachableMessage();
            }
        });

        mBtnIncrement.setClickable(true);
        // nextBranch is the next milestone above mLevel: 0–24 gives 25, 25–49 gives 50, 50–74
        // gives 75, 75 and above gives 100. Example: mLevel 60 gives 75, and mLevel 100 stays at
        // 100.
        mBtnIncrement.setOnClickListener(view -> {
            int nextBranch; //prossimo stato che passiamo nel comando
            int lastMileStone = mLevel;
            if (lastMileStone >= 75)
                nextBranch = 100;
            else if (lastMileStone >= 50)
                nextBranch = 75;
            else if (lastMileStone >= 25)
                nextBranch = 50;
            else
                nextBranch = 25;
            // The picture and seekbar show the new milestone right away, before the device
            // confirms it.
            updateImageByLevel(nextBranch);
            ObjectAnimator.ofInt(mSeekBar, "progress", nextBranch).setDuration(450).start();

            if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    // The step is picked from mLevel with the same cut points: below 25 sends
                    // LEV1, below 50 LEV2, below 75 LEV3, otherwise LEV4, so mLevel 60 sends LEV3
                    // to match the 75 milestone. Four-channel heaters start at LEV2 for anything
                    // below 50.
                    if (!isHeater4Channels()) {
                        if (mLevel < 25)
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "LEV1");
                        else if (mLevel < 50)
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "LEV2");
                        else if (mLevel < 75)
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "LEV3");
                        else
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "LEV4");
                    } else {
                        if (mLevel < 50)
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "LEV2");
                        else if (mLevel < 75)
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "LEV3");
                        else
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "LEV4");
                    }

                } else
                    showNotReachableMessage();
            }

        });

        mBtnDecrement.setClickable(true);
        mBtnDecrement.setOnClickListener(view -> {
            // Steps down from mLevel: 0 stays 0, 1–50 gives 25, 51–75 gives 50, above 75 gives 75.
            // Example: mLevel 60 gives 50; mLevel 25 stays at 25.
            int nextBranch = 0; //prossimo stato che passiamo nel comando
            if (mLevel != 0) {
                int lastMileStone = mLevel;
                if (lastMileStone <= 50)
                    nextBranch = 25;
                else if (lastMileStone <= 75)
                    nextBranch = 50;
                else
                    nextBranch = 75;
            }//else rimane a 0
            updateImageByLevel(nextBranch);
            ObjectAnimator.ofInt(mSeekBar, "progress", nextBranch).setDuration(450).start();

            if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    // Command for decrement: 0 sends POWER OFF, 1–50 sends LEV1, 51–75 LEV2, above
                    // 75 LEV3. Four-channel heaters use strict bounds instead: 1–49 LEV1, 50–74
                    // LEV2, 75 and above LEV3. Example: mLevel 60 sends LEV2 on both kinds.
                    if (!isHeater4Channels()) {
                        if (mLevel == 0)
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "OFF");
                        else
                        if (mLevel <= 25)
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "LEV1");
                        else if (mLevel <= 50)
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "LEV1");
                        else if (mLevel <= 75)
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "LEV2");
                        else
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "LEV3");
                    } else {
                        if (mLevel == 0)
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "OFF");
                        else if (mLevel < 50)
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "LEV1");
                        else if (mLevel < 75)
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "LEV2");
                        else
                            daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "LEV3");
                    }

                } else
                    showNotReachableMessage();
            }
        });
        // The overlay is added only after the fixed buttons are wired.
        createInvisibleButtonsForSteps();
    }

    /**
     * Chooses the overlay layout from the runtime type of mDevice, testing subtypes in a fixed
     * order so the first matching instanceof wins. The slider variant reuses the light-dimmer
     * layout. A device matching none gets no overlay and no initial picture from this method,
     * leaving the overlay fields null.
     */
    private void createInvisibleButtonsForSteps() {
        if (mDevice instanceof LightDimmerDevice) {
            // updateImage shows the picture for the starting mCurrentStatus and animates the
            // seekbar to match before the overlay is built.
            updateImage();
            createInvisibleButtonsForLightDimmer();
        } else
            if (mDevice instanceof FanDevice) {
                updateImage();
                createInvisibleButtonsForFan();
            } else
                if (mDevice instanceof HeaterDevice) {
                    updateImage();
                    createInvisibleButtonsForHeater();

                } else
                    if (mDevice instanceof Heater4ChannelsDevice) { //non devo settare mCurrentStatus perche lo status parte da 0=off o 1=33%
                        // Sets the picture straight from mCurrentStatus without updateImage, so
                        // the seekbar is not animated here.
                        mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));
                        createInvisibleButtonsForHeater4Channels();

                    } else
                        if (mDevice instanceof LightDimmerSliderDevice) { //stessi pulsanti del Light Dimmer
                            updateImage();
                            createInvisibleButtonsForLightDimmer();
                        }
    }

    /**
     * Hides the four fixed buttons and places four transparent tap targets over the picture, OFF,
     * 50%, 75% and 100% from left to right, each with a text label carrying the same handler.
     * Every view is centered in relativeLayout and then shifted by translation. Picture indices
     * here run 0–3.
     */
    private void createInvisibleButtonsForHeater4Channels() {
        mBtnOn.setVisibility(View.INVISIBLE);
        mBtnOff.setVisibility(View.INVISIBLE);
        mBtnIncrement.setVisibility(View.INVISIBLE);
        mBtnDecrement.setVisibility(View.INVISIBLE);
        // Density converts dp to pixels, and adding 0.5f before the int cast rounds to the nearest
        // pixel. At density 2.0 the three sizes below are 120, 260 and 160 px.
        float scale = requireContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT already centers on both axes, so all positions below are offsets from
        // the middle of the container.
        relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int dpWidth60 = (int) (60*scale + 0.5f);
        int dpHeight = (int) (130*scale + 0.5f);
        int dpWidth80 = (int) (80*scale + 0.5f);
//Btn per OFF
        btn = new Button(getContext().getApplicationContext());
        btn.setClickable(true);
        btn.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 0).setDuration(450).start();
            mCurrentStatus = 0; //0 con heater4channels
            mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));

            // Edit mode only records "0" and skips both the demo and the reachability checks.
            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "0";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "OFF");
                } else
                    showNotReachableMessage();
            }
        });
        // The background is transparent so the picture shows through; zeroing the minimums lets
        // setWidth and setHeight give the exact size instead of the theme's minimum button size.
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setLayoutParams(relParams);
        btn.setMinimumWidth(0);
        btn.setMinimumHeight(0);
        btn.setWidth(dpWidth80);
        btn.setHeight(dpHeight);
        // These translations are in raw pixels; only the dpWidth60 part is density-scaled. At
        // density 2.0 the X offset is -(120 + 35 + 60) = -215 px.
        btn.setTranslationY(-100);
        btn.setTranslationX((dpWidth60+35+60 )* -1);
        relativeLayout.addView(btn);

        RelativeLayout.LayoutParams relParamsText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParamsText.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParamsText.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnText = new TextView(getContext().getApplicationContext());
        btnText.setText("OFF");
        // The label repeats btn's handler, so a tap on the text or on the target does the same
        // thing.
        btnText.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 0).setDuration(450).start();
            mCurrentStatus = 0; //0 con heater4channels
            mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "0";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "POWER", "OFF");
                } else
                    showNotReachableMessage();
            }
        });
        btnText.setTextColor(getResources().getColor(R.color.stepsButtonTextColor));
        btnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btnText.setLayoutParams(relParamsText);
        // Label offsets are dp scaled by density, so at density 2.0 the label sits at -79.5 px
        // vertically and -179.5 px horizontally.
        btnText.setTranslationY(-40*scale + 0.5f);
        btnText.setTranslationX(-90*scale + 0.5f);
        relativeLayout.addView(btnText);
//Btn 50%
        RelativeLayout.LayoutParams relParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn2 = new Button(getContext().getApplicationContext());
        btn2.setClickable(true);
        btn2.setOnClickListener(v -> {
            // Index 1 on this device pairs with seekbar 50 and the step LEV2 sent as LEVEL, while
            // the OFF target sends POWER OFF.
            ObjectAnimator.ofInt(mSeekBar, "progress", 50).setDuration(450).start();
            mCurrentStatus = 1; //1=50% con heater4channels
            mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "50";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV2");
                } else
                    showNotReachableMessage();
            }
        });
        btn2.setBackgroundColor(Color.TRANSPARENT);
        btn2.setLayoutParams(relParams2);
        btn2.setMinimumWidth(0);
        btn2.setMinimumHeight(0);
        btn2.setWidth(dpWidth60);
        btn2.setHeight(dpHeight);
        btn2.setTranslationY(-100);
        // Raw pixels again, so this target's distance from the centre does not grow with density.
        btn2.setTranslationX(-80);
        relativeLayout.addView(btn2);

        RelativeLayout.LayoutParams relParamsText2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParamsText2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParamsText2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn2Text = new TextView(getContext().getApplicationContext());
        btn2Text.setText("50%");
        btn2Text.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 50).setDuration(450).start();
            mCurrentStatus = 1; //1=50% con heater4channels
            mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "50";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV2");
                } else
                    showNotReachableMessage();
            }
        });
        btn2Text.setTextColor(getResources().getColor(R.color.stepsButtonTextColor));
        btn2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btn2Text.setLayoutParams(relParamsText2);
        btn2Text.setTranslationY(-40*scale + 0.5f);
        btn2Text.setTranslationX(-30*scale + 0.5f);
        relativeLayout.addView(btn2Text);
//Btn 75%
        RelativeLayout.LayoutParams relParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn3 = new Button(getContext().getApplicationContext());
        btn3.setClickable(true);
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator.ofInt(mSeekBar, "progress", 75).setDuration(450).start();
                mCurrentStatus = 2; //2=66% con heater4channels = 75%
                mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));

                if (getArguments().getBoolean(EDIT_MODE)) {
                    ((DeviceActionActivity) requireActivity()).editSelectedVal = "75";
                } else if (!daisyApp.isDemo()) {
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                        updateFeedbackImage(-1);
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV3");
                    } else
                        showNotReachableMessage();
                }
            }
        });
        btn3.setBackgroundColor(Color.TRANSPARENT);
        btn3.setLayoutParams(relParams3);
        btn3.setMinimumWidth(0);
        btn3.setMinimumHeight(0);
        // Subtracts 5 raw pixels, not 5 dp, from the density-scaled width.
        btn3.setWidth(dpWidth60 - 5);
        btn3.setHeight(dpHeight);
        btn3.setTranslationY(-100);
        btn3.setTranslationX(80);
        relativeLayout.addView(btn3);

        RelativeLayout.LayoutParams relParamsText3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParamsText3.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParamsText3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn3Text = new TextView(getContext().getApplicationContext());
        btn3Text.setText("75%");
        btn3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator.ofInt(mSeekBar, "progress", 75).setDuration(450).start();
                mCurrentStatus = 2; //2=66% con heater4channels = 75%
                mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));

                if (getArguments().getBoolean(EDIT_MODE)) {
                    ((DeviceActionActivity) requireActivity()).editSelectedVal = "75";
                } else if (!daisyApp.isDemo()) {
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                        updateFeedbackImage(-1);
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV3");
                    } else
                        showNotReachableMessage();
                }
            }
        });
        btn3Text.setTextColor(getResources().getColor(R.color.stepsButtonTextColor));
        btn3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btn3Text.setLayoutParams(relParamsText3);
        btn3Text.setTranslationY(-40*scale + 0.5f);
        btn3Text.setTranslationX(35*scale + 0.5f); //in dp
        relativeLayout.addView(btn3Text);
//Btn 100%
        RelativeLayout.LayoutParams relParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn4 = new Button(getContext().getApplicationContext());
        btn4.setClickable(true);
        btn4.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 100).setDuration(450).start();
            mCurrentStatus = 3; //3=100% con heater4channels
            mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "100";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV4");
                } else
                    showNotReachableMessage();
            }
        });
        btn4.setBackgroundColor(Color.TRANSPARENT);
        btn4.setLayoutParams(relParams4);
        btn4.setMinimumWidth(0);
        btn4.setMinimumHeight(0);
        btn4.setWidth(dpWidth80);
        btn4.setHeight(dpHeight);
        btn4.setTranslationY(-100);
        // Mirrors btn's offset to the right side of the centre, e.g. +215 px at density 2.0.
        btn4.setTranslationX(dpWidth60+35+60);
        relativeLayout.addView(btn4);


        RelativeLayout.LayoutParams relParamsText4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParamsText4.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParamsText4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn4Text = new TextView(getContext().getApplicationContext());
        btn4Text.setText("100%");
        btn4Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator.ofInt(mSeekBar, "progress", 100).setDuration(450).start();
                mCurrentStatus = 3; //3=100% con heater4channels
                mImageSwitcher.setImageResource(mDevice.getUStateImages().get(mCurrentStatus));

                if (getArguments().getBoolean(EDIT_MODE)) {
                    ((DeviceActionActivity) requireActivity()).editSelectedVal = "100";
                } else if (!daisyApp.isDemo()) {
                    if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                        updateFeedbackImage(-1);
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV4");
                    } else
                        showNotReachableMessage();
                }
            }
        });
        btn4Text.setTextColor(getResources().getColor(R.color.stepsButtonTextColor));
        btn4Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btn4Text.setLayoutParams(relParamsText4);
        btn4Text.setTranslationY(-40*scale + 0.5f);
        // 95 dp to the right, the mirror of the OFF label's -90 dp.
        btn4Text.setTranslationX((60+35)*scale + 0.5f); //in dp
        relativeLayout.addView(btn4Text);
    }

    /**
     * Stacks four transparent bands upward from the centre with no labels: 25% at offset 0, 50%
     * one band height up, 75% two up, 100% three up. At density 2.0 the band height is 100 px, so
     * the bands sit at 0, -100, -200 and -300 px. Here EDIT_MODE bypasses both the demo check and
     * the reachability test.
     */
    private void createInvisibleButtonsForLightDimmer() {
        float scale = requireContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int dpHeight = (int) (50*scale + 0.5f);
        btn = new Button(getContext().getApplicationContext());
        btn.setClickable(true);
        btn.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 25).setDuration(450).start();
            mCurrentStatus = 1; //1=25% con Light Dimmer
            updateImage();

            if (!daisyApp.isDemo() || getArguments().getBoolean(EDIT_MODE)) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus() || getArguments().getBoolean(EDIT_MODE)) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    // The feedback icon is reset before the edit-mode branch, so this also runs in
                    // edit mode, where the icon is hidden.
                    updateFeedbackImage(-1);
                    if (getArguments().getBoolean(EDIT_MODE)) {
                        ((DeviceActionActivity) requireActivity()).editSelectedVal = "25";
                    } else {
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV1");
                    }
                } else  {
                    showNotReachableMessage();
                }
            }
        });
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setLayoutParams(relParams);
        // The lowest band is 120 dp wide; dpWidth is then reused, 180 dp for the two middle bands
        // and 130 dp for the top one.
        int dpWidth = (int) (120*scale + 0.5f);
        btn.setWidth(dpWidth);
        btn.setHeight(dpHeight);
        relativeLayout.addView(btn);

        RelativeLayout.LayoutParams relParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dpWidth = (int) (180*scale + 0.5f);
        btn2 = new Button(getContext().getApplicationContext());
        btn2.setClickable(true);
        btn2.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 50).setDuration(450).start();
            mCurrentStatus = 2; //2=50% con Light Dimmer
            updateImage();

            if (!daisyApp.isDemo() || getArguments().getBoolean(EDIT_MODE)) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus() || getArguments().getBoolean(EDIT_MODE)) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    if (getArguments().getBoolean(EDIT_MODE)) {
                        ((DeviceActionActivity) requireActivity()).editSelectedVal = "50";
                    } else {
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV2");
                    }
                } else {
                    showNotReachableMessage();
                }
            }
        });
        btn2.setBackgroundColor(Color.TRANSPARENT);
        btn2.setLayoutParams(relParams2);
        btn2.setWidth(dpWidth);
        btn2.setHeight(dpHeight);
        // Each band is shifted up by whole multiples of dpHeight so the bands touch without
        // overlapping.
        btn2.setTranslationY(dpHeight * -1);
        relativeLayout.addView(btn2);

        RelativeLayout.LayoutParams relParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn3 = new Button(getContext().getApplicationContext());
        btn3.setClickable(true);
        btn3.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 75).setDuration(450).start();
            mCurrentStatus = 3; //3=75% con Light Dimmer
            updateImage();

            if (!daisyApp.isDemo() || getArguments().getBoolean(EDIT_MODE)) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus() || getArguments().getBoolean(EDIT_MODE)) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    if (getArguments().getBoolean(EDIT_MODE)) {
                        ((DeviceActionActivity) requireActivity()).editSelectedVal = "75";
                    } else {
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV3");
                    }
                } else {
                    showNotReachableMessage();
                }
            }
        });
        btn3.setBackgroundColor(Color.TRANSPARENT);
        btn3.setLayoutParams(relParams3);
        btn3.setWidth(dpWidth);
        btn3.setHeight(dpHeight);
        btn3.setTranslationY(dpHeight * -2);
        relativeLayout.addView(btn3);

        RelativeLayout.LayoutParams relParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn4 = new Button(getContext().getApplicationContext());
        btn4.setClickable(true);
        btn4.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 100).setDuration(450).start();
            mCurrentStatus = 4; //4=100% con Light Dimmer
            updateImage();

            if (!daisyApp.isDemo() || getArguments().getBoolean(EDIT_MODE)) { //inviamo comando
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus() || getArguments().getBoolean(EDIT_MODE)) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    if (getArguments().getBoolean(EDIT_MODE)) {
                        ((DeviceActionActivity) requireActivity()).editSelectedVal = "100";
                    } else {
                        enableButtons(false);
                        daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV4");
                    }
                } else {
                    showNotReachableMessage();
                }
            }
        });
        btn4.setBackgroundColor(Color.TRANSPARENT);
        btn4.setLayoutParams(relParams4);
        dpWidth = (int) (130*scale + 0.5f);
        btn4.setWidth(dpWidth);
        btn4.setHeight(dpHeight);
        btn4.setTranslationY(dpHeight * -3);
        relativeLayout.addView(btn4);
    }

    /**
     * Places four 90 dp transparent targets at the corners around the centre, clockwise from
     * upper-left: 25%, 50%, 75%, 100%, the last 100 dp wide. Each has a touch hint image drawn
     * slightly inside it. Indices 1–4 feed updateImage, which maps them to seekbar 25, 50, 75 and
     * 100.
     */
    private void createInvisibleButtonsForFan() {
        float scale = requireContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int dpWidth90 = (int) (90*scale + 0.5f);
        btn = new Button(getContext().getApplicationContext());
        btn.setClickable(true);
        btn.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 25).setDuration(450).start();
            mCurrentStatus = 1; //1=25% con fan
            updateImage();

            // Edit mode only records the value; otherwise demo mode sends nothing and an
            // unreachable board shows a message.
            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "25";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV1");
                } else {
                    showNotReachableMessage();
                }
            }
        });
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setLayoutParams(relParams);
        btn.setWidth(dpWidth90);
        btn.setHeight(dpWidth90);
        btn.setTranslationY(-110*scale + 0.5f);
        btn.setTranslationX(-65*scale + 0.5f);
        relativeLayout.addView(btn);
        RelativeLayout.LayoutParams relParamsTouc = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParamsTouc.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParamsTouc.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Hint images are local views, not fields, so enableButtons never dims them or blocks
        // their clicks.
        ImageView imgTouc = new ImageView(getContext().getApplicationContext());
        imgTouc.setImageResource(R.drawable.touch);
        imgTouc.setLayoutParams(relParamsTouc);
        imgTouc.setTranslationY(-105*scale + 0.5f);
        imgTouc.setTranslationX(-55*scale + 0.5f);
        relativeLayout.addView(imgTouc);

        RelativeLayout.LayoutParams relParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn2 = new Button(getContext().getApplicationContext());
        btn2.setClickable(true);
        btn2.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 50).setDuration(450).start();
            mCurrentStatus = 2; //2=50% con fan
            updateImage();

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "50";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV2");
                } else {
                    showNotReachableMessage();
                }
            }
        });
        btn2.setBackgroundColor(Color.TRANSPARENT);
        btn2.setLayoutParams(relParams2);
        btn2.setWidth(dpWidth90);
        btn2.setHeight(dpWidth90);
        btn2.setTranslationY(-110*scale + 0.5f);
        btn2.setTranslationX(65*scale + 0.5f);
        relativeLayout.addView(btn2);

        RelativeLayout.LayoutParams relParamsTouc2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParamsTouc2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParamsTouc2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView imgTouc2 = new ImageView(getContext().getApplicationContext());
        imgTouc2.setImageResource(R.drawable.touch);
        imgTouc2.setLayoutParams(relParamsTouc2);
        imgTouc2.setTranslationY(-105*scale + 0.5f);
        imgTouc2.setTranslationX(55*scale + 0.5f);
        relativeLayout.addView(imgTouc2);

        RelativeLayout.LayoutParams relParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn3 = new Button(getContext().getApplicationContext());
        btn3.setClickable(true);
        btn3.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 75).setDuration(450).start();
            mCurrentStatus = 3; //3=75% con fan
            updateImage();

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "75";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV3");
                } else {
                    showNotReachableMessage();
                }
            }
        });
        btn3.setBackgroundColor(Color.TRANSPARENT);
        btn3.setLayoutParams(relParams3);
        btn3.setWidth(dpWidth90);
        btn3.setHeight(dpWidth90);
        btn3.setTranslationY(20*scale + 0.5f);
        btn3.setTranslationX(65*scale + 0.5f);
        relativeLayout.addView(btn3);

        RelativeLayout.LayoutParams relParamsTouc3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParamsTouc3.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParamsTouc3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView imgTouc3 = new ImageView(getContext().getApplicationContext());
        imgTouc3.setImageResource(R.drawable.touch);
        imgTouc3.setLayoutParams(relParamsTouc3);
        imgTouc3.setTranslationY(25*scale + 0.5f);
        imgTouc3.setTranslationX(55*scale + 0.5f);
        relativeLayout.addView(imgTouc3);

        RelativeLayout.LayoutParams relParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn4 = new Button(getContext().getApplicationContext());
        btn4.setClickable(true);
        btn4.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 100).setDuration(450).start();
            mCurrentStatus = 4; //4=100% con fan
            updateImage();

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "100";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    updateFeedbackImage(-1);
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV4");
                } else {
                    showNotReachableMessage();
                }
            }
        });
        btn4.setBackgroundColor(Color.TRANSPARENT);
        btn4.setLayoutParams(relParams4);
        // The lower-left target is wider than the others, 100 dp against 90 dp, with the same 90
        // dp height.
        int dpWidth100 = (int) (100*scale + 0.5f);
        btn4.setWidth(dpWidth100);
        btn4.setHeight(dpWidth90);
        btn4.setTranslationY(20*scale + 0.5f);
        btn4.setTranslationX(-65*scale + 0.5f);
        relativeLayout.addView(btn4);

        RelativeLayout.LayoutParams relParamsTouc4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParamsTouc4.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParamsTouc4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ImageView imgTouc4 = new ImageView(getContext().getApplicationContext());
        imgTouc4.setImageResource(R.drawable.touch);
        imgTouc4.setLayoutParams(relParamsTouc4);
        imgTouc4.setTranslationY(25*scale + 0.5f);
        imgTouc4.setTranslationX(-55*scale + 0.5f);
        relativeLayout.addView(imgTouc4);
    }

    /**
     * Same side-by-side arrangement as the four-channel layout but with targets labelled 25% to
     * 100%, 65 dp middle widths and a -105 px vertical offset. Indices 1–4 let updateImage set the
     * picture and the seekbar together. These handlers send without resetting the feedback icon
     * first.
     */
    private void createInvisibleButtonsForHeater() {
        float scale = getContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // At density 2.0 these come to 130, 260 and 160 px.
        int dpWidth65 = (int) (65*scale + 0.5f);
        int dpHeight = (int) (130*scale + 0.5f);
        int dpWidth80 = (int) (80*scale + 0.5f);

        btn = new Button(getContext().getApplicationContext());
        btn.setClickable(true);
        btn.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 25).setDuration(450).start();
            mCurrentStatus = 1; //1=25% con heater
            updateImage();

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "25";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    // Input is blocked before the LEV1 step is sent; the feedback icon keeps
                    // whatever state it had.
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV1");
                } else
                    showNotReachableMessage();
            }
        });
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setLayoutParams(relParams);
        btn.setMinimumWidth(0);
        btn.setMinimumHeight(0);
        btn.setWidth(dpWidth80);
        btn.setHeight(dpHeight);
        btn.setTranslationY(-105);
        // At density 2.0 this is -(130 + 95) = -225 px, ten pixels further out than the
        // four-channel layout because the middle width is 65 dp here.
        btn.setTranslationX((dpWidth65+35+60 )* -1);
        relativeLayout.addView(btn);

        RelativeLayout.LayoutParams relParamsText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParamsText.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParamsText.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btnText = new TextView(getContext().getApplicationContext());
        btnText.setText("25%");
        btnText.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 25).setDuration(450).start();
            mCurrentStatus = 1; //1=25% con heater
            updateImage();

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "25";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV1");
                } else
                    showNotReachableMessage();
            }
        });
        btnText.setTextColor(getResources().getColor(R.color.stepsButtonTextColor));
        btnText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btnText.setLayoutParams(relParamsText);
        btnText.setTranslationY(-40*scale + 0.5f);
        btnText.setTranslationX(-90*scale + 0.5f);
        relativeLayout.addView(btnText);

        RelativeLayout.LayoutParams relParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn2 = new Button(getContext().getApplicationContext());
        btn2.setClickable(true);
        btn2.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 50).setDuration(450).start();
            mCurrentStatus = 2; //2=50% con heater
            updateImage();

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "50";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV2");
                } else
                    showNotReachableMessage();
            }
        });
        btn2.setBackgroundColor(Color.TRANSPARENT);
        btn2.setLayoutParams(relParams2);
        btn2.setMinimumWidth(0);
        btn2.setMinimumHeight(0);
        btn2.setWidth(dpWidth65);
        btn2.setHeight(dpHeight);
        btn2.setTranslationY(-105);
        btn2.setTranslationX(-80);
        relativeLayout.addView(btn2);

        RelativeLayout.LayoutParams relParamsText2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParamsText2.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParamsText2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn2Text = new TextView(getContext().getApplicationContext());
        btn2Text.setText("50%");
        btn2Text.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 50).setDuration(450).start();
            mCurrentStatus = 2; //2=50% con heater
            updateImage();

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "50";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV2");
                } else
                    daisyApp.showBoardNotReachable();
            }
        });
        btn2Text.setTextColor(getResources().getColor(R.color.stepsButtonTextColor));
        btn2Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btn2Text.setLayoutParams(relParamsText2);
        btn2Text.setTranslationY(-40*scale + 0.5f);
        btn2Text.setTranslationX(-30*scale + 0.5f);
        relativeLayout.addView(btn2Text);

        RelativeLayout.LayoutParams relParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn3 = new Button(getContext().getApplicationContext());
        btn3.setClickable(true);
        btn3.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 75).setDuration(450).start();
            mCurrentStatus = 3; //3=75% con heater
            updateImage();

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "75";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV3");
                } else
                    showNotReachableMessage();
            }
        });
        btn3.setBackgroundColor(Color.TRANSPARENT);
        btn3.setLayoutParams(relParams3);
        btn3.setMinimumWidth(0);
        btn3.setMinimumHeight(0);
        btn3.setWidth(dpWidth65 - 5);
        btn3.setHeight(dpHeight);
        btn3.setTranslationY(-105);
        btn3.setTranslationX(80);
        relativeLayout.addView(btn3);

        RelativeLayout.LayoutParams relParamsText3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParamsText3.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParamsText3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn3Text = new TextView(getContext().getApplicationContext());
        btn3Text.setText("75%");
        btn3Text.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 75).setDuration(450).start();
            mCurrentStatus = 3; //3=75% con heater
            updateImage();

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "75";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV3");
                } else
                    showNotReachableMessage();
            }
        });
        btn3Text.setTextColor(getResources().getColor(R.color.stepsButtonTextColor));
        btn3Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btn3Text.setLayoutParams(relParamsText3);
        btn3Text.setTranslationY(-40*scale + 0.5f);
        btn3Text.setTranslationX(35*scale + 0.5f);
        relativeLayout.addView(btn3Text);

        RelativeLayout.LayoutParams relParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams4.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn4 = new Button(getContext().getApplicationContext());
        btn4.setClickable(true);
        btn4.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 100).setDuration(450).start();
            mCurrentStatus = 4; //4=100% con heater
            updateImage();

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "100";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV4");
                } else
                    showNotReachableMessage();
            }
        });
        btn4.setBackgroundColor(Color.TRANSPARENT);
        btn4.setLayoutParams(relParams4);
        btn4.setMinimumWidth(0);
        btn4.setMinimumHeight(0);
        btn4.setWidth(dpWidth80);
        btn4.setHeight(dpHeight);
        btn4.setTranslationY(-105);
        // Mirror of btn's offset on the right, +225 px at density 2.0.
        btn4.setTranslationX(dpWidth65+35+60);
        relativeLayout.addView(btn4);

        RelativeLayout.LayoutParams relParamsText4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParamsText4.addRule(RelativeLayout.CENTER_IN_PARENT);
        relParamsText4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        btn4Text = new TextView(getContext().getApplicationContext());
        btn4Text.setText("100%");
        btn4Text.setOnClickListener(v -> {
            ObjectAnimator.ofInt(mSeekBar, "progress", 100).setDuration(450).start();
            mCurrentStatus = 4; //4=100% con heater
            updateImage();

            if (getArguments().getBoolean(EDIT_MODE)) {
                ((DeviceActionActivity) requireActivity()).editSelectedVal = "100";
            } else if (!daisyApp.isDemo()) {
                if (!daisyApp.isInternetAvailable() && daisyApp.getAtHome() || daisyApp.getNodeStatus()) { //se la scheda da internet è ok oppure al livello locale nello status è ok la scrivo
                    enableButtons(false);
                    daisyApp.sendCommand(mDevice.getRoomDevice(), "LEVEL", "LEV4");
                } else
                    showNotReachableMessage();
            }
        });
        btn4Text.setTextColor(getResources().getColor(R.color.stepsButtonTextColor));
        btn4Text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        btn4Text.setLayoutParams(relParamsText4);
        btn4Text.setTranslationY(-40*scale + 0.5f);
        btn4Text.setTranslationX((60+35)*scale + 0.5f);
        relativeLayout.addView(btn4Text);
    }

    /**
     * Drives both the seekbar and the picture from mCurrentStatus: indices 1–4 map to progress 25
     * times the index, and 0 maps to 0. Any value outside 0–4 falls through the switch and shows
     * index 0 at progress 0. Example: mCurrentStatus 3 animates to 75 and shows picture 3.
     */
    private void updateImage() { //allinea seekbar e immagine a mCurrentStatus
        int status = 0;
        int progress = 0;
        switch (mCurrentStatus) {
            case 0:
                progress = 0;
                status = 0;
                break;
            case 1:
                progress = 25;
                status = 1;
                break;
            case 2:
                progress = 50;
                status = 2;
                break;
            case 3:
                progress = 75;
                status = 3;
                break;
            case 4:
                progress = 100;
                status = 4;
                break;
        }
        // The percentage text follows through the seekbar listener.
        ObjectAnimator.ofInt(mSeekBar, "progress", progress).setDuration(450).start();
        mImageSwitcher.setImageResource(mDevice.getUStateImages().get(status));
    }

    /**
     * The four-channel variant is detected by model id 20, not by the Heater4ChannelsDevice type
     * that createInvisibleButtonsForSteps tests.
     */
    private Boolean isHeater4Channels() {
        return (mDevice.getRoomDevice().getIdDevicemodel() == 20) ;
    }

    /**
     * Does nothing while isDisable is set, so polled status cannot overwrite the UI while a
     * command or feedback request is pending. On a reply coded S it reads LEVEL first and POWER
     * second, so POWER always sees the level from the same reply whatever the item order. Input is
     * re-enabled for any reply code, not only S.
     */
    @Override
    protected void handleStatusDeviceList(StatusDeviceListResponse statusDeviceResponse) {
        if (!isDisable) {
            if (statusDeviceResponse.getCodEsito().equals("S")) {
                // Stays 0 when the reply has no LEVEL item, so a POWER ON then shows the off
                // picture.
                int newLevel=0;
                for (StatusItem item : statusDeviceResponse.getStatusDeviceList().getStatusitemList()) { // aggiorno il valore del progress
                    if ("LEVEL".equals(item.getStatusItem())) {
                        // Integer.parseInt throws if the device reports a non-numeric level.
                        newLevel = Integer.parseInt(item.getStatusValue());
                        // The seekbar is animated only on a real change. Example: mLevel 25 and a
                        // reply of LEVEL 60 with POWER ON set mLevel to 60, move the seekbar to 60
                        // and show picture 2, or 1 on a four-channel heater.
                        if (newLevel != mLevel) { //se il livello del dimmer è cambiato
                            mLevel = newLevel;
                            ObjectAnimator.ofInt(mSeekBar, "progress", newLevel).setDuration(450).start();
                        }
                    }
                }
                for (StatusItem item : statusDeviceResponse.getStatusDeviceList().getStatusitemList()) {  // aggiorno l'immagine
                    if ("POWER".equals(item.getStatusItem())) {
                        // Only the exact string "ON" counts as on; any other POWER value shows the
                        // off picture whatever the level.
                        if (item.getStatusValue().equals("ON")) {  //accendo il device
                            updateImageByLevel(newLevel);
                        } else { //spengo il device
                            updateImageByLevel(0);
                        }
                    }
                }

            }
            // Sits outside the S check, so even a failed status reply unblocks the controls once
            // isDisable is clear.
            enableButtons(true);
        }
    }

    /**
     * A null or non-S reply clears isDisable and shows the message if any; msgEsito PROC ends the
     * command; any other S reply polls the ack again for the same actionReference after 500 ms.
     * Feedback requests (actionId 99) count in feedbackTimer: it is incremented before the test,
     * so 13 polls are made, about 6.5 s, before it gives up and shows unknown.
     */
    @Override
    protected void handleAckCommand(AckCommandResponseValue ackCommandResponseValue) {
        if (ackCommandResponseValue == null || !ackCommandResponseValue.getCodEsito().equals("S")) {
            isDisable = false;
            if (ackCommandResponseValue != null)
                Toast.makeText(getContext(), ackCommandResponseValue.getMsgEsito(), Toast.LENGTH_LONG).show();
        } else if (ackCommandResponseValue.getMsgEsito().equals("PROC")) {
            endCommand();
        } else {
            // Kept in a final local so the delayed lambda can use it after this call returns.
            final String actionReference = ackCommandResponseValue.getActionReference();
            // A Handler built with no arguments uses the calling thread's Looper, so this must run
            // on a thread that has one, such as the main thread.
            new Handler().postDelayed(() -> {
                if (actionId != 99)//se richiede azione codice diverso da 99 per call ack di proseguire
                    daisyApp.ackCommand(actionReference);
                else {
                    feedbackTimer++; //altrimenti controlla lo status per action 99
                    if (feedbackTimer < 14) {
                        daisyApp.ackCommand(actionReference); //segue loop
                    } else {
                        // isDisable is cleared before endFeedBackCall so the next status reply is
                        // applied again.
                        isDisable = false;
                        endFeedBackCall(false); //esce dal loop dopo 14 tentativi
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void endCommand() {
        super.endCommand();
        // Only edit mode re-enables input here, after the base class's own end-of-command work;
        // outside it this override adds nothing.
        if (getArguments().getBoolean(EDIT_MODE)) {
            enableButtons(true);
        }
    }

    /**
     * Closes a feedback request: resets actionId so later acks take the normal path, stops the
     * icon animation, shows the icon for mCurrentStatus on success (0 gives the KO icon, any other
     * index OK) or unknown on timeout, and resets feedbackTimer so the next request gets its full
     * 13 polls.
     */
    @Override
    protected void endFeedBackCall(Boolean status) {
        actionId = 0;
        mFeedbackImage.clearAnimation();
        if (status) {
            updateFeedbackImage(mCurrentStatus);
        } else { //se va in timeout metto stato unknow
            updateFeedbackImage(-1);
        }
        feedbackTimer = 0;
    }

    @Override
    protected void cloudModeCallback() {
        // Outside edit mode, a device flagged direct-only makes this callback show
        // showDirectOnlyDialog; in edit mode it does nothing.
        if (!getArguments().getBoolean(EDIT_MODE)) {
            if (mDevice.isDirectOnly()) showDirectOnlyDialog();
        }
    }
}
