/*
 * Edits one device timer, either as a clock time or as an offset from sunrise or sunset, together
 * with a seven-day repeat mask, and writes it back by one of two routes chosen by
 * Utils.isDirectApp(). In cloud mode the timer is read from deviceTimerDao in onCreate; in direct
 * mode it is fetched through rcm on a background thread in onResume. Either way setup() then
 * builds the header, day boxes, tabs, spinners and time field from mRoomDeviceTimer. The UI
 * listeners write straight into mRoomDeviceTimer and raise somethingHasChanged, and the OK action
 * calls save(). In cloud mode the screen closes only from the feed, ack and timer-setup response
 * handlers, which poll for an acknowledgement before saving the device's timer list.
 */
package com.valrizo.daisy;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.valrizo.daisy.cloud.model.AckCommandResponseValue;
import com.valrizo.daisy.cloud.model.FeedCommandResponseValue;
import com.valrizo.daisy.cloud.model.TimerResponse;
import com.valrizo.daisy.helpers.MySpinner;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.objectbox.DeviceTimer;
import com.valrizo.daisy.rcl.RclTimer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class SetupDeviceTimersActivity extends DaisyBaseActivity {
    /**
     * Stored in actionId when a cloud request is sent on leaving, so that a successful
     * handleDeviceTimerSetup reply knows it should close the screen; 0 means nothing is pending.
     */
    private static final int ON_BACK_PRESSED = 902;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.timer_left_view)
    protected View mLeftView;
    @BindView(R.id.timer_image)
    protected ImageView mTimerImage;
    @BindView(R.id.timer_command)
    protected TextView mTimerCommand;
    @BindView(R.id.timer_room)
    protected TextView mTimerRoom;

    @BindView(R.id.tabs)
    protected TabLayout mTabs;
    @BindView(R.id.time)
    protected TextView mTimer;
    @BindView(R.id.repeat)
    protected TextView mRepeat;
    @BindView(R.id.when)
    protected TextView mWhen;
    /**
     * TextView the time picker writes into; the mTimer click listener sets it before the dialog
     * opens.
     */
    protected TextView mCurrentTimer;

    protected Calendar mTime;
    protected SimpleDateFormat mSimpleDateFormat;
    protected int mFieldToUpdate;

    @BindView(R.id.week_layout)
    protected LinearLayout mWeekLayout;
    @BindView(R.id.mon_checkbox)
    protected CheckBox mMonCheckbox;
    @BindView(R.id.tue_checkbox)
    protected CheckBox mTueCheckbox;
    @BindView(R.id.wed_checkbox)
    protected CheckBox mWedCheckbox;
    @BindView(R.id.thu_checkbox)
    protected CheckBox mThuCheckbox;
    @BindView(R.id.fri_checkbox)
    protected CheckBox mFriCheckbox;
    @BindView(R.id.sat_checkbox)
    protected CheckBox mSatCheckbox;
    @BindView(R.id.sun_checkbox)
    protected CheckBox mSunCheckbox;

    @BindView(R.id.sunrise)
    protected MySpinner mSunrise;
    @BindView(R.id.sunset)
    protected MySpinner mSunset;

    /**
     * Timer being edited and changed in place by every listener; it is null until loaded, so
     * setup() must only run after it has been assigned.
     */
    protected DeviceTimer mRoomDeviceTimer;

    /**
     * Read from the launching intent; -1 when the extra is absent.
     */
    int timerId;
    int actionId;
    /**
     * True for a timer created just before this screen opened; leaving with back then removes it
     * instead of keeping it.
     */
    private boolean isNew;
    /**
     * Starts equal to isNew, so a new timer is sent on OK even if the user touched nothing.
     */
    private boolean somethingHasChanged = false;

    private final List<CheckBox> mCheckBoxes = new ArrayList<>();
    /**
     * These two flags break the loop between the spinners: when one spinner's listener resets the
     * other through setupDataSpinner, it first sets the other's flag, and the other listener then
     * drops that single callback instead of overwriting the mode.
     */
    private boolean setSelectionSunriseCall = false;
    private boolean setSelectionSunsetCall = false;
    /**
     * Lets the first pass through tab 0 during setup leave the stored timer untouched; selecting
     * tab 1 or 2 also clears it.
     */
    private boolean firstTime = true;

    /**
     * Remaining ack polls; handleFeedCommand sets it to 5 and handleAckCommand counts it down.
     */
    private int retry = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_device_timers);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.close);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        // Id of the timer to edit, read from the DAO in cloud mode or from rcm in direct mode.
        timerId = this.getIntent().getIntExtra("timerId", -1);
        somethingHasChanged = isNew = this.getIntent().getBooleanExtra("isNew", false);

        // Each day box shows only the first character of its localized day name, taken through
        // getFirst.
        mMonCheckbox.setText(getFirst(R.string.SETUP_TIMER_WEEK_DAY_MONDAY));
        mTueCheckbox.setText(getFirst(R.string.SETUP_TIMER_WEEK_DAY_TUESDAY));
        mWedCheckbox.setText(getFirst(R.string.SETUP_TIMER_WEEK_DAY_WEDNESDAY));
        mThuCheckbox.setText(getFirst(R.string.SETUP_TIMER_WEEK_DAY_THURSDAY));
        mFriCheckbox.setText(getFirst(R.string.SETUP_TIMER_WEEK_DAY_FRIDAY));
        mSatCheckbox.setText(getFirst(R.string.SETUP_TIMER_WEEK_DAY_SATURDAY));
        mSunCheckbox.setText(getFirst(R.string.SETUP_TIMER_WEEK_DAY_SUNDAY));

        // The list order, Monday to Sunday, is the position order of the ";"-separated giorni
        // string, both when it is read in setupCheckboxes and when it is rebuilt in the click
        // listener.
        mCheckBoxes.add(mMonCheckbox);
        mCheckBoxes.add(mTueCheckbox);
        mCheckBoxes.add(mWedCheckbox);
        mCheckBoxes.add(mThuCheckbox);
        mCheckBoxes.add(mFriCheckbox);
        mCheckBoxes.add(mSatCheckbox);
        mCheckBoxes.add(mSunCheckbox);

        mWhen.setText(R.string.SETUP_TIMER_WHEN_LABEL);
        mRepeat.setText(R.string.SETUP_TIMER_REPEAT_LABEL);

        mTime = GregorianCalendar.getInstance();
        // 24-hour hours and minutes; TimePickerFragment parses this same "HH:mm" text back out of
        // mTimer.
        mSimpleDateFormat = new SimpleDateFormat("HH:mm");

        // Cloud mode loads and builds the screen right away; direct mode leaves mRoomDeviceTimer
        // null here and waits for onResume.
        if (!Utils.isDirectApp()) {
            mRoomDeviceTimer = deviceTimerDao.getById(timerId);
            setup();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the timer is fetched again and setup() rebuilds the screen each
        // time. The network wait runs off the UI thread; setup is posted back to it, and if
        // waitForSocket returns false nothing is built but the progress dialog is still hidden.
        if (Utils.isDirectApp()) {
            showWaitProgressDialog();
            new Thread(() -> {
                if (this.waitForSocket()) {
                    mRoomDeviceTimer = rcm.getTimer(timerId).toDeviceTimer(daisyApp.getCurrentInstall());
                    runOnUiThread(this::setup);
                }
                hideWaitProgressDialog();
            }).start();
        }
    }

    @Override
    public void onBackPressed() {
        // A new timer is discarded on back. When the node is unreachable outside demo mode, only a
        // message is shown and the screen stays open; cloud mode sends a delete and waits for the
        // setup reply; direct mode deletes through rcm off the UI thread and closes afterwards.
        if (isNew) {
            if (!(daisyApp.getNodeStatus()) && !daisyApp.isDemo()) {
                daisyApp.showBoardNotReachable();
            } else if (!Utils.isDirectApp()) {
                mProgress.setMessage(getString(R.string.SPINNER_WAIT));
                mProgress.show();
                // Marks the pending request so handleDeviceTimerSetup closes the screen when the
                // delete succeeds.
                actionId = ON_BACK_PRESSED;
                int idDevice = mRoomDeviceTimer.getDevice().getTarget().getIdInstallationDevice();
                daisyApp.deleteCloudTimer(deviceTimerDao.getByIdDevice(idDevice), mRoomDeviceTimer.getIdInstallationDeviceTimer(), idDevice);
            } else {
                new Thread(() -> {
                    rcm.deleteTimer(RclTimer.fromDeviceTimer(mRoomDeviceTimer));
                    runOnUiThread(super::onBackPressed);
                }).start();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Order matters only in that each step reads mRoomDeviceTimer; setupSpinners runs after
     * setupTabs, whose tab listener calls setSelection on spinners that may not yet have an
     * adapter.
     */
    private void setup() {
        setupHeaderView();
        setupCheckboxes();
        setupTabs();
        setupSpinners();
        setupTimePickers();
    }

    private void save() {
        // Unchanged timers and demo mode close at once without sending anything.
        if (!somethingHasChanged || daisyApp.isDemo()) {
            super.onBackPressed();
        } else if (!Utils.isDirectApp()) {
            // Cloud saving needs the node reachable; otherwise the user is told and the screen
            // closes without saving. When it is reachable the single edited timer is sent, and the
            // screen stays under the progress dialog until the response handlers close it.
            if (daisyApp.getNodeStatus()) {
                mProgress.setMessage(getString(R.string.SPINNER_WAIT));
                mProgress.show();
                actionId = ON_BACK_PRESSED;
                List<DeviceTimer> deviceTimers = new ArrayList<>();
                deviceTimers.add(mRoomDeviceTimer);
                daisyApp.updateTimers(deviceTimers);
            } else {
                daisyApp.showBoardNotReachable();
                super.onBackPressed();
            }
        } else {
            // Direct mode writes through rcm on a background thread and closes on the UI thread
            // only after the call returns.
            new Thread(() -> {
                rcm.setTimer(RclTimer.fromDeviceTimer(mRoomDeviceTimer));
                runOnUiThread(super::onBackPressed);
            }).start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class supplies the menu; this screen only reveals the OK item, which triggers
        // save().
        boolean r = super.onCreateOptionsMenu(menu);
        MenuItem mi = menu.findItem(R.id.action_ok);
        mi.setVisible(true);
        return r;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_ok) {
            this.save();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called once the command has been acknowledged. It rebuilds the device's whole timer list,
     * swapping in the edited timer for the entry with the same installation timer id, and passes
     * the full list to saveCloudDeviceTimer. If no entry matches, the edited timer is not in the
     * list.
     */
    private void saveTimer() {
        List<DeviceTimer> deviceTimerList = new ArrayList<>();
        Device d = mRoomDeviceTimer.getDevice().getTarget();
        for (DeviceTimer dt : d.getDeviceTimerList()) {
            if (dt.getIdInstallationDeviceTimer() == mRoomDeviceTimer.getIdInstallationDeviceTimer())
                deviceTimerList.add(mRoomDeviceTimer);
            else
                deviceTimerList.add(dt);
        }
        daisyApp.saveCloudDeviceTimer(deviceTimerList, d.getIdInstallationDevice());

    }

    /**
     * Places both spinners from the stored state. Offsets -2..2 map to positions 0..4, so offset
     * -1 with alsaTramonto 1 puts the sunrise spinner at 1 and resets sunset to the middle
     * position 2. Any other crepuscolare timer puts the offset on the sunset spinner and resets
     * sunrise to 2, and a clock timer sets both to 2. An offset outside -2..2 leaves the offset
     * spinner where it was.
     */
    private void setupDataSpinner(boolean isCrepuscolare, int alsaTramonto, int crepuscolareOffset) {
        if (isCrepuscolare && alsaTramonto == 1) {
            mSunset.setSelection(2);
            switch (crepuscolareOffset) {
                case -2:
                    mSunrise.setSelection(0, false);
                    break;
                case -1:
                    mSunrise.setSelection(1, false);
                    break;
                case 0:
                    mSunrise.setSelection(2, false);
                    break;
                case 1:
                    mSunrise.setSelection(3, false);
                    break;
                case 2:
                    mSunrise.setSelection(4, false);
                    break;
            }
        } else if (isCrepuscolare) {
            mSunrise.setSelection(2);
            switch (crepuscolareOffset) {
                case -2:
                    mSunset.setSelection(0, false);
                    break;
                case -1:
                    mSunset.setSelection(1, false);
                    break;
                case 0:
                    mSunset.setSelection(2, false);
                    break;
                case 1:
                    mSunset.setSelection(3, false);
                    break;
                case 2:
                    mSunset.setSelection(4, false);
                    break;
            }
        } else {
            mSunset.setSelection(2, false);
            mSunrise.setSelection(2, false);
        }
    }

    protected void setupHeaderView() {
        // Builds the header from the timer's device: icon, command text, optional color swatch,
        // and room name.
        Device d = mRoomDeviceTimer.getDevice().getTarget();
        com.valrizo.daisy.models.Device device = DeviceFactory.castDevice(d);

        Drawable deviceIconDrawable;
        try {
            // If the device's icon cannot be loaded, the exception is caught and the generic
            // no_image drawable is shown instead.
            deviceIconDrawable = ResourcesCompat.getDrawable(getResources(), device.getUIcon(), null);
        } catch (java.lang.Exception e) {
            deviceIconDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.no_image, null);
        }

        int dp = 100;
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 100 dp to pixels, rounding by adding 0.5 before truncation; at density 2.0 this
        // gives 200 px.
        int pixel = (int) (dp * scale + 0.5f);

        deviceIconDrawable.setBounds(0, 0,pixel, pixel);
        mTimerImage.setImageDrawable(deviceIconDrawable);
        String localizedCommand = mRoomDeviceTimer.getDeviceCommand().getTarget().getCommandParam();
        // For device model 45 OPEN and CLOSE are swapped before the shared mapping below; any
        // other value is left as it is.
        if (d.getIdDevicemodel() == 45)
        {
            if (localizedCommand.equals("OPEN"))
                localizedCommand = "CLOSE";
            else if (localizedCommand.equals("CLOSE"))
                localizedCommand = "OPEN";

        }

        // Utils.customGraphicCommandParam gives the text to display; the result "0" leads to the
        // color branch below.
        localizedCommand = Utils.customGraphicCommandParam(d.getIdDevicemodel(), localizedCommand);

        // "0" marks a color command: show the color and its brightness
        if (localizedCommand.equals("0")) {
            String frmObjectBoxStringToRgbGraphicString = getString(R.string.SETUP_TIMER_COLOR);

            int colorInt = 0;

            // Model 34 shows only the stored command param followed by "%". Every other model
            // parses it into a list where index 0 is the percentage shown after the label and
            // indexes 1 to 3 are the red, green and blue values.
            if (mRoomDeviceTimer.getDevice().getTarget().getIdDevicemodel() != 34) {
                List<Integer> rgb = Utils.fromDaisyStringToRgb(mRoomDeviceTimer.getCommandParam());
                String frmObjectBoxStringToRgb;
                // Model 33 does not draw the stored RGB directly but derives percentages from it.
                // Example: red 255, green 200, blue 127 takes the last branch, with ratio =
                // 127/255 ≈ 0.498, so b = 63, g = 88 and r = 100. Scaled back by *255/100 that
                // becomes 255, 224, 160, or "ffe0a0". With red 0 the middle branch gives r 39, g
                // 50, b 78.
                if (mRoomDeviceTimer.getDevice().getTarget().getIdDevicemodel() == 33) {
                    int red  =  rgb.get(1);
                    int green =  rgb.get(2);
                    int blue =  rgb.get(3);

                    // r, g, b are percentages (0-100)
                    int r;
                    int g;
                    int b;

                    if ((red == 255) && (green == 255) && (blue == 255)) {
                        r = 100;
                        g = 100;
                        b = 100;
                    } else if (red < 255) {
                        double ratio = red / 255.0;
                        r = (int) (61.0 * ratio + 39.0);
                        g = (int) (ratio * 50.0 + 50.0);
                        b = (int) (ratio * 22.0 + 78.0);
                    } else {
                        double ratio = blue / 255.0;
                        b = (int) (ratio * 73.0 + 27.0);
                        g = (int) (22.0 * ratio + 78.0);
                        r = 100;
                    }

                    frmObjectBoxStringToRgb = String.format("%02x%02x%02x", (r * 255) / 100, (g * 255) / 100, (b * 255) / 100);
                } else {
                    frmObjectBoxStringToRgb = String.format("%02x%02x%02x", rgb.get(1), rgb.get(2), rgb.get(3));
                }


                // The six hex digits give a value from 0 to 0xFFFFFF with a zero top byte, so the
                // addition below only fills the alpha byte; the resulting int is negative, which
                // is how an opaque ARGB color is stored.
                colorInt = Integer.parseInt(frmObjectBoxStringToRgb, 16);
                // make the color opaque
                colorInt += 0xFF000000;


                mLeftView.setBackgroundColor(colorInt);

                frmObjectBoxStringToRgbGraphicString += " " + rgb.get(0) + "%";
            } else {
                frmObjectBoxStringToRgbGraphicString = mRoomDeviceTimer.getCommandParam() + "%";
            }

            localizedCommand = frmObjectBoxStringToRgbGraphicString;
        }

        String deviceDescription = localizedCommand + " " + d.getDeviceDescription();

        String roomDescription = d.getRoom().getTarget().getRoomDescription();

        // For models 41 and 42 the device description is a "§"-separated list. The channel number
        // comes from the command param with "CH" removed, and channels 7 and 8 are shifted down by
        // one. The part at that index, or the last part when the index is past the end, is shown
        // followed by part 0. Example: "A§B§C" with "CH1" shows "B A"; with "CH7" the index is 6,
        // past the end, so it shows "C A".
        if (mRoomDeviceTimer.getDevice().getTarget().getIdDevicemodel() == 41 ||
                mRoomDeviceTimer.getDevice().getTarget().getIdDevicemodel() == 42
        ) {
            String toShowDeviceDescription = mRoomDeviceTimer.getDevice().getTarget().getDeviceDescription();
            String macSourceDescription[] = toShowDeviceDescription.split("§");
            // The command param must be "CH" followed by an integer, or parseInt throws.
            int channelNumber = Integer.parseInt(mRoomDeviceTimer.getDeviceCommand().getTarget().getCommandParam().replace("CH", ""));
            if (channelNumber == 7 || channelNumber == 8)
                channelNumber = channelNumber - 1;
            if (channelNumber < macSourceDescription.length)
                deviceDescription = macSourceDescription[channelNumber];
            else
                deviceDescription = macSourceDescription[macSourceDescription.length - 1];

            deviceDescription = deviceDescription + " " + macSourceDescription[0];


        }
        mTimerCommand.setText(deviceDescription);
        mTimerRoom.setText(roomDescription);
    }

    protected void setupTabs() {
        // Clearing listeners and tabs first lets setup() run again on each resume without piling
        // up duplicate tabs or listeners.
        mTabs.clearOnTabSelectedListeners();
        mTabs.removeAllTabs();
        View timerIcon = getLayoutInflater().inflate(R.layout.timer_tab_icon, null);
        timerIcon.findViewById(R.id.icon).setBackgroundResource(R.drawable.ico_time);
        // Tabs are added in the order time, sunrise, sunset; the listener below relies on
        // positions 0, 1 and 2 in that order.
        mTabs.addTab(mTabs.newTab().setCustomView(timerIcon));

        View sunriseTabIcon = getLayoutInflater().inflate(R.layout.timer_tab_icon, null);
        sunriseTabIcon.findViewById(R.id.icon).setBackgroundResource(R.drawable.ico_sunrise);
        mTabs.addTab(mTabs.newTab().setCustomView(sunriseTabIcon));

        View sunsetTabIcon = getLayoutInflater().inflate(R.layout.timer_tab_icon, null);
        sunsetTabIcon.findViewById(R.id.icon).setBackgroundResource(R.drawable.ico_sunset);
        mTabs.addTab(mTabs.newTab().setCustomView(sunsetTabIcon));

        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                boolean atLeastOneChecked;
                switch (tab.getPosition()) {
                    case 0:
                        // Switching to the clock tab makes this a clock timer again. The stored
                        // time of day is moved to today, or to tomorrow if it has already passed:
                        // a stored 07:30 seen at 09:00 becomes 07:30 tomorrow.
                        if (!firstTime) {
                            somethingHasChanged = true;
                            mRoomDeviceTimer.setTimerActive(true);
                            mRoomDeviceTimer.setCrepuscolare(false);

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(mRoomDeviceTimer.getTimerDate());

                            Calendar calendarNow = Calendar.getInstance();
                            calendarNow.setTime(new Date());

                            calendar.set(Calendar.YEAR, calendarNow.get(Calendar.YEAR));
                            calendar.set(Calendar.MONTH, calendarNow.get(Calendar.MONTH));
                            calendar.set(Calendar.DATE, calendarNow.get(Calendar.DATE));

                            if (calendarNow.getTime().compareTo(calendar.getTime()) > 0)
                                calendar.add(Calendar.DATE, 1);

                            mRoomDeviceTimer.setTimerDate(calendar.getTime());

                        } else
                            firstTime = false;

                        mTimer.setVisibility(View.VISIBLE);
                        mSunrise.setVisibility(View.GONE);
                        mSunset.setVisibility(View.GONE);
                        mRepeat.setText(R.string.SETUP_TIMER_REPEAT_LABEL);
                        break;
                    case 1:
                        // A sun-relative timer needs at least one repeat day, so when no box is
                        // ticked all seven are ticked and the mask is set to match.
                        atLeastOneChecked = false;
                        for (CheckBox c : mCheckBoxes) {
                            if (c.isChecked())
                                atLeastOneChecked = true;
                        }
                        if (!atLeastOneChecked) {
                            for (CheckBox c : mCheckBoxes) {
                                c.setChecked(true);
                            }
                            mRoomDeviceTimer.setGiorni("S;S;S;S;S;S;S");
                        }
                        firstTime = false;
                        mTimer.setVisibility(View.GONE);
                        mSunrise.setVisibility(View.VISIBLE);
                        mSunset.setVisibility(View.GONE);
                        // Shows the sunrise spinner reset to the middle entry, position 2, which
                        // is offset 0.
                        mSunrise.setSelection(2);
                        break;
                    case 2:
                        // Same at-least-one-day rule as the sunrise tab.
                        atLeastOneChecked = false;
                        for (CheckBox c : mCheckBoxes) {
                            if (c.isChecked())
                                atLeastOneChecked = true;
                        }
                        if (!atLeastOneChecked) {
                            for (CheckBox c : mCheckBoxes) {
                                c.setChecked(true);
                            }
                            mRoomDeviceTimer.setGiorni("S;S;S;S;S;S;S");
                        }
                        firstTime = false;
                        mTimer.setVisibility(View.GONE);
                        mSunrise.setVisibility(View.GONE);
                        mSunset.setVisibility(View.VISIBLE);
                        mSunset.setSelection(2);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Picks the starting tab from the stored mode: sunrise when alsaTramonto is 1, sunset for
        // any other crepuscolare value, time otherwise.
        if (mRoomDeviceTimer.isCrepuscolare())
            if (mRoomDeviceTimer.getAlbaTramonto() == 1) {
                mTabs.getTabAt(1).select();
            } else
                mTabs.getTabAt(2).select();
        else
            mTabs.getTabAt(0).select();
    }

    protected void setupSpinners() {
        // Both spinners read their entries from string arrays; the listeners below assume five
        // entries, positions 0..4.
        ArrayAdapter<CharSequence> sunriseAdapter = ArrayAdapter.createFromResource(this,
                R.array.sunrise_array, R.layout.sunrise_sunset_selected_item);
        sunriseAdapter.setDropDownViewResource(R.layout.sunrise_sunset_item);
        mSunrise.setAdapter(sunriseAdapter);

        ArrayAdapter<CharSequence> sunsetAdapter = ArrayAdapter.createFromResource(this,
                R.array.sunset_array, R.layout.sunrise_sunset_selected_item);
        sunsetAdapter.setDropDownViewResource(R.layout.sunrise_sunset_item);
        mSunset.setAdapter(sunsetAdapter);

        // Restores the stored mode before the listeners are attached.
        setupDataSpinner(mRoomDeviceTimer.isCrepuscolare(), mRoomDeviceTimer.getAlbaTramonto(), mRoomDeviceTimer.getCrepuscolareOffset());

        mSunrise.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long id) {
                // Drops the one callback caused by the sunset listener resetting this spinner.
                if (setSelectionSunriseCall) {
                    setSelectionSunriseCall = false;
                    return;
                }
                // A user pick makes this a sunrise timer (alsaTramonto 1). The position maps to
                // offset pos - 2, so position 3 becomes +1. The sunset spinner is then reset to
                // its middle entry, and the flag set first stops the sunset listener from treating
                // that reset as a choice.
                somethingHasChanged = true;
                mRoomDeviceTimer.setCrepuscolare(true);
                mRoomDeviceTimer.setAlbaTramonto(1);
                setSelectionSunsetCall = true;
                int offset = 0;
                switch (pos) {
                    case 0:
                        offset = -2;
                        break;
                    case 1:
                        offset = -1;
                        break;
                    case 2:
                        offset = 0;
                        break;
                    case 3:
                        offset = 1;
                        break;
                    case 4:
                        offset = 2;
                        break;
                }
                mRoomDeviceTimer.setCrepuscolareOffset(offset);
                mRoomDeviceTimer.setTimerActive(true);
                setupDataSpinner(true, 1, offset);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        mSunset.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int pos, long id) {
                // Mirror of the sunrise listener: a user pick sets alsaTramonto 2 with offset pos
                // - 2, and the sunrise spinner is reset behind its guard flag.
                if (setSelectionSunsetCall) {
                    setSelectionSunsetCall = false;
                    return;
                }
                somethingHasChanged = true;
                mRoomDeviceTimer.setCrepuscolare(true);
                mRoomDeviceTimer.setAlbaTramonto(2);
                setSelectionSunriseCall = true;
                int offset = 0;
                switch (pos) {
                    case 0:
                        offset = -2;
                        break;
                    case 1:
                        offset = -1;
                        break;
                    case 2:
                        offset = 0;
                        break;
                    case 3:
                        offset = 1;
                        break;
                    case 4:
                        offset = 2;
                        break;
                }
                mRoomDeviceTimer.setCrepuscolareOffset(offset);
                mRoomDeviceTimer.setTimerActive(true);
                setupDataSpinner(true, 2, offset);

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    protected void setupTimePickers() {
        // With no stored date the field keeps its layout text, which the picker must still be able
        // to parse as "hours:minutes".
        if (mRoomDeviceTimer.getTimerDate() != null) {
            mTimer.setText(mSimpleDateFormat.format(mRoomDeviceTimer.getTimerDate().getTime()));
        }

        mTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Points the picker at the time field before showing it.
                mCurrentTimer = mTimer;
                mFieldToUpdate = 0;
                showTimePickerDialog();
            }
        });

    }

    private void setupCheckboxes() {
        // Sizes the seven day boxes as squares. Width minus 160 px is split seven ways, with a 20
        // px left margin. Displays wider than 1500 px cap the box at 130 px and spread six
        // sevenths of the excess into the margin: at 1600 px, w = 1440 / 7 = 205, so the excess is
        // 75, the margin becomes 20 + 450 / 7 = 84, and w is 130.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        int vUsable = size.x;

        int w = (width - 160) / 7;
        int margin = 20;
        if (vUsable > 1500) {
            if (w > 100+30) {
                int diff = w - (100+30) ;
                margin += diff * 6 / 7;
                w = 100+30;
            }
        }


        // Ticks a box for each "S" in the stored mask; other values leave that box as it is. The
        // mask must have at most seven entries, because each index is looked up in mCheckBoxes.
        String sDays = mRoomDeviceTimer.getGiorni();
        String[] days = sDays.split(";");

        for (int i = 0; i < days.length; i++) {
            CheckBox cb = mCheckBoxes.get(i);
            if (days[i].equals("S"))
                cb.setChecked(true);
        }

        for (CheckBox cb : mCheckBoxes) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cb.getLayoutParams();
            params.width = w;
            params.height = w;
            params.leftMargin = margin;
            cb.setLayoutParams(params);
            // Each click rebuilds the whole mask from all seven boxes in order; Monday and Friday
            // ticked gives "S;N;N;N;S;N;N". The separator goes before every entry except the
            // first.
            cb.setOnClickListener(view -> {
                StringBuilder sDays1 = new StringBuilder();
                int daysActive = 0;
                for (CheckBox dayCb : mCheckBoxes) {
                    if (!sDays1.toString().equals(""))
                        sDays1.append(";");
                    if (dayCb.isChecked()) {
                        sDays1.append("S");
                        daysActive++;
                    } else
                        sDays1.append("N");

                }
                // A sun-relative timer cannot end up with no days: the click that clears the last
                // box is undone and the label is marked required. A clock timer may be left with
                // all "N".
                if (daysActive == 0 && mRoomDeviceTimer.isCrepuscolare()) {
                    CheckBox sender = (CheckBox) view;
                    sender.setChecked(!sender.isChecked());
                    String repeat = getResources().getString(R.string.SETUP_TIMER_REPEAT_LABEL) + " (" + getResources().getString(R.string.SETUP_TIMER_REQUIRED_LABEL) + ")";
                    mRepeat.setText(repeat);

                } else {
                    mRoomDeviceTimer.setGiorni(sDays1.toString());
                    mRoomDeviceTimer.setTimerActive(true);
                    somethingHasChanged = true;
                    mRepeat.setText(R.string.SETUP_TIMER_REPEAT_LABEL);
                }
            });
        }
    }

    public void showTimePickerDialog() {
        // The fragment is handed the field it will read its starting time from and write the
        // chosen time to.
        TimePickerFragment timePickerFragment = new TimePickerFragment();
        timePickerFragment.setTargetField(mCurrentTimer);
        timePickerFragment.show(getSupportFragmentManager(), "timePicker");
    }

    @Override
    protected void handleFeedCommand(FeedCommandResponseValue r) {
        // On success the command reference is polled for an ack after one second, with five
        // further polls allowed. On failure the screen closes and shows the server's message, or a
        // generic error when there was no response.
        if (r != null && r.getCodEsito().equals("S")) {
            retry = 5;
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    daisyApp.ackCommand(r.getActionReference());
                }
            }, 1000);
        } else {
            mProgress.dismiss();
            super.onBackPressed();
            if (r != null)
                Toast.makeText(this, r.getMsgEsito(), Toast.LENGTH_LONG).show();
            else
                showErrorToast();
        }
    }

    @Override
    protected void handleAckCommand(AckCommandResponseValue r) {
        // An "ACK" reply saves the device's timer list. Any other success reply polls again after
        // one second while retry is above zero, so there are at most six ack requests in total.
        if (r != null && r.getCodEsito().equals("S")) {
            System.out.println("Timer " + r.getMsgEsito());
            if (r.getMsgEsito().equals("ACK")) {
                saveTimer();
            } else {
                if (retry > 0) {
                    retry--;
                    String actionReference = r.getActionReference();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            daisyApp.ackCommand(actionReference);
                        }
                    }, 1000);
                } else {
                    // When the polls run out, a new timer is deleted from the cloud before the
                    // error is shown and the screen closes.
                    if (isNew) {
                        int idDevice = mRoomDeviceTimer.getDevice().getTarget().getIdInstallationDevice();
                        daisyApp.deleteCloudTimer(deviceTimerDao.getByIdDevice(idDevice), mRoomDeviceTimer.getIdInstallationDeviceTimer(), idDevice);
                    }
                    mProgress.dismiss();
                    showErrorToast();
                    super.onBackPressed();
                }
            }
        } else {
            mProgress.dismiss();
            super.onBackPressed();
            if (r != null)
                Toast.makeText(this, r.getMsgEsito(), Toast.LENGTH_LONG).show();
            else
                showErrorToast();
        }
    }

    @Override
    protected void handleDeviceTimerSetup(TimerResponse r) {
        // After the base handling, the screen closes only if it was waiting to leave. A failed
        // reply just hides the progress dialog and leaves the user on the screen.
        if (r != null && r.getCodEsito().equals("S")) {
            super.handleDeviceTimerSetup(r);
            if (actionId == ON_BACK_PRESSED) {
                actionId = 0;
                mProgress.dismiss();
                super.onBackPressed();
            }
        } else
            mProgress.dismiss();
    }

    /**
     * Returns the first character of the string resource, or "" for an empty one.
     */
    private String getFirst(int res) {
        String day = getResources().getString(res);
        if (day.length() > 0)
            return day.substring(0, 1);
        return "";
    }

    /**
     * Dialog that edits the time field and writes the chosen time straight into the host
     * activity's timer; it assumes its activity is a SetupDeviceTimersActivity.
     */
    public static class TimePickerFragment extends DialogFragment
            implements TimePickerDialog.OnTimeSetListener {
        protected TextView mTargetField;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // A fragment rebuilt by the framework loses its fields, so it falls back to the
            // activity's time field. The field text must be "hours:minutes", or the parsing
            // throws.
            if (mTargetField == null)
                mTargetField = ((SetupDeviceTimersActivity) getActivity()).mTimer;
            int hours = Integer.parseInt(mTargetField.getText().toString().split(":")[0]);
            int minuts = Integer.parseInt(mTargetField.getText().toString().split(":")[1]);

            return new TimePickerDialog(getActivity(), this,
                    hours, minuts, true);
        }

        public void setTargetField(TextView targetField) {
            mTargetField = targetField;
        }

        @Override
        public void onTimeSet(TimePicker view, int hour, int min) {
            // Starts from the current moment and sets only hour and minute, so the seconds and
            // milliseconds of now carry over. Picking the current minute therefore usually
            // compares as already passed and lands tomorrow.
            Calendar c = new GregorianCalendar();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, min);

            mTargetField.setText(sdf.format(c.getTime()));

            // The chosen time is shown first; the stored date is today's date, moved one day on
            // when needed. Example: picking 07:00 at 18:00 stores 07:00 tomorrow. The activity's
            // timer then becomes an active clock timer, and both spinners go back to their middle
            // entry.
            Date date = c.getTime();

            // a time already passed today is scheduled for tomorrow
            if (new Date().compareTo(c.getTime()) > 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(c.getTime());
                cal.add(Calendar.DATE, 1);
                date = cal.getTime();

            }

            ((SetupDeviceTimersActivity) getActivity()).somethingHasChanged = true;
            ((SetupDeviceTimersActivity) getActivity()).mRoomDeviceTimer.setTimerDate(date);
            ((SetupDeviceTimersActivity) getActivity()).mRoomDeviceTimer.setTimerActive(true);
            ((SetupDeviceTimersActivity) getActivity()).mTimer.setAlpha(1.0f);

            ((SetupDeviceTimersActivity) getActivity()).setupDataSpinner(false, 0, 0);
            ((SetupDeviceTimersActivity) getActivity()).mRoomDeviceTimer.setCrepuscolare(false);

        }
    }
}
