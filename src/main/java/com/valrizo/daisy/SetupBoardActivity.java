/*
 * Shows one installation (board) and lets the user rename, share, delete or switch to it, sync it
 * or open diagnostics. onResume loads the Install by the "id" extra, and each action either acts
 * at once or starts an asynchronous daisyApp request. Results come back through the handle*
 * overrides. The pending operation is kept in actionId so that each callback knows how to
 * continue, for example whether a finished download should close the screen, go home or carry on
 * syncing. Syncing runs as a chain: download the cloud database, query each scenario's device
 * status one by one, then call syncBoard, acknowledging and repeating until daisyApp reports the
 * sync has ended. When Utils.isDirectApp() is true, the cloud-only buttons are hidden and deletion
 * and switching talk to the board through rcm instead.
 */
package com.valrizo.daisy;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valrizo.daisy.cloud.model.AckCommandResponseValue;
import com.valrizo.daisy.cloud.model.FeedCommandResponseValue;
import com.valrizo.daisy.cloud.model.InstallationPost;
import com.valrizo.daisy.cloud.model.InstallationSetupResponse;
import com.valrizo.daisy.cloud.model.InstallationUnpairResponse;
import com.valrizo.daisy.cloud.model.StatusDeviceListResponse;
import com.valrizo.daisy.cloud.model.StatusItem;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.objectbox.Install;
import com.valrizo.daisy.objectbox.Room;
import com.valrizo.daisy.objectbox.Scenario;
import com.valrizo.daisy.objectbox.Session;

import java.util.Set;

public class SetupBoardActivity extends DaisyBaseActivity {

    /**
     * Values stored in actionId; all are distinct and non-zero, so 0 can mean that no operation is
     * pending.
     */
    private final static int ON_BACK_PRESSED = 900;
    private final static int DOWNLOAD_DB = 902;
    private final static int BACK_HOME = 903;
    private final static int SYNCRONIZE = 904;
    private final static int SELECT_INST = 905;

    /**
     * Reloaded from installDao on each onResume; the name watcher edits it in place before it is
     * saved through saveCloudInstall.
     */
    private Install mBoard;
    /**
     * Taken from the "sync" extra. When true, onResume starts a sync once, and completion shows a
     * message whose OK button returns to MainActivity instead of a plain notice.
     */
    private boolean syncNeeded;
    /**
     * Installation id from the "id" extra, or -1 when the extra is absent. It is also the value
     * passed to askChangeCurrentConfirm and compared with the current install's id.
     */
    private int boardId;

    // pending operation, one of the constants above (0: no operation)
    private int actionId;
    /**
     * Index into the current install's scenario list while a sync queries device status; reset to
     * 0 when the download finishes and advanced once per status reply.
     */
    private int checkCloudStatusCounter = 0;
    /**
     * Set by the name watcher. While true, back and home first save the install and only leave in
     * handleInstallationSetup, after the cloud confirms.
     */
    private boolean somethingHasChanged = false;

    /**
     * These views are injected by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.board_name)
    protected EditText mBoardName;

    @BindView(R.id.board_code)
    protected EditText mBoardCode;

    @BindView(R.id.btn_delete_board)
    protected Button mBtnDelete;

    @BindView(R.id.btn_help)
    protected Button mBtnHelp;

    @BindView(R.id.btn_connect)
    protected Button mBtnConnect;

    @BindView(R.id.btn_sync_board)
    protected Button mBtnSyncBoard;

    @BindView(R.id.btn_diagnostics)
    protected Button mBtnDiagnostics;

    /**
     * setupBoard writes the board's firmware version into this view, and the sync button compares
     * its text with daisyApp.boardFirmwareVersion.
     */
    @BindView(R.id.board_firmware_version_label)
    protected TextView mFirmwareVersion;

    @BindView(R.id.board_firmware_version)
    protected TextView mFirmwareVersionName;

    @BindView(R.id.share_inst)
    protected TextView mbtnShareInst;


    /**
     * mBoard is not loaded here, only in onResume, so the listeners wired below must only read it
     * once they fire.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_board);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // -1 marks a missing extra; onResume then skips the lookup.
        boardId = getIntent().getIntExtra("id", -1);
        syncNeeded = getIntent().getBooleanExtra("sync", false);

        // The code and firmware fields are display-only. In the direct app the name is locked as
        // well, and the firmware rows are removed from the layout.
        mBoardCode.setEnabled(false);
        mFirmwareVersion.setEnabled(false);

        if (Utils.isDirectApp()) {
            mBoardName.setEnabled(false);
            mFirmwareVersion.setVisibility(View.GONE);
            mFirmwareVersionName.setVisibility(View.GONE);
        }

        mBtnSyncBoard.setText(getLabel(R.string.INSTALL_BUTTON_SYNC));
        setupButtons();


        mBoardName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Comparing with the stored description keeps setupBoard's own setText, which
                // writes the same text, from flagging a change; only a real edit sets
                // somethingHasChanged.
                if (!mBoard.getInstDescription().equals(mBoardName.getText().toString())) {
                    mBoard.setInstDescription(mBoardName.getText().toString());
                    somethingHasChanged = true;
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home with an unsaved rename saves first; handleInstallationSetup then sees BACK_HOME and
        // calls backToHome.
        int id = item.getItemId();
        if (id == R.id.action_home) {
            actionId = BACK_HOME;
            if (somethingHasChanged) {
                daisyApp.saveCloudInstall(mBoard);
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
     * Reloading on every resume picks up changes made while another screen was on top.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (boardId != -1) {
            mBoard = installDao.getById(boardId);
        }
        setupBoard();

        // Renaming is allowed only for the current installation; other boards keep the name field
        // disabled.
        if (!mBoard.getInstCode().equals(daisyApp.getCurrentInstall().getInstCode())) {
            mBoardName.setEnabled(false);
        }

        // With a single installation there is nothing to switch to, so the connect button is
        // hidden.
        if (installDao.getAll(daisyApp.isDemo()).size() == 1) {
            mBtnConnect.setVisibility(View.GONE);
        }

        // disable the "Connect to current board" button if this is already the current board
        if (daisyApp.getCurrentInstall().getInstCode().equals(mBoard.getInstCode())) {
            mBtnConnect.setAlpha(.5f);
            mBtnConnect.setClickable(false);

            // On the current board, diagnostics stay enabled in the direct app or when the current
            // firmware passes the 1.3.4 version check; otherwise they are dimmed.
            if (Utils.isDirectApp()
                    || Utils.versionIsEqualOrGreaterThan(daisyApp.getCurrentInstall().getFirmwareVersion(), "1.3.4")) {
                // do nothing
            } else {
                mBtnDiagnostics.setAlpha(.5f);
                mBtnDiagnostics.setClickable(false);
            }
        } else {
            // A board that is not current cannot be synced or diagnosed, because both actions work
            // on the current install.
            mBtnSyncBoard.setAlpha(.5f);
            mBtnSyncBoard.setClickable(false);
            mBtnDiagnostics.setAlpha(.5f);
            mBtnDiagnostics.setClickable(false);
        }

        // Board codes listed in the "tempInst" string set get a dimmed, unclickable share button;
        // mode 0 is a private preferences file.
        SharedPreferences settings = daisyApp.getSharedPreferences("MyPrefsFile", 0);
        Set<String> tempInstList = settings.getStringSet("tempInst", null);
        if (tempInstList != null) {
            for (String item : tempInstList) {
                if (mBoard.getInstCode().equals(item)) {
                    mbtnShareInst.setAlpha(.5f);
                    mbtnShareInst.setClickable(false);
                }
            }
        }


        // syncNeeded alone would restart the sync on every resume. Removing the extra makes the
        // second condition false later, so the sync runs once per launching intent.
        if (syncNeeded && getIntent().getBooleanExtra("sync", false)) {
            getIntent().removeExtra("sync");
            syncStart();
        }
    }


    @Override
    public void onBackPressed() {
        // Same pattern as the home action, but handleInstallationSetup completes it with
        // super.onBackPressed.
        actionId = ON_BACK_PRESSED;
        if (somethingHasChanged) {
            daisyApp.saveCloudInstall(mBoard);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The name is written first, with mBoard already loaded, so the watcher sees equal text and
     * does not mark a change.
     */
    protected void setupBoard() {
        mBoardName.setText(mBoard.getInstDescription());
        mBoardCode.setText(mBoard.getInstCode());
        mFirmwareVersion.setText(mBoard.getFirmwareVersion());
    }

    private void setupButtons() {

        // The direct app has no cloud features, so sharing, help, sync and diagnostics are hidden;
        // their listeners are still set below.
        if (Utils.isDirectApp()) {
            // hide useless buttons
            mbtnShareInst.setVisibility(View.GONE);
            mBtnHelp.setVisibility(View.GONE);
            mBtnSyncBoard.setVisibility(View.GONE);
            mBtnDiagnostics.setVisibility(View.GONE);
        }

        mbtnShareInst.setOnClickListener(view -> showShareInstDialog());

        mBtnConnect.setOnClickListener(v -> {
            // Connecting to the board that is already current only shows a warning.
            if (daisyApp.getCurrentInstall().getIdInstallation() != boardId) {
                askChangeCurrentConfirm(boardId);
            } else {
                showWarningDialog(getString(R.string.MESSAGE_CURRENT_BOARD));
            }
        });

        mBtnDelete.setOnClickListener(v -> showConfirmDialog());

        mBtnHelp.setOnClickListener(v -> {

            // Builds a help overlay at runtime: the image is sized to 85% of the display and
            // centred in the root RelativeLayout, so a 1080×1920 screen gives 918×1632 pixels.
            final ImageView helpImage = new ImageView(getApplicationContext());

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            // mettiamo % del dispaly size
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) (width * 0.85), (int) (height * 0.85));

            // mettiamo al centro
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

            helpImage.setImageResource(R.drawable.help3);

            //aggiungiamo al layout
            RelativeLayout rl = findViewById(R.id.activity_setup_board);
            rl.addView(helpImage, lp);

            // Tapping the overlay fades it out; the image stays clickable so taps do not reach the
            // views underneath.
            helpImage.setClickable(true);
            helpImage.setOnClickListener(view -> fadeOutAndHideImage(helpImage));

            fadeInAndShowImage(helpImage);
        });

        mBtnSyncBoard.setOnClickListener(v -> {
            // perform the sync only if this is the board version this app uses
            if (mFirmwareVersion.getText().toString().equals(daisyApp.boardFirmwareVersion)) {
                syncBoard();
            } else {
                String appVersion = daisyApp.getCurrentInstall().getFirmwareVersion();
                String boardVersion = daisyApp.boardFirmwareVersion;

                Utils.VersionUpdate update = Utils.compareVersion(appVersion, boardVersion);

                if (update == Utils.VersionUpdate.BOARD_MAJOR || update == Utils.VersionUpdate.BOARD_MINOR || update == Utils.VersionUpdate.BOARD_PATCH) {
                    // the board firmware needs to be updated.
                    showWarningDialog(getLabel(R.string.MESSAGE_UPGRADE_BOARD_REQUIRED));
                } else if (update == Utils.VersionUpdate.APP_MAJOR || update == Utils.VersionUpdate.APP_MINOR || update == Utils.VersionUpdate.APP_PATCH) {
                    // the app needs to be updated
                    showWarningDialog(getLabel(R.string.MESSAGE_UPGRADE_APP_REQUIRED));
                }
            }
        });

        mBtnDiagnostics.setOnClickListener(view -> showDiagnostics());
    }

    /**
     * open the diagnostics activity
     */
    public void showDiagnostics() {
        // The current install's code is passed, not this board's; diagnostics are only clickable
        // when this board is current.
        Intent in = new Intent(this, DiagnosticsActivity.class);
        if (daisyApp.getCurrentInstall() != null) {
            in.putExtra("instCode", daisyApp.getCurrentInstall().getInstCode());
        }
        startActivity(in);
    }


    private void syncBoard(){
        // getNodeStatus decides whether the board can be reached; if not, daisyApp shows its own
        // notice.
        if (daisyApp.getNodeStatus()) {
            showWarningSyncDialog();
        } else {
            daisyApp.showBoardNotReachable();
        }
    }

    public void showWarningSyncDialog() {
        // Not cancelable, so the user must answer; OK starts the sync chain.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getLabel(R.string.MESSAGE_SYNC_CONFIRM));
        alert.setCancelable(false);
        alert.setNegativeButton(getLabel(R.string.ALERT_BUTTON_CANCEL), (dialogInterface, i) -> dialogInterface.dismiss());
        alert.setPositiveButton(getLabel(R.string.ALERT_BUTTON_OK), (dialogInterface, i) -> syncStart());
        alert.show();
    }

    private void syncStart() {
        // CLOUD VERSION
        actionId = SYNCRONIZE;
        mProgress.setMessage(getLabel(R.string.SPINNER_SYNC_BOARD) + "0%");
        mProgress.show();
        daisyApp.downloadCloudDb();
    }


    // shows the share dialog
    private void showShareInstDialog() {
        // The entered user id has all spaces removed. An empty entry sends nothing, and the button
        // click still closes the dialog.
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
        final EditText editText = new EditText(getApplicationContext());
        editText.setTextColor(Color.BLACK);
        editText.setSingleLine();

        FrameLayout container = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
        editText.setLayoutParams(params);
        container.addView(editText);

        alert.setTitle(getLabel(R.string.ALERT_TITLE_SHARE_INSTALLATION));
        alert.setMessage(getLabel(R.string.MESSAGE_SHARE_INSTALLATION));
        alert.setView(container);

        alert.setCancelable(false);

        // action line for the "cancel" button
        alert.setNeutralButton(
                getLabel(R.string.ALERT_BUTTON_CANCEL),
                (dialog, whichButton) -> dialog.cancel());

        // action line for the "share" button
        alert.setNegativeButton(
                getLabel(R.string.ALERT_BUTTON_SHARE),
                (dialog, whichButton) -> {
                    String userId;
                    userId = editText.getText().toString().replace(" ", "");

                    if (!userId.equals("")) {

                        // CLOUD VERSION
                        daisyApp.sendInstallationInvite(mBoard, userId, true);

                        InstallationPost installationPost = new InstallationPost(daisyApp.getSession().getIdSession(), 207,162);
                        // The toast shows right after the invite call is issued, without waiting
                        // for a cloud reply.
                        dialog.cancel();
                        //Evidenziamo a video il messaggio di invio invito dell'installazione
                        String text = getString(R.string.MESSAGE_INVITATION_SENT, userId);
                        Toast toast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
                        toast.show();
                    }
                });
        // show the share dialog window
        alert.show();
    }

    /**
     * In the direct app the board's preferences are reset and its connection closed before local
     * removal. In the cloud version deleteInstall is sent, and local removal waits for
     * handleInstallationUnpair to report success.
     */
    public void showConfirmDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setMessage(R.string.MESSAGE_DELETE_BOARD);

        alert.setNegativeButton(R.string.ALERT_BUTTON_CANCEL, (dialogInterface, i)-> dialogInterface.dismiss());

        alert.setPositiveButton(R.string.ALERT_BUTTON_OK, (dialogInterface, i)-> {
            mProgress.setMessage(getString(R.string.SPINNER_REMOVING_INSTALLATION));
            mProgress.show();
            if (Utils.isDirectApp()) {
                Utils.resetSharedPreferences(mBoard.getInstCode(), getApplicationContext());
                daisyApp.closeConnection();
                removeInstallation(mBoard.getIdInstallation());
            } else {
                // CLOUD VERSION
                daisyApp.deleteInstall(mBoard.getIdInstallation());
            }
        });

        alert.show();
    }


    /**
     * The OK button opens MainActivity and finishes this screen, so the user does not come back to
     * it.
     */
    public void showUpgradeAndSyncEndMessage(String message) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(message);
        alert.setCancelable(false);

        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(in);
                finish();
                dialog.dismiss();
            }
        });

        alert.setCancelable(false);
        alert.show();
    }

    /**
     * indexCurrent is the installation id (boardId). In the cloud version the session's current
     * installation is stored, SELECT_INST is set and the database is downloaded;
     * handleDownloadStatus then goes home. In the direct app a background thread switches the
     * connection and goes home.
     */
    public void askChangeCurrentConfirm(final int indexCurrent) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.MESSAGE_CONFIRM_CHANGE);

        //Option 'Cancel'
        alert.setNegativeButton(R.string.ALERT_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        //Option 'Ok'
        alert.setPositiveButton(R.string.ALERT_BUTTON_OK, (dialog, id)-> {
            if (!Utils.isDirectApp()) {
                // CLOUD VERSION
                mProgress.setMessage(getString(R.string.SPINNER_CHANGE_BOARD));
                mProgress.show();

                // Clears the node status before switching, so the new board's status is checked
                // afresh after the download.
                daisyApp.setNodeStatus(null);

                Session session = daisyApp.getSession();
                session.setCurrentInstallation(indexCurrent, getSharedPreferences("MyPrefsFile", 0));
                daisyApp.setSession(session);

                actionId = SELECT_INST;
                daisyApp.downloadCloudDb();
            } else {
                mProgress.setMessage(getString(R.string.SPINNER_WAIT));
                mProgress.show();
                // Closing the connection, changing the current install, starting rcm and goToHome
                // all run on this thread, one after another.
                new Thread(() -> {
                    // close current connection

                    daisyApp.closeConnection();

                    daisyApp.setCurrentInstall(indexCurrent);

                    // start connection to the new devise
                    rcm.startComunication(daisyApp.getCurrentInstall().getInstCode());

                    // load main activity
                    goToHome();
                }).start();
            }
            // Dismissed right away; the progress dialog shown above reports the switch.
            dialog.dismiss();
        });

        alert.show();
    }



    /**
     * Deletes each room of the matching install, then the install. Setting DOWNLOAD_DB makes a
     * later handleDownloadStatus(false) dismiss the progress and leave the screen.
     */
    protected void removeInstallation(int id) {
        for(Install install : installDao.getAll(daisyApp.isDemo())) {
            if(install.getIdInstallation() == id) {
                for(Room room : install.getRoomList()) {
                    roomDao.delete(room);
                }
                installDao.remove(install);
            }
        }
        actionId = DOWNLOAD_DB;
        // If the deleted install was current and none remain, the first-configuration screen opens
        // and this one finishes. Otherwise the first remaining install becomes current.
        if (daisyApp.getSession().getCurrentInstallation() == id) {
            // this was the current installation!
            if (installDao.getAll(daisyApp.isDemo()).size() == 0) {
                // reset everything
                Intent in = new Intent(this, FirstConfigurationActivity.class);
                startActivity(in);
                actionId = 0;
                mProgress.dismiss();
                finish();
            } else {
                // make another one current
                daisyApp.setCurrentInstall(installDao.getAll(daisyApp.isDemo()).get(0).getIdInstallation());

                if (Utils.isDirectApp()) {
                    new Thread(() -> {
                        // instruct RCM to reconnect to the new current board
                        rcm.stopComunication();
                        rcm.startComunication(daisyApp.getCurrentInstall().getInstCode());
                    }).start();
                    // The direct app has no download to wait for, so the download callback is
                    // called directly with false to finish the DOWNLOAD_DB path.
                    handleDownloadStatus(false);
                } else {
                    // CLOUD VERSION
                    daisyApp.downloadCloudDb();
                }
            }
        } else {
            // this was not the current installation
            if (Utils.isDirectApp()) {
                // Same direct finish as above; no reconnection is needed because the current board
                // did not change.
                handleDownloadStatus(false);
            } else {
                // CLOUD VERSION
                daisyApp.downloadCloudDb();
                actionId = DOWNLOAD_DB;
            }
        }
    }

    @Override
    protected void handleInstallationUnpair(InstallationUnpairResponse response) {
        // On success the installation id from the response is removed locally; a failure shows the
        // server message, and a null response is ignored.
        if(response!=null && response.getCodEsito().equals("S")){
            removeInstallation(response.getInstallationUnPair().getIdInstallation());
        }else if(response!=null){
            Toast toast = Toast.makeText(this, response.getMsgEsito(), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    protected void handleInstallationSetup(InstallationSetupResponse response) {
        // Only a successful save finishes a pending back or home action; on failure a toast
        // appears and actionId is kept, so the user stays on the screen.
        if(response!=null && response.getCodEsito().equals("S")){
            super.handleInstallationSetup(response);
            daisyApp.updateInstName();
            if(actionId == ON_BACK_PRESSED){
                actionId = 0;
                super.onBackPressed();
                return;
            }

            if(actionId == BACK_HOME){
                actionId = 0;
                backToHome();
                return;
            }
        }else if(response!=null){
            Toast toast = Toast.makeText(this, response.getMsgEsito(), Toast.LENGTH_LONG);
            toast.show();
        }




    }

    private void goToHome(){
        // Starts MainActivity without finishing this activity.
        Intent in = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(in);
    }


    @Override
    protected void handleDownloadStatus(Boolean status) {
        // Only a false status drives the pending action; super.handleDownloadStatus is always
        // called afterwards.
        if (!status) {
            if (actionId == SELECT_INST) {
                actionId = 0;
                mProgress.dismiss();
                daisyApp.checkNodeStatus();
                daisyApp.setFirstRequestDone(false);
                goToHome();
            }
            if (actionId == DOWNLOAD_DB) {
                actionId = 0;
                mProgress.dismiss();
                super.onBackPressed();
            }

            if (actionId == SYNCRONIZE){
                checkCloudStatusCounter = 0;
                // With scenarios, the first one's device is queried and handleStatusDeviceList
                // walks the rest; with none, the board sync starts at once.
                if (scenarioDao.getAll(daisyApp.getCurrentInstall()).size() > 0) {
                    daisyApp.checkCloudStatus(scenarioDao.getAll(daisyApp.getCurrentInstall()).get(0).getIdInstallationDevice());
                } else {
                    daisyApp.syncBoard();
                }
            }
        }

        super.handleDownloadStatus(status);
    }

    @Override
    protected void handleStatusDeviceList(StatusDeviceListResponse response){
        // Replies are ignored unless a sync is running. TX_NUM above 0 sets the remote-controller
        // flag, and PAIRING_STATUS "ON" sets the remote-switch flag on the scenario at
        // checkCloudStatusCounter.
        if (actionId == SYNCRONIZE) {
            super.handleStatusDeviceList(response);
            if (response.getCodEsito().equals("S")) {
                for (StatusItem statusItem : response.getStatusDeviceList().getStatusitemList()) {
                    switch (statusItem.getStatusItem()){
                        case "TX_NUM":
                            scenarioDao.getAll(daisyApp.getCurrentInstall()).get(checkCloudStatusCounter).setRemoteController(Integer.parseInt(statusItem.getStatusValue()) > 0);
                            break;
                        case "PAIRING_STATUS":
                            scenarioDao.getAll(daisyApp.getCurrentInstall()).get(checkCloudStatusCounter).setRemoteSwitch(statusItem.getStatusValue().equals("ON"));
                            break;
                        default:
                    }
                }
            }
            // The scenario is stored even when the reply was not successful, so the chain advances
            // either way.
            daisyApp.getBoxStore().boxFor(Scenario.class).put(scenarioDao.getAll(daisyApp.getCurrentInstall()).get(checkCloudStatusCounter));

            checkCloudStatusCounter++;

            // Example with 3 scenarios: replies for indexes 0, 1 and 2 raise the counter to 3,
            // which equals the size and starts syncBoard; before that, each reply queries the next
            // index.
            if(checkCloudStatusCounter == scenarioDao.getAll(daisyApp.getCurrentInstall()).size()){
                daisyApp.syncBoard();
            } else {
                daisyApp.checkCloudStatus(scenarioDao.getAll(daisyApp.getCurrentInstall()).get(checkCloudStatusCounter).getIdInstallationDevice());
            }
        }
    }

    @Override
    protected void handleFeedCommand(FeedCommandResponseValue response) {
        // On success the returned action reference is acknowledged; a null or failed reply shows a
        // cloud-connection error.
        if(response != null && response.getCodEsito().equals("S")){
            System.out.println("UPGRADETEST: firstGetAck");
            daisyApp.ackCommand(response.getActionReference());
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), R.string.MESSAGE_CONNECT_TO_CLOUD_ERROR, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    protected void handleAckCommand(AckCommandResponseValue response) {
        if(response!=null && response.getCodEsito().equals("S")){
            // PROC means the command was processed. Any other message on a successful reply
            // retries the ack with the same reference after one second.
            if (response.getMsgEsito().equals("PROC")) {
                System.out.println("UPGRADETEST: PROC!");
                // When daisyApp reports the sync has ended, 100% is shown and the final message
                // follows after a 3-second pause; actionId is cleared only then.
                if (daisyApp.getSyncEnded()) {
                    System.out.println("UPGRADETEST: syncEnded");
                    mProgress.setMessage(getLabel(R.string.SPINNER_SYNC_BOARD) + "100%");
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mProgress.dismiss();
                            if (syncNeeded) {
                                showUpgradeAndSyncEndMessage(getLabel(R.string.BOARD_MESSAGE_UPGRADE_COMPLETED));
                            } else {
                                showWarningDialog(getLabel(R.string.MESSAGE_SYNC_COMPLETED));
                            }
                            actionId = 0;
                        }
                    }, 3000);
                } else {
                    System.out.println("UPGRADETEST: syncNotEnded");
                    // Counts expected commands: one per scenario with a remote controller or
                    // switch, plus one per device and one per device timer.
                    int totalCmd = 0;
                    for (Scenario scenario : scenarioDao.getAll(daisyApp.getCurrentInstall())) {
                        if (scenario.isRemoteController() || scenario.isRemoteSwitch()) {
                            totalCmd++;
                        }
                    }
                    for (Room room : roomDao.getAll(daisyApp.getCurrentInstall())) {
                        for (Device device : room.getDeviceList()) {
                            totalCmd += device.getDeviceTimerList().size() + 1;
                        }
                    }
                    // Both counts are rounded up to batches of 30. For example, syncCounter 45
                    // gives 2 and 100 commands give 4, so (2·100)/4·100/100 = 50%; syncBoard then
                    // sends the next batch.
                    int counter = (int) Math.ceil((double) daisyApp.getSyncCounter() / 30);
                    totalCmd = (int) Math.ceil((double) totalCmd / 30);
                    counter = ((counter * 100) / totalCmd * 100) / 100;

                    mProgress.setMessage(getLabel(R.string.SPINNER_SYNC_BOARD) + counter + "%");
                    daisyApp.syncBoard();
                }
            } else {
                // Copied into a final local so the delayed retry can use it.
                final String actionReference = response.getActionReference();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        System.out.println("UPGRADETEST: ack Retry");
                        daisyApp.ackCommand(actionReference);
                    }
                }, 1000);

            }
        }else if(response!=null){
            Toast toast = Toast.makeText(this, response.getMsgEsito(), Toast.LENGTH_LONG);
            toast.show();
        }
    }
}
