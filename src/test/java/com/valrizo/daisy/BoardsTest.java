package com.valrizo.daisy;

import static com.valrizo.daisy.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.gridlayout.widget.GridLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.cloud.Board;

/**
 * Under Robolectric, activities, dialogs, toasts and system services are shadows that the helpers
 * can drive and inspect.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardsTest {

    private Board box;
    /**
     * Holds the home screen opened by board(), install() and some tests, so logout and boards()
     * can still use it after the screen under test finishes.
     */
    private Activity home;

    @Before
    public void cloud() throws Exception {
        startCloud();
        box = Board.start(cloud, "HomeWifi");
        System.setProperty("daisy.box", "127.0.0.1:" + box.port());
    }

    @After
    public void tearDown() throws Exception {
        // The board stops before close() stops the screens and the cloud, so the next test starts
        // with neither.
        box.stop();
        close();
    }

    /** The screen a drawer entry of home opens. */
    static Activity drawer(Activity home, int item) {
        ((MainActivity) home).navigationView.getMenu().performIdentifierAction(item, 0);
        // It opens the screen once the drawer has begun closing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // next() takes the screen the drawer item started and shows it, passing over system
        // screens started first.
        return next();
    }

    /**
     * Shows the screen started, whose start asks the cloud: on a device the answer reaches the
     * main thread after the screen is up, so here the stand-in holds it till then.
     */
    static Activity configuration() {
        // The intent is taken before locking, so waiting for it does not hold the cloud's monitor.
        Intent intent = started();
        synchronized (cloud) {
            // show runs the screen's setup while the monitor is held, and the monitor is released
            // as the return leaves the block.
            return show(intent);
        }
    }

    /** The texts of a list's rows, once it shows some. */
    static List<String> rows(Activity screen, int list) {
        RecyclerView view = screen.findViewById(list);
        // Both checks are needed because a list can report children before its layout pass is
        // done; a list that never gets a row keeps this waiting.
        waitFor(() -> laidOut(view) && view.getChildCount() > 0);
        List<String> texts = new ArrayList<>();
        // Each row becomes the newline-joined texts of its views, so a row labelled Home and
        // Online gives "Home\nOnline\n".
        for (int i = 0; i < view.getChildCount(); i++) texts.add(texts(view.getChildAt(i)));
        return texts;
    }

    /** Taps the row of a list that shows the text. */
    static void tap(Activity screen, int list, String text) {
        RecyclerView view = screen.findViewById(list);
        waitFor(() -> {
            // Called only to advance the looper so rows get laid out; if the row is missing, the
            // wait simply tries again.
            laidOut(view);
            for (int i = 0; i < view.getChildCount(); i++)
                if (texts(view.getChildAt(i)).contains(text)) return view.getChildAt(i).performClick();
            return false;
        });
    }

    /** Lets the screen draw its next frame, where a list lays out its rows. */
    static boolean laidOut(View view) {
        // Advances the main looper by 20 ms of simulated time, running the layout work posted so
        // far; the result is true once no layout is pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return !view.isLayoutRequested();
    }

    /** All the texts a view shows. */
    static String texts(View view) {
        // A TextView's text has no trailing newline, every child of a group is followed by '\n',
        // and any other view gives "".
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i))).append('\n');
        return texts.toString();
    }

    static EditText field(View view) {
        // Searches depth-first in child order and returns the first EditText, or null when the
        // tree has none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText field = field(((ViewGroup) view).getChildAt(i));
                if (field != null) return field;
            }
        return null;
    }

    /** The dialog showing the text, once it shows. */
    static Dialog alert(String text) {
        // Only the newest dialog is checked, so a matching dialog hidden behind a later one never
        // ends the wait.
        CloudTestSupport.waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            return latest != null && latest.isShowing() && texts(latest.getWindow().getDecorView()).contains(text);
        }, 20);
        return ShadowDialog.getLatestDialog();
    }

    static void press(Dialog dialog, int button) {
        // AndroidX and framework AlertDialogs share no getButton method, so each type is cast
        // separately.
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(button).performClick();
        else ((android.app.AlertDialog) dialog).getButton(button).performClick();
        // Runs the work the click posted to the main looper before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone, with its location known, on the Wi-Fi network given. */
    static void phoneOn(String ssid) {
        // Granting these up front lets the app's network, Wi-Fi and location calls go ahead
        // without a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // High-accuracy location mode, an enabled GPS provider and a last known fix together make
        // a location available, and the fixed coordinates keep runs repeatable.
        Settings.Secure.putInt(app().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        LocationManager locationManager = app().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.07);
        here.setLongitude(7.68);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        WifiManager wifi = app().getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is what the tests vary: addBoard passes the board's own network, while
        // aCodeWithNoBoardNear passes the home one.
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
    }

    /** Logs in on the login screen given, to the first configuration of an account with no board. */
    static Activity firstConfiguration(Activity login, String email, String password) {
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.btn_login).performClick();
        // Same steps as AppTestSupport.login, but the first screen's start asks the cloud, so it
        // is shown through configuration().
        return configuration();
    }

    /** Logs out through the settings, which bring back the login screen. */
    static Activity logout(Activity home) {
        // The board's first status check answered: one still in flight at logout comes back
        // with no session and ends the next one.
        waitFor(app()::getNodeStatus);
        // Log out is a row of the settings list, which is reached from the home screen's drawer.
        tap(drawer(home, R.id.setting_setup), R.id.setup_list, "Log out");
        return next();
    }

    /** The user's boards, the seed's Home and a Garage configured for the account, and the one opened from the list. */
    Activity board(String name) {
        // Registers DAISY0000002 as online under the seed user's account id, named Garage and on
        // Board.FIRMWARE, before login, so the boards list shows it next to Home.
        cloud.online("DAISY0000002", cloud.accounts.get("user@daisy.example").get("idAccount").getAsInt(), "Garage", Board.FIRMWARE);
        home = login("user@daisy.example", "daisy2024");
        Activity boards = drawer(home, R.id.board_setup);
        tap(boards, R.id.boards_setup_list, name);
        Activity board = next();
        // Returns only once the app has a node status, for the same reason logout waits for it.
        waitFor(() -> app().getNodeStatus());
        return board;
    }

    static List<String> boards(Activity home) {
        // Opens a fresh boards screen from the drawer on each call and trims the trailing newlines
        // that texts() leaves on each row.
        return rows(drawer(home, R.id.board_setup), R.id.boards_setup_list).stream().map(String::trim).toList();
    }

    /** With the phone on the network given, starts adding the board of the code from the boards list. */
    void install(String network, String code) {
        phoneOn(network);
        home = login("user@daisy.example", "daisy2024");
        // The add button of the boards screen opens the configuration screen, shown through
        // configuration().
        drawer(home, R.id.board_setup).findViewById(R.id.fab).performClick();
        Activity configuration = configuration();
        waitFor(() -> configuration.findViewById(R.id.btn_install).isEnabled());
        type(configuration, R.id.device_code, code);
        configuration.findViewById(R.id.btn_install).performClick();
        // The confirmation is taken as the newest dialog without waiting, so it must already be
        // showing after the click.
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /** Adds the board DAISY0000002 from its own Wi-Fi, and the home shown then. */
    Activity addBoard() {
        // Puts the phone on Daisy_DAISY0000002, the network named after the code.
        install("Daisy_DAISY0000002", "DAISY0000002");
        // The board lists the networks it sees; the phone gives it the home one and its password.
        ((AlertDialog) alert("Select your Wi-Fi network")).getListView().performItemClick(null, 0, 0);
        Dialog password = alert("Enter the password of the Wi-Fi network HomeWifi");
        field(password.getWindow().getDecorView()).setText("homepassword");
        press(password, DialogInterface.BUTTON_POSITIVE);

        // peekNextStartedActivity only looks at the next screen, which next() then takes and
        // shows; this wait gets 30 where alert uses 20.
        CloudTestSupport.waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null, 30);
        return next();
    }

    @Test
    public void aBoardAddedByItsCodeIsListedAndCurrent() {
        Activity newHome = addBoard();
        // Adding ends on the home screen, with the new board current and listed after the seed's
        // Home under the name Daisy_DAISY0000002.
        assertEquals(MainActivity.class, newHome.getClass());
        assertEquals("DAISY0000002", app().getCurrentInstall().getInstCode());
        assertEquals(List.of("Home", "Daisy_DAISY0000002"), boards(newHome));
    }

    @Test
    public void diagnosticsOnTheBoxWifiListsWhatTheBoxDidAndUploadsItsLog() throws Exception {
        // Deleted first, so the later wait for the file can only pass on this test's upload.
        File upload = new File("target/firebase-storage/daisy_logs/DAISY0000002.json");
        Files.deleteIfExists(upload.toPath());
        tap(drawer(addBoard(), R.id.board_setup), R.id.boards_setup_list, "Daisy_DAISY0000002");
        // Diagnostics opens from the board's screen, which next() shows after the row tap.
        next().findViewById(R.id.btn_diagnostics).performClick();
        // Newest first: online, the data line taken, the networks listed.
        List<String> rows = rows(next(), R.id.setup_list).stream().map(row -> row.trim().split("\n")[0]).toList();
        assertEquals(List.of("Board information, code 17", "Board information, code 13", "Board information, code 11"), rows);
        waitFor(upload::exists);
    }

    @Test
    public void aSilentBoardIsReportedNotReachableUntilItAnswersAgain() {
        home = login("user@daisy.example", "daisy2024");
        waitFor(app()::getNodeStatus);
        // With the seed board in cloud.silent, the next status check must toast that it is not
        // reachable.
        cloud.silent.add("DAISY0000001");
        // The status poll, as the application's thread runs it.
        app().checkNodeStatus();
        waitFor(() -> "Daisy Box not reachable".equals(ShadowToast.getTextOfLatestToast()));
        // Taking it out of silent makes the next check toast a different text, so the second wait
        // cannot be met by the first toast.
        cloud.silent.remove("DAISY0000001");
        app().checkNodeStatus();
        waitFor(() -> "Daisy Box reachable again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCodeWithNoBoardNearShowsTheErrorAndAddsNothing() {
        install("HomeWifi", "DAISY0000009");
        // The phone finds no network Daisy_DAISY0000009.
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        // The app's network request shows up as ConnectivityManager callbacks; once they are
        // registered, each one is told the network is unavailable.
        waitFor(() -> !shadowOf(connectivity).getNetworkCallbacks().isEmpty());
        shadowOf(connectivity).getNetworkCallbacks().forEach(ConnectivityManager.NetworkCallback::onUnavailable);

        // alert waits until the newest dialog shows this error text.
        alert("Errore di connessione a Daisy Box");
        // Nothing is added, and the seed board stays current.
        assertEquals(List.of("Home"), boards(home));
        assertEquals("DAISY0000001", app().getCurrentInstall().getInstCode());
    }

    @Test
    public void aRenamedBoardIsListedUnderItsNewName() {
        Activity board = board("Home");
        // The new name goes into the board's name field and is saved by leaving with back.
        type(board, R.id.board_name, "Villa");
        board.onBackPressed();
        waitFor(board::isFinishing);
        // After the screen finishes, the list shows the new name, with Garage from board() still
        // there.
        assertEquals(List.of("Villa", "Garage"), boards(home));
    }

    @Test
    public void theBoardSwitchedToIsCurrentAndHomeShowsItsRooms() {
        Activity board = board("Garage");
        // Home shows the old board's rooms until the switch's download ends, which can come at once.
        assertEquals(2, ((GridLayout) home.findViewById(R.id.roomsContainer)).getChildCount());
        // Connect asks for confirmation, and the positive button switches the current installation
        // to Garage's board.
        board.findViewById(R.id.btn_connect).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // The new board's home opens before its first status answer: unknown is not offline.
        Activity switched = configuration();
        // After the switch, DAISY0000002 is current, and its home shows no rooms.
        assertEquals("DAISY0000002", app().getCurrentInstall().getInstCode());
        assertEquals(0, ((GridLayout) switched.findViewById(R.id.roomsContainer)).getChildCount());
        // getShownDialogs covers every dialog shown so far, so the unplug message must not have
        // appeared at any point of the switch.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> texts(d.getWindow().getDecorView()).contains(app().getString(R.string.MESSAGE_UNPLUG_BOX))));
    }

    @Test
    public void aDeletedBoardLeavesTheList() {
        Activity board = board("Garage");
        board.findViewById(R.id.btn_delete_board).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Waits for the board screen to finish before the list is read again.
        CloudTestSupport.waitFor(board::isFinishing, 20);
        // Only Home remains and stays current, as it was after login.
        assertEquals(List.of("Home"), boards(home));
        assertEquals("DAISY0000001", app().getCurrentInstall().getInstCode());
    }

    @Test
    public void theOnlyBoardDeletedClosesItsScreenAndItsSpinner() {
        // Unlike board(), this adds no Garage, so Home is the account's only board.
        home = login("user@daisy.example", "daisy2024");
        tap(drawer(home, R.id.board_setup), R.id.boards_setup_list, "Home");
        SetupBoardActivity board = (SetupBoardActivity) next();
        board.findViewById(R.id.btn_delete_board).performClick();
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        CloudTestSupport.waitFor(board::isFinishing, 20);
        // The screen's wait dialog must be closed once the screen finishes.
        assertFalse(board.getProgress().isShowing());
    }

    @Test
    public void anInviteSentIsShownToTheInvitedAccountAndAcceptingItPairsTheBoard() {
        // A second account, which receives the invite and is logged into later.
        cloud.addAccount("ada@daisy.example", "ada12345");
        Activity board = board("Home");
        board.findViewById(R.id.share_inst).performClick();
        // The share dialog takes the invited e-mail, and its negative button is the one pressed to
        // send.
        Dialog share = alert("Enter the e-mail of the user to share this installation with.");
        field(share.getWindow().getDecorView()).setText("ada@daisy.example");
        press(share, DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> cloud.rooms(162).size() == 1);

        // Logs the first user out and the invited account in; with no board of its own, it lands
        // on the first configuration screen, where the invite dialog shows.
        firstConfiguration(logout(home), "ada@daisy.example", "ada12345");
        press(alert("user@daisy.example shared an installation with you"), DialogInterface.BUTTON_POSITIVE);
        Activity adaHome = next();
        // Accepting makes the shared board current for the invited account, along with the seed's
        // two rooms.
        assertEquals("DAISY0000001", app().getCurrentInstall().getInstCode());
        assertEquals(List.of("Living", "Bedroom"), LoginTest.rooms(adaHome, 2));
        waitFor(() -> cloud.rooms(162).isEmpty());
    }

    @Test
    public void aDeclinedInviteLeavesTheMailbox() {
        cloud.addAccount("ada@daisy.example", "ada12345");
        home = login("user@daisy.example", "daisy2024");
        // Sends the invite through the application directly, without the share dialog.
        app().sendInstallationInvite(app().getCurrentInstall(), "ada@daisy.example", true);
        waitFor(() -> cloud.rooms(162).size() == 1);

        firstConfiguration(logout(home), "ada@daisy.example", "ada12345");
        press(alert("user@daisy.example shared an installation with you"), DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> cloud.rooms(162).isEmpty());
        // Declining leaves the invited account with no current installation.
        assertNull(app().getCurrentInstall());
    }

    @Test
    public void aNewCloudUpdatePeriodStartsAtOnce() {
        home = login("user@daisy.example", "daisy2024");
        Activity settings = drawer(home, R.id.setting_setup);
        // Counts the installation list downloads before the change, so the wait below needs at
        // least one more.
        int downloads = cloud.received("account/installation/list").size();
        // The download thread waits out the hour it began with no session; the new period ends it.
        tap(settings, R.id.setup_list, "Cloud update");
        ((AlertDialog) alert("Every minute")).getListView().performItemClick(null, 0, 0);
        waitFor(() -> cloud.received("account/installation/list").size() > downloads);
    }

    @Test
    public void aChangedPasswordLogsInAfterLogout() {
        home = login("user@daisy.example", "daisy2024");
        // Same wait as in logout, since this test logs out through the settings screen it keeps
        // open rather than through logout().
        waitFor(app()::getNodeStatus);
        Activity settings = drawer(home, R.id.setting_setup);
        tap(settings, R.id.setup_list, "Change password");
        Activity change = next();
        type(change, R.id.old_password, "daisy2024");
        type(change, R.id.new_password, "tulip2025");
        type(change, R.id.confirm, "tulip2025");
        change.findViewById(R.id.btn_change).performClick();
        // The change screen finishing marks the change as done before logging out.
        waitFor(change::isFinishing);

        // The settings screen opened before the change is still there once the change screen
        // finishes.
        tap(settings, R.id.setup_list, "Log out");
        Activity login = next();
        assertEquals(LoginActivity.class, login.getClass());
        // Logging out clears the session.
        assertNull(app().getSession());
        login(login, "user@daisy.example", "tulip2025");
        // Logging in with the new password gives a session for the same cloud account.
        assertEquals(cloud.accounts.get("user@daisy.example").get("idAccount").getAsInt(), app().getSession().getIdAccount());
    }
}
