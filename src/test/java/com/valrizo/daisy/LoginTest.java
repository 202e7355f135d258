package com.valrizo.daisy;

import static com.valrizo.daisy.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.gridlayout.widget.GridLayout;

import com.valrizo.daisy.objectbox.Room;
import com.valrizo.daisy.objectbox.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void cloud() throws Exception {
        startCloud();
    }

    @After
    public void tearDown() throws Exception {
        close();
    }

    /** The room names home shows, once it shows the given number. */
    static List<String> rooms(Activity home, int count) {
        GridLayout grid = home.findViewById(R.id.roomsContainer);
        // Names are read only once the grid holds exactly count children, so a grid still filling,
        // or one with more rooms, times out rather than returning part of the list.
        waitFor(() -> grid.getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) names.add(((TextView) grid.getChildAt(i).findViewById(R.id.room_name)).getText().toString());
        return names;
    }

    @Test
    public void loginSyncsTheAccountAndHomeShowsItsRoomsAndARoomItsDevices() {
        Activity home = login("user@daisy.example", "daisy2024");
        assertEquals(cloud.accounts.get("user@daisy.example").get("idAccount").getAsInt(), app().getSession().getIdAccount());
        assertEquals(List.of("Living", "Bedroom"), rooms(home, 2));

        ((GridLayout) home.findViewById(R.id.roomsContainer)).getChildAt(0).findViewById(R.id.room_image).performClick();
        waitFor(() -> home.findViewById(R.id.devices_list) != null);
        ListView devices = home.findViewById(R.id.devices_list);
        // The list items are the device names themselves, in room order.
        assertEquals(2, devices.getCount());
        assertEquals("Lamp", devices.getItemAtPosition(0));
        assertEquals("Shutter", devices.getItemAtPosition(1));

        // Position 1 is the Shutter, as the item check just above showed.
        devices.performItemClick(null, 1, 1);
        Intent control = started();
        assertEquals(DeviceActionActivity.class.getName(), control.getComponent().getClassName());
        // The deviceId extra is compared with the Shutter found through the synced Living room, so
        // the check covers the id the screen receives, not only the name.
        Room living = app().getRoomDao().getAll(app().getCurrentInstall()).stream().filter(r -> r.getRoomDescription().equals("Living")).findFirst().get();
        assertEquals(living.getDeviceList().stream().filter(d -> d.getDeviceDescription().equals("Shutter")).findFirst().get().getIdInstallationDevice(),
                control.getIntExtra("deviceId", 0));
    }

    @Test
    public void aWrongPasswordLeavesNoSessionAndSaysSo() {
        Activity login = launch();
        type(login, R.id.email, "user@daisy.example");
        type(login, R.id.password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // Waits for any toast at all, then checks its text, so a different first toast fails on
        // the text check instead of timing out.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong email or password", ShadowToast.getTextOfLatestToast());
        // The app holds no session after the refusal, and no screen was started.
        assertNull(app().getSession());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aForgottenPasswordIsMailedAgain() {
        Activity login = launch();
        type(login, R.id.email, "user@daisy.example");
        login.findViewById(R.id.forgot_password).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Password sent to user@daisy.example", ShadowToast.getTextOfLatestToast());
        assertEquals(cloud.accounts.get("user@daisy.example").get("pwd").getAsString(), cloud.mails.get("user@daisy.example"));
    }

    @Test
    public void theDemoShowsTheDemoRooms() {
        Activity login = launch();
        login.findViewById(R.id.btn_demo).performClick();
        Activity home = next();
        // -1 is the account id of the demo session.
        assertEquals(-1, app().getSession().getIdAccount());
        List<String> expected = new ArrayList<>();
        // The expected names are the first entries of rooms_images, at most six, with room_
        // removed, so an entry room_x shows as x.
        for (String image : DaisyApplication.rooms_images.subList(0, Math.min(6, DaisyApplication.rooms_images.size())))
            expected.add(image.replace("room_", ""));
        assertEquals(expected, rooms(home, expected.size()));
    }

    @Test
    public void aRegisteredAccountLogsInWithThePasswordItWasMailed() {
        Activity login = launch();
        login.findViewById(R.id.sign_up).performClick();
        SubscriptionActivity subscription = (SubscriptionActivity) next();
        type(subscription, R.id.firstName, "Ada");
        type(subscription, R.id.lastName, "Lovelace");
        type(subscription, R.id.email, "ada@daisy.example");
        subscription.findViewById(R.id.checkBox).performClick();
        subscription.findViewById(R.id.btn_sign_in).performClick();
        waitFor(subscription::isFinishing);

        Activity first = login(login, "ada@daisy.example", cloud.mails.get("ada@daisy.example"));
        assertEquals(cloud.accounts.get("ada@daisy.example").get("idAccount").getAsInt(), app().getSession().getIdAccount());
        // A new account has no board yet.
        assertEquals(FirstConfigurationActivity.class, first.getClass());
    }

    @Test
    public void registrationWithTheFieldsEmptyAsksForThemAndSendsNothing() {
        Activity login = launch();
        login.findViewById(R.id.sign_up).performClick();
        Activity subscription = next();
        subscription.findViewById(R.id.checkBox).performClick();
        subscription.findViewById(R.id.btn_sign_in).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(subscription.getString(R.string.MESSAGE_REQUIRED_FIELDS_ERROR),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertTrue(cloud.received("account/registration").isEmpty());
    }

    @Test
    public void anExpiredSessionBringsBackTheLoginScreen() {
        login("user@daisy.example", "daisy2024");
        Session session = app().getSession();
        session.setIdSession("expired");
        app().setSession(session);
        app().checkNodeStatus();
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
        assertNull(app().getSession());
    }
}
