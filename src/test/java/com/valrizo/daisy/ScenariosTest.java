package com.valrizo.daisy;

import static com.valrizo.daisy.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrizo.daisy.objectbox.Command;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.objectbox.Room;
import com.valrizo.daisy.objectbox.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class ScenariosTest {

    /**
     * Every controller that open() builds, so tearDown can destroy the ones a test left alive.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void cloud() throws Exception {
        startCloud();
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<?> screen : screens) if (!screen.get().isDestroyed()) screen.pause().stop().destroy();
        close();
    }

    @Test
    public void aScenarioWithANameAnIconAndTwoCommandsIsStoredInTheCloudAndListed() throws Exception {
        MainActivity home = signIn();
        home.navigationView.getMenu().performIdentifierAction(R.id.scenario_setup, 0);
        // 200 ms of looper time runs the posts the menu action schedules, after which the list's
        // start is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ActivityController<SetupScenariosListActivity> list = open(started());
        list.get().findViewById(R.id.fab).performClick();
        Intent add = started();
        // The list is paused before setup is built, so it sits in the background as under a
        // started screen.
        list.pause();
        ActivityController<SetupScenarioActivity> setup = open(add);
        // The ack count grows one per step: 1 once setup opens, 2 after the icon, then 3 and 4
        // after each command.
        settle(setup, 1);

        type(setup.get(), R.id.scenario_name, "Evening");
        setup.get().findViewById(R.id.btn_edit_image).performClick();
        // The third icon is picked; the stored scenario later reads icon 3.
        pick(setup, picker -> picker.findViewById(R.id.scenario3));
        settle(setup, 2);
        // Item 0 of the Lamp's dialog is its ON command, and item 1 of the Shutter's is CLOSE, as
        // the stored ids below check.
        addCommand(setup, "Lamp", 0);
        settle(setup, 3);
        addCommand(setup, "Shutter", 1);
        settle(setup, 4);

        JsonObject stored = cloudScenarios().get(0).getAsJsonObject();
        assertEquals("Evening", stored.get("scenarioDescription").getAsString());
        assertEquals(3, stored.get("icon").getAsInt());
        assertEquals(List.of(command("Lamp", "ON").getIdInstallationDeviceCommand(), command("Shutter", "CLOSE").getIdInstallationDeviceCommand()),
                ids(stored.getAsJsonArray("commandList")));

        setup.get().onBackPressed();
        waitFor(setup.get()::isFinishing);
        list.resume();
        // row throws when no row holds the text, so this line is the check that the resumed list
        // shows the scenario.
        row(list.get().findViewById(R.id.scenarios_setup_list), "Evening");
    }

    @Test
    public void aTapOnHomeRunsTheScenarioThroughTheCloud() throws Exception {
        MainActivity home = signIn();
        int id = seedScenario();
        shadowOf(home).clickMenuItem(R.id.scenarios_item);
        shadowOf(Looper.getMainLooper()).idle();
        row(home.findViewById(R.id.scenarios_list), "Evening").performClick();

        // The run reaches command/feed flagged as a scenario, with its id and both command ids in
        // order.
        waitFor(() -> !cloud.received("command/feed").isEmpty());
        JsonObject run = cloud.received("command/feed").get(0);
        assertTrue(run.get("scenario").getAsBoolean());
        assertEquals(id, run.get("idScenario").getAsInt());
        assertEquals(List.of(command("Lamp", "ON").getIdInstallationDeviceCommand(), command("Shutter", "CLOSE").getIdInstallationDeviceCommand()),
                ids(run.getAsJsonArray("commandsList")));

        // Back shows the rooms again.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!home.isFinishing() && home.findViewById(R.id.roomsContainer) != null);
    }

    @Test
    public void removingACommandAndDeletingTheScenarioChangeTheCloud() throws Exception {
        signIn();
        seedScenario();
        ActivityController<SetupScenariosListActivity> list = open(new Intent(app(), SetupScenariosListActivity.class));
        row(list.get().findViewById(R.id.scenarios_setup_list), "Evening").performClick();
        Intent edit = started();
        list.pause();
        ActivityController<SetupScenarioActivity> setup = open(edit);

        // Swiping the Shutter's row removes its command after the confirmation, and one ack
        // follows.
        swipe(setup.get().findViewById(R.id.scenarios_devices_setup_list), "Shutter");
        confirm();
        settle(setup, 1);
        assertEquals(List.of(command("Lamp", "ON").getIdInstallationDeviceCommand()), ids(cloudScenarios().get(0).getAsJsonObject().getAsJsonArray("commandList")));

        setup.get().onBackPressed();
        list.resume();
        swipe(list.get().findViewById(R.id.scenarios_setup_list), "Evening");
        confirm();
        waitFor(() -> app().getScenarioDao().getAll(app().getCurrentInstall()).isEmpty());
        assertEquals(0, cloudScenarios().size());
    }

    @Test
    public void aSaveTheCloudRefusesIsShownAsAFailure() throws Exception {
        signIn();
        int id = seedScenario();
        // Another phone of the account deletes it meanwhile.
        JsonObject gone = new JsonObject();
        gone.addProperty("idInstallationScenario", id);
        ask("scenario/delete", gone);

        ActivityController<SetupScenarioActivity> setup = open(new Intent(app(), SetupScenarioActivity.class).putExtra("scenarioId", id));
        type(setup.get(), R.id.scenario_name, "Night");
        setup.get().onBackPressed();
        waitFor(() -> "Scenario not exist".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the app starts the home screen.
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }


    @Test
    public void cancellingTheResetOfTheRemotesLeavesNoSpinner() throws Exception {
        signIn();
        int id = seedScenario();
        ActivityController<SetupScenarioActivity> setup = open(new Intent(app(), SetupScenarioActivity.class).putExtra("scenarioId", id));
        setup.get().findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview)).performItemClick(null, 2, R.id.command3);
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation, under the wait spinner shown meanwhile.
        ShadowDialog.getShownDialogs().stream().filter(AlertDialog.class::isInstance).map(AlertDialog.class::cast).reduce((a, b) -> b).get().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(setup.get().mProgress.isShowing());
    }

    @Test
    public void aLevelTheBoardDoesNotTakeLeavesTheSlidersFree() throws Exception {
        signIn();
        ask("room/setup", JsonParser.parseString("{roomDescription:'Hall',idRoomtype:1,roomOrder:2,deviceList:[{label:'Spot',idDevicemodel:34,remoteControlCode:'1',deviceCode:4,deviceIndex:4,deviceOrder:0,favorite:'N',feedback:'N',activetimer:'N',directOnly:'N'}]}").getAsJsonObject());
        JsonObject scenario = JsonParser.parseString("{scenarioDescription:'Night',icon:3,commandList:[{commandIndex:0,commandParam:'40'}]}").getAsJsonObject();
        app().downloadCloudDb();
        // The new device's LEVEL command, once synced.
        waitFor(() -> app().getRoomDao().getAll(app().getCurrentInstall()).stream().anyMatch(room -> room.getDeviceList().stream().anyMatch(d -> d.getCommandList().size() == 7)));
        // The Spot's command with parameter 0 is the one put into the scenario, once the sync has
        // stored it.
        scenario.getAsJsonArray("commandList").get(0).getAsJsonObject().addProperty("idInstallationDeviceCommand", command("Spot", "0").getIdInstallationDeviceCommand());
        int id = ask("scenario/setup", scenario).getAsJsonObject().get("idInstallationScenario").getAsInt();
        app().downloadCloudDb();
        waitFor(() -> app().getScenarioDao().getById(id) != null && app().getScenarioDao().getById(id).getScenarioDeviceList().size() == 1);

        ActivityController<SetupScenarioActivity> setup = open(new Intent(app(), SetupScenarioActivity.class).putExtra("scenarioId", id));
        // The screen's handler is called directly with 60, and the board is silenced right after,
        // so the level is never taken.
        setup.get().onSeekBarValueChanged(setup.get().mCurrentScenario.getScenarioDeviceList().get(0), 60);
        cloud.silent.add("DAISY0000001");
        waitFor(() -> !cloud.received("command/ack").isEmpty());
        // The sliders must become enabled again after the ack was recorded, without an answer from
        // the board.
        waitFor(setup.get()::seekBarEnabled);
    }

    /** Home, once the account is synced and its board reported reachable. */
    private static MainActivity signIn() {
        MainActivity home = (MainActivity) login("user@daisy.example", "daisy2024");
        // Boolean.TRUE.equals treats a null node status as not yet reachable instead of failing on
        // unboxing.
        waitFor(() -> Boolean.TRUE.equals(app().getNodeStatus()));
        return home;
    }

    private <T extends Activity> ActivityController<T> open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        screens.add(screen);
        return screen;
    }

    /** The picker the setup screen starts, a tap in it, and its answer back on return. */
    private void pick(ActivityController<SetupScenarioActivity> setup, Function<Activity, View> choice) {
        Intent request = started();
        setup.pause();
        // The picker is built from the setup screen's last started intent while setup is paused.
        Activity picker = show(request);
        choice.apply(picker).performClick();
        // The picker's result code and intent are handed back to setup as the system would deliver
        // them, then setup resumes.
        shadowOf(setup.get()).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        setup.resume();
    }

    /** The add button, the device in the picker, then the command at that place in the dialog. */
    private void addCommand(ActivityController<SetupScenarioActivity> setup, String device, int item) {
        setup.get().findViewById(R.id.fab).performClick();
        pick(setup, picker -> row(picker.findViewById(R.id.scenarios_devices_setup_list), device));
        ListView commands = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The command is chosen by its position in the latest dialog's list.
        commands.performItemClick(null, item, item);
    }

    /** Waits for the setup screen to finish its step, the board told after the given number of acks. */
    private static void settle(ActivityController<SetupScenarioActivity> setup, int acks) throws ReflectiveOperationException {
        // actionId is private to the screen and read by reflection; 0 is taken as no step pending.
        Field step = SetupScenarioActivity.class.getDeclaredField("actionId");
        step.setAccessible(true);
        waitFor(() -> {
            try {
                // Both conditions must hold at once, and the ack count must be equal, not at
                // least, so an extra ack makes the wait time out.
                return cloud.received("command/ack").size() == acks && step.getInt(setup.get()) == 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static View row(RecyclerView list, String text) {
        // Measuring and laying out at a fixed 1080 by 1920 creates the rows that fit. Only these
        // are children, so a row beyond that height is not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ArrayList<View> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // FIND_VIEWS_WITH_TEXT matches text that contains the string, ignoring case, so the
            // first row holding it wins.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    /** A swipe to the left on the row, as the list's touch helper hands it on. */
    private static void swipe(RecyclerView list, String text) throws ReflectiveOperationException {
        RecyclerView.ViewHolder row = list.getChildViewHolder(row(list, text));
        // mCallback is ItemTouchHelper's private field. The helper is found among the item
        // decorations because attaching it adds it as one, and onSwiped is then called with LEFT,
        // bypassing the gesture.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        for (int i = 0; i < list.getItemDecorationCount(); i++)
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper)
                ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(i))).onSwiped(row, ItemTouchHelper.LEFT);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Command command(String device, String param) {
        // The first device and parameter match across all rooms wins; throws when none matches.
        for (Room room : app().getRoomDao().getAll(app().getCurrentInstall()))
            for (Device d : room.getDeviceList())
                for (Command c : d.getCommandList())
                    if (d.getDeviceDescription().equals(device) && c.getCommandParam().equals(param)) return c;
        throw new AssertionError(device + " " + param);
    }

    private static List<Integer> ids(JsonArray commands) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement c : commands) ids.add(c.getAsJsonObject().get("idInstallationDeviceCommand").getAsInt());
        return ids;
    }

    /** "Evening" (the Lamp ON, the Shutter CLOSE) made in the cloud as another phone would, then synced; its id. */
    private static int seedScenario() throws Exception {
        JsonObject scenario = JsonParser.parseString("{scenarioDescription:'Evening',icon:3,commandList:[{commandIndex:0,commandParam:'ON'},{commandIndex:1,commandParam:'CLOSE'}]}").getAsJsonObject();
        JsonArray commands = scenario.getAsJsonArray("commandList");
        commands.get(0).getAsJsonObject().addProperty("idInstallationDeviceCommand", command("Lamp", "ON").getIdInstallationDeviceCommand());
        commands.get(1).getAsJsonObject().addProperty("idInstallationDeviceCommand", command("Shutter", "CLOSE").getIdInstallationDeviceCommand());
        int id = ask("scenario/setup", scenario).getAsJsonObject().get("idInstallationScenario").getAsInt();
        app().downloadCloudDb();
        // Returns only once the synced scenario holds both of its commands.
        waitFor(() -> app().getScenarioDao().getById(id) != null && app().getScenarioDao().getById(id).getScenarioDeviceList().size() == 2);
        return id;
    }

    private static JsonArray cloudScenarios() throws Exception {
        return ask("scenario/list", new JsonObject()).getAsJsonObject().getAsJsonArray("scenarioCloudList");
    }

    /** The stand-in's answer (valRisultato) to a call made with the app's session, as a client would. */
    private static JsonElement ask(String path, JsonObject body) throws Exception {
        Session session = app().getSession();
        // The session fields are added to the caller's body, which is changed in place.
        body.addProperty("idSession", session.getIdSession());
        body.addProperty("idAccount", session.getIdAccount());
        body.addProperty("idInstallation", session.getCurrentInstallation());
        // setDoOutput makes HttpURLConnection send a POST.
        HttpURLConnection call = (HttpURLConnection) new URL("http://127.0.0.1:" + cloud.port() + "/" + path).openConnection();
        call.setDoOutput(true);
        call.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // getInputStream throws IOException on an HTTP error status, which fails the test.
        // Otherwise the valRisultato field of the answer is returned.
        return JsonParser.parseReader(new InputStreamReader(call.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject().get("valRisultato");
    }
}
