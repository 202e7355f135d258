/*
 * Fills a fresh ObjectBox store from Gson-parsed cloud answers in the order the app's handlers
 * use: account, installations, then for each room its devices' commands and timers. It checks the
 * stored graph after running that sync twice, that commands the cloud no longer lists are deleted,
 * that a second login answer replaces the stored session, and the level prefix of the command
 * built to update a timer. The sync helper and the ROOMS answer are package-level static so other
 * tests can build the same store.
 */
package com.valrizo.daisy.objectbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.valrizo.daisy.cloud.model.CommandCloud;
import com.valrizo.daisy.cloud.model.DeviceCloud;
import com.valrizo.daisy.cloud.model.InstallationListResponse;
import com.valrizo.daisy.cloud.model.RoomCloud;
import com.valrizo.daisy.cloud.model.RoomListResponse;
import com.valrizo.daisy.cloud.model.TimerCloud;
import com.valrizo.daisy.cloud.model.UserLoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The store as DaisyApplication opens it, filled the way the login, installation list and room
 * list handlers fill it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataSyncTest {
    /**
     * One room with one device, cloud id 50 and index 3, holding commands 60 (OPEN) and 61 (CLOSE)
     * and timer 70, which points at command 61. Gson's fromJson reads leniently, so the unquoted
     * keys and single quotes parse.
     */
    static final String ROOMS = "{codEsito:'S',valRisultato:{idInstallation:30,roomList:[{idInstallationRoom:40,idRoomtype:1,"
            + "roomOrder:0,roomDescription:'Kitchen',deviceList:[{idInstallationDevice:50,deviceIndex:3,idDevicemodel:22,"
            + "deviceOrder:2,label:'Gate',favorite:'S',feedback:'N',activetimer:'S',directOnly:'N',commandCloudList:["
            + "{idInstallationDeviceCommand:60,commandAction:'POWER',commandParam:'OPEN',lowlevelCommand:'CH5',idDevicetypeCommandModel:22},"
            + "{idInstallationDeviceCommand:61,commandAction:'POWER',commandParam:'CLOSE',lowlevelCommand:'CH8',idDevicetypeCommandModel:22}],"
            + "deviceTimersList:[{idInstallationDeviceTimer:70,idInstallationDeviceCommand:61,commandParam:'5',timerActive:true,"
            + "timerDate:1700000000000,giorni:'S;S;S;S;S;N;N'}]}]}]}}";

    private BoxStore store;

    @Before
    public void open() {
        store = MyObjectBox.builder().androidContext(RuntimeEnvironment.getApplication()).build();
    }

    @After
    public void close() {
        store.close();
        store.deleteAllFiles();
    }

    static <T> T json(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    /**
     * Stores the installation list and then the room list of installation 30 as the handlers do.
     */
    static Install sync(BoxStore store) {
        // Account 7 is stored first, so the installation saved under it can link to it and expose
        // its email.
        Account account = new Account();
        account.setIdAccount(7);
        account.setEmail("me@example.org");
        store.boxFor(Account.class).put(account);
        Session session = new Session();
        session.setIdAccount(7);
        InstallDao installDao = new InstallDao(store);
        InstallationListResponse installs = json("{codEsito:'S',valRisultato:{installationList:[{idInstallation:30,"
                + "instCode:'B1',instDescription:'Home',idInstallationDevice:300}]}}", InstallationListResponse.class);
        // Each installation, parsed as an Install, is turned back into its cloud form with the
        // session and saved under account 7.
        for (Install cloudInst : installs.getInstallationList().getInstallationList())
            installDao.saveFromApi(installDao.toInstallationCloud(cloudInst, session), account);
        // The stored installation is read back, so the rooms are saved against the stored record.
        Install install = installDao.getById(30);
        for (RoomCloud roomCloud : json(ROOMS, RoomListResponse.class).getRoomList().getRoomList()) {
            new RoomDao(store).saveFromApi(roomCloud, install, false);
            for (DeviceCloud deviceCloud : roomCloud.getDeviceList()) {
                // Commands are saved by the device's cloud id after its room, in the handlers'
                // order.
                new DeviceDao(store).saveFromApi(deviceCloud.getCommandCloudList(), deviceCloud.getIdInstallationDevice());
                // Timers come last: timer 70 names command 61, which must already be stored for
                // the timer to link to it.
                for (TimerCloud timerCloud : deviceCloud.getDeviceTimersList())
                    new DeviceTimerDao(store).saveFromApi(timerCloud, deviceCloud.getIdInstallationDevice());
            }
        }
        // Read again once the rooms are stored, instead of returning the copy read before them.
        return installDao.getById(30);
    }

    /**
     * A login answer that comes while a session is stored replaces it (the logins through the app
     * find none stored).
     */
    @Test
    public void aNewLoginReplacesTheSession() {
        // Mode 0 is MODE_PRIVATE; the session DAO gets this preferences file to update along with
        // the store.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
        SessionDao sessionDao = new SessionDao(store);
        sessionDao.saveFromApi(json("{valRisultato:{idSession:'s-1',idAccount:7}}", UserLoginResponse.class).getSessionCloud(), prefs);
        sessionDao.saveFromApi(json("{valRisultato:{idSession:'s-2',idAccount:7}}", UserLoginResponse.class).getSessionCloud(), prefs);
        // Two answers for the same account leave exactly one Session, the later one, s-2.
        assertEquals(1, store.boxFor(Session.class).count());
        assertEquals("s-2", sessionDao.getSession().getIdSession());
    }

    @Test
    public void syncStoresInstallationRoomsDevicesCommandsAndTimers() {
        Install install = sync(store);
        // A second sync with the same data must not duplicate anything: the counts below of one
        // room, one device, two commands and one timer would grow otherwise.
        sync(store);

        assertEquals("me@example.org", install.getAccount().getTarget().getEmail());
        assertEquals(1, install.getRoomList().size());
        Room room = install.getRoomList().get(0);
        assertEquals("Kitchen", room.getRoomDescription());
        assertEquals(1, room.getDeviceList().size());
        Device device = room.getDeviceList().get(0);
        assertEquals(50, device.getIdInstallationDevice());
        assertEquals(Integer.valueOf(2), device.getDeviceOrder());
        // Sync stores no status, so the device has none until the board reports one.
        assertNull(device.getStatus());
        // favorite and activetimer "S" give true, and feedback "N" gives false.
        assertTrue(device.isFavorite() && device.isTimerStatus() && !device.isFeedback());
        assertEquals(2, device.getCommandList().size());
        // The device code is deviceIndex 3 as text, on every command of the device.
        assertEquals("3", device.getCommandList().get(1).getDeviceCode());

        List<DeviceTimer> timers = new DeviceTimerDao(store).getAll(install);
        assertEquals(1, timers.size());
        DeviceTimer timer = timers.get(0);
        assertEquals(device.getIdDevice(), timer.getDevice().getTarget().getIdDevice());
        assertEquals("CLOSE", timer.getDeviceCommand().getTarget().getCommandParam());
        // Converting the stored timer back to cloud form must keep its date and command id 61
        // unchanged.
        TimerCloud back = new DeviceTimerDao(store).toTimerSetup(timers).get(0);
        assertEquals(Long.valueOf(1700000000000L), back.getTimerDate());
        assertEquals(61, back.getIdInstallationDeviceCommand());

        // A command gone from the cloud list is deleted.
        List<CommandCloud> kept = new ArrayList<>(json(ROOMS, RoomListResponse.class).getRoomList().getRoomList()
                .get(0).getDeviceList().get(0).getCommandCloudList().subList(1, 2));
        // Only command 61 is kept (subList(1, 2)); saving that list for device 50 deletes command
        // 60.
        new DeviceDao(store).saveFromApi(kept, 50);
        assertEquals(1, new DeviceDao(store).getByCloudId(50).getCommandList().size());
    }

    /**
     * A timer's level command for the board keeps its "L" even when the level has one hex digit.
     */
    @Test
    public void timerLevelCommandKeepsItsPrefix() {
        Install install = sync(store);
        DeviceTimer timer = new DeviceTimerDao(store).getById(70);
        String param = new CommandDao(store).commandToUpdateTimer(timer, install).getCommandParam();
        // The whole param is the assertion message, so a failure shows what was built.
        assertTrue(param, param.startsWith("L05000000 HS"));
        assertTrue(param, param.contains(" G124 A000 00000032 M16 00000046 TS"));
    }
}
