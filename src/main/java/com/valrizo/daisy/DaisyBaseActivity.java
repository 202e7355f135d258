/*
 * Base activity for the app's screens. In onCreate it takes the data-access objects and the RCL,
 * Wi-Fi and socket managers from the application object. Between onResume and onPause it receives
 * cloud responses over EventBus and routes each MessageEvent by type to a handler. Most handlers
 * are empty hooks for subclasses; the others persist cloud data or delete the room or scenario a
 * subclass stored before its request. It also acts as the progress-dialog and popup listener,
 * posting dialog work to the main thread, and offers keyboard, animation, alert, permission,
 * password and socket-wait helpers.
 */
package com.valrizo.daisy;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;

import com.valrizo.daisy.cloud.model.AckCommandResponseValue;
import com.valrizo.daisy.cloud.model.CommandDeviceResponse;
import com.valrizo.daisy.cloud.model.FeedCommandResponseValue;
import com.valrizo.daisy.cloud.model.InstallationCloud;
import com.valrizo.daisy.cloud.model.InstallationPairResponse;
import com.valrizo.daisy.cloud.model.InstallationSetupResponse;
import com.valrizo.daisy.cloud.model.InstallationUnpairResponse;
import com.valrizo.daisy.cloud.model.MessageEvent;
import com.valrizo.daisy.cloud.model.NodeStatusResponseValue;
import com.valrizo.daisy.cloud.model.RegistrationUserResponse;
import com.valrizo.daisy.cloud.model.ResponseValue;
import com.valrizo.daisy.cloud.model.RoomListResponse;
import com.valrizo.daisy.cloud.model.RoomSetupResponse;
import com.valrizo.daisy.cloud.model.ScenarioSetupResponse;
import com.valrizo.daisy.cloud.model.StatusDeviceListResponse;
import com.valrizo.daisy.cloud.model.TimerCloud;
import com.valrizo.daisy.cloud.model.TimerResponse;
import com.valrizo.daisy.cloud.model.UserLoginResponse;
import com.valrizo.daisy.directConnection.SocketManager;
import com.valrizo.daisy.directConnection.WifiConnectionManager;
import com.valrizo.daisy.helpers.TMateProgressDialog;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.objectbox.AccountDao;
import com.valrizo.daisy.objectbox.Command;
import com.valrizo.daisy.objectbox.CommandDao;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.objectbox.DeviceDao;
import com.valrizo.daisy.objectbox.DeviceTimer;
import com.valrizo.daisy.objectbox.DeviceTimerDao;
import com.valrizo.daisy.objectbox.Install;
import com.valrizo.daisy.objectbox.InstallDao;
import com.valrizo.daisy.objectbox.Room;
import com.valrizo.daisy.objectbox.RoomDao;
import com.valrizo.daisy.objectbox.Scenario;
import com.valrizo.daisy.objectbox.ScenarioDao;
import com.valrizo.daisy.objectbox.ScenarioDevice;
import com.valrizo.daisy.objectbox.SessionDao;
import com.valrizo.daisy.rcl.ProgressDialogListener;
import com.valrizo.daisy.rcl.RCLCommandManager;
import com.valrizo.daisy.rcl.RclListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class DaisyBaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, ProgressDialogListener, RclListener {
    /**
     * When actionId equals this value, handleDeviceTimerSetup removes stale timers only from local
     * storage and does not call deleteTimerBoard for them.
     */
    protected static final int DELETE_TIMER = 96;
    protected static final int MAX_NUMBER_OF_DEVICES = 50;

    protected boolean moveStart = false;
    /**
     * True only between onResume and onPause; waitForSocket reads it to stop polling once the
     * screen is no longer in the foreground.
     */
    protected boolean active = false;

    /**
     * Set by subclasses to mark the operation in progress; in this class it is only compared with
     * DELETE_TIMER during timer reconciliation.
     */
    protected int actionId;
    protected String email;
    protected AccountDao accountDao;
    protected InstallDao installDao;
    /**
     * Subclasses store the entity here before sending a delete request; the ROOM_DELETE handler
     * deletes roomToDelete locally and clears the field, and the SCENARIO_DELETE handler does the
     * same with scenarioToDelete.
     */
    protected Room roomToDelete;
    protected Device deviceToDelete;
    protected DeviceTimer timerToDelete;
    protected ScenarioDevice scenarioDevicetoDelete;
    protected Scenario scenarioToDelete;
    public DaisyApplication daisyApp;
    protected RoomDao roomDao;
    protected DeviceDao deviceDao;
    protected DeviceTimerDao deviceTimerDao;
    protected ScenarioDao scenarioDao;
    protected CommandDao commandDao;
    protected TMateProgressDialog mProgress;
    protected SocketManager sm;
    protected WifiConnectionManager wcm;
    protected RCLCommandManager rcm;

    /**
     * May be null in activities without this view, which is why handleDownloadStatus checks it
     * before use.
     */
    @BindView(R.id.toolbar_progress_bar)
    protected ProgressBar progressBar;

    /**
     * Minimum number of typed characters before checkPassword compares the input with the expected
     * password.
     */
    private static final int PASSWORD_LENGHT = 6;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflater = getMenuInflater();
        // All four menu resources are inflated into the same menu, so every subclass gets the
        // items of each one unless it changes the menu afterwards.
        inflater.inflate(R.menu.action_settings, menu);
        inflater.inflate(R.menu.update_item, menu);
        inflater.inflate(R.menu.cloud_item, menu);
        inflater.inflate(R.menu.ok_item, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every shared object is fetched here, so subclasses must call super.onCreate before
        // touching any of these fields.
        mProgress = new TMateProgressDialog(this);
        daisyApp = (DaisyApplication) getApplication();
        accountDao = daisyApp.getAccountDao();
        installDao = daisyApp.getInstallDao();
        roomDao = daisyApp.getRoomDao();
        deviceDao = daisyApp.getDeviceDao();
        deviceTimerDao = daisyApp.getDeviceTimerDao();
        scenarioDao = daisyApp.getScenarioDao();
        commandDao = daisyApp.getCommandDao();
        rcm = daisyApp.getRclManager();
        wcm = daisyApp.getWifiConnectionManager();
        sm = daisyApp.getSocketManager();
    }

    @Override
    public void onPause() {
        super.onPause();
        // In direct mode the pending RCL messages are dropped when the screen is paused;
        // unregistering from EventBus means responses posted while paused never reach this
        // activity's handlers.
        if (Utils.isDirectApp()) rcm.clearMessageQueue();
        active = false;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The resumed activity registers itself as the target for progress dialogs and, in direct
        // mode, for RCL responses, so whichever screen is in front shows the spinner and popups.
        daisyApp.setProgressDialogListenerWeakReference(this);
        if (Utils.isDirectApp()) {
            rcm.setProgressDialogListenerWeakReference(this);
            rcm.setRclResponselistenerWeakReference(this);
        }
        active = true;
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void handleResponse(Object mResponse, int resultCode) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow behaves exactly like the system Back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void backToHome() {
        Intent i = new Intent(DaisyBaseActivity.this, MainActivity.class);
        // CLEAR_TOP finishes every activity above an existing MainActivity in the task, so Home is
        // reached without stacking a new copy on top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Returns the first positive integer missing from a list expected in ascending order without
     * duplicates, scanning from 1 until the first gap. Example: [1,2,4] gives 3, [2,3] gives 1, an
     * empty list gives 1.
     */
    protected int nextIndex(List<Integer> list) {
        int actual = 1;
        for (int i : list
        ) {
            if (actual == i)
                actual++;
            else
                break;
        }

        return actual;
    }

    /**
     * Starts at 1, so an empty room or one whose orders are all below 1 yields 1; otherwise the
     * largest deviceOrder, e.g. orders 3, 7, 2 give 7.
     */
    protected int maxOrder(Room room) {
        int max = 1;

        for (Device d : room.getDeviceList()
        ) {
            if (d.getDeviceOrder() > max)
                max = d.getDeviceOrder();
        }
        return max;
    }

    public void showSoftKeyboard(View view) {
        // The keyboard is requested only if the view actually takes focus; otherwise nothing
        // happens.
        if (view.requestFocus()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSoftKeyboard() {
        // Uses the window token of the focused view; with no focus there is no token to hide
        // against, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Variant for a specific field, usable when focus may already have moved, as after the
     * password dialog closes.
     */
    public void hideSoftKeyboard(EditText editText) {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    protected void fadeOutAndHideImage(final ImageView img) {
        // Fades from fully opaque to transparent over 1000 ms, speeding up toward the end.
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An AlphaAnimation does not change visibility, so without this the image would
                // snap back to full opacity when the animation ends.
                img.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        img.startAnimation(fadeOut);
    }

    /**
     * Only animates alpha from 0 to 1 and never changes visibility, so the caller must make a GONE
     * or INVISIBLE image visible for the fade to be seen.
     */
    protected void fadeInAndShowImage(final ImageView img) {
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(1000);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        img.startAnimation(fadeIn);
    }

    // This method will be called when a MessageEvent is posted (in the UI thread for Toast)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        // Each case casts responseValue to the type its handler expects, so a poster must pair
        // each messageType with the matching response class or a ClassCastException follows; a
        // type with no case is ignored.
        switch (event.messageType) {
            case LOGIN:
                handleLogin((UserLoginResponse) event.responseValue);
                break;
            case INSTALLATION_PAIR:
                handleInstallationPair((InstallationPairResponse) event.responseValue);
                break;
            case INSTALLATION_UNPAIR:
                handleInstallationUnpair((InstallationUnpairResponse) event.responseValue);
                break;
            case ROOM_SETUP:
                handleRoomSetup((RoomSetupResponse) event.responseValue);
                break;
            case ROOM_LIST:
                handleRoomList((RoomListResponse) event.responseValue);
                break;
            case ROOM_DELETE:
                handleRoomDelete(event.responseValue);
                break;
            case SCENARIO_SETUP:
                handleScenarioSetup((ScenarioSetupResponse) event.responseValue);
                break;
            case SCENARIO_DELETE:
                handleScenarioDelete(event.responseValue);
                break;
            case LOGOUT:
                handleLogout((UserLoginResponse) event.responseValue);
                break;
            case TIMER_DEVICE_SETUP:
                handleDeviceTimerSetup((TimerResponse) event.responseValue);
                break;
            case COMMAND_DEVICE_LIST:
                handleCommandDeviceList((CommandDeviceResponse) event.responseValue);
                break;
            case DOWNLOAD_STARTED:
                handleDownloadStatus(true);
                break;
            case DOWNLOAD_ENDED:
                handleDownloadStatus(false);
                break;
            case REGISTRATION:
                handleRegistration((RegistrationUserResponse) event.responseValue);
                break;
            case INSTALLATION_SETUP:
                handleInstallationSetup((InstallationSetupResponse) event.responseValue);
                break;
            case FEED_COMMAND:
                handleFeedCommand((FeedCommandResponseValue) event.responseValue);
                break;
            case ACK_COMMAND:
                handleAckCommand((AckCommandResponseValue) event.responseValue);
                break;
            case STATUS_DEVICE_LIST:
                handleStatusDeviceList((StatusDeviceListResponse) event.responseValue);
                break;
            case CHANGE_PASSWORD:
                handleChangePassword(event.responseValue);
                break;
            case RESET_PASSWORD:
                handleResetPassword(event.responseValue);
                break;
            case NODE_STATUS:
                handleNodeStatus((NodeStatusResponseValue) event.responseValue);
                break;
        }
    }

    /**
     * Empty hooks like this one let subclasses react only to the events they care about; the base
     * class does nothing for them.
     */
    protected void handleChangePassword(ResponseValue responseValue) {
    }

    protected void handleResetPassword(ResponseValue responseValue) {
    }

    /**
     * Stores the returned installation under the current account of the application.
     */
    protected void handleInstallationSetup(InstallationSetupResponse responseValue) {
        InstallationCloud installationCloud = responseValue.getInstallationSetup();
        installDao.saveFromApi(installationCloud, daisyApp.getAccount());
    }


    protected void handleStatusDeviceList(StatusDeviceListResponse responseValue) {

    }

    protected void handleFeedCommand(FeedCommandResponseValue responseValue) {

    }

    protected void handleNodeStatus(NodeStatusResponseValue responseValue) {

    }

    protected void handleAckCommand(AckCommandResponseValue responseValue) {

    }

    /**
     * INVISIBLE rather than GONE keeps the bar's space in the toolbar, so the layout does not
     * shift when downloads start or end.
     */
    protected void handleDownloadStatus(Boolean status) {
        if (progressBar != null) {
            if (status)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.INVISIBLE);
        }
    }

    protected void handleRegistration(RegistrationUserResponse responseValue) {

    }

    protected void handleLogout(UserLoginResponse responseValue) {
        // The local session is removed whatever the response says.
        SessionDao sd = new SessionDao(daisyApp.getBoxStore());
        sd.delete();
        //TODO gestire esito
    }

    protected void handleScenarioSetup(ScenarioSetupResponse responseValue) {
        // Saved only when a current installation exists locally and the cloud did not answer with
        // the exact "Scenario not exist" message.
        Install install = installDao.getById(daisyApp.getSession().getCurrentInstallation());
        if (install != null && !"Scenario not exist".equals(responseValue.getMsgEsito())) {
            scenarioDao.saveFromApi(responseValue.getScenarioCloud(), install);
        }
    }

    protected void handleScenarioDelete(ResponseValue responseValue) {
        // Relies on the subclass having set scenarioToDelete before the request; the field is
        // cleared so a later event cannot delete it again.
        scenarioDao.delete(scenarioToDelete);
        scenarioToDelete = null;
    }

    protected void handleRoomDelete(ResponseValue responseValue) {
        // The null guard ignores delete responses that arrive with no pending room, e.g. a
        // repeated event after the field was cleared.
        if (roomToDelete != null) {
            roomDao.delete(roomToDelete);
            roomToDelete = null;

        }
    }

    protected void handleRoomList(RoomListResponse responseValue) {

    }

    protected void handleRoomSetup(RoomSetupResponse responseValue) {
        // Responses whose installation id is 162 are not saved; otherwise the room is stored under
        // the current installation with the application's demo flag.
        if (responseValue.getRoomSetup().getIdInstallation() != 162) {
            Install install = installDao.getById(daisyApp.getSession().getCurrentInstallation());
            if (install != null) {
                roomDao.saveFromApi(responseValue.getRoomSetup(), install, daisyApp.isDemo());
            }
        }
    }

    protected void handleCommandDeviceList(CommandDeviceResponse responseValue) {

        // "S" is the success code: the command list is saved for the device in the response; any
        // other code shows the cloud message as a toast, and a null response is ignored.
        if (responseValue != null && responseValue.getCodEsito().equals("S")) {
            deviceDao.saveFromApi(responseValue.getCommandDeviceList().getCommandCloudList(), responseValue.getCommandDeviceList().getIdInstallationDevice());
        } else if (responseValue != null) {
            Toast.makeText(this, responseValue.getMsgEsito(), Toast.LENGTH_LONG).show();
        }
        //TODO gestire errore
    }

    /**
     * Converts a timer id to lowercase hex left-padded with zeros to eight characters, the form
     * passed to deleteTimerBoard. Example: 255 gives "ff" and then "000000ff"; 0 gives "00000000".
     */
    protected String delTimerString(int timerId) {
        String hex = Integer.toHexString(timerId);
        // Lengths of 8 or more, including every negative id, fall through unchanged.
        switch (hex.length()) {
            case 1:
                hex = "0000000"+hex;
                break;
            case 2:
                hex = "000000"+hex;
                break;
            case 3:
                hex = "00000"+hex;
                break;
            case 4:
                hex = "0000"+hex;
                break;
            case 5:
                hex = "000"+hex;
                break;
            case 6:
                hex = "00"+hex;
                break;
            case 7:
                hex = "0"+hex;
                break;
        }

        return hex;
    }

    protected void handleDeviceTimerSetup(TimerResponse responseValue) {

        // Reconciles local timers with the cloud list for one device: local timers missing from
        // the response are removed, then every cloud timer is saved.
        if (responseValue != null && responseValue.getCodEsito().equals("S")) {

            // Only the timers of the device named in the response are compared, so timers of other
            // devices are untouched.
            List<DeviceTimer> list = deviceTimerDao.getByIdDevice(responseValue.getTimerSetup().getIdInstallationDevice());

            for (DeviceTimer deviceTimer : list
            ) {
                boolean found = false;
                for (TimerCloud tc : responseValue.getTimerSetup().getTimerList()
                ) {
                    if (deviceTimer.getIdInstallationDeviceTimer() == tc.getIdInstallationDeviceTimer()) {
                        found = true;
                        break;
                    }
                }
                // A timer absent from the cloud list is also deleted from the board unless the
                // current action is DELETE_TIMER.
                if (!found ) {
                    if(actionId != DELETE_TIMER)
                        daisyApp.deleteTimerBoard(delTimerString(deviceTimer.getIdInstallationDeviceTimer()));
                    deviceTimerDao.delete(deviceTimer);
                }
            }
            // Saving runs after the deletions, so timers kept or added by the cloud are written
            // whether or not they already existed locally.
            for (TimerCloud tc : responseValue.getTimerSetup().getTimerList()
            ) {
                deviceTimerDao.saveFromApi(tc, responseValue.getTimerSetup().getIdInstallationDevice());
            }
        } else if (responseValue != null) {
            Toast.makeText(this, responseValue.getMsgEsito(), Toast.LENGTH_LONG).show();
        }
        //TODO gestire errore
    }

    protected void handleInstallationPair(InstallationPairResponse responseValue) {

    }

    protected void handleInstallationUnpair(InstallationUnpairResponse responseValue) {

    }

    protected void handleLogin(UserLoginResponse responseValue) {

        // The session goes to the box store and to the "MyPrefsFile" preferences; the account is
        // saved with the email field, which this class never assigns, so subclasses must set it
        // before the LOGIN event arrives.
        SessionDao sd = new SessionDao(daisyApp.getBoxStore());
        sd.saveFromApi(responseValue.getSessionCloud(), getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE));
        accountDao.saveFromApi(responseValue, email);
    }

    public void showErrorToast() {
        showToast(R.string.MESSAGE_STATUS_ERROR);
    }

    /**
     * Takes a string resource id, not text, and always uses the long duration.
     */
    public void showToast(int stringResource) {
        Toast.makeText(this, stringResource, Toast.LENGTH_LONG).show();
    }

    public void showWarningDialog(String title) {
        showWarningDialog(title, null);
    }

    /**
     * A null message shows a dialog with just the title; the only way out is the OK button because
     * the dialog cannot be cancelled.
     */
    public void showWarningDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false).setPositiveButton(R.string.ALERT_BUTTON_OK, (dialog, id) -> dialog.dismiss());
        builder.setCancelable(false);
        // Showing is posted to the main looper, so this can be called from worker threads such as
        // RCL callbacks reached through handlePopup.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(builder::show);
    }

    protected void buildAlertMessageNoGps(boolean isHighAccuracy, boolean nochoice) {

        // The text asks either to turn GPS on or, when isHighAccuracy is true, to select
        // high-accuracy mode; OK opens the system location settings.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String message = getString(R.string.MESSAGE_ACTIVATE_GPS);
        if (isHighAccuracy)
            message = getString(R.string.MESSAGE_HIGH_ACCURACY_LOCATION);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ALERT_BUTTON_OK, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        dialog.cancel();
                    }
                });
        // With nochoice true there is no Cancel, so the only way out is through the location
        // settings.
        if (!nochoice)
            builder.setNegativeButton(R.string.ALERT_BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.cancel();
                }
            });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    public void showUnplugAlert(final String helpKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String text = "\n" + getString(R.string.MESSAGE_BLU_BLINK) + "\n \n" +
                getString(R.string.MESSAGE_BLU_RED_BLINK) + "\n \n" + getString(R.string.MESSAGE_UNPLUG_BOX);
        builder.setTitle(R.string.MESSAGE_BOARD_NOT_REACHABLE);
        // Pressing OK records helpKey through Utils.saveLastHelpShown, so the caller can tell this
        // help was already shown.
        builder.setMessage(text)
                .setCancelable(false)
                .setPositiveButton(R.string.ALERT_BUTTON_OK, (dialog, id) -> Utils.saveLastHelpShown(this, helpKey));
        builder.show();
    }

    /**
     * Reads the secure LOCATION_MODE setting and returns true only for high-accuracy mode.
     */
    public boolean checkHighAccuracyLocationPermission() {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(this.getApplicationContext().getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {

            // A missing setting counts as not high accuracy.
            e.printStackTrace();
            return false;
        }
        return locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY;
    }

    /**
     * Because of the annotation, EasyPermissions calls this method again with request code 999
     * once every permission in the list has been granted.
     */
    @AfterPermissionGranted(ACCESS_FINE_LOCATION)
    public boolean permissionCheck() {
        String[] perms = {Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION};

        // Returns true at once when everything is granted; otherwise it starts the request and
        // returns false, and the result comes back later through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this.getApplicationContext(), perms)) {
            return true;
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                    new PermissionRequest.Builder(this, ACCESS_FINE_LOCATION, perms)
                            .setRationale(R.string.MESSAGE_ACTIVATE_GPS)
                            .setPositiveButtonText(R.string.ALERT_BUTTON_OK)
                            .setNegativeButtonText("")
                            .build());
            return false;
        }
    }

    /**
     * Request code shared by the annotation above and the permission request, so the automatic
     * re-call matches this request.
     */
    private static final int ACCESS_FINE_LOCATION = 999;

    /**
     * Explains that location is required; OK closes the dialog and leaves the screen through
     * onBackPressed.
     */
    public void buildAlertMessageLocationDenied() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.MESSAGE_LOCATION_PERMISSION)
                .setCancelable(false)
                .setPositiveButton(R.string.ALERT_BUTTON_OK, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                        onBackPressed();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwarding to EasyPermissions is what triggers onPermissionsGranted, onPermissionsDenied
        // and the annotated permissionCheck.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // Only when a permission is denied permanently is the user sent to the app's system
        // settings dialog; an ordinary denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    /**
     * Loads the string resource and passes it through Utils.replaceDaisyBox before returning it.
     */
    public String getLabel(Integer label) {
        return Utils.replaceDaisyBox(getString(label));
    }

    public TMateProgressDialog getProgress() {
        return mProgress;
    }

    /**
     * Each config entry maps to a pair of commands at positions 2i and 2i+1; only pairs whose
     * entry is non-zero are kept. Example: config [1,0,1] returns commands 0, 1, 4 and 5 of the
     * device.
     */
    public List<Command> commandListFromConfig(Device device) {
        List<Command> commands = new ArrayList<>();
        for (int i = 0; i < rcm.getConfigList().length; i++) {
            if (rcm.getConfigList()[i] != 0) {
                commands.add(device.getCommandList().get(2 * i));
                commands.add(device.getCommandList().get(2 * i + 1));
            }
        }
        return commands;
    }

    /**
     * Calling this also rewrites and saves the command parameters of the first device, so every
     * read persists the current names.
     */
    public String[] getOutNames() {
        String[] outNames = rcm.getOutNames();
        replaceOutNames(outNames);
        return outNames;
    }

    /**
     * Stores the names in the RCL manager first, then updates the matching commands in the
     * database.
     */
    public void setOutNames(String[] outNames) {
        rcm.setOutNames(outNames);
        replaceOutNames(outNames);
    }

    /**
     * Uses the first device of the first room of the current installation; output i owns commands
     * 2i (set to "ON name") and 2i+1 (set to "OFF name"). The device needs at least two commands
     * per name, otherwise get throws IndexOutOfBoundsException.
     */
    private void replaceOutNames(String[] outNames) {
        Device device = daisyApp.getCurrentInstall().getRoomList().get(0).getDeviceList().get(0);
        for (int i = 0; i < outNames.length; i++) {
            Command commandOn = device.getCommandList().get(2 * i);
            Command commandOff = device.getCommandList().get(2 * i + 1);
            commandOn.setCommandParam("ON " + outNames[i]);
            commandOff.setCommandParam("OFF " + outNames[i]);
            commandDao.save(commandOn);
            commandDao.save(commandOff);
        }
    }

    /**
     * Polls for the socket every 50 ms up to 600 times, about 30 seconds, blocking the calling
     * thread; returns false on timeout or as soon as the activity stops being active.
     */
    public boolean waitForSocket() {

        int timeOutCount = 0;
        while (timeOutCount < 600) {
            if (sm.getSocket() != null) {
                // A short extra pause after the socket appears, before the caller starts using it.
                SystemClock.sleep(50);
                return true;
            }
            // Checked after the socket test, so a socket that is already open still counts as
            // success for a paused screen.
            if (!active)
                return false;
            SystemClock.sleep(50);
            timeOutCount++;
        }
        return false;
    }

    @Override
    public void showWaitProgressDialog() {
        // Posted to the main looper so the spinner can be started from the RCL worker thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            mProgress.setMessage(getString(R.string.SPINNER_WAIT));
            mProgress.show();
        });

    }

    @Override
    public void setWaitProgressDialog(String topic) {
        // Only updates the message text and is not posted to the main looper, so it runs on the
        // caller's thread.
        mProgress.setMessage(getString(R.string.SPINNER_WAIT) + topic);
    }

    @Override
    public void hideWaitProgressDialog() {
        // Dismissal is posted as well, so it runs after any pending show posted earlier from the
        // same thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            mProgress.dismiss();
        });

    }

    @Override
    public void handlePopup(String topic, String message) {
        showWarningDialog(topic, message);
    }

    /**
     * Shows a non-cancellable dialog that checks the typed code against the given password on
     * every key and text change; Cancel leaves the screen through onBackPressed, and success calls
     * onPasswordChecked.
     */
    protected void askPassword(final String password) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        dialog.setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_activity_password, null);
        TextView alertTitle = view.findViewById(R.id.alert_title);
        alertTitle.setHint(getString(R.string.ALERT_ENTER_PASSWORD));
        final EditText etPassword = view.findViewById(R.id.board_passcode);
        final TextView alertMessage = view.findViewById(R.id.alert_message);
        alertMessage.setText("\n(default 000000)");

        // Both listeners below call checkPassword, so the match is found whichever path delivers
        // the last character first.
        dialog.setView(view).setNegativeButton(R.string.ALERT_BUTTON_CANCEL, (dialog2, id) -> {
            onBackPressed();
        });
        final AlertDialog alert = dialog.show();

        etPassword.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        assert imm != null;
        // Forces the keyboard open so the code can be typed right away without tapping the field.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Keeps the keyboard visible for as long as the field has focus inside the dialog window.
        etPassword.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                Objects.requireNonNull(alert.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });

        etPassword.setOnKeyListener((v, keyCode, event) -> {
            // The isShowing guard stops key events that arrive after a successful match from
            // checking against a dismissed dialog.
            if (alert.isShowing())
                checkPassword(etPassword, password, alertMessage, alert);
            return false;
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Covers input that generates no key events, such as most soft-keyboard typing and
                // pasting.
                checkPassword(etPassword, password, alertMessage, alert);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


    }

    /**
     * Runs on every text change and every key event while shown. Nothing is compared until at least
     * PASSWORD_LENGHT characters are entered; then a mismatch clears the field and a match calls
     * onPasswordChecked, hides the keyboard and closes the dialog.
     */
    private void checkPassword(EditText etPassword, String password, TextView alertMessage, AlertDialog alert) {
        String carrentPassword = etPassword.getText().toString();
        // The comparison uses >= so pasted text longer than the limit is checked too and, since it
        // cannot match, gets cleared.
        if (carrentPassword.length() >= PASSWORD_LENGHT) {
            if (!password.equals(carrentPassword)) {
                // Clearing re-enters checkPassword through the TextWatcher with empty text, which
                // briefly sets the required message; the wrong-password message set next replaces
                // it, and the else-if condition keeps it shown while the field stays empty.
                etPassword.setText("");
                alertMessage.setText(getString(R.string.MESSAGE_WRONG_PASSWORD));
            } else {
                onPasswordChecked(carrentPassword);
                hideSoftKeyboard(etPassword);
                alert.dismiss();
            }
        } else if (!alertMessage.getText().equals(getString(R.string.MESSAGE_WRONG_PASSWORD)) || carrentPassword.length() != 0)
            alertMessage.setText(getString(R.string.ALERT_PASSWORD_REQUIRED));
    }

    /**
     * Hook called once the typed code matches, just before the keyboard is hidden and the dialog
     * dismissed; subclasses override it to continue their flow.
     */
    protected void onPasswordChecked(String password) {
        System.out.println("onPasswordChecked");
    }
}
