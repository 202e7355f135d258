/*
 * Android screen that creates a new device in a room or edits an existing one, and saves it to the
 * cloud. onCreate reads the roomId and deviceId extras: it loads the stored device, or builds a
 * blank one and opens the device-type picker. The switches, graphic tabs, favorite menu item, name
 * field and label dialog write straight into mDevice and set the somethingHasChange flag. Saving
 * is asynchronous: a save or room-list request is sent through daisyApp, and the response arrives
 * in handleRoomList, handleRoomSetup or handleCommandDeviceList. Each handler decides what to do
 * next from actionId, which records the step in progress. For a new device the chain runs
 * onActivityResult, onResume, handleRoomList, handleRoomSetup and then handleCommandDeviceList.
 */
package com.valrizo.daisy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.valrizo.daisy.cloud.model.CommandDeviceResponse;
import com.valrizo.daisy.cloud.model.DeviceCloud;
import com.valrizo.daisy.cloud.model.RoomListResponse;
import com.valrizo.daisy.cloud.model.RoomSetupResponse;
import com.valrizo.daisy.models.Device;
import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.objectbox.Command;
import com.valrizo.daisy.objectbox.Room;

import java.util.ArrayList;
import java.util.List;

public class SetupDeviceActivity extends DaisyBaseActivity implements OnDeviceChannelSelectedListener {

    /**
     * Request codes for the device-type picker: REQUEST_DEVICE when choosing the type of a new
     * device, REQUEST_CHANGE_DEVICE when replacing the type of an existing one.
     */
    private static final int REQUEST_DEVICE = 900;
    private static final int REQUEST_CHANGE_DEVICE = 901;

    /**
     * Step codes stored in actionId; the cloud response handlers branch on them to decide the next
     * step of a save.
     */
    private static final int TEXT_CHANGED = 902;
    private static final int SAVE_COMMANDS = 903;
    private static final int ON_BACK_PRESSED = 904;
    private static final int ON_SAVE_PRESSED = 905;
    private static final int FIRST_SAVE = 906;
    private static final int FIRST_SAVE_FROM_DOWNLOAD = 907;
    private static final int DOWNLOAD_AFTER_SAVE = 908;
    private static final int ON_PAUSE = 909;
    private static final int CHANGE_DEVICE = 910;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.device_image)
    protected ImageView mDeviceImage;
    @BindView(R.id.device_name)
    protected TextView mDeviceName;
    @BindView(R.id.btn_edit)
    protected Button mBtnEdit;
    @BindView(R.id.blue_series)
    protected Switch mBlueSeries;
    @BindView(R.id.lbl_blue_series)
    protected TextView mBlueLabel;
    @BindView(R.id.direct_only)
    protected Switch mDirectOnly;
    @BindView(R.id.lbl_direct_only)
    protected TextView mDirectonlyLabel;
    @BindView(R.id.btn_change_type)
    protected Button mChangeBtn;
    @BindView(R.id.btn_memorize)
    protected Button mMemorize;
    @BindView(R.id.lbl_graphic_choose)
    protected TextView mChooseGraphic;
    @BindView(R.id.tabs)
    protected TabLayout mTabs;

    /**
     * Favorite action in the toolbar menu; it stays null until onCreateOptionsMenu runs, which is
     * why setUIForFavorite checks it.
     */
    private MenuItem mIsFavoriteImage;
    private Device mDevice;
    protected Room mParentRoom;
    private ActionBar mActionbar;
    /**
     * Starts as the deviceId extra (or -1), then holds the step code of the save in progress; 0
     * means no step is pending.
     */
    int actionId;
    /**
     * Set when the type of an existing device is being replaced, so handleRoomList keeps the
     * device's current index instead of assigning a new one.
     */
    boolean changingType = false;

    /**
     * Dirty flag set by every user edit; setupRoom clears it after filling the controls, and it is
     * cleared again just before a save is started.
     */
    private boolean somethingHasChange = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FLOW", "SetupDeviceActivity onCreate");
        setContentView(R.layout.activity_setup_device);

        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        mActionbar = getSupportActionBar();
        mActionbar.setDisplayHomeAsUpEnabled(true);
        mActionbar.setDisplayShowHomeEnabled(true);
        mBtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showChangeLabelDialog();
            }
        });
        // Keeps the device name in step with the text field as the user types.
        mDeviceName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Comparing with the stored name first means that setText in setupRoom, which
                // writes the same name, does not count as an edit.
                if(!mDevice.getName().equals(mDeviceName.getText().toString())) {
                    mDevice.setName(mDeviceName.getText().toString());
                    actionId = TEXT_CHANGED;
                    somethingHasChange = true;
                }
            }
        });
        // The room and the device are loaded only when a roomId extra is present; -1 is the
        // missing-extra default.
        int roomId = getIntent().getIntExtra("roomId", -1);
        if (roomId > -1) {
            mParentRoom = roomDao.getById(roomId);

            actionId = getIntent().getIntExtra("deviceId", -1);
            // A deviceId extra means an existing device is being edited; without one, a new
            // unsaved device is prepared.
            if (actionId > -1) {
                mDevice = DeviceFactory.castDevice(deviceDao.getById(actionId));
            } else {
                mDevice = new Device();
                // Provisional index taken from the indices already used in the installation;
                // handleRoomList picks it again from the cloud room list before the first save.
                int index = nextIndex(daisyApp.indecesOfDevicesInstalledByInstall());
                Log.d("DEVICE", ""+index);
                mDevice.setFavorite(false);
                mDevice.setFeedback(false);
                mDevice.setTimerStatus(false);
                mDevice.setIndex(index);
                // Order equals the current device count, so the new device is placed after all
                // existing devices in the room.
                mDevice.setDeviceOrder(mParentRoom.getDeviceList().size());
                System.out.println("Order is "+maxOrder(mParentRoom));
                mDevice.setName("");
                // The picker's result comes back in onActivityResult with REQUEST_DEVICE.
                goToDeviceListSelection(REQUEST_DEVICE);
            }
        }

        // The tab listener must exist before setupRoom selects a tab. setupSettings runs
        // afterwards, so the first setChecked calls in setupRoom find no switch listener and do
        // not mark the device as changed.
        setupButtons();
        setupTabs();
        setupRoom();
        setupSettings();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu
        getMenuInflater().inflate(R.menu.setup_device_menu, menu);
        // The menu may be created after setupRoom has run, so the favorite icon is painted here
        // once the item exists.
        mIsFavoriteImage = menu.findItem(R.id.action_favorites);
        setUIForFavorite();

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Toggling the favorite only changes mDevice and marks it dirty; the cloud save happens
        // when the user leaves the screen.
        if (item.getItemId() == R.id.action_favorites) {
            if (mDevice != null) {
                mDevice.setFavorite(!mDevice.getFavorite());
                setUIForFavorite();
                somethingHasChange = true;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // FIRST_SAVE is set in onActivityResult, which Android calls just before onResume when the
        // picker returns. This starts the first-save chain by fetching the room list; in demo mode
        // there is no cloud call, so handleRoomList is called directly with null.
        if(actionId==FIRST_SAVE) {
            actionId = FIRST_SAVE_FROM_DOWNLOAD;
            if(!daisyApp.isDemo())
                daisyApp.cloudService.RoomList(installDao.toInstallationPost(daisyApp.getSession()));
            else
                handleRoomList(null);
        }

    }


    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        Log.d("FLOW", "onBackPressed");
        // If there are unsaved edits, the device is saved first and the ON_BACK_PRESSED branch of
        // handleRoomSetup performs the actual back navigation.
        if(somethingHasChange) {
            actionId = ON_BACK_PRESSED;
            somethingHasChange = false;
            canSave();
        }
        else super.onBackPressed();
    }

    private void setupSettings() {
        // Both switches write their state into mDevice as soon as they are toggled.
        mBlueSeries.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mDevice.setFeedback(b);
                somethingHasChange = true;
            }
        });
        mDirectOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mDevice.setDirectOnly(b);
                somethingHasChange = true;
            }
        });
    }

    private void setupButtons() {
        mChangeBtn.setClickable(true);
        mChangeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With pending edits, the device is saved first and the CHANGE_DEVICE branch of
                // handleRoomSetup then opens the picker; otherwise the picker opens at once.
                if(somethingHasChange) {
                    actionId = CHANGE_DEVICE;
                    somethingHasChange = false;
                    canSave();
                }
                else goToDeviceListSelection(REQUEST_CHANGE_DEVICE);
            }
        });
        // Sends the "CHANNEL" command with parameter "CH8-L" to this device; setupGibusView shows
        // the button only for sub-model "2".
        mMemorize.setOnClickListener(view -> daisyApp.sendCommand(mDevice.getRoomDevice(), "CHANNEL", "CH8-L"));
    }

    private void setupGibusFeedback(){
        // For model 16, sub-models "2" to "5" start with feedback switched on; other sub-ids keep
        // the factory default.
        if(mDevice.getUId() == 16){
            String subId = mDevice.getSubUId();
            switch (subId){
                case "2":
                case "3":
                case "4":
                case "5":
                    mDevice.setFeedback(true);
                    break;
                default: break;

            }
        }
    }

    private void setupGibusView(){
        // Checks for null first, because a device built without a sub-id may have none.
        if(mDevice.getSubUId() != null && mDevice.getSubUId().equals("2")){
            mMemorize.setVisibility(View.VISIBLE);
        }else{
            mMemorize.setVisibility(View.GONE);
        }
    }

    private void setupBrustorView(){
    }

    private void setupWiseView(){
    }


    protected void setupTabs(){
        mTabs.addTab(mTabs.newTab().setText("1"));
        mTabs.addTab(mTabs.newTab().setText("2"));
        mTabs.addTab(mTabs.newTab().setText("3"));
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions start at 0 but graphic numbers start at 1: the tab at position 0
                // selects graphic "1".
                Integer graphic = tab.getPosition();
                graphic++;
                changeGraphic(graphic);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Stores the graphic number as the sub-model string, then reloads the device image so the new
     * choice is shown.
     */
    private void changeGraphic(Integer graphic){
        somethingHasChange = true;
        mDevice.setmSubUIdModel(graphic.toString());
        // Make sure this code runs on the UI thread
        new Handler(Looper.getMainLooper()).post(new Runnable(){

            @Override
            public void run()
            {
                mDeviceImage.invalidate();
                mDeviceImage.setImageResource(mDevice.getUIcon());
            }
        });
    }

    /**
     * Sends the device and its room to the cloud; the answer arrives in handleRoomSetup, which
     * continues according to actionId.
     */
    private void canSave() {
        daisyApp.saveCloudDevice(mDevice.getRoomDevice(), mParentRoom);
    }

    private void goToDeviceListSelection(int requestCode) {
        startActivityForResult(new Intent(this, SetupDevicesListActivity.class),requestCode);
    }

    /**
     * Copies the state of mDevice into every control; it runs in onCreate and again after each
     * cloud step that changes the device.
     */
    private void setupRoom() {
        setupBrustorView();
        setupGibusView();
        setupWiseView();
        mDeviceImage.setImageResource(mDevice.getUIcon());
        mDeviceName.setText(mDevice.getName());
        mBlueSeries.setChecked(mDevice.getFeedback());
        // For models 41 and 42 the blue-series switch is locked and the label edit button is
        // shown.
        if(mDevice.getUId() == 41 || mDevice.getUId() == 42){
            mBlueSeries.setEnabled(false);
            mBtnEdit.setVisibility(View.VISIBLE);
        }
        mDirectOnly.setChecked(mDevice.isDirectOnly());
        setUIForFavorite();
        // Cleared here because filling the controls above may already have fired listeners that
        // mark the device dirty.
        somethingHasChange = false;
        // Model 43 shows the ask label and forces the switch on. Models other than 41 and 42 leave
        // the switch usable. For 41 and 42, the switch is locked on only for model 16 with
        // sub-model "2".
        if(mDevice.getRoomDevice().getIdDevicemodel() == 43) {
            mBlueLabel.setText(R.string.SETUP_DEVICE_LABEL_ASK);
            mBlueSeries.setChecked(true);
            mBlueSeries.setEnabled(false);
        }
        else if(!(mDevice.getRoomDevice().getIdDevicemodel() == 41 || mDevice.getRoomDevice().getIdDevicemodel() == 42)){
            mBlueLabel.setText(R.string.SETUP_DEVICE_LABEL_BLUE_SERIES);
            mBlueSeries.setEnabled(true);
        } else {
            mBlueLabel.setText(R.string.SETUP_DEVICE_LABEL_BLUE_SERIES);
            if(mDevice.getUId() == 16 && mDevice.getSubUId().equals("2")) {
                mBlueSeries.setChecked(true);
                mBlueSeries.setEnabled(false);
            }
            else {
                mBlueSeries.setEnabled(true);
            }
        }
        // The graphic chooser is hidden by default. Models 44 and 45 lock the switch, and only
        // model 44 shows the chooser.
        mChooseGraphic.setVisibility(View.GONE);
        mTabs.setVisibility(View.GONE);
        if(mDevice.getRoomDevice().getIdDevicemodel() == 44
         || mDevice.getRoomDevice().getIdDevicemodel() == 45) {

            mBlueSeries.setEnabled(false);
            if(mDevice.getRoomDevice().getIdDevicemodel() == 44) {
                mChooseGraphic.setVisibility(View.VISIBLE);
                mTabs.setVisibility(View.VISIBLE);
                // Picks the tab that matches the stored sub-model: "3" gives index 2, and an empty
                // sub-model gives index 0.
                Integer graphic = 0;
                if(!mDevice.getSubIdModel().equals(""))
                    graphic = Integer.parseInt(mDevice.getSubIdModel()) - 1;
                // Selecting the tab fires changeGraphic, which sets the dirty flag and writes back
                // the same sub-model, so the flag is cleared again on the next line.
                mTabs.getTabAt(graphic).select();
                somethingHasChange = false;
            }

        }

    }


    protected void setUIForFavorite() {
        if (mIsFavoriteImage != null) {
            Log.d("DEVICE", "setUIForFavorite mDevice == null " + (mDevice == null));
            if (mDevice.getFavorite()) {
                // The "on" icon is wrapped and tinted with the accent color; the "off" icon is
                // used as it is.
                Drawable d = ResourcesCompat.getDrawable(getResources(), R.drawable.ico_preferiti_on, null);
                d = DrawableCompat.wrap(d);
                DrawableCompat.setTint(d, getResources().getColor(R.color.colorAccent));
                mIsFavoriteImage.setIcon(d);
            } else {
                mIsFavoriteImage.setIcon(R.drawable.ico_preferiti_off);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.d("FLOW", "onActivityResult "+requestCode);
        if (requestCode == REQUEST_DEVICE) {

            if (resultCode == RESULT_OK) {
                mProgress.setMessage(getString(R.string.SPINNER_CREATING_DEVICE));
                mProgress.show();
                int deviceUId = intent.getIntExtra("deviceUId",-1);
                String deviceSubUId = intent.getStringExtra("deviceSubUId");
                Log.d("FLOW", "onActivityResult deviceUId " + deviceUId);
                // Keeps the stored entity: the factory below returns a fresh wrapper, which is
                // reattached to this same entity.
                com.valrizo.daisy.objectbox.Device d = mDevice.getRoomDevice();
                // For models 41 and 42 the description holds one label per channel, each preceded
                // by "§": three channels give "§Button1§Button2§Button3". If the channels extra is
                // missing (-1), the loop does not run and the description is left empty.
                if(deviceUId == 41 || deviceUId == 42){
                    String description = "";
                    int channges = intent.getIntExtra("channels",-1);
                    for(int i=0; i<channges; i++){
                        description = description + "§Button" +(i+1);
                    }
                    d.setDeviceDescription(description);
                }
                mDevice = DeviceFactory.newDevice(deviceUId,deviceSubUId);
                mDevice.setRoomDevice(d);
                setupGibusFeedback();
                d.setIdDevicemodel(mDevice.getUId());
                d.setSubIdModel(mDevice.getSubUId());
                // An id of 0 marks the device as not yet assigned by the cloud; handleRoomSetup
                // fills it in by matching the device index.
                d.setIdInstallationDevice(0);
                // Recasting from the entity yields the device subclass that matches the newly set
                // model.
                mDevice = DeviceFactory.castDevice(d);
                actionId = FIRST_SAVE;
            }
            else {
                // Leaving the picker without a choice abandons the new device and closes this
                // screen.
                onBackPressed();
                finish();
            }
        } else if (requestCode == REQUEST_CHANGE_DEVICE) {

            if (resultCode == RESULT_OK) {
                mProgress.setMessage(getString(R.string.SPINNER_CREATING_DEVICE));
                mProgress.show();
                int deviceUId = intent.getIntExtra("deviceUId",-1);
                String deviceSubUId = intent.getStringExtra("deviceSubUId");
                Log.d("FLOW", "onActivityResult deviceUId " + deviceUId);
                // The cloud id is read before mDevice is replaced, so the matching entity can be
                // found in the room list below.
                int idInstallationDevice = mDevice.getIdInstallationDevice();
                if(deviceSubUId.equals("")){
                    mDevice = DeviceFactory.newDevice(deviceUId);
                }else {
                    mDevice = DeviceFactory.newDevice(deviceUId, deviceSubUId);
                }
                // The entity with the same cloud id gets the new model. Its timers and commands
                // are cleared so none carry over to the new type, and its id is reset to 0, so the
                // save runs like a first save and the id is matched again.
                for(com.valrizo.daisy.objectbox.Device o : mParentRoom.getDeviceList()){
                    if(o.getIdInstallationDevice()==idInstallationDevice){
                        o.setIdDevicemodel(deviceUId);
                        if(!deviceSubUId.equals("")){
                            o.setSubIdModel(deviceSubUId);
                        }
                        o.getDeviceTimerList().clear();
                        o.getCommandList().clear();
                        o.setIdInstallationDevice(0);
                        mDevice.setRoomDevice(o);
                    }
                }
                // Triggers the same save chain as a new device from onResume; changingType makes
                // handleRoomList keep the existing index.
                actionId = FIRST_SAVE;
                changingType = true;
            }
        }

    }


    // The ids of the device's timers while a new one is being saved; null otherwise.
    private List<Integer> idOtherTimers;

    @Override
    public void onDeviceChannelSelected(Command command) {
        // The timers screen opens a stored timer: one for the chosen command is saved to the cloud
        // first, as the timer list does, and handleDeviceTimerSetup opens it.
        List<com.valrizo.daisy.objectbox.DeviceTimer> timers = deviceTimerDao.getByIdDevice(mDevice.getIdInstallationDevice());
        // Records the ids of the existing timers so handleDeviceTimerSetup can pick out the single
        // new id in the cloud response.
        idOtherTimers = new ArrayList<>();
        for (com.valrizo.daisy.objectbox.DeviceTimer t : timers) idOtherTimers.add(t.getIdInstallationDeviceTimer());
        // The new timer's order is the number of timers in the whole installation; the full list,
        // including the new timer, is sent in one save.
        timers.add(SetupTimerListActivity.newTimer(mDevice.getRoomDevice(), command, deviceTimerDao.getAll(daisyApp.getCurrentInstall()).size(), command.getCommandParam()));
        daisyApp.saveCloudDeviceTimer(timers, mDevice.getIdInstallationDevice());
    }

    @Override
    protected void handleDeviceTimerSetup(com.valrizo.daisy.cloud.model.TimerResponse timerResponse) {
        super.handleDeviceTimerSetup(timerResponse);
        // The snapshot is taken and cleared at once, so only the first timer response after a
        // command selection opens a timer. A failed response or one with no snapshot returns here.
        List<Integer> others = idOtherTimers;
        idOtherTimers = null;
        if (others == null || timerResponse == null || !timerResponse.getCodEsito().equals("S")) return;
        // The first timer id that is not in the snapshot is the newly created timer, and it is
        // opened in new-timer mode.
        for (com.valrizo.daisy.cloud.model.TimerCloud tc : timerResponse.getTimerSetup().getTimerList()) {
            if (!others.contains(tc.getIdInstallationDeviceTimer())) {
                Intent it = new Intent(this, SetupDeviceTimersActivity.class);
                it.putExtra("timerId", tc.getIdInstallationDeviceTimer());
                it.putExtra("isNew", true);
                startActivity(it);
                break;
            }
        }
    }


    /**
     * Builds one text field per channel. Each field's hint is the current label, read from the
     * "§"-separated description: in "Kitchen§Up§Down", channel 0 gets hint "Up".
     */
    private void showChangeLabelDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(
                getResources().getDimensionPixelSize(R.dimen.dialog_margin),
                0,
                getResources().getDimensionPixelSize(R.dimen.dialog_margin),
                0);
        String[] label = mDevice.getRoomDevice().getDeviceDescription().split("§");
        List<EditText> textNameView = new ArrayList<>();
        for (int index = 0; index < mDevice.getChannels().size(); index++) {
            EditText nameView = new EditText(getApplicationContext());
            nameView.setTextColor(Color.BLACK);
            nameView.setHint(label[index+1]);
            nameView.setHintTextColor(getResources().getColor(R.color.black_op));
            nameView.setSingleLine();
            nameView.setLayoutParams(params);
            layout.addView(nameView);
            textNameView.add(nameView);

        }
        // Pressing Save rebuilds the description. A channel field left empty keeps its old label.
        builder.setTitle("Edit Labels");
        builder.setView(layout);
        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                somethingHasChange = true;
                String[] label = mDevice.getRoomDevice().getDeviceDescription().split("§");
                // Description is the device name followed by one "§"-separated label per channel
                String result = "";
                // Example: name "Blinds", description "§Button1§Button2", and fields "" and "Stop"
                // give "Blinds§Button1§Stop".
                result = "" + mDeviceName.getText().toString();
                for(int x=0; x<mDevice.getChannels().size(); x++){
                    result = result + "§";
                    if(!textNameView.get(x).getText().toString().equals("")) {
                        result = result + textNameView.get(x).getText().toString();
                    }else {
                        result = result + label[x+1];
                    }
                }
                mDevice.getRoomDevice().setDeviceDescription(result);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Two steps of the first-save chain. In FIRST_SAVE_FROM_DOWNLOAD, the indices in the fresh
     * room list (null in demo mode) are counted; below MAX_NUMBER_OF_DEVICES the device gets the
     * next free index, unless its type is being changed, and is saved. At the limit, the user is
     * sent to MainActivity with a message. A later DOWNLOAD_AFTER_SAVE list only closes the
     * spinner and refreshes the screen.
     */
    @Override
    protected void handleRoomList(RoomListResponse roomListResponse) {
        if(actionId==FIRST_SAVE_FROM_DOWNLOAD) {
            actionId = DOWNLOAD_AFTER_SAVE;
            List<Integer> indices = daisyApp.indecesOfDevicesInstalledByInstall(roomListResponse);
            if(indices.size()<MAX_NUMBER_OF_DEVICES){
                if(!changingType) {
                    int index = nextIndex(indices);
                    mDevice.setIndex(index);
                }
                daisyApp.saveCloudDevice(mDevice.getRoomDevice(), mParentRoom);
            }
            else {
                mProgress.dismiss();
                startActivity(new Intent(SetupDeviceActivity.this, MainActivity.class));
                Toast.makeText(this, R.string.MESSAGE_MAX_REMOTES, Toast.LENGTH_LONG).show();
                finish();
            }
        }
        else if(actionId==DOWNLOAD_AFTER_SAVE){
            actionId = 0;
            mProgress.dismiss();
            setupRoom();
        }
    }

    /**
     * On success the base class handles the room data first. A device still at id 0 then takes the
     * cloud id of the entry with the same index.
     */
    @Override
    protected void handleRoomSetup(RoomSetupResponse roomSetupResponse) {
        if(roomSetupResponse!=null && roomSetupResponse.getCodEsito().equals("S")) {
            super.handleRoomSetup(roomSetupResponse);
            if(mDevice.getIdInstallationDevice()==0)
                for (DeviceCloud deviceCloud : roomSetupResponse.getRoomSetup().getDeviceList()) {
                    if (deviceCloud.getDeviceIndex() == mDevice.getIndex()) {
                        mDevice.setIdInstallationDevice(deviceCloud.getIdInstallationDevice());
                    }
                }

            // After a name change or a command save, the screen is left as it is and is not
            // refreshed.
            if(actionId == TEXT_CHANGED){
                actionId = 0;
                return;
            }
            else if(actionId == SAVE_COMMANDS){
                actionId = 0;
                return;
            }
            else if(actionId == ON_BACK_PRESSED){
                daisyApp.updateDevice(mDevice.getRoomDevice());
                super.onBackPressed();
                return;
            }
            else if(actionId == CHANGE_DEVICE){
                daisyApp.updateDevice(mDevice.getRoomDevice());
                goToDeviceListSelection(REQUEST_CHANGE_DEVICE);
                return;
            }
            else if(actionId == ON_SAVE_PRESSED){
                daisyApp.updateDevice(mDevice.getRoomDevice());
                finish();
                super.onBackPressed();
                return;
            }
            else if(actionId==DOWNLOAD_AFTER_SAVE){
                actionId = 0;
                if(!daisyApp.isDemo()) {

                    daisyApp.updateDevice(mDevice.getRoomDevice());
                    daisyApp.cloudService.CommandDeviceList(deviceDao.toDevicePost(daisyApp.getSession(), mDevice.getIdInstallationDevice()));
                }else{
                    mProgress.dismiss();
                }
            }

            // Any other step code falls through to a screen refresh.
            setupRoom();

        }
        else{
            // On failure the user is sent back to MainActivity, with the server message if there
            // was a response.
            startActivity(new Intent(SetupDeviceActivity.this, MainActivity.class));
            if(roomSetupResponse != null)
                Toast.makeText(this, roomSetupResponse.getMsgEsito(),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void handleCommandDeviceList(CommandDeviceResponse commandDeviceResponse) {
        if(commandDeviceResponse!=null && commandDeviceResponse.getCodEsito().equals("S")) {
            super.handleCommandDeviceList(commandDeviceResponse);
            // The base class has stored the commands, so the device is reloaded from the DAO by
            // its cloud id before the screen is refreshed.
            mDevice = DeviceFactory.castDevice(deviceDao.getById(mDevice.getIdInstallationDevice()));
            actionId = 0;
            setupRoom();
            mProgress.dismiss();
        }
        else {
            mProgress.dismiss();
            if (commandDeviceResponse != null)
                Toast.makeText(this, commandDeviceResponse.getMsgEsito(), Toast.LENGTH_LONG).show();
        }
    }
}
