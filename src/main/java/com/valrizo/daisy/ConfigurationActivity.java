/*
 * Walks the user through first setup of a device from the phone. It first gets a location fix,
 * then on Install starts a worker thread that follows one of two paths, chosen by
 * Utils.isDirectApp(). One path joins the box's own access point, reads its Wi-Fi scan over a
 * socket, sends the chosen network and password, then polls the cloud until the installation
 * appears. The other joins the device's access point, authenticates and checks a PIN through rcm,
 * stores its configuration, and can move it onto a router network. The worker and the UI dialogs
 * talk only through shared fields polled every 500 ms, and onStop nulls installationThread to make
 * the waits give up.
 */
package com.valrizo.daisy;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.valrizo.daisy.cloud.model.InstallationPair;
import com.valrizo.daisy.cloud.model.InstallationPairResponse;
import com.valrizo.daisy.cloud.model.InstallationPost;
import com.valrizo.daisy.cloud.model.NodeStatusResponseValue;
import com.valrizo.daisy.cloud.model.RoomCloud;
import com.valrizo.daisy.cloud.model.RoomListResponse;
import com.valrizo.daisy.cloud.model.RoomPost;
import com.valrizo.daisy.helpers.SingleShotLocationProvider;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.models.SettingsRow;
import com.valrizo.daisy.objectbox.Command;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.objectbox.Install;
import com.valrizo.daisy.objectbox.Room;
import com.valrizo.daisy.objectbox.SessionDao;
import com.valrizo.daisy.rcl.RCLCommandManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements the EasyPermissions callbacks so that a granted camera request can rerun the method
 * annotated with RC_CAMERA.
 */
public class ConfigurationActivity extends DaisyBaseActivity implements EasyPermissions.PermissionCallbacks {

    private final static int RC_CAMERA = 997;

    @BindView(R.id.btn_install)
    protected Button mBtnInstall;
    @BindView(R.id.btn_help)
    protected ImageButton mBtnHelp;
    @BindView(R.id.device_code)
    protected EditText mDeviceCode;

    @BindView(R.id.diagnostics)
    protected TextView mDiagnostics;

    @BindView(R.id.tabs)
    protected TabLayout mTabs;

    private AlertDialog dialog;

    @BindView(R.id.inst_name)
    protected EditText mInstName;

    /**
     * Set to true by validateOperations once the downloaded installs contain the typed code;
     * nothing in this class sets it back to false.
     */
    protected Boolean instFound = false;
    protected WifiManager mWifiManager;
    /**
     * Stays null until permissionCheckAndGetLocation or onRequestPermissionsResult runs; onStart
     * uses the null to skip asking for a fix before the first permission check.
     */
    protected Boolean perm;
    /**
     * When non-null after the box exchange fails, this text is shown instead of the generic
     * failure message and then cleared, so it is shown only once.
     */
    protected String routerConnErr;
    @BindView(R.id.locationLabel)
    protected TextView mLocationLabel;
    @BindView(R.id.locationProgress)
    protected ProgressBar mLocationProgress;

    /**
     * Gates the install button; a click without a fix only shows the waiting-for-GPS warning.
     */
    private Boolean locationFound = false;

    private LocationManager locationManager = null;
    private LocationListener locationListener = null;

    /**
     * Step-by-step trace of the current attempt. daisyInstallation resets it, and every failure
     * branch appends an ERROR line to it.
     */
    private String log = "";
    /**
     * Counts node-status retries in handleNodeStatus; at 30 the installation is treated as
     * complete even without an active node.
     */
    private int nodeStatusCounter = 0;

    /**
     * Filled by onLocationFound. The box path sends these in full precision; the direct path
     * rounds them to four decimals before sending.
     */
    double latitude;
    double longitude;

    /**
     * Values for actionId, telling the asynchronous handlers which flow is waiting on them; 0
     * means none.
     */
    private static final int CHECK_NODE_STATUS = 999;
    private static final int GO_TO_HOME = 998;


    /**
     * The worker started by Installation. onStop interrupts it and sets it to null, and each wait
     * loop treats null as a request to abort.
     */
    private Thread installationThread;
    /**
     * typedPassword and wifiSelected are written by dialogs on the main thread and polled by the
     * worker. Null means not answered yet, which is why Installation clears both before each run.
     */
    private String typedPassword;
    private String wifiSelected;
    /**
     * Placeholder until rcm.getPin returns the device's PIN; askPassword receives this value in
     * waitForPin.
     */
    private String rclPin = "000000";
    protected int idInstallation;
    int actionId;
    RoomCloud invite;
    /**
     * Besides the indexes named here, showInviteDialog reads 4 to 6 as active timer, workdays and
     * firmware version, and handleRoomList reads 7 as a time in milliseconds.
     */
    String[] separated; // 0 email account, 1 accountName, 2 instCode, 3 instDescription
    /**
     * Rebuilt by startMessage from the box's scan; it stays empty when the box is an old board.
     */
    List<String> wifiList;

    /**
     * Intent extra holding the code of a device being edited. When non-null, the direct path skips
     * the PIN step and the button reads as edit.
     */
    private String installToEdit;
    /**
     * Ordinal of SettingsRowType from the intent, 0 if absent. CONNECTION keeps the install button
     * disabled until a tab is picked.
     */
    private int editType = SettingsRow.SettingsRowType.NONE.ordinal();
    /**
     * Set when the box does not answer TEST_SCAN within 10 s; the network name is then typed by
     * hand instead of chosen from a list.
     */
    Boolean isOldBoard = false;
    /**
     * Flipped by onPasswordChecked and polled by waitForPin.
     */
    private Boolean pinTyped = false;
    /**
     * SSID the phone was on at start, used to prefill the network name field for old boards.
     */
    String myWifiName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must run before anything below touches the @BindView fields.
        ButterKnife.bind(this);//injection view from ButterKnife

        mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        wcm = daisyApp.getWifiConnectionManager();
        sm = daisyApp.getSocketManager();

        // Tabs must exist before setupEditMode selects one by index.
        setupTabs();

        // The room-list reply arrives later in handleRoomList, which either offers a pending
        // invitation or goes on to the location check.
        if (!Utils.isDirectApp()){
            // this app call is used to look if there is a room installation to pair
            InstallationPost installationPost = new InstallationPost(daisyApp.getSession().getIdSession(), 207, 162);
            daisyApp.cloudService.RoomList(installationPost);
        }else{
            // editType defaults to 0 when the intent lacks the extra.
            installToEdit = getIntent().getStringExtra("installToEdit");
            editType = getIntent().getIntExtra("editType", 0);
            if(installToEdit != null) {
                setupEditMode();
            }
            mDiagnostics.setVisibility(View.GONE);
            // Called with null so the direct path skips invitations and goes straight to the
            // permission and location check.
            handleRoomList(null);
        }

        // Android returns the SSID in double quotes, and returns "<unknown ssid>" when not
        // connected or when location access is missing. In that case myWifiName stays null.
        String ssid = mWifiManager.getConnectionInfo().getSSID().replace("\"", "");
        if (!ssid.equals("<unknown ssid>")){
            myWifiName = ssid;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Retries the fix after the activity returns, for example from the GPS settings screen,
        // but only once a permission check has run.
        if (perm != null && !locationFound) {
            getLocation();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any open network or password dialog so it does not outlive the window.
        if (dialog != null) {
            hideSoftKeyboard();

            dialog.dismiss();
            dialog.cancel();

        }

        // Ends the keep-screen-on state that Installation started.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mProgress.dismiss();
        if (locationManager != null && locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
        if (installationThread != null){
            // SystemClock.sleep ignores interrupts, so the worker notices the abort only at the
            // next null check in its wait loops.
            installationThread.interrupt();
            installationThread = null;
        }
    }

    /**
     * Fills in the code being edited and selects the tab that matches the connection type saved
     * for the current install's MAC address. The tab index and the stored type share one
     * numbering, with the access point at 0 and the router at 1, as added in setupTabs.
     */
    public void setupEditMode(){
        mDeviceCode.setText(installToEdit);
        mBtnInstall.setText(R.string.SCENARIO_EDIT);
        int currentTab = Utils.getConnectionType(Utils.fromCodeToMac(daisyApp.getCurrentInstall().getInstCode()), getApplicationContext());
        Objects.requireNonNull(mTabs.getTabAt(currentTab)).select();
        // the install button stays disabled when editing the connection
        boolean activateEnable = editType != SettingsRow.SettingsRowType.CONNECTION.ordinal();
        mBtnInstall.setEnabled(activateEnable);
        mBtnInstall.setAlpha(activateEnable ? 1.0f : 0.5f);
    }

    /**
     * Asks for a fix only when GPS is on and the high-accuracy check passes; otherwise
     * buildAlertMessageNoGps prompts the user. highAccuracy is true when that check fails.
     */
    public void getLocation(){
        locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);
        boolean gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean highAccuracy = !checkHighAccuracyLocationPermission();

        if(!gps_enabled || highAccuracy){
            buildAlertMessageNoGps(highAccuracy, true);
        }else {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationListener = new MyLocationListener();
                // Registers for GPS and network updates every 5000 ms with a 10000 m minimum move;
                // the single-shot request below runs as well, and whichever reports first calls
                // onLocationFound.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10000, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10000, locationListener);
            }
            SingleShotLocationProvider.requestSingleUpdate(getApplicationContext(),
                    location -> {
                        onLocationFound(location.latitude, location.longitude, locationListener);
                    });
        }
    }

    /**
     * Stores the first fix and hides the location spinner. It unregisters the given listener so
     * later updates stop.
     */
    public void onLocationFound(double latitude, double longitude, LocationListener locationListener){
        locationManager.removeUpdates(locationListener);

        this.latitude = latitude;
        this.longitude = longitude;
        locationFound = true;

        mLocationLabel.setVisibility(View.GONE);
        mLocationProgress.setVisibility(View.GONE);

        // In the direct path the button stays disabled when editing the connection, matching
        // setupEditMode; the other path always enables it.
        if (Utils.isDirectApp()) {
            boolean activateEnable = editType != SettingsRow.SettingsRowType.CONNECTION.ordinal();
            mBtnInstall.setEnabled(activateEnable);
            mBtnInstall.setAlpha(activateEnable ? 1.0f : 0.5f);
        }else{
            mBtnInstall.setEnabled(true);
            mBtnInstall.setAlpha(1f);
        }


    }

    /**
     * The install click works only after a location fix and opens a confirmation whose message
     * depends on the path. Installation starts only from its positive button. The help button
     * shows an image on the cloud path and a QR scanner on the direct path.
     */
    public void setupButtons() {
        mBtnInstall.setOnClickListener(view -> {
            hideSoftKeyboard();
            if (locationFound) {
                AlertDialog.Builder ad = new AlertDialog.Builder(this);
                if(!Utils.isDirectApp()) {
                    ad.setMessage(R.string.MESSAGE_NO_CLOSE_APP);
                }else{
                    ad.setMessage(R.string.MESSAGE_DATA_RESET);
                }
                ad.setPositiveButton(R.string.ALERT_BUTTON_START,
                        (dialog, id) -> {
                            Installation();
                            dialog.dismiss();
                        });
                ad.show();
            } else {
                showWarningDialog(getString(R.string.MESSAGE_WAITING_GPS));
            }

        }); // end of btn install on click listener

        mBtnHelp.setOnClickListener(view -> {
            if(!Utils.isDirectApp()){
                showHelp();
            }else{
                showQrScanner();
            }
        });

        mDiagnostics.setOnClickListener(view -> {
            diagnosticsPressed();
        });

    } // end of setupButtons

    /**
     * Overlays a help image sized at 85% of the screen, for example 918×1632 on a 1080×1920
     * display, centred in whichever of the two layout roots is present. Tapping it fades it out.
     */
    public void showHelp() {

        final ImageView imageView = new ImageView(getApplicationContext());

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        RelativeLayout.LayoutParams layoutParams;

        layoutParams = new RelativeLayout.LayoutParams((int) (width * 0.85), (int) (height * 0.85));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        imageView.setImageResource(R.drawable.help1);

        RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.activity_congfiguration);
        // The activity may be inflated with either layout, so the second id is the fallback.
        if (mRelativeLayout == null) mRelativeLayout = (RelativeLayout) findViewById(R.id.activity_first_congfiguration);
        mRelativeLayout.addView(imageView, layoutParams);

        imageView.setClickable(true);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fadeOutAndHideImage(imageView);
            }
        }); // end of imageView set onClickListener

        fadeInAndShowImage(imageView);

    }

    /**
     * Without camera permission it asks for it under RC_CAMERA, and the annotation calls this
     * method again after the grant. With the permission it starts the ZXing scan, whose result
     * comes back to onActivityResult.
     */
    @AfterPermissionGranted(RC_CAMERA)
    private void showQrScanner() {
        String[] perms = {android.Manifest.permission.CAMERA};
        if(EasyPermissions.hasPermissions(this, perms)) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            integrator.setBeepEnabled(false);
            integrator.initiateScan();

        } else {
            EasyPermissions.requestPermissions(this, "", RC_CAMERA,perms);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a scan with content fills the code field; any other result goes to the superclass.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if(result != null && result.getContents() != null) {
            mDeviceCode.setText(result.getContents());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Diagnostics need the phone joined to a box access point, detected by the SSID prefix.
     */
    public void diagnosticsPressed() {
        // check if connected to the Daisy Box, otherwise show warning dialog
        if(!mWifiManager.getConnectionInfo().getSSID().contains("Daisy_")) {
            showWarningDialog(getLabel(R.string.MESSAGE_CONNECT_TO_DAISY_WIFI));
        } else {
            showDiagnostics();
        }
    }

    /**
     * Derives the code from the SSID by removing the prefix and the quotes, so "\"Daisy_ABC\""
     * gives "ABC".
     */
    public void showDiagnostics() {
        String instCode = mWifiManager.getConnectionInfo().getSSID().replace("Daisy_", "")
                .replaceAll("\"", "");

        Intent intent = new Intent(this, DiagnosticsActivity.class);
        intent.putExtra("instCode", instCode);
        startActivity(intent);
    }


    /**
     * Marks a first installation, shows the spinner and keeps the screen on. The slow network work
     * then runs on installationThread so the UI stays responsive.
     */
    public void Installation() {
        daisyApp.setIsFirstInstallation(true);
        mProgress.setMessage(getLabel(R.string.SPINNER_CONNECT));
        mProgress.show();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        installationThread = new Thread(() -> {
            // Fails fast on an invalid code, otherwise clears the previous answers so the wait
            // loops block until new ones arrive.
            if (checkData() ) {

                wifiSelected = null;
                typedPassword = null;

                // From Android 10 an app cannot switch Wi-Fi on itself, so the user is sent to
                // Wi-Fi settings; cancelling also leaves the activity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !mWifiManager.isWifiEnabled()) {

                    runOnUiThread(() -> {
                        AlertDialog.Builder ad1 = new AlertDialog.Builder(ConfigurationActivity.this);
                        ad1.setMessage(R.string.MESSAGE_ACTIVATE_WIFI)
                                .setCancelable(false)
                                .setPositiveButton(R.string.ALERT_BUTTON_OK,
                                        (dialogInterface, i) -> {
                                            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                            startActivity(intent);
                                            dialogInterface.cancel();
                                        })
                                .setNegativeButton(R.string.ALERT_BUTTON_CANCEL,
                                        (dialogInterface, i) -> {
                                            dialogInterface.cancel();
                                            onBackPressed();
                                        });
                        ad1.show();
                    });
                } else if(!Utils.isDirectApp()) {
                    daisyInstallation();
                } else {
                    daisyWifiInstallation();
                }
            } else {
                runOnUiThread(() -> {
                    sendEmail(log += "ERROR: checkData\n");
                    mProgress.dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    showWarningDialog(getString(R.string.MESSAGE_REQUIRED_FIELDS_ERROR));
                    daisyApp.setIsFirstInstallation(false);
                }); //end of runOnUiThread(new Runnable() {
            }
        });
        installationThread.start();
    } //end of Installation()


    /**
     * Box path: join the box's access point, fetch its scan, ask for network and password, and
     * send the record. It then returns to the home network and waits for the cloud. Each failing
     * step ends the attempt with its own message.
     */
    private void daisyInstallation(){
        // default instDescription is "Daisy_<instCode>"
        String DefaultName = "Daisy_" + mDeviceCode.getText().toString();
        // Sets the description on the UI thread; sendDataSocket later reads this field as the Name
        // value.
        runOnUiThread(() -> mInstName.setText(DefaultName));

        log = "";
        log += "Android sdk version: " + Build.VERSION.SDK_INT+ "\n";
        log += Build.MANUFACTURER+ " " +Build.MODEL+ "\n";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            log += "app version " + pInfo.versionName+ "\n";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        log += "account " + daisyApp.getSession().getIdAccount()+ "\n";
        log += "Daisy typed code *" + mDeviceCode.getText().toString()+ "*\n";

        // Joins the box's open access point named with the prefix plus the typed code.
        if (wcm.connect("Daisy_" + mDeviceCode.getText().toString())) {
            // The && chain short-circuits, so each step runs only after the one before it
            // succeeded.
            if (startMessage() && waitForWifiSelection(wifiList) && waitForWifiPassword() && sendDataSocket()) {

                runOnUiThread(() -> {
                    mProgress.setMessage(getLabel(R.string.SPINNER_CONNECTING_TO_THE_CLOUD));
                }); //end of runOnUiThread
                // From Android 10 the app-requested network is released so the phone falls back to
                // its saved networks. Older versions join the chosen network explicitly in the
                // condition below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    wcm.removeConnection();
                }
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || wcm.connect(wifiSelected, typedPassword)) && validateOperations()) {
                    runOnUiThread(() -> {
                        System.out.println("FIRSTCONFIG: checkNodeStatus in first");
                        // Marks the new install as current, resets the retry counter and arms
                        // CHECK_NODE_STATUS; the polling then continues in handleNodeStatus.
                        daisyApp.setCurrentInstall(idInstallation);
                        nodeStatusCounter = 0;
                        actionId = CHECK_NODE_STATUS;
                        daisyApp.checkNodeStatus();
                    });
                } else {
                    runOnUiThread(() -> {
                        sendEmail(log += "ERROR: connection\n");
                        daisyApp.setIsFirstInstallation(false);
                        mProgress.dismiss();
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        String msg = Utils.replaceDaisyBox(getString(R.string.MESSAGE_INSTALLATION_FAILED, wifiSelected, typedPassword));
                        showWarningDialog(getLabel(R.string.ALERT_TITLE_INSTALLATION_FAILED), msg);

                    }); //end of runOnUiThread(new Runnable() {
                } //end of if-else (connect && validateOperations()) {
            } else {

                runOnUiThread(() -> {
                    sendEmail(log += "ERROR: communication\n");
                    mProgress.dismiss();
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // A pending router error is shown first. The generic message appears only if
                    // the worker was not aborted by onStop, which nulls installationThread.
                    if (routerConnErr != null) {
                        showWarningDialog(routerConnErr);
                        routerConnErr = null;
                    } else if (installationThread != null) {
                        showWarningDialog(getLabel(R.string.ALERT_TITLE_INSTALLATION_FAILED), getLabel(R.string.MESSAGE_CONNECTION_FAILED));
                    }
                    daisyApp.setIsFirstInstallation(false);

                }); //end of runOnUiThread(new Runnable() {
            } //end of if-else

        } else {  //start of else (Daisy connection failed)
            runOnUiThread(() -> {
                log += "ERROR: connection\n";
                mProgress.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                showWarningDialog("Errore di connessione a Daisy Box", "Collegati manualmente nel menu WiFi del telefono e riprova.");
                daisyApp.setIsFirstInstallation(false);
            }); //end of runOnUiThread(new Runnable() {
        } //end of if-else (Daisy connection failed)

    } //end of private void daisyInstallation() {

    /**
     * The direct path needs at least 12 characters because daisyWifiInstallation takes the last 8
     * as the password and converts the code to a MAC address. The other path needs any non-empty
     * code.
     */
    public Boolean checkData() {
        return Utils.isDirectApp() ? mDeviceCode.getText().toString().length() >= 12 : !mDeviceCode.getText().toString().equals("");
    } //end of public Boolean checkData()


    /**
     * Returns true when the box answered, or when it looks like an old board. The scan arrives
     * after TEST_SCAN as one line per network: a first line with a 10 s limit, a second line that
     * is dropped, then lines read until 200 ms of silence.
     */
    public Boolean startMessage() {
        System.out.println("DIRECTCONN: startMessage()");
        log+= "startMessage()\n";
        wifiList = new ArrayList<>();

        String connectionSsid = mWifiManager.getConnectionInfo().getSSID();

        // The SSID must match the quoted access point name exactly, so a phone that joined another
        // network fails here.
        boolean connectedToDaisy = connectionSsid.equals("\"Daisy_" + mDeviceCode.getText().toString() + "\"");

        if (!connectedToDaisy) {
            System.out.println("DIRECTCONN: exit because is not connected to Daisy");
            log+="exit because is not connected to Daisy\n";

            return false;
        }
        System.out.println("DIRECTCONN: start open socket");
        log+="try to open socket\n";

        try {
            // Gives the new Wi-Fi link time to settle before the socket is opened with a 500 ms
            // timeout.
            SystemClock.sleep(5000);

            String[] box = DaisyApplication.boxAddress();
            sm.setSocket(sm.openSocket(box[0], Integer.parseInt(box[1]), 500));

            if(sm.getSocket() != null) {
                System.out.println("DIRECTCONN: socket opened 2");
                log+="socket opened\n";

                Thread.sleep(1000);
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(sm.getSocket().getOutputStream()));

                writer.write("TEST_SCAN");
                writer.flush();
                System.out.println("DIRECTCONN: test scan sent");
                log+="test scan sent\n";

                String temp;

                BufferedReader reader = new BufferedReader(new InputStreamReader(sm.getSocket().getInputStream()));

                sm.getSocket().setSoTimeout(10000); // will exit with SocketTimeoutException if after 10 seconds the socket receives no data
                try {
                    // No reply within 10 s marks an old board, which gets no scan list and asks
                    // for a typed network name.
                    reader.readLine();
                } catch (SocketTimeoutException e) {
                    System.out.println("DIRECTCONN: SocketTimeoutException");
                    isOldBoard = true;
                    return true;
                }


                reader.readLine();
                sm.getSocket().setSoTimeout(200); // will exit with SocketTimeoutException if after 200 ms the socket receives no data
                try {
                    while (true) {
                        temp = reader.readLine();
                        StringBuilder currentssid = new StringBuilder();
                        int step = 0;
                        int integer = 0;
                        // Each character up to the fifth colon is skipped, then three more
                        // characters are dropped and the rest is kept. For example
                        // "a:b:c:d:e:xyzMyNet" yields "MyNet".
                        char[] charArray = temp.toCharArray();
                        for (char c : charArray) {
                            if (step == 0) {
                                if (c == ':') {
                                    integer++;
                                }
                                if (integer == 5) {
                                    step = 1; //skip first 5 field
                                    integer = 0;
                                }
                            } else {
                                integer++;
                                if (integer >= 4) {
                                    currentssid.append(c); //skip escape sequence
                                }
                            }
                        }
                        // Hidden networks are left out of the choice list.
                        if (!currentssid.toString().equals("<ssid hidden>")) {
                            wifiList.add(currentssid.toString());
                        }

                    }
                } catch (SocketTimeoutException e) {
                    System.out.println("ssid list: SocketTimeoutException");
                }

                System.out.println("DIRECTCONN: WifiList -> " + wifiList);
                log+="WifiList: "+wifiList+"\n";

                return true;

            } else {
                // setWifiEnabled only works before Android 10, so there the adapter is cycled off
                // and on to clear a stuck link.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (mWifiManager.isWifiEnabled()) {
                        mWifiManager.setWifiEnabled(false);
                    }
                    mWifiManager.setWifiEnabled(true);
                }
                System.out.println("DIRECTCONN: openSocket error ");
                log+="openSocket error \n";
                return false;
            }
        } catch (Exception e) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (mWifiManager.isWifiEnabled()) {
                    mWifiManager.setWifiEnabled(false);
                }
                mWifiManager.setWifiEnabled(true);
            }
            System.out.println("DIRECTCONN: sendDataSocket error " + e);
            log+="sendDataSocket error " + e + "\n";
        }
        return false;
    }


    /**
     * Posts the PIN prompt to the main thread and polls every 500 ms until onPasswordChecked
     * fires. It returns false as soon as onStop clears installationThread.
     */
    public Boolean waitForPin() {

        Handler mainHandler = new Handler(getApplicationContext().getMainLooper());
        mainHandler.post(() -> askPassword(rclPin));
        System.out.println("DIRECTCONN: "+"waitForPin");

        while (!pinTyped) {
            if (installationThread == null) {
                return false;
            } else {
                log+= "waitForPin\n";
                SystemClock.sleep(500);
            }
        }
        return true;
    }

    @Override
    protected void onPasswordChecked(@Nullable String password) {
        super.onPasswordChecked(password);
        System.out.println("DIRECTCONN: pinTyped");
        pinTyped = true;
    }

    /**
     * Opens the network chooser, then blocks the worker until a dialog sets wifiSelected or the
     * worker is aborted.
     */
    public Boolean waitForWifiSelection(List<String> wifiList) {
        showWifiSelection(wifiList);

        System.out.println("DIRECTCONN: "+"waitForWifi");
        log+="waitForWifi\n";

        while (wifiSelected == null) {
            if (installationThread == null) {
                return false;
            } else {
                SystemClock.sleep(500);
            }
        }
        return true;
    }

    /**
     * Both dialogs cannot be cancelled, so the user must answer or leave the activity. An empty
     * typed name reopens the dialog.
     */
    private void showWifiSelection(List<String> wifiList){
        // if isOldBoard an edit text is shown to type the name, otherwise a dialog with the list.
        if(isOldBoard) {
            Handler mainHandler = new Handler(getApplicationContext().getMainLooper());
            mainHandler.post(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);

                final EditText edittext = new EditText(getApplicationContext());
                edittext.setTextColor(Color.BLACK);
                if (myWifiName != null){
                    edittext.setText(myWifiName);
                }
                edittext.setSingleLine();

                FrameLayout container = new FrameLayout(this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                edittext.setLayoutParams(params);
                container.addView(edittext);

                builder.setMessage(R.string.MESSAGE_ENTER_WIFI);
                builder.setView(container);

                builder.setPositiveButton(R.string.ALERT_BUTTON_CONTINUE, (dialogInterface, i) -> {
                    if (edittext.getText().toString().equals("")) {
                        showWifiSelection(wifiList);
                    } else {
                        wifiSelected = edittext.getText().toString();
                        dialogInterface.dismiss();
                    }
                });
                dialog = builder.show();
            });
        } else {
            Handler mainHandler = new Handler(getApplicationContext().getMainLooper());
            mainHandler.post(() -> {

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(false);
                builder.setTitle(R.string.ALERT_TITLE_SELECT_WIFI);
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_singlechoice);
                // Shows names after convertSpecialChars, and on a tap maps the shown text back to
                // the raw SSID by converting each entry again. If two raw names convert alike, the
                // last one wins.
                for (String ssid : wifiList) {
                    arrayAdapter.add(Utils.convertSpecialChars(ssid));
                }
                builder.setAdapter(arrayAdapter, (dialogInterface, i) -> {
                    for (String ssid : wifiList) {
                        if (Utils.convertSpecialChars(ssid).equals(arrayAdapter.getItem(i))) {
                            wifiSelected = ssid;
                        }
                    }
                });
                dialog = builder.show();
            });
        }
    }
    /**
     * Same polling scheme as waitForWifiSelection. Thread.sleep throws when onStop interrupts, so
     * the empty catch lets the loop reach its null check.
     */
    private Boolean waitForWifiPassword() {

        getWifiPassword();

        System.out.println("DIRECTCONN: "+"waitForPassword");
        log+="waitForPassword\n";

        while (typedPassword == null) {
            if (installationThread == null) {
                return false;
            } else {
                try{
                    Thread.sleep(500);
                }catch(Exception e){}
            }
        }
        return true;
    } //end of private void waitForWifiPassword()

    /**
     * Asks for the password on the main thread. Fewer than 8 characters, the WPA passphrase
     * minimum, shows a toast and opens a fresh dialog. An accepted value is stored trimmed.
     */
    private void getWifiPassword() {

        Handler mainHandler = new Handler(getApplicationContext().getMainLooper());
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ConfigurationActivity.this);
                builder.setCancelable(false);

                final EditText edittext = new EditText(getApplicationContext());

                edittext.setTextColor(Color.BLACK);

                edittext.setSingleLine();

                FrameLayout container = new FrameLayout(ConfigurationActivity.this);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
                edittext.setLayoutParams(params);
                container.addView(edittext);

                builder.setMessage(getString(R.string.MESSAGE_WIFI_PASSWORD, Utils.convertSpecialChars(wifiSelected)));
                builder.setView(container);
                builder.setPositiveButton(R.string.ALERT_BUTTON_CONTINUE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        if (edittext.getText().toString().length() >= 8) {

                            typedPassword = edittext.getText().toString().trim();

                            hideSoftKeyboard(edittext);
                            dialogInterface.cancel();

                        } else {

                            Toast.makeText(getBaseContext(), R.string.MESSAGE_PASSWORD_LENGTH, Toast.LENGTH_LONG).show();
                            getWifiPassword();

                        } //end of if-else

                    } //end of onClick

                }); //end of setPositiveButton

                dialog = builder.show();
            } //end of run()
        });
    }

    /**
     * Waits up to 2 s for one line from the box. Silence means the record must be encrypted; a
     * reply means it goes as plain text. The record carries SSID, password, account, name, code
     * and coordinates separated by " |".
     */
    private Boolean sendDataSocket() {
        try {

            sm.getSocket().setSoTimeout(2000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(sm.getSocket().getInputStream()));
            Boolean timeout = false;
            try {
                reader.readLine();
            } catch (SocketTimeoutException e) {
                System.out.println("DIRECTCONN send data: SocketTimeoutException");
                timeout = true;
            }


            BufferedWriter writerSocket = new BufferedWriter(new OutputStreamWriter(sm.getSocket().getOutputStream()));

            String temp = "SSID: "+wifiSelected+" |Pass: "+typedPassword+" |Acco: "+daisyApp.getSession().getIdAccount()+" |Name: "+mInstName.getText().toString()+" |Code: "+mDeviceCode.getText().toString()+" |Titu: "+latitude+" |Gitu: "+longitude;
            // Masks the password before the record enters the log.
            String logged = temp.replace(" |Pass: " + typedPassword + " |", " |Pass: **** |");
            System.out.println("DIRECTCONN: "+logged);
            log+="message to send "+logged+"\n";

            if (timeout) { // no reply within the timeout: the data is sent encrypted
                temp = daisyApp.encrypt(temp, false);
            }

            writerSocket.write(temp);
            writerSocket.flush();

            // Leaves the box a second to read the data before the caller changes the phone's
            // network.
            Thread.sleep(1000);
            System.out.println("DIRECTCONN: "+"dataSent");
            log+="data sent\n";

            return true;


        } catch (Exception e) {

            System.out.println("sendDataSocket error " + e);
            log+="sendDataSocket error "+e+"\n";

        }
        return false;
    }

    /**
     * Phase one checks for internet up to 10 times 5 s apart, about 50 s, and warns on the last
     * try. Phase two runs up to 20 cycles 5 s apart, downloading the cloud database and looking
     * for the typed code among the installs. It returns true as soon as that code is found.
     */
    public Boolean validateOperations() {

        System.out.println("DIRECTCONN: operation validation Start");
        log+="operation validation start\n";
        for (int i=0; i<10; i++) {

            System.out.println("DIRECTCONN: validateOperations wait for connection");
            log+="operation validation wait for connection\n";

            // Progress for phase one uses steps 0–9 of 30. Phase two continues with i + 10, so the
            // percentage keeps rising across both phases.
            String percentString = daisyApp.spinnerPercent(i, 30, 10);
            System.out.println("DIRECTCONN: validateOperations "+percentString);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mProgress.setMessage(getLabel(R.string.SPINNER_CONNECTING_TO_THE_CLOUD) + percentString);
                }
            });
            // The break comes before the sleep, so an online phone moves on at once.
            if (daisyApp.isInternetAvailable()) {
                break;
            } else if (i == 9) {

                runOnUiThread(() -> {
                    if (!daisyApp.isInternetAvailable()) {
                        showWarningDialog(getString(R.string.MESSAGE_CONNECT_TO_MOBILE_DATA));
                    }
                });
            }
            SystemClock.sleep(5000);

        }
        for (int i=0; i < 20; i++) {
            System.out.println("DIRECTCONN: validateOperations cycle "+i);
            log+="operation validation cycle"+i+"\n";

            if (!daisyApp.isAppInBackground()) {

                String percentString = daisyApp.spinnerPercent(i + 10, 30, 15);
                System.out.println("DIRECTCONN: validateOperations cycle "+percentString);

                runOnUiThread(()-> mProgress.setMessage(getLabel(R.string.SPINNER_CONNECTING_TO_THE_CLOUD) + percentString));

                daisyApp.downloadCloudDb();

                if (instFound == false && daisyApp.isInternetAvailable()) {
                    if (!daisyApp.isDemo()) {
                        List<Install> installs = installDao.getAll(daisyApp.isDemo());
                        for (Install install : installs) {
                            if (install.getInstCode().equals(mDeviceCode.getText().toString())) {
                                instFound = true;
                                idInstallation = install.getIdInstallation();

                            }
                        }
                    }
                }

                if (instFound == true) {
                    return true;
                }
            } else {
                // While the app is in the background the cycle is not counted, so the 20 cycles
                // only run down in the foreground.
                i--;
            }
            try {
                Thread.sleep(5000);
            } catch (Exception e) {}
        }

        return false;
    }

    public void goToHome() {
        Intent MainActivity = new Intent(this, com.valrizo.daisy.MainActivity.class);
        startActivity(MainActivity);
    }

    public void permissionCheckAndGetLocation() {
        perm = permissionCheck();
        if (perm) {
            getLocation();
        }
    }

    /**
     * An invalid session drops the stored session and opens login, using NEW_TASK because the
     * application context starts it. Otherwise it looks at the invitation list, and if nothing is
     * offered it goes on to the location check.
     */
    @Override
    protected void handleRoomList(@Nullable RoomListResponse roomListResponse) {


        boolean checkLocation = true;
        // invitations to shared installations are stored in 162
        if (roomListResponse != null) {
            if(roomListResponse.getMsgEsito() != null && roomListResponse.getMsgEsito().equals("Session not valid")) {
                System.out.println("location Session not valid");
                // delete session
                SessionDao sessionDao = new SessionDao(daisyApp.getBoxStore());
                sessionDao.delete();
                Intent loginActivity = new Intent(getApplicationContext(), com.valrizo.daisy.LoginActivity.class);
                loginActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(loginActivity);
                return;
            }

            // Only the first valid invitation opens a dialog. The loop breaks there, so invite and
            // separated hold that entry for showInviteDialog and handleInstallationPair.
            if (roomListResponse.getRoomList().getIdInstallation() == 162) {
                for (RoomCloud roomCloud : roomListResponse.getRoomList().getRoomList()) {
                    invite = roomCloud;
                    // separated[7] is compared with the current time in milliseconds against
                    // 300000, which is 5 minutes.
                    separated = invite.getRoomDescription().split("§");
                    // the invitation must be for this user's email (separated[0]) and not older than 5 minutes
                    if (separated[0].equals(daisyApp.getAccount().getEmail())
                            && System.currentTimeMillis() - Long.valueOf(separated[7]) < 300000) {
                        Boolean contained = false;
                        List<Install> installs = installDao.getAll(daisyApp.isDemo());
                        for (Install install: installs) {
                            if (install.getInstCode().equals(separated[2])) {     // look if the installation code(separated[2]) of the coming daisy is not already in the account.
                                contained = true;
                            }
                        }
                        // An invitation for a code already on the account is passed over, and the
                        // loop looks at the next one.
                        if (!contained) {
                            showInviteDialog(getString(R.string.MESSAGE_SHARED_INSTALLATION, separated[1]));    //ask if the user wants to pair with the new installation.
                            checkLocation = false;
                            break;
                        }
                    }
                }
            }
        } //end of if (roomListResponse != null){
        if (checkLocation) {
            permissionCheckAndGetLocation();
        }

    } // end of protected void handleRoomList(@Nullable RoomListResponse roomListResponse)

    /**
     * Accepting sends a pair request built from the invitation fields and shows a spinner until
     * handleInstallationPair answers. Declining asks the cloud to delete the invitation room.
     */
    public void showInviteDialog(String txt){
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle(txt);
        ad.setCancelable(false);
        ad.setPositiveButton(R.string.ALERT_BUTTON_ACCEPT, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                InstallationPair data = new InstallationPair(daisyApp.getSession().getIdAccount());
                data.setInstCode(separated[2]);  // the installation code from the invitation
                data.setInstDescription(separated[3]); // the description from the invitation
                data.setIdSession(daisyApp.getSession().getIdSession());
                data.setIdAccount(daisyApp.getSession().getIdAccount());
                data.setInstallationOrder(1);
                data.setActivetimer(separated[4]);
                data.setWeekend("");
                data.setWorkdays(separated[5]);
                data.setFirmwareVersion(separated[6]);

                // pair the installation on the cloud
                daisyApp.cloudService.AccountInstallationPair(data);
                mProgress.dismiss();
                mProgress.setMessage(getString(R.string.SPINNER_PAIRING_INSTALLATION));
                mProgress.show();

                dialog.dismiss();
            }
        });
        ad.setNegativeButton(R.string.ALERT_BUTTON_DECLINE, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                RoomPost data = new RoomPost(daisyApp.getSession().getIdSession(), 207, 162);
                data.setIdInstallationRoom(invite.getIdInstallationRoom());
                // ask for room deletion and close the dialog
                daisyApp.cloudService.RoomDelete(data);
                dialog.dismiss();
            }
        });
        ad.setCancelable(false);
        ad.show();
    }

    @Override
    protected void handleInstallationPair(InstallationPairResponse response) {

        // On success "S" it arms GO_TO_HOME, refreshes the local database and removes the used
        // invitation. Navigation waits for handleDownloadStatus.
        if (response.getCodEsito().equals("S")) {
            actionId = GO_TO_HOME;
            daisyApp.downloadCloudDb();
            Toast.makeText(this, R.string.MESSAGE_INSTALLATION_PAIRED, Toast.LENGTH_LONG).show();
            RoomPost roomPost = new RoomPost(daisyApp.getSession().getIdSession(), 207, 162);
            roomPost.setIdInstallationRoom(invite.getIdInstallationRoom());
            daisyApp.cloudService.RoomDelete(roomPost);

        }
    }

    @Override
    protected void handleDownloadStatus(Boolean downloadStatus) {

        // Runs only when the download reports false while GO_TO_HOME is armed. It clears the
        // action and any cached node status, requests a fresh status and opens home.
        if (!downloadStatus && actionId == GO_TO_HOME) {
            mProgress.dismiss();
            actionId = 0;
            daisyApp.setNodeStatus(null);
            daisyApp.checkNodeStatus();
            goToHome();

        }
    }

    @Override
    protected void handleNodeStatus(NodeStatusResponseValue response) {
        // Ignored unless the box path armed CHECK_NODE_STATUS. An active node with a session ends
        // the wait; otherwise it waits 2 s and asks again, up to 30 retries, which is at least
        // about 60 s.
        if (actionId == CHECK_NODE_STATUS) {
            if ((response.getNodeStatusResponse().getIdSession() != null && response.getNodeStatusResponse().getNodeActive())
                    || nodeStatusCounter >= 30) {
                System.out.println("DIRECTCONN: checkNodeStatus nodeStatus ok");
                installationOkClearFlags();
            } else {
                System.out.println("DIRECTCONN: checkNodeStatus attempt "+nodeStatusCounter);
                nodeStatusCounter++;
                SystemClock.sleep(2000);
                daisyApp.checkNodeStatus();
            }
        }

    }

    /**
     * Runs on the UI thread because both install paths reach it from the worker. It clears the
     * action, opens home, ends the first-installation state and releases the screen.
     */
    private void installationOkClearFlags() {
        runOnUiThread(() -> {
            actionId = 0;
            goToHome();
            daisyApp.setIsFirstInstallation(false);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            mProgress.dismiss();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only a denial in the fifth result, index 4, counts as denied. A shorter array or any
        // other result sets perm to true and asks for a fix.
        if (grantResults.length > 4 && grantResults[4] == PackageManager.PERMISSION_DENIED) {
            perm = false;
            buildAlertMessageLocationDenied();
        } else {
            perm = true;
            getLocation();
        }
    }

    /**
     * Only the direct path uses tabs and the QR icon. Tab positions stand for connection types,
     * compared with RCLCommandManager.ConnectionType ordinals in completeWifiInstallation. Any tab
     * choice enables the button, including in connection-edit mode.
     */
    protected void setupTabs() {
        if (Utils.isDirectApp()) {
            mBtnHelp.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_baseline_qr_code_scanner_24));
            mTabs.setVisibility(View.VISIBLE);
            mTabs.addTab(mTabs.newTab().setText(R.string.FIRST_INSTALL_ACCESS_POINT));
            mTabs.addTab(mTabs.newTab().setText(R.string.FIRST_INSTALL_ROUTER));
            mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    mBtnInstall.setEnabled(true);
                    mBtnInstall.setAlpha(1f);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }

    }
    /**
     * Direct path: join the device's access point, open the RCL socket with a 500 ms timeout and
     * authenticate. It then checks the PIN, which editing skips, and completes the setup. Each
     * failure closes the socket where one is open and reports through failedInstallation.
     */
    private void daisyWifiInstallation(){
        // For a code "AABBCCDDEEFF" the password below is its last 8 characters, "CCDDEEFF".
        String inst = mDeviceCode.getText().toString();
        String mac = Utils.fromCodeToMac(inst);
        // Stops any running rcm session before the phone leaves its current network.
        rcm.stopComunication();
        if (wcm.connect("TLCWIFI_" + mac, inst.substring(inst.length() - 8))) {
            // default password is the last 8 digits of the installation code (mac address)
            System.out.println("DIRECTCONN: Connected");
            Socket socket = sm.openSocket(RCLCommandManager.RCL_ADDRESS[0], Integer.parseInt(RCLCommandManager.RCL_ADDRESS[1]), 500);
            if (socket != null) {
                System.out.println("DIRECTCONN: Socket Opened 3");
                if (rcm.auth(socket,false)) {
                    System.out.println("DIRECTCONN: Auth OK is RCL");
                    if(installToEdit != null){
                        completeWifiInstallation(socket, mac);
                    }else {
                        rclPin = rcm.getPin(socket);
                        System.out.println("DIRECTCONN: pin received");
                        if(waitForPin()) {
                            completeWifiInstallation(socket, mac);
                        } else{
                            System.out.println("DIRECTCONN: Pin Failed");
                            try {
                                socket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            failedInstallation(" Pin Failed");
                        }
                    }
                } else {
                    System.out.println("DIRECTCONN: Auth Failed");
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    failedInstallation(" Connection Failed");
                }
            } else {
                System.out.println("DIRECTCONN: Open Socket Failed");
                failedInstallation(" Connection Failed");
            }
        } else {
            System.out.println("DIRECTCONN: Connection Failed");
            failedInstallation(" Connection Failed");
        }
    }


    /**
     * The selected tab picks the mode. The device's kit string and output count are saved under
     * the install code and the coordinates are sent to it. In access point mode the device is told
     * to stay an access point and the socket is kept in sm.
     */
    private void completeWifiInstallation(Socket socket, String installCode){
        int connectionType = mTabs.getSelectedTabPosition();

        System.out.println("DIRECTCONN: pin ok");
        // if the socket is open and the password is valid, ask for the needed information and save them in the resource file
        String kit = rcm.deviceConfiguration(socket);
        // The output count is derived from the same kit string and saved next to it under the
        // install code.
        int outputCount = Utils.outputCountFromKit(kit);
        Utils.saveKit(kit, installCode, getApplicationContext());
        Utils.saveOutputCount(outputCount, installCode, getApplicationContext());
        // Rounds to four decimals. Default-locale formatting can use a decimal comma, which is
        // swapped for a dot so parsing succeeds, for example 45.123456 gives "45,1235" and then
        // 45.1235.
        latitude = Double.parseDouble(String.format(Locale.getDefault(),"%.4f", latitude).replace(",","."));
        longitude = Double.parseDouble(String.format(Locale.getDefault(),"%.4f", longitude).replace(",","."));
        rcm.setLatLong(socket, latitude, longitude);
        if (connectionType == RCLCommandManager.ConnectionType.ACCESS_POINT.ordinal()){
            System.out.println("DIRECTCONN: end in accessPoint");
            Utils.saveConnectionType(connectionType, installCode, getApplicationContext());
            System.out.println("DIRECTCONN: saved Connection");
            rcm.backAccessPoint(socket);
            endRclInstallation();
            sm.setSocket(socket);
            // we are all ok, so now open screens to control the device.
            installationOkClearFlags();
        } else {
            // Router mode lists networks as the device sees them, then sends the chosen SSID and
            // password and stores them with the connection type.
            if (waitForWifiSelection(rcm.getSSIDList(socket)) && waitForWifiPassword()){
                System.out.println("DIRECTCONN: send wifiConfig");
                rcm.WIFI_configuration(wifiSelected, typedPassword, socket);

                // save connection type, ssid and password
                Utils.saveConnectionType(connectionType, installCode, getApplicationContext());
                Utils.saveSSID(wifiSelected, installCode, getApplicationContext());
                Utils.savePwd(typedPassword, installCode, getApplicationContext());
                // we can stop current socket and we wait for connection for 5 second before opening a new one to exchange information.
                SystemClock.sleep(5000);

                System.out.println("DIRECTCONN: stopComunication ---------------");
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Reopens a link to the device to read the IP it got from the router, retrying up
                // to 5 times 3 s apart while the answer is empty. The last value is saved, even if
                // empty.
                socket = rcm.accessPointConnection(installCode, false);
                if (socket != null) {
                    System.out.println("DIRECTCONN: accessPointConnection ---------------");
                    String ip = rcm.getIpAddress(socket);

                    int tries = 0;
                    while (tries < 5 && ip.equals("")){
                        SystemClock.sleep(3000);
                        ip = rcm.getIpAddress(socket);
                        tries++;
                    }

                    Utils.saveIp(ip, installCode, getApplicationContext());
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Creates or finds the local install before finalConnect, which reads the current
                // install's code.
                endRclInstallation();

                // from Android 10 wait for the phone to be back on the selected wifi, otherwise connect to it
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    wcm.removeConnection();       // close the connection
                    // The wait lets the phone rejoin the chosen network before the final
                    // connection attempt below.
                    waitForWifiReconnection(wifiSelected);
                } else {
                    wcm.connect(wifiSelected, typedPassword);
                }
                System.out.println("DIRECTCONN: pause");
                // Gives the device time to join the router before finalConnect opens the control
                // channel.
                SystemClock.sleep(10000);
                finalConnect();

            }
        }
    }

    /**
     * Checks the quoted SSID once a second for up to 30 s. On timeout it only warns, and the
     * caller still goes on.
     */
    private void waitForWifiReconnection(String ssid){
        for (int i = 0; i < 30; i++){
            if (mWifiManager.getConnectionInfo().getSSID().equals("\"" + ssid + "\"")){
                return;
            }
            SystemClock.sleep(1000);
        }
        showWarningDialog(null,getLabel(R.string.MESSAGE_DIRECT_ONLY) + ": " + ssid);
    }

    /**
     * Success opens the control screens; failure shows the generic message naming the chosen
     * network and password.
     */
    private void finalConnect(){

        System.out.println("DIRECTCONN: startComunication");
        if (rcm.startComunication(daisyApp.getCurrentInstall().getInstCode())) {
            // we are all ok, so now open screens to control the device.
            installationOkClearFlags();
        } else {
            runOnUiThread(() -> {
                sendEmail(log += "ERROR: connection\n");
                daisyApp.setIsFirstInstallation(false);
                mProgress.dismiss();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   // installation ends, unblock mobile's screen
                String msg = Utils.replaceDaisyBox(getString(R.string.MESSAGE_INSTALLATION_FAILED, wifiSelected, typedPassword));
                showWarningDialog(getLabel(R.string.ALERT_TITLE_INSTALLATION_FAILED), msg);
            });
        }
    }

    /**
     * A null error selects the generic message built from the chosen network and password;
     * otherwise the given text is shown as is.
     */
    private void failedInstallation(String error){
        runOnUiThread(() -> {
            sendEmail(log += "ERROR: connection\n");
            daisyApp.setIsFirstInstallation(false);
            mProgress.dismiss();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   // installation ends, unblock mobile's screen
            String msg;
            if (error == null){
                msg = Utils.replaceDaisyBox(getString(R.string.MESSAGE_INSTALLATION_FAILED, wifiSelected, typedPassword));
            } else {
                msg = error;
            }
            showWarningDialog(getLabel(R.string.ALERT_TITLE_INSTALLATION_FAILED), msg);
        });
    }

    /**
     * Searches the non-demo installs for the typed code, and the last match wins. If none matches
     * it creates a local RCL install, then makes that install current.
     */
    private void endRclInstallation(){

        String instCode = mDeviceCode.getText().toString();
        boolean alreadyThere = false;
        int id = 0;
        for (Install instTemp : installDao.getAll(false) ) {
            if (instTemp.getInstCode().equals(instCode)) {
                alreadyThere = true;
                id = instTemp.getIdInstallation();
            }
        }
        if (!alreadyThere) {
            id = saveRCLInstall(instCode);
        }
        daisyApp.setCurrentInstall(id);
    }

    /**
     * Builds a local install with one room, one device and eight ON/OFF commands for outputs 1 to
     * 4. Each entity is saved twice because ObjectBox assigns the id only on the first put, and
     * the second put stores it in the idInstallation… field.
     */
    private int saveRCLInstall(String instCode) {
        Install install = new Install();
        install.setInstCode(instCode);
        // The order equals the current count of installs, so the new one goes last.
        install.setInstallationOrder(installDao.getAll(daisyApp.isDemo()).size());
        install.setInstDescription("RCL_" + instCode);
        install.setFirmwareVersion("RCL");
        install.setActivetimer("S");
        installDao.save(install);
        install.setIdInstallation((int)install.getIdInstall());
        installDao.save(install);

        // save first room
        Room room = new Room();
        // Images are taken from the end of the list backwards, wrapping every list size. With 10
        // images, room id 1 gets index 9 and id 2 gets index 8.
        roomDao.save(room);
        room.setIdInstallationRoom((int)room.getIdRoom());
        room.getInstall().setTarget(install);
        int cont = room.getIdInstallationRoom();
        if (cont != 0) {
            cont--;
        }
        cont = cont%DaisyApplication.rooms_images.size();
        cont=DaisyApplication.rooms_images.size()-cont-1;
        String roomImage = DaisyApplication.rooms_images.get(cont);
        room.setImage(roomImage);
        room.setRoomDescription(daisyApp.demoRoomName(roomImage));
        roomDao.save(room);


        Device device = new Device();
        device.setDeviceDescription("");
        device.getRoom().setTarget(room);
        deviceDao.save(device);
        device.setIdInstallationDevice((int)device.getIdDevice());
        deviceDao.save(device);

        Command command = new Command();
        command.setCommandParam("ON Output 1");
        command.getDevice().setTarget(device);
        commandDao.save(command);
        command.setIdInstallationDeviceCommand((int)command.getIdCommand());
        commandDao.save(command);

        command = new Command();
        command.setCommandParam("OFF Output 1");
        command.getDevice().setTarget(device);
        commandDao.save(command);
        command.setIdInstallationDeviceCommand((int)command.getIdCommand());
        commandDao.save(command);

        command = new Command();
        command.setCommandParam("ON Output 2");
        command.getDevice().setTarget(device);
        commandDao.save(command);
        command.setIdInstallationDeviceCommand((int)command.getIdCommand());
        commandDao.save(command);

        command = new Command();
        command.setCommandParam("OFF Output 2");
        command.getDevice().setTarget(device);
        commandDao.save(command);
        command.setIdInstallationDeviceCommand((int)command.getIdCommand());
        commandDao.save(command);

        command = new Command();
        command.setCommandParam("ON Output 3");
        command.getDevice().setTarget(device);
        commandDao.save(command);
        command.setIdInstallationDeviceCommand((int)command.getIdCommand());
        commandDao.save(command);

        command = new Command();
        command.setCommandParam("OFF Output 3");
        command.getDevice().setTarget(device);
        commandDao.save(command);
        command.setIdInstallationDeviceCommand((int)command.getIdCommand());
        commandDao.save(command);

        command = new Command();
        command.setCommandParam("ON Output 4");
        command.getDevice().setTarget(device);
        commandDao.save(command);
        command.setIdInstallationDeviceCommand((int)command.getIdCommand());
        commandDao.save(command);

        command = new Command();
        command.setCommandParam("OFF Output 4");
        command.getDevice().setTarget(device);
        commandDao.save(command);
        command.setIdInstallationDeviceCommand((int)command.getIdCommand());
        commandDao.save(command);

        return install.getIdInstallation();
    }

    private void sendEmail(String content) {}

    /**
     * Forwards each update to onLocationFound and passes itself so that method can unregister it;
     * the other callbacks have no work to do.
     */
    private class MyLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(@NonNull Location location) {
            System.out.println("LOCATION: onLocationChanged");
            onLocationFound(location.getLatitude(), location.getLongitude(), this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
        }
    }


}
