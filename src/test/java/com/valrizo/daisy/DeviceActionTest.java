package com.valrizo.daisy;

import static com.valrizo.daisy.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import com.google.gson.JsonObject;
import com.valrizo.daisy.cloud.model.MessageEvent;
import com.valrizo.daisy.cloud.model.ModelUtils;
import com.valrizo.daisy.cloud.model.StatusDeviceListResponse;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.pickers.DynamicWhitePicker;
import com.valrizo.daisy.pickers.RgbColorPicker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each control family's screen against the cloud stand-in, seeded with one device of each
 * (src/test/resources/device-seed.json): a user action sends the command the device's model
 * has, and once the board has acknowledged it the screen shows the state it reports (its own
 * device's only) and is usable again.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceActionTest {

    /** The commands fed to the stand-in that the test has checked. */
    private static int fed;
    /** The devices whose status the app has had back, in turn (once the test has registered). */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();

    @Before
    public void cloud() throws Exception {
        // The server goes into AppTestSupport's shared field, so the unqualified cloud that
        // assertFed, openUnreachable and the silent set use reaches this same instance.
        AppTestSupport.cloud = CloudTestSupport.start("src/test/resources/device-seed.json");
        // fed is static, so without this reset it would keep the previous test's count, and
        // assertFed would wait for a feed index that this test's fresh server never reaches.
        fed = 0;
    }

    /** Gets the status answers on the main thread, in the same post as the screen under test. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Status answers for any device arrive here, and only their id is kept, so a test can wait
        // until one particular device's status has come back. Events of other message types are
        // ignored.
        if (event.messageType == ModelUtils.MessageType.STATUS_DEVICE_LIST)
            statuses.add(((StatusDeviceListResponse) event.responseValue).getStatusDeviceList().getIdInstallationdevice());
    }

    @After
    public void tearDown() throws Exception {
        close();
    }

    private static int idOf(String name) {
        // Looks up the device by its description in the app's ObjectBox store, so the lookup only
        // works after login has synced the devices. With no match, get() on the empty Optional
        // throws NoSuchElementException. With duplicate names, the first one in the box's order
        // wins.
        return app().getBoxStore().boxFor(Device.class).getAll().stream().filter(d -> name.equals(d.getDeviceDescription())).findFirst().get().getIdInstallationDevice();
    }

    /** Logs in and opens the control screen of the named device, with the given extras. */
    private static Activity open(String name, Intent extras) {
        login("user@daisy.example", "daisy2024");
        // Commands go out once the cloud has reported the board active.
        waitFor(app()::getNodeStatus);
        // The caller's intent is reused: its class is set to the control screen and deviceId is
        // added, so extras such as editMode pass straight through.
        return show(extras.setClass(app(), DeviceActionActivity.class).putExtra("deviceId", idOf(name)));
    }

    /** As open, with the board unreachable from the start. */
    private static Activity openUnreachable(String name, Intent extras) {
        // The board's code is silenced before login, so the board is never seen active; that is
        // why the node-status wait that open does is left out here.
        cloud.silent.add("DAISY0000001");
        login("user@daisy.example", "daisy2024");
        return show(extras.setClass(app(), DeviceActionActivity.class).putExtra("deviceId", idOf(name)));
    }

    /** Waits for the next command fed to the stand-in and checks its device, action, param and channel. */
    private static void assertFed(String name, String action, String param, String channel) {
        // Waits for exactly one feed beyond those already checked. If two commands arrived before
        // a check, the count would jump past fed + 1 and the wait would time out.
        waitFor(() -> cloud.received("command/feed").size() == fed + 1);
        // fed++ moves the cursor only after this feed is read, so the next call checks the
        // following one. Only the first entry of commandsList is compared.
        JsonObject command = cloud.received("command/feed").get(fed++).getAsJsonArray("commandsList").get(0).getAsJsonObject();
        assertEquals(idOf(name), command.get("idInstallationDevice").getAsInt());
        assertEquals(List.of(action, param, channel), List.of(command.get("commandAction").getAsString(),
                command.get("commandParam").getAsString(), command.get("lowlevelCommand").getAsString()));
    }

    /**
     * Whether the state image shows this drawable, in either view: Robolectric's ImageSwitcher
     * does not swap them as a device does.
     */
    private static boolean shows(Activity screen, int drawable) {
        ImageSwitcher image = screen.findViewById(R.id.imageSwitcher);
        for (int i = 0; i < image.getChildCount(); i++) {
            Drawable shown = ((ImageView) image.getChildAt(i)).getDrawable();
            // Compares the resource id that Robolectric records when a drawable is created. A
            // child with no drawable is skipped rather than failing the check.
            if (shown != null && shadowOf(shown).getCreatedFromResId() == drawable) return true;
        }
        return false;
    }

    /** The n-th step of the device image: a transparent button over it, with no id. */
    private static View step(Activity screen, int n) {
        ViewGroup content = screen.findViewById(R.id.content);
        // Only Buttons with no id are counted, and n drops by one on each, so step(screen, 3)
        // returns the third such button in child order. Buttons with an id never count.
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof Button && content.getChildAt(i).getId() == View.NO_ID && --n == 0) return content.getChildAt(i);
        throw new AssertionError("no such step");
    }

    private static void drag(SeekBar bar, int progress) {
        // setProgress alone does not end a drag. Calling the registered listener's
        // onStopTrackingTouch afterwards hands the screen the release, and the feed checked after
        // drag follows it.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** A tap on the dynamic white wheel a quarter of the way from its cool edge. */
    private static void tapWhiteWheel(Activity screen) {
        Fragment fragment = ((DeviceActionActivity) screen).getSupportFragmentManager().findFragmentById(R.id.contentWrapper);
        // The picker is taken as the first child of the fragment's view in contentWrapper. If that
        // child is any other view, the cast throws ClassCastException.
        DynamicWhitePicker.DynamicWhiteColorWheel wheel = ((DynamicWhitePicker) ((ViewGroup) fragment.getView()).getChildAt(0)).colorWheel;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, wheel.wheelWidth / 4f, 100, 0));
    }

    @Test
    public void aLampTappedInItsRoomSwitchesOn() {
        Activity home = login("user@daisy.example", "daisy2024");
        ((GridLayout) home.findViewById(R.id.roomsContainer)).getChildAt(0).findViewById(R.id.room_image).performClick();
        waitFor(() -> home.findViewById(R.id.devices_list) != null);
        ((ListView) home.findViewById(R.id.devices_list)).performItemClick(null, 0, 0);
        Activity lamp = next();
        assertEquals("Lamp", ((DeviceActionActivity) lamp).getSupportActionBar().getTitle());

        // The wait for node status comes before the tap, since commands are only sent once the
        // board is active.
        waitFor(app()::getNodeStatus);
        View on = lamp.findViewById(R.id.btn_on);
        on.performClick();
        assertFed("Lamp", "POWER", "ON", "CH1");
        // The on button is held unclickable while the command is pending. Its return marks the
        // acknowledgement, after which the lamp image is checked.
        waitFor(on::isClickable);
        assertTrue(shows(lamp, R.drawable.action_device_light_1));
    }

    @Test
    public void aStepOnTheSliderDimmerIsSentAsItsLevel() {
        Activity slider = open("Slider", new Intent());
        drag(slider.findViewById(R.id.seekBar2), 60);
        // The slider's LEVEL carries the percentage itself as its parameter, with channel 0, and
        // after the acknowledgement the label reads the same 60 with a percent sign.
        assertFed("Slider", "LEVEL", "60", "0");
        waitFor(slider.findViewById(R.id.btn_on)::isClickable);
        assertEquals("60%", ((TextView) slider.findViewById(R.id.percTextView)).getText().toString());
    }

    @Test
    public void theDimmersPlusStepsUpFromTheLevelTheBoardReports() {
        Activity dimmer = open("Dimmer", new Intent());
        // Step 3 goes out as LEV3 on CH2. Plus then sends LEV4 on CH1, one above the reported
        // level, and after it the label reads 100%.
        step(dimmer, 3).performClick();
        assertFed("Dimmer", "POWER", "LEV3", "CH2");
        View plus = dimmer.findViewById(R.id.btn_increment);
        waitFor(plus::isClickable);
        plus.performClick();
        assertFed("Dimmer", "POWER", "LEV4", "CH1");
        waitFor(plus::isClickable);
        assertEquals("100%", ((TextView) dimmer.findViewById(R.id.percTextView)).getText().toString());
    }

    @Test
    public void openOpensTheShutter() {
        Activity shutter = open("Shutter", new Intent());
        shutter.findViewById(R.id.btn_open).performClick();
        assertFed("Shutter", "OPEN_STOP_CLOSE", "OPEN", "CH5");
        waitFor(shutter.findViewById(R.id.btn_close)::isClickable);
        assertTrue(shows(shutter, R.drawable.action_device_rolling_shutter_1));
    }

    @Test
    public void closeClosesTheSlatsAndHoldsTheButtonsUntilTheBoardHasDoneIt() {
        Activity slats = open("Slats", new Intent());
        View close = slats.findViewById(R.id.btn_close);
        close.performClick();
        // Checked straight after the click, before any wait, so the button must already be held
        // while the command goes out, not only once the board answers.
        assertFalse(close.isClickable());
        assertFed("Slats", "OPEN_STOP_CLOSE", "CLOSE", "CH1");
        waitFor(close::isClickable);
        assertTrue(shows(slats, R.drawable.action_device_adjustable_slats_0));
    }

    @Test
    public void theLouvreOpensAndStepsToTheLevelsItReports() {
        Activity slats = open("Slats", new Intent());
        View close = slats.findViewById(R.id.btn_close);
        slats.findViewById(R.id.btn_open).performClick();
        assertFed("Slats", "OPEN_STOP_CLOSE", "OPEN", "CH4");
        waitFor(close::isClickable);
        // Step 2 of the louvre goes out as LEV2 on CH2. Its percentage is polled rather than read
        // once, because the label follows the reported state after the buttons are free again.
        step(slats, 2).performClick();
        assertFed("Slats", "LEVEL", "LEV2", "CH2");
        waitFor(close::isClickable);
        waitFor(() -> "33%".equals(((TextView) slats.findViewById(R.id.percText)).getText().toString()));
    }

    @Test
    public void theRgbLightsColoursOfEitherSetGoOutOnTheirChannels() {
        Activity strip = open("Strip", new Intent());
        View red = strip.findViewById(R.id.btn_color), yellow = strip.findViewById(R.id.btn_color5);
        // Yellow is of the second set: the board switches sets (channel + 10) before it.
        yellow.performClick();
        assertFed("Strip", "COLOR", "A100R255G255B000", "CH12");
        // Each tap waits for the previous acknowledgement first, since the colour buttons stay
        // held while a command is pending.
        waitFor(red::isClickable);
        red.performClick();
        assertFed("Strip", "COLOR", "A100R255G000B000", "CH11");
        waitFor(yellow::isClickable);
        // stateText shows the RGB_STATUS_COLOR string once the red is acknowledged.
        assertEquals(strip.getString(R.string.RGB_STATUS_COLOR), ((TextView) strip.findViewById(R.id.stateText)).getText().toString());
    }

    @Test
    public void theRgbLightStartsItsColourCycle() {
        Activity strip = open("Strip", new Intent());
        strip.findViewById(R.id.btn_rotate).performClick();
        assertFed("Strip", "CYCLE", "ON", "CH7");
        // The speed buttons come back with the cycling state the board reports.
        waitFor(strip.findViewById(R.id.btn_increment)::isClickable);
        // While the cycle runs, the colour buttons stay unclickable, the opposite of the speed
        // buttons that came back.
        assertFalse(strip.findViewById(R.id.btn_color).isClickable());
    }

    @Test
    public void aColourPickedKeepsTheBrightnessTheWheelReports() {
        Activity wheel = open("Wheel", new Intent());
        SeekBar brightness = wheel.findViewById(R.id.seek_bar);
        // Colour commands carry the brightness in their A field, so the test first waits for the
        // reported 80 to reach the seek bar. A080 in the feed then shows that it was kept.
        waitFor(() -> brightness.getProgress() == 80);
        wheel.findViewById(R.id.btn_color).performClick();
        assertFed("Wheel", "COLOR", "A080R255G000B000", "0");
        waitFor(wheel.findViewById(R.id.btn_off)::isClickable);
        waitFor(wheel.findViewById(R.id.btn_color)::isClickable);
    }

    @Test
    public void theStatusOfAnotherDeviceLeavesTheScreenAsItsOwnReports() {
        Activity wheel = open("Wheel", new Intent());
        SeekBar brightness = wheel.findViewById(R.id.seek_bar);
        waitFor(() -> brightness.getProgress() == 80);
        // The app also asks every 5 s for the status of the board's own device: once it is back,
        // the colour the screen would send is still the wheel's.
        EventBus.getDefault().register(this);
        // Uses its own 15 s bound, three times the 5 s poll. The wait ends only when the current
        // installation's device id is among the statuses received.
        CloudTestSupport.waitFor(() -> statuses.contains(app().getCurrentInstall().getIdInstallationDevice()), 15);
        drag(brightness, 25);
        // A025 is the brightness just dragged. R255G255B255 is the colour the screen still holds
        // after that status came in.
        assertFed("Wheel", "COLOR", "A025R255G255B255", "0");
    }

    @Test
    public void theWhiteWheelSendsTheWhiteAtItsBrightness() {
        Activity white = open("White", new Intent());
        SeekBar brightness = white.findViewById(R.id.seek_bar);
        waitFor(() -> brightness.getProgress() == 80);
        tapWhiteWheel(white);
        // A080 keeps the brightness that was waited for; R127G255B255 is the white at the tapped
        // point.
        assertFed("White", "COLOR", "A080R127G255B255", "0");
        waitFor(white.findViewById(R.id.btn_off)::isClickable);
        // The brightness bar is still at 80 after the acknowledgement, so the answer to the white
        // did not reset it.
        assertEquals(80, brightness.getProgress());
    }

    @Test
    public void aCommandTheBoardDoesNotAnswerLeavesTheScreenUsableAndSaysSo() {
        Activity lamp = open("Lamp", new Intent());
        View on = lamp.findViewById(R.id.btn_on);
        // The board goes silent once the app has seen it active.
        cloud.silent.add("DAISY0000001");
        on.performClick();
        assertFed("Lamp", "POWER", "ON", "CH1");
        waitFor(() -> "No answer from the board".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(on::isClickable);
    }

    @Test
    public void aFeedbackRequestTheBoardDoesNotAnswerStopsTheIcon() {
        Activity lamp = open("Lamp", new Intent());
        View feedback = lamp.findViewById(R.id.feedback_icon);
        cloud.silent.add("DAISY0000001");
        feedback.performClick();
        waitFor(() -> "No answer from the board".equals(ShadowToast.getTextOfLatestToast()));
        // A null animation on the feedback icon means it was stopped after the unanswered request.
        assertNull(feedback.getAnimation());
    }

    @Test
    public void editModeReturnsTheWhitePickedAndSendsNothing() {
        Activity white = open("White", new Intent().putExtra("editMode", true).putExtra("idObject", 7).putExtra("idPersCommand", 9));
        tapWhiteWheel(white);
        // In edit mode the OK menu item finishes the screen with the picked value as its result.
        shadowOf(white).clickMenuItem(R.id.action_ok);
        assertEquals(Activity.RESULT_OK, shadowOf(white).getResultCode());
        Intent result = shadowOf(white).getResultIntent();
        // The same white as in the sent case, here with A100; no wait for the board's brightness
        // comes before the tap.
        assertEquals("A100R127G255B255", result.getStringExtra("selectedVal"));
        // idPersDevice carries the device id, and idObject and idPersCommand come back as they
        // were passed in.
        assertEquals(List.of(idOf("White"), 7, 9), List.of(result.getIntExtra("idPersDevice", 0), result.getIntExtra("idObject", 0), result.getIntExtra("idPersCommand", 0)));
        assertEquals(0, cloud.received("command/feed").size());
    }

    @Test
    public void pureBlueTappedOnTheWheelsRimIsSent() {
        Activity wheel = open("Wheel", new Intent());
        waitFor(() -> ((SeekBar) wheel.findViewById(R.id.seek_bar)).getProgress() == 80);
        Fragment fragment = ((DeviceActionActivity) wheel).getSupportFragmentManager().findFragmentById(R.id.contentWrapper);
        View rim = ((RgbColorPicker) ((ViewGroup) fragment.getView()).getChildAt(0)).colorWheel;
        // 26:15 is close enough to tan 60 degrees below the centre for hue 240, pure blue.
        int centre = rim.getWidth() / 2, k = centre / 26;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            rim.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, centre + 15 * k, centre + 26 * k, 0));
        // The brightness stays at the reported 80, and the colour is pure blue.
        assertFed("Wheel", "COLOR", "A080R000G000B255", "0");
    }

    @Test
    public void editModeReturnsTheLevelDraggedWhileTheBoardIsUnreachable() {
        Activity slider = openUnreachable("Slider", new Intent().putExtra("editMode", true));
        drag(slider.findViewById(R.id.seekBar2), 60);
        shadowOf(slider).clickMenuItem(R.id.action_ok);
        // The level comes back as a bare number, with no percent sign or LEV prefix, even though
        // the board never answered.
        assertEquals("60", shadowOf(slider).getResultIntent().getStringExtra("selectedVal"));
    }

    @Test
    public void aHoldTheBoardCannotTakeLeavesTheRetractableSlatsUsable() {
        Activity slats = openUnreachable("Awning", new Intent());
        View open = slats.findViewById(R.id.btn_open);
        // Touch events are dispatched instead of performClick, so the button's own touch handling
        // runs, as for a hold.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            open.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
        // The opposite button is still clickable after the hold, so the screen was not left
        // waiting on the unreachable board.
        assertTrue(slats.findViewById(R.id.btn_close).isClickable());
    }

    @Test
    public void aColourScreenLeftRightAfterATapAtHomeWithoutInternetClosesCleanly() {
        Activity home = login("user@daisy.example", "daisy2024");
        waitFor(app()::getNodeStatus);
        home.startActivity(new Intent(app(), DeviceActionActivity.class).putExtra("deviceId", idOf("Strip")));
        // The started screen is taken from over the home activity by the shared helper.
        Activity strip = over(home);
        strip.findViewById(R.id.btn_rotate).performClick();
        waitFor(strip.findViewById(R.id.btn_play_pause)::isClickable);
        // At home (as the board's socket sets it) with the internet gone, a colour screen shows
        // its own state again 2 s after a tap; the user leaves before that.
        app().setIsAtHome(true);
        // Nothing is expected to listen on loopback port 1, so the probe fails and the app reports
        // no internet within the 20 s bound.
        System.setProperty("daisy.probe", "127.0.0.1:1");
        CloudTestSupport.waitFor(() -> !app().isInternetAvailable(), 20);
        strip.findViewById(R.id.btn_play_pause).performClick();
        back(strip, home);
        // Three seconds of looper time pass the 2 s delayed refresh after the screen has gone. The
        // test has no assertion here, so it passes as long as nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        home.startActivity(new Intent(app(), DeviceActionActivity.class).putExtra("deviceId", idOf("Wheel")));
        Activity wheel = over(home);
        wheel.findViewById(R.id.btn_off).performClick();
        back(wheel, home);
        // The same sequence with the Wheel's off button, so a second colour screen is also left
        // with its delayed refresh still due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
