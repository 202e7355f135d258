/*
 * Shows the current installation's rooms as a grid of images. A tap opens the room's device list
 * in the cloud app, or in the direct-connection app opens a device's action screen over the local
 * socket. On each resume it reloads rooms from the local store and redraws the grid. When online
 * in the cloud app it also asks the cloud for a room list, which carries invite entries, and
 * compares firmware versions to offer a board or app upgrade. A board upgrade is a chain of cloud
 * callbacks: the feed command is acked, the ack is retried every second until the reply is PROC,
 * then device status is polled every second until success, error or timeout. The application-wide
 * updateFirmwareInProgress flag gates every callback in that chain.
 */
package com.valrizo.daisy;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valrizo.daisy.cloud.model.AckCommandResponseValue;
import com.valrizo.daisy.cloud.model.FeedCommandResponseValue;
import com.valrizo.daisy.cloud.model.InstallationPair;
import com.valrizo.daisy.cloud.model.InstallationPairResponse;
import com.valrizo.daisy.cloud.model.InstallationPost;
import com.valrizo.daisy.cloud.model.RoomCloud;
import com.valrizo.daisy.cloud.model.RoomListResponse;
import com.valrizo.daisy.cloud.model.RoomPost;
import com.valrizo.daisy.cloud.model.StatusDeviceListResponse;
import com.valrizo.daisy.cloud.model.StatusItem;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.objectbox.Install;
import com.valrizo.daisy.objectbox.Room;
import com.valrizo.daisy.objectbox.RoomDao;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class RoomsListFragment extends DaisyBaseFragment implements MainActivity.OnBackPressedListener, SocketConnectionListener {

    public String TAG = "RoomsListFragment";
    @BindView(R.id.roomsContainer)
    protected GridLayout mGridLayout;

    /**
     * Carries the current room's image name or path from setupList into getBitmap, which takes no
     * parameter, so it must be set just before getBitmap is called.
     */
    String imageNameOrPath;
    protected List<Room> mRooms;

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.swipeRefreshLayout)
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Checked and reset only by goBackIfNecessary, so the back stack is popped only while this is
     * true.
     */
    protected boolean isListDisplayed = false;

    /**
     * Counts consecutive "Downloading upgrade..." status polls, about one per second because each
     * poll is scheduled 1000 ms after the last reply. It is reset by upgrade and by any other
     * status, and compared with DOWNLOAD_TIMEOUT * 60; for example, a timeout of 3 allows 180
     * polls.
     */
    private int downloadUpgradeCount = 0;
    /**
     * Remembers whether the update item should be visible, so onCreateOptionsMenu can apply it
     * when the menu is built after checkUpgrade has run.
     */
    private Boolean showUpdateButton = false;
    /**
     * Set on the main thread and cleared by the device-name worker thread; volatile makes the
     * cleared value visible to the other threads. Those threads spin on it every 50 ms so a room
     * is not opened, and communication is not restarted, while the name read is running.
     */
    private volatile boolean gettingDeviceName = false;
    /**
     * Holds the advanced upgrade dialog's single-choice list so its confirm button can read the
     * checked row. Rows 0, 1 and 2 match the cases in upgrade.
     */
    private ListView listView;

    public static RoomsListFragment newInstance() {
        return new RoomsListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this call the fragment's onCreateOptionsMenu is never invoked, and the update
        // and scenarios items would not appear.
        setHasOptionsMenu(true);

        View view = inflater.inflate(R.layout.fragment_room_list, container, false);
        // Fills the @BindView fields. It must run before mGridLayout, toolbar or
        // mSwipeRefreshLayout is touched below.
        ButterKnife.bind(this, view);

        AppCompatActivity activity = (AppCompatActivity)getActivity();

        // The toolbar has to be installed first, so that getSupportActionBar returns a bar
        // wrapping this toolbar.
        activity.setSupportActionBar(toolbar);
        ActionBar bar = activity.getSupportActionBar();

        if(bar != null) {
            // Home-as-up is enabled but shows the menu icon tinted with the accent colour. The
            // direct app shows a blank title.
            bar.setDisplayHomeAsUpEnabled(true);
            Drawable d = DrawableCompat.wrap(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_menu_black_24dp, null));
            DrawableCompat.setTint(d, getResources().getColor(R.color.colorAccent));
            bar.setHomeAsUpIndicator(d);
            String title = getString(R.string.ROOMS_TITLE);
            bar.setTitle(Utils.isDirectApp() ? "" : title);
        }

        // In demo mode or offline no download follows, so the spinner is stopped at once.
        // Otherwise downloadCloudDb runs, and the spinner is stopped in handleDownloadStatus once
        // downloading turns false.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (daisyApp.isDemo() || !daisyApp.isInternetAvailable())
                mSwipeRefreshLayout.setRefreshing(false);
            else
                daisyApp.downloadCloudDb();
        });

        setupNavigationDrawer();

        // Only the cloud app makes these two start-up calls; checkDiagnosticsLog may first ask for
        // storage permission. The direct app turns swipe-to-refresh off, because refreshing goes
        // through the cloud download.
        if (!Utils.isDirectApp()) {
            daisyApp.fixAppId();
            checkDiagnosticsLog();
        } else {
            mSwipeRefreshLayout.setEnabled(false);
        }

        return view;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity)requireActivity()).setOnBackPressedListener(this);

        // When the activity's permission check passes and the GPS provider is off, the activity
        // shows its no-GPS alert.
        if (((DaisyBaseActivity)requireActivity()).permissionCheck()) {
            LocationManager manager = (LocationManager) getActivity().getSystemService( Context.LOCATION_SERVICE );
            if(!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                ((DaisyBaseActivity)getActivity()).buildAlertMessageNoGps(false, false);
            }
        }
        // Starts the device-name read if the socket is already open. If it is not,
        // onSocketConnected starts the read later.
        onWifiProductsDirectConnection();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Listen for socket connection events while this fragment is visible
        dcm.setSocketConnectionListener(this);
        // Rooms are reread on every resume, so edits made on the setup screens show up when the
        // user returns.
        mRooms = roomDao.getAll(daisyApp.getCurrentInstall());
        setupList();
        FirebaseCrashlytics.getInstance().setCustomKey("isDemo", daisyApp.isDemo());
        if (!Utils.isDirectApp() && !daisyApp.isDemo() && daisyApp.isInternetAvailable()) {
            // The answer arrives in handleRoomList, which only acts on responses whose
            // installation id is the same 162 sent here.
            InstallationPost post = new InstallationPost(daisyApp.getSession().getIdSession(), 207, 162);
            daisyApp.cloudService.RoomList(post);
            // Passing false means dialogs appear only if the user has not already declined the
            // current target version.
            checkUpgrade(false);
        }
        ((MainActivity)requireActivity()).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.scenarios_item, menu);
        // Kept in a field so showUpdateItem and hideUpdateButton can change the item later. Its
        // visibility comes from the stored flag, because checkUpgrade may have run before the menu
        // existed.
        updateItem = menu.findItem(R.id.update_item);
        updateItem.setVisible(showUpdateButton);
    }

    /**
     * The scenarios item shows them over the rooms; back, through the back stack, shows the rooms
     * again.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.scenarios_item) {
            requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentWrapper, ScenariosListFragment.newInstance()).addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks for a board or app upgrade. With manage true, as called from manageUpdate, the
     * earlier-declined checks are bypassed and a dialog always appears when versions differ. With
     * false, a dialog appears only for a target version the user has not declined.
     */
    private void checkUpgrade(Boolean manage) {
        Install theInstall = daisyApp.getCurrentInstall();
        String theIdInstall = theInstall.getInstCode();
        FirebaseCrashlytics.getInstance().setCustomKey("idInstall", theIdInstall);
        hideUpdateButton();
        // The direct app stops here, after the crash key and the hidden item, with no unplug alert
        // and no version check.
        if (Utils.isDirectApp()) return;
        // A null node status means unknown and shows nothing. False, meaning the node is offline,
        // shows the unplug alert only when checkLastHelpShown finds it has not been shown for this
        // install in the last 7 days.
        if ((daisyApp.nodeStatus != null) && (!daisyApp.nodeStatus) && (checkLastHelpShown(theIdInstall))) {
            ((DaisyBaseActivity)requireActivity()).showUnplugAlert(theIdInstall);
        }
        // Versions are compared only while the node is online and no upgrade is already running.
        if ((daisyApp.getNodeStatus() != null) && (daisyApp.getNodeStatus()) && (!daisyApp.updateFirmwareInProgress)) {
            String theBoardFirmwareVersion = theInstall.getFirmwareVersion();
            FirebaseCrashlytics.getInstance().setCustomKey("boxVersion", theBoardFirmwareVersion);
            // The BOARD_* results lead to the board upgrade dialog and the APP_* results to the
            // mandatory app upgrade dialog. NONE leaves the update item hidden.
            Utils.VersionUpdate versionUpdate = Utils.compareVersion(theBoardFirmwareVersion, daisyApp.boardFirmwareVersion);
            MainActivity activity = (MainActivity) getActivity();
            Boolean updateRequest = ((versionUpdate == Utils.VersionUpdate.BOARD_MAJOR) || (versionUpdate == Utils.VersionUpdate.BOARD_MINOR) || (versionUpdate == Utils.VersionUpdate.BOARD_PATCH));
            Boolean updateAlert = (manage || (checkLastUpdateRequest()));
            Boolean updateAppRequest = ((versionUpdate == Utils.VersionUpdate.APP_MAJOR) || (versionUpdate == Utils.VersionUpdate.APP_MINOR) || (versionUpdate == Utils.VersionUpdate.APP_PATCH));
            Boolean updateAppAlert = (manage || (checkLastAppUpdateRequest()));
            if (versionUpdate != Utils.VersionUpdate.NONE) showUpdateItem();
            // The board dialog wins over the app dialog because of the else-if, so at most one of
            // them opens per call.
            if (updateRequest && updateAlert) {
                // A board reporting exactly "1.2.5" gets a warning without an upgrade button
                // instead of the firmware dialog.
                if (theInstall.getFirmwareVersion().equals("1.2.5")) {
                    ((DaisyBaseActivity)requireActivity()).showWarningDialog(activity.getLabel(R.string.MESSAGE_UPGRADE_BOARD_REQUIRED),
                            activity.getLabel(R.string.MESSAGE_CONTACT_RETAILER));
                } else {
                    showFirmwareDialog(Utils.replaceDaisyBox(getString(R.string.MESSAGE_UPGRADE, daisyApp.boardFirmwareVersion)));
                }
            } else if (updateAppRequest && updateAppAlert) {
                showUpgradeAppDialog(activity.getLabel(R.string.MESSAGE_UPGRADE_APP_MANDATORY));
            }
        }
    }

    @Override
    public void manageUpdate(){
        super.manageUpdate();
        // Called with true so the user's explicit request shows dialogs even for a version
        // declined earlier.
        checkUpgrade(true);
    }

    public void showUpdateItem() {
        showUpdateButton = true;
        if (updateItem != null) updateItem.setVisible(showUpdateButton);
    }

    public void hideUpdateButton() {
        showUpdateButton = false;
        if (updateItem != null) updateItem.setVisible(showUpdateButton);
    }

    /**
     * Stores the declined target version under the install code. For example, after declining
     * 2.0.1, checkLastUpdateRequest returns false while the target stays 2.0.1 and true once it
     * becomes 2.0.2.
     */
    private void updateDeclined() {
        Install theInstall = daisyApp.getCurrentInstall();
        if (theInstall != null) {
            Utils.saveLastUpdateRequest(daisyApp.boardFirmwareVersion, theInstall.getInstCode(), getContext());
        }
    }

    /**
     * True when nothing is stored for this install or the stored version differs from the current
     * target; false when there is no current install.
     */
    private Boolean checkLastUpdateRequest() {
        Install theInstall = daisyApp.getCurrentInstall();
        if (theInstall != null) {
            String theIdInstall = theInstall.getInstCode();
            String lastUpdateRequest = Utils.getLastUpdateRequest(theIdInstall, getContext());
            return ((lastUpdateRequest == null) || (!lastUpdateRequest.equals(daisyApp.boardFirmwareVersion)));
        } else return false;
    }

    /**
     * Same rule as for the board, but keyed only on the installed app's versionName and not on the
     * install.
     */
    private Boolean checkLastAppUpdateRequest() {
        PackageManager packageManager = daisyApp.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(daisyApp.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String lastUpdateRequest = Utils.getLastAppUpdateRequest(getContext());
        return ((lastUpdateRequest == null) || (!lastUpdateRequest.equals(packageInfo.versionName)));
    }

    /**
     * True when the help was never shown, or when more than 7 days have passed since the stored
     * time. The time is read as yyyy-MM-dd HH:mm in the default locale. A time that cannot be
     * parsed gives false, so no alert is shown.
     */
    private Boolean checkLastHelpShown(String theInstallCode) {
        String lastHelpShown = Utils.getLastHelpShown(getContext(), theInstallCode);
        if (lastHelpShown != null) {
            Calendar cal = Calendar.getInstance();
            String CURRENT_DATE_FORMAT = "yyyy-MM-dd HH:mm";
            SimpleDateFormat sdf = new SimpleDateFormat(CURRENT_DATE_FORMAT, Locale.getDefault());
            try {
                cal.setTime(sdf.parse(lastHelpShown));
                cal.add(Calendar.DATE, 7);
                Date lastDay = cal.getTime();
                Date currentTime = new Date();
                return (currentTime.compareTo(lastDay) > 0);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onPause() {
        ((MainActivity)requireActivity()).mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The drawer stays locked closed while this fragment is paused, and onResume unlocks it.
        // The socket listener is also cleared, so events do not reach a paused fragment.
        super.onPause();
        // Stop listening for socket connection events when we leave
        dcm.setSocketConnectionListener(null);
    }

    /**
     * Maps each drawer item to the activity it opens. It also adapts the menu and header to the
     * direct app and to demo mode.
     */
    private void setupNavigationDrawer (){

        ((MainActivity)requireActivity()).navigationView.bringToFront();
        ((MainActivity)requireActivity()).navigationView.setNavigationItemSelectedListener(
                item -> {

                    Intent intent = null;
                    // The internet check applies unless in demo mode. Board setup also opts out,
                    // so it opens offline.
                    boolean isInternetCheckNeeded = !daisyApp.isDemo();
                    switch (item.getItemId()) {
                        case R.id.room_setup:
                            if (Utils.isDirectApp()) {
                                // In the direct app, room setup opens the setup screen of the
                                // current install's first room directly, instead of the room list.
                                Room room = daisyApp.getCurrentInstall().getRoomList().get(0);
                                intent = new Intent(getActivity(), SetupRoomActivity.class);
                                intent.putExtra("roomId", room.getIdInstallationRoom());
                            }
                            else intent = new Intent(getActivity(), SetupRoomsListActivity.class);
                            break;
                        case R.id.scenario_setup:
                            intent = new Intent(getActivity(), SetupScenariosListActivity.class);
                            break;
                        case R.id.timer_setup:
                            intent = new Intent(getActivity(), SetupTimerListActivity.class);
                            break;
                        case R.id.board_setup:
                            intent = new Intent(getActivity(), SetupBoardsListActivity.class);
                            isInternetCheckNeeded = false;
                            break;
                        case R.id.info_setup:
                            intent = new Intent(getActivity(), HelpActivity.class);
                            break;
                        case R.id.setting_setup:
                            intent = new Intent(getActivity(), SettingsListActivity.class);
                            break;
                    }
                    if (daisyApp.isInternetAvailable() || !isInternetCheckNeeded) {
                        ((MainActivity) getActivity()).mDrawerLayout.closeDrawers();
                        Intent intentToStart = intent;
                        // Drawers are closed first and the activity starts 200 ms later, through a
                        // Handler on the current (main) thread.
                        new Handler().postDelayed(() -> {
                            startActivity(intentToStart);
                        }, 200);
                        return true;
                    } else {
                        // Offline, a toast is shown and the item still counts as handled.
                        daisyApp.noInternetToast().show();
                        return true;
                    }
                });

        NavigationView nav = requireActivity().findViewById(R.id.nav_view);
        // The first header view's text shows the account email, or the demo label in demo mode.
        View header=nav.getHeaderView(0);
        TextView navUsermail = header.findViewById(R.id.textView);

        // The direct app hides scenario setup and retitles room setup as device setup.
        if (Utils.isDirectApp()) nav.getMenu().findItem(R.id.scenario_setup).setVisible(false);
        if (Utils.isDirectApp()) nav.getMenu().findItem(R.id.room_setup).setTitle(R.string.SETUP_DEVICE_TITLE);

        if (!daisyApp.isDemo())
            navUsermail.setText(daisyApp.getAccount().getEmail());
        else {
            navUsermail.setText(getString(R.string.INFO_DEMO));
        }
    }

    /**
     * A dialog that cannot be cancelled. With the advanced-update preference off, Upgrade starts
     * at once with the link chosen by getAuEu. With it on, a second dialog offers three links,
     * preselected by getAuEu. "Later" on either dialog records the declined version through
     * updateDeclined.
     */
    public void showFirmwareDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setMessage(message);
        builder.setCancelable(false);
        MainActivity activity = (MainActivity) getActivity();
        builder.setPositiveButton(R.string.ALERT_BUTTON_UPGRADE, (dialog, id) -> {
            SharedPreferences prefs = daisyApp.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
            Boolean advancedUpgrade = prefs.getBoolean("enableAdvancedUpdate", false);
            if (!advancedUpgrade) {
                upgrade(getAuEu());
            } else {
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(requireActivity());
                builderSingle.setMessage(activity.getLabel(R.string.MESSAGE_UPGRADE_CONFIRM));
                builderSingle.setPositiveButton(R.string.ALERT_BUTTON_UPGRADE, (dialog2, idClicked) -> {
                    SharedPreferences prefsEdit = daisyApp.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefsEdit.edit();
                    // The preference is cleared on confirm, so the advanced choice applies to one
                    // upgrade only.
                    editor.putBoolean("enableAdvancedUpdate", false);
                    editor.apply();
                    // The checked row, 0 to 2, goes straight to upgrade, so the adapter order
                    // below must match that switch.
                    upgrade(listView.getCheckedItemPosition());
                    dialog2.dismiss();
                });
                builderSingle.setNegativeButton(R.string.ALERT_BUTTON_LATER, (dialogInterface, i) -> {
                    updateDeclined();
                    dialogInterface.dismiss();
                });
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(requireActivity(), android.R.layout.select_dialog_singlechoice);
                arrayAdapter.add("EU link");
                arrayAdapter.add("AU link");
                arrayAdapter.add("Two-step upgrade");
                listView = new ListView(getActivity());
                listView.setAdapter(arrayAdapter);
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                builderSingle.setView(listView);
                listView.setItemChecked(getAuEu(), true);
                builderSingle.show();
            }
        });
        builder.setNegativeButton(activity.getLabel(R.string.ALERT_BUTTON_LATER), (dialog, id) -> {
            updateDeclined();
            dialog.dismiss();
        });
        builder.show();
    }

    /**
     * Integer-divides the zone's raw offset, which excludes daylight saving, by 3600000 ms to get
     * whole hours. It returns 1 for +7 h or more and 0 otherwise. For example, 36000000 ms gives
     * 10, so 1; 3600000 ms gives 1, so 0; negative offsets give 0.
     */
    private int getAuEu() {
        // European link by default
        int typeLink = 0;
        int offset = TimeZone.getDefault().getRawOffset() / 3600000;
        if (offset >= 7) typeLink = 1;
        return  typeLink;
    }

    /**
     * Keeps the screen on and shows progress for the whole upgrade. It sets
     * updateFirmwareInProgress, which the feed, ack and status handlers require before acting, and
     * resets the download counter. It then starts the board update with the link for the given
     * type.
     */
    private void upgrade(int type) {
        requireActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String connecting = getString(R.string.SPINNER_WAIT);
        mProgress.setMessage(connecting);
        mProgress.show();
        daisyApp.updateFirmwareInProgress = true;
        downloadUpgradeCount = 0;
        switch (type) {
            case 0:
                daisyApp.updateBoardFirmware(daisyApp.linkUpdateBoardFirmware);
                break;
            case 1:
                daisyApp.updateBoardFirmware(daisyApp.linkAuUpdateBoardFirmware);
                break;
            case 2:
                daisyApp.updateBoardFirmware(daisyApp.linkSlimUpdateBoardFirmware);
                break;
        }
    }

    /**
     * The store button tries the market scheme first and falls back to the web page when no
     * activity handles it. "Later" stores the installed version name, so checkLastAppUpdateRequest
     * suppresses the reminder until the app version changes.
     */
    public void showUpgradeAppDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ALERT_BUTTON_PLAY_STORE, (dialog, id) -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valrizo.daisy")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.valrizo.daisy")));
            }

        });
        builder.setNegativeButton(R.string.ALERT_BUTTON_LATER, (dialog, id) -> {
            PackageManager packageManager = daisyApp.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(daisyApp.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Utils.saveLastAppUpdateRequest(getContext(), packageInfo.versionName);
            dialog.dismiss();
        });

        builder.show();
    }

    /**
     * Rebuilds the whole grid from mRooms: it clears all tiles, picks a layout from the room count
     * and screen width, then adds one tile per room in order.
     */
    protected void setupList() {

        mGridLayout.removeAllViews();
        Display display = requireActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;

        Point imageSize;
        // For example, 2 rooms on a 1080-pixel-wide screen give one column and 2 rows with
        // 1036x648 tiles (1080*96/100 rounds down to 1036). 5 rooms give two columns, ceil(2.5) =
        // 3 rows and 540x540 tiles.
        if ((mRooms.size() <= 3) && (screenWidth <= 1500) && (!DaisyApplication.disableBigRooms)) { // Few rooms: one big image per row
            mGridLayout.setRowCount(mRooms.size());
            mGridLayout.setColumnCount(1);
            int columnWidth = screenWidth * 96 / 100;
            int columnHeight = screenWidth * 6 / 10;
            imageSize = new Point(columnWidth, columnHeight);
        } else {
            mGridLayout.setRowCount((int) Math.ceil((double) mRooms.size() / 2));
            mGridLayout.setColumnCount(2);
            int columnWidth = screenWidth / 2;
            imageSize = new Point(columnWidth, columnWidth);
        }

        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // Sorts mRooms in place by ascending order value, which sets the order the tiles are added
        // in.
        Collections.sort(mRooms, (room1, room2) -> Integer.compare(room1.getOrder(), room2.getOrder()));
        for (final Room room: mRooms) {
            RelativeLayout roomView = (RelativeLayout) inflater.inflate(R.layout.room_image_with_name, mGridLayout, false);
            ViewGroup.LayoutParams layoutParams = roomView.getLayoutParams();
            layoutParams.height = imageSize.y;
            layoutParams.width = imageSize.x;
            roomView.setLayoutParams(layoutParams);

            ImageView imageView = roomView.findViewById(R.id.room_image);
            TextView roomName = roomView.findViewById(R.id.room_name);

            // "default" uses the default image. Any other value is first tried as a drawable
            // resource name. A resource id of 0 means it is not one, so it is loaded as a URI or
            // file by getBitmap. A null result falls back to the default image.
            imageNameOrPath = room.getImage();
            Drawable newImage;
            if (imageNameOrPath.equals("default")) {
                newImage = RoomDao.getDefaultImage(getContext());
            } else {
                int drawableImageInt = RoomDao.getImageResId(getContext(), imageNameOrPath);
                if (drawableImageInt != 0) {
                    newImage = ResourcesCompat.getDrawable(getResources(), drawableImageInt, null);
                } else {
                    newImage = getBitmap();
                }
                if (newImage == null) {
                    newImage = RoomDao.getDefaultImage(getContext());
                }
            }
            imageView.setImageDrawable(newImage);

            imageView.setOnClickListener(v -> goToRoom(room));
            roomName.setText(room.getRoomDescription());

            // Highlights the room with the accent colour when its install's target is the current
            // install and the socket is open. This is the same case in which selectWiFiProdDevice
            // opens the device straight away.
            if (Utils.isDirectApp() && (room.getInstall().getTarget() != null) &&
                    (room.getInstall().getTarget().getIdInstallation() == daisyApp.getCurrentInstall().getIdInstallation()) &&
                    (dcm.getSocket() != null)) {
                roomName.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            } else {
                roomName.setBackgroundColor(getResources().getColor(R.color.roomTitleBackground));
            }

            mGridLayout.addView(roomView);
        }
    }

    protected void goToRoom(Room room) {

        if (!Utils.isDirectApp()) {
            Fragment fragment = DevicesListInRoomFragment.newInstance(room.getIdInstallationRoom());
            // The replace is not added to the back stack, so back does not return to this fragment
            // through the fragment manager.
            requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.contentWrapper, fragment, "DevicesListInRoomFragment").commit();
        } else {
            selectWiFiProdDevice(room);
        }
    }

    /**
     * If the room's target install is already current and the socket is open, a worker thread
     * waits for the name read and then opens the first device's action screen. Otherwise the
     * target becomes the current install, a wait dialog is shown and communication is started for
     * its code. On success the method calls itself again, and takes the first branch once the
     * socket is set.
     */
    private void selectWiFiProdDevice(Room room) {

        int idInstallationTarget = room.getInstall().getTarget().getIdInstallation();

        if ((daisyApp.getCurrentInstall().getIdInstallation() == idInstallationTarget) && (dcm.getSocket() != null)) {
            new Thread(() -> {
                while (gettingDeviceName) SystemClock.sleep(50);
                Intent intent = new Intent(getActivity(), DeviceActionActivity.class);
                intent.putExtra("deviceId", room.getDeviceList().get(0).getIdInstallationDevice());
                hideWaitProgressDialog();
                startActivity(intent);
            }).start();
        } else {
            // The current install is switched before the thread starts, so startComunication
            // receives the target's install code.
            daisyApp.setCurrentInstall(idInstallationTarget);
            showWaitProgressDialog();
            new Thread(() -> {
                while (gettingDeviceName) SystemClock.sleep(50);
                boolean start = rcm.startComunication(daisyApp.getCurrentInstall().getInstCode());
                if (start) {
                    selectWiFiProdDevice(room);
                } else {
                    hideWaitProgressDialog();
                    // A Toast must be shown from the main thread, so it is posted through a
                    // main-looper Handler from the worker thread.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> Toast.makeText(getContext(), R.string.MESSAGE_STATUS_ERROR, Toast.LENGTH_LONG).show());
                }
            }).start();
        }
    }

    public void goBackIfNecessary() {
        if (isListDisplayed) {
            requireActivity().getSupportFragmentManager().popBackStack();
            isListDisplayed = false;
        }
    }

    /**
     * The same request code is used by both storage permission requests, in getBitmap and in
     * checkDiagnosticsLog.
     */
    private static final int READ_EXTERNAL_STORAGE = 998;

    @AfterPermissionGranted(READ_EXTERNAL_STORAGE)
    private Drawable getBitmap() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(requireActivity(), perms)) {
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(requireActivity().getContentResolver(), Uri.parse(imageNameOrPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeFile(imageNameOrPath);
            }
            BitmapDrawable theDrawable = null;
            if (bitmap != null) {
                // Any decoded image is cropped and scaled to 800 by 800 through
                // RoomDao.scaleCenterCrop before it is wrapped.
                bitmap = RoomDao.scaleCenterCrop(bitmap, 800, 800);
                theDrawable = new BitmapDrawable(getResources(), bitmap);
            }
            return theDrawable;
        } else {
            String message = getString(R.string.MESSAGE_EXTERNAL_STORAGE_PERMISSION, daisyApp.getApplicationName(requireContext()));
            EasyPermissions.requestPermissions(this, message, READ_EXTERNAL_STORAGE, perms);
            return null;
        }
    }


    @Override
    protected void handleDownloadStatus(Boolean downloading) {
        if (!downloading) {
            mRooms = roomDao.getAll(daisyApp.getCurrentInstall());
            setupList();
            mSwipeRefreshLayout.setRefreshing(false);
        }
        super.handleDownloadStatus(downloading);
    }

    /**
     * Hold the split fields and the room of the entry being handled, because the invite dialog's
     * buttons run later and read them.
     */
    private String[] separated;
    private RoomCloud invite;

    // Loading list of rooms from internet
    @Override
    protected void handleRoomList(RoomListResponse response) {

        // Only responses for installation id 162, the same value sent from onResume, are examined.
        if (response.getRoomList().getIdInstallation() == 162) {
            List<RoomCloud> theRoomList = response.getRoomList().getRoomList();
            for (RoomCloud room : theRoomList) {
                invite = room;
                String description = room.getRoomDescription();
                // The description is split on "§". Field 0 is compared with the account email,
                // field 1 goes into the invite message, field 2 is matched against installation
                // codes, fields 3 to 6 go into the pair request, field 7 is parsed as a
                // millisecond timestamp and field 8 as the invite flag.
                separated = description.split("§");
                Boolean isInvite = Boolean.parseBoolean(separated[8]);
                // The entry's age in ms. The limits below are 5*60*1000 = 300000 ms, which is 5
                // minutes, and 15*60*60*1000 = 54000000 ms, which is 15 hours.
                long timespan = System.currentTimeMillis() - Long.parseLong(separated[7]);
                // A non-invite entry older than 5 minutes is deleted from the cloud. The method
                // then returns, so at most one delete is sent per response.
                if ((!isInvite) && (timespan > 5 * 60 * 1000)) {
                    RoomPost post = new RoomPost(daisyApp.getSession().getIdSession(), 207, 162);
                    post.setIdInstallationRoom(room.getIdInstallationRoom());
                    daisyApp.cloudService.RoomDelete(post);
                    return;
                }
                else if (isInvite && (timespan > 15 * 60 * 60 * 1000) && (separated[0].equals(daisyApp.getAccount().getEmail()))) {
                    List<Install> internetInstallations = installDao.getAll(daisyApp.isDemo());
                    for (Install myInstall : internetInstallations) {
                        String theTempCode = separated[2];
                        if (myInstall.getInstCode().equals(theTempCode)) {
                            Intent intent = new Intent(getContext(), GeneralActivity.class);
                            intent.putExtra("deleteInstall", myInstall.getIdInstallation());
                            startActivity(intent);
                        }
                    }
                    RoomPost post = new RoomPost(daisyApp.getSession().getIdSession(), 207, 162);
                    post.setIdInstallationRoom(room.getIdInstallationRoom());
                    daisyApp.cloudService.RoomDelete(post);
                    return;
                }
                else if ((separated[0].equals(daisyApp.getAccount().getEmail())) && (timespan < 5 * 60 * 1000)) {
                    List<Install> internetInstallations = installDao.getAll(daisyApp.isDemo());
                    boolean found = false;
                    for (Install myInstall : internetInstallations) {
                        String theTempCode = separated[2];
                        if (myInstall.getInstCode().equals(theTempCode)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        String message = getString(R.string.MESSAGE_SHARED_INSTALLATION, separated[1]);
                        showInviteDialog(message);
                        return;
                    }
                }
                // Also reached when the install was already found above. An invite under 15 hours
                // old for this account records field 2 as the temporary installation, and the loop
                // goes on.
                if (isInvite && (timespan < 15 * 60 * 60 * 1000) && (separated[0].equals(daisyApp.getAccount().getEmail()))) {
                    daisyApp.setTempInstallation(separated[2]);
                }
            }
        }
    }

    /**
     * Accept sends a pair request for this account, built from fields 2 to 6 of the entry that
     * opened the dialog. Decline deletes that entry's cloud room through invite. The dialog cannot
     * be cancelled.
     */
    public void showInviteDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.ALERT_BUTTON_ACCEPT, (dialog, id) -> {
            InstallationPair post = new InstallationPair(daisyApp.getSession().getIdAccount());
            post.setInstCode(separated[2]);
            post.setInstDescription(separated[3]);
            post.setIdSession(daisyApp.getSession().getIdSession());
            post.setIdAccount(daisyApp.getSession().getIdAccount());
            post.setInstallationOrder(1);
            post.setActivetimer(separated[4]);
            post.setWeekend("");
            post.setWorkdays(separated[5]);
            post.setFirmwareVersion(separated[6]);
            daisyApp.cloudService.AccountInstallationPair(post);
            dialog.dismiss();
        });
        builder.setNegativeButton(R.string.ALERT_BUTTON_DECLINE, (dialog, id) -> {
            RoomPost post = new RoomPost(daisyApp.getSession().getIdSession(), 207, 162);
            post.setIdInstallationRoom(invite.getIdInstallationRoom());
            daisyApp.cloudService.RoomDelete(post);
            dialog.dismiss();
        });
        builder.setCancelable(false);
        builder.show();
    }


    @Override
    protected void handleInstallationPair(InstallationPairResponse response) {
        // Only result code "S" counts as success. It triggers a cloud download so the paired
        // installation appears locally; any other code is ignored.
        if (response.getCodEsito().equals("S")) {
            daisyApp.downloadCloudDb();
            Toast.makeText(getContext(), R.string.MESSAGE_INSTALLATION_PAIRED, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Acts only during an upgrade. A reply other than ERROR is acked with its action reference,
     * and the ack reply arrives in handleAckCommand. An ERROR or null reply shows an error, closes
     * the progress and clears the keep-screen-on and in-progress flags.
     */
    @Override
    protected void handleFeedCommand(FeedCommandResponseValue response) {
        if (daisyApp.updateFirmwareInProgress) {
            if (response != null) {
                if (!response.getMsgEsito().equals("ERROR"))
                    daisyApp.ackCommand(response.getActionReference());
                else {
                    Toast.makeText(getActivity(), R.string.MESSAGE_CONNECT_TO_CLOUD_ERROR, Toast.LENGTH_LONG).show();
                    mProgress.dismiss();
                    requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    daisyApp.updateFirmwareInProgress = false;
                }
            } else {
                Toast.makeText(getActivity(), R.string.MESSAGE_STATUS_ERROR, Toast.LENGTH_LONG).show();
                mProgress.dismiss();
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                daisyApp.updateFirmwareInProgress = false;
            }
        }
    }


    @Override
    protected void handleAckCommand(AckCommandResponseValue response) {
        if (daisyApp.updateFirmwareInProgress) {
            // "S" with "PROC" starts status polling, whose replies arrive in
            // handleStatusDeviceList. "S" with any other message re-sends the ack after 1000 ms.
            // Anything else ends the upgrade state, showing the reply's message when there is one.
            if ((response != null) && (response.getCodEsito().equals("S"))) {
                if (response.getMsgEsito().equals("PROC")) {
                    daisyApp.checkCloudStatus(daisyApp.getCurrentInstall().getIdInstallationDevice());
                } else {
                    final String refCommand = response.getActionReference();
                    new Handler().postDelayed(() -> daisyApp.ackCommand(refCommand), 1000);
                }
            } else {
                if (response != null) {
                    Toast.makeText(getActivity(), response.getMsgEsito(), Toast.LENGTH_LONG).show();
                }
                mProgress.dismiss();
                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                daisyApp.updateFirmwareInProgress = false;
            }
        }
    }


    @Override
    protected void handleStatusDeviceList(StatusDeviceListResponse response) {

        // Replies arriving after the flag is cleared are ignored, which ends the one-second
        // polling loop below.
        if (daisyApp.updateFirmwareInProgress) {

            if (response.getCodEsito().equals("S")) {

                List<StatusItem> statusItemList = response.getStatusDeviceList().getStatusitemList();
                for (StatusItem item : statusItemList) {
                    // Only UPDATE_STATUS items are acted on; their value is the board's English
                    // status string.
                    if ("UPDATE_STATUS".equals(item.getStatusItem())) {

                        String status = item.getStatusValue();
                        String boardMessage = getBoardMessage(status);
                        int waitTimeOneMinute = daisyApp.DOWNLOAD_TIMEOUT * 60;

                        // These three statuses are terminal errors and end the upgrade with the
                        // localized message.
                        if (status.equals("Upgrade error!") || status.equals("Upgrade version error!") || status.equals("Upgrade not completed!")) {
                            endUpgrade(boardMessage);
                        } else {
                            // compareVersionClassic returns -1 when the board's firmware is below
                            // 1.3.2. From 1.3.2 on, "Creating new timers..." is treated as
                            // success; for example, 1.3.5 takes the success branch while 1.3.0
                            // takes the timers branch.
                            boolean isOlder = Utils.compareVersionClassic(daisyApp.getCurrentInstall().getFirmwareVersion(), "1.3.2") == -1;
                            if (status.equals("Creating new timers...") && !isOlder) {
                                status = "Upgrade completed successfully!";
                                downloadUpgradeCount = 0;
                                boardMessage = getBoardMessage(status);
                            }
                            if (status.equals("Upgrade completed successfully!")) {
                                daisyApp.updateFirmwareInProgress = false;
                                mProgress.dismiss();
                                requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                showUpdateButton = false;
                                // The cloud download is started so the new firmware version is
                                // stored locally before the next version check.
                                daisyApp.downloadCloudDb();
                                hideUpdateButton();
                                ((DaisyBaseActivity)requireActivity()).showWarningDialog(boardMessage);
                            } else if (status.equals("Creating new timers...")) {
                                // Older boards: the in-progress flag is cleared, and a worker
                                // thread checks node status every 5000 ms until it is online. It
                                // then opens board setup with sync set, on the main thread.
                                downloadUpgradeCount = 0;
                                daisyApp.updateFirmwareInProgress = false;
                                new Thread(() -> {
                                    daisyApp.checkNodeStatus();
                                    while (!daisyApp.getNodeStatus()) {
                                        SystemClock.sleep(5000);
                                        daisyApp.checkNodeStatus();
                                    }
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        Intent intent = new Intent(getContext(), SetupBoardActivity.class);
                                        intent.putExtra("id", daisyApp.getCurrentInstall().getIdInstallation());
                                        intent.putExtra("sync", true);
                                        startActivity(intent);
                                    });
                                }).start();
                            } else {
                                // Only consecutive download statuses are counted. Passing the
                                // limit ends the upgrade with a download error, and any other
                                // non-final status resets the count.
                                if (status.equals("Downloading upgrade...")) {
                                    downloadUpgradeCount++;
                                    if (downloadUpgradeCount > waitTimeOneMinute) {
                                        MainActivity activity = (MainActivity)requireActivity();
                                        endUpgrade(activity.getLabel(R.string.MESSAGE_DOWNLOAD_UPGRADE_ERROR));
                                    }
                                } else downloadUpgradeCount = 0;
                                String spinnerTimer = "";
                                // While downloads are being counted, the text from
                                // daisyApp.spinnerPercent for the count and limit is appended to
                                // the board message.
                                if (downloadUpgradeCount > 0) spinnerTimer = daisyApp.spinnerPercent(downloadUpgradeCount, waitTimeOneMinute, 5);
                                mProgress.setMessage(boardMessage + spinnerTimer);
                                // Schedules the next poll 1000 ms later. Its reply comes back
                                // here, so the loop runs until success, an error, the timers
                                // branch or the timeout.
                                new Handler().postDelayed(() -> daisyApp.checkCloudStatus(daisyApp.getCurrentInstall().getIdInstallationDevice()), 1000);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Closes the progress, drops the keep-screen-on flag and clears updateFirmwareInProgress, so
     * later cloud replies are ignored. It then shows the message.
     */
    protected void endUpgrade(String message) {
        mProgress.dismiss();
        requireActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        daisyApp.updateFirmwareInProgress = false;
        showWarningDialog(message);
    }


    /**
     * Maps each known English status to a localized label; an unknown status is returned
     * unchanged. Other "Loading upgrade..." strings get the percentage form below.
     */
    protected String getBoardMessage(String status) {
        String result = status;
        MainActivity activity = (MainActivity)getActivity();
        switch (status) {
            case "Upgrade completed successfully!":
                result = activity.getLabel(R.string.BOARD_MESSAGE_UPGRADE_COMPLETED);
                break;
            case "Upgrade error!":
                result = activity.getLabel(R.string.BOARD_MESSAGE_UPGRADE_ERROR);
                break;
            case "Upgrade version error!":
                result = activity.getLabel(R.string.BOARD_MESSAGE_UPGRADE_VERSION_ERROR);
                break;
            case "Upgrade not completed!":
                result = activity.getLabel(R.string.BOARD_MESSAGE_UPGRADE_NOT_COMPLETED);
                break;
            case "Downloading upgrade...":
                result = activity.getLabel(R.string.BOARD_MESSAGE_DONWLOADING_UPGRADE);
                break;
            case "Download completed":
                result = activity.getLabel(R.string.BOARD_MESSAGE_DONWLOAD_COMPLETED);
                break;
            case "Applying the upgrade...":
                result = activity.getLabel(R.string.BOARD_MESSAGE_APPLYING_UPGRADE);
                break;
            case "Loading upgrade...":
                result = activity.getLabel(R.string.BOARD_MESSAGE_LOADING_UPGRADE);
                break;
            case "Starting the upgrade...":
                result = activity.getLabel(R.string.BOARD_MESSAGE_STARTING_UPGRADE);
                break;
            default:
                int size = status.length();
                // Strip the "Loading upgrade..." prefix and the trailing character to get the percentage
                if (status.contains("Loading upgrade...") && (size > 18)) {
                    // "Loading upgrade..." is 18 characters long. For "Loading upgrade...45%",
                    // size is 21 and substring(18, 20) gives "45".
                    String percentage = status.substring(18, size - 1);
                    result = getString(R.string.BOARD_MESSAGE_LOADING_UPGRADE_PERCENT, percentage);
                }
                break;
        }
        return result;
    }

    /**
     * Runs only in the direct app with an open socket. It sets the connection type from the
     * install code's prefix. A worker thread waits for the socket and for the command queue to go
     * idle, reads the device name and stores a non-empty one as the first room's description. It
     * then reloads rooms and redraws on the UI thread.
     */
    private void onWifiProductsDirectConnection() {

        if (Utils.isDirectApp() && dcm.getSocket() != null) {
            String thePrefix = Utils.fromCodeToMac(daisyApp.getCurrentInstall().getInstCode());
            daisyApp.connectionType = Utils.getConnectionType(thePrefix, getContext());
            // Set before the thread starts, so any tap handled meanwhile already waits for the
            // name read.
            gettingDeviceName = true;
            new Thread(() -> {
                if (waitForSocket()) {
                    while (rcm.isProcessingQueue()) SystemClock.sleep(50);
                    System.out.println("rclCommand: roomListName getDeviceName");
                    String deviceName = rcm.getDeviceName();
                    // An empty name keeps the stored description.
                    if (!deviceName.equals("")) {
                        Room room = daisyApp.getCurrentInstall().getRoomList().get(0);
                        room.setRoomDescription(deviceName);
                        roomDao.save(room);
                    }
                    mRooms = roomDao.getAll(daisyApp.getCurrentInstall());
                    requireActivity().runOnUiThread(this::setupList);
                }
                // Cleared whether or not the socket became ready, so waiting threads are always
                // released.
                gettingDeviceName = false;
            }).start();
        }
    }

    @Override
    public void onSocketConnected() {
        // Repeats the name read when the socket connects after onViewCreated, whose call did
        // nothing without a socket. This listener is registered only between onResume and onPause.
        onWifiProductsDirectConnection();
    }

    @AfterPermissionGranted(READ_EXTERNAL_STORAGE)
    private void checkDiagnosticsLog() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(requireActivity(), perms)) {
            daisyApp.checkLogToUpload();
        } else {
            String message = getString(R.string.MESSAGE_STORAGE_PERMISSION, daisyApp.getApplicationName(requireContext()));
            EasyPermissions.requestPermissions(this, message, READ_EXTERNAL_STORAGE, perms);
        }
    }
}
