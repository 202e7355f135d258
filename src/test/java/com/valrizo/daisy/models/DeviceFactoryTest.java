/*
 * Stores device records in a fresh ObjectBox store and checks which Device class
 * DeviceFactory.castDevice builds for each model number, the name and channels it reads from a
 * description split by "§", and that records of other models or variants still carry their cloud
 * id. The gate test saves a cloud command for a gate through CommandDao and checks the
 * CommandCloud built from it for sending, and the one built to ask for feedback.
 */
package com.valrizo.daisy.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valrizo.daisy.cloud.model.CommandCloud;
import com.valrizo.daisy.objectbox.Command;
import com.valrizo.daisy.objectbox.CommandDao;
import com.valrizo.daisy.objectbox.DeviceDao;
import com.valrizo.daisy.objectbox.MyObjectBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.objectbox.BoxStore;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceFactoryTest {
    private BoxStore store;

    @Before
    public void open() {
        // Each test opens its own store, so records from one test never reach another.
        store = MyObjectBox.builder().androidContext(RuntimeEnvironment.getApplication()).build();
    }

    @After
    public void close() {
        // The store must be closed first, since ObjectBox refuses to delete the files of an open
        // store; deleting them leaves the next test an empty store.
        store.close();
        store.deleteAllFiles();
    }

    /**
     * Saves a record under cloudId and reads it back through DeviceDao by the same id before
     * casting, so every check sees what the store returns and not the object built here.
     */
    private Device stored(int cloudId, int model, String subId, String description) {
        com.valrizo.daisy.objectbox.Device device = new com.valrizo.daisy.objectbox.Device();
        device.setIdInstallationDevice(cloudId);
        device.setIdDevicemodel(model);
        device.setSubIdModel(subId);
        device.setDeviceDescription(description);
        // The index is the last digit of the cloud id: 13 gives 3, which the gate's commands later
        // carry as device code "3".
        device.setIndex(cloudId % 10);
        new DeviceDao(store).save(device);
        return DeviceFactory.castDevice(new DeviceDao(store).getById(cloudId));
    }

    @Test
    public void storedDevicesBecomeTheirModelClasses() {
        assertEquals(OnOffReadOnlyDevice.class, stored(1, 16, "2", "Lamp").getClass());
        assertTrue(stored(2, 18, null, "Heater") instanceof OnOffStepsDevice);
        assertTrue(stored(3, 25, null, "Screen") instanceof OpenStopCloseDevice);
        assertTrue(stored(4, 45, null, "Slats") instanceof OpenStopCloseStepsDevice);
        // The part before the first "§" becomes the name; the six labels after it give channels 1
        // to 5 and 7, while the two labels of the dosing record below give 1 and 2.
        Device generic = stored(5, 41, null, "Gate§Open§Stop§Close§Light§Fan§Pump");
        assertEquals(GenericDevice6.class, generic.getClass());
        assertEquals("Gate", generic.getName());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 7), generic.getChannels());
        assertEquals(Arrays.asList(1, 2), stored(6, 42, null, "Dose§Low§High").getChannels());
        Device unknown = stored(7, 99, null, "Other");
        assertEquals(Device.class, unknown.getClass());
        assertEquals(7, unknown.getIdInstallationDevice());
    }

    @Test
    public void unlistedVariantsKeepTheirRecord() {
        // Whatever class these come back as, each keeps the cloud id of its record.
        assertEquals(8, stored(8, 16, "9", "Lamp").getIdInstallationDevice());
        assertEquals(9, stored(9, 41, null, "Plain").getIdInstallationDevice());
    }

    /**
     * What the gate's controls send: its stored command, addressed by the device's index, and the
     * feedback request for its model.
     */
    @Test
    public void gateBuildsTheCommandsItsControlsSend() {
        Device gate = stored(13, 22, null, "Gate");
        assertEquals(GateDevice.class, gate.getClass());
        CommandDao commandDao = new CommandDao(store);
        CommandCloud close = new CommandCloud();
        close.setIdInstallationDeviceCommand(80);
        close.setCommandParam("CLOSE");
        close.setLowlevelCommand("CH8");
        close.setIdDevicetypeCommandModel(22);
        // The command is saved against the gate's room device; reading it back through the device
        // record checks that link.
        commandDao.saveFromApi(close, gate.getRoomDevice());

        Command stored = new DeviceDao(store).getById(13).getCommandList().get(0);
        assertEquals(gate.getRoomDevice().getIdDevice(), stored.getDevice().getTarget().getIdDevice());
        CommandCloud sent = commandDao.toCommandCloud(stored);
        // Device code "3" comes from index 3 of device 13, and command id 22 from the model
        // command id set above.
        assertEquals("3", sent.getDeviceCode());
        assertEquals("CH8", sent.getLowlevelCommand());
        assertEquals(22, sent.getCommandId());
        // The feedback request is built from the device alone, with no stored command.
        CommandCloud feedback = commandDao.commandToGetFeedback(gate.getRoomDevice());
        assertEquals("GET_FEEDBACK", feedback.getCommandAction());
        assertEquals("CAN", feedback.getCommandParam());
    }
}
