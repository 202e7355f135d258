package com.valrizo.daisy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valrizo.daisy.cloud.CloudService;
import com.valrizo.daisy.cloud.model.AckCommandPost;
import com.valrizo.daisy.cloud.model.AckCommandResponseValue;
import com.valrizo.daisy.cloud.model.CommandCloud;
import com.valrizo.daisy.cloud.model.DeviceCloud;
import com.valrizo.daisy.cloud.model.DevicePost;
import com.valrizo.daisy.cloud.model.FeedCommandPost;
import com.valrizo.daisy.cloud.model.FeedCommandResponseValue;
import com.valrizo.daisy.cloud.model.InstallationListResponse;
import com.valrizo.daisy.cloud.model.InstallationPost;
import com.valrizo.daisy.cloud.model.InstallationSetup;
import com.valrizo.daisy.cloud.model.InstallationSetupResponse;
import com.valrizo.daisy.cloud.model.MessageEvent;
import com.valrizo.daisy.cloud.model.ModelUtils;
import com.valrizo.daisy.cloud.model.NodeStatusPost;
import com.valrizo.daisy.cloud.model.NodeStatusResponse;
import com.valrizo.daisy.cloud.model.NodeStatusResponseValue;
import com.valrizo.daisy.cloud.model.RegistrationUser;
import com.valrizo.daisy.cloud.model.RequestSyncPost;
import com.valrizo.daisy.cloud.model.ResponseValue;
import com.valrizo.daisy.cloud.model.RoomCloud;
import com.valrizo.daisy.cloud.model.RoomListResponse;
import com.valrizo.daisy.cloud.model.RoomPost;
import com.valrizo.daisy.cloud.model.RoomSetup;
import com.valrizo.daisy.cloud.model.RoomSetupResponse;
import com.valrizo.daisy.cloud.model.ScenarioCloud;
import com.valrizo.daisy.cloud.model.ScenarioListResponse;
import com.valrizo.daisy.cloud.model.ScenarioPost;
import com.valrizo.daisy.cloud.model.ScenarioSetup;
import com.valrizo.daisy.cloud.model.ScenarioSetupResponse;
import com.valrizo.daisy.cloud.model.StatusDeviceListResponse;
import com.valrizo.daisy.cloud.model.StatusItem;
import com.valrizo.daisy.cloud.model.TimerCloud;
import com.valrizo.daisy.cloud.model.TimerResponse;
import com.valrizo.daisy.cloud.model.TimerSetup;
import com.valrizo.daisy.cloud.model.UserLoginResponse;
import com.valrizo.daisy.directConnection.SocketManager;
import com.valrizo.daisy.directConnection.WifiConnectionManager;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.models.LogRow;
import com.valrizo.daisy.objectbox.Account;
import com.valrizo.daisy.objectbox.AccountDao;
import com.valrizo.daisy.objectbox.Command;
import com.valrizo.daisy.objectbox.CommandDao;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.objectbox.DeviceDao;
import com.valrizo.daisy.objectbox.DeviceTimer;
import com.valrizo.daisy.objectbox.DeviceTimerDao;
import com.valrizo.daisy.objectbox.Install;
import com.valrizo.daisy.objectbox.InstallDao;
import com.valrizo.daisy.objectbox.MyObjectBox;
import com.valrizo.daisy.objectbox.Room;
import com.valrizo.daisy.objectbox.RoomDao;
import com.valrizo.daisy.objectbox.Scenario;
import com.valrizo.daisy.objectbox.ScenarioDao;
import com.valrizo.daisy.objectbox.ScenarioDevice;
import com.valrizo.daisy.objectbox.Session;
import com.valrizo.daisy.objectbox.SessionDao;
import com.valrizo.daisy.rcl.ProgressDialogListener;
import com.valrizo.daisy.rcl.RCLCommandManager;

import io.objectbox.BoxStore;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;

/**
 * Registers itself as ActivityLifecycleCallbacks in onCreate, so it can count started activities
 * and notice when the whole app moves between foreground and background.
 */
public class DaisyApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Used together with password by firebaseAuthentication; every Firebase Storage access in this
     * class signs in with these first.
     */
    public static final String email = "lab.account@vendor.example";

    public static final String password = "YOUR_FIREBASE_PASSWORD";

    /**
     * Shared preferences file that holds updateFrequency, the board address under ipDM, its
     * network name under nameNetDM and the tempInst set of installation codes.
     */
    public static final String PREFS_NAME = "MyPrefsFile";

    /**
     * Request code tied to the AfterPermissionGranted annotations on saveLogFile and
     * checkLogToUpload.
     */
    private static final int READ_EXTERNAL_STORAGE = 998;

    public String boardFirmwareVersion = "1.3.8.1";

    /**
     * The three firmware strings share one layout of space-separated tokens and differ only in the
     * hosts and file names they carry.
     */
    public String linkUpdateBoardFirmware = "L http://firmware-eu.example/UPG_1381.gbl N upg1381.gbl " +
            "V1381 L916 http://firmware-eu.example/UPG_1381_9.gbl N916 upg1381_9.gbl V9161381 L8686 " +
            "http://firmware-eu.example/UPG_1381_P6.gbl N8686 upg1381_P6.gbl V86861381";

    public String linkAuUpdateBoardFirmware = "L http://firmware-au.example/UPG_1381.gbl N upg1381.gbl " +
            "V1381 L916 http://firmware-au.example/UPG_1381_9.gbl N916 upg1381_9.gbl V9161381 L8686 " +
            "http://firmware-eu.example/UPG_1381_P6.gbl N8686 upg1381_P6.gbl V86861381";

    public String linkSlimUpdateBoardFirmware = "L http://firmware-eu.example/UPG_1381s.gbl N upg1381s.gbl " +
            "V1381 L916 http://firmware-eu.example/UPG_1381s_9.gbl N916 upg1381s_9.gbl V9161381 L8686 " +
            "http://firmware-eu.example/UPG_1381s_P6.gbl N8686 upg1381s_P6.gbl V86861381";

    public int DOWNLOAD_TIMEOUT = 6;

    /**
     * Built once in onCreate and shared by every DAO below; getSession and setSession create a
     * SessionDao on this same store for each call.
     */
    private BoxStore boxStore;
    private AccountDao accountDao;
    private InstallDao installDao;
    private RoomDao roomDao;
    private DeviceDao deviceDao;
    private DeviceTimerDao deviceTimerDao;
    private ScenarioDao scenarioDao;
    private CommandDao commandDao;

    /**
     * Receives true or false from mCloudConnection whenever CloudService binds or unbinds; the
     * observer subscribed in onCreate reacts only to the first true.
     */
    private PublishSubject<Boolean> objectPublishSubject;
    /**
     * Set only by mCloudConnection; getAllCloudInstalls and deleteInstall refuse to call the
     * service while it is false.
     */
    protected Boolean cloudServiceBound = false;
    protected Boolean bound = false;
    protected CloudService cloudService;

    private Thread downloadThread;
    /**
     * Three states: null when the last node-status reply was missing, otherwise whether the cloud
     * reported the board active. getNodeStatus turns null into false for the cloud app.
     */
    protected Boolean nodeStatus;
    /**
     * Flipped by the activity counter in onActivityStarted and onActivityStopped; every background
     * loop pauses or skips work while it is true.
     */
    private Boolean appInBackground = false;
    /**
     * True after a NODE_STATUS event arrives with no payload, and false again after the next
     * non-null reply.
     */
    private Boolean nodeStatusError = false;
    /**
     * While true, the node-status and download loops stay idle, handleNodeStatus ignores replies
     * and the direct-app link is neither opened nor closed.
     */
    private Boolean isFirstInstallation = false;
    /**
     * Set from outside through isDownloading(Boolean); downloadCloudDb and deleteInstall poll it
     * every 500 ms and wait until it is false.
     */
    private Boolean isDownloading = false;
    /**
     * Held weakly so the application does not keep an activity alive; onActivityStarted waits
     * until some screen has set it.
     */
    private WeakReference<ProgressDialogListener> progressDialogListenerWeakReference;
    /**
     * Milliseconds the download loop sleeps between cloud refreshes, chosen by
     * changeTimeToDownload.
     */
    private int timeToDownload;
    /**
     * Set every five seconds by startCheckIfIsHome when the current Wi-Fi SSID matches the stored
     * board network name; it decides whether commands go straight to the board.
     */
    private Boolean isAtHome = false;
    /**
     * While true, startCheckIfIsHome waits and firstDiagnosticLog is not started.
     */
    protected Boolean updateFirmwareInProgress = false;
    /**
     * Stays null until startNetworkCheck finishes its first probe; cloudServiceBounded blocks on
     * that, and isInternetAvailable reads null as false.
     */
    private Boolean internetAvailable = null;
    /**
     * Makes sure the cloud loops start only once, even if CloudService binds again after a
     * disconnect.
     */
    private boolean cloudThreadsStarted = false;
    protected Boolean isInHelpActivity = false;
    /**
     * Position in the running board sync; syncBoard uses it to resume each batch and resets it to
     * 0 when the end-of-sync command is queued.
     */
    protected int syncCounter = 0;
    protected Boolean syncEnded = false;
    protected int timerToSave = 0;


    /**
     * Folder under getFilesDir() where saveLogFile stores offline logs and from which
     * checkLogToUpload picks them up again.
     */
    protected String localStorageDir = "daisy-logs";
    /**
     * Storage path prefix; uploadLog and uploadFiles both write to it, so a saved file and a
     * direct upload for the same installation use the same object name.
     */
    protected String logFirebaseFolder = "daisy_logs/";
    /**
     * State of a cloud diagnostic request: "get_diagnostic" while one is pending, "ERROR" after a
     * failure, or the DIAGNOSTIC value the board returned. The feed, ack and status handlers act
     * only while it holds "get_diagnostic".
     */
    private String diagnostic = "";
    /**
     * Counts the one-second ack retries in handleAckCommand; the seventh tick ends the diagnostic
     * with ERROR.
     */
    private int feedbackTimer = 0;

    /**
     * Number of started activities; the app counts as in the foreground when it goes from 0 to 1
     * and as in the background when it drops back to 0.
     */
    private int activityReferences = 0;
    private boolean isActivityChangingConfigurations = false;

    /**
     * Sorted names of drawables whose names contain room_, filled by setupRoomImages; appSetup
     * takes the first six for demo rooms.
     */
    public static List<String> rooms_images = new ArrayList<>();
    public static Boolean disableBigRooms = false;
    /**
     * Simple class names of activities that may stay on top without internet; any other top
     * activity is replaced by MainActivity when the probe fails.
     */
    private static final List<String> NO_INTERNET_ACTIVITIES = Arrays.asList("MainActivity", "DeviceActionActivity",
            "FirstConfigurationActivity", "DiagnosticsActivity", "GeneralConfigurationActivity", "SetupBoardsListActivity",
            "ConnectionStateActivity");
    /**
     * Subset of the list above on which the no-internet toast is not shown; MainActivity and
     * DeviceActionActivity still show it.
     */
    private static final List<String> NO_MESSAGE_NO_INTERNET_ACTIVITIES = Arrays.asList("FirstConfigurationActivity",
            "DiagnosticsActivity", "GeneralConfigurationActivity", "SetupBoardsListActivity", "ConnectionStateActivity");
    /**
     * Board log code, two digits as in getLog, mapped to a priority from 1 to 3; getLog uses 0 for
     * codes that are not listed.
     */
    private static final Map<String, Integer> logPriority = new HashMap<>();

    static {
        logPriority.put("10", 1);
        logPriority.put("11", 1);
        logPriority.put("12", 3);
        logPriority.put("13", 1);
        logPriority.put("14", 3);
        logPriority.put("15", 3);
        logPriority.put("16", 3);
        logPriority.put("17", 1);
        logPriority.put("18", 1);
        logPriority.put("19", 1);
        logPriority.put("21", 2);
        logPriority.put("22", 3);
        logPriority.put("23", 3);
        logPriority.put("24", 2);
        logPriority.put("25", 2);
        logPriority.put("26", 2);
        logPriority.put("27", 3);
        logPriority.put("28", 3);
        logPriority.put("29", 2);
        logPriority.put("30", 3);
        logPriority.put("31", 3);
        logPriority.put("32", 3);
        logPriority.put("33", 3);
        logPriority.put("34", 3);
        logPriority.put("35", 3);
        logPriority.put("36", 3);
        logPriority.put("37", 3);
        logPriority.put("38", 3);
        logPriority.put("39", 1);
        logPriority.put("40", 2);
    }

    /**
     * Maps a log code to the hint code to show for it; codes 28 to 38 all share hint 27, and 40
     * reuses 21.
     */
    public static final Map<String, Integer> hintCodeForLog = new HashMap<>();

    static {
        hintCodeForLog.put("12", 12);
        hintCodeForLog.put("14", 14);
        hintCodeForLog.put("15", 15);
        hintCodeForLog.put("16", 16);
        hintCodeForLog.put("21", 21);
        hintCodeForLog.put("22", 22);
        hintCodeForLog.put("23", 23);
        hintCodeForLog.put("24", 24);
        hintCodeForLog.put("25", 25);
        hintCodeForLog.put("26", 26);
        hintCodeForLog.put("27", 27);
        hintCodeForLog.put("28", 27);
        hintCodeForLog.put("29", 27);
        hintCodeForLog.put("30", 27);
        hintCodeForLog.put("31", 27);
        hintCodeForLog.put("32", 27);
        hintCodeForLog.put("33", 27);
        hintCodeForLog.put("34", 27);
        hintCodeForLog.put("35", 27);
        hintCodeForLog.put("36", 27);
        hintCodeForLog.put("37", 27);
        hintCodeForLog.put("38", 27);
        hintCodeForLog.put("40", 21);
    }

    /**
     * updateConnectionState picks DIRECT or CLOUD in the cloud app and AP or ROUTER in the direct
     * app; UNREACHABLE is used by both.
     */
    public enum ConnectionState {
        UNREACHABLE, DIRECT, CLOUD, AP, ROUTER
    }

    private ConnectionState connectionState;

    protected WifiConnectionManager wifiConnectionManager;
    protected SocketManager socketManager;
    /**
     * Stored as an ordinal and compared with ACCESS_POINT.ordinal() in updateConnectionState; any
     * other value is reported as ROUTER.
     */
    protected int connectionType = RCLCommandManager.ConnectionType.ACCESS_POINT.ordinal();
    /**
     * Created only in the direct-app build by wifiProductsInit, so closeConnection and the
     * foreground start-up thread depend on that build.
     */
    protected RCLCommandManager rclManager;

    public RCLCommandManager getRclManager() {
        return rclManager;
    }

    public SocketManager getSocketManager() {
        return socketManager;
    }


    public WifiConnectionManager getWifiConnectionManager() {
        return wifiConnectionManager;
    }

    /**
     * Wraps the listener in a new WeakReference on each call; the foreground thread in
     * onActivityStarted reads it after it becomes non-null.
     */
    public void setProgressDialogListenerWeakReference(ProgressDialogListener notYouAnymore) {
        progressDialogListenerWeakReference = new WeakReference<ProgressDialogListener>(notYouAnymore);
    }

    public BoxStore getBoxStore() {
        return boxStore;
    }

    public AccountDao getAccountDao() {
        return accountDao;
    }

    public InstallDao getInstallDao() {
        return installDao;
    }

    public RoomDao getRoomDao() {
        return roomDao;
    }

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public DeviceTimerDao getDeviceTimerDao() {
        return deviceTimerDao;
    }

    public ScenarioDao getScenarioDao() {
        return scenarioDao;
    }

    public CommandDao getCommandDao() {
        return commandDao;
    }


    /**
     * In the cloud app an unknown status (null) counts as not reachable; in the direct app the
     * board always counts as reachable.
     */
    public Boolean getNodeStatus() {
        if (!Utils.isDirectApp()) {
            return (nodeStatus == null) ? false : nodeStatus;
        } else {
            return true;
        }

    }

    public void setNodeStatus(Boolean nodeStatus) {
        this.nodeStatus = nodeStatus;
    }

    public Boolean getNodeStatusError() {
        return nodeStatusError;
    }

    public Boolean getSyncEnded() {
        return syncEnded;
    }

    public int getSyncCounter() {
        return syncCounter;
    }

    public Boolean getIsAtHome() {
        return isAtHome;
    }

    public void setIsAtHome(Boolean isAtHome) {
        this.isAtHome = isAtHome;
    }

    /**
     * Same pattern as getNodeStatus: null before the first probe reads as false in the cloud app,
     * and the direct app always reports internet as available.
     */
    public Boolean isInternetAvailable() {
        if (!Utils.isDirectApp()) {
            return (internetAvailable != null) ? internetAvailable : false;
        } else {
            return true;
        }
    }

    /**
     * Sets up state in a fixed order: lifecycle callbacks, then the store and DAOs, then the
     * subject and its observer before bindService (onServiceConnected calls onNext on it), then
     * room images, EventBus, the download period and the socket managers.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        boxStore = MyObjectBox.builder().androidContext(this).build();
        accountDao = new AccountDao(boxStore);
        installDao = new InstallDao(boxStore);
        roomDao = new RoomDao(boxStore);
        deviceDao = new DeviceDao(boxStore);
        deviceTimerDao = new DeviceTimerDao(boxStore);
        scenarioDao = new ScenarioDao(boxStore);
        commandDao = new CommandDao(boxStore);

        // Must exist before bindService below, because mCloudConnection emits into it as soon as
        // the service connects.
        objectPublishSubject = PublishSubject.create();
        Observer<Boolean> o = new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // The first true starts cloudServiceBounded on a new thread; later emissions,
                // including reconnects, do nothing because the flag stays set.
                if (aBoolean && !cloudThreadsStarted) {
                    cloudThreadsStarted = true;
                    new Thread(() -> cloudServiceBounded()).start();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };

        objectPublishSubject.subscribe(o);
        // Fills rooms_images before any screen can call appSetup, which reads it.
        setupRoomImages();

        Intent intentCloudServiceStart = new Intent(getApplicationContext(), CloudService.class);
        // BIND_AUTO_CREATE starts CloudService if needed; cloudService stays null until
        // mCloudConnection runs, so callers that use it directly rely on the bind having finished.
        bindService(intentCloudServiceStart, mCloudConnection,
                Context.BIND_AUTO_CREATE);

        // The guard prevents a second registration, which EventBus would reject for the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // A missing setting gives -1, which changeTimeToDownload turns into the hourly default.
        int updateFrequency = settings.getInt("updateFrequency", -1);
        changeTimeToDownload(updateFrequency);


        // SocketManager is built on top of the WifiConnectionManager, so both must be created
        // before wifiProductsInit hands them to RCLCommandManager.
        wifiConnectionManager = new WifiConnectionManager(getApplicationContext());
        socketManager = new SocketManager(getApplicationContext(), wifiConnectionManager);
        wifiProductsInit();
    }

    /**
     * Only the direct-app build gets an RCLCommandManager; in the cloud build rclManager stays
     * null.
     */
    private void wifiProductsInit() {
        if (Utils.isDirectApp()) {
            rclManager = new RCLCommandManager(wifiConnectionManager, socketManager, getApplicationContext());
        }
    }

    /**
     * Counts this start; only the change from 0 to 1 that is not caused by a configuration change
     * counts as entering the foreground.
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // A rotation stops and restarts an activity; the flag saved in onActivityStopped keeps
        // that from counting as a return to the foreground.
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {
            // App enters foreground
            System.out.println("App enters foreground");

            appInBackground = false;


            // Direct app only: reopens the board link for the current installation each time the
            // app returns to the foreground, unless the first installation is still running.
            if (Utils.isDirectApp() && !isFirstInstallation && getCurrentInstall() != null) {
                new Thread(() -> {

                    // Waits in 50 ms steps until some activity has registered its progress
                    // listener, so the wait dialog has a screen to show on.
                    while (progressDialogListenerWeakReference == null) {
                        SystemClock.sleep(50);
                    }
                    progressDialogListenerWeakReference.get().showWaitProgressDialog();
                    // Runs on this worker thread because startComunication returns only when the
                    // attempt is finished; a false result raises the ERROR toast on the main
                    // looper.
                    boolean res = rclManager.startComunication(getCurrentInstall().getInstCode());
                    if (!res) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_LONG).show();
                        });

                    }
                    progressDialogListenerWeakReference.get().hideWaitProgressDialog();
                }).start();
            }
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * The counter must fall back to 0 without a configuration change before the app counts as in
     * the background.
     */
    @Override
    public void onActivityStopped(Activity activity) {
        // Saved before the decrement so the next onActivityStarted can tell a rotation from a real
        // return to the foreground.
        isActivityChangingConfigurations = activity.isChangingConfigurations();
        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            // App enters background
            System.out.println("App enters background");

            appInBackground = true;
            // Direct app only: the board link is closed when the app leaves the foreground and
            // reopened by onActivityStarted.
            if (Utils.isDirectApp() && !isFirstInstallation) {
                closeConnection();

            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Uses rclManager, which exists only in the direct-app build.
     */
    public void closeConnection() {
        rclManager.stopComunication();
    }

    /**
     * Runs once on its own thread after the first bind. In the cloud app it starts the network
     * probe, waits until that probe has set internetAvailable, and then starts the home check,
     * download and node-status loops.
     */
    protected void cloudServiceBounded() {
        if (!Utils.isDirectApp()) {
            startNetworkCheck();
            // Blocks in 500 ms steps so the checks below see a real probe result instead of null.
            while (internetAvailable == null) {
                SystemClock.sleep(500);
            }


            // Clears the stored board address and network name for a logged-in online user, so
            // startCheckIfIsHome asks the cloud for fresh values through checkCloudStatus.
            if (getSession() != null && !isDemo() && isInternetAvailable()) {
                setDMParams(null, null);
            }
            // The threads wait for a session themselves, so they also serve a later login.
            startCheckIfIsHome();
            startDownloadThread();

            SystemClock.sleep(100);
            startNodeStatusThread();
        }
    }

    /**
     * Polls node status every 30 seconds once there is a real session with at least one
     * installation, no first installation running and the app in the foreground.
     */
    private void startNodeStatusThread() {
        Thread nodeStatusThread = new Thread(() -> {
            while (true) {
                try {
                    // Waits in 500 ms steps until every condition holds; the demo account and the
                    // first-installation flow never poll.
                    while (!(getSession() != null && !isDemo() && installDao.getAll(isDemo()).size() > 0 && !isFirstInstallation && !appInBackground)) {
                        Thread.sleep(500);
                    }
                    checkNodeStatus();
                    // The 30-second pause comes after each request, so replies are handled by
                    // handleNodeStatus through EventBus while this thread sleeps.
                    Thread.sleep(30000);
                } catch (Exception e) {
                    // Any exception, including an interrupt, starts a fresh loop thread and ends
                    // this one, so polling goes on after a failure.
                    startNodeStatusThread();
                    return;
                }
            }
        });
        nodeStatusThread.start();
    }

    public Boolean getAtHome() {
        return getIsAtHome();
    }

    protected void setIsFirstInstallation(Boolean isFirstInstallation) {
        this.isFirstInstallation = isFirstInstallation;
    }

    /**
     * Each call starts a new refresh loop and keeps only the last thread in downloadThread, which
     * is the one changeTimeToDownload interrupts.
     */
    public void startDownloadThread() {
        downloadThread = new Thread(() -> {
            while (true) {
                // While in the background or offline it checks again every second instead of
                // sleeping the full period.
                if (appInBackground || !isInternetAvailable()) {
                    SystemClock.sleep(1000);
                } else {
                    if (getSession() != null && !isDemo()) {
                        if (!isFirstInstallation) {
                            // Tags crash reports with the account id before each real-account
                            // refresh.
                            FirebaseCrashlytics.getInstance().setUserId(String.valueOf(getSession().getIdAccount()));
                            getAllCloudInstalls();
                        }
                    }

                    try { Thread.sleep(timeToDownload); } catch (InterruptedException e) { } // changeTimeToDownload: the new period starts now
                }
            }
        });
        downloadThread.start();
    }

    /**
     * Every five seconds, while a real session with a current installation is active and no
     * firmware update or help screen is showing, decides whether the phone is on the board's
     * network.
     */
    public void startCheckIfIsHome() {
        new Thread(() -> {
            while (true) {
                try {
                    // Waits in five-second steps; updateFirmwareInProgress and isInHelpActivity
                    // pause this check while they are set.
                    while (!(getSession() != null && !isDemo() && getCurrentInstall() != null && !updateFirmwareInProgress && !isInHelpActivity && !appInBackground)) {
                        SystemClock.sleep(5000);
                    }
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                    String ipDm = settings.getString("ipDM", null);
                    String netNameDm = settings.getString("nameNetDM", null);
                    if (ipDm != null && netNameDm != null) {
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                        // WifiManager reports an SSID inside double quotes, so the stored name is
                        // converted by Utils.convertSpecialChars and quoted before comparing.
                        setIsAtHome(wifiManager.getConnectionInfo().getSSID().equals("\"" + Utils.convertSpecialChars(netNameDm) + "\""));
                        // The first board log is read once per run: only on firmware 1.3.4 or
                        // later, at home with the board active, and until firstDiagnosticLog sets
                        // firstRequestDone.
                        if (Utils.versionIsEqualOrGreaterThan(getCurrentInstall().getFirmwareVersion(), "1.3.4") &&
                                !firstRequestDone && getAtHome() && getNodeStatus() && !updateFirmwareInProgress) {
                            firstDiagnosticLog();
                        }
                        FirebaseCrashlytics.getInstance().setCustomKey("isAtHome", getAtHome());
                    } else {
                        // Without a stored address and network name it asks the cloud for the
                        // board status; the NET_PARAM item in the reply is saved by
                        // handleStatusDeviceList and is used on the next pass.
                        if (isInternetAvailable())
                            checkCloudStatus(getCurrentInstall().getIdInstallationDevice());
                    }
                    SystemClock.sleep(5000);
                } catch (Exception e) {
                    // On any exception, for example when there is no current installation, a new
                    // loop thread replaces this one.
                    startCheckIfIsHome();
                    return;
                }

            }
        }).start();
    }

    /**
     * Stores or clears the board address and network name. The value "0" for the address and an
     * empty name are stored as null, and SharedPreferences removes a key when it gets a null
     * string.
     */
    private void setDMParams(String ip, String netName) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        ip = (ip != null && ip.equals("0")) ? null : ip;
        netName = (netName != null && netName.equals("")) ? null : netName;
        editor.putString("ipDM", ip);
        editor.putString("nameNetDM", netName);
        editor.apply();
    }

    /**
     * host:port of a Daisy Box on its own access point; the setting daisy.box points it elsewhere.
     */
    public static String[] boxAddress() {
        // Reads the system property on each call, so changing it takes effect for the next
        // diagnostic.
        return System.getProperty("daisy.box", "10.10.10.1:23").split(":");
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    /**
     * Derives the state from node status, internet and home presence, stores it in connectionState
     * and returns it.
     */
    public ConnectionState updateConnectionState() {
        ConnectionState cnState;
        if (!Utils.isDirectApp()) {
            // Cloud app: with the board active and internet up, home presence picks DIRECT and
            // being away picks CLOUD; offline at home is still DIRECT because commands can go to
            // the stored address; anything else is UNREACHABLE.
            if ((getNodeStatus() == null || getNodeStatus() == true) && isInternetAvailable()) {
                if (getAtHome()) {
                    cnState = ConnectionState.DIRECT;
                } else {
                    cnState = ConnectionState.CLOUD;
                }
            } else if (getAtHome() && !isInternetAvailable()) {
                cnState = ConnectionState.DIRECT;
            } else {
                cnState = ConnectionState.UNREACHABLE;

            }
        } else {
            // Direct app: at home, the connection type decides between AP and ROUTER; away is
            // UNREACHABLE.
            if (getAtHome()) {
                if (connectionType == RCLCommandManager.ConnectionType.ACCESS_POINT.ordinal()) {
                    cnState = ConnectionState.AP;
                } else {
                    cnState = ConnectionState.ROUTER;
                }
            } else {
                cnState = ConnectionState.UNREACHABLE;
            }
        }

        connectionState = cnState;
        return cnState;
    }

    /**
     * Maps the stored frequency to a period: 0 gives one minute, 1 ten minutes, 2 one hour, 3 or 4
     * one day, and -1 one hour. Any other value keeps the previous period.
     */
    public void changeTimeToDownload(int value) {
        if (value != -1) {
            if (value == 0) {
                timeToDownload = 60000;
            } else if (value == 1) {
                timeToDownload = 600000;
            } else if (value == 2) {
                timeToDownload = 3600000;
            } else if (value == 3 || value == 4) {
                timeToDownload = 86400000;
            }
        } else {
            timeToDownload = 3600000;
        }

        // Interrupting the loop ends its current sleep, so the new period applies from now rather
        // than after the old wait has run out.
        if (downloadThread != null) {
            downloadThread.interrupt();
        }

    }

    public Boolean isAppInBackground() {
        return appInBackground;
    }

    public void isDownloading(Boolean value) {
        isDownloading = value;
    }

    /**
     * Network watchdog for the cloud app: every five seconds in the foreground it sets
     * internetAvailable from the active network and a socket probe, and sends the user to
     * MainActivity when offline on a screen that needs internet.
     */
    private void startNetworkCheck() {
        new Thread(() -> {
            while (true) {


                if (!isAppInBackground()) {
                    if (isNetworkActivated()) {
                        // When the first probe fails it retries up to five times; the first
                        // success sets internetAvailable to true and pauses five seconds.
                        if (!checkSocketConnection()) {
                            for (int i = 0; i < 5; i++) {
                                if (checkSocketConnection()) {
                                    internetAvailable = true;
                                    SystemClock.sleep(5000);
                                    break;
                                } else {
                                    // Retrying goes on only while the last known state was online;
                                    // if it was already false or unknown, one failed retry calls
                                    // toastForConnection, and so does the fifth failure.
                                    if (i != 4 && internetAvailable != null && isInternetAvailable()) {
                                        continue;
                                    } else {
                                        toastForConnection();
                                        break;
                                    }
                                }
                            }
                        } else {
                            internetAvailable = true;
                            SystemClock.sleep(5000);
                        }
                    } else {
                        toastForConnection();
                    }

                    // Finds the simple class name of the top activity, for example MainActivity
                    // from its fully qualified name, to check it against NO_INTERNET_ACTIVITIES.
                    ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                    String fullName = am.getRunningTasks(1).get(0).topActivity.getClassName();
                    String[] splitted = fullName.split("\\.");
                    String activityName = splitted[splitted.length - 1];

                    // Checks appInBackground again because the probes above can take several
                    // seconds, during which the app may have gone to the background.
                    if (!appInBackground && (!isInternetAvailable() && !NO_INTERNET_ACTIVITIES.contains(activityName))) {
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(intent);
                    }
                } else {
                    // In the background the no-internet toast left from earlier is cancelled on
                    // the main thread.
                    new Handler(getApplicationContext().getMainLooper()).post(() -> {
                        if (myToast != null) {
                            myToast.cancel();
                        }
                    });

                }
                SystemClock.sleep(5000);
            }
        }).start();
    }


    /**
     * Last no-internet toast, kept so startNetworkCheck can cancel it when the app goes to the
     * background.
     */
    protected Toast myToast;

    /**
     * Sets internetAvailable to false and then, twice and two seconds apart while in the
     * foreground, builds and shows the no-internet toast on the main thread; the calling thread is
     * blocked for about four seconds.
     */
    private void toastForConnection() {
        internetAvailable = false;
        // The toast is created on each pass but shown only when the top activity is not in
        // NO_MESSAGE_NO_INTERNET_ACTIVITIES.
        for (int i = 0; i < 2; i++) {
            if (!appInBackground) {
                new Handler(getApplicationContext().getMainLooper()).post(() -> {
                    myToast = noInternetToast();
                    ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                    String fullName = am.getRunningTasks(1).get(0).topActivity.getClassName();
                    String[] splitted = fullName.split("\\.");
                    String activityName = splitted[splitted.length - 1];
                    if (!appInBackground && !NO_MESSAGE_NO_INTERNET_ACTIVITIES.contains(activityName)) {
                        myToast.show();
                    }
                });
                try {
                    Thread.sleep(2000);
                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Treats internet as available when a TCP socket to the host:port in the daisy.probe property
     * opens within the 1000 passed to openSocket and can be closed without error.
     */
    private boolean checkSocketConnection() {
        String[] address = System.getProperty("daisy.probe", "8.8.8.8:53").split(":");
        Socket socket = socketManager.openSocket(address[0], Integer.parseInt(address[1]), 1000);

        boolean res;

        if (socket == null) {
            res = false;
        } else {
            try {
                socket.close();
                res = true;
            } catch (Exception e) {
                res = false;
            }
        }

        return res;
    }

    /**
     * Reports only whether Android has an active network that is connected or connecting; any
     * exception counts as no network.
     */
    private boolean isNetworkActivated() {
        boolean isActivated = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null)
                if (cm.getActiveNetworkInfo() != null)
                    if (cm.getActiveNetworkInfo().isConnectedOrConnecting())
                        isActivated = true;
        } catch (Exception e) {
            isActivated = false;
        }

        return isActivated;
    }

    /**
     * The demo account is the session whose account id is -1; with no session this is false.
     */
    public Boolean isDemo() {
        return (getSession() != null && getSession().getIdAccount() == -1);
    }

    /**
     * Demo always shows personal commands; otherwise the current installation needs firmware 1.3.3
     * or later, so a current installation must exist.
     */
    public Boolean showPersCommand() {
        return (!isDemo()) ? Utils.versionIsEqualOrGreaterThan(getCurrentInstall().getFirmwareVersion(), "1.3.3") : true;
    }

    /**
     * Waits on a worker thread until isDownloading is false and then starts getAllCloudInstalls on
     * another thread.
     */
    public void downloadCloudDb() {
        System.out.println("DownloadStart");
        Thread downloadThread2 = new Thread(() -> {
            while (isDownloading) {
                SystemClock.sleep(500);
            }
            Thread downloadThread3 = new Thread(() -> {
                getAllCloudInstalls();
            });
            downloadThread3.start();
        });
        downloadThread2.start();
    }

    /**
     * Reads the stored session and, if there is none, tries once more after 50 ms before returning
     * null.
     */
    public Session getSession() {
        SessionDao sessionDao = new SessionDao(boxStore);
        Session session = sessionDao.getSession();
        if (session != null) {
            return session;
        }
        try {
            Thread.sleep(50);
        } catch (Exception e) {

        }
        session = sessionDao.getSession();
        if (session != null) {
            return session;
        }
        return null;
    }

    public void setSession(Session session) {
        SessionDao sessionDao = new SessionDao(boxStore);
        sessionDao.save(session);
    }

    /**
     * Needs a session; it throws if getSession returns null.
     */
    public Account getAccount() {
        return accountDao.getAccount(getSession().getIdAccount());
    }

    /**
     * Real accounts ask the cloud and skip the call while the service is not yet bound. Demo posts
     * an active node with result S, so handleNodeStatus runs as it would for a cloud reply.
     */
    public void checkNodeStatus() {
        if (!isDemo()) {
            NodeStatusPost nodeStatusPost = new NodeStatusPost();
            nodeStatusPost.setIdInstallation(getCurrentInstall().getInstCode());
            nodeStatusPost.setIdSession(getSession().getIdSession());

            if (cloudService != null) {
                cloudService.NodeStatus(nodeStatusPost);
            }

        } else {

            NodeStatusResponseValue nodeStatusResponseValue = new NodeStatusResponseValue();
            nodeStatusResponseValue.setCodEsito("S");

            NodeStatusResponse nodeStatusResponse = new NodeStatusResponse();
            nodeStatusResponse.setNodeActive(true);

            nodeStatusResponseValue.setNodeStatusResponse(nodeStatusResponse);
            MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.NODE_STATUS, nodeStatusResponseValue);
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * Asks the cloud for the state of an earlier command by its action reference; the reply comes
     * back as an ACK_COMMAND event.
     */
    public void ackCommand(String actionRef) {
        AckCommandPost ackCommandPost = new AckCommandPost();
        ackCommandPost.setId(actionRef);
        ackCommandPost.setIdInstallation(getCurrentInstall().getInstCode());
        ackCommandPost.setIdSession(getSession().getIdSession());
        cloudService.GetAckCommand(ackCommandPost);
    }

    protected void login(String email, String password) {
        cloudService.AccountLogin(email, password);
    }

    /**
     * Demo logout skips the cloud and posts a LOGOUT event with result S, which handleLogout
     * handles by clearing installations.
     */
    protected void logout() {
        if (!isDemo()) {
            cloudService.AccountLogout(getSession().getIdSession());
        } else {
            UserLoginResponse userLoginResponse = new UserLoginResponse();
            userLoginResponse.setCodEsito("S");
            MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.LOGOUT, userLoginResponse);
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * Passes phoneNumber second, ahead of cognome, and the fixed tag "APP" before propertyCode,
     * following the order of the RegistrationUser constructor.
     */
    protected void subscription(String nome, String cognome, String mail, String phoneNumber, String propertyCode) {
        RegistrationUser user = new RegistrationUser(nome, phoneNumber, cognome, mail, "APP", propertyCode);
        cloudService.AccountRegistration(user);
    }

    protected void changePassword(String oldPassword, String newPassword) {
        cloudService.ChangePassword(getSession().getIdSession(), getSession().getIdAccount(), oldPassword, newPassword);
    }

    protected void resetPassword(String email) {
        cloudService.ResetPassword(email);
    }

    /**
     * Starts the download chain: installations, then on reply rooms, devices and timers, then
     * scenarios.
     */
    public void getAllCloudInstalls() {
        if (cloudServiceBound && isInternetAvailable() && !isDemo()) {
            // downloadMessage(true) is paired with downloadMessage(false), which
            // handleInstallationList sends for an empty list or handleScenarioList sends once
            // scenarios are saved.
            cloudService.downloadMessage(true);
            cloudService.AccountInstallationList(new SessionDao(boxStore).toCloudSession(getSession()));
        } else {
            // Posted to the main looper because this method also runs on the download thread, and
            // a Toast must be shown from a thread with a looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), R.string.MESSAGE_CONNECT_TO_CLOUD_ERROR, Toast.LENGTH_LONG).show();
                }
            });

        }
    }

    /**
     * Returns the installation whose id matches the session. If none matches but installations
     * exist, the first one is made current and the lookup runs again, which then finds it. It
     * returns null only when there are none, and it needs a session.
     */
    public Install getCurrentInstall() {
        for (Install install : installDao.getAll(isDemo())) {
            if (install.getIdInstallation() == getSession().getCurrentInstallation()) {
                return install;
            }
        }
        if (installDao.getAll(isDemo()).size() > 0) {
            setCurrentInstall(installDao.getAll(isDemo()).get(0).getIdInstallation());
            return getCurrentInstall();
        } else {
            return null;
        }
    }

    /**
     * The session stores the new id and also receives the preferences file, so it can keep the
     * choice there too.
     */
    public void setCurrentInstall(int idInstall) {
        SessionDao sessionDao = new SessionDao(boxStore);
        Session session = getSession();
        session.setCurrentInstallation(idInstall, getSharedPreferences(PREFS_NAME, 0));
        sessionDao.save(session);
    }

    /**
     * Real accounts send the setup only while the board is active; otherwise MainActivity is
     * brought up with the not-reachable toast. Demo builds the reply locally and posts
     * INSTALLATION_SETUP with result S.
     */
    protected void saveCloudInstall(Install install) {
        if (!isDemo()) {
            InstallationSetup installationSetup = installDao.toInstallationSetup(install, getSession());

            if (getNodeStatus()) {
                cloudService.InstallationSetup(installationSetup);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                showBoardNotReachable();
            }
        } else {
            InstallationSetupResponse installationSetupResponse = new InstallationSetupResponse();
            installationSetupResponse.setInstallationSetup(installDao.toInstallationCloud(install, getSession()));
            installationSetupResponse.setCodEsito("S");
            MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.INSTALLATION_SETUP, installationSetupResponse);
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * Unpairs an installation from the cloud on a worker thread after first waiting five seconds
     * and then until no download is running.
     */
    protected void deleteInstall(int idInstallation) {
        if (cloudServiceBound && isInternetAvailable()) {
            Thread deleteDownload = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The fixed five-second wait comes before the isDownloading checks.
                    try {
                        Thread.sleep(5000);
                    } catch (Exception e) {

                    }
                    while (isDownloading) {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                            break;
                        }
                    }
                    while (isDownloading) {
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {

                        }
                    }
                    InstallationPost installationPost = installDao.toInstallationPost(getSession());
                    installationPost.setIdInstallation(idInstallation);
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                    Set<String> tempInstallations = settings.getStringSet("tempInst", null);

                    Install install = installDao.getById(idInstallation);

                    // Removes this installation's code from the tempInst set before the unpair
                    // request; the installation is looked up by id and must exist.
                    if (tempInstallations != null) {
                        for (String s : tempInstallations) {
                            if (install.getInstCode().equals(s)) {
                                tempInstallations.remove(s);
                                break;
                            }
                        }
                    }
                    SharedPreferences.Editor editor = settings.edit();
                    // commit writes the set at once, before the unpair call that follows on this
                    // same thread.
                    editor.putStringSet("tempInst", tempInstallations);
                    editor.commit();
                    cloudService.AccountInstallationUnpair(installationPost);
                }
            });
            deleteDownload.start();
        } else {
            Toast.makeText(this, R.string.MESSAGE_CONNECT_TO_CLOUD_ERROR, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends an invitation as a RoomSetup with fixed account, installation and room-type ids; the
     * invite details travel inside the room description.
     */
    protected void sendInstallationInvite(Install install, String invitation, Boolean newUserInviter) {
        RoomCloud roomCloud = new RoomCloud();
        roomCloud.setIdInstallationRoom(0);
        roomCloud.setIdSession(getSession().getIdSession());
        roomCloud.setIdAccount(207);
        roomCloud.setDeviceList(new ArrayList<>());
        roomCloud.setIdInstallation(162);
        roomCloud.setIdRoomtype(1);
        roomCloud.setRoomOrder(0);
        // Fields are joined with "§" in this order: invitation, the inviter's email, code,
        // description, activetimer, workdays and firmware of the installation, the current time in
        // milliseconds, and newUserInviter.
        roomCloud.setRoomDescription(invitation + "§" + getAccount().getEmail() + "§" + install.getInstCode()
                + "§" + install.getInstDescription() + "§" + install.getActivetimer() + "§" + install.getWorkdays()
                + "§" + install.getFirmwareVersion() + "§" + System.currentTimeMillis() + "§" + newUserInviter);
        cloudService.RoomSetup(roomCloud);
    }

    /**
     * Adds an installation code to the tempInst set unless it is already there.
     */
    protected void setTempInstallation(String instCode) {
        boolean alreadyContain = false;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        Set<String> tempInstallations = settings.getStringSet("tempInst", null);
        if (tempInstallations == null) {
            tempInstallations = new HashSet<>();
        } else {
            // Works on a copy because a set returned by getStringSet must not be changed in place.
            tempInstallations = new HashSet<>(tempInstallations);
        }
        for (String inst : tempInstallations) {
            if (inst.equals(instCode)) {
                alreadyContain = true;
            }
        }
        if (!alreadyContain) {
            tempInstallations.add(instCode);
            editor.putStringSet("tempInst", tempInstallations);
            editor.apply();
        }
    }

    /**
     * Second step of the download chain; its reply is handled by
     * handleroomConfigurationListResponse.
     */
    protected void getAllCloudRooms() {
        cloudService.RoomConfigurationList(installDao.toInstallationPost(getSession()));
    }

    /**
     * Real accounts send the room only while the board is active. Demo makes up ids and command
     * lists and posts ROOM_SETUP with result S.
     */
    protected void saveCloudRoom(Room room) {
        if (!isDemo()) {
            RoomCloud roomCloud = roomDao.saveToCloud(room, getSession());

            if (getNodeStatus()) {
                cloudService.RoomSetup(roomCloud);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                showBoardNotReachable();
            }
        } else {
            // Demo rooms get a random positive id the first time they are saved, standing in for
            // the id the cloud would assign.
            if (room.getIdInstallationRoom() == 0) {
                room.setIdInstallationRoom(new Random().nextInt(Integer.MAX_VALUE));
            }
            final RoomSetup roomSetup = roomDao.toRoomSetup(room, getSession().getIdSession(), getSession().getIdAccount());

            RoomSetupResponse roomSetupResponse = new RoomSetupResponse();
            // Devices without a command list get one from commandDao.mapCommands, so the demo
            // reply carries commands like a cloud reply.
            for (DeviceCloud deviceCloud : roomSetup.getDeviceList()) {
                if (deviceCloud.getCommandCloudList() == null) {
                    deviceCloud.setCommandCloudList(commandDao.mapCommands(deviceCloud));
                }
            }
            roomSetupResponse.setRoomSetup(roomSetup);
            roomSetupResponse.setCodEsito("S");
            MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.ROOM_SETUP, roomSetupResponse);
            // The 500 ms delay uses a Handler on the calling thread's looper, so this path must
            // run on a thread that has one, such as the main thread.
            new Handler().postDelayed(() -> EventBus.getDefault().post(messageEvent), 500);

        }
    }

    /**
     * Real accounts also request a sync after the delete so other clients refresh; demo posts
     * ROOM_DELETE with result S.
     */
    protected void deleteRoom(Room room) {
        RoomPost roomPost = new RoomPost(getSession().getIdSession(), getSession().getIdAccount(), getSession().getCurrentInstallation());
        roomPost.setIdInstallationRoom(room.getIdInstallationRoom());
        if (!isDemo()) {
            if (getNodeStatus()) {
                cloudService.RoomDelete(roomPost);
                requestSync();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                showBoardNotReachable();
            }
        } else {
            ResponseValue responseValue = new ResponseValue();
            responseValue.setCodEsito("S");
            MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.ROOM_DELETE, responseValue);
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * Sends a sync request for the whole account, identified by the session's account id.
     */
    public void requestSync() {
        String idAccount = String.valueOf(getSession().getIdAccount());
        RequestSyncPost sync = new RequestSyncPost(idAccount);
        cloudService.RequestSync(sync);
    }

    /**
     * Upserts a device into its room and saves the room. A device with the same
     * installation-device id replaces the first match and keeps that match's local idDevice; a new
     * device is just appended.
     */
    protected void saveCloudDevice(Device device, Room room) {
        if (isDemo()) {
            if (device.getIdInstallationDevice() == 0) {
                device.setIdInstallationDevice(new Random().nextInt(Integer.MAX_VALUE));
            }

        }
        // Breaks right after removing, so changing the list while looping over it does not matter.
        for (Device dev : room.getDeviceList()) {
            if (dev.getIdInstallationDevice() == device.getIdInstallationDevice()) {
                long idDevice = dev.getIdDevice();
                room.getDeviceList().remove(dev);
                device.setIdDevice(idDevice);
                break;
            }
        }
        room.getDeviceList().add(device);
        saveCloudRoom(room);
    }

    /**
     * Removes the device from the room and saves what is left; requestSync then goes to the cloud
     * even for the demo account.
     */
    protected void deleteDevice(Room room, Device device) {
        room.getDeviceList().remove(device);
        saveCloudRoom(room);
        requestSync();
    }

    /**
     * Collects the index of every device in every room of the current installation, sorted
     * ascending; duplicates are kept.
     */
    protected List<Integer> indecesOfDevicesInstalledByInstall() {
        List<Room> roomList = roomDao.getAll(getCurrentInstall());
        List<Integer> indeces = new ArrayList<>();
        for (Room room : roomList) {
            for (Device device : room.getDeviceList()) {
                indeces.add(device.getIndex());
            }
        }
        if (indeces.size() > 0) {
            Collections.sort(indeces);
        }
        return indeces;
    }

    /**
     * Same result built from a cloud room list; a null response falls back to the local rooms.
     */
    protected List<Integer> indecesOfDevicesInstalledByInstall(RoomListResponse roomListResponse) {
        if (roomListResponse == null) {
            return indecesOfDevicesInstalledByInstall();
        }
        List<Integer> indeces = new ArrayList<>();
        for (RoomCloud room : roomListResponse.getRoomList().getRoomList()) {
            for (DeviceCloud device : room.getDeviceList()) {
                indeces.add(device.getDeviceIndex());
            }
        }
        if (indeces.size() > 0) {
            Collections.sort(indeces);
        }
        return indeces;
    }

    /**
     * Asks the cloud for the board's status items; the reply is handled as STATUS_DEVICE_LIST by
     * handleStatusDeviceList.
     */
    public void checkCloudStatus(int idInstallationDevice) {
        DevicePost devicePost = deviceDao.toDevicePost(getSession(), idInstallationDevice);
        cloudService.StatusDeviceList(devicePost);
    }

    /**
     * Sends the full timer list for one device. Real accounts need an active board; demo gives new
     * timers random ids and posts TIMER_DEVICE_SETUP with result S.
     */
    protected void saveCloudDeviceTimer(List<DeviceTimer> deviceTimerList, int idInstallationDevice) {
        TimerSetup timerSetup = new TimerSetup();
        timerSetup.setIdAccount(getSession().getIdAccount());
        timerSetup.setIdInstallation(getSession().getCurrentInstallation());
        timerSetup.setIdInstallationDevice(idInstallationDevice);
        timerSetup.setIdSession(getSession().getIdSession());
        timerSetup.setTimerList(deviceTimerDao.toTimerSetup(deviceTimerList));

        if (!isDemo()) {
            if (getNodeStatus()) {
                cloudService.TimerDeviceSetup(timerSetup);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                showBoardNotReachable();
            }
        } else {
            final TimerResponse timerResponse = new TimerResponse();
            timerResponse.setTimerSetup(timerSetup);
            timerResponse.setCodEsito("S");
            // A timer id of 0 marks a timer that has never been saved, so only those get a
            // generated id.
            for (TimerCloud timerCloud : timerResponse.getTimerSetup().getTimerList()) {
                if (timerCloud.getIdInstallationDeviceTimer() == 0) {
                    timerCloud.setIdInstallationDeviceTimer(new Random().nextInt(Integer.MAX_VALUE));
                }
            }
            // A delay of 0 still posts the event after the current message on the calling thread's
            // looper instead of sending it right away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.TIMER_DEVICE_SETUP, timerResponse);
                    EventBus.getDefault().post(messageEvent);
                }
            }, 0);
        }
    }

    /**
     * Deletes by sending the list without the given timer; the cloud receives the full remaining
     * list, not a delete request.
     */
    protected void deleteCloudTimer(List<DeviceTimer> deviceTimerlist, int idInstallationDeviceTimer, int idInstallationDevice) {
        List<DeviceTimer> newList = new ArrayList<>();
        for (DeviceTimer timer : deviceTimerlist) {
            if (timer.getIdInstallationDeviceTimer() != idInstallationDeviceTimer) {
                newList.add(timer);
            }
        }
        saveCloudDeviceTimer(newList, idInstallationDevice);
    }

    protected void getAllCloudScenarios() {
        cloudService.ScenarioList(installDao.toInstallationPost(getSession()));
    }

    /**
     * Saves a scenario with its current device list. Real accounts need an active board; demo
     * generates an id if needed, sorts the commands and posts SCENARIO_SETUP.
     */
    protected void saveCloudScenario(Scenario scenario) {
        ScenarioSetup scenarioSetup = scenarioDao.toScenarioSetup(scenario, null, getSession());

        // Local commands linked to the scenario are cleared before branching, after the setup
        // above has already been built from them.
        commandDao.deleteFromScenario(null, scenario);
        if (!isDemo()) {
            if (getNodeStatus()) {
                cloudService.ScenarioSetup(scenarioSetup);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                showBoardNotReachable();
            }
        } else {
            if (isDemo()) {
                if (scenario.getIdInstallationScenario() == 0) {
                    scenario.setIdInstallationScenario(new Random().nextInt(Integer.MAX_VALUE));
                }
            }
            ScenarioCloud scenarioCloud = scenarioDao.saveToCloud(scenario, null, getSession());
            List<CommandCloud> commandCloudList = scenarioCloud.getCommandList();
            // Demo commands are ordered by commandIndex, so the reply lists them in execution
            // order.
            Collections.sort(commandCloudList, new Comparator<CommandCloud>() {
                @Override
                public int compare(CommandCloud o1, CommandCloud o2) {
                    return Integer.compare(o1.getCommandIndex(), o2.getCommandIndex());
                }
            });
            scenarioCloud.setCommandList(commandCloudList);
            ScenarioSetupResponse scenarioSetupResponse = new ScenarioSetupResponse();
            scenarioSetupResponse.setScenarioCloud(scenarioCloud);
            scenarioSetupResponse.setCodEsito("S");
            MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.SCENARIO_SETUP, scenarioSetupResponse);
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * Variant that sets one command: with an existing scenario device it updates that entry,
     * otherwise it builds a new ScenarioDevice with this command and param and adds it to the
     * setup.
     */
    public void saveCloudScenario(Scenario scenario, Command command, ScenarioDevice currentScenarioDevice, String param) {//single command set

        ScenarioSetup scenarioSetup;

        ScenarioDao scenarioDao = new ScenarioDao(boxStore);
        if (!isDemo()) {
            if (getNodeStatus()) {
                // The update and the rebuild happen only while the board is active; otherwise only
                // the not-reachable toast is shown.
                if (currentScenarioDevice != null) {
                    scenarioDao.updateScenarioDevice(scenario, currentScenarioDevice, command, param);
                    scenarioSetup = scenarioDao.toScenarioSetup(scenario, null, getSession());
                } else {
                    // The new ScenarioDevice is passed alongside the scenario, so the setup
                    // contains it without saving it locally first.
                    currentScenarioDevice = new ScenarioDevice();
                    currentScenarioDevice.getCommand().setTarget(command);
                    currentScenarioDevice.setCommandParam(param);
                    scenarioSetup = scenarioDao.toScenarioSetup(scenario, currentScenarioDevice, getSession());
                }

                cloudService.ScenarioSetup(scenarioSetup);
            } else {
                showBoardNotReachable();
            }
        } else {
            if (isDemo()) {
                if (scenario.getIdInstallationScenario() == 0) {
                    scenario.setIdInstallationScenario(new Random().nextInt(Integer.MAX_VALUE));
                }
            }
            ScenarioCloud scenarioCloud;
            if (currentScenarioDevice != null) {
                scenarioDao.updateScenarioDevice(scenario, currentScenarioDevice, command, param);
                scenarioCloud = scenarioDao.saveToCloud(scenario, null, getSession());
            } else {
                currentScenarioDevice = new ScenarioDevice();
                currentScenarioDevice.getCommand().setTarget(command);
                currentScenarioDevice.setCommandParam(param);
                scenarioCloud = scenarioDao.saveToCloud(scenario, currentScenarioDevice, getSession());
            }
            final ScenarioSetupResponse scenarioSetupResponse = new ScenarioSetupResponse();
            scenarioSetupResponse.setScenarioCloud(scenarioCloud);
            scenarioSetupResponse.setCodEsito("S");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.SCENARIO_SETUP, scenarioSetupResponse);
                    EventBus.getDefault().post(messageEvent);
                }
            }, 0);
        }
    }

    /**
     * Real accounts need an active board before deleting in the cloud; demo posts SCENARIO_DELETE
     * with result S.
     */
    protected void deleteScenario(Scenario scenario) {
        ScenarioPost scenarioPost = new ScenarioPost(getSession().getIdSession(), getSession().getIdAccount(), getSession().getCurrentInstallation());
        scenarioPost.setIdInstallationScenario(scenario.getIdInstallationScenario());
        if (!isDemo()) {
            if (getNodeStatus()) {
                cloudService.ScenarioDelete(scenarioPost);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                showBoardNotReachable();
            }
        } else {
            ResponseValue responseValue = new ResponseValue();
            responseValue.setCodEsito("S");
            MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.SCENARIO_DELETE, responseValue);
            EventBus.getDefault().post(messageEvent);
        }
    }

    /**
     * Sends the scenario straight to the board when at home with a stored address; otherwise, or
     * when the address is missing, through the cloud.
     */
    protected void sendScenario(Scenario scenario) {
        FeedCommandPost feedCommandPost = scenarioDao.toFeedCommandPost(scenario);
        feedCommandPost.setIdSession(getSession().getIdSession());
        Boolean goThroughServer;
        goThroughServer = false;
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // "-1" is the default that marks a missing address; setDMParams removes the key instead of
        // storing a value.
        String ipDm = settings.getString("ipDM", "-1");
        if (!getAtHome() || ipDm.equals("-1")) {
            cloudService.FeedCommand(feedCommandPost);
        } else {
            sendDM(feedCommandPost, goThroughServer, ipDm, false);
        }

    }

    /**
     * Removes the first scenario device with a matching id, deletes its command link and saves the
     * scenario again; this needs an active board unless in demo.
     */
    protected void deleteCommandFromScenario(Scenario scenario, ScenarioDevice scenarioDevice) {
        if (getNodeStatus() || isDemo()) {
            for (ScenarioDevice dev : scenario.getScenarioDeviceList()) {
                if (dev.getIdScenarioDevice() == scenarioDevice.getIdScenarioDevice()) {
                    scenario.getScenarioDeviceList().remove(dev);
                    break;
                }
            }
            commandDao.deleteFromScenario(scenarioDevice.getCommand().getTarget(), scenario);
            saveCloudScenario(scenario);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            showBoardNotReachable();
        }
    }

    /**
     * Builds a one-command feed for a device action and sends it to the board or the cloud. Demo
     * does nothing here. The command is picked by matching the requested action or parameter
     * against the device's commands, then its fields are adjusted for double commands, feedback,
     * server routing, start/end steps and model 44 channel swaps.
     */
    public void sendCommand(Device device, String actionValue, String paramValue) {
        if (!isDemo()) {
            // Gives up only when the board is inactive and either internet is up or the phone is
            // away; offline at home the command still goes to the stored address.
            if ((isInternetAvailable() || !getAtHome()) && !getNodeStatus()) {
                showBoardNotReachable();
                return;
            }
            String param = paramValue;
            boolean doublePxcommand = false;

            // A value with ";" is a double command: only the part before the first ";" is kept and
            // the low-level channel is shifted further down.
            if (paramValue.split(";").length > 1) {
                param = paramValue.split(";")[0];
                doublePxcommand = true;
            }

            Command currentCommand = new Command();
            FeedCommandPost feedCommandPost = createFeedCommandPost();
            List<CommandCloud> commandCloudList = new ArrayList<>();
            boolean goThroughServer = false;
            String secondLowLevel = "";

            // A "-L" marker is taken out for matching and added back to the outgoing parameter
            // further down.
            if (param.contains("-L")) {// go through server
                goThroughServer = true;
                param = param.replace("-L", "");
            }
            boolean commandFound = false;

            // The loop looks for a command whose parameter fits the request; a generic command
            // (parameter "0" with the requested action, or any command on model 42) only becomes
            // the fallback and does not end the loop.
            for (Command cmd : device.getCommandList()) {
                String paramnConfr;
                // The fallback gets the requested parameter written into it; the last such command
                // in the list wins, and its parameter is set back to "0" at the end.
                if ((cmd.getCommandAction().equals(actionValue) && cmd.getCommandParam().equals("0"))
                        || cmd.getDevice().getTarget().getIdDevicemodel() == 42) {
                    cmd.setCommandParam(param);
                    currentCommand = cmd;
                } else {

                    // Start and end steps of an opening or closing movement are matched as OPEN or
                    // CLOSE, for example END_C_M is matched against a command whose parameter is
                    // in CLOSE.
                    if (param.equals("START_O") || param.equals("END_O_M") || param.equals("END_O_A")) {
                        paramnConfr = "OPEN";
                    } else if (param.equals("START_C") || param.equals("END_C_M") || param.equals("END_C_A")) {
                        paramnConfr = "CLOSE";
                    } else {
                        paramnConfr = param;
                    }

                    // By operator precedence this is two cases: a non-SPEED command whose
                    // parameter is contained in the request and is not 0, 25, 50, 75 or 100; or a
                    // SPEED command whose parameter equals the request and is 33, 67 or 100.
                    if (paramnConfr.contains(cmd.getCommandParam())
                            && !cmd.getCommandParam().equals("25")
                            && !cmd.getCommandParam().equals("50")
                            && !cmd.getCommandParam().equals("75")
                            && !cmd.getCommandParam().equals("100")
                            && !cmd.getCommandParam().equals("0")
                            && !cmd.getCommandAction().equals("SPEED")
                            || cmd.getCommandAction().equals("SPEED")
                            && ((param.equals("100") && cmd.getCommandParam().equals("100"))
                            || (param.equals("33") && cmd.getCommandParam().equals("33"))
                            || param.equals("67") && cmd.getCommandParam().equals("67"))) {

                        // For double commands the channel number is raised by 10, for example CH3
                        // becomes CH13.
                        secondLowLevel = (doublePxcommand) ? "CH" + (Integer.parseInt(cmd.getLowlevelCommand().replace("CH", "")) + 10) : "";

                        commandCloudList.add(commandDao.toCommandCloud(cmd));

                        // On model 26 a request longer than the matched parameter keeps only the
                        // rest; a request X12 matched against X sends 12.
                        if (cmd.getDevice().getTarget().getIdDevicemodel() == 26 && !paramnConfr.equals(cmd.getCommandParam())) {
                            commandCloudList.get(0).setCommandParam(paramnConfr.replace(cmd.getCommandParam(),""));
                        }

                        commandFound = true;
                        break;
                    }
                }
            }
            // With no match the fallback is sent; if there was no fallback either, a new empty
            // Command is converted.
            if (!commandFound) {
                commandCloudList.add(commandDao.toCommandCloud(currentCommand));
            }
            feedCommandPost.setCommandsList(commandCloudList);
            // Every later adjustment acts only on the first command in the list.
            if (doublePxcommand) {
                feedCommandPost.getCommandsList().get(0).setLowlevelCommand(secondLowLevel);
            }
            if (device.isFeedback()) {
                feedCommandPost.getCommandsList().get(0).setCommandAction(feedCommandPost.getCommandsList().get(0).getCommandAction() + "-F");
            }

            // The "-L" suffix is added here, before the start/end rewrites below, which replace
            // the whole parameter for those values.
            if (goThroughServer) {
                feedCommandPost.getCommandsList().get(0).setCommandParam(feedCommandPost.getCommandsList().get(0).getCommandParam() + "-L");
            }
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            String ipDm = settings.getString("ipDM", "-1");


            // The movement step names go out as START, END_A or END_M, whichever direction they
            // came from.
            if (param.equals("START_O") || param.equals("START_C")) {
                feedCommandPost.getCommandsList().get(0).setCommandParam("START");
            }
            if (param.equals("END_O_A") || param.equals("END_C_A")) {
                feedCommandPost.getCommandsList().get(0).setCommandParam("END_A");
            }
            if (param.equals("END_O_M") || param.equals("END_C_M")) {
                feedCommandPost.getCommandsList().get(0).setCommandParam("END_M");
            }

            // For model 44 with sub-model 2 or 3, channels CH5 and CH8 are swapped in every
            // command before sending.
            if (device.getIdDevicemodel() == 44) { //change RGB channels on post command sent
                switch (device.getSubIdModel()) {
                    case "2", "3" -> {
                        for (CommandCloud cmdC : feedCommandPost.getCommandsList()) {
                            if (cmdC.getLowlevelCommand().equals("CH5")) {
                                cmdC.setLowlevelCommand("CH8");
                            } else if (cmdC.getLowlevelCommand().equals("CH8")) {
                                cmdC.setLowlevelCommand("CH5");
                            }
                        }
                    }
                }
            }
            // At home with a stored address the feed goes straight to the board, with the device's
            // feedback flag and without saving the address again.
            if (getAtHome() && !ipDm.equals("-1")) {
                System.out.println("SENDDMTEST: param is -> " + feedCommandPost.getCommandsList().get(0).getCommandParam());
                System.out.println("RGBBUG: " + feedCommandPost.getCommandsList().get(0).getIdDevicetypeCommandModel() + " " + feedCommandPost.getCommandsList().get(0).getCommandAction() + " " + feedCommandPost.getCommandsList().get(0).getCommandParam() + " " + feedCommandPost.getCommandsList().get(0).getLowlevelCommand());
                sendDM(feedCommandPost, device.isFeedback(), ipDm, false);
                // Offline at home no cloud reply will come, so a FEED_COMMAND success is posted
                // right away as well.
                if (!isInternetAvailable() && getAtHome()) {
                    new Handler().postDelayed(() -> {
                        final FeedCommandResponseValue feedCommandResponseValue = new FeedCommandResponseValue();
                        feedCommandResponseValue.setCodEsito("S");
                        feedCommandResponseValue.setMsgEsito("Action Completed");
                        MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.FEED_COMMAND, feedCommandResponseValue);
                        EventBus.getDefault().post(messageEvent);
                    }, 0);
                }
            } else {
                cloudService.FeedCommand(feedCommandPost);
            }

            // Puts the fallback's parameter back to "0" so the next call can find it as the
            // generic command again.
            if (currentCommand.getCommandParam() != null) {
                currentCommand.setCommandParam("0");
            }
        }


    }

    /**
     * Wall-clock time with milliseconds, used only in the timing logs of sendDM.
     */
    public String getTime() {
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss:SSS");
        return dateFormat.format(calendar.getTime());
    }

    /**
     * On a new thread, sends one encrypted command feed to the board at ipAddress, port 400, and
     * turns the answer into a FEED_COMMAND event. A line with ACK means success, a timeout counts
     * as done, and any other reply or a socket error sends the feed through the cloud when
     * internet is available.
     */
    public void sendDM(FeedCommandPost feedCommandPost, Boolean feedback, String ipAddress, Boolean storeNetParams) {
        new Thread(() -> {
            Socket mSocket = null;
            try {
                System.out.println("SENDDMTEST: tryToConnect -> "+ getTime());
                // A null socket is turned into an exception so the connection failure goes through
                // the catch block below.
                mSocket = socketManager.openSocket(ipAddress, 400, 500);
                if (mSocket == null) {
                    throw new Exception();
                }

                System.out.println("SENDDMTEST: connected -> "+ getTime());
                Thread.sleep(10);
                System.out.println("SENDDMTEST: success openSocketOnIp: " + ipAddress);

                BufferedWriter out = new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream()));

                String msg = convertForDM(feedCommandPost);
                System.out.println("SENDDMTEST: msg: " + msg);
                out.write(msg);
                out.flush();
                System.out.println("SENDDMTEST: messageSent " +getTime());

                // The read timeout is 5 s for single commands and 10 s for scenarios; a first
                // command with action CHANNEL overrides both with 2 s, which is why that check
                // comes second.
                if (!feedCommandPost.isScenario()) {
                    mSocket.setSoTimeout(5000);
                } else {
                    mSocket.setSoTimeout(10000);
                }
                if (feedCommandPost.getCommandsList().get(0).getCommandAction().equals("CHANNEL")) {
                    mSocket.setSoTimeout(2000);
                }

                BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
                String inputLine;

                try {
                    System.out.println("SENDDMTEST: start readLine()");
                    inputLine = in.readLine();
                    System.out.println("SENDDMTEST: end readLine() "+getTime());
                    // A closed stream is treated like a timeout.
                    if (inputLine == null) {
                        throw new SocketTimeoutException();
                    }

                } catch (SocketTimeoutException e) {
                    // With no answer, a command is still reported as completed, but a scenario is
                    // reported as Scenario Not Sent without an action reference.
                    System.out.println("SENDDMTEST: SocketTimeoutException");
                    mSocket.close();
                    final FeedCommandResponseValue feedCommandResponseValue = new FeedCommandResponseValue();
                    feedCommandResponseValue.setCodEsito("S");
                    if (feedCommandPost.isScenario()) {
                        feedCommandResponseValue.setMsgEsito("Scenario Not Sent");
                    } else {
                        feedCommandResponseValue.setMsgEsito("Action Completed");
                    }
                    if (feedCommandPost.isScenario()) {
                        feedCommandResponseValue.setActionReference(null);
                    }
                    MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.FEED_COMMAND, feedCommandResponseValue);
                    EventBus.getDefault().post(messageEvent);
                    System.out.println("SENDDMTEST: ackNotReceivedReturn");
                    System.out.println("SENDDMTEST: --------------------------");
                    return;
                }
                System.out.println("SENDDMTEST: input is "+ inputLine);

                // A reply with ACK anywhere in the line counts as success; with storeNetParams
                // set, this address is saved along with the network name already stored.
                if (inputLine.contains("ACK")) {
                    System.out.println("SENDDMTEST: ackReceived "+getTime());

                    if (storeNetParams) {  //save netParam
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                        String netNameDm = settings.getString("nameNetDM", null);
                        setDMParams(ipAddress, netNameDm);
                    }
                    final FeedCommandResponseValue feedCommandResponseValue = new FeedCommandResponseValue();
                    feedCommandResponseValue.setCodEsito("S");
                    feedCommandResponseValue.setMsgEsito("Action Completed");


                    feedCommandResponseValue.setActionReference(null);
                    MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.FEED_COMMAND, feedCommandResponseValue);
                    EventBus.getDefault().post(messageEvent);
                    mSocket.close();
                    System.out.println("SENDDMTEST: socketClosed!");
                    System.out.println("SENDDMTEST: --------------------------");
                } else {
                    System.out.println("SENDDMTEST: notMe");
                    // Some other device answered at this address, so the stored address is cleared
                    // while online and the command goes through the cloud on the main looper.
                    if (isInternetAvailable()) {
                        setDMParams(null, null);
                    }
                    new Handler(getApplicationContext().getMainLooper()).post(() -> {
                        System.out.println("SENDDMTEST: sendViaCloud");
                        cloudService.FeedCommand(feedCommandPost);

                    });
                    mSocket.close();
                }


                mSocket.close();


            } catch (Exception e) {
                // The close is guarded because the socket may never have opened.
                try {
                    mSocket.close();
                } catch (Exception e1) {

                }

                // Failures while trying a new address (storeNetParams) are silent; otherwise, when
                // online, the stored address is dropped and the cloud path is used, and when
                // offline success is reported, since no other path exists.
                if (!storeNetParams) {
                    if (isInternetAvailable()) {
                        System.out.println("SENDDMTEST: socketException " + e.getMessage());
                        setDMParams(null, null);
                        new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("SENDDMTEST: sendViaCloud");
                                cloudService.FeedCommand(feedCommandPost);
                            }
                        });

                    } else {
                        String[] ipDividedArray = ipAddress.split("\\.");
                        System.out.println("SENDDMTEST: 255 Socket ");
                        final FeedCommandResponseValue feedCommandResponseValue = new FeedCommandResponseValue();
                        feedCommandResponseValue.setCodEsito("S");
                        feedCommandResponseValue.setMsgEsito("Action Completed");
                        feedCommandResponseValue.setActionReference(null);
                        MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.FEED_COMMAND, feedCommandResponseValue);
                        EventBus.getDefault().post(messageEvent);

                    }

                }
            }
        }).start();

    }


    /**
     * Writes the feed as compact JSON by string concatenation, with short keys for installation,
     * scenario id and flag, and per command device, code, command id, action, parameter, low-level
     * channel and a fixed coSta of 0, and then encrypts it. Values are inserted without escaping.
     */
    private String convertForDM(FeedCommandPost dataIn) {
        String data;
        data = "{\"idIn\":\"" + dataIn.getIdInstallation() + "\"";
        data += ",\"idSc\":" + String.valueOf(dataIn.getIdScenario());
        data += ",\"isSc\":";

        if (dataIn.isScenario()) {
            data += "true,";
        } else {
            data += "false,";
        }

        data += "\"cL\":[";

        // Puts a comma before every command except the first.
        Boolean first = false;
        for (CommandCloud commandCloud : dataIn.getCommandsList()) {
            if (first) {
                data += ",";
            } else {
                first = true;
            }
            data += "{\"idInDe\":" + String.valueOf(commandCloud.getIdInstallationDevice());
            data += ",\"deCo\":\"" + commandCloud.getDeviceCode() + "\"";
            data += ",\"cmId\":" + String.valueOf(commandCloud.getCommandId());
            data += ",\"coAc\":\"" + commandCloud.getCommandAction() + "\"";
            String param = commandCloud.getCommandParam();
            // For command models 195 to 201 the parameter is a "§" list of numbers rewritten as
            // dash-terminated fields: "0" becomes "000", numbers under 100 get one leading 0 and
            // larger ones stay as they are, so "50§120§0" becomes "050-120-000-".
            if ((commandCloud.getIdDevicetypeCommandModel() == 195 ||
                    commandCloud.getIdDevicetypeCommandModel() == 196 ||
                    commandCloud.getIdDevicetypeCommandModel() == 197 ||
                    commandCloud.getIdDevicetypeCommandModel() == 198 ||
                    commandCloud.getIdDevicetypeCommandModel() == 199 ||
                    commandCloud.getIdDevicetypeCommandModel() == 200 ||
                    commandCloud.getIdDevicetypeCommandModel() == 201)) {
                String aCapo = "";
                // A part that is not a number throws NumberFormatException, which in sendDM lands
                // in the socket-error path.
                for (String comp : commandCloud.getCommandParam().split("§")) {
                    Integer val = Integer.valueOf(comp);
                    if (val == 0) {
                        aCapo += "000";
                    } else if (val < 100) {
                        aCapo += "0" + comp;
                    } else {
                        aCapo += comp;
                    }
                    aCapo += "-";
                }
                param = aCapo;
            }
            data += ",\"coPa\":\"" + param + "\"";
            data += ",\"low\":\"" + commandCloud.getLowlevelCommand() + "\"";
            data += ",\"coSta\":0}";
        }
        data += "]}";

        // Scenario feeds are encrypted with the S prefix and single commands with M.
        return encrypt(data, dataIn.isScenario());
    }

    // Rotates the key by a random offset, interleaves timestamp digits into the data and XORs it with the key
    protected String encrypt(String data, Boolean isScenario) {
        try {
            String keyString = "YOUR_DM_ENCRYPTION_KEY_HERE!";
            char[] PASSWORD = keyString.toCharArray();
            int i = 0;
            char[] keyChar = new char[PASSWORD.length];
            // delta is a random rotation in [0, key length); the two loops copy the key from
            // position delta to the end and then the start, so a key abcde with delta 2 becomes
            // cdeab.
            int delta = (new Random()).nextInt(keyChar.length);
            for (int j = 0; j < PASSWORD.length; j++) {
                if (j >= delta) {
                    keyChar[i++] = PASSWORD[j];
                }
            }
            for (int j = 0; j < PASSWORD.length; j++) {
                if (j < delta) {
                    keyChar[i++] = PASSWORD[j];
                }
            }

            // Unix time in seconds as a string; the insertions below read digit pairs 0 to 9, so
            // they need a ten-digit value.
            long ts = System.currentTimeMillis() / 1000L;
            String timestamp = String.valueOf(ts);

            String tsNoise = "";
            // Each digit pair becomes one char code. With timestamp 1234567890, char 12 goes
            // first, chars 34, 56 and 78 go before data chars 50, 70 and 90, and char 90 goes
            // last.
            tsNoise += (char) Integer.valueOf("" + timestamp.toCharArray()[0] + timestamp.toCharArray()[1]).intValue();

            int lct = 0;
            for (char ch : data.toCharArray()) {
                switch (lct) {
                    // The switch runs before the current char is appended, so the insertion comes
                    // just before the char at that index; data of 50 chars or fewer gets only the
                    // first and last pairs.
                    case 50 -> tsNoise += (char) Integer.valueOf("" + timestamp.toCharArray()[2] + timestamp.toCharArray()[3]).intValue();
                    case 70 -> tsNoise += (char) Integer.valueOf("" + timestamp.toCharArray()[4] + timestamp.toCharArray()[5]).intValue();
                    case 90 -> tsNoise += (char) Integer.valueOf("" + timestamp.toCharArray()[6] + timestamp.toCharArray()[7]).intValue();
                }
                tsNoise += ch;
                lct++;
            }

            tsNoise += (char) Integer.valueOf("" + timestamp.toCharArray()[8] + timestamp.toCharArray()[9]).intValue();

            i = 0;
            StringBuilder encryptedData = new StringBuilder();
            for (char ch : tsNoise.toCharArray()) {
                // Each char is XORed with the rotated key, cycling from its first char.
                encryptedData.append((char) (ch ^ keyChar[i++ % keyChar.length]));
            }

            // The output starts with S or M and then the char at index delta in a 36-char
            // alphabet, which tells the receiver the rotation; this needs a key of at most 36
            // chars.
            keyString = (isScenario ? "S" : "M") + "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray()[delta];
            // The XORed chars are UTF-8 encoded and then Base64 encoded without line breaks.
            keyString += Base64.encodeToString(encryptedData.toString().getBytes("UTF-8"), Base64.NO_WRAP);
            return keyString;

        } catch (Exception e) {
            // Any failure, including a key longer than the alphabet, returns an empty string, and
            // sendDM sends that as the message.
            return "";
        }
    }

    /**
     * Wraps one command in a default feed for the current installation and always sends it through
     * the cloud.
     */
    public void feedCommand(CommandCloud commandCloud) {
        FeedCommandPost feedCommandPost = createFeedCommandPost();
        List<CommandCloud> commandCloudArrayList = new ArrayList<>();
        commandCloudArrayList.add(commandCloud);
        feedCommandPost.setCommandsList(commandCloudArrayList);
        cloudService.FeedCommand(feedCommandPost);
    }

    /**
     * Defaults to a non-scenario feed with scenario id 0; it needs a current installation and a
     * session.
     */
    public FeedCommandPost createFeedCommandPost() {
        FeedCommandPost feedCommandPost = new FeedCommandPost();
        feedCommandPost.setIdInstallation(getCurrentInstall().getInstCode());
        feedCommandPost.setIdScenario(0);
        feedCommandPost.setScenario(false);
        feedCommandPost.setIdSession(getSession().getIdSession());
        return feedCommandPost;
    }

    /**
     * Asks the board for the device state through a feedback command sent through the cloud.
     */
    public void getFeedback(Device device) {
        feedCommand(commandDao.commandToGetFeedback(device));
    }

    /**
     * Firmware below 1.3.3 (compareVersionClassic returns -1) gets an explicit device-update
     * command; a sync request follows in every case, demo included.
     */
    public void updateDevice(Device device) {
        if (!isDemo()) {
            if (Utils.compareVersionClassic(getCurrentInstall().getFirmwareVersion(), "1.3.3") == -1) {
                feedCommand(commandDao.commandToUpdateDevice(device, getCurrentInstall()));
            }
        }
        requestSync();
    }

    /**
     * Sends the board sync in batches of at most 30 commands per call, resuming from syncCounter
     * each time; repeated calls go on until getSyncEnded() returns true.
     */
    public void syncBoard() {
        FeedCommandPost feedCommandPost = createFeedCommandPost();

        // The batch is marked as a scenario feed.
        feedCommandPost.setScenario(true);

        List<CommandCloud> commandCloudArrayList = new ArrayList<>();
        int cont = 3;

        // Only the first call of a sync adds the three header commands (sync, installation name,
        // schedule) and moves the counter to 3.
        if (syncCounter == 0) {
            syncEnded = false;

            commandCloudArrayList.add(commandDao.commandToSyncBoard(getCurrentInstall()));
            commandCloudArrayList.add(commandDao.commandToUpdateInstName(getCurrentInstall()));
            commandCloudArrayList.add(commandDao.commandToUpdateSchedule(getCurrentInstall()));
            syncCounter += 3;
        }
        // Devices are listed only for firmware below 1.3.3; newer boards get remote scenarios and
        // timers only.
        if (Utils.compareVersionClassic(getCurrentInstall().getFirmwareVersion(), "1.3.3") == -1) {
            for (Room room : getCurrentInstall().getRoomList()) {
                for (Device device : room.getDeviceList()) {
                    // Every item has a fixed position cont. It is added only when cont equals
                    // syncCounter and the counter has not reached a multiple of 30 in this call,
                    // although an empty batch always takes one. With 5 items, the first call adds
                    // headers 0 to 2, items 3 to 7 and the end command, 9 commands in all.
                    if ((syncCounter % 30 > 0 || commandCloudArrayList.size() == 0) && cont == syncCounter) {
                        commandCloudArrayList.add(commandDao.commandToUpdateDevice(device, getCurrentInstall()));
                        syncCounter++;
                    }
                    cont++;
                }
            }
        }
        // Only remote-controller or remote-switch scenarios count as sync items, so they alone
        // advance cont.
        for (Scenario scenario : getCurrentInstall().getScenarioList()) {
            if (scenario.isRemoteController() || scenario.isRemoteSwitch()) {
                if ((syncCounter % 30 > 0 || commandCloudArrayList.size() == 0) && cont == syncCounter) {
                    commandCloudArrayList.add(commandDao.commandToUpdateScenario(getCurrentInstall(), scenarioDao.toScenarioString(scenario)));
                    syncCounter++;
                }
                cont++;
            }
        }

        // Positions must come out in the same order on every call, because the loops are walked
        // again from the start each time.
        for (Room room : getCurrentInstall().getRoomList()) {
            for (Device device : room.getDeviceList()) {
                for (DeviceTimer deviceTimer : device.getDeviceTimerList()) {
                    if ((syncCounter % 30 > 0 || commandCloudArrayList.size() == 0) && cont == syncCounter) {
                        commandCloudArrayList.add(commandDao.commandToUpdateTimer(deviceTimer, getCurrentInstall()));
                        syncCounter++;
                    }
                    cont++;
                }
            }
        }

        // The end command is added only after every item has been sent; it resets syncCounter to 0
        // and sets syncEnded.
        if ((syncCounter % 30 > 0 || commandCloudArrayList.size() == 0) && cont == syncCounter) {
            commandCloudArrayList.add(commandDao.commandToEndSyncBoard(getCurrentInstall()));
            syncCounter = 0;
            syncEnded = true;
        }

        feedCommandPost.setCommandsList(commandCloudArrayList);
        cloudService.FeedCommand(feedCommandPost);

    }

    /**
     * Demo gets an immediate ACK_COMMAND success instead of a schedule command.
     */
    public void updateSchedule(Install install) {
        if (!isDemo()) {
            feedCommand(commandDao.commandToUpdateSchedule(install));
        } else {
            final AckCommandResponseValue ackCommandResponseValue = new AckCommandResponseValue();
            ackCommandResponseValue.setCodEsito("S");
            ackCommandResponseValue.setMsgEsito("ACK");
            MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.ACK_COMMAND, ackCommandResponseValue);
            EventBus.getDefault().post(messageEvent);
        }


    }

    public void updateInstName() {
        feedCommand(commandDao.commandToUpdateInstName(getCurrentInstall()));
    }

    public void getBoardTime() {
        feedCommand(commandDao.commandToUpdateCurrentTime(getCurrentInstall()));
    }

    public void getBoardSignal() {
        feedCommand(commandDao.commandToUpdateBoardSignal(getCurrentInstall()));
    }

    public void setBoardTime(String time) {
        feedCommand(commandDao.commandToUpdateBoardTime(getCurrentInstall(), time));
    }

    public void updateBoardFirmware(String Link) {
        feedCommand(commandDao.commandToUpdateBoardFirmware(getCurrentInstall(), Link));
    }

    /**
     * Sends one feed per timer; demo posts a single ACK_COMMAND success.
     */
    public void updateTimers(List<DeviceTimer> timerList) {
        if (!isDemo()) {
            for (DeviceTimer timer : timerList) {
                feedCommand(commandDao.commandToUpdateTimer(timer, getCurrentInstall()));
            }
        } else {
            final AckCommandResponseValue ackCommandResponseValue = new AckCommandResponseValue();
            ackCommandResponseValue.setCodEsito("S");
            ackCommandResponseValue.setMsgEsito("ACK");
            MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.ACK_COMMAND, ackCommandResponseValue);
            EventBus.getDefault().post(messageEvent);
        }

    }

    /**
     * Demo sends nothing and posts no reply.
     */
    public void updateScenario(String scenario) {
        if (!isDemo()) {
            feedCommand(commandDao.commandToUpdateScenario(getCurrentInstall(), scenario));
        }

    }

    public void deleteScenarioBoard(Integer scenarioIndex) {
        feedCommand(commandDao.commandToDeleteScenario(getCurrentInstall(), scenarioIndex));
    }

    public void deleteTimerBoard(String deviceTimerIndex) {
        if (!isDemo()) {
            feedCommand(commandDao.commandToDeleteTimer(getCurrentInstall(), deviceTimerIndex));
        } else {
            final AckCommandResponseValue ackCommandResponseValue = new AckCommandResponseValue();
            ackCommandResponseValue.setCodEsito("S");
            ackCommandResponseValue.setMsgEsito("ACK");
            MessageEvent messageEvent = new MessageEvent(ModelUtils.MessageType.ACK_COMMAND, ackCommandResponseValue);
            EventBus.getDefault().post(messageEvent);
        }

    }

    public void txCommand(String commandCode, String paramCode, int times) {

        feedCommand(commandDao.commandToTx(commandCode, paramCode, times));
    }

    /**
     * Finds the command that matches a parameter; the list must not be empty because its first
     * entry decides which way is used. It returns null if nothing matches.
     */
    protected Command getCommandFromParam(List<Command> commandList, String param) {

        // Models 41 and 42 keep "§"-separated channel names in the device description; the first
        // part is skipped, and the part at position ch maps to channel CHch, with positions above
        // 5 moving up by one, so position 5 is CH5 and position 6 is CH7.
        if (commandList.get(0).getDevice().getTarget().getIdDevicemodel() == 41 || commandList.get(0).getDevice().getTarget().getIdDevicemodel() == 42) {
            int ch = 0;
            for (String para : commandList.get(0).getDevice().getTarget().getDeviceDescription().split("§")) {
                if (ch != 0 && para.equals(param)) {
                    for (Command command : commandList) {
                        if (command.getCommandParam().equals("CH" + ((ch > 5) ? ch + 1 : ch))) {
                            return command;
                        }
                    }
                }
                ch++;
            }
        } else {
            // Other models match on the exact parameter or, for a command with parameter "0", on
            // the personal-command name of the device model.
            boolean showPersCommand = showPersCommand();
            for (Command command : commandList) {
                if (command.getCommandParam().equals(param)
                        ||
                        (Utils.persCommandName(command.getDevice().getTarget().getIdDevicemodel(), showPersCommand, getApplicationContext()).equals(param)
                                && command.getCommandParam().equals("0"))) {
                    return command;
                }
            }
        }

        return null;

    }

    /**
     * Creates the demo installation with id -1 once, unless it already exists, and fills it with
     * up to six rooms from rooms_images; it needs a session for the account link.
     */
    protected void appSetup() {
        if (installDao.getById(-1) == null) {
            Install install = new Install();
            install.getAccount().setTarget(accountDao.getAccount(getSession().getIdAccount()));
            install.setIdInstallation(-1);
            install.setInstDescription("DEMO");
            install.setInstCode("DEMO");
            install.setInstallationOrder(1);
            install.setActivetimer("N");
            install.setWorkdays("S;S;S;S;S;N;N");
            installDao.save(install);
            int roomNumber;

            // At most the first six sorted room images are used, fewer if fewer exist.
            if (rooms_images.size() < 6) {
                roomNumber = rooms_images.size();
            } else {
                roomNumber = 6;
            }

            for (int i = 0; i < roomNumber; i++) {
                Room room = new Room();
                room.setIdInstallationRoom(new Random().nextInt(Integer.MAX_VALUE));
                room.getInstall().setTarget(install);
                room.setOrder(i);
                String roomImage = rooms_images.get(i);
                room.setImage(roomImage);
                room.setRoomDescription(demoRoomName(roomImage));
                roomDao.save(room);
            }
        }
    }

    /**
     * Demo room names are image names without room_, so room_kitchen gives kitchen; names without
     * it give an empty string.
     */
    public String demoRoomName(String roomImage) {
        if (roomImage.toLowerCase().contains("room_")) {
            return roomImage.replace("room_", "");
        }
        return "";
    }

    /**
     * Runs on the main thread and dispatches cloud replies by type; types not listed here are
     * ignored in this class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.messageType) {
            case INSTALLATION_LIST -> {
                InstallationListResponse installationListResponse = (InstallationListResponse) event.responseValue;
                handleInstallationList(installationListResponse);
            }
            case ROOM__CONFIGURATION_LIST -> {
                RoomListResponse roomListResponse = (RoomListResponse) event.responseValue;
                handleroomConfigurationListResponse(roomListResponse);
            }
            case SCENARIO_LIST -> {
                ScenarioListResponse scenarioListResponse = (ScenarioListResponse) event.responseValue;
                handleScenarioList(scenarioListResponse);
            }
            case NODE_STATUS -> {
                NodeStatusResponseValue nodeStatusResponse = (NodeStatusResponseValue) event.responseValue;
                handleNodeStatus(nodeStatusResponse);
            }
            case STATUS_DEVICE_LIST -> {
                StatusDeviceListResponse statusDeviceListResponse = (StatusDeviceListResponse) event.responseValue;
                handleStatusDeviceList(statusDeviceListResponse);
            }
            case FEED_COMMAND -> {
                FeedCommandResponseValue feedCommandResponseValue = (FeedCommandResponseValue) event.responseValue;
                handleFeedCommand(feedCommandResponseValue);
            }
            case ACK_COMMAND -> {
                AckCommandResponseValue ackCommandResponse = (AckCommandResponseValue) event.responseValue;
                handleAckCommand(ackCommandResponse);
            }
            case LOGOUT -> handleLogout();

        }
    }

    /**
     * Used only during a cloud diagnostic: a successful feed starts polling for the ack using the
     * returned action reference, and a failure ends the diagnostic with ERROR.
     */
    protected void handleFeedCommand(FeedCommandResponseValue feedCommandResponseValue) {

        if (diagnostic.equals("get_diagnostic")) {
            if (feedCommandResponseValue != null && feedCommandResponseValue.getCodEsito().equals("S")) {
                ackCommand(feedCommandResponseValue.getActionReference());
            } else {
                diagnostic = "ERROR";
                if (feedCommandResponseValue != null) {
                    Toast.makeText(getApplicationContext(), R.string.MESSAGE_CONNECT_TO_CLOUD_ERROR, Toast.LENGTH_LONG).show();
                }
            }
        }

    }

    /**
     * During a cloud diagnostic, PROC means the board has handled the request, so the status list
     * is fetched a second later; any other success is polled again every second up to six times
     * before ERROR.
     */
    protected void handleAckCommand(AckCommandResponseValue ackCommandResponseValue) {
        if (diagnostic.equals("get_diagnostic")) {
            if (ackCommandResponseValue != null && ackCommandResponseValue.getCodEsito().equals("S")) {
                // The DIAGNOSTIC value arrives in the STATUS_DEVICE_LIST reply, so
                // checkCloudStatus is the next step after PROC.
                if (ackCommandResponseValue.getMsgEsito().equals("PROC")) {
                    feedbackTimer = 0;

                    new Handler().postDelayed(() -> checkCloudStatus(getCurrentInstall().getIdInstallationDevice()), 1000);
                } else {
                    String ref = ackCommandResponseValue.getActionReference();

                    // feedbackTimer goes up before the check, so retries stop on the seventh tick.
                    new Handler().postDelayed(() -> {
                        feedbackTimer++;
                        if (feedbackTimer < 7) {
                            ackCommand(ref);
                        } else {
                            feedbackTimer = 0;
                            diagnostic = "ERROR";
                        }
                    }, 1000);

                }
            } else {
                diagnostic = "ERROR";
            }

        }
    }

    /**
     * Clears every stored installation when the LOGOUT event arrives.
     */
    protected void handleLogout() {
        installDao.removeAll();
    }

    /**
     * Reads status items only while the board address or network name is missing or a cloud
     * diagnostic is pending; other replies are ignored.
     */
    protected void handleStatusDeviceList(StatusDeviceListResponse statusDeviceList) {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        String ipDm = settings.getString("ipDM", null);
        String netNameDm = settings.getString("nameNetDM", null);
        // NET_PARAM supplies the board address and network name; DIAGNOSTIC ends the wait in
        // getDiagnosticViaCloud.
        if ((ipDm == null || (netNameDm == null) || diagnostic.equals("get_diagnostic"))) {
            if (statusDeviceList.getCodEsito().equals("S")) {
                for (com.valrizo.daisy.cloud.model.StatusItem statusItem : statusDeviceList.getStatusDeviceList().getStatusitemList()) {
                    switch (statusItem.getStatusItem()) {
                        case "NET_PARAM":
                            saveNetParam(statusItem);
                            break;
                        case "DIAGNOSTIC":
                            if (diagnostic.equals("get_diagnostic")) {
                                diagnostic = statusItem.getStatusValue();
                            }
                            break;
                    }
                }
            }
        }



    }

    /**
     * Parses "IP: <address> NameNet: <name>": both labels are removed, the first word becomes the
     * address and the rest, joined with single spaces, the name, so "IP: A NameNet: B C" stores A
     * and "B C".
     */
    public void saveNetParam(StatusItem statusItem) {
        String tmpStr = statusItem.getStatusValue();
        String ipDm;
        String netNameDm = "";
        tmpStr = tmpStr.replace("IP: ", "");
        tmpStr = tmpStr.replace("NameNet: ", "");
        String[] netParam = tmpStr.split(" ");
        ipDm = netParam[0];
        int cont = 0;
        for (String s : netParam) {
            if (cont != 0) {
                if (cont == 1) {
                    netNameDm += s;
                } else {
                    netNameDm += " " + s;
                }
            }
            cont++;
        }
        setDMParams(ipDm, netNameDm);
    }

    /**
     * Ignored during the first installation. A null reply marks the status unknown; a reply
     * without a session id clears the session and opens LoginActivity; otherwise the active flag
     * is stored, with a toast when it changes.
     */
    protected void handleNodeStatus(NodeStatusResponseValue nodeStatusResponse) {
        if (!isFirstInstallation) {
            if (nodeStatusResponse != null) {
                nodeStatusError = false;
                if (nodeStatusResponse.getNodeStatusResponse().getIdSession() == null) {
                    new SessionDao(boxStore).delete();
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                } else {
                    if (nodeStatusResponse.getNodeStatusResponse().getIdInstallation() != null) {
                        Boolean currNodeSt = nodeStatusResponse.getNodeStatusResponse().getNodeActive();
                        // Compares Boolean objects by reference, then toasts when the state
                        // changes.
                        if (currNodeSt != nodeStatus) {
                            if (currNodeSt) {
                                Toast.makeText(this, Utils.replaceDaisyBox(getString(R.string.MESSAGE_BOARD_REACHABLE)), Toast.LENGTH_LONG).show();
                            } else {
                                showBoardNotReachable();
                            }
                        }

                        nodeStatus = currNodeSt;
                        FirebaseCrashlytics.getInstance().setCustomKey("nodeStatus", nodeStatus);

                    } else {
                        // A reply without an installation id counts as the board being down, with
                        // no toast.
                        nodeStatus = false;
                    }
                }
            } else {
                nodeStatusError = true;
                nodeStatus = null;
            }
        }
    }

    /**
     * Mirrors the cloud installation list into the store on a worker thread: it removes local
     * installations missing from the cloud, saves every cloud one, fixes the current selection,
     * then asks for rooms.
     */
    protected void handleInstallationList(InstallationListResponse instResponse) {
        Thread downlaodThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (instResponse != null && instResponse.getCodEsito().equals("S")) {
                    Boolean currentRemoved = false;
                    // A session with current installation 0 has none selected yet, so the first
                    // one in the cloud list is chosen.
                    if (getSession().getCurrentInstallation() == 0) {
                        if (instResponse.getInstallationList().getInstallationList().size() > 0) {
                            Session session = getSession();
                            session.setCurrentInstallation(instResponse.getInstallationList().getInstallationList().get(0).getIdInstallation(), getSharedPreferences(PREFS_NAME, 0));
                            setSession(session);
                        }
                    }

                    // Notes whether the current installation is among the ones removed;
                    // getCurrentInstall is called before each removal, so it still sees it.
                    for (Install localInst : installDao.getAll(isDemo())) {
                        boolean present = false;
                        for (Install cloudInst : instResponse.getInstallationList().getInstallationList()) {
                            if (cloudInst.getIdInstallation() == localInst.getIdInstallation()) {
                                present = true;
                                break;
                            }
                        }
                        if (!present) {
                            if (localInst.getInstCode().equals(getCurrentInstall().getInstCode())) {
                                currentRemoved = true;
                            }
                            installDao.remove(localInst);
                        }
                    }

                    // Every cloud installation is saved, new or existing, and linked to the
                    // session's account.
                    for (Install cloudInst : instResponse.getInstallationList().getInstallationList()) {
                        installDao.saveFromApi(installDao.toInstallationCloud(cloudInst, getSession()), getAccount());
                    }

                    if (instResponse.getInstallationList().getInstallationList().size() > 0) {
                        // If the current one was deleted, the first remaining local installation
                        // takes its place.
                        if (currentRemoved) {
                            Session session = getSession();
                            session.setCurrentInstallation(installDao.getAll(isDemo()).get(0).getIdInstallation(), getSharedPreferences(PREFS_NAME, 0));
                            setSession(session);
                        }
                        getAllCloudRooms();
                    } else {
                        // With no installations the chain stops here and the download is marked
                        // finished.
                        cloudService.downloadMessage(false);
                    }
                } else if (instResponse != null) {
                    new Handler(getApplicationContext().getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), instResponse.getMsgEsito(), Toast.LENGTH_SHORT).show());
                }
            }
        });
        downlaodThread.start();
    }

    /**
     * Mirrors rooms, device commands and timers of the current installation on a worker thread,
     * then asks for scenarios.
     */
    protected void handleroomConfigurationListResponse(RoomListResponse roomListResponse) {
        // Lists for installation id 162, the same id sendInstallationInvite writes, are dropped
        // before any change.
        if (roomListResponse != null && roomListResponse.getRoomList() != null && roomListResponse.getRoomList().getIdInstallation() == 162) {
            return;
        }
        new Thread(() -> {
            if (roomListResponse != null && roomListResponse.getCodEsito().equals("S")) {

                // Local rooms that are not in the cloud list are deleted first.
                for (Room roomLocal : roomDao.getAll(getCurrentInstall())) {
                    boolean present = false;
                    for (RoomCloud roomCloud : roomListResponse.getRoomList().getRoomList()) {
                        if (roomLocal.getIdInstallationRoom() == roomCloud.getIdInstallationRoom()) {
                            present = true;
                            break;
                        }
                    }
                    if (!present) {
                        roomDao.delete(roomLocal);
                    }
                }
                // Collects the ids of local timers on every device in the reply; the ones still
                // present later are struck out, and the rest are deleted at the end.
                List<Integer> timerIds2Delete = new ArrayList<>();
                for (RoomCloud roomCloud : roomListResponse.getRoomList().getRoomList()) {
                    roomDao.saveFromApi(roomCloud, getCurrentInstall(), isDemo());
                    for (DeviceCloud deviceCloud : roomCloud.getDeviceList()) {

                        // Each device's commands are saved under its installation-device id.
                        deviceDao.saveFromApi(deviceCloud.getCommandCloudList(), deviceCloud.getIdInstallationDevice());

                        // Local timers missing from the cloud list are deleted before the cloud
                        // timers are saved.
                        for (DeviceTimer timerLocal : deviceTimerDao.getByIdDevice(deviceCloud.getIdInstallationDevice())) {
                            timerIds2Delete.add(timerLocal.getIdInstallationDeviceTimer());
                            boolean present = false;
                            for (TimerCloud timerCloud : deviceCloud.getDeviceTimersList()) {
                                if (timerLocal.getIdInstallationDeviceTimer() == timerCloud.getIdInstallationDeviceTimer()) {
                                    present = true;
                                    break;
                                }
                            }
                            if (!present) {
                                deviceTimerDao.delete(timerLocal);
                            }
                        }

                        for (TimerCloud deviceTimer : deviceCloud.getDeviceTimersList()) {
                            deviceTimerDao.saveFromApi(deviceTimer, deviceCloud.getIdInstallationDevice());
                        }
                    }
                }
                // Removes one occurrence of each id still held by a timer of the current
                // installation; the ids left have no timer there.
                for (DeviceTimer dt : deviceTimerDao.getAll(getCurrentInstall())) {
                    for (Integer idtt : timerIds2Delete) {
                        if (dt.getIdInstallationDeviceTimer() == idtt) {
                            timerIds2Delete.remove(idtt);
                            break;
                        }
                    }
                }
                // Each id left is looked up and passed to delete.
                for (Integer idtt : timerIds2Delete) {
                    deviceTimerDao.delete(deviceTimerDao.getById(idtt));
                }

                // Third step of the download chain.
                getAllCloudScenarios();

            } else if (roomListResponse != null) {
                new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), roomListResponse.getMsgEsito(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }).start();
    }

    /**
     * Mirrors the scenario list on a worker thread: it removes local scenarios missing from the
     * cloud and saves every cloud one.
     */
    protected void handleScenarioList(ScenarioListResponse scenarioListResponse) {
        Thread downlaodThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (scenarioListResponse != null && scenarioListResponse.getCodEsito().equals("S")) {
                    for (Scenario scenarioLocal : scenarioDao.getScenarioList(getSession())) {
                        boolean present = false;
                        for (ScenarioCloud scenarioCloud : scenarioListResponse.getscenarioList().getScenarioCloudList()) {
                            if (scenarioLocal.getIdInstallationScenario() == scenarioCloud.getIdInstallationScenario()) {
                                present = true;
                                break;
                            }
                        }
                        if (!present) {
                            scenarioDao.delete(scenarioLocal);
                        }
                    }
                    for (ScenarioCloud scenarioCloud : scenarioListResponse.getscenarioList().getScenarioCloudList()) {
                        scenarioDao.saveFromApi(scenarioCloud, getCurrentInstall());
                    }
                    // Last step of the download chain; it marks the download finished.
                    cloudService.downloadMessage(false);
                } else if (scenarioListResponse != null) {
                    new Handler(getApplicationContext().getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), scenarioListResponse.getMsgEsito(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
        downlaodThread.start();
    }

    /**
     * Publishes the bound service and its state; a disconnect leaves the old cloudService
     * reference in place and only clears the flag.
     */
    private final ServiceConnection mCloudConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            CloudService.CloudServiceBinder binder = (CloudService.CloudServiceBinder) iBinder;
            cloudService = binder.getService();
            cloudServiceBound = true;
            objectPublishSubject.onNext(true);

        }

        public void onServiceDisconnected(ComponentName componentName) {
            cloudServiceBound = false;
            objectPublishSubject.onNext(false);

        }
    };

    /**
     * Collects drawable names containing room_ by reflection on R.drawable and sorts them by name,
     * replacing the previous list.
     */
    public void setupRoomImages() {
        // listing of all fields inside R.drawable class
        final Field[] drawables = R.drawable.class.getFields();
        rooms_images = new ArrayList<>();
        for (int i = 0; i < drawables.length; i++) {
            String fn = drawables[i].getName();
            if (fn.toLowerCase().contains("room_")) {
                rooms_images.add(fn);
            }
        }
        Collections.sort(rooms_images);
    }

    public void showBoardNotReachable() {
        Toast.makeText(this, Utils.replaceDaisyBox(getString(R.string.MESSAGE_BOARD_NOT_REACHABLE)), Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the label resource when there is one, otherwise the label text stored in the manifest.
     */
    public String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        String appName = stringId == 0 ?
                applicationInfo.nonLocalizedLabel.toString() :
                context.getString(stringId);
        System.out.println("appName: " + appName);
        return appName;
    }

    /**
     * On a worker thread, for a real account, signs in to Firebase and then runs updateAppId.
     */
    public void fixAppId() {
        Thread idThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (getSession() != null && !isDemo()) {
                    firebaseAuthentication(new Runnable() {
                        @Override
                        public void run() {
                            updateAppId();
                        }
                    });
                }
            }
        });
        idThread.start();
    }

    /**
     * Fills in the app id for this account in a shared JSON array in Storage, and uploads it again
     * only if it changed.
     */
    public void updateAppId() {
        Thread idsRun = new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseStorage storage = FirebaseStorage.getInstance();
                StorageReference storageRef = storage.getReference();
                StorageReference ownerRef = storageRef.child("daisy/id_apps.json");
                // Downloads at most 1 MB; a larger file fails and is ignored by the empty failure
                // listener.
                final long MB = 1024 * 1024;
                ownerRef.getBytes(MB).addOnSuccessListener(new OnSuccessListener<byte[]>() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        boolean appIdWriteNecessary = false;
                        String str = new String(bytes);
                        try {
                            JSONArray arrobj = new JSONArray(str);
                            for (int i = 0; i < arrobj.length(); i++) {
                                JSONObject obj = (JSONObject) arrobj.get(i);
                                if (obj.getInt("id_a") == getSession().getIdAccount()) {
                                    // Only the first entry with this account id is looked at; a
                                    // single space as id_app means it is not set yet.
                                    if (obj.getString("id_app").equals(" ")) {
                                        System.out.println("obj " + obj);
                                        obj.put("id_app", "daisy".toUpperCase());
                                        appIdWriteNecessary = true;
                                    }
                                    break;
                                }
                            }
                            // The whole array is uploaded again, overwriting the stored file.
                            if (appIdWriteNecessary) {
                                StorageReference userRef = storageRef.child("daisy/id_apps.json");
                                byte[] data = arrobj.toString().getBytes();
                                UploadTask uploadTask = userRef.putBytes(data);

                                uploadTask.addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception exception) {
                                        // Handle unsuccessful uploads
                                        System.out.println("failed");
                                    }
                                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                                        System.out.println("uploaded");
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                    }
                });
            }
        });
        idsRun.start();
    }

    /**
     * Signs in with the class credentials and runs launch only on success; a failure shows a toast
     * and skips launch.
     */
    public void firebaseAuthentication(Runnable launch) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        mAuth.signInWithEmailAndPassword(email, password)
                .addOnFailureListener(e -> Toast.makeText(getApplicationContext(), "Auth error", Toast.LENGTH_LONG).show())
                .addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                System.out.println("firebaseAuth succ");
                launch.run();
            } else {
                System.out.println("firebaseAuth fail");
            }
        });
    }

    public void setFirstRequestDone(boolean firstRequestDone) {
        this.firstRequestDone = firstRequestDone;
    }

    /**
     * Set once the first board log has been read, so startCheckIfIsHome does not fetch it again.
     */
    private boolean firstRequestDone = false;

    /**
     * Reads the board log once and, if it is readable, parses it and stores or uploads it.
     */
    public void firstDiagnosticLog() {

        String ic = getCurrentInstall().getInstCode();

        // Index 6 means a single try: manageError gives up at index 3 or above, and the Wi-Fi
        // reconnect applies only to indexes 3 to 5.
        String firstDiag = getDiagnostic(6, ic);
        if (!firstDiag.equals("ERROR")) {

            try {
                prepareRows(firstDiag, ic);
            } catch (Exception e) {

            }

            firstRequestDone = true;
        }
    }

    /**
     * Index 1 allows the most retries.
     */
    public String getDiagnostic(String instCode) {

        return getDiagnostic(1, instCode);
    }

    /**
     * Reads the board diagnostic. On the board's own access point it uses boxAddress; at home it
     * uses the stored address with an encrypted request; away with the board active it goes
     * through the cloud. The index counts attempts for manageError and the Wi-Fi reconnect.
     */
    public String getDiagnostic(int index, String instCode) {

        if (getCurrentInstall() != null) {
            // Firmware below 1.3.4 returns ERROR at once.
            if (!Utils.versionIsEqualOrGreaterThan(getCurrentInstall().getFirmwareVersion(), "1.3.4")) {
                return "ERROR";
            }
        }
        System.out.println("DIAGNOSTICBUG: getDiagnostic");

        String ip = null;
        Integer port = null;
        int delay = 100;
        String message = null;
        String response;

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // An SSID containing Daisy_ means the phone is on the board's access point, which gets a
        // two-second settling delay and a plain DIAGNOSTIC request.
        if (wifiManager.getConnectionInfo().getSSID().contains("Daisy_")) {
            ip = boxAddress()[0];
            port = Integer.parseInt(boxAddress()[1]);
            delay = 2000;
            message = "DIAGNOSTIC";
        } else {
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            String ipDm = settings.getString("ipDM", null);

            if (ipDm != null) {
                // Away with the board active there is no local path, so "-1" sends the request
                // through the cloud.
                if (!getAtHome() && getNodeStatus()) {
                    ip = "-1";
                    port = -1;
                } else {
                    ip = ipDm;
                    port = 400;
                    message = encrypt("DIAGNOSTICDIAGNOSTICDIAGNOSTICDIAGNOSTICDIAGNOSTICDIAGNOSTICDIAGNOSTICDIAGNOSTICDIAGNOSTICDIAGNOSTIC", false);
                }
            }
        }

        // Without a stored address and outside the access point, both stay null and the attempt
        // counts as failed.
        if (ip != null && port != null) {
            if (!ip.equals("-1")) {
                SystemClock.sleep(delay);
                Socket socket = socketManager.openSocket(ip, port, 5000);
                if (socket != null) {
                    System.out.println("DIAGNOSTICBUG: socket opened");
                    SystemClock.sleep(200);
                    // The board gets 200 ms after connecting before the request is written.
                    boolean send = sendMessage(socket, message);
                    if (send) {
                        System.out.println("DIAGNOSTICBUG: message sent");
                        response = readResponse(socket);
                        System.out.println("DIAGNOSTICBUG: response red");
                        if (response != null && !response.equals("ERROR")) {
                            System.out.println("DIAGNOSTICBUG: response ok");
                            SystemClock.sleep(500);
                            // After a good reply, TEST_END is sent with short pauses before
                            // closing, and the reply is returned.
                            sendMessage(socket, "TEST_END");
                            SystemClock.sleep(200);
                            try {
                                socket.close();
                            } catch (Exception e) {

                            }
                            return response;
                        } else {
                            System.out.println("DIAGNOSTICBUG: response not ok");
                            try {
                                socket.close();
                            } catch (Exception e) {

                            }
                            return manageError(index, instCode);
                        }
                    } else {
                        System.out.println("DIAGNOSTICBUG: send not ok");
                        try {
                            socket.close();
                        } catch (Exception e) {

                        }
                        return manageError(index, instCode);
                    }
                } else {
                    System.out.println("DIAGNOSTICBUG: open socket error");
                    // A socket that will not open at index 3 to 5 triggers a join to the network
                    // named Daisy_ plus the code and a retry with the next index. From index 1,
                    // such failures go 1, 2, 3, 4, 5, 6 and then ERROR.
                    if (index > 2 && index < 6) {
                        boolean connected = wifiConnectionManager.connect("Daisy_" + instCode);
                        if (connected) {
                            return getDiagnostic(index + 1, instCode);
                        }
                    }
                    return manageError(index, instCode);
                }
            } else {
                return getDiagnosticViaCloud();
            }
        } else {
            return manageError(index, instCode);
        }
    }

    /**
     * Sends the diagnostic command through the cloud and blocks for up to 30 one-second checks, so
     * it must run off the main thread. If nothing changes, the marker "get_diagnostic" itself is
     * returned.
     */
    private String getDiagnosticViaCloud() {
        diagnostic = "get_diagnostic";

        feedCommand(commandDao.commandToGetDiagnostic(getCurrentInstall()));

        for (int i : new int[30]) {
            SystemClock.sleep(1000);
            if (!diagnostic.equals("get_diagnostic")) {
                return diagnostic;
            }
        }
        return diagnostic;

    }

    /**
     * Indexes 1 and 2 retry with the next index; 3 and above give ERROR.
     */
    private String manageError(int index, String instCode) {
        if (index < 3) {
            return getDiagnostic(index + 1, instCode);
        } else {
            return "ERROR";
        }
    }

    /**
     * Turns the comma-separated board log into LogRow objects, newest first, and saves them in the
     * background.
     */
    public List<LogRow> prepareRows(String resp, String instCode) {
        List<LogRow> rows = new ArrayList<>();
        String[] string_array = resp.split(",");
        List<String> strings = new ArrayList<>(Arrays.asList(string_array));
        // Entries of ten zeros are dropped.
        while (strings.contains("0000000000")) {
            strings.remove("0000000000");
        }
        // Ten fives mark the wrap point of the log: the entries after it are moved ahead of the
        // ones before it and the marker is dropped, so a, b, M, c, d becomes c, d, a, b and, after
        // the reverse below, b, a, d, c.
        if (strings.contains("5555555555")) {
            int idx = strings.indexOf("5555555555");
            List<String> last = strings.subList(0, idx);
            strings = strings.subList(idx + 1, strings.size());
            strings.addAll(last);
        }
        Collections.reverse(strings);
        for (String str : strings) {
            // Only entries of at least ten chars are parsed, which getLog needs.
            if (str.length() > 9) {
                rows.add(getLog(str));
            }
        }

        new Thread(() -> saveDaisyLog(rows, instCode)).start();

        return rows;
    }

    /**
     * Offline, the rows are written to a local file on the main looper; online they are uploaded.
     */
    private void saveDaisyLog(List<LogRow> rows, String instCode) {
        if (!isInternetAvailable() && rows.size() > 0) {
            List<LogRow> localRows = rows;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    saveLogFile(localRows, instCode);
                }
            });
        } else {
            uploadDaisyLog(rows, instCode);
        }

    }

    /**
     * The first eight chars are the timestamp and the next two the code; for example an entry
     * ending in 22 gets priority 3 and the string resource BOARD_MESSAGE_LOG_22, or an empty
     * message if that resource does not exist.
     */
    private LogRow getLog(String data) {
        int priority = 0;
        String timestamp = data.substring(0, 8);
        String code = data.substring(8, 10);
        if (code != null && logPriority.containsKey(code)) {
            priority = logPriority.get(code);
        }
        int resId = getResources().getIdentifier("BOARD_MESSAGE_LOG_" + code, "string", getPackageName());
        String message = (resId != 0) ? getString(resId) : "";

        return new LogRow(code, timestamp, priority, message);
    }

    /**
     * Writes the message without a line ending and reports false on any I/O error.
     */
    private boolean sendMessage(Socket socket, String message) {

        try {
            BufferedWriter localBW = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
            localBW.write(message);
            localBW.flush();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reads one line within five seconds; a timeout or error gives ERROR and a closed stream gives
     * null, and getDiagnostic treats both as failure.
     */
    private String readResponse(Socket socket) {
        String response;
        try {

            socket.setSoTimeout(5000);
            BufferedReader mBufferIn = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            response = mBufferIn.readLine();
            return response;
        } catch (Exception e) {
            return "ERROR";
        }
    }

    /**
     * Signs in to Firebase on a new thread and uploads the rows when the sign-in succeeds.
     */
    public void uploadDaisyLog(List<LogRow> logRows, String instCode) {
        Thread upload = new Thread(() -> {
            List<LogRow> localLogRows = logRows;
            firebaseAuthentication(new Runnable() {
                @Override
                public void run() {
                    uploadLog(localLogRows, instCode);
                }
            });

        });
        upload.start();
    }

    /**
     * Stores the rows as JSON under the installation code, replacing any earlier upload for that
     * installation.
     */
    protected void uploadLog(List<LogRow> logRows, String instCode) {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();
        StorageReference ownerRef = storageRef.child(logFirebaseFolder + instCode + ".json");

        Type listType = new TypeToken<List<LogRow>>() {
        }.getType();

        byte[] data = new Gson().toJson(logRows, listType).getBytes();
        UploadTask uploadTask = ownerRef.putBytes(data);

        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // Handle unsuccessful uploads
                System.out.println("log upload failed");
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                System.out.println("log uploaded");
            }
        });
    }

    /**
     * Writes the rows as JSON to daisy-logs/<code>.json in app storage, creating the folder if
     * needed and overwriting any earlier file.
     */
    @AfterPermissionGranted(READ_EXTERNAL_STORAGE)
    protected void saveLogFile(List<LogRow> logRows, String instCode) {

        File localFile = new File(getFilesDir() + File.separator + localStorageDir);
        File jsonFile = null;
        try {
            boolean success = true;
            if (!localFile.exists()) {
                success = localFile.mkdirs();
            }
            if (success) {
                localFile = new File(getFilesDir() + File.separator + localStorageDir + File.separator + instCode + ".json");
                jsonFile = localFile;
                Type listType = new TypeToken<List<LogRow>>() {
                }.getType();
                byte[] data = new Gson().toJson(logRows, listType).getBytes();
                jsonFile.createNewFile();
                FileOutputStream stream = new FileOutputStream(jsonFile);

                stream.write(data);
                stream.close();
                System.out.println("saved" + instCode + ".json file");
            } else {
                System.out.println("create log folder error");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * When online, uploads every saved log file after a Firebase sign-in on a worker thread.
     */
    @AfterPermissionGranted(READ_EXTERNAL_STORAGE)
    protected void checkLogToUpload() {
        if (isInternetAvailable()) {
            File folder = new File(getFilesDir() + File.separator + localStorageDir);
            File[] files = folder.listFiles();

            if (files != null && files.length > 0) {
                Thread idsRun = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        File filesList[] = files;
                        firebaseAuthentication(new Runnable() {
                            @Override
                            public void run() {
                                uploadFiles(filesList);
                            }
                        });
                    }
                });
                idsRun.start();

            }
        }
    }

    /**
     * Uploads each file under its own name; a file is deleted only after its upload succeeds, so
     * failed ones are tried again later.
     */
    public void uploadFiles(File[] files) {
        FirebaseStorage storage = FirebaseStorage.getInstance();
        StorageReference storageRef = storage.getReference();
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            String path = logFirebaseFolder + file.getName();
            System.out.println("upload" + file.getName());
            StorageReference ownerRef = storageRef.child(path);
            try {
                byte[] data = FileUtils.readFileToByteArray(file);
                UploadTask uploadTask = ownerRef.putBytes(data);

                uploadTask.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        // Handle unsuccessful uploads
                        System.out.println("log upload failed");
                    }
                }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        System.out.println("log uploaded");
                        if (!file.delete()) {
                            System.out.println("delete file error");
                        }
                    }
                });

            } catch (IOException e) {
                System.out.println("read log file error " + e);
            }
        }
    }

    /**
     * Maps elapsed time to a percent label on a log scale: per = timer * 100 / globalTimer, and
     * for per above 1 the label is floor(log10(per) * 50) rounded down to a multiple of 5, plus 5.
     * A timer of 10 out of 100 gives 55; per at or below 1 keeps the a passed in.
     */
    public String spinnerPercent(double timer, int globalTimer, int a) {
        double per = (timer * 100d) / globalTimer;
        double sc = Math.log10(per);
        if (sc > 0) {
            int val = Double.valueOf(sc * 50).intValue();
            a = val - (val % 5) + 5;
        }
        return String.format("\n%d %%", a);
    }

    /**
     * Short toast at the top end of the screen, moved 90 px in from the edge.
     */
    public Toast noInternetToast() {
        Toast t = Toast.makeText(getApplicationContext(), R.string.MESSAGE_NO_INTERNET, Toast.LENGTH_SHORT);
        t.setGravity(Gravity.TOP | Gravity.END, 90, 0);
        return t;
    }

}
