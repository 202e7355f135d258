/*
 * Maps devices between the local ObjectBox store and the API models. saveFromApi looks a device up
 * by its installation-device id, overwrites its fields, puts it and can import its commands
 * through CommandDao. The list overload re-syncs one device's commands by deleting local ones
 * missing from the cloud list, then saving every cloud command. toDeviceCloud and toDevicePost
 * build outgoing request objects. Helper DAOs (CommandDao, RoomDao, ScenarioDao) are created on
 * demand from the same BoxStore, so every read and write here goes to one store.
 */
package com.valrizo.daisy.objectbox;

import com.valrizo.daisy.cloud.model.CommandCloud;
import com.valrizo.daisy.cloud.model.DeviceCloud;
import com.valrizo.daisy.cloud.model.DevicePost;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.List;

public class DeviceDao extends BaseDao {
    /**
     * Box for Device, obtained once in the constructor and used by every query and write in this
     * class.
     */
    protected Box<Device> deviceBox;

    public DeviceDao(BoxStore boxStore) {
        super(boxStore);
        deviceBox = boxStore.boxFor(Device.class);
    }

    /**
     * Returns the first Device whose idInstallationDevice matches, or null if there is none; the
     * query is closed in finally so its native resources are released even when findFirst throws.
     */
    public Device getByCloudId(int idInstallationDevice) {
        Query<Device> query = deviceBox.query().equal(Device_.idInstallationDevice, idInstallationDevice).build();
        try {
            return query.findFirst();
        } finally {
            query.close();
        }
    }

    /**
     * Upsert: a device with the same idInstallationDevice is updated in place, otherwise a new one
     * is created, so repeated syncs do not duplicate devices.
     */
    public void saveFromApi(DeviceCloud model, Room room, Boolean includeCommands) {
        Device obj = getByCloudId(model.getIdInstallationDevice());
        if(obj == null)
            obj = new Device();

        obj.getRoom().setTarget(room);
        obj.setIdInstallationDevice(model.getIdInstallationDevice());
        obj.setDeviceDescription(model.getLabel());
        obj.setIdDeviceCode(model.getDeviceCode());
        obj.setIdDevicemodel(model.getIdDevicemodel());
        obj.setIndex(model.getDeviceIndex());
        // Flags arrive as strings; only the exact value "S" becomes true, so "N", "s" or any other
        // text gives false.
        obj.setFavorite(model.getFavorite().equals("S"));
        obj.setFeedback(model.getFeedback().equals("S"));
        obj.setTimerStatus(model.getActivetimer().equals("S"));
        obj.setDeviceOrder(model.getDeviceOrder());
        obj.setDirectOnly(model.getDirectOnly().equals("S"));
        obj.setSubIdModel(model.getRemoteControlCode());
        // The device is put before any command is saved, so CommandDao is handed a device that is
        // already stored.
        deviceBox.put(obj);

        if(includeCommands) {
            CommandDao commandDao = new CommandDao(boxStore);
            // Commands are imported only when the device has none locally; a device that already
            // has commands keeps them unchanged, and refreshing them is left to the list overload
            // below.
            if(obj.getCommandList() == null || obj.getCommandList().size() == 0) {
                for (CommandCloud command : model.getCommandCloudList()) {
                    commandDao.saveFromApi(command, obj);
                }
            }
        }
    }

    /**
     * Example: local commands with ids 5 and 7 and a cloud list of 7 and 9 delete command 5, then
     * pass 7 and 9 to CommandDao.saveFromApi along with the device found by idInstallationDevice.
     */
    public void saveFromApi(List<CommandCloud> commandList, int idInstallationDevice) {
        Device obj = getByCloudId(idInstallationDevice);
        CommandDao commandDao = new CommandDao(boxStore);
        // Remove local commands that are no longer present in the cloud list
        for(Command command : commandDao.getCommandDeviceList(idInstallationDevice)) {
            // True when this local command's id also appears in the cloud list; it stays false, so
            // the command is deleted, whenever the cloud list is empty.
            boolean somethingToUpdate = false;
            for(CommandCloud commandCloud : commandList) {
                if(command.getIdInstallationDeviceCommand() == commandCloud.getIdInstallationDeviceCommand()) {
                    somethingToUpdate = true;
                    break;
                }
            }
            if(!somethingToUpdate)
                commandDao.delete(command);
        }

        // Runs after the deletions, so only commands present in the cloud list remain to be saved.
        for(CommandCloud command : commandList) {
            commandDao.saveFromApi(command, obj);
        }
    }

    public void save(Device model) {
        deviceBox.put(model);
    }

    public Device getById(int idInstallationDevice) {
        return deviceBox.query().equal(Device_.idInstallationDevice, idInstallationDevice).build().findFirst();
    }

    /**
     * Collects favorites room by room, in the order RoomDao returns the installation's rooms and
     * then each room's device list; an installation with no rooms yields an empty list.
     */
    public List<Device> getFavoritesDevices(Install installation) {
        List<Device> favorites = new ArrayList<>();
        RoomDao roomDao = new RoomDao(boxStore);
        List<Room> rooms = roomDao.getAll(installation);
        for (Room room : rooms) {
            for (Device device : room.getDeviceList()) {
                if (device.isFavorite())
                    favorites.add(device);
            }
        }

        return favorites;
    }

    /**
     * Scenario entries tied to the device's commands are removed first, then the device itself; a
     * null device does nothing.
     */
    public void delete(Device model) {
        if (model != null) {
            ScenarioDao scenarioDeviceDao = new ScenarioDao(boxStore);
            scenarioDeviceDao.deleteScenarioDevice(model.getCommandList());

            deviceBox.remove(model);
        }
    }

    /**
     * Builds the request from the session's ids and current installation; returns null when there
     * is no session.
     */
    public DevicePost toDevicePost(Session session, int idInstallationDevice) {
        if(session != null) {
            return new DevicePost(session.getIdSession(), session.getIdAccount(), session.getCurrentInstallation(), idInstallationDevice);
        }

        return null;
    }

    /**
     * Reverse of saveFromApi: booleans go back to "S" or "N" and each command is converted by
     * CommandDao.toCommandCloud; a null device returns null.
     */
    public DeviceCloud toDeviceCloud(Device model) {
        if(model != null) {
            DeviceCloud instance = new DeviceCloud();
            instance.setDeviceCode(model.getIdDeviceCode());
            instance.setDeviceIndex(model.getIndex());
            instance.setIdDevicemodel(model.getIdDevicemodel());
            instance.setIdDevicetype(model.getIdDevicetype());
            instance.setIdInstallationDevice(model.getIdInstallationDevice());
            instance.setLabel(model.getDeviceDescription());
            instance.setFavorite(model.isFavorite() ? "S" : "N");
            instance.setActivetimer(model.isTimerStatus() ? "S" : "N");
            instance.setFeedback(model.isFeedback() ? "S" : "N");
            instance.setDeviceOrder(model.getDeviceOrder());
            instance.setDirectOnly(!model.isDirectOnly() ? "N" : "S");
            instance.setRemoteControlCode(model.getSubIdModel());

            CommandDao commandDao = new CommandDao(boxStore);

            List<CommandCloud> commands = new ArrayList<>();
            for(Command command : model.getCommandList()) {
                CommandCloud commandCloud = commandDao.toCommandCloud(command);
                commands.add(commandCloud);
            }

            // A device with no commands leaves the DeviceCloud's command list untouched instead of
            // setting an empty one.
            if(commands.size() > 0)
                instance.setCommandCloudList(commands);

            return instance;
        }

        return null;
    }
}
