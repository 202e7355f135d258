/*
 * Robolectric tests for the timer screens: the timer list opened from the home drawer, adding a
 * timer through a device pick and a command dialog, and the schedule screen. Each test checks the
 * request bodies the cloud received (timer/setup, command/feed and installation/setup), the local
 * timer store and the list's rows. The helpers drive the activity lifecycle by hand. over pauses
 * the screen below before showing the next one, and confirm pauses the schedule and resumes the
 * list so that the list reloads. until advances the main looper between polls so that delayed
 * posts run. A test calls timers() first, then add, then confirm or a cancel.
 */
package com.valrizo.daisy;

import static com.valrizo.daisy.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.valrizo.daisy.helpers.MySpinner;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.objectbox.Room;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    /**
     * The cloud is started before each test and closed after it, so every test begins with the
     * board's starting timers.
     */
    @Before
    public void cloud() throws Exception {
        startCloud();
    }

    @After
    public void tearDown() throws Exception {
        close();
    }

    /** Runs the main looper, its delayed tasks too (the acks are polled a second apart), until the condition holds. */
    static void until(BooleanSupplier condition) {
        // Each poll advances the main looper by 200 ms of Robolectric time, running the tasks due
        // in that window. Without this, delayed posts would never run while the test waits, and
        // the condition could never become true.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    static Device device(String name) {
        // Every room of the current installation is searched, and the first device whose
        // description matches exactly is returned. An unknown name throws an AssertionError
        // carrying that name.
        for (Room room : app().getCurrentInstall().getRoomList())
            for (Device d : room.getDeviceList()) if (d.getDeviceDescription().equals(name)) return d;
        throw new AssertionError(name);
    }

    /** The timer list, from the home screen's drawer. */
    static SetupTimerListActivity timers() {
        MainActivity home = (MainActivity) login("user@daisy.example", "daisy2024");
        waitFor(app()::getNodeStatus);
        home.navigationView.getMenu().performIdentifierAction(R.id.timer_setup, 0);
        // A condition that is already true idles the looper exactly once, which lets the drawer's
        // navigation start the list before started() reads it.
        until(() -> true);
        return over(home, started());
    }

    /** Adds a timer as the user does: the device from the device list, then its command; returns its schedule. */
    static SetupDeviceTimersActivity add(SetupTimerListActivity list, String device, String command) {
        list.findViewById(R.id.fab).performClick();
        Intent pick = started();
        assertEquals(SetupScenarioDeviceListSelectionActivity.class.getName(), pick.getComponent().getClassName());
        // The device picker is never shown. Its result, a deviceId extra, is delivered to the list
        // by hand, as if the user had picked that device.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("deviceId", device(device).getIdInstallationDevice()));
        // After the device result the list shows a command dialog; picking from it starts the
        // schedule screen, flagged isNew.
        pick(command);
        Intent schedule = started();
        assertTrue(schedule.getBooleanExtra("isNew", false));
        return over(list, schedule);
    }

    /** Picks the command in the dialog the list shows. */
    static void pick(String command) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // An item is clicked only when it equals the command. Every matching item is clicked, and
        // if none matches nothing is picked.
        for (int i = 0; i < dialog.getListView().getCount(); i++)
            if (command.equals(dialog.getListView().getItemAtPosition(i))) dialog.getListView().performItemClick(null, i, i);
    }

    /** Opens a screen over another, which pauses as on a device (and stops hearing the cloud). */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T over(Activity below, Intent intent) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(below);
        // The cast to T is unchecked, so a screen of the wrong type fails only where the caller
        // assigns it.
        return (T) show(intent);
    }

    static JsonObject lastTimer() {
        List<JsonObject> sent = cloud.received("timer/setup");
        // This reads the first timer of the latest timer/setup body. It throws when no such
        // request was received or when its timerList is empty.
        return sent.get(sent.size() - 1).getAsJsonArray("timerList").get(0).getAsJsonObject();
    }

    /** Confirms the schedule; the list below comes back. */
    static void confirm(SetupDeviceTimersActivity schedule, SetupTimerListActivity list) {
        shadowOf(schedule).clickMenuItem(R.id.action_ok);
        until(schedule::isFinishing);
        // Pausing the schedule and resuming the list by hand makes the list reload in onResume, as
        // it would on a device.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(schedule);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
    }

    /** The list's rows as the screen lays them out. */
    static RecyclerView rows(SetupTimerListActivity list) {
        RecyclerView rows = list.findViewById(R.id.timers_setup_list);
        // A measure spec of 0 is UNSPECIFIED with size 0. The layout then gives the rows a
        // 1000×2000 area so that their child views exist.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        return rows;
    }

    @Test
    public void aTimerAddedForADeviceAtATimeOnChosenDaysIsStoredAndListed() {
        SetupTimerListActivity list = timers();
        SetupDeviceTimersActivity schedule = add(list, "Lamp", "ON");
        schedule.findViewById(R.id.time).performClick();
        // Idling commits the time picker fragment, so that findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        ((SetupDeviceTimersActivity.TimePickerFragment) schedule.getSupportFragmentManager().findFragmentByTag("timePicker")).onTimeSet(null, 7, 30);
        // A new timer starts with all seven days checked; clicking Saturday and Sunday clears
        // them, giving S;S;S;S;S;N;N from Monday to Sunday.
        schedule.findViewById(R.id.sat_checkbox).performClick();
        schedule.findViewById(R.id.sun_checkbox).performClick();
        confirm(schedule, list);

        JsonObject timer = lastTimer();
        assertEquals("S;S;S;S;S;N;N", timer.get("giorni").getAsString());
        assertTrue(timer.get("timerActive").getAsBoolean());
        // The device id sits at the top level of the request, not inside timerList.
        assertEquals(device("Lamp").getIdInstallationDevice(), cloud.received("timer/setup").get(cloud.received("timer/setup").size() - 1).get("idInstallationDevice").getAsInt());

        RecyclerView rows = rows(list);
        // Row 0 is not a timer, so the one added timer is row 1 and the adapter holds two items.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Lamp", ((TextView) rows.getChildAt(1).findViewById(R.id.timer_name)).getText().toString());
        assertEquals("07:30", ((TextView) rows.getChildAt(1).findViewById(R.id.timer_data2)).getText().toString());
    }

    @Test
    public void theTimePickerOpenWhenTheScreenTurnsIsShownAgain() {
        SetupTimerListActivity list = timers();
        SetupDeviceTimersActivity schedule = add(list, "Lamp", "ON");
        schedule.findViewById(R.id.time).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() stands in for a screen rotation. The time picker that was open must be shown
        // again after it.
        schedule.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TimePickerDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    static String fed(int back) {
        // back counts from the end, so 1 means the latest command/feed body; its first command's
        // commandAction is returned.
        List<JsonObject> sent = cloud.received("command/feed");
        return sent.get(sent.size() - back).getAsJsonArray("commandsList").get(0).getAsJsonObject().get("commandAction").getAsString();
    }

    static void click(Activity screen, int... ids) {
        for (int id : ids) screen.findViewById(id).performClick();
    }

    @Test
    public void changingSwitchingAndDeletingTimersReachTheBoardAndTheCloud() {
        SetupTimerListActivity list = timers();
        confirm(add(list, "Shutter", "CLOSE"), list);

        // Tapping the image on a timer row opens the command dialog. The change goes out as
        // UP_TIMERS, and updating stays true until the acknowledgement arrives.
        rows(list).getChildAt(1).findViewById(R.id.timer_image).performClick();
        pick("OPEN");
        until(() -> !list.updating);
        assertEquals("UP_TIMERS", fed(1));
        assertEquals("OPEN", lastTimer().get("commandParam").getAsString());
        assertEquals("OPEN", ((TextView) rows(list).getChildAt(1).findViewById(R.id.timer_data1)).getText().toString());

        // The row's switch turns the timer off. This too is sent as UP_TIMERS, with timerActive
        // false.
        rows(list).getChildAt(1).findViewById(R.id.activeTimer).performClick();
        until(() -> !list.updating);
        assertEquals("UP_TIMERS", fed(1));
        assertFalse(lastTimer().get("timerActive").getAsBoolean());
        assertFalse(((Switch) rows(list).getChildAt(1).findViewById(R.id.activeTimer)).isChecked());

        // Row 0's switch does not change a timer: it sends UP_SCHED and sets the installation's
        // activetimer to S.
        rows(list).getChildAt(0).findViewById(R.id.activeTimer).performClick();
        until(() -> !list.updating);
        assertEquals("UP_SCHED", fed(1));
        List<JsonObject> installs = cloud.received("installation/setup");
        assertEquals("S", installs.get(installs.size() - 1).get("activetimer").getAsString());

        // A swipe takes the row out and asks.
        list.showConfirmDialog(list.mAdapter.remove(1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // remove(1) takes the row out of the adapter before the dialog asks. Confirming sends
        // DEL_TIM and an empty timerList, which leaves only row 0.
        until(() -> !list.updating);
        assertEquals("DEL_TIM", fed(1));
        List<JsonObject> sent = cloud.received("timer/setup");
        assertEquals(0, sent.get(sent.size() - 1).getAsJsonArray("timerList").size());
        assertEquals(1, rows(list).getAdapter().getItemCount());
    }

    @Test
    public void aSunriseTimerKeepsItsOffsetAndIsListedWithIt() {
        SetupTimerListActivity list = timers();
        SetupDeviceTimersActivity schedule = add(list, "Lamp", "OFF");
        ((TabLayout) schedule.findViewById(R.id.tabs)).getTabAt(1).select();
        ((MySpinner) schedule.findViewById(R.id.sunrise)).setSelection(3);
        confirm(schedule, list);
        JsonObject timer = lastTimer();
        assertTrue(timer.get("crepuscolare").getAsBoolean());
        assertEquals(1, timer.get("albaTramonto").getAsInt());
        assertEquals(1, timer.get("crepuscolareOffset").getAsInt());
        assertEquals("Sunrise +1", ((TextView) rows(list).getChildAt(1).findViewById(R.id.timer_data2)).getText().toString());

        rows(list).getChildAt(1).performClick();
        // Reopening the timer must restore both the tab and the spinner position.
        schedule = over(list, started());
        assertEquals(1, ((TabLayout) schedule.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals(3, ((MySpinner) schedule.findViewById(R.id.sunrise)).getSelectedItemPosition());
    }

    @Test
    public void aSunTimerGetsEveryDayWhenNoneIsChosenAndKeepsItsLastOne() {
        SetupTimerListActivity list = timers();
        SetupDeviceTimersActivity schedule = add(list, "Lamp", "ON");
        // A fixed time may have no day.
        click(schedule, R.id.mon_checkbox, R.id.tue_checkbox, R.id.wed_checkbox, R.id.thu_checkbox, R.id.fri_checkbox, R.id.sat_checkbox, R.id.sun_checkbox);
        ((TabLayout) schedule.findViewById(R.id.tabs)).getTabAt(2).select();
        assertTrue(((CheckBox) schedule.findViewById(R.id.mon_checkbox)).isChecked());
        confirm(schedule, list);
        assertEquals("S;S;S;S;S;S;S", lastTimer().get("giorni").getAsString());
        assertEquals(2, lastTimer().get("albaTramonto").getAsInt());

        rows(list).getChildAt(1).performClick();
        schedule = over(list, started());
        // On a sun-based timer, clearing every day in turn leaves the last one, Sunday, checked,
        // and the repeat label marks a day as required. The result is N;N;N;N;N;N;S.
        click(schedule, R.id.mon_checkbox, R.id.tue_checkbox, R.id.wed_checkbox, R.id.thu_checkbox, R.id.fri_checkbox, R.id.sat_checkbox, R.id.sun_checkbox);
        assertTrue(((CheckBox) schedule.findViewById(R.id.sun_checkbox)).isChecked());
        assertEquals("Repeat (required)", ((TextView) schedule.findViewById(R.id.repeat)).getText().toString());
        confirm(schedule, list);
        assertEquals("N;N;N;N;N;N;S", lastTimer().get("giorni").getAsString());
    }

    static List<String> names(SetupTimerListActivity list) {
        RecyclerView rows = rows(list);
        List<String> names = new ArrayList<>();
        // The loop starts at 1 to skip row 0, which is not a timer.
        for (int i = 1; i < rows.getChildCount(); i++) names.add(((TextView) rows.getChildAt(i).findViewById(R.id.timer_name)).getText().toString());
        return names;
    }

    @Test
    public void draggedTimersKeepTheirOrder() throws ReflectiveOperationException {
        SetupTimerListActivity list = timers();
        confirm(add(list, "Dimmer", "ON"), list);
        confirm(add(list, "Lamp", "ON"), list);
        assertEquals(List.of("Dimmer", "Lamp"), names(list));

        // The drag, as the list's touch helper reports it: Lamp moves above Dimmer and is dropped.
        RecyclerView rows = rows(list);
        int i = 0;
        while (!(rows.getItemDecorationAt(i) instanceof ItemTouchHelper)) i++;
        // ItemTouchHelper has no public getter for its callback, so the private mCallback field is
        // read by reflection.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        ItemTouchHelper.Callback drag = (ItemTouchHelper.Callback) callback.get(rows.getItemDecorationAt(i));
        RecyclerView.ViewHolder lamp = rows.getChildViewHolder(rows.getChildAt(2));
        // onMove places Lamp, row 2, above Dimmer, row 1. clearView ends the drag, and the wait
        // ends only when the store lists Lamp first.
        drag.onMove(rows, lamp, rows.getChildViewHolder(rows.getChildAt(1)));
        drag.clearView(rows, lamp);
        until(() -> app().getDeviceTimerDao().getAll(app().getCurrentInstall()).get(0).getDevice().getTarget().getDeviceDescription().equals("Lamp"));

        // Pausing and resuming the list makes it reload from the store, which shows that the new
        // order was saved.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        assertEquals(List.of("Lamp", "Dimmer"), names(list));
    }

    @Test
    public void cancellingANewTimerTakesItOutOfTheCloud() {
        SetupTimerListActivity list = timers();
        SetupDeviceTimersActivity schedule = add(list, "Dimmer", "ON");
        // The up button on a new timer cancels it. The cloud then receives an empty timerList, and
        // the local store is left with no timers.
        shadowOf(schedule).clickMenuItem(android.R.id.home);
        until(schedule::isFinishing);
        List<JsonObject> sent = cloud.received("timer/setup");
        assertEquals(0, sent.get(sent.size() - 1).getAsJsonArray("timerList").size());
        assertEquals(0, app().getDeviceTimerDao().getAll(app().getCurrentInstall()).size());
    }

    @Test
    public void aTimerFromTheDeviceSetupIsMadeInTheCloudAndOpened() {
        Activity home = login("user@daisy.example", "daisy2024");
        Device lamp = device("Lamp");
        SetupDeviceActivity setup = over(home, new Intent(app(), SetupDeviceActivity.class)
                .putExtra("roomId", lamp.getRoom().getTarget().getIdInstallationRoom()).putExtra("deviceId", lamp.getIdInstallationDevice()));
        // Selecting the Lamp's first command on the device setup screen creates the timer. The
        // cloud receives its command id, and the schedule screen opens with isNew and that timer's
        // timerId.
        setup.onDeviceChannelSelected(lamp.getCommandList().get(0));
        Intent schedule = started();
        assertEquals(SetupDeviceTimersActivity.class.getName(), schedule.getComponent().getClassName());
        assertTrue(schedule.getBooleanExtra("isNew", false));
        assertEquals(lastTimer().get("idInstallationDeviceCommand").getAsInt(), lamp.getCommandList().get(0).getIdInstallationDeviceCommand());
        assertEquals(lamp.getCommandList().get(0).getIdInstallationDeviceCommand(),
                app().getDeviceTimerDao().getById(schedule.getIntExtra("timerId", -1)).getDeviceCommand().getTarget().getIdInstallationDeviceCommand());
    }
}
