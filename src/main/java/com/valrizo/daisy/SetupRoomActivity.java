/*
 * Edits one room: its name, its picture and the ordered list of devices in it. In direct-app mode
 * (Utils.isDirectApp()) the device list and add button are hidden, and the room name and output
 * labels are read from and written to rcm instead. Most user actions record a pending step in
 * actionId, set somethingHasChange, and call daisyApp.saveCloudRoom instead of acting at once;
 * handleRoomSetup then finishes the step that actionId names when a successful response comes in.
 * mDevicesForRoom is the one device list shared by the adapter, the drag and swipe callbacks and
 * updateCloudOrder, and it is rebuilt from the stored Room on resume. Pictures come from a
 * built-in image list or from the gallery; a gallery image is rotated, downscaled and copied into
 * app storage.
 */
package com.valrizo.daisy;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrizo.daisy.adapters.RoomSetupDevicesListAdapter;
import com.valrizo.daisy.cloud.model.RoomListResponse;
import com.valrizo.daisy.cloud.model.RoomSetupResponse;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.models.Device;
import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.objectbox.DeviceTimer;
import com.valrizo.daisy.objectbox.Room;
import com.valrizo.daisy.objectbox.RoomDao;
import com.valrizo.daisy.objectbox.Scenario;
import com.valrizo.daisy.objectbox.ScenarioDevice;
import com.valrizo.daisy.rcl.RCLCommandManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SetupRoomActivity extends DaisyBaseActivity implements View.OnClickListener, OnDeviceSelectedListener {

    /**
     * These values are stored in actionId, together with ON_BACK_PRESSED, CHOOSE_PICTURE and the
     * two GO_TO values below. All of them differ, so one int can hold any of them, and 0 means no
     * pending step.
     */
    private static final int BACK_HOME = 920;
    private static final int DELETE_DEVICE = 921;
    private static final int TEXT_CHANGED = 922;
    private static final int NEW_ROOM = 923;
    private static final int GALLERY_IMAGE = 924;
    private static final int CHANGED_ORDER = 925;

    private static final int ON_BACK_PRESSED = 792;
    private static final int SELECT_PICTURE = 100;
    private static final int CHOOSE_PICTURE = 101;
    private static final int READ_EXTERNAL_STORAGE = 998;
    private static final int GO_TO_DEVICE_SETUP = 537;
    private static final int GO_TO_SELECTED_DEVICE = 837;

    private static final String TAG = "SetupRoomActivity";

    /**
     * Null until the first setupList call, which is how setupList tells first setup apart from a
     * refresh.
     */
    protected RoomSetupDevicesListAdapter mAdapter;
    protected List<Device> mDevicesForRoom;
    /**
     * Indices of every device in the installation. handleRoomList fills it before a device is
     * added, and handleRoomSetup passes nextIndex of it to the device screen.
     */
    protected List<Integer> mIndecesOfAllDevices;

    /**
     * Room being edited. The UI changes its description and image in place, and onResume may
     * replace it with a fresh copy from roomDao.
     */
    protected Room mCurrentRoom;

    @BindView(R.id.room_name) protected EditText mRoomName;
    @BindView(R.id.room_image) protected ImageView mRoomImage;
    @BindView(R.id.toolbar) protected Toolbar toolbar;
    @BindView(R.id.btn_edit) protected Button mBtnEdit;
    @BindView(R.id.fab) protected FloatingActionButton fab;
    @BindView(R.id.photo_button) protected ImageButton mPhotoButton;
    @BindView(R.id.rooms_devices_setup_list) protected RecyclerView mRecyclerView;

    /**
     * Pending step for onResume and handleRoomSetup; 0 means none. It is set just before a save
     * call and cleared by the branch that consumes it.
     */
    private int actionId;
    private SharedPreferences settings;
    /**
     * Output labels read from rcm on a worker thread by editPressed; entry i prefills the i-th
     * field in showChangeLabelDialog.
     */
    private String[] names;
    private RCLCommandManager rcm;

    /**
     * True while the room has edits that are not yet saved. Back, home and device selection save
     * first when it is set, and clear it so the save happens only once.
     */
    private Boolean somethingHasChange = false;
    /**
     * Filled by showConfirmDialog with the deleted device's timer ids and the ids of scenarios
     * that target it. The DELETE_DEVICE branch of handleRoomSetup consumes both lists.
     */
    private List<Integer> timerToDeleteList = new ArrayList<>();
    private List<Integer> scenarioToUpdateList = new ArrayList<>();
    /**
     * Kept so handleRoomSetup can still open the tapped device after the pending save completes.
     */
    private Device deviceSelected;

    /**
     * Reads the roomId extra. -1, the default when the extra is missing, skips room setup. -99999
     * builds a new Room that is appended after the existing rooms of the current install and saved
     * at once. Any other value loads that room from roomDao.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Utils.isDirectApp()) {
            setTitle("");
        }
        Log.d("FLOW", "onCreate");
        setContentView(R.layout.activity_setup_room);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rcm = daisyApp.rclManager;
        // Maps a room id, written as a decimal string, to its chosen built-in image name or
        // gallery file path.
        settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
        mBtnEdit.setOnClickListener(this);
        mPhotoButton.setOnClickListener(this);
        // Compares against the room's stored description, so a setText that puts back the same
        // text does not mark the room as changed. A real edit is written into mCurrentRoom at once
        // and flagged as TEXT_CHANGED.
        mRoomName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(!mCurrentRoom.getRoomDescription().equals(mRoomName.getText().toString())) {
                    mCurrentRoom.setRoomDescription(mRoomName.getText().toString());
                    actionId = TEXT_CHANGED;
                    somethingHasChange = true;
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) { }
        });

        int currentRoomId = getIntent().getIntExtra("roomId", -1);
        if(currentRoomId!=-1){
            if(currentRoomId == -99999){
                if(daisyApp.isDemo()) {
                    somethingHasChange = true;
                }
                mCurrentRoom = new Room();
                mDevicesForRoom = new ArrayList<>();
                mCurrentRoom.setIdInstallationRoom(0);
                mCurrentRoom.setRoomDescription("");
                mCurrentRoom.setIdRoomtype(1);
                // The new room's order is the current room count, so it goes last: with four rooms
                // in the install it gets order 4.
                mCurrentRoom.setOrder(roomDao.getAll(daisyApp.getCurrentInstall()).size());
                // Default picture: room_pool when the built-in list has it, otherwise the first
                // built-in image, otherwise the default drawable through setImage("default").
                if(DaisyApplication.rooms_images.contains("room_pool")) {
                    setImage("room_pool");
                } else {
                    if(DaisyApplication.rooms_images.size() > 0) {
                        setImage(DaisyApplication.rooms_images.get(0));
                    } else {
                        setImage("default");
                    }
                }
                // The room starts with id 0 and is saved right away. actionId NEW_ROOM makes
                // onResume skip the reload from roomDao once, and onResume clears it there.
                daisyApp.saveCloudRoom(mCurrentRoom);
                actionId = NEW_ROOM;
            } else {
                mCurrentRoom = roomDao.getById(currentRoomId);
                setupList();
            }
        }

        // Direct-app mode shows only the label edit button. The normal mode shows the device list
        // and add button and hides the edit button.
        if(Utils.isDirectApp()) {
            mRecyclerView.setVisibility(View.INVISIBLE);
            fab.setVisibility(View.GONE);
        } else {
            mBtnEdit.setVisibility(View.GONE);
        }

    }

    /**
     * Home item: with unsaved edits it saves first and leaves navigation to the save's completion;
     * otherwise it goes home at once. The cloud save ends in handleRoomSetup's BACK_HOME branch,
     * and saveRclName ends with a back navigation instead of backToHome.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            //noinspection SimplifiableIfStatement
            case R.id.action_home:
                actionId = BACK_HOME;
                // The flag is cleared before saving, so a second tap while the save is pending
                // goes straight to backToHome.
                if(somethingHasChange) {
                    somethingHasChange = false;
                    if(Utils.isDirectApp()) {
                        saveRclName();
                    } else {
                        daisyApp.saveCloudRoom(mCurrentRoom);
                    }
                } else {
                    backToHome();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.return_to_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Either saves a picture chosen in onActivityResult, or reloads the room and refreshes the
     * form and list. It always ends with prepareData, which refreshes the name in direct-app mode.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Returning from either picture picker. onActivityResult runs before onResume and has
        // already set the image, so only the save is left to do.
        if(actionId == CHOOSE_PICTURE || actionId == GALLERY_IMAGE) {
            if(actionId == GALLERY_IMAGE) {
                actionId = 0;
            }
            daisyApp.saveCloudRoom(mCurrentRoom);
            actionId = 0;
        } else {
            // Id 0 is the value a new room gets in onCreate, and such a room is not reloaded from
            // roomDao.
            if (mCurrentRoom.getIdInstallationRoom() != 0) {
                if (actionId != NEW_ROOM) {
                    // The reload picks up devices added or changed in SetupDeviceActivity. Pending
                    // edits are then applied again from the text field before saving, because the
                    // reload would otherwise drop a typed but unsaved name.
                    mCurrentRoom = roomDao.getById(mCurrentRoom.getIdInstallationRoom());
                    if (somethingHasChange) {
                        somethingHasChange = false;
                        mCurrentRoom.setRoomDescription(mRoomName.getText().toString());
                        daisyApp.saveCloudRoom(mCurrentRoom);
                    }
                    setupList();
                } else {
                    actionId = 0;
                }
            }
            // setupRoom writes the room's description back into the text field. The TextWatcher
            // sees the same text and does not mark a change.
            setupRoom();
            setupList();
        }

        prepareData();
    }

    /**
     * Only in direct-app mode: on a worker thread it waits for waitForSocket to return true, then
     * reads rcm's device name. An empty name keeps the room's current description.
     */
    private void prepareData() {
        if(Utils.isDirectApp()) {
            new Thread(() -> {
                String rclName;
                if(waitForSocket()) {
                    rclName = rcm.getDeviceName();
                    if (!rclName.equals("")) {
                        mCurrentRoom.setRoomDescription(rclName);
                    }
                    // The text field can only be changed on the UI thread. The description is
                    // updated before setText, so the watcher sees no difference and
                    // somethingHasChange is not set.
                    runOnUiThread(() -> mRoomName.setText(mCurrentRoom.getRoomDescription()));
                }
            }).start();
        }
    }

    /**
     * Fills the name and picture from mCurrentRoom and wires the add button. setImage also writes
     * the image back into mCurrentRoom.
     */
    protected void setupRoom(){
        mRoomName.setText(mCurrentRoom.getRoomDescription());
        setImage(mCurrentRoom.getImage());
        fab.setOnClickListener( v -> {
            // The add button is disabled and dimmed for 2000 ms, so repeated taps cannot start
            // several device setups while the room list request is pending.
            fab.setEnabled(false);
            fab.setAlpha(0.25f);
            hideSoftKeyboard();
            new Handler().postDelayed(() -> {
                fab.setEnabled(true);
                fab.setAlpha(1.0f);
            }, 2000);
            goToDeviceSetup();
        });
        if(mAdapter!=null){
            mAdapter.updateDataSet(mDevicesForRoom);
        }
    }

    /**
     * The first call creates the adapter from mDevicesForRoom as it is and attaches the touch and
     * decoration helpers once. Later calls rebuild the list from the room's stored devices, in
     * their saved order.
     */
    private void setupList() {

        // Refresh path: each stored device is converted with DeviceFactory.castDevice and sorted
        // by its saved deviceOrder. For example, stored orders 2, 0, 1 come out as 0, 1, 2, so the
        // rows match the order updateCloudOrder last saved. A null room gives an empty list.
        if(mAdapter != null) {
            mDevicesForRoom = new ArrayList<>();
            if (mCurrentRoom != null) {
                for (com.valrizo.daisy.objectbox.Device device : mCurrentRoom.getDeviceList()) {
                    mDevicesForRoom.add(DeviceFactory.castDevice(device));
                }
            }
            mDevicesForRoom.sort((d1, d2) -> Integer.compare(d1.getRoomDevice().getDeviceOrder(), d2.getRoomDevice().getDeviceOrder()));
            mAdapter.updateDataSet(mDevicesForRoom);
            return;
        }

        // Runs only on the first call. The decorations and touch helper below are attached once,
        // because each further call would add another divider, another gap decoration and another
        // ItemTouchHelper to the same RecyclerView.
        mAdapter = new RoomSetupDevicesListAdapter(mDevicesForRoom, this);
        mRecyclerView.setAdapter(mAdapter);

        LinearLayoutManager linearLayout = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayout);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), linearLayout.getOrientation());
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.horizontal_divider));

        mRecyclerView.addItemDecoration(itemDecoration);

        setUpItemTouchHelper();
        setUpAnimationDecoratorHelper();
    }

    /**
     * The photo button opens a bottom sheet with two choices: load an image from the gallery, or
     * pick one of the built-in room images.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.btn_edit) {
            editPressed();
        }
        else if(id == R.id.photo_button) {
            new BottomSheet.Builder(this)
                    .sheet(R.menu.bottom_sheet_menu)
                    .listener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case R.id.load_room:
                                    openImageChooser();
                                    break;
                                case R.id.select_room:
                                    selectRoom();
                                    break;
                            }
                        }
                    })
                    .show();
        }
    }

    /**
     * Same save-then-leave pattern as the home item. With unsaved edits, leaving waits for
     * saveRclName or for handleRoomSetup's ON_BACK_PRESSED branch; without edits, it goes back at
     * once.
     */
    @Override
    public void onBackPressed() {
        Log.d("ROOM", "onBackPressed");
        actionId = ON_BACK_PRESSED;
        if(somethingHasChange) {
            somethingHasChange = false;
            if(Utils.isDirectApp()) {
                saveRclName();
            } else {
                daisyApp.saveCloudRoom(mCurrentRoom);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sends the typed name to rcm off the UI thread, then goes back on the UI thread. It calls
     * super.onBackPressed directly, so this class's onBackPressed override does not run its save
     * logic a second time.
     */
    private void saveRclName() {
        new Thread(() -> {
            String newName = mRoomName.getText().toString();
            rcm.setDeviceName(newName);
            mCurrentRoom.setRoomDescription(newName);
            runOnUiThread(() -> SetupRoomActivity.super.onBackPressed());
        }).start();
    }

    /**
     * The result comes back in onActivityResult with CHOOSE_PICTURE, and the chosen name is in the
     * roomImage extra.
     */
    private void selectRoom() {
        actionId = 0;
        Intent intent = new Intent(this, SetupRoomSelectImageActivity.class);
        startActivityForResult(intent, CHOOSE_PICTURE);
    }

    @AfterPermissionGranted(READ_EXTERNAL_STORAGE)
    void openImageChooser(){
        System.out.println("RCL openImageChooser");
        actionId = 0;
        String[] permissionsList = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, permissionsList)) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            intent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, getString(R.string.SELECT_PICTURE_TITLE)), SELECT_PICTURE);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.MESSAGE_EXTERNAL_STORAGE_PERMISSION,
                    daisyApp.getApplicationName(this)), READ_EXTERNAL_STORAGE, permissionsList);
        }
    }

    private Uri selectedImageUri;

    /**
     * Only successful results are handled; a cancelled pick leaves the picture and actionId
     * unchanged. The actionId set here is read by onResume, which runs next and saves the room.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_PICTURE) {
                selectedImageUri = data.getData();
                if (null != selectedImageUri) {
                    saveGalleryImage();
                } else {
                    setImage("default");
                }
                actionId = GALLERY_IMAGE;
            } else if (requestCode == CHOOSE_PICTURE) {
                // The chosen name is stored in settings under the room id, the same key
                // saveGalleryImage uses, so the latest pick from either source replaces the other.
                String name = data.getStringExtra("roomImage");
                setImage(name);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString(Integer.toString(mCurrentRoom.getIdInstallationRoom()), name);
                editor.commit();
                actionId = CHOOSE_PICTURE;
            }
        }
    }

    /**
     * Rotates and downsizes the picked image, writes it into app storage, shows it, and records
     * the file path as the room image and in settings. If the write fails, filePath is null and
     * the method returns with the picture unchanged. Without permission it only requests it and
     * runs again once access is granted.
     */
    @AfterPermissionGranted(READ_EXTERNAL_STORAGE)
    private void saveGalleryImage(){
        String[] permissionsList = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (EasyPermissions.hasPermissions(this, permissionsList)) {
            if (null != selectedImageUri) {
                try {
                    Bitmap bitmap = getCorrectlyOrientedImage(selectedImageUri);
                    filePath = saveAndResizeImage(bitmap);
                    if (filePath == null) {
                        return;
                    }
                    // getBitmap reads the new file back through filePath. setImage then stores the
                    // same path in mCurrentRoom as the room's image.
                    mRoomImage.setImageDrawable(getBitmap());
                    setImage(filePath);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(Integer.toString(mCurrentRoom.getIdInstallationRoom()), filePath);
                    editor.commit();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.MESSAGE_EXTERNAL_STORAGE_PERMISSION,
                    daisyApp.getApplicationName(this)), READ_EXTERNAL_STORAGE, permissionsList);
        }
    }

    private String filePath;

    /**
     * Adding a device first needs the install's device list. In demo mode handleRoomList is called
     * directly with null; otherwise the cloud RoomList request is sent. handleRoomList then checks
     * the device count while actionId is GO_TO_DEVICE_SETUP.
     */
    public void goToDeviceSetup(){
        actionId = GO_TO_DEVICE_SETUP;
        if(daisyApp.isDemo()){
            handleRoomList(null);
        } else {
            daisyApp.cloudService.RoomList(installDao.toInstallationPost(daisyApp.getSession()));
        }
    }

    /**
     * Opens SetupDeviceActivity for the tapped row. With unsaved room edits it saves first, and
     * handleRoomSetup's GO_TO_SELECTED_DEVICE branch builds the same intent once the save
     * succeeds.
     */
    @Override
    public void onDeviceSelected(int position) {
        actionId = GO_TO_SELECTED_DEVICE;
        deviceSelected = mDevicesForRoom.get(position);
        if(somethingHasChange) {
            somethingHasChange = false;
            daisyApp.saveCloudRoom(mCurrentRoom);
        } else {
            Intent intent = new Intent(SetupRoomActivity.this, SetupDeviceActivity.class);
            intent.putExtra("roomId", mCurrentRoom.getIdInstallationRoom());
            intent.putExtra("deviceId", deviceSelected.getIdInstallationDevice());
            startActivity(intent);
        }
    }

    @Override
    public void onDeviceSelected(Device selectedDevice) {

    }

    /**
     * On a successful response ("S") the base class handles it first, then the step named by
     * actionId is finished and actionId is reset to 0. When no known step is pending, the room is
     * reloaded from roomDao and the list is rebuilt. On failure or a null response, MainActivity
     * is opened and any error message is shown.
     */
    @Override
    protected void handleRoomSetup(RoomSetupResponse response) {

        if (response != null && response.getCodEsito().equals("S")) {
            // For room type 18, the image saved in settings under this room's id (a built-in name
            // or a gallery path) is put into the response before the base handler sees it. It is
            // null when no image was saved.
            if(response.getRoomSetup().getIdRoomtype() == 18) {
                String name = Integer.toString(mCurrentRoom.getIdInstallationRoom());
                String roomImage = settings.getString(name, null);
                response.getRoomSetup().setGalleryImage(roomImage);
            }
            super.handleRoomSetup(response);

            // A CHANGED_ORDER step needs nothing else. Clearing it to 0 lets control fall through
            // to the final else, which reloads the room and rebuilds the list in the saved order.
            if(actionId == CHANGED_ORDER) {
                actionId = 0;
            }

            // A TEXT_CHANGED step only clears the pending step and skips the reload.
            if(actionId == TEXT_CHANGED) {
                actionId = 0;
            }
            else if(actionId == ON_BACK_PRESSED) {
                actionId = 0;
                super.onBackPressed();
            }
            else if(actionId == GO_TO_SELECTED_DEVICE) {
                actionId = 0;
                Intent intent = new Intent(SetupRoomActivity.this, SetupDeviceActivity.class);
                intent.putExtra("roomId", mCurrentRoom.getIdInstallationRoom());
                intent.putExtra("deviceId", deviceSelected.getIdInstallationDevice());
                startActivity(intent);
            }
            else if(actionId == GO_TO_DEVICE_SETUP) {
                actionId = 0;
                Intent intent = new Intent(SetupRoomActivity.this, SetupDeviceActivity.class);
                intent.putExtra("roomId", mCurrentRoom.getIdInstallationRoom());
                // nextIndex works on mIndecesOfAllDevices, which handleRoomList filled just before
                // this save was started.
                Log.d("ROOM", ""+nextIndex(mIndecesOfAllDevices));
                intent.putExtra("nextIndex", nextIndex(mIndecesOfAllDevices));
                startActivity(intent);
            }
            else if(actionId == BACK_HOME) {
                actionId = 0;
                backToHome();
            }
            else if(actionId == DELETE_DEVICE) {
                // After a device is deleted, each of its timers goes to daisyApp.deleteTimerBoard
                // and each scenario that used it is sent again through updateScenario, with a 100
                // ms sleep on the calling thread between calls.
                actionId = 0;
                for(Integer i : timerToDeleteList){
                    // The timer id becomes 8 hex digits, zero-padded on the left. For example, 255
                    // gives "ff" (length 2), filler "000000" and code "000000ff". An id whose hex
                    // is already 8 digits long, as any negative id's is, gets no filler.
                    String hex = Integer.toHexString(i);
                    String filler = "";
                    switch (hex.length()) {
                        case 1: filler = "0000000"; break;
                        case 2: filler = "000000"; break;
                        case 3: filler = "00000"; break;
                        case 4: filler = "0000"; break;
                        case 5: filler = "000"; break;
                        case 6: filler = "00"; break;
                        case 7: filler = "0"; break;
                    }
                    String boardCode = filler + hex;
                    daisyApp.deleteTimerBoard(boardCode);
                    try { Thread.sleep(100); } catch (Exception ignored) { }
                }
                for(Integer i : scenarioToUpdateList){
                    Scenario scenario = scenarioDao.getById(i);
                    daisyApp.updateScenario(scenarioDao.toScenarioString(scenario));
                    try { Thread.sleep(100); } catch (Exception ignored) { }
                }
                mAdapter.updateDataSet(mDevicesForRoom);
            }
            else {
                mCurrentRoom = roomDao.getById(response.getRoomSetup().getIdInstallationRoom());
                setupList();
            }
        }
        else {
            // Failure path: it returns to MainActivity and shows the server's message only when
            // there is a response to read it from.
            startActivity(new Intent(SetupRoomActivity.this, MainActivity.class));
            if(response!=null)
                Toast.makeText(this, response.getMsgEsito(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Acts only in the add-device flow. The room is saved, which leads on to the device screen,
     * only while the install has fewer than MAX_NUMBER_OF_DEVICES devices; at the limit a message
     * is shown and no save is made.
     */
    @Override
    protected void handleRoomList(RoomListResponse response) {
        if(actionId == GO_TO_DEVICE_SETUP) {
            mIndecesOfAllDevices = daisyApp.indecesOfDevicesInstalledByInstall(response);
            if (mIndecesOfAllDevices.size() < MAX_NUMBER_OF_DEVICES) {
                daisyApp.saveCloudRoom(mCurrentRoom);
            } else {
                Toast.makeText(this, R.string.MESSAGE_MAX_REMOTES, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the current output labels off the UI thread, then opens the edit dialog on the UI
     * thread with them.
     */
    private void editPressed() {
        new Thread(() -> {
            names = getOutNames();

            runOnUiThread(() -> {
                showChangeLabelDialog();
            });
        }).start();
    }

    /**
     * Builds one text field for each rcm output, hinted with the matching placeholder from hints
     * and prefilled with names[i] when that is not empty. Save marks the room as changed and
     * passes all labels, empty ones included, to setOutNames on a worker thread. Cancel discards
     * them.
     */
    private void showChangeLabelDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Not cancelable, so only Save or Cancel can close the dialog.
        dialog.setCancelable(false);

        LinearLayout alertLayout = new LinearLayout(this);
        alertLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);

        int[] hints = { R.string.OUTPUT_1_PLACEHOLDER, R.string.OUTPUT_2_PLACEHOLDER, R.string.OUTPUT_3_PLACEHOLDER, R.string.OUTPUT_4_PLACEHOLDER };
        final List<EditText> editTexts = new ArrayList<>();

        for (int i = 0; i < rcm.getOutputCount(); i++) {
            EditText et = new EditText(getApplicationContext());
            et.setTextColor(Color.BLACK);
            et.setHint(hints[i]);
            et.setHintTextColor(getResources().getColor(R.color.colorPrimaryDark));
            et.setSingleLine();
            et.setLayoutParams(lp);

            String name = names[i];
            if (!name.equals("")) {
                et.setText(name);
            }

            alertLayout.addView(et);
            editTexts.add(et);
        }

        dialog.setTitle(getString(R.string.SETUP_ROOM_EDIT_LABELS));
        dialog.setView(alertLayout);
        dialog.setPositiveButton(getString(R.string.SETUP_ROOM_BACK_BUTTON_SAVE), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int which) {
                // Marking a change makes leaving the screen go through saveRclName, which also
                // writes the typed room name to rcm.
                somethingHasChange = true;
                String[] newLabels = new String[editTexts.size()];
                for (int i = 0; i < editTexts.size(); i++) {
                    EditText editText = editTexts.get(i);
                    String label = editText.getText().toString();
                    if (!label.equals("")) {
                        System.out.println("RCL name " + label);

                    }
                    newLabels[i] = label;
                }
                new Thread(() -> {
                    setOutNames(newLabels);
                }).start();
            }
        });
        dialog.setNegativeButton(getString(R.string.ALERT_BUTTON_CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * OK records the ids of the device's timers and of every scenario with a step that targets the
     * device, sets DELETE_DEVICE, and asks daisyApp to delete the device. handleRoomSetup uses the
     * two lists afterwards. Cancel rebuilds the list from the stored room, which brings the swiped
     * row back.
     */
    public void showConfirmDialog(com.valrizo.daisy.objectbox.Device deviceToDelete) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.ALERT_TITLE_DELETE_DEVICE);
        builder.setMessage(R.string.MESSAGE_DELETE_DEVICE);
        // Not cancelable: onSwiped has already taken the row out, and only Cancel puts it back.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.ALERT_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setupList();
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.ALERT_BUTTON_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                actionId = DELETE_DEVICE;

                SetupRoomActivity.this.deviceToDelete = deviceToDelete;
                timerToDeleteList.clear();
                for(DeviceTimer timer : SetupRoomActivity.this.deviceToDelete.getDeviceTimerList()) {
                    timerToDeleteList.add(timer.getIdInstallationDeviceTimer());
                }
                scenarioToUpdateList.clear();
                List<Scenario> scenarioList = scenarioDao.getAll(daisyApp.getCurrentInstall());
                for(Scenario scenario : scenarioList){
                    // The flag makes each scenario appear once in scenarioToUpdateList, even when
                    // several of its steps target the device.
                    Boolean found = false;
                    for(ScenarioDevice scenarioDevice : scenario.getScenarioDeviceList()){
                        if(SetupRoomActivity.this.deviceToDelete.getIdInstallationDevice() == scenarioDevice.getCommand().getTarget().getDevice().getTarget().getIdInstallationDevice()){
                            found = true;
                        }
                    }
                    if(found) {
                        scenarioToUpdateList.add(scenario.getIdInstallationScenario());
                    }
                }
                daisyApp.deleteDevice(mCurrentRoom, deviceToDelete);

                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Rows can be dragged up and down to reorder and swiped left to delete. A drag swaps entries
     * in mDevicesForRoom as it goes, and the new order is saved only when the gesture ends in
     * clearView.
     */
    private void setUpItemTouchHelper() {

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {

            Drawable background = new ColorDrawable(Color.RED);

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                System.out.println("DRAG onMove()");
                background = new ColorDrawable(Color.RED);
                int firstPosition = viewHolder.getAdapterPosition();
                int secondPosition = target.getAdapterPosition();
                // Swapping in the shared list keeps the data in step with the rows while they
                // move. A drag across three rows makes three swaps, each moving the item one
                // place.
                Collections.swap(mDevicesForRoom, firstPosition, secondPosition);
                mAdapter.notifyItemMoved(firstPosition, secondPosition);
                // Tells clearView that this gesture was a drag and not only a swipe, so the order
                // has to be saved.
                moveStart = true;
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // The row is removed before the user confirms; showConfirmDialog's Cancel brings
                // it back by rebuilding the list.
                Device deviceToRemove = mAdapter.remove(position);
                showConfirmDialog(deviceToRemove.getRoomDevice());
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;

                // -1 is RecyclerView.NO_POSITION: the holder's item is already gone, so nothing is
                // drawn for it.
                if (viewHolder.getAdapterPosition() == -1) {
                    return;
                }
                // draw red background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                // A left swipe has a negative dX, so the red area runs from the right edge minus
                // the swiped distance to the right edge. For example, a row whose right edge is
                // 1080, swiped by dX = -300, gets red from 780 to 1080.
                background.draw(c);

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            // Runs when a drag or swipe gesture ends. It saves the order at most once per drag and
            // then refreshes the adapter from mDevicesForRoom.
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                System.out.println("DRAG clearView()");
                if(moveStart) {
                    moveStart = false;
                    updateCloudOrder();
                }
                mAdapter.updateDataSet(mDevicesForRoom);
            }

        };
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * Sets each device's deviceOrder to its list position and saves only if some value changed.
     * For example, after the last of orders 0, 1, 2 is dragged to the top, the orders read 2, 0, 1
     * and are rewritten to 0, 1, 2, so the room is saved with CHANGED_ORDER. The local flag
     * shadows the field, so a reorder does not count as an unsaved edit.
     */
    private void updateCloudOrder() {
        boolean somethingHasChange = false;
        int i = 0;
        for(Device device : mDevicesForRoom) {
            if(i != device.getRoomDevice().getDeviceOrder()) {
                device.getRoomDevice().setDeviceOrder(i);
                somethingHasChange = true;
            }
            i++;
        }
        if(somethingHasChange) {
            actionId = CHANGED_ORDER;
            daisyApp.saveCloudRoom(mCurrentRoom);
        }
    }

    /**
     * Shows a room picture and stores imgUrl as the room's image. "default" gives RoomDao's
     * default drawable. A name that RoomDao resolves to a resource id shows that drawable, or the
     * default if it cannot be loaded. Any other string is parsed as a URI, such as a saved gallery
     * file path.
     */
    protected void setImage(String imgUrl){
        if(imgUrl.equals("default")) {
            Drawable drawable = RoomDao.getDefaultImage(getApplicationContext());
            mRoomImage.setImageDrawable(drawable);
        } else {
            int res = RoomDao.getImageResId(getApplicationContext(), imgUrl);
            if (res != 0) {
                Drawable drawable = ResourcesCompat.getDrawable(getResources(), res, null);
                if (drawable == null) {
                    drawable = RoomDao.getDefaultImage(getApplicationContext());
                }
                if (drawable != null) {
                    mRoomImage.setImageDrawable(drawable);
                }
            } else {
                mRoomImage.setImageURI(Uri.parse(imgUrl));
            }
        }
        mCurrentRoom.setImage(imgUrl);
        Log.d("ROOM", imgUrl);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Loads the saved image at filePath as a drawable. It returns null when permission is missing,
     * when filePath is null, or when the read fails.
     */
    @AfterPermissionGranted(READ_EXTERNAL_STORAGE)
    private Drawable getBitmap() {
        Drawable image = null;
        String[] permissionsList = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, permissionsList)) {
            if(filePath != null) {
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(filePath));
                    image = new BitmapDrawable(getResources(), bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.MESSAGE_EXTERNAL_STORAGE_PERMISSION,
                    daisyApp.getApplicationName(this)), READ_EXTERNAL_STORAGE, permissionsList);
        }
        return image;
    }

    /**
     * While rows animate to close the gap left by a removed row, this finds the area no row covers
     * and draws a transparent drawable there before the rows are drawn.
     */
    private void setUpAnimationDecoratorHelper() {
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // we want to cache this and not allocate anything repeatedly in the onDraw method
            Drawable background;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.TRANSPARENT);
                initiated = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

                if (!initiated) {
                    init();
                }

                // only if animation is in progress
                if (parent.getItemAnimator().isRunning()) {

                    // some items might be animating down and some items might be animating up to close the gap left by the removed item
                    // this is not exclusive, both movement can be happening at the same time
                    // to reproduce this leave just enough items so the first one and the last one would be just a little off screen
                    // then remove one from the middle

                    // find first child with translationY > 0
                    // and last one with translationY < 0
                    // we're after a rect that is not covered in recycler-view views at this point in time
                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    // this is fixed
                    int left = 0;
                    int right = parent.getWidth();

                    // this we need to find out
                    int top = 0;
                    int bottom = 0;

                    // find relevant translating views
                    int childCount = parent.getLayoutManager().getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            // view is coming down
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            // view is coming up
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

                    // Worked case: a view above with bottom 400 and translationY -100, and a view
                    // below with top 500 and translationY 50, give top 300 and bottom 550.
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        // views are coming down AND going up to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        // views are going down to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        // views are coming up to fill the void
                        top = firstViewComingUp.getTop();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    background.setBounds(left, top, right, bottom);
                    background.draw(c);

                }
                super.onDraw(c, parent, state);
            }

        });
    }

    /**
     * Reads only the image bounds first, swapping width and height when the orientation is 90 or
     * 270 degrees. It then decodes with a sample size taken from the longer side divided by 1000,
     * and finally rotates by the stored orientation. For example, 4000x3000 at 90 degrees becomes
     * 3000x4000, with ratios 3.0 and 4.0 and inSampleSize 4. A 2500 px side gives ratio 2.5,
     * truncated to 2, so the result is 1250 px and stays above 1000.
     */
    public Bitmap getCorrectlyOrientedImage(Uri photoUri) throws IOException {
        InputStream is = getContentResolver().openInputStream(photoUri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without decoding pixels. The stream has
        // then been read through, so it is closed and opened again for the real decode.
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, dbo);
        is.close();

        int rotatedWidth, rotatedHeight;
        int orientation = getOrientation(photoUri);

        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
        } else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
        }

        Bitmap srcBitmap;
        is = getContentResolver().openInputStream(photoUri);
        if (rotatedWidth > 1000 || rotatedHeight > 1000) {
            float widthRatio = ((float) rotatedWidth) / ((float) 1000);
            float heightRatio = ((float) rotatedHeight) / ((float) 1000);
            float maxRatio = Math.max(widthRatio, heightRatio);

            // Create the bitmap from file
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = (int) maxRatio;
            srcBitmap = BitmapFactory.decodeStream(is, null, options);
        } else {
            srcBitmap = BitmapFactory.decodeStream(is);
        }
        is.close();

        /*
         * if the orientation is not 0 (or -1), which means we don't know the orientation of the image,
         * we will rotate the bitmap to the correct orientation given by orientation
         */
        if (orientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            // createBitmap with the rotation matrix returns a new bitmap, with width and height
            // swapped for 90 or 270 degrees.
            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), matrix, true);
        }

        return srcBitmap;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to "image-<epoch millis>.jpg" in the files
     * directory, so each save gets a new name. filePath is set as a side effect; it is null when
     * the write fails.
     */
    protected String saveAndResizeImage(Bitmap bitmap) {
        // The whole JPEG is built in memory and then written in one call. The bitmap keeps its
        // size here; on the gallery path the downscaling was already done by
        // getCorrectlyOrientedImage.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        final String fname = "image";
        final String fext = "jpg";
        File file = new File(getFilesDir() + File.separator + String.format("%s-%tQ.%s", fname, new Date(), fext));
        filePath = file.getAbsoluteFile().toString();
        try {
            file.createNewFile();
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(bytes.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the partly written file is removed, and the null return tells
            // saveGalleryImage to stop.
            file.delete();
            filePath = null;
        }

        return filePath;
    }

    /**
     * Queries the MediaStore orientation column for the URI. It returns -1 unless exactly one row
     * comes back, and otherwise returns the stored degrees; the finally block closes the cursor
     * after either return.
     */
    public int getOrientation(Uri photoUri) {
        Cursor cursor = getContentResolver().query(photoUri,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

        try {
            if (cursor.getCount() != 1) {
                return -1;
            }

            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

}
