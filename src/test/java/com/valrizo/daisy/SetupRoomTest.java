/*
 * Robolectric tests that drive the room and device setup screens, opened from the home drawer, and
 * then check what the cloud server returns over HTTP and what home lists. Each test logs in, waits
 * for the board to be reachable, opens the rooms list and works through the screens as a user
 * would: a tap, typed text, a back press. The static helpers are shared with other tests.
 * cloudRooms posts room/list for the session's current installation, and cloudRoom and cloudDevice
 * search that answer by name. rows lays a RecyclerView out at a fixed size so that its child views
 * exist before it reads a text from each row.
 */
package com.valrizo.daisy;

import static com.valrizo.daisy.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrizo.daisy.models.Device;
import com.valrizo.daisy.objectbox.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SetupRoomTest {

    /**
     * The cloud is started before each test and closed after it, so no room or device change
     * carries over from one test to the next.
     */
    @Before
    public void cloud() throws Exception {
        startCloud();
    }

    @After
    public void tearDown() throws Exception {
        close();
    }

    /** The rooms the stand-in holds for the current board, as it answers room/list. */
    static JsonArray cloudRooms() throws Exception {
        Session session = app().getSession();
        // The session id is sent as a JSON string and the installation as a bare number; the
        // request uses whichever installation the session has current, which is the board home
        // shows.
        String body = "{\"idSession\":\"" + session.getIdSession() + "\",\"idInstallation\":" + session.getCurrentInstallation() + "}";
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + cloud.port() + "/room/list"))
                .POST(HttpRequest.BodyPublishers.ofString(body)).header("Content-Type", "application/json").build();
        String answer = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body();
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("valRisultato").getAsJsonArray("roomList");
    }

    /**
     * Each call fetches the list afresh and returns the first room whose roomDescription matches
     * exactly, including case; it returns null when there is no match.
     */
    static JsonObject cloudRoom(String name) throws Exception {
        for (JsonElement room : cloudRooms())
            if (room.getAsJsonObject().get("roomDescription").getAsString().equals(name)) return room.getAsJsonObject();
        return null;
    }

    /** The texts a list shows, from the given view id of each row, once laid out. */
    static List<String> rows(RecyclerView list, int id) {
        // A RecyclerView has no child views until it is measured and laid out. Only the rows that
        // fit in 480×800 px are created, so the result is the visible rows, not every adapter
        // item.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((android.widget.TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    /** Home, once the cloud reports the board reachable (the setup screens save only then). */
    static Activity home() {
        // The setup screens save only when getNodeStatus reports true, so each test waits for it
        // before opening any of them.
        Activity home = login("user@daisy.example", "daisy2024");
        waitFor(() -> app().getNodeStatus());
        return home;
    }

    static SetupRoomsListActivity roomsList(Activity home) {
        ((MainActivity) home).navigationView.getMenu().performIdentifierAction(R.id.room_setup, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return (SetupRoomsListActivity) over(home);
    }

    /** The room at that place in the rooms list, opened. */
    static SetupRoomActivity openRoom(SetupRoomsListActivity list, int position) {
        // The texts are discarded; the call only lays the list out, so that getChildAt(position)
        // returns a row that can be clicked.
        rows(list.mRecyclerView, R.id.room_setup_list_item);
        list.mRecyclerView.getChildAt(position).performClick();
        return (SetupRoomActivity) over(list);
    }

    @Test
    public void aRoomAddedWithANameAndAPictureIsStoredInTheCloudAndShownOnHome() throws Exception {
        // The board holds Living and Bedroom at the start, so after the new room is added the list
        // shows three rows.
        Activity home = home();
        SetupRoomsListActivity list = roomsList(home);
        SetupRoomActivity room;
        // The new screen saves the room as it is created and reads the answer once resumed: the
        // stand-in, holding its lock here, answers no sooner, as a real network's delay has it.
        synchronized (cloud) {
            list.fab.performClick();
            room = (SetupRoomActivity) over(list);
        }
        // A nonzero id means the create answer has reached the screen's room. Everything after
        // this line depends on the room already having that id.
        waitFor(() -> room.mCurrentRoom.getIdInstallationRoom() != 0);

        room.findViewById(R.id.photo_button).performClick();
        // The photo button opens a bottom sheet. Item 1 of its grid opens the picture chooser, as
        // the cast on the next line confirms.
        GridView sheet = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        shadowOf(sheet).performItemClick(1);
        SetupRoomSelectImageActivity pictures = (SetupRoomSelectImageActivity) over(room);
        shadowOf((GridView) pictures.findViewById(R.id.room_images_list)).performItemClick(DaisyApplication.rooms_images.indexOf("room_kitchen"));
        back(pictures, room);
        // The room type is 21 plus the picture's index in rooms_images; for example, an index of 3
        // gives type 24.
        int kitchen = 21 + DaisyApplication.rooms_images.indexOf("room_kitchen");
        // The picture is saved to the local room store before the name is typed. Waiting here
        // keeps the name save from racing the type save.
        waitFor(() -> app().getRoomDao().getById(room.mCurrentRoom.getIdInstallationRoom()).getIdRoomtype() == kitchen);
        type(room, R.id.room_name, "Kitchen");
        // The back press saves the name and finishes the screen; back() is called only once the
        // screen is finishing.
        room.onBackPressed();
        waitFor(room::isFinishing);
        back(room, list);
        waitFor(() -> rows(list.mRecyclerView, R.id.room_setup_list_item).size() == 3);

        // The room is read straight from the cloud over HTTP, not from the app's local store.
        JsonObject stored = cloudRoom("Kitchen");
        assertEquals(kitchen, stored.get("idRoomtype").getAsInt());
        assertEquals(List.of("Living", "Bedroom", "Kitchen"), rows(list.mRecyclerView, R.id.room_setup_list_item));
        list.onBackPressed();
        back(list, home);
        // Home's room list, read through LoginTest's helper, must show the same three names in the
        // same order.
        assertEquals(List.of("Living", "Bedroom", "Kitchen"), LoginTest.rooms(home, 3));
    }

    @Test
    public void aRenamedRoomAndADeletedOneChangeInTheCloudAndOnHome() throws Exception {
        Activity home = home();
        SetupRoomsListActivity list = roomsList(home);
        // Position 0 is Living, the first room on the board.
        SetupRoomActivity room = openRoom(list, 0);
        type(room, R.id.room_name, "Lounge");
        room.onBackPressed();
        waitFor(room::isFinishing);
        back(room, list);

        // The delete confirmation is opened directly for Bedroom, at index 1, and its positive
        // button confirms the deletion.
        list.showConfirmDialog(list.mRooms.get(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The whole list is compared, so the wait ends only once Bedroom is gone and the rename is
        // shown.
        waitFor(() -> rows(list.mRecyclerView, R.id.room_setup_list_item).equals(List.of("Lounge")));
        assertEquals(1, cloudRooms().size());
        assertEquals("Lounge", cloudRooms().get(0).getAsJsonObject().get("roomDescription").getAsString());
        list.onBackPressed();
        back(list, home);
        assertEquals(List.of("Lounge"), LoginTest.rooms(home, 1));
    }

    /** Picks a device type by its model id on the type list the device screen opened. */
    static void pickType(SetupDeviceActivity device, int model) {
        // Every row whose model UId equals model is clicked. If no row matches, nothing is picked
        // and the device keeps its current type.
        SetupDevicesListActivity types = (SetupDevicesListActivity) over(device);
        ListView list = types.findViewById(R.id.devices_list);
        for (int i = 0; i < list.getCount(); i++)
            if (((Device) list.getItemAtPosition(i)).getUId() == model) shadowOf(list).performItemClick(i);
        back(types, device);
    }

    static JsonObject cloudDevice(String room, String name) throws Exception {
        // A room that cannot be found makes this throw a NullPointerException, and a device that
        // cannot be found returns null. Either way the test fails where the value is used.
        for (JsonElement device : cloudRoom(room).getAsJsonArray("deviceList"))
            if (device.getAsJsonObject().get("label").getAsString().equals(name)) return device.getAsJsonObject();
        return null;
    }

    static List<String> params(JsonObject device) {
        List<String> params = new ArrayList<>();
        // The commandParam values are kept in the order the cloud lists the device's commands.
        for (JsonElement command : device.getAsJsonArray("commandCloudList")) params.add(command.getAsJsonObject().get("commandParam").getAsString());
        return params;
    }

    @Test
    public void aDeviceOfAChosenTypeAddedToARoomHasItsModelsCommandsAndSwitches() throws Exception {
        Activity home = home();
        SetupRoomsListActivity list = roomsList(home);
        // Position 1 is Bedroom, which already holds a Dimmer, so the new device is listed second.
        SetupRoomActivity room = openRoom(list, 1);
        room.fab.performClick();
        SetupDeviceActivity device = (SetupDeviceActivity) over(room);
        pickType(device, 19);
        // The progress dialog covers the loading of the chosen model; naming and saving happen
        // only after it closes.
        waitFor(() -> !device.mProgress.isShowing());
        type(device, R.id.device_name, "Fan");
        device.onBackPressed();
        waitFor(device::isFinishing);
        back(device, room);

        assertEquals(List.of("Dimmer", "Fan"), rows(room.mRecyclerView, R.id.device_name));
        JsonObject fan = cloudDevice("Bedroom", "Fan");
        // Model 19 brings six commands, from ON down through four levels to OFF, and the local
        // store holds the same six.
        assertEquals(List.of("ON", "LEV4", "LEV3", "LEV2", "LEV1", "OFF"), params(fan));
        com.valrizo.daisy.objectbox.Device stored = app().getDeviceDao().getById(fan.get("idInstallationDevice").getAsInt());
        assertEquals(6, stored.getCommandList().size());

        // Sending POWER with ON must produce exactly one command/feed request, whose first command
        // names the new device and the low-level command CH1.
        app().sendCommand(stored, "POWER", "ON");
        waitFor(() -> cloud.received("command/feed").size() == 1);
        JsonObject sent = cloud.received("command/feed").get(0).getAsJsonArray("commandsList").get(0).getAsJsonObject();
        assertEquals(stored.getIdInstallationDevice(), sent.get("idInstallationDevice").getAsInt());
        assertEquals("CH1", sent.get("lowlevelCommand").getAsString());
    }

    @Test
    public void aDevicesNewNameAndTypeAreSaved() throws Exception {
        Activity home = home();
        SetupRoomsListActivity list = roomsList(home);
        SetupRoomActivity room = openRoom(list, 0);
        // The room's device list is laid out first so that child 0, Living's first device, exists
        // to be clicked.
        rows(room.mRecyclerView, R.id.device_name);
        room.mRecyclerView.getChildAt(0).performClick();
        SetupDeviceActivity device = (SetupDeviceActivity) over(room);
        type(device, R.id.device_name, "Desk lamp");
        device.findViewById(R.id.btn_change_type).performClick();
        // Changing the type to model 17 gives the same six command params as model 19; the new
        // name and model both reach the cloud.
        pickType(device, 17);
        waitFor(() -> !device.mProgress.isShowing());
        device.onBackPressed();
        back(device, room);

        JsonObject lamp = cloudDevice("Living", "Desk lamp");
        assertEquals(17, lamp.get("idDevicemodel").getAsInt());
        assertEquals(List.of("ON", "LEV4", "LEV3", "LEV2", "LEV1", "OFF"), params(lamp));
        assertEquals(List.of("Desk lamp", "Shutter"), rows(room.mRecyclerView, R.id.device_name));
    }
}
