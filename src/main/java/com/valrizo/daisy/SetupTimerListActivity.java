/*
 * Shows an installation's timers in a list that can be reordered by dragging and cleared by
 * swiping, and sends adds, edits, activation changes, deletes and new orders either through the
 * cloud or, in direct-app mode, straight to the board through rcm. In cloud mode an edit,
 * activation or delete first goes to the board as a command; handleFeedCommand then polls
 * handleAckCommand, and on ACK the matching cloud save runs, whose reply arrives in
 * handleDeviceTimerSetup or handleInstallationSetup and refreshes the list from deviceTimerDao.
 * actionId, shared with the base class, records which operation is in flight and picks the branch
 * in each handler, while updating and mProgress lock the list until it ends. Adapter row 0 is a
 * header for all timers, so timer rows map to mTimers at position minus one.
 */
package com.valrizo.daisy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrizo.daisy.adapters.TimerSetupListAdapter;
import com.valrizo.daisy.cloud.model.AckCommandResponseValue;
import com.valrizo.daisy.cloud.model.FeedCommandResponseValue;
import com.valrizo.daisy.cloud.model.InstallationSetupResponse;
import com.valrizo.daisy.cloud.model.TimerCloud;
import com.valrizo.daisy.cloud.model.TimerResponse;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.objectbox.Command;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.objectbox.DeviceTimer;
import com.valrizo.daisy.objectbox.Install;
import com.valrizo.daisy.rcl.RclTimer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class SetupTimerListActivity extends DaisyBaseActivity implements OnTimerSelectedListener {

    /**
     * ACTIVATE_DEACTIVATE, ACTIVATE_ALL, EDIT_TIMER and ADD_TIMER are stored in actionId to name
     * the operation in flight, and the response handlers compare actionId against them and
     * DELETE_TIMER; SELECT_DEVICE is the request code for the device picker.
     */
    protected static final int ACTIVATE_DEACTIVATE = 101;
    protected static final int ACTIVATE_ALL = 102;
    protected static final int EDIT_TIMER = 97;
    protected static final int ADD_TIMER = 99;
    protected static final int SELECT_DEVICE = 98;
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.timers_setup_list)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.fab)
    protected FloatingActionButton fab;
    /**
     * Built once by setupList and only refreshed afterwards, so null means the list has not been
     * shown yet.
     */
    protected TimerSetupListAdapter mAdapter;
    /**
     * Every timer of the installation in display order, reloaded from deviceTimerDao or from the
     * board; index i matches adapter row i + 1.
     */
    protected List<DeviceTimer> mTimers;
    /**
     * Set by timerActive so that saveDeviceTimer, run after the board ACK, can put the changed
     * timer back into its device's list.
     */
    private DeviceTimer currentTimer;
    /**
     * Id of the timer the current operation targets; for an add it starts at 0 and is replaced by
     * the id found in the cloud reply in handleDeviceTimerSetup.
     */
    private int idCurrentTimer;
    /**
     * Ids of timers that already existed when prepareForSaveTimer ran, used to pick out the newly
     * created timer from the cloud's reply.
     */
    private List<Integer> idOtherTimers = new ArrayList<>();
    /**
     * True while a board or cloud change is pending; getMovementFlags reads it to block dragging
     * and swiping until a handler or updateFailed resets it.
     */
    public boolean updating = false;
    /**
     * Installation captured in onCreate whose activetimer flag, "S" or "N", the header row toggles
     * for all timers at once.
     */
    public Install mBoard;
    /**
     * Remaining ACK polls; handleFeedCommand sets it to 5 and handleAckCommand takes one off for
     * each reply that is not ACK.
     */
    private int retry = 0;

    /**
     * Full timer list of the device being added to or edited, kept so that for EDIT_TIMER the
     * cloud save can run after the board ACK.
     */
    private List<DeviceTimer> deviceTimersAddOrEdit = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_timer_list);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show back button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // In cloud mode the add button opens the device picker, whose result comes back in
        // onActivityResult; in direct-app mode it goes straight to command selection for the first
        // device of the first room, with -1 marking an add.
        fab.setOnClickListener(view -> {
            if (!Utils.isDirectApp()) {
                fab.setEnabled(false);
                fab.setAlpha(0.25f);
                //prevent 2 clicks by mistake;
                new Handler().postDelayed(() -> {
                    fab.setEnabled(true);
                    fab.setAlpha(1f);
                }, 2000);

                goToDeviceList();
            } else {
                showChannelSelection(daisyApp.getCurrentInstall().getRoomList().get(0).getDeviceList().get(0), -1);
            }
        });

        mBoard = daisyApp.getCurrentInstall();
    }


    @Override
    public void onResume() {
        super.onResume();
        if(!Utils.isDirectApp()) {
            // Cloud mode reads the local store directly on the UI thread.
            mTimers = deviceTimerDao.getAll(daisyApp.getCurrentInstall());
            setupList();
        } else {
            showWaitProgressDialog();
            // Direct-app mode talks to the board, so the socket wait and the fetch run on a worker
            // thread and only setupList is posted back to the UI thread; if waitForSocket returns
            // false the list keeps its previous contents, but the wait dialog is hidden either
            // way.
            new Thread(() ->  {
                if (waitForSocket()) {
                    mTimers = rcm.getAllTimers(daisyApp.getCurrentInstall());
                    runOnUiThread(this::setupList);
                }
                hideWaitProgressDialog();
            }).start();
        }
        // check version ( if it's demo then imagine version is latest )
        Log.d("FLOW", "onResume");
        // Skipped in demo and direct-app mode. Depending on which side compareVersion reports as
        // needing an update, a dialog asks to upgrade the board or the app; it cannot be
        // cancelled, and OK closes this screen.
        if (!daisyApp.isDemo() && !Utils.isDirectApp()) {
            Utils.VersionUpdate update = Utils.compareVersion(daisyApp.getCurrentInstall().getFirmwareVersion(), daisyApp.boardFirmwareVersion);
            if (update == Utils.VersionUpdate.BOARD_MAJOR || update == Utils.VersionUpdate.BOARD_MINOR) {
                AlertDialog.Builder alterDialogBuilder = new AlertDialog.Builder(this);
                alterDialogBuilder.setTitle(getLabel(R.string.MESSAGE_UPGRADE_BOARD_REQUIRED));
                alterDialogBuilder.setCancelable(false);
                alterDialogBuilder.setPositiveButton(getLabel(R.string.ALERT_BUTTON_OK), (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
                alterDialogBuilder.setCancelable(false);
                alterDialogBuilder.show();
            } else if (update == Utils.VersionUpdate.APP_MAJOR || update == Utils.VersionUpdate.APP_MINOR) {
                AlertDialog.Builder alterDialogBuilder = new AlertDialog.Builder(this);
                alterDialogBuilder.setTitle(getLabel(R.string.MESSAGE_UPGRADE_APP_REQUIRED));
                alterDialogBuilder.setCancelable(false);
                alterDialogBuilder.setPositiveButton(getLabel(R.string.ALERT_BUTTON_OK), (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                });
                alterDialogBuilder.setCancelable(false);
                alterDialogBuilder.show();
            }
        }
    }

    /**
     * The action_home item from the return_to_home menu returns to the home screen; every other
     * item, including the toolbar back arrow, goes to the base class.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle navigation bar button pressed
        if (item.getItemId() == R.id.action_home) {
            backToHome();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.return_to_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("FLOW", "onActivityResult");
        if (resultCode == Activity.RESULT_OK) {
            int idDevice = data.getIntExtra("deviceId", -1);
            if (idDevice != -1) {
                Log.d("DEVICE", "" + idDevice);
                com.valrizo.daisy.models.Device d = DeviceFactory.castDevice(deviceDao.getById(idDevice));
                showChannelSelection(d.getRoomDevice(), 0);
            } else { // This is the saving of timer custom Selection from intent DeviceActionActivity (dummy Tiles)
                String deviceCommandParam = data.getStringExtra("selectedVal");
                int idPersDevice = data.getIntExtra("idPersDevice", -1);
                int idTimer = data.getIntExtra("idObject", 0);
                com.valrizo.daisy.models.Device dev = DeviceFactory.castDevice(deviceDao.getById(idPersDevice));

                // The dummy command is the device's command whose param is "0"; if several match
                // the last one wins, and if none match a blank Command is passed on.
                Command dummyCommand = new Command();
                for (Command c : dev.getRoomDevice().getCommandList()) {
                    if (c.getCommandParam().equals("0")) {
                            dummyCommand = c;
                    }
                }
                // The chosen value travels as commandParam, while the timer's command relation
                // points at the dummy command.
                prepareForSaveTimer(dev.getRoomDevice(), dummyCommand, idTimer, deviceCommandParam);
            }
        }
    }

    /**
     * Sorting by timerOrder happens only when the adapter is first built; later calls hand mTimers
     * to the adapter in its current order, which after a drag is the dragged order. Decorations
     * and touch helpers are attached only in this first branch, so repeated calls never stack
     * them.
     */
    protected void setupList() {
        if (mAdapter != null) {
            mAdapter.updateDataSet(mTimers);
        } else {
            // sort list by timer order
            Collections.sort(mTimers, (o1, o2) -> Integer.compare(o1.getTimerOrder(), o2.getTimerOrder()));

            mAdapter = new TimerSetupListAdapter(mTimers, SetupTimerListActivity.this);
            mRecyclerView.setAdapter(mAdapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            mRecyclerView.setLayoutManager(llm);

            DividerItemDecoration dividerItemDecoration =
                    new DividerItemDecoration(
                            mRecyclerView.getContext(), llm.getOrientation());

            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.horizontal_divider);
            // requireNonNull makes a missing divider drawable fail here rather than inside the
            // decoration.
            dividerItemDecoration.setDrawable(Objects.requireNonNull(drawable));

            mRecyclerView.addItemDecoration(dividerItemDecoration);
            setUpItemTouchHelper();
            setUpAnimationDecoratorHelper();
        }
    }

    /**
     * Called after an add with the id the cloud or board assigned; it uses startActivity, so
     * nothing comes back to onActivityResult and the list is refreshed by onResume on return.
     */
    public void goToTimerSetup(int idObject, boolean actionAdd) {
        Intent switchActivityIntent = new Intent(this, SetupDeviceTimersActivity.class);
        switchActivityIntent.putExtra("timerId", idObject); // for editing and sending the DeviceTimers
        switchActivityIntent.putExtra("isNew", actionAdd); // true if adding
        startActivity(switchActivityIntent);
    }

    public void goToDeviceList() {
        // The picker's reply returns through onActivityResult with a deviceId extra.
        Intent i = new Intent(this, SetupScenarioDeviceListSelectionActivity.class);
        startActivityForResult(i, SELECT_DEVICE);
    }

    /**
     * Adapter callback for an existing timer row; idTimer is compared with timer ids later, so the
     * selection edits that timer instead of adding one.
     */
    public void onTimerSelected(Device selectedDevice, int idTimer) {
        showChannelSelection(selectedDevice, idTimer);
    }

    /**
     * Builds a single-choice dialog of the commands a timer on this device can send and hands the
     * chosen one to prepareForSaveTimer in cloud mode or to rcm in direct-app mode. idObject is
     * the timer being edited, 0 for a cloud add, or -1 for a direct-app add.
     */
    public void showChannelSelection(Device d, int idObject) {
        // The installation device is found through the first command's device, so d must have at
        // least one command; dev is the models.Device wrapper that offers getSubIdModel.
        com.valrizo.daisy.models.Device dev = DeviceFactory.castDevice(deviceDao.getById(d.getCommandList().get(0).getDevice().getTarget().getIdInstallationDevice()));
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setTitle(R.string.ALERT_TITLE_SELECT_BUTTON);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
        // inflate the commandlist
        if(!Utils.isDirectApp()) {
            // Commands whose device is model 42 are skipped; for model 41 the labels come from the
            // device description instead of the commands.
            int index = 0;
            boolean showPersCommand = daisyApp.showPersCommand();
            for (Command c : dev.getRoomDevice().getCommandList()) {
                if(c.getDevice().getTarget().getIdDevicemodel() != 42) {
                    if (c.getDevice().getTarget().getIdDevicemodel() == 41) {
                        // channel names are stored in the device description, separated by '§'
                        index++;
                        String[] names = c.getDevice().getTarget().getDeviceDescription().split("§");
                        // index is raised before use, so the first command shows names[1] and
                        // names[0] is never listed; once index reaches the array length the loop
                        // stops. With description "a§b§c", the first two commands show b and c and
                        // the third breaks out.
                        if (index >= names.length) {
                            break;
                        }
                        arrayAdapter.add(names[index]);
                    } else {
                        // For a room device of model 16 with sub model "2", every command reaching
                        // this point is skipped.
                        if (dev.getRoomDevice().getIdDevicemodel() == 16 && dev.getSubIdModel().equals("2")) {
                            continue;
                        }
                        // The dummy command with param "0" is not listed as itself: on model 34
                        // the custom value screen opens at once and the dialog is never shown;
                        // otherwise the name from persCommandName, when not empty, goes to the top
                        // of the list.
                        if (c.getCommandParam().equals("0")) {
                            String querySceCommand = Utils.persCommandName(dev.getRoomDevice().getIdDevicemodel(), showPersCommand, getApplicationContext());
                            if (dev.getRoomDevice().getIdDevicemodel() == 34) {
                                goToCustomSelection(dev, idObject);
                                return;
                            }
                            if (!querySceCommand.equals("")) {
                                arrayAdapter.insert(querySceCommand, 0);
                            }
                        }
                        // Real commands are listed in their display form from
                        // customGraphicCommandParam, and only when neither param nor low-level
                        // command is "0" and commandDao finds the command compatible with d.
                        if(!c.getCommandParam().equals("0") && !c.getLowlevelCommand().equals("0") && commandDao.isCommandCompatible(d, c.getCommandParam())) {
                            String customGraphicCommand = Utils.customGraphicCommandParam(d.getIdDevicemodel(), c.getCommandParam());
                            arrayAdapter.add(customGraphicCommand);
                        }
                    }
                }
            }
        } else {
            // Direct-app mode lists the configured commands by raw param, and the click handler
            // indexes a freshly built copy of the same list, so both must come back in the same
            // order.
            for(Command c: commandListFromConfig(dev.getRoomDevice())) {
                arrayAdapter.add(c.getCommandParam());
            }
        }
        builderSingle.setNegativeButton(R.string.ALERT_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, (dialog, which) -> {
            // For model 45 the fifth and sixth rows are swapped before lookup: tapping row index 4
            // reads the item at index 5, and the reverse.
            if (d.getIdDevicemodel() == 45) {
                if (which == 4) {
                    which = 5;
                } else if (which == 5) {
                    which = 4;
                }
            }
            String strName = arrayAdapter.getItem(which);
            if (!Utils.isDirectApp()) {
                // The label is turned back into a param and matched against d's commands; a dummy
                // match opens the custom value screen instead of saving.
                String commandParam = Utils.customGraphicCommandParam(d.getIdDevicemodel(), strName);
                Command c = daisyApp.getCommandFromParam(d.getCommandList(), commandParam);
                if (c.getCommandParam().equals("0")) { // insert a custom tile when the command is dummy
                    goToCustomSelection(dev, idObject);
                    return;
                }
                prepareForSaveTimer(d, c, idObject, c.getCommandParam());
            } else {
                // which is reassigned above, so the lambda needs this final copy.
                int finalWhich = which;
                new Thread(() -> {
                    List<Command> commandList = commandListFromConfig(d);
                    // On -1, rcm.addNewTimer returns the new timer's index, which opens the editor
                    // as new. Otherwise the timer with id idObject gets the new command and is
                    // written to the board; if no timer matches, nothing is sent.
                    if (idObject == -1) { // add
                        int index = rcm.addNewTimer(mTimers, commandList.get(finalWhich));
                        goToTimerSetup(index, true);
                    } else {
                        for (DeviceTimer t : mTimers) {
                            if (t.getIdInstallationDeviceTimer() == idObject) {
                                t.getDeviceCommand().setTarget(commandList.get(finalWhich));
                                rcm.setTimer(RclTimer.fromDeviceTimer(t));
                                runOnUiThread(this::setupList);
                                return;
                            }
                        }
                    }
                }).start();
            }
        });
        builderSingle.show();
    }

    private void goToCustomSelection(com.valrizo.daisy.models.Device dev, int idObject) {
        // Opens DeviceActionActivity in edit mode with request code 1; its result carries
        // selectedVal, idPersDevice and idObject back to onActivityResult. A whole number such as
        // "-5" or "120" counts as a stored value for the check below.
        Intent intent = new Intent(getApplicationContext(), DeviceActionActivity.class);
        intent.putExtra("deviceId", dev.getIdInstallationDevice());
        intent.putExtra("editMode", true);
        intent.putExtra("idObject", idObject);
        DeviceTimer device = deviceTimerDao.getById(idObject);

        if (idObject != 0 && (Utils.isARGBString(device.getCommandParam()) || device.getCommandParam().matches("-?\\d+"))) { // check if the current channel memorized is a hex color or a value
            intent.putExtra("currentVal", device.getCommandParam());
        }
        startActivityForResult(intent, 1);
    }

    private void prepareForSaveTimer(Device d, Command commandSelected, int idObject, String commandParam) {
        // The cloud save takes a whole device list, so this rebuilds the device's timers with the
        // matching one replaced by an updated copy, or with a new timer appended when no id
        // matches. Every existing id is recorded in idOtherTimers so the new id can be spotted in
        // the reply.
        List<DeviceTimer> deviceTimers = new ArrayList<>();
        DeviceTimer mTimer = new DeviceTimer();
        boolean editing = false;
        for (DeviceTimer t : d.getDeviceTimerList()) {
            if (t.getIdInstallationDeviceTimer() != idObject) {
                deviceTimers.add(t);
            } else {
                editing = true;
                mTimer = new DeviceTimer(t);
                mTimer.getDeviceCommand().setTarget(commandSelected);
                mTimer.setCommandParam(commandParam);
                deviceTimers.add(mTimer);
            }
            idOtherTimers.add(t.getIdInstallationDeviceTimer());
        }
        if (!editing) {
            // A new timer is ordered last: with 4 timers in the installation it gets timerOrder 4.
            mTimer = newTimer(d, commandSelected, mTimers.size(), commandParam);

            deviceTimers.add(mTimer);
        }
        idCurrentTimer = mTimer.getIdInstallationDeviceTimer();
        deviceTimersAddOrEdit.clear();
        deviceTimersAddOrEdit.addAll(deviceTimers);

        // idObject 0 is an add and goes to the cloud at once; handleDeviceTimerSetup then finds
        // the new id. Any other id is an edit: outside demo only the changed timer goes to the
        // board, and the full list in deviceTimersAddOrEdit is saved to the cloud after the ACK.
        if (idObject == 0) {
            actionId = ADD_TIMER;
            // The device id is read from the first entry, which exists because the list holds at
            // least the new timer.
            daisyApp.saveCloudDeviceTimer(deviceTimersAddOrEdit, deviceTimersAddOrEdit.get(0).getDevice().getTarget().getIdInstallationDevice());
        } else {
            actionId = EDIT_TIMER;
            updating = true;

            if (!daisyApp.isDemo()) {
                mProgress.setMessage(getString(R.string.SPINNER_WAIT));
                mProgress.show();
                List<DeviceTimer> list = new ArrayList<>();
                list.add(mTimer);

                daisyApp.updateTimers(list);
            } else {
                daisyApp.saveCloudDeviceTimer(deviceTimers, d.getIdInstallationDevice());
            }
        }
    }


    /**
     * A timer the cloud has not numbered yet, for this device and command. SetupDeviceActivity
     * makes its timers the same way.
     */
    static DeviceTimer newTimer(Device d, Command commandSelected, int timerOrder, String commandParam) {
        DeviceTimer mTimer = new DeviceTimer();
        mTimer.setIdInstallationDeviceTimer(0);
        mTimer.getDevice().setTarget(d);
        mTimer.getDeviceCommand().setTarget(commandSelected);
        mTimer.setAlbaTramonto(0);
        mTimer.setCrepuscolare(false);
        mTimer.setCrepuscolareOffset(0);
        // Seven semicolon-separated "S" entries, the same "S" value this class uses for an active
        // flag.
        mTimer.setGiorni("S;S;S;S;S;S;S");
        mTimer.setTimerActive(true);
        // The first run is set ten minutes after creation: a timer made at 14:55 starts at 15:05.
        Date d1 = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(d1);
        cal.add(Calendar.MINUTE, 10);
        mTimer.setTimerDate(cal.getTime());
        mTimer.setTimerOrder(timerOrder);
        mTimer.setCommandParam(commandParam);
        return mTimer;
    }

    private void setUpItemTouchHelper() {

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
                new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                        ItemTouchHelper.LEFT) {

                    // we want to cache these and not allocate anything repeatedly in the onChildDraw method
                    Drawable background = new ColorDrawable(Color.RED);

                    @Override
                    public boolean onMove(RecyclerView recyclerView,
                                          RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                        System.out.println("DRAG onMove()");
                        background = new ColorDrawable(Color.RED);
                        int fromPosition = viewHolder.getAdapterPosition();
                        int toPosition = target.getAdapterPosition();
                        // Row 0 is the header and cannot be a drag source or target. Rows map to
                        // mTimers one below their position: dragging row 3 onto row 1 swaps
                        // mTimers[2] and mTimers[0]. moveStart tells clearView that the order
                        // changed.
                        if (toPosition == 0 || fromPosition == 0) {
                            return false;
                        }
                        Collections.swap(mTimers, fromPosition-1, toPosition-1);
                        mAdapter.notifyItemMoved(fromPosition, toPosition);
                        moveStart = true;
                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                        // The row leaves the adapter at once; the dialog reloads the list on
                        // cancel or deletes the timer on OK.
                        int index = viewHolder.getAdapterPosition();
                        DeviceTimer deviceTimer = mAdapter.remove(index);
                        showConfirmDialog(deviceTimer);
                    }

                    @Override
                    public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                        //prevent the first row from being swiped/deleted
                        if (viewHolder.getAdapterPosition() == 0) {
                            return 0;
                        }
                        return super.getSwipeDirs(recyclerView, viewHolder);
                    }

                    @Override
                    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                        View itemView = viewHolder.itemView;

                        int position = viewHolder.getAdapterPosition();
                        // Rows already gone from the adapter report NO_POSITION and get no
                        // background.
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }

                        // The red strip covers the part of the row the swipe has uncovered: on a
                        // left swipe dX is negative, so with the row's right edge at 1080 and dX
                        // at -120 the strip spans 960 to 1080.
                        background.setBounds(itemView.getRight() + (int) dX,
                                itemView.getTop(), itemView.getRight(), itemView.getBottom());
                        background.draw(c);

                        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                    }

                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        // START and END allow swiping both ways, wider than the LEFT given to the
                        // constructor; the header row and every row while updating get no flags at
                        // all.
                        int swipeFlag = 0;
                        int moveFlag = 0;
                        if (viewHolder.getAdapterPosition() != 0 && !updating) {
                            moveFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                            swipeFlag = ItemTouchHelper.START | ItemTouchHelper.END;
                        }
                        return makeMovementFlags(moveFlag, swipeFlag);
                    }

                    @Override
                    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        // Runs when a drag or swipe ends. The new order is sent only if onMove
                        // actually moved a row, and setupList always reloads the adapter from
                        // mTimers.
                        super.clearView(recyclerView, viewHolder);
                        System.out.println("DRAG clearView()");
                       if(moveStart) {
                           moveStart = false;
                           updateCloudOrder();
                       }
                        setupList();
                    }
                };

        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void setUpAnimationDecoratorHelper() {
        // While the item animator runs, paints the gap between rows sliding down and rows sliding
        // up across the full list width.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // we want to cache this and not allocate anything repeatedly in the onDraw method
            Drawable background;
            boolean initiated;

            private void init() {
                background = new ColorDrawable(Color.TRANSPARENT);
                initiated = true;
            }

            @Override
            public void onDraw(@NonNull Canvas c, RecyclerView parent, @NonNull RecyclerView.State state) {

                // The drawable is created on the first draw and reused after that.
                if (!initiated) {
                    init();
                }

                // only if animation is in progress
                if (parent.getItemAnimator().isRunning()) {

                    // find first and last visible children
                    View lastViewComingDown = null;
                    View firstViewComingUp = null;

                    int left = 0;
                    int right = parent.getWidth();

                    int top = 0;
                    int bottom = 0;

                    int childCount = parent.getLayoutManager().getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        // Negative translation marks rows moving down, and the last one gives the
                        // gap's top; positive translation marks rows moving up, and the first one
                        // gives the gap's bottom.
                        if (child.getTranslationY() < 0) {
                            // find the view coming down
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            // find first view coming up
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }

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

                    // When no child is moving, top and bottom stay 0 and the bounds are empty.
                    background.setBounds(left, top, right, bottom);
                    background.draw(c);

                }
                super.onDraw(c, parent, state);
            }
        });
    }

    public void showConfirmDialog(DeviceTimer deviceTimer) {
        // Asks before deleting a swiped timer. Cancel brings the row back by reloading all timers
        // from deviceTimerDao, OK calls deleteTimer; the dialog cannot be dismissed any other way,
        // so one of the two runs.
        final DeviceTimer mTimer = deviceTimer;
        AlertDialog.Builder alterDialogBuilder = new AlertDialog.Builder(this);
        alterDialogBuilder.setTitle(R.string.ALERT_TITLE_DELETE_TIMER);
        alterDialogBuilder.setMessage(R.string.MESSAGE_DELETE_TIMER);
        alterDialogBuilder.setCancelable(false);
        alterDialogBuilder.setNegativeButton(R.string.ALERT_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mTimers = deviceTimerDao.getAll(daisyApp.getCurrentInstall());
                setupList();
                dialog.dismiss();
            }
        });
        alterDialogBuilder.setPositiveButton(R.string.ALERT_BUTTON_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                deleteTimer(mTimer);
                dialog.dismiss();
            }
        });
        alterDialogBuilder.show();
    }

    private void deleteTimer(DeviceTimer deviceTimerDelete) {
        // Three paths: an unreachable board outside demo only shows a message; cloud mode sends
        // the delete to the board and waits for the ACK before the cloud delete; direct-app mode
        // sends the delete to the board on a worker thread. In each case setupList is then posted
        // to the UI thread.
        if (!daisyApp.getNodeStatus() && !daisyApp.isDemo()) {
            daisyApp.showBoardNotReachable();
        } else if (!Utils.isDirectApp()){
            // The timer is kept so the cloud delete after ACK knows which device it belongs to.
            // DELETE_TIMER marks the delete in every response handler.
            timerToDelete = deviceTimerDelete;
            actionId = DELETE_TIMER;
            updating = true;
            mProgress.setMessage(getString(R.string.SPINNER_WAIT));
            mProgress.show();

            idCurrentTimer = deviceTimerDelete.getIdInstallationDeviceTimer();
            // delTimerString builds the board command for this id; the cloud-side delete runs
            // later from handleAckCommand.
            String cmd = delTimerString(idCurrentTimer);
            daisyApp.deleteTimerBoard(cmd);
        } else {
            new Thread(() -> {
                rcm.deleteTimer(RclTimer.fromDeviceTimer(deviceTimerDelete));
            }).start();
        }
        runOnUiThread(this::setupList);
    }

    private void updateCloudOrder() {
            // Makes each timer's timerOrder equal its list index and saves only the devices whose
            // timers changed, each with all of its timers from mTimers. Example: timers of devices
            // A, B, A with orders 0, 2, 1 get 0, 1, 2; only B at index 1 and A at index 2 changed,
            // so B and A are saved once each.
            if(!Utils.isDirectApp()) {
                List<Integer> updatedList = new ArrayList<>();
                for (int i = 0; i < mTimers.size(); i++) {
                    if (i != mTimers.get(i).getTimerOrder()) {
                        mTimers.get(i).setTimerOrder(i);
                        // Repeated device ids are skipped so each device is saved only once.
                        if (!updatedList.contains(mTimers.get(i).getDevice().getTarget().getIdInstallationDevice())) {
                            updatedList.add(mTimers.get(i).getDevice().getTarget().getIdInstallationDevice());
                        }
                    }
                }

                for (Integer idInstDevice : updatedList) {
                    List<DeviceTimer> list = new ArrayList<>();
                    for (DeviceTimer t : mTimers) {
                        if (t.getDevice().getTarget().getIdInstallationDevice() == idInstDevice) {
                            list.add(t);
                        }
                    }
                    Integer idDev = idInstDevice;
                    daisyApp.saveCloudDeviceTimer(list, idDev);
                }
            } else {
                // The board is updated one timer at a time on a worker thread, using a copy of
                // the list order taken here; the caller does not wait for the sends.
                List<DeviceTimer> ordered = new ArrayList<>(mTimers);
                Thread t = new Thread(() -> {
                    for (int i = 0; i < ordered.size(); i++) {
                        if (i != ordered.get(i).getTimerOrder()) {
                            ordered.get(i).setTimerOrder(i);
                            rcm.setTimer(RclTimer.fromDeviceTimer(ordered.get(i)));
                        }
                    }
                });
                t.start();

            }

    }

    @Override
    protected void handleDownloadStatus(Boolean success) {
        // On a failed download the list is rebuilt from local data before the base class handles
        // the status.
        if (success == false) {
            mTimers = deviceTimerDao.getAll(daisyApp.getCurrentInstall());
            setupList();
        }
        super.handleDownloadStatus(success);
    }

    @Override
    protected void handleDeviceTimerSetup(TimerResponse result) {
        if (result == null || !result.getCodEsito().equals("S")) {
            if(actionId == ACTIVATE_DEACTIVATE) {
                updateFailed();
            }
            actionId = 0;
            if (result != null) {
                Toast.makeText(this, result.getMsgEsito(), Toast.LENGTH_LONG).show();
            } else {
                showErrorToast();
            }
            startActivity(new Intent(this, MainActivity.class));
        } else {
            super.handleDeviceTimerSetup(result);
            if (actionId == ADD_TIMER) { // ADD TIMER release timerid
                // for loop to prevent from grabbing wrong id
                for (TimerCloud timerCloud : result.getTimerSetup().getTimerList()) {
                    // The new timer is the first id in the reply not found in idOtherTimers: with
                    // known ids 7 and 9 and a reply of 7, 9, 12, idCurrentTimer becomes 12. If
                    // every id is known, the previous idCurrentTimer is kept.
                    boolean exists = false;
                    for (Integer i : idOtherTimers) {
                        if (timerCloud.getIdInstallationDeviceTimer() == i) {
                            exists = true;
                            break;
                        }
                    }
                    if (!exists) {
                        idCurrentTimer = timerCloud.getIdInstallationDeviceTimer();
                        break;
                    }
                }
                goToTimerSetup(idCurrentTimer, true);
                actionId = 0;
            } else if (actionId == EDIT_TIMER) {
                actionId = 0;
                updating = false;
                mProgress.dismiss();
                mTimers = deviceTimerDao.getAll(daisyApp.getCurrentInstall());
                setupList();
            } else if(daisyApp.timerToSave != 0) {
                List<DeviceTimer> timers = new ArrayList<>();
                timers.add(deviceTimerDao.getById(daisyApp.timerToSave));
                daisyApp.updateTimers(timers);
                daisyApp.timerToSave = 0;
            } else if (actionId == ACTIVATE_DEACTIVATE || actionId == DELETE_TIMER) {
                actionId = 0;
                updating = false;
                mProgress.dismiss();
                mTimers = deviceTimerDao.getAll(daisyApp.getCurrentInstall());
                setupList();
                updateCloudOrder();
            }
        }
    }

    /**
     * Position 0 is the header row and switches all timers through the installation's activetimer
     * flag; any other position switches the timer at mTimers[position - 1]. An unreachable board
     * outside demo changes nothing and only redraws the list.
     */
    public void activateTimer(boolean active, int position) {
        if (!daisyApp.getNodeStatus() && !daisyApp.isDemo()) {
            daisyApp.showBoardNotReachable();
            runOnUiThread(SetupTimerListActivity.this::setupList);
            return;
        } else {
            updating = true;
            mProgress.setMessage(getString(R.string.SPINNER_WAIT));
            mProgress.show();
            if (position == 0) {

                actionId = ACTIVATE_ALL;
                // The flag is flipped before the request; resetActivateAllTimers flips it back if
                // the board or cloud rejects it.
                mBoard.setActivetimer(active ? "S" : "N");
                daisyApp.updateSchedule(mBoard);
            } else {
                timerActive(mTimers.get(position - 1), active);
            }
            runOnUiThread(SetupTimerListActivity.this::setupList);
        }
    }

    public void timerActive(DeviceTimer timer, boolean active) {
        // The switch is applied to the timer object first. Cloud mode moves its next run to today
        // or tomorrow, records it for saveDeviceTimer and sends it to the board, with the cloud
        // save following the ACK. Direct-app mode writes it to the board in the background and
        // unlocks the list at once without waiting for the result.
        timer.setTimerActive(active);

        if (!Utils.isDirectApp()) {
            currentTimer = timer;
            idCurrentTimer = timer.getIdInstallationDeviceTimer(); //delta per cambiare data prossima attivazione
            timer.setTimerDate(calculateTimerDate(timer));
            List<DeviceTimer> list = new ArrayList<>();
            list.add(timer);
            actionId = ACTIVATE_DEACTIVATE;
            if(daisyApp.isDemo() || (!active && Utils.compareVersionClassic(daisyApp.getCurrentInstall().getFirmwareVersion(), "1.3.3") == -1)) { // on firmware older than 1.3.3 a deactivated timer is deleted from the board instead of updated
                String cmd = delTimerString(idCurrentTimer);
                daisyApp.deleteTimerBoard(cmd);
            } else {
                daisyApp.updateTimers(list);
            }
        } else {
            new Thread(() -> {
                rcm.setTimer(RclTimer.fromDeviceTimer(timer));
            }).start();
            mProgress.dismiss();
            updating = false;
        }
    }

    public Date calculateTimerDate(DeviceTimer timer) {
        // Keeps the timer's time of day and puts it on today's date, or tomorrow's if that moment
        // has passed. At 10:00, a timer set for 08:30 becomes tomorrow at 08:30 and one set for
        // 18:00 becomes today at 18:00.
        Calendar calTimer = Calendar.getInstance();
        calTimer.setTime(timer.getTimerDate());
        Calendar calNow = Calendar.getInstance();
        calNow.setTime(new Date());
        calTimer.set(Calendar.YEAR, calNow.get(Calendar.YEAR));
        calTimer.set(Calendar.MONTH, calNow.get(Calendar.MONTH));
        calTimer.set(Calendar.DAY_OF_MONTH, calNow.get(Calendar.DAY_OF_MONTH));
        if (calNow.getTime().compareTo(calTimer.getTime()) > 0) {
            calTimer.add(Calendar.DATE, 1);
        }
        return calTimer.getTime();
    }

    public void saveDeviceTimer() {
        // Runs after the board ACKs an activation change. It rebuilds the device's timer list with
        // currentTimer in place of the entry whose id is idCurrentTimer and saves the whole list
        // to the cloud; currentTimer must have been set by timerActive first.
        List<DeviceTimer> dvTimers = new ArrayList<>();

        com.valrizo.daisy.objectbox.Device device = currentTimer.getDevice().getTarget();
        for (DeviceTimer t : device.getDeviceTimerList()) {
            if (t.getIdInstallationDeviceTimer() == idCurrentTimer) {
                dvTimers.add(currentTimer);
            } else {
                dvTimers.add(t);
            }
        }
        daisyApp.saveCloudDeviceTimer(dvTimers, device.getIdInstallationDevice());
    }

    @Override
    protected void handleFeedCommand(FeedCommandResponseValue result) {
        if (result == null || !result.getCodEsito().equals("S")) {
            if(actionId == ACTIVATE_ALL) {
                resetActivateAllTimers();
            } else if(actionId == ACTIVATE_DEACTIVATE || actionId == ADD_TIMER || actionId == EDIT_TIMER || actionId == DELETE_TIMER) {
                updateFailed();
            }
            if(result != null) {
                Toast.makeText(this, result.getMsgEsito(), Toast.LENGTH_LONG).show();
            } else {
                showErrorToast();
            }
        } else {
            retry = 5;
            new Handler().postDelayed(() -> daisyApp.ackCommand(result.getActionReference()), 1000);
        }
    }

    @Override
    protected void handleAckCommand(AckCommandResponseValue result) {
        // A failed reply rolls back at once. A good reply whose message is "ACK" means the board
        // applied the command, so the cloud copy is updated according to actionId; any other
        // message is polled again 1000 ms later while retry lasts. Starting from 5, that gives at
        // most six polls before the rollback and error toast.
        if (result == null || !result.getCodEsito().equals("S")) {
            if (actionId == ACTIVATE_ALL) {
                resetActivateAllTimers();
            } else {
                updateFailed();
            }
            if(result != null) {
                Toast.makeText(this, result.getMsgEsito(), Toast.LENGTH_LONG).show();
            } else {
                showErrorToast();
            }
        } else {
            System.out.println("Timer " + result.getMsgEsito());
            if (result.getMsgEsito().equals("ACK")) {
                if (actionId == ACTIVATE_DEACTIVATE) { // Activate Timer (board ok)
                    saveDeviceTimer();
                } else if (actionId == ACTIVATE_ALL) { // Activate All (board ok)
                    daisyApp.saveCloudInstall(mBoard);
                } else if(actionId == DELETE_TIMER) {
                    // timerToDelete supplies the device; the cloud delete gets that device's
                    // stored timers and the id to remove.
                    int idInstall = timerToDelete.getDevice().getTarget().getIdInstallationDevice();
                    daisyApp.deleteCloudTimer(deviceTimerDao.getByIdDevice(idInstall), idCurrentTimer, idInstall);
                } else if (actionId == EDIT_TIMER) {
                    // The edit reaches the cloud only now that the board has accepted it, using
                    // the full list built by prepareForSaveTimer.
                    daisyApp.saveCloudDeviceTimer(deviceTimersAddOrEdit, deviceTimersAddOrEdit.get(0).getDevice().getTarget().getIdInstallationDevice());
                }
            } else {
                if (retry > 0) {
                    retry--;
                    String actionReference = result.getActionReference();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            daisyApp.ackCommand(actionReference);
                        }
                    }, 1000);
                } else {
                    if (actionId == ACTIVATE_ALL) {
                        resetActivateAllTimers();
                    } else if(actionId == ACTIVATE_DEACTIVATE || actionId == EDIT_TIMER || actionId == DELETE_TIMER) {
                        updateFailed();
                    }
                    showErrorToast();
                }
            }
        }
    }

    @Override
    protected void handleInstallationSetup(InstallationSetupResponse result) {
        if (result == null || !result.getCodEsito().equals("S")) {
            resetActivateAllTimers();
            if(result != null) {
                Toast.makeText(this, result.getMsgEsito(), Toast.LENGTH_LONG).show();
            } else {
                showErrorToast();
            }
        } else {
            super.handleInstallationSetup(result);
            runOnUiThread(() -> {
                updating = false;
                mProgress.dismiss();
                setupList();
            });
        }
    }

    protected void resetActivateAllTimers() {
        // Undoes the local flip made in activateTimer, "S" to "N" and the reverse, then runs the
        // common rollback.
        boolean active = mBoard.getActivetimer().equals("S");
        mBoard.setActivetimer(active ? "N" : "S");
        updateFailed();
    }

    protected void updateFailed() {
        // Common rollback: clears the pending action, unlocks dragging and swiping, and rebuilds
        // the list from deviceTimerDao on the UI thread so it shows the stored state again.
        actionId = 0;
        updating = false;
        mProgress.dismiss();
        runOnUiThread(() -> {
            mTimers = deviceTimerDao.getAll(daisyApp.getCurrentInstall());
            setupList();
        });
    }
}
