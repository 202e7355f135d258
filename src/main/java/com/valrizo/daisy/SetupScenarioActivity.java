/*
 * Lets the user edit one scenario: its name, its icon and an ordered list of device commands, with
 * drag to reorder, swipe to delete, per-row level sliders, and commands sent to the board to pair,
 * unpair or reset it. Most actions store a pending step in actionId and call
 * daisyApp.saveCloudScenario; handleScenarioSetup later reads that step when a successful response
 * arrives and either finishes it (navigate, open a picker, go home) or reloads the scenario from
 * scenarioDao, refreshes the screen and pushes the scenario to the board under UP_SCEN. Board
 * command replies go through handleFeedCommand and handleAckCommand, which poll until the command
 * is processed. Completion then saves a pending slider level, checks the board status, or
 * re-enables the list. actionId, somethingHasChanged, levelParam and
 * scenarioDeviceToSendSeekBarCommand are the state these handlers share.
 */
package com.valrizo.daisy;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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
import com.valrizo.daisy.adapters.ScenarioSetupDevicesListAdapter;
import com.valrizo.daisy.cloud.model.AckCommandResponseValue;
import com.valrizo.daisy.cloud.model.FeedCommandResponseValue;
import com.valrizo.daisy.cloud.model.ScenarioSetupResponse;
import com.valrizo.daisy.cloud.model.StatusDeviceListResponse;
import com.valrizo.daisy.cloud.model.StatusItem;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.models.DeviceFactory;
import com.valrizo.daisy.models.ScenarioManager;
import com.valrizo.daisy.objectbox.Command;
import com.valrizo.daisy.objectbox.CommandDao;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.objectbox.Scenario;
import com.valrizo.daisy.objectbox.ScenarioDevice;

import java.util.Collections;
import java.util.concurrent.ThreadLocalRandom;

/**
 * Passed to the list adapter as its OnScenarioDeviceSelectedListener, so row taps, slider moves
 * and the slider-mode queries come back here.
 */
public class SetupScenarioActivity extends DaisyBaseActivity implements OnScenarioDeviceSelectedListener {

    private final static String TAG = "SetupScenarioActivity";


    /**
     * Request codes for startActivityForResult. onActivityResult only tests for SELECT_PICTURE;
     * SELECT_DEVICE and the code 1 used by goToCustomSelection both fall into its other branch.
     */
    protected final static int SELECT_PICTURE = 99;
    protected final static int SELECT_DEVICE = 98;

    protected ScenarioSetupDevicesListAdapter mAdapter;

    /**
     * Replaced by a fresh copy from scenarioDao after most saves and on every resume, so the name,
     * icon or order must be set on it before the save that should carry them.
     */
    protected Scenario mCurrentScenario;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.btn_edit)
    protected ImageButton mBtnEdit;

    @BindView(R.id.btn_edit_image)
    protected ImageButton mBtnEditImage;


    @BindView(R.id.btn_more)
    protected ImageButton mBtnMore;

    @BindView(R.id.fab)
    protected FloatingActionButton fab;

    @BindView(R.id.scenario_image)
    protected ImageView mScenarioImage;

    @BindView(R.id.scenarios_devices_setup_list)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.scenario_name)
    protected EditText mScenarioName;

    @BindView(R.id.photo_button)
    protected ImageButton mBtnPhoto;

    /**
     * Set only by the name watcher. While true, the back, photo and add-device actions save first
     * and let handleScenarioSetup finish the action.
     */
    private boolean somethingHasChanged = false;

    private ItemTouchHelper mItemTouchHelper;

    /**
     * Pending-step codes kept in actionId. Besides these, -1 marks a new scenario not yet saved
     * and 0 means no step is pending.
     */
    private static final int TEXT_CHANGED = 900;
    private static final int ON_BACK_PRESSED = 901;
    private static final int ON_CHOOSE_ICON_PRESSED = 902;
    private static final int BACK_HOME = 903;
    private static final int COMMAND_ADD = 904;
    private static final int GO_TO_DEVICE_LIST = 905;
    private static final int ON_CHOOSE_ICON_SELECTED = 906;
    private static final int CHANGED_ORDER = 907;
    private static final int CHECK_STATUS = 908;
    private static final int UP_SCEN = 909;
    /**
     * The one step awaiting a response. Each new action overwrites it, so only the most recent
     * step is finished when a response arrives.
     */
    private int actionId;
    /**
     * Toggled by the edit button and read back by the adapter through editClicked().
     */
    private boolean editClicked = false;
    /**
     * The slider level being sent, as a string. It is non-null from onSeekBarValueChanged until
     * the ack or failure handlers clear it, and it disables the sliders meanwhile.
     */
    private String levelParam;

    /**
     * The row whose level is in flight; handleAckCommand uses its ids to store the level in the
     * scenario.
     */
    private ScenarioDevice scenarioDeviceToSendSeekBarCommand;

    /**
     * Home is not taken directly: the scenario is saved with BACK_HOME pending, and backToHome
     * runs only after handleScenarioSetup sees a successful response.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_home:

                actionId = BACK_HOME;
                daisyApp.saveCloudScenario(mCurrentScenario);

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.return_to_home, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setup_scenario);

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        mScenarioName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setupScenario writes the stored description back into this field, which fires
                // the watcher; the comparison keeps that write from counting as a user change.
                if (!mCurrentScenario.getScenarioDescription().equals(mScenarioName.getText().toString())) {
                    mCurrentScenario.setScenarioDescription(mScenarioName.getText().toString());
                    actionId = TEXT_CHANGED;
                    somethingHasChanged = true;
                }
            }
        });

        // Hidden until reloadButtons finds a row with a level that a slider can set.
        mBtnEdit.setVisibility(View.GONE);
        mBtnEdit.setOnClickListener(clickedView -> {
            editClicked = !editClicked;
            showEditMode(editClicked);
        });

        mBtnMore.setOnClickListener(clickedView -> {
            showMoreMenu();
        });

        mBtnEditImage.setOnClickListener(clicked -> photoButtonPressed());

        fab.setOnClickListener(clickedView -> {

            // The add button stays dimmed and disabled for 2000 ms, so a quick double tap cannot
            // open the device picker twice.
            fab.setEnabled(false);
            fab.setAlpha(0.25f);

            Handler h = new Handler();
            h.postDelayed(() -> {
                fab.setEnabled(true);
                fab.setAlpha(1f);
            }, 2000);

            // A scenario holds at most 50 commands; at 50 or more rows a warning is shown instead
            // of the picker.
            if (mCurrentScenario.getScenarioDeviceList().size() >= 50) {
                showWarningDialog(getString(R.string.MESSAGE_MAX_REMOTES));
            } else {
                goToDeviceList();
            }
        });

        // A missing extra gives -1, which means a new scenario; any other id loads an existing one
        // and leaves actionId at 0.
        int scenarioId = getIntent().getIntExtra("scenarioId", -1);
        actionId = (scenarioId == -1) ? -1 : 0;

        if (actionId == -1) {
            mCurrentScenario = new Scenario();
            mCurrentScenario.setScenarioDescription("");
            // nextInt(1, 10) excludes the upper bound, so the starting icon is one of "1" to "9".
            int randomNum = ThreadLocalRandom.current().nextInt(1, 10);
            mCurrentScenario.setScenarioIcon(String.valueOf(randomNum));
            // Id 0 marks the scenario as unsaved; handleScenarioSetup adopts the id from the first
            // successful response when it still sees 0.
            mCurrentScenario.setIdInstallationScenario(0);
            // The order equals the number of scenarios in the current install, so with 4 existing
            // scenarios the new one gets order 4 and goes last.
            mCurrentScenario.setScenarioOrder(scenarioDao.getAll(daisyApp.getCurrentInstall()).size());
        } else {
            mCurrentScenario = scenarioDao.getById(scenarioId);
        }
    }


    @Override
    public void onBackPressed() {

        Log.d("FLOW", "onBackPressed");

        actionId = ON_BACK_PRESSED;

        // In demo mode the screen closes without saving, even with pending changes.
        if (daisyApp.isDemo()) {
            super.onBackPressed();
            return;
        }

        // With an unsaved name, the close waits: ON_BACK_PRESSED is pending and
        // handleScenarioSetup calls the base onBackPressed after the save succeeds.
        if (somethingHasChanged) {

            daisyApp.saveCloudScenario(mCurrentScenario);

        } else {
            super.onBackPressed();
        }

    }


    /**
     * Runs after onActivityResult when returning from a picker, so a step set there is already
     * visible here.
     */
    public void onResume() {

        super.onResume();

        // A new scenario is saved on its first resume. actionId stays -1 until the response, so
        // handleScenarioSetup falls through to adopting the new id, reloading and pushing to the
        // board.
        if (actionId == -1) {
            daisyApp.saveCloudScenario(mCurrentScenario);
        }

        // Sends the icon chosen in the image picker. The step is cleared at once, so the response
        // is handled as a plain reload and push.
        if (actionId == ON_CHOOSE_ICON_SELECTED) {
            daisyApp.saveCloudScenario(mCurrentScenario);
            actionId = 0;
        }

        // Each resume of a saved scenario re-reads it and rebuilds the header and list, so changes
        // made on other screens show up.
        if (actionId != -1) {
            mCurrentScenario = scenarioDao.getById(mCurrentScenario.getIdInstallationScenario());
            setupScenario();
            setupList();
        }
    }

    public void onPause() {

        super.onPause();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("FLOW", "onActivityResult");

        // A cancelled or failed result clears any pending step, so the following onResume only
        // reloads.
        if (resultCode == RESULT_OK) {

            int deviceId = data.getIntExtra("deviceId", -1);


            // The picker returns a number; 3, for example, loads the drawable named
            // ico_scenario_03. The number is stored as the icon even when it is 0 and no image is
            // set.
            if (requestCode == SELECT_PICTURE) {
                int scenarioImageId = data.getIntExtra("scenarioImageId", 0);

                if (scenarioImageId > 0) {
                    int resId = getResources().getIdentifier("ico_scenario_0" + scenarioImageId, "drawable", getPackageName());
                    mScenarioImage.setImageResource(resId);
                    mScenarioImage.setTag(resId);
                }

                mCurrentScenario.setScenarioIcon(String.valueOf(scenarioImageId));

                // The icon is not saved here; onResume saves it because this step is pending.
                actionId = ON_CHOOSE_ICON_SELECTED;

            } else {
                // A result that carries deviceId comes from the device list. Its commands are
                // offered with no existing row, so the choice adds a new entry.
                if (deviceId != -1) {
                    Log.d("DEVICE", deviceId + "");
                    Device currentDevice = (DeviceFactory.castDevice(deviceDao.getById(deviceId))).getRoomDevice();
                    showChannelSelection(null, currentDevice);


                } else {
                    // Otherwise the result comes from the custom value screen, with the ids that
                    // goToCustomSelection put in its intent.
                    String selectedVal = data.getStringExtra("selectedVal");

                    int idScenarioDevice = data.getIntExtra("idObject", 0);

                    int idPersCommand = data.getIntExtra("idPersCommand", 0);


                    persCommandSelected(selectedVal, idScenarioDevice, idPersCommand);
                }
            }

        } else {
            actionId = 0;
        }
    }

    /**
     * idObject has two meanings, matching goToCustomSelection. If a command with that cloud id
     * exists, it is a new command and is saved with no row. Otherwise it is a row id, and the
     * row's command is looked up by idPersCommand. If no row matches, nothing is saved, although
     * COMMAND_ADD stays pending.
     */
    private void persCommandSelected(String selectedVal, int idObject, int idPersCommand) {

        Command command = null;

        actionId = COMMAND_ADD;

        command = new CommandDao(daisyApp.getBoxStore()).getbyCloudId(idObject);


        if (command == null) {

            for (ScenarioDevice scenarioDevice : mCurrentScenario.getScenarioDeviceList()) {

                if (scenarioDevice.getIdScenarioDevice() == idObject) {

                    command = new CommandDao(daisyApp.getBoxStore()).getbyCloudId(idPersCommand);

                    daisyApp.saveCloudScenario(mCurrentScenario, command, scenarioDevice, selectedVal);
                    break;
                }
            }
        } else {
            daisyApp.saveCloudScenario(mCurrentScenario, command, null, selectedVal);
        }
    }

    /**
     * Same save-first pattern as back and add: with an unsaved name, the image picker opens from
     * handleScenarioSetup after the save succeeds.
     */
    private void photoButtonPressed() {
        actionId = ON_CHOOSE_ICON_PRESSED;

        if (somethingHasChanged) {
            daisyApp.saveCloudScenario(mCurrentScenario);
        } else {
            Intent activity = new Intent(SetupScenarioActivity.this, SetupScenarioImageListActivity.class);
            startActivityForResult(activity, SELECT_PICTURE);
        }
    }

    private void setupScenario() {


        // Re-reads the scenario by its id, so the header shows what is stored rather than what is
        // in memory.
        if (mCurrentScenario != null) {
            mCurrentScenario = scenarioDao.getById(mCurrentScenario.getIdInstallationScenario());
        }

        mScenarioName.setText(mCurrentScenario.getScenarioDescription());

        // The icon is set only when both description and icon are present; otherwise the previous
        // image stays.
        if ((mCurrentScenario != null) && (mCurrentScenario.getScenarioDescription() != null) && (mCurrentScenario.getScenarioIcon() != null)) {
            mScenarioName.setText(mCurrentScenario.getScenarioDescription());
            mScenarioImage.setImageDrawable(ScenarioManager.getScenarioDrawable(mCurrentScenario.getScenarioIcon(), getApplicationContext()));
        }


        // The list is refreshed only once setupList has created the adapter.
        if (mAdapter != null) {
            mAdapter.updateDataSet(mCurrentScenario.getScenarioDeviceList());
        }

    }


    /**
     * The first call builds the adapter, layout manager, divider, touch helper and animation
     * decoration. Later calls only swap the data, because adding decorations again would stack
     * them.
     */
    protected void setupList() {

        if (mAdapter != null) {
            mAdapter.updateDataSet(mCurrentScenario.getScenarioDeviceList());
           reloadButtons();
        }else {

        mAdapter = new ScenarioSetupDevicesListAdapter(mCurrentScenario.getScenarioDeviceList(), this);

        mRecyclerView.setAdapter(mAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SetupScenarioActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(),
                mLayoutManager.getOrientation());
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.horizontal_divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        setUpItemTouchHelper();
        setUpAnimationDecoratorHelper();

        reloadButtons();
        }
    }

    /**
     * Besides hiding the progress dialog, this only detaches or reattaches the drag and swipe
     * helper. Passing false blocks reorder and delete while a command is in flight; passing true
     * builds a new helper.
     */
    private void enableButtons(Boolean en) {
        mProgress.hide();

        if (!en) {
            mItemTouchHelper.attachToRecyclerView(null);
        }else{
            setUpItemTouchHelper();
        }
    }

    private void reloadButtons() {
        // The slider (edit) mode is offered while the scenario holds a level a slider can set.
        boolean hasLevel = false;
        for (ScenarioDevice sd : mCurrentScenario.getScenarioDeviceList()) {
            // One row with a level is enough to show the button; the rest of the loop cannot turn
            // it off.
            hasLevel |= ScenarioSetupDevicesListAdapter.isLevel(sd);
        }
        mBtnEdit.setVisibility(hasLevel ? View.VISIBLE : View.GONE);
    }




    /**
     * While slider mode is on, the name, add, more and image buttons are disabled at half opacity.
     * The list is then rebuilt so its rows follow the new mode.
     */
    private void showEditMode(boolean isEdited) {

        // The icon follows the editClicked field; the click handler passes that same value as
        // isEdited.
        mBtnEdit.setImageDrawable(ResourcesCompat.getDrawable(getResources(), editClicked ? R.drawable.format_list_text : R.drawable.tune_variant, null));

        mBtnMore.setEnabled(!isEdited);
        mBtnMore.setAlpha(isEdited ? .5f : 1f);

        mScenarioName.setEnabled(!isEdited);
        mScenarioName.setAlpha(isEdited ? .5f : 1f);

        fab.setEnabled(!isEdited);
        fab.setAlpha(isEdited ? .5f : 1f);

        mBtnEditImage.setEnabled(!isEdited);

        mBtnEditImage.setAlpha(isEdited ? .5f : 1f);

        setupList();
    }

    private void showMoreMenu() {

        // Menu ids map to commandSelected: 1 to pair, 2 to unpair, 3 to reset. The help entry
        // shows an overlay image.
        new BottomSheet.Builder(this).sheet(R.menu.scenario_bottom_sheet_menu).listener((dialogInterface, i) -> {
            switch (i) {
                case R.id.command1:
                    commandSelected(1);
                    break;
                case R.id.command2:
                    commandSelected(2);
                    break;
                case R.id.command3:
                    commandSelected(3);
                    break;
                case R.id.help:

                    showHelp();
                    break;
            }

        }).show();

    }

    private void showHelp() {

        ImageView helpImageView = new ImageView(getApplicationContext());

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The overlay is 80% of the display in each direction: on a 1080 by 1920 display it is 864
        // by 1536, centred in the root layout.
        int width = size.x;
        int height = size.y;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) (width * .8), (int) (height * .8));

        // -1 is the value RelativeLayout uses for true in addRule.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        helpImageView.setImageResource(R.drawable.help2);
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.activity_setup_scenario);
        rl.addView(helpImageView, lp);

        helpImageView.setClickable(true);
        // Tapping the overlay fades it out; it stays until then.
        helpImageView.setOnClickListener(clicked -> fadeOutAndHideImage(helpImageView));


        fadeInAndShowImage(helpImageView);


    }

    private void commandSelected(int which) {

        // An empty scenario is refused with a toast before the board is contacted.
        if (mCurrentScenario.getScenarioDeviceList().size() == 0) {
            Toast.makeText(getApplicationContext()
                    , R.string.MESSAGE_EMPTY_SCENARIO, Toast.LENGTH_LONG)
                    .show();


        } else if (daisyApp.getNodeStatus()) {


            // CHECK_STATUS makes handleAckCommand request the board status once the command
            // completes. For choice 3 the progress dialog is already showing when the confirmation
            // appears.
            actionId = CHECK_STATUS;
            showWaitProgressDialog();

            switch (which) {
                case 1:
                    // Pairing sends the whole scenario as serialized by scenarioDao; unpairing
                    // sends only the scenario id.
                    daisyApp.txCommand("PAIR_TX", scenarioDao.toScenarioString(mCurrentScenario), mCurrentScenario.getIdInstallationDevice());
                    break;
                case 2:
                    daisyApp.txCommand("UNPAIR_TX", Integer.toString(mCurrentScenario.getIdInstallationScenario()), mCurrentScenario.getIdInstallationDevice());
                    break;

                case 3:
                    showWarningResetDialog();
                    break;
                default:
                    break;
            }

        } else {
            daisyApp.showBoardNotReachable();
        }
    }

    /**
     * With an unsaved name, the device list opens from handleScenarioSetup after the save;
     * otherwise it opens at once.
     */
    public void goToDeviceList() {

        actionId = GO_TO_DEVICE_LIST;

        if (somethingHasChanged) {
            daisyApp.saveCloudScenario(mCurrentScenario);
        } else {
            startActivityForResult(new Intent(SetupScenarioActivity.this, SetupScenarioDeviceListSelectionActivity.class), SELECT_DEVICE);
        }


    }

    @Override
    public void onScenarioDeviceSelected(ScenarioDevice scenarioDevice) {

        // A tapped row opens the same choice dialog as a new device, but passes the row, so the
        // choice applies to it and the duplicate rules in checkIfCommandExists can allow
        // re-editing its custom value.
        showChannelSelection(scenarioDevice, scenarioDevice.getCommand().getTarget().getDevice().getTarget());

    }

    @Override
    public boolean seekBarEnabled() {

        // Sliders are locked while a level is in flight or while the board update after a save is
        // pending.
        return (levelParam == null && actionId != UP_SCEN);
    }

    @Override
    public boolean editClicked() {
        return editClicked;
    }

    @Override
    public void onSeekBarValueChanged(ScenarioDevice scenarioDevice, int progress) {


        // Drag and swipe are turned off until the level command finishes, so rows cannot move
        // under the slider.
        enableButtons(false);

        levelParam = String.valueOf(progress);

        // The value is written into the in-memory row first, so the list shows it at once; it is
        // stored only after the device acknowledges it.
        for (ScenarioDevice sd : mCurrentScenario.getScenarioDeviceList()) {

            if (sd.getIdScenarioDevice() == scenarioDevice.getIdScenarioDevice()) {
                sd.setCommandParam(String.valueOf(progress));

                scenarioDeviceToSendSeekBarCommand = sd;
                break;
            }
        }

        mAdapter.updateDataSet(mCurrentScenario.getScenarioDeviceList());

        // The level goes straight to the device as a LEVEL command. Its reply reaches
        // handleFeedCommand and handleAckCommand, which then save it through persCommandSelected.
        daisyApp.sendCommand(scenarioDevice.getCommand().getTarget().getDevice().getTarget(), "LEVEL", levelParam);


    }

    /**
     * Builds one label per offered command, skipping some by device model. Model 34 does not get a
     * dialog: its custom command goes straight to goToCustomSelection. A tap turns the label back
     * into a parameter and looks the command up. scenarioDevice is null when adding.
     */
    public void showChannelSelection(final ScenarioDevice scenarioDevice, final Device currentDevice) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.ALERT_TITLE_SELECT_BUTTON);

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);

        CommandDao commandDao = new CommandDao(daisyApp.getBoxStore());

        boolean onBoard = daisyApp.showPersCommand();

        int counter = 0;


        for (Command command : currentDevice.getCommandList()) {

            // Commands whose device has model 42 are never offered.
            if ((command.getDevice().getTarget().getIdDevicemodel() == 42)) {


                continue;

            } else if ((command.getDevice().getTarget().getIdDevicemodel() == 41)) {
                //MULTI CHANNEL ITEM
                counter++;
                String[] channelNames = command.getDevice().getTarget().getDeviceDescription().split("§");

                if (counter == channelNames.length) {
                    break;
                }

                String channelName = channelNames[counter];
                arrayAdapter.add(channelName);

            } else {

                // For model 16, only the sub model "2" skips this command branch.
                if ((currentDevice.getIdDevicemodel() == 16)) {

                    if (currentDevice.getSubIdModel().equals("2")) {
                        continue;
                    }
                }

                //SINGLE CHANNEL ITEM
                if (command.getCommandParam().equals("0")) {
                    // A command whose parameter is "0" gets the custom name from Utils. Inserting
                    // it at index 0 puts it above the labels added so far.
                    String commandName = Utils.persCommandName(currentDevice.getIdDevicemodel(), onBoard, getApplicationContext());

                    if (currentDevice.getIdDevicemodel() == 34) {
                        //Custom selection
                        goToCustomSelection(currentDevice, scenarioDevice, command);
                        return;
                    } else if (!commandName.equals("")) {
                        arrayAdapter.insert(commandName, 0);
                    }
                }

                // Any other command is listed only when its parameter and low-level command are
                // non-zero and commandDao reports the parameter as compatible with this device.
                if (!command.getCommandParam().equals("0") && !command.getLowlevelCommand().equals("0") && commandDao.isCommandCompatible(currentDevice, command.getCommandParam())) {


                    String commandParam = command.getCommandParam();
                    arrayAdapter.add(Utils.customGraphicCommandParam(currentDevice.getIdDevicemodel(), commandParam));

                }
            }
        }

        dialog.setNegativeButton(R.string.ALERT_BUTTON_CANCEL, (dialogInterface, i) -> dialogInterface.dismiss());

        dialog.setAdapter(arrayAdapter, (dialog12, which) -> {
            int whichFinal = which;

            // For model 45 a tap on row 4 reads the label at 5 and a tap on row 5 reads the label
            // at 4; other rows read their own index.
            if ((currentDevice.getIdDevicemodel() == 45)) {

                if (which == 4) {
                    whichFinal = 5;
                } else if (which == 5) {
                    whichFinal = 4;
                }
            }

            String commandName = arrayAdapter.getItem(whichFinal);

            // The label is turned back into a parameter by the same Utils helper that built it,
            // and the parameter picks the command from the device's list.
            String commandParam = Utils.customGraphicCommandParam(currentDevice.getIdDevicemodel(), commandName);

            Command commandSelected = daisyApp.getCommandFromParam(currentDevice.getCommandList(), commandParam);

            // A duplicate shows a warning inside checkIfCommandExists and only closes the dialog.
            // A command with parameter "0" goes to the custom value screen; any other is saved
            // with COMMAND_ADD pending.
            if (checkIfCommandExists(scenarioDevice, commandSelected)) {
                dialog12.dismiss();
            } else {

                if (commandSelected.getCommandParam().equals("0")) {

                    goToCustomSelection(currentDevice, scenarioDevice, commandSelected);

                } else {

                    actionId = COMMAND_ADD;
                    daisyApp.saveCloudScenario(mCurrentScenario, commandSelected, scenarioDevice, commandSelected.getCommandParam());
                }
            }
        });

        dialog.show();
    }

    /**
     * The duplicate check is skipped only when both the edited row's command and the selected
     * command have parameter "0", which lets a custom row reopen with a new value. Otherwise any
     * row with the same command id triggers a warning and returns true; with scenarioDevice null
     * the check always runs.
     */
    private boolean checkIfCommandExists(ScenarioDevice scenarioDevice, Command commandSelected) {

        if (!((scenarioDevice != null) && (scenarioDevice.getCommand().getTarget().getCommandParam().equals("0")))
                || !commandSelected.getCommandParam().equals("0")) {
            for (ScenarioDevice sd : mCurrentScenario.getScenarioDeviceList()) {
                if ((sd.getCommand().getTarget().getIdInstallationDeviceCommand() == commandSelected.getIdInstallationDeviceCommand())) {
                    showWarningDialog(getString(R.string.MESSAGE_COMMAND_PRESENT));
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * Opens the device screen in edit mode to pick a custom value, unless the command is already
     * in the scenario. The result returns to onActivityResult with request code 1.
     */
    private void goToCustomSelection(Device currentDevice, ScenarioDevice scenarioDevice, Command commandSelected) {

        if (!(checkIfCommandExists(scenarioDevice, commandSelected))) {

            Intent i = new Intent(getApplicationContext(), DeviceActionActivity.class);

            i.putExtra("deviceId", currentDevice.getIdInstallationDevice());
            i.putExtra("editMode", true);

            // For an existing row, idObject is the row id and idPersCommand is the command id; for
            // a new command, idObject is the command id. persCommandSelected tells the two apart.
            if (scenarioDevice != null) {

                i.putExtra("idObject", (int) scenarioDevice.getIdScenarioDevice());
                i.putExtra("idPersCommand", commandSelected.getIdInstallationDeviceCommand());


                // The current value is passed only if it is an ARGB string or a whole number such
                // as "128" or "-5"; a value like "abc" is left out.
                if (Utils.isARGBString(scenarioDevice.getCommandParam()) || scenarioDevice.getCommandParam().matches("-?\\d+")) {
                    i.putExtra("currentVal", scenarioDevice.getCommandParam());
                }
            } else {
                i.putExtra("idObject", commandSelected.getIdInstallationDeviceCommand());
            }

            startActivityForResult(i, 1);
        }
    }

    public void showWarningResetDialog() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.MESSAGE_DELETE_SCENARIO_TX);
        // Not cancelable, so one of the two buttons always runs. Cancel clears the CHECK_STATUS
        // set by commandSelected and hides the progress dialog it showed.
        dialog.setCancelable(false);
        dialog.setNegativeButton(R.string.ALERT_BUTTON_CANCEL, (dialogInterface, i) -> {
            actionId = 0;
            mProgress.hide();
            dialogInterface.dismiss();
        });

        dialog.setPositiveButton(R.string.ALERT_BUTTON_OK, (dialogInterface, i) -> {
            enableButtons(false);
            actionId = CHECK_STATUS;
            showWaitProgressDialog();

            // Reset carries the scenario id and goes to the board device. Its reply follows the
            // same ack path as pair and unpair, ending in a status check.
            daisyApp.txCommand("RESET_TX", String.valueOf(mCurrentScenario.getIdInstallationScenario()), mCurrentScenario.getIdInstallationDevice());
        });

        dialog.show();
    }


    private void setUpItemTouchHelper() {

        // Rows drag up and down and swipe left; right swipes are ignored.
        ItemTouchHelper.SimpleCallback simpleItemTouchCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT) {

            // cached so that onChildDraw does not allocate on every frame
            Drawable background = new ColorDrawable(Color.RED);

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {

                System.out.println("DRAG onMove()");

                background = new ColorDrawable(Color.RED);


                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();


                // The swap is made directly in the scenario's list, so the list order matches the
                // screen after each step of a drag.
                Collections.swap(mCurrentScenario.getScenarioDeviceList(), fromPosition, toPosition);

                mAdapter.notifyItemMoved(fromPosition, toPosition);

                // The flag defers the order save to clearView, so a drag across many rows saves
                // once and not at every swap.
                moveStart = true;

                return true;
            }


            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {

                //to delete item
                int fromPosition = viewHolder.getAdapterPosition();
                // The row leaves the adapter before confirmation; if the user cancels,
                // showConfirmDialog brings it back by reloading.
                final ScenarioDevice scd = mAdapter.remove(fromPosition);

                showConfirmDialog(scd);

            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                View itemView = viewHolder.itemView;

                // A view that no longer has an adapter position (-1) gets no background.
                if (viewHolder.getAdapterPosition() == -1) {
                    return;
                }

                // draw red background
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());


                background.draw(c);

                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Called when a drag or swipe ends. The order is saved only if onMove ran, and the
                // list is refreshed either way.
                super.clearView(recyclerView, viewHolder);

                System.out.println("DRAG clearView()");


                if (moveStart) {
                    moveStart = false;
                    updateCloudOrder();
                }

                mAdapter.updateDataSet(mCurrentScenario.getScenarioDeviceList());
            }


        };

        // The helper it replaces lets go of the list, or both would take drags and swipes.
        if (mItemTouchHelper != null) mItemTouchHelper.attachToRecyclerView(null);
        mItemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);

        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * The row confirmed for deletion, set only by the OK button.
     */
    private ScenarioDevice scenarioDevicetoDelete;

    public void showConfirmDialog(ScenarioDevice scd) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle(R.string.MESSAGE_DELETE_SCENARIO_COMMAND);
        dialog.setCancelable(false);

        dialog.setNegativeButton(R.string.ALERT_BUTTON_CANCEL, (dialogInterface, i) -> {
            // Cancel restores the swiped row by reloading the scenario from scenarioDao and
            // redrawing the list.
            mCurrentScenario = scenarioDao.getById(mCurrentScenario.getIdInstallationScenario());
            mAdapter.updateDataSet(mCurrentScenario.getScenarioDeviceList());
            reloadButtons();
            dialogInterface.dismiss();
        });

        dialog.setPositiveButton(R.string.ALERT_BUTTON_OK, (dialogInterface, i) -> {
            scenarioDevicetoDelete = scd;
            // The save that follows reloads and updates the board, whatever step was left over.
            actionId = 0;
            // The row was already removed from the adapter on swipe; this call asks daisyApp to
            // delete it from the scenario.
            daisyApp.deleteCommandFromScenario(mCurrentScenario, scenarioDevicetoDelete);
            dialogInterface.dismiss();
        });

        dialog.show();
    }


    private void setUpAnimationDecoratorHelper() {
        // While the item animator runs after a removal or move, this fills the gap between rows
        // moving down and rows moving up.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {


            // cached so that onDraw does not allocate on every frame
            Drawable background;
            // The drawable is made on the first draw call rather than when the decoration is
            // created.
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
                // The default drawing still runs whether or not an animation was active.
                super.onDraw(c, parent, state);
            }

        });
    }

    /**
     * Set by onMove and cleared by clearView, which runs updateCloudOrder only when it was set.
     */
    boolean moveStart;

    /**
     * Makes each row's commandIndex equal to its position in the list. After rows that had indexes
     * 0 and 1 swap places, the row now first gets 0 and the other gets 1, and the scenario is
     * saved. If no index changes, for example a row dragged back to its place, nothing is saved.
     */
    private void updateCloudOrder() {

        System.out.println("SCENBUG mScenarioDeviceList " + mCurrentScenario.getScenarioDeviceList().size());

        boolean changed = false;
        for (int i = 0; i < mCurrentScenario.getScenarioDeviceList().size(); i++) {

            for (ScenarioDevice scd : mCurrentScenario.getScenarioDeviceList()) {
                if ((scd.getIdScenarioDevice() == mCurrentScenario.getScenarioDeviceList().get(i).getIdScenarioDevice()) && (i != (scd.getCommandIndex()))) {
                    scd.setCommandIndex(i);
                    System.out.println("SCENBUG changed!");
                    changed = true;
                }
            }
        }

        if (changed) {

            actionId = CHANGED_ORDER;
            daisyApp.saveCloudScenario(mCurrentScenario);

        }
    }

    /**
     * Handles a scenario save response. On success it either finishes the pending deferred step
     * and returns, or reloads and pushes the scenario to the board. On failure or a null response
     * it opens MainActivity and shows the response message if there is one.
     */
    @Override
    protected void handleScenarioSetup(ScenarioSetupResponse scenarioSetupResponse) {

        if ((scenarioSetupResponse != null) && (scenarioSetupResponse.getCodEsito().equals("S"))) {

            super.handleScenarioSetup(scenarioSetupResponse);

            // A response that arrives while a name edit is the pending step only clears it, with
            // no reload or board push.
            if (actionId == TEXT_CHANGED) {
                actionId = 0;
                return;

            } else if (actionId == CHANGED_ORDER) {
                actionId = 0;

            }

            if (actionId == ON_BACK_PRESSED) {
                actionId = 0;
                // The base onBackPressed is called so the override here does not save again.
                super.onBackPressed();
                return;
            } else if (actionId == ON_CHOOSE_ICON_PRESSED) {
                actionId = 0;
                Intent activity = new Intent(SetupScenarioActivity.this, SetupScenarioImageListActivity.class);
                startActivityForResult(activity, SELECT_PICTURE);
                return;
            } else if (actionId == BACK_HOME) {
                actionId = 0;
                backToHome();
                return;
            } else if (actionId == COMMAND_ADD) {
                actionId = 0;
            }

            // CHANGED_ORDER and COMMAND_ADD were cleared above and fall through to the reload and
            // board push below.
            if (actionId == GO_TO_DEVICE_LIST) {
                actionId = 0;
                startActivityForResult(new Intent(SetupScenarioActivity.this, SetupScenarioDeviceListSelectionActivity.class), SELECT_DEVICE);
                return;
            }


            // A new scenario still has id 0 at this point; it takes the id from the response so
            // the lookup below can find it.
            if (mCurrentScenario.getIdInstallationScenario() == 0) {
                mCurrentScenario.setIdInstallationScenario(scenarioSetupResponse.getScenarioCloud().getIdInstallationScenario());
            }


           mCurrentScenario = scenarioDao.getById(mCurrentScenario.getIdInstallationScenario());
            setupScenario();
            setupList();


            // UP_SCEN locks the sliders and lets a plain ACK complete the board update in
            // handleAckCommand. A scenario with no rows is removed from the board instead of being
            // sent.
            actionId = UP_SCEN;
            if (mCurrentScenario.getScenarioDeviceList().size() > 0) {
                daisyApp.updateScenario(scenarioDao.toScenarioString(mCurrentScenario));
            } else {
                daisyApp.deleteScenarioBoard(mCurrentScenario.getIdInstallationScenario());
            }
        } else {

            Intent i = new Intent(SetupScenarioActivity.this, MainActivity.class);
            startActivity(i);

            if (scenarioSetupResponse != null) {
                Toast.makeText(this,
                        scenarioSetupResponse.getMsgEsito(), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }


    @Override
    protected void handleFeedCommand(FeedCommandResponseValue feedCommandResponseValue) {

        // A null response is ignored, and the progress dialog and slider state are left as they
        // are.
        if (feedCommandResponseValue != null) {
            if ("S".equals(feedCommandResponseValue.getCodEsito())) {
                // Without an action reference there is nothing to poll, so a PROC ack is built and
                // handled at once as if the command had completed.
                if (feedCommandResponseValue.getActionReference() == null) {
                    AckCommandResponseValue ack = new AckCommandResponseValue();
                    ack.setCodEsito("S");
                    ack.setMsgEsito("PROC");
                    handleAckCommand(ack);
                } else {
                    String actionReference = feedCommandResponseValue.getActionReference();
                    daisyApp.ackCommand(actionReference);
                }
            } else {
                Toast.makeText(this
                        , R.string.MESSAGE_CONNECT_TO_CLOUD_ERROR, Toast.LENGTH_LONG)
                        .show();
                mProgress.hide();
                // A failed level command clears the slider state and turns drag and swipe back on;
                // the value shown in the row stays as set.
                if (levelParam != null) {
                    scenarioDeviceToSendSeekBarCommand = null;
                    levelParam = null;
                    enableButtons(true);
                }
            }
        }
    }

    @Override
    protected void handleAckCommand(AckCommandResponseValue ackCommandResponseValue) {
        if ((ackCommandResponseValue != null) && (ackCommandResponseValue.getCodEsito().equals("S"))) {


            // PROC always completes the command; ACK completes it only during the board update
            // after a save. Any other success message is polled again.
            if (ackCommandResponseValue.getMsgEsito().equals("PROC") || (ackCommandResponseValue.getMsgEsito().equals("ACK") && (actionId == UP_SCEN))) {


                // A finished level command is now stored in the scenario. persCommandSelected sets
                // COMMAND_ADD, so the save's response reloads and pushes to the board.
                if (levelParam != null) {
                    persCommandSelected(levelParam, (int) scenarioDeviceToSendSeekBarCommand.getIdScenarioDevice(), scenarioDeviceToSendSeekBarCommand.getCommand().getTarget().getIdInstallationDeviceCommand());
                    scenarioDeviceToSendSeekBarCommand = null;
                    levelParam = null;
                } else if (actionId == CHECK_STATUS) {
                    actionId = 0;
                    daisyApp.checkCloudStatus(mCurrentScenario.getIdInstallationDevice());
                } else {
                    // This also ends the UP_SCEN step, which unlocks the sliders.
                    actionId = 0;
                    enableButtons(true);


                    setupList();
                }
            } else {

                // Polls the same action every 500 ms until a completing message or a failure
                // arrives.
                String inProgressId = ackCommandResponseValue.getActionReference();

                new Handler().postDelayed(() -> {
                    daisyApp.ackCommand(inProgressId);
                }, 500);


            }

        } else {
            // A failure or null ack clears any pending slider level. A toast appears only when
            // there is a response to read.
            if (levelParam != null) {
                scenarioDeviceToSendSeekBarCommand = null;
                levelParam = null;
                enableButtons(true);
            }
            if (ackCommandResponseValue != null) {


                Toast.makeText(this,
                        ackCommandResponseValue.getMsgEsito(), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    @Override
    protected void handleStatusDeviceList(StatusDeviceListResponse statusDeviceListResponse) {

        // Status replies for other devices are ignored and leave the progress dialog and list as
        // they are.
        if (statusDeviceListResponse.getStatusDeviceList().getIdInstallationdevice() == mCurrentScenario.getIdInstallationDevice()) {

            // The error text is the default and is replaced only on success by a RES_VAL item; if
            // several are present, the last one wins.
            String statusText = getString(R.string.MESSAGE_STATUS_ERROR);

            if (statusDeviceListResponse.getCodEsito().equals("S")) {
                for (StatusItem item : statusDeviceListResponse.getStatusDeviceList().getStatusitemList()) {


                    if ("RES_VAL".equals(item.getStatusItem())) {
                        statusText = item.getStatusValue();
                    }
                }

            }

            Toast.makeText(getApplicationContext(), statusText, Toast.LENGTH_LONG).show();
            enableButtons(true);

        }
    }
}
