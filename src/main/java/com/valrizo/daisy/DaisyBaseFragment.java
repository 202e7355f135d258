/*
 * Base fragment for screens that control devices. onAttach copies the DAOs and managers out of
 * DaisyApplication. While the fragment is resumed it is registered on EventBus, and onMessageEvent
 * passes each cloud reply to a handle method that subclasses override. A command a subclass sends
 * runs through handleFeedCommand, then repeated ackCommand calls through handleAckCommand, until
 * endCommand or a failure clears isDisable. A feedback request (actionId FEEDBACK) has a retry
 * limit and ends through endFeedBackCall. startUpdateStatusThread polls the device's status until
 * onPause interrupts it.
 */
package com.valrizo.daisy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valrizo.daisy.cloud.model.AckCommandResponseValue;
import com.valrizo.daisy.cloud.model.FeedCommandResponseValue;
import com.valrizo.daisy.cloud.model.InstallationPairResponse;
import com.valrizo.daisy.cloud.model.MessageEvent;
import com.valrizo.daisy.cloud.model.RoomListResponse;
import com.valrizo.daisy.cloud.model.StatusDeviceListResponse;
import com.valrizo.daisy.directConnection.SocketManager;
import com.valrizo.daisy.helpers.TMateProgressDialog;
import com.valrizo.daisy.models.Device;
import com.valrizo.daisy.objectbox.DeviceDao;
import com.valrizo.daisy.objectbox.InstallDao;
import com.valrizo.daisy.objectbox.RoomDao;
import com.valrizo.daisy.rcl.RCLCommandManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Base fragment of the home and device screens, the fragment side of DaisyBaseActivity: it takes
 * the DAOs and managers from DaisyApplication, receives cloud MessageEvents on the main thread
 * while resumed and routes them to overridable handle methods, and runs the command cycle of a
 * device screen (send, ack, endCommand).
 */
public class DaisyBaseFragment extends Fragment {

    /**
     * actionId of a feedback request.
     */
    protected static final int FEEDBACK = 99;

    /**
     * Set in onAttach; the application object must be a DaisyApplication or the cast fails.
     */
    public DaisyApplication daisyApp;
    protected InstallDao installDao;
    protected RoomDao roomDao;
    protected DeviceDao deviceDao;
    protected RCLCommandManager rcm;
    protected SocketManager dcm;
    protected TMateProgressDialog mProgress;
    /**
     * Both menu items stay null until onCreateOptionsMenu runs. They are also null if the menu has
     * no item with that id.
     */
    protected MenuItem updateItem;
    protected MenuItem cloudItem;

    /**
     * True while a command is pending. Subclasses set it through enableButtons(false) and use it
     * to ignore status replies. handleFeedCommand, handleAckCommand and endCommand clear it when
     * the command ends or fails.
     */
    protected boolean isDisable = false;
    /**
     * FEEDBACK while a feedback request is running. Only then is the ack retry limited and
     * endFeedBackCall called.
     */
    protected int actionId;
    /**
     * Counts the ack retries of a feedback request. The base class only increments it, so it has
     * to be reset to 0 after each request.
     */
    protected int feedbackTimer = 0;
    protected Animation animation;
    /**
     * The last polling thread started. onPause interrupts it.
     */
    private Thread updateStatusThread;

    /**
     * Runs before the view exists, so onCreate and onCreateView in subclasses can already use the
     * DAOs and managers.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        daisyApp = (DaisyApplication) context.getApplicationContext();
        installDao = daisyApp.getInstallDao();
        roomDao = daisyApp.getRoomDao();
        deviceDao = daisyApp.getDeviceDao();
        rcm = daisyApp.getRclManager();
        dcm = daisyApp.getSocketManager();
        // The feedback icon spins while a device is asked for its state.
        animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One turn per second, repeated until clearAnimation is called.
        animation.setDuration(1000);
        animation.setRepeatCount(Animation.INFINITE);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity must be a DaisyBaseActivity. The fragment shares that activity's
        // progress dialog instead of creating its own.
        mProgress = ((DaisyBaseActivity) requireActivity()).getProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check avoids registering twice when resume follows resume without a pause in
        // between.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The connection state is recomputed on every resume. Subclasses only react to the cloud
        // case.
        if (daisyApp.updateConnectionState() == DaisyApplication.ConnectionState.CLOUD)
            cloudModeCallback();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Events posted while the fragment is paused are not delivered, so a reply that arrives
        // then is lost.
        EventBus.getDefault().unregister(this);
        // The interrupt ends the polling loop. Thread.sleep throws at once if the interrupt
        // arrived during checkCloudStatus.
        if (updateStatusThread != null) updateStatusThread.interrupt();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The ids come from the menu that subclasses inflate; the base class inflates nothing.
        updateItem = menu.findItem(R.id.update_item);
        cloudItem = menu.findItem(R.id.cloud_item);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.update_item) {
            // manageUpdate does nothing in the base class. A subclass without an override still
            // consumes the tap.
            manageUpdate();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets EasyPermissions rerun the fragment's @AfterPermissionGranted methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * MAIN thread mode lets the handlers touch views directly. Events only arrive between onResume
     * and onPause.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.messageType) {
            case DOWNLOAD_STARTED:
                handleDownloadStatus(true);
                break;
            case DOWNLOAD_ENDED:
                handleDownloadStatus(false);
                break;
            case ROOM_LIST:
                handleRoomList((RoomListResponse) event.responseValue);
                break;
            case INSTALLATION_PAIR:
                handleInstallationPair((InstallationPairResponse) event.responseValue);
                break;
            case FEED_COMMAND:
                handleFeedCommand((FeedCommandResponseValue) event.responseValue);
                break;
            case ACK_COMMAND:
                handleAckCommand((AckCommandResponseValue) event.responseValue);
                break;
            case STATUS_DEVICE_LIST:
                // A null reply, or one without a device list, is passed on without filtering. A
                // screen without the "deviceId" argument takes every status.
                StatusDeviceListResponse status = (StatusDeviceListResponse) event.responseValue;
                // A device screen (argument "deviceId") takes only its own device's status.
                if (getArguments() == null || !getArguments().containsKey("deviceId") || status == null || status.getStatusDeviceList() == null
                        || status.getStatusDeviceList().getIdInstallationdevice() == getArguments().getInt("deviceId"))
                    handleStatusDeviceList(status);
                break;
        }
    }

    /**
     * Shows the fragment's toolbar progress bar while a download runs.
     */
    protected void handleDownloadStatus(Boolean status) {
        // getView() is null once the view is destroyed. A late download event is then ignored.
        View progressBar = getView() == null ? null : getView().findViewById(R.id.toolbar_progress_bar);
        if (progressBar != null)
            progressBar.setVisibility(status ? View.VISIBLE : View.INVISIBLE);
    }

    protected void handleRoomList(RoomListResponse responseValue) {
    }

    protected void handleInstallationPair(InstallationPairResponse responseValue) {
    }

    /**
     * A sent command with an action reference is followed through ackCommand; without one it has
     * ended. A failed send unlocks the screen.
     */
    protected void handleFeedCommand(FeedCommandResponseValue responseValue) {
        // A null reply means no answer was received and is treated as a failed send.
        if (responseValue != null && "S".equals(responseValue.getCodEsito())) {
            // A success with no action reference means the board has nothing more to report, so
            // the command ends at once.
            if (responseValue.getActionReference() == null)
                endCommand();
            else
                daisyApp.ackCommand(responseValue.getActionReference());
        } else {
            // Clearing the flag lets status replies update the screen again after the error.
            isDisable = false;
            Toast.makeText(getContext(), R.string.MESSAGE_CONNECT_TO_CLOUD_ERROR, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The board's answer to a sent command: "PROC" ends it, any other success asks again after
     * 500 ms (a feedback request at most 13 times more); a failure unlocks the screen and says why.
     */
    protected void handleAckCommand(AckCommandResponseValue responseValue) {
        if (responseValue != null && "S".equals(responseValue.getCodEsito())) {
            if ("PROC".equals(responseValue.getMsgEsito())) {
                endCommand();
                return;
            }
            String reference = responseValue.getActionReference();
            // Each retry runs on the main thread 500 ms after the last ack. The reference is
            // captured so the retry asks about the same action.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Ordinary commands are asked again for as long as the board answers with a
                // success other than "PROC". For a feedback request, feedbackTimer becomes 1 to 13
                // on the first 13 retries. On the 14th tick it reaches 14, and the request ends
                // unanswered after at least 7 s.
                if (actionId != FEEDBACK || ++feedbackTimer < 14) {
                    daisyApp.ackCommand(reference);
                } else {
                    isDisable = false;
                    endFeedBackCall(false);
                }
            }, 500);
        } else {
            isDisable = false;
            if (actionId == FEEDBACK)
                endFeedBackCall(false);
            // A null reply only unlocks the screen; there is no message to show.
            if (responseValue != null)
                Toast.makeText(getContext(), responseValue.getMsgEsito(), Toast.LENGTH_LONG).show();
        }
    }

    protected void handleStatusDeviceList(StatusDeviceListResponse responseValue) {
    }

    /**
     * The command has been carried out: status updates reach the screen again.
     */
    protected void endCommand() {
        // endFeedBackCall(true) reports that the board answered, so the subclass shows the
        // device's state.
        isDisable = false;
        if (actionId == FEEDBACK)
            endFeedBackCall(true);
    }

    protected void endFeedBackCall(Boolean status) {
    }

    protected void enableButtons(Boolean enable) {
    }

    /**
     * Called on resume when the board is reached through the cloud.
     */
    protected void cloudModeCallback() {
    }

    /**
     * Asks the cloud for the device's status every 5 s until the fragment pauses.
     */
    protected void startUpdateStatusThread(Device device) {
        // In demo mode nothing is polled.
        if (daisyApp.isDemo()) return;
        // A new thread is started on each call; only the latest one is kept in the field.
        updateStatusThread = new Thread(() -> {
            try {
                while (true) {
                    // Each reply comes back as a STATUS_DEVICE_LIST event and is filtered by the
                    // "deviceId" argument in onMessageEvent.
                    daisyApp.checkCloudStatus(device.getIdInstallationDevice());
                    Thread.sleep(5000);
                }
            } catch (InterruptedException e) {
                // paused
            }
        });
        updateStatusThread.start();
    }

    protected void showNotReachableMessage() {
        daisyApp.showBoardNotReachable();
    }

    protected void showDirectOnlyDialog() {
        // The label is taken through the activity's getLabel, not getString.
        showWarningDialog(((DaisyBaseActivity) requireActivity()).getLabel(R.string.MESSAGE_DIRECT_ONLY));
    }

    public void manageUpdate() {
    }

    public void showWaitProgressDialog() {
        ((DaisyBaseActivity) requireActivity()).showWaitProgressDialog();
    }

    public void hideWaitProgressDialog() {
        ((DaisyBaseActivity) requireActivity()).hideWaitProgressDialog();
    }

    public void showWarningDialog(String title) {
        ((DaisyBaseActivity) requireActivity()).showWarningDialog(title);
    }

    /**
     * Delegates to the host activity and returns its result unchanged.
     */
    public boolean waitForSocket() {
        return ((DaisyBaseActivity) requireActivity()).waitForSocket();
    }
}
