/*
 * Stores, reads and converts home-automation scenarios kept in ObjectBox. A scenario links to its
 * commands through ScenarioDevice join rows, and each row holds a command target, a commandParam
 * and a commandIndex. Most methods walk scenario.getScenarioDeviceList() and follow the command
 * and device targets. saveFromApi turns a cloud payload into a local scenario and its commands.
 * The to… and saveToCloud methods turn a local scenario into outbound payloads or a compact text
 * string. Command-level work goes to a CommandDao built on the same boxStore for each call.
 */
package com.valrizo.daisy.objectbox;

import com.valrizo.daisy.cloud.model.CommandCloud;
import com.valrizo.daisy.cloud.model.CommandScenarioSetup;
import com.valrizo.daisy.cloud.model.FeedCommandPost;
import com.valrizo.daisy.cloud.model.ScenarioCloud;
import com.valrizo.daisy.cloud.model.ScenarioPost;
import com.valrizo.daisy.cloud.model.ScenarioSetup;
import com.valrizo.daisy.helpers.Utils;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import io.objectbox.relation.ToMany;

import java.util.ArrayList;
import java.util.List;

public class ScenarioDao extends BaseDao {

    /**
     * Box for the scenario entities themselves; lookups go through queries on it, keyed by either
     * installId or idInstallationScenario.
     */
    private final Box<Scenario> scenarioBox;
    /**
     * Box for the join rows; here it is used only to find and remove them.
     */
    private final Box<ScenarioDevice> scenarioDeviceBox;

    public ScenarioDao(BoxStore boxStore) {
        super(boxStore);
        scenarioBox = boxStore.boxFor(Scenario.class);
        scenarioDeviceBox = boxStore.boxFor(ScenarioDevice.class);
    }

    public List<Scenario> getScenarioList(Session session) {
        List<Scenario> scenarios;
        Install install = new InstallDao(boxStore).getById(session.getCurrentInstallation());
        // The query is closed in finally, so its native resources are released even if find
        // throws.
        Query<Scenario> query = scenarioBox.query().equal(Scenario_.installId, install.getIdInstall()).build();
        try {
            scenarios = query.find();
        } finally {
            query.close();
        }
        return scenarios;
    }

    /**
     * The order follows the scenario's join rows, and a command linked by two rows appears twice.
     * An unset ToOne yields a null target, which is then added as null.
     */
    public List<Command> getCommandList(Scenario scenario) {
        List<ScenarioDevice> scenarioDevices = scenario.getScenarioDeviceList();
        List<Command> commands = new ArrayList<>();
        for (ScenarioDevice scenarioDevice : scenarioDevices) {
            commands.add(scenarioDevice.getCommand().getTarget());
        }
        return commands;
    }

    public void save(Scenario scenario) {
        scenarioBox.put(scenario);
    }

    /**
     * This is an upsert keyed by the cloud id idInstallationScenario, not by the ObjectBox id. An
     * existing scenario is updated in place, otherwise a new one is created.
     */
    public void saveFromApi(ScenarioCloud scenarioCloud, Install install) {
        Scenario scenario = getById(scenarioCloud.getIdInstallationScenario());

        if (scenario == null) {
            scenario = new Scenario();
        }

        scenario.getInstall().setTarget(install);
        scenario.setIdInstallationScenario(scenarioCloud.getIdInstallationScenario());
        scenario.setScenarioDescription(scenarioCloud.getScenarioDescription());
        scenario.setScenarioOrder(scenarioCloud.getScenarioOrder());
        // The icon is stored as the decimal text of an int; saveToCloud and toScenarioSetup parse
        // it back with Integer.parseInt.
        scenario.setScenarioIcon(String.valueOf(scenarioCloud.getIcon()));
        scenario.setIdInstallationDevice(scenarioCloud.getIdInstallationDevice());
        // The put comes before the command sync, so a new scenario already has its ObjectBox id
        // when it is handed to CommandDao.
        scenarioBox.put(scenario);

        CommandDao commandDao = new CommandDao(boxStore);

        // A missing list becomes empty, so every locally stored command of this scenario is then
        // removed below.
        if (scenarioCloud.getCommandList() == null) {
            scenarioCloud.setCommandList(new ArrayList<>());
        }

        // Local commands are diffed against the cloud list by idInstallationDeviceCommand.
        // Example: local {5,7} and cloud {7,9} removes 5, then saves 7 and 9.
        List<Command> oldCommandList = commandDao.getCommandScenarioList(scenarioCloud.getIdInstallationScenario());
        for (Command command : oldCommandList) {
            boolean contains = false;

            for (int i = 0; i < scenarioCloud.getCommandList().size(); i++) {
                CommandCloud commandCloud = scenarioCloud.getCommandList().get(i);
                if (command != null && command.getIdInstallationDeviceCommand() == commandCloud.getIdInstallationDeviceCommand()) {
                    contains = true;
                    break;
                }
            }
            if (!contains) {
                commandDao.deleteFromScenario(command, scenario);
            }
        }

        // Every cloud command is passed on, including ones already present locally.
        for (CommandCloud commandCloud : scenarioCloud.getCommandList()) {
            commandDao.saveFromApi(commandCloud, scenario);
        }
    }

    /**
     * Null commands and null device relations are skipped; the device target is added as it is
     * returned.
     */
    public List<Device> getDevicesFromScenario(List<Command> commandList) {
        List<Device> devices = new ArrayList<>();
        for (Command command : commandList) {
            if (command != null && command.getDevice() != null) {
                devices.add(command.getDevice().getTarget());
            }
        }
        return devices;
    }

    /**
     * There are no null checks, so every join row needs a command whose device target is set.
     */
    public List<Device> getDevicesByScenario(Scenario scenario) {
        List<Device> devices = new ArrayList<>();

        for (ScenarioDevice scenarioDevice : scenario.getScenarioDeviceList()) {
            devices.add(scenarioDevice.getCommand().getTarget().getDevice().getTarget());
        }

        return devices;
    }

    /**
     * A command is skipped when it is null, or its device relation or device target is missing;
     * the room target is added as returned.
     */
    public List<Room> getRoomsFromScenario(List<Command> commandList) {
        List<Room> rooms = new ArrayList<>();
        for (Command command : commandList) {
            if (command == null || command.getDevice() == null || command.getDevice().getTarget() == null) {
                continue;
            }
            rooms.add(command.getDevice().getTarget().getRoom().getTarget());
        }
        return rooms;
    }

    /**
     * findFirst returns null when no scenario has this cloud id, and the first match when several
     * do.
     */
    public Scenario getById(int id) {
        Query<Scenario> query = scenarioBox.query().equal(Scenario_.idInstallationScenario, id).build();
        try {
            return query.findFirst();
        } finally {
            query.close();
        }
    }

    /**
     * The result is read straight from the install's relation, with no query.
     */
    public List<Scenario> getAll(Install install) {
        return install.getScenarioList();
    }

    /**
     * Join rows are removed before the scenario itself; the commands they point to are left in
     * place. A null scenario is ignored.
     */
    public void delete(Scenario scenario) {
        if (scenario != null) {
            scenarioDeviceBox.remove(scenario.getScenarioDeviceList());
            scenarioBox.remove(scenario);
        }
    }

    /**
     * Builds the cloud model from the session ids and the scenario fields, plus one CommandCloud
     * per linked command. A deletedScenDevice is appended last with commandIndex equal to the list
     * size. Example: with three commands it gets index 3.
     */
    public ScenarioCloud saveToCloud(Scenario scenario, ScenarioDevice deletedScenDevice, Session session) {
        ScenarioCloud scenarioCloud = new ScenarioCloud();
        scenarioCloud.setIdAccount(session.getIdAccount());
        scenarioCloud.setIdInstallation(session.getCurrentInstallation());

        scenarioCloud.setIdSession(session.getIdSession());
        scenarioCloud.setIdInstallationScenario(scenario.getIdInstallationScenario());
        scenarioCloud.setScenarioDescription(scenario.getScenarioDescription());
        scenarioCloud.setScenarioOrder(scenario.getScenarioOrder());
        // Throws NumberFormatException if the stored icon text is not an integer.
        scenarioCloud.setIcon(Integer.parseInt(scenario.getScenarioIcon()));
        scenarioCloud.setIdInstallationDevice(scenario.getIdInstallationDevice());
        scenarioCloud.setScenarioOrder(scenario.getScenarioOrder());
        scenarioCloud.setScenarioDescription(scenario.getScenarioDescription());

        List<CommandCloud> commandCloudList = new ArrayList<>();

        CommandDao commandDao = new CommandDao(boxStore);
        List<Command> commands = getCommandList(scenario);
        for (Command command : commands) {
            CommandCloud commandCloud = commandDao.toCommandCloud(command);

            // Index and param come from the first join row whose command id matches. If the same
            // command is linked twice, both entries get that first row's values.
            for (ScenarioDevice scenarioDevice : scenario.getScenarioDeviceList()) {
                if (scenarioDevice.getCommand().getTarget().getIdInstallationDeviceCommand() == command.getIdInstallationDeviceCommand()) {
                    commandCloud.setCommandIndex(scenarioDevice.getCommandIndex());
                    commandCloud.setCommandParam(scenarioDevice.getCommandParam());
                    break;
                }
            }

            commandCloudList.add(commandCloud);
        }

        if (deletedScenDevice != null) {
            Command deletedCommand = deletedScenDevice.getCommand().getTarget();
            CommandCloud deletedCommandCloud = commandDao.toCommandCloud(deletedCommand);
            deletedCommandCloud.setCommandIndex(commandCloudList.size());
            deletedCommandCloud.setCommandParam(deletedScenDevice.getCommandParam());
            commandCloudList.add(deletedCommandCloud);
        }

        scenarioCloud.setCommandList(commandCloudList);
        return scenarioCloud;
    }

    /**
     * The installation is identified by the install target's instCode, and the scenario flag marks
     * the post as a scenario run rather than a single command.
     */
    public FeedCommandPost toFeedCommandPost(Scenario scenario) {

        CommandDao commandDao = new CommandDao(boxStore);
        FeedCommandPost feedCommandPost = new FeedCommandPost();
        feedCommandPost.setIdInstallation(scenario.getInstall().getTarget().getInstCode());
        feedCommandPost.setIdScenario(scenario.getIdInstallationScenario());
        feedCommandPost.setScenario(true);

        List<CommandCloud> commandCloudList = new ArrayList<>();
        for (ScenarioDevice scenarioDevice : scenario.getScenarioDeviceList()) {
            CommandCloud commandCloud = commandDao.toCommandCloud(scenarioDevice.getCommand().getTarget());
            // A converted param of "0" is replaced by the join row's own param; any other value
            // from the command is kept.
            if (commandCloud.getCommandParam().equals("0")) {
                commandCloud.setCommandParam(scenarioDevice.getCommandParam());
            }
            commandCloudList.add(commandCloud);
        }

        feedCommandPost.setCommandsList(commandCloudList);
        return feedCommandPost;
    }

    /**
     * Carries only the session ids and the scenario's cloud id.
     */
    public ScenarioPost toScenarioPost(Scenario scenario, Session session) {
        ScenarioPost scenarioPost = new ScenarioPost(session.getIdSession(), session.getIdAccount(), session.getCurrentInstallation());
        scenarioPost.setIdInstallationScenario(scenario.getIdInstallationScenario());
        return scenarioPost;
    }

    /**
     * Each row whose command matches the deleted row's command id is skipped. The deleted command
     * is then appended once, at the end, with the flag set to true. Example: rows for commands
     * {3,4} with 4 deleted gives [3 false, 4 true].
     */
    public ScenarioSetup toScenarioSetup(Scenario scenario, ScenarioDevice deletedScenDevice, Session session) {
        ScenarioSetup scenarioPost = new ScenarioSetup(session.getIdSession(), session.getIdAccount(), session.getCurrentInstallation());
        scenarioPost.setIdInstallationScenario(scenario.getIdInstallationScenario());
        scenarioPost.setScenarioOrder(scenario.getScenarioOrder());

        CommandDao commandDao = new CommandDao(boxStore);
        List<CommandScenarioSetup> csList = new ArrayList<>();
        for (ScenarioDevice scenarioDevice : scenario.getScenarioDeviceList()) {
            if (deletedScenDevice != null && scenarioDevice.getCommand().getTarget().getIdInstallationDeviceCommand() == deletedScenDevice.getCommand().getTarget().getIdInstallationDeviceCommand())
                continue;

            csList.add(commandDao.toCommandScenarioSetup(scenarioDevice.getCommand().getTarget(), scenario, false, scenarioDevice.getCommandParam()));
        }

        if (deletedScenDevice != null) {
            csList.add(commandDao.toCommandScenarioSetup(deletedScenDevice.getCommand().getTarget(), scenario, true, deletedScenDevice.getCommandParam()));
        }

        scenarioPost.setCommandList(csList);
        scenarioPost.setScenarioDescription(scenario.getScenarioDescription());
        scenarioPost.setIcon(Integer.parseInt(scenario.getScenarioIcon()));
        return scenarioPost;
    }

    /**
     * Builds "<cloud id>N<row count>" followed by one space-separated block per row. Each block is
     * the device index, a type letter with 8 characters of data, the command-model hex and an
     * 8-digit hex device id. Example: cloud id 12 with two rows starts "12N02".
     */
    public String toScenarioString(Scenario scenario) {
        StringBuilder scenString = new StringBuilder();

        scenString.append(scenario.getIdInstallationScenario());
        scenString.append("N");

        // Counts below 10 get a leading zero; 10 to 99 take two digits as they are, and 100 or
        // more take three.
        if (scenario.getScenarioDeviceList().size() < 10) {
            scenString.append("0");
        }

        scenString.append(scenario.getScenarioDeviceList().size());

        for (ScenarioDevice scenarioDevice : scenario.getScenarioDeviceList()) {
            scenString.append(" ");
            // The device index is padded to two digits in the same way as the count.
            if (scenarioDevice.getCommand().getTarget().getDevice().getTarget().getIndex() < 10) {
                scenString.append("0");
            }
            scenString.append(scenarioDevice.getCommand().getTarget().getDevice().getTarget().getIndex());

            //Command String
            //RGB (R, 8 hex digits RGBA, command model hex, 8 hex digits device id)
            //Level (L, 2 hex digits, 000000, command model hex, 8 hex digits device id)
            //Channel (C, 2 digits, 000000, command model hex, 8 hex digits device id)
            if (Utils.isARGBString(scenarioDevice.getCommandParam())) {
                scenString.append("R");
                // Characters 1–3, 5–7 and 9–11, and from 13 to the end, are each parsed as decimal
                // and turned into hex. Example: 255, 128, 0 and 100 give ff, 80, 0 and 64.
                String Rhex = Integer.toHexString(Integer.parseInt(scenarioDevice.getCommandParam().substring(1, 4)));
                String Ghex = Integer.toHexString(Integer.parseInt(scenarioDevice.getCommandParam().substring(5, 8)));
                String Bhex = Integer.toHexString(Integer.parseInt(scenarioDevice.getCommandParam().substring(9, 12)));
                String Ahex = Integer.toHexString(Integer.parseInt(scenarioDevice.getCommandParam().substring(13)));


                // Each channel is padded to two hex digits, so in-range values give exactly 8
                // characters after "R", e.g. "ff800064".
                if (Rhex.length() < 2) Rhex = "0" + Rhex;
                if (Ghex.length() < 2) Ghex = "0" + Ghex;
                if (Bhex.length() < 2) Bhex = "0" + Bhex;
                if (Ahex.length() < 2) Ahex = "0" + Ahex;

                scenString.append(Rhex);
                scenString.append(Ghex);
                scenString.append(Bhex);
                scenString.append(Ahex);


            } else if (scenarioDevice.getCommandParam().matches("-?\\d+")) {
                //Level
                scenString.append("L");
                // The decimal level becomes hex and is padded to two digits, then "000000" fills
                // it to 8 characters. Example: "5" becomes "05000000" and "50" becomes "32000000".
                String levelhex = Integer.toHexString(Integer.parseInt(scenarioDevice.getCommandParam()));
                if (levelhex.length() == 1) scenString.append("0");//pad to two hex digits
                scenString.append(levelhex);
                scenString.append("000000");
            } else {
                //Channel
                scenString.append("C");
                // The channel defaults to 8 when the low-level command is empty; otherwise it is
                // the number left after removing "CH", so "CH3" gives 3.
                int channel = 8;

                if (!scenarioDevice.getCommand().getTarget().getLowlevelCommand().equals(""))
                    channel = Integer.parseInt(scenarioDevice.getCommand().getTarget().getLowlevelCommand().replace("CH", ""));

                // The colour names are matched against the command's own param, not the row's, and
                // override the channel worked out above.
                switch (scenarioDevice.getCommand().getTarget().getCommandParam()) {
                    case "YELLOW":
                        channel = 12;
                        break;
                    case "CYAN":
                        channel = 11;
                        break;
                    case "PURPLE":
                        channel = 13;
                        break;
                    case "WHITE":
                        channel = 14;
                        break;
                }

                if (channel < 10) {
                    scenString.append("0");
                }

                scenString.append(channel);
                scenString.append("000000");
            }

            // The model id is written in hex without padding, so its width depends on the value.
            String deviceTypeHex = Integer.toHexString(scenarioDevice.getCommand().getTarget().getIdDevicetypeCommandModel());
            scenString.append(deviceTypeHex);//idDevicetypeCommandModel

            String deviceId = Integer.toHexString(scenarioDevice.getCommand().getTarget().getDevice().getTarget().getIdInstallationDevice());
            // Left-pads the hex id to 8 characters; ids of 8 or more hex digits are appended as
            // they are. Example: 300 gives "12c", which becomes "0000012c".
            switch (deviceId.length()) {
                case 1:
                    scenString.append("0000000");
                    break;
                case 2:
                    scenString.append("000000");
                    break;
                case 3:
                    scenString.append("00000");
                    break;
                case 4:
                    scenString.append("0000");
                    break;
                case 5:
                    scenString.append("000");
                    break;
                case 6:
                    scenString.append("00");
                    break;
                case 7:
                    scenString.append("0");
                    break;
                default:
                    break;
            }
            scenString.append(deviceId);
        }

        return scenString.toString();
    }

    /**
     * Changes the in-memory join rows only, with no put here, so the caller must persist the
     * scenario or the rows. Every row with a matching idScenarioDevice is updated.
     */
    public void updateScenarioDevice(Scenario scenario, ScenarioDevice modifiedScenDevice, Command modifiedCommand, String commandParam) {
        for (ScenarioDevice scenarioDevice : scenario.getScenarioDeviceList()) {
            if (scenarioDevice.getIdScenarioDevice() == modifiedScenDevice.getIdScenarioDevice()) {
                scenarioDevice.getCommand().setTarget(modifiedCommand);
                scenarioDevice.setCommandParam(commandParam);
            }
        }
    }

    /**
     * For each command, all join rows whose commandId equals the command's id are found and
     * removed. A new query is built and closed per command.
     */
    public void deleteScenarioDevice(ToMany<Command> toMany) {
        List<ScenarioDevice> scenDevList = new ArrayList<>();
        for (Command command : toMany) {
            Query<ScenarioDevice> query = scenarioDeviceBox.query().equal(ScenarioDevice_.commandId, command.getIdCommand()).build();
            List<ScenarioDevice> aux;
            try {
                aux = query.find();
            } finally {
                query.close();
            }
            for (ScenarioDevice scenDev : aux) {
                scenarioDeviceBox.remove(scenDev);
            }
        }
    }
}
