/*
 * Bridges locally stored commands and the cloud model: it finds, upserts and deletes Command rows
 * and the ScenarioDevice rows that link commands to scenarios, and it builds CommandCloud messages
 * for the board. The two boxes come from the BoxStore given to the constructor, and the inherited
 * boxStore also feeds the ScenarioDao and DeviceDao that the list lookups create on each call. The
 * methods that return a CommandCloud only fill a new object and hand it back; none of them stores
 * it. The timer builder packs schedule, day mask, twilight bits and hex ids into one
 * space-separated parameter, and mapCommands derives default command lists from a device model id.
 */
package com.valrizo.daisy.objectbox;

import com.valrizo.daisy.cloud.model.CommandCloud;
import com.valrizo.daisy.cloud.model.CommandScenarioSetup;
import com.valrizo.daisy.cloud.model.DeviceCloud;
import com.valrizo.daisy.helpers.Utils;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The boxStore handed to the superclass is read again by getCommandScenarioList and
 * getCommandDeviceList, which build a fresh helper DAO on every call instead of holding one.
 */
public class CommandDao extends BaseDao {
    /**
     * Rows here are searched by the cloud id idInstallationDeviceCommand rather than the local
     * entity id, and every read and write of Command rows in this class goes through this box.
     */
    private Box<Command> commandBox;
    /**
     * Rows of this box are the scenario-to-command links, each with an order index and a
     * parameter; saveFromApi for a scenario and toCommandScenarioSetup add them, and
     * deleteScenarioDevice and deleteFromScenario remove them.
     */
    Box<ScenarioDevice> scenarioDeviceBox;

    /**
     * Both boxes come from the same store the superclass keeps, so the helper DAOs built later
     * work on that one store as well.
     */
    public CommandDao(BoxStore boxStore) {
        super(boxStore);
        commandBox = boxStore.boxFor(Command.class);
        scenarioDeviceBox = boxStore.boxFor(ScenarioDevice.class);
    }

    /**
     * Searches by the cloud id, not the local id; findFirst yields null when nothing matches and
     * only the first row when several share the id. Closing in finally releases the query even if
     * findFirst throws.
     */
    public Command getbyCloudId(int id) {
        Query<Command> query = commandBox.query().equal(Command_.idInstallationDeviceCommand,id).build();
        try {
            return query.findFirst();
        } finally {
            query.close();
        }
    }

    /**
     * The id is a local scenario id for ScenarioDao.getById; the returned list, and what happens
     * for a missing scenario, come entirely from ScenarioDao.getCommandList.
     */
    public List<Command> getCommandScenarioList(int id){
        List<Command> commandsSort;
        Scenario scenario;
        ScenarioDao scenarioDao=new ScenarioDao(boxStore);
        scenario=scenarioDao.getById(id);
        commandsSort =scenarioDao.getCommandList(scenario);
        return commandsSort;
    }

    /**
     * Here the id is the device's cloud id; if getByCloudId returns null, the getCommandList call
     * throws NullPointerException.
     */
    public List<Command> getCommandDeviceList( int id){
        List<Command> commandsSort;
        Device device;
        DeviceDao deviceDao=new DeviceDao(boxStore);
        device=deviceDao.getByCloudId(id);
        commandsSort =device.getCommandList();

        return commandsSort;
    }

    /**
     * Follows ObjectBox put: a command whose id is zero is inserted and gets a new id, otherwise
     * the stored row with that id is overwritten.
     */
    public void save(Command command) {
        commandBox.put(command);
    }

    /**
     * Upsert keyed on the cloud id: an existing row with the same idInstallationDeviceCommand is
     * reused, so syncing the same cloud command twice updates one row instead of adding a second.
     * A new Command starts from its own defaults before the fields are copied.
     */
    public void saveFromApi(CommandCloud command,Device device) {
        Command commandToSave=getbyCloudId(command.getIdInstallationDeviceCommand());
        if (commandToSave==null){
            commandToSave=new Command();
        }
        // Points the command's to-one relation at the given device, replacing any device a reused
        // row was attached to.
        commandToSave.getDevice().setTarget(device);
        commandToSave.setIdInstallationDeviceCommand(command.getIdInstallationDeviceCommand());
        commandToSave.setIdInstallationDevice(device.getIdInstallationDevice());
        commandToSave.setDeviceCode(String.valueOf(command.getDeviceCode()));
        commandToSave.setCommandAction(command.getCommandAction());
        commandToSave.setCommandParam(command.getCommandParam());
        commandToSave.setLowlevelCommand(command.getLowlevelCommand());
        // The stored device code ends up as the device's index, because this write comes after the
        // one taken from the cloud command and replaces it.
        commandToSave.setDeviceCode(String.valueOf(device.getIndex()));
        commandToSave.setIdDevicetypeCommandModel(command.getIdDevicetypeCommandModel());

        commandBox.put(commandToSave);
    }

    /**
     * Upsert for the scenario side: only the cloud id is copied onto the command, so a reused row
     * keeps its device fields and a new one has none. The scenario-specific index and parameter go
     * onto a fresh ScenarioDevice link instead of the command.
     */
    public void saveFromApi(CommandCloud command,Scenario scenario) {
        Command commandToSave=getbyCloudId(command.getIdInstallationDeviceCommand());
        if (commandToSave==null){
            commandToSave=new Command();
        }
        commandToSave.setIdInstallationDeviceCommand(command.getIdInstallationDeviceCommand());
        // The command is put before deleteScenarioDevice reads its id and before the new link
        // targets it, so a command created just above is already in the box when both happen.
        commandBox.put(commandToSave);
        // Dropping the old link for this scenario and command first keeps repeated syncs from
        // piling up links for the pair, as long as at most one existed before.
        deleteScenarioDevice(scenario,commandToSave);
        ScenarioDevice scenarioDevice=new ScenarioDevice();
        scenarioDevice.getCommand().setTarget(commandToSave);
        scenarioDevice.getScenario().setTarget(scenario);
        // Index and parameter come from the cloud command, so the command's position within the
        // scenario is whatever the cloud sent.
        scenarioDevice.setCommandIndex(command.getCommandIndex());
        scenarioDevice.setCommandParam(command.getCommandParam());
        scenarioDeviceBox.put(scenarioDevice);
    }

    /**
     * Matches a link on both relation ids, the command's local id and the scenario's id, and
     * removes only the first match; a pair that already has several links loses one per call.
     */
    private void deleteScenarioDevice(Scenario scenario, Command command) {
        Query<ScenarioDevice> query = scenarioDeviceBox.query()
                .equal(ScenarioDevice_.commandId, command.getIdCommand())
                .and()
                .equal(ScenarioDevice_.scenarioId,scenario.getIdScenario()).
                        build();
        ScenarioDevice scenarioDevice;
        try {
            scenarioDevice = query.findFirst();
        } finally {
            query.close();
        }
        // No match, as on a first sync of this pair, leaves the box unchanged.
        if (scenarioDevice != null)
            scenarioDeviceBox.remove(scenarioDevice);
    }

    /**
     * Null is ignored. Only the command row is removed here; ScenarioDevice rows pointing at it
     * are not touched by this method.
     */
    public void delete(Command command) {
        if (command != null)
            commandBox.remove(command);
    }

    /**
     * Unlike deleteScenarioDevice, this loads every link of the scenario and compares each link's
     * command target id with the command's local id in memory. A null command does nothing.
     */
    public void deleteFromScenario(Command command, Scenario scenario) {
        if (command != null){
            Query<ScenarioDevice> query=scenarioDeviceBox.query().
                    equal(ScenarioDevice_.scenarioId,scenario.getIdScenario()).
                    build();
            List<ScenarioDevice> devices;
            try {
                devices = query.find();
            } finally {
                query.close();
            }
            for (ScenarioDevice device:devices) {
                if(device.getCommand().getTargetId()==command.getIdCommand()){
                    scenarioDeviceBox.remove(device);
                    // Stops at the first match, so a command that appears twice in the scenario
                    // keeps its second link.
                    break;
                }
            }
        }


    }

    /**
     * Builds an unsaved GET_FEEDBACK message addressed by the device's installation id and index.
     * Its parameter is the three-letter code from getBoardDeviceCodeName, which is empty for
     * models missing from that table.
     */
    public CommandCloud commandToGetFeedback(Device device){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(device.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(device.getIndex()));
        commandCloud.setCommandAction("GET_FEEDBACK");
        commandCloud.setCommandParam(getBoardDeviceCodeName(device));
        commandCloud.setLowlevelCommand("");
        // Command id 122 and the four zeroed status fields recur in every builder down to
        // commandToDeleteTimer; commandToTx picks the id from the action instead, and
        // toCommandCloud copies it from the stored command.
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);
        return commandCloud;
    }

    /**
     * The parameter reports the feedback flag and always adds Timers: S, so a device with feedback
     * yields "Feedback: S Timers: S" and one without yields "Feedback: N Timers: S". The install's
     * idInstallationDevice travels as text in the low-level field, while the device's own id
     * addresses the message.
     */
    public CommandCloud commandToUpdateDevice(Device device, Install install){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(device.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(device.getIndex()));
        commandCloud.setCommandAction("UP_DEV");
        String commandParam="";
        if(device.isFeedback()){
            commandParam="Feedback: S ";
        }else{
            commandParam="Feedback: N ";
        }

        commandParam+="Timers: S";
        commandCloud.setCommandParam(commandParam);
        commandCloud.setLowlevelCommand(String.valueOf(install.getIdInstallationDevice()));
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);

        return commandCloud;
    }
    /**
     * Install-wide message, so the device code is "0". The parameter is "Timers: " followed by
     * install.getActivetimer() turned into text by string concatenation.
     */
    public CommandCloud commandToUpdateSchedule(Install install){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(install.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(0));
        commandCloud.setCommandAction("UP_SCHED");
        String commandParam="";
        commandParam+="Timers: "+install.getActivetimer();
        commandCloud.setCommandParam(commandParam);
        commandCloud.setLowlevelCommand("");
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);

        return commandCloud;
    }

    /**
     * Install-wide like the schedule update, with an empty parameter; only the action string sets
     * it apart from the sync and time requests further down.
     */
    public CommandCloud commandToGetDiagnostic(Install install){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(install.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(0));

        commandCloud.setCommandAction("GET_DIAGNOSTIC");
        String commandParam="";

        commandCloud.setCommandParam(commandParam);
        commandCloud.setLowlevelCommand("");
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);

        return commandCloud;
    }



    /**
     * Encodes one timer into the UP_TIMERS parameter, a space-separated string built in this
     * order: an action code, start time HS, start date DS, constant HE0000 and DE0000, the day
     * mask G, the twilight field A, the device id, the command model M, the timer id and a T
     * active flag. The message is addressed to the install, with the device code taken from the
     * timer's device index.
     */
    public CommandCloud commandToUpdateTimer(DeviceTimer timer, Install install){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(install.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(timer.getDevice().getTarget().getIndex()));
        commandCloud.setCommandAction("UP_TIMERS");

        String commandParam="";
        // The linked command is read only by the channel branch below; the other two branches work
        // from the timer's own parameter.
        Command command=timer.getDeviceCommand().getTarget();
        // Colour branch: the digits at positions 1-3, 5-7, 9-11 and from 13 on are read as
        // decimal, turned into lower-case hex and padded to two digits. A parameter with fields at
        // those positions, such as X255,128,000,064, gives ff, 80, 00 and 40, so the code is
        // Rff800040. A field above 255 yields three hex digits and lengthens the code.
        if(Utils.isARGBString(timer.getCommandParam())){
            commandParam=timer.getCommandParam();
            String r=(Integer.toHexString(Integer.parseInt(commandParam.substring(1,4))));
            String g=(Integer.toHexString(Integer.parseInt(commandParam.substring(5,8))));
            String b=(Integer.toHexString(Integer.parseInt(commandParam.substring(9,12))));
            String w=(Integer.toHexString(Integer.parseInt(commandParam.substring(13))));
            commandParam="R";
            commandParam+=r.length()<2?"0"+r:r;
            commandParam+=g.length()<2?"0"+g:g;
            commandParam+=b.length()<2?"0"+b:b;
            commandParam+=w.length()<2?"0"+w:w;


        }else if(timer.getCommandParam().matches("-?\\d+")){

            commandParam=Integer.toHexString(Integer.parseInt(timer.getCommandParam()));
            commandParam="L"+(commandParam.length()==1?"0":"")+commandParam;
            commandParam+="000000";
        }else{
            int lowLevel;
            commandParam="C";
            if(!command.getLowlevelCommand().equals("")){
                lowLevel= Integer.parseInt(command.getLowlevelCommand().replace("CH",""));
                switch (command.getCommandParam()){
                    case "CYAN":
                        lowLevel=11;break;
                    case "YELLOW":
                        lowLevel=12;break;
                    case "PURPLE":
                        lowLevel=13;break;
                    case "WHITE":
                        lowLevel=14;break;
                }
            } else {
                lowLevel=8;
            }
            // Pads channels below 10 to two digits before the six zeros.
            commandParam+=lowLevel<10?"0":"";
            commandParam+=lowLevel+"000000";
        }
        // The cloud timer date must hold a date and a time separated by a space, with the time
        // split on colons and the date on dashes. A time part hh:mm gives HShhmm, and a date part
        // YYYY-MM-DD gives DSDDMM, day before month. A value without a space makes timerData[1]
        // throw ArrayIndexOutOfBoundsException.
        String[] timerData = timer.getTimerDateToCloud().split(" ");
        String[] hours = timerData[1].split(":");
        String hsCommand="HS"+hours[0]+hours[1];
        String[] dateData = timer.getTimerDateToCloud().split(" ")[0].split("-");
        String dsCommand="DS"+dateData[2]+dateData[1];
        // Each semicolon-separated entry of giorni becomes one bit, 1 for "S" and 0 otherwise,
        // after a leading 0 bit, with the first entry as the highest of them. For S;N;N;N;N;N;S
        // the binary 01000001 is 65, sent as G065; seven S entries give 01111111, which is G127.
        String[] dayWeek = timer.getGiorni().split(";");
        StringBuilder gCommand= new StringBuilder();
        gCommand.append("0");
        for (String s : dayWeek) {
            gCommand.append(s.equals("S") ? "1" : "0");
        }
        int gnum=Integer.parseInt(gCommand.toString(),2);
        gCommand=new StringBuilder();
        // Zero-pads the decimal value to three digits: 5 becomes G005 and 65 becomes G065.
        gCommand.append(gnum<10?"G00":(gnum < 100 ? "G0" : "G"));
        gCommand.append(String.valueOf(gnum));
        String aCommand="";
        String alba_tramonto="000";
        // Twilight field: a twilight timer contributes 01 for albaTramonto 1, 10 for 2 and nothing
        // for any other value, while a normal timer contributes 00; three zero bits always follow.
        alba_tramonto=(timer.isCrepuscolare()?timer.getAlbaTramonto()==1?"01":timer.getAlbaTramonto()==2?"10":"":"00")+alba_tramonto;
        // The offset adds three bits for -2 to 2 and nothing outside that range. A twilight timer
        // with albaTramonto 1 and offset 1 gives 01000011, which is 67 and A067; a normal timer
        // with offset 0 gives A000.
        switch (timer.getCrepuscolareOffset()){
            case -2:alba_tramonto+="001";break;
            case -1:alba_tramonto+="010";break;
            case 0:alba_tramonto+="000";break;
            case 1:alba_tramonto+="011";break;
            case 2:alba_tramonto+="100";break;
        }
        int anum=Integer.parseInt(alba_tramonto,2);
        // Same three-digit padding as the day mask; the largest reachable value, 10000100, is 132.
        aCommand=anum<10?"A00":(anum < 100 ? "A0" : "A");
        aCommand+=String.valueOf(anum);
        // HE0000 and DE0000 are constant zeros whatever the timer holds; the trailing space
        // separates the device id that follows.
        commandParam+=" "+hsCommand+" "+dsCommand+" HE0000 DE0000 "+gCommand.toString()+" "+aCommand+" ";
        // device id as 8 hex digits, zero padded
        String deviceID = Integer.toHexString(timer.getDevice().getTarget().getIdInstallationDevice());
        // Integer.toHexString never gives more than 8 digits, and gives exactly 8 for negative
        // ids, so the default case sees only length 8 and adds no padding. An id of 26 gives
        // 0000001a.
        switch (deviceID.length()) {
            case 1:
                commandParam += "0000000";
                break;
            case 2:
                commandParam += "000000";
                break;
            case 3:
                commandParam += "00000";
                break;
            case 4:
                commandParam += "0000";
                break;
            case 5:
                commandParam += "000";
                break;
            case 6:
                commandParam += "00";
                break;
            case 7:
                commandParam += "0";
                break;
            default:
                break;
        }
        commandParam+=deviceID;

        // The command model id is written in hex without padding, so 26 becomes M1a; it is read
        // through the timer's linked command again rather than the local command variable.
        commandParam += " M" + Integer.toHexString(timer.getDeviceCommand().getTarget().getIdDevicetypeCommandModel()) + " ";

        // timer id as 8 hex digits, zero padded
        deviceID = Integer.toHexString(timer.getIdInstallationDeviceTimer());
        switch (deviceID.length()) {
            case 1:
                commandParam += "0000000";
                break;
            case 2:
                commandParam += "000000";
                break;
            case 3:
                commandParam += "00000";
                break;
            case 4:
                commandParam += "0000";
                break;
            case 5:
                commandParam += "000";
                break;
            case 6:
                commandParam += "00";
                break;
            case 7:
                commandParam += "0";
                break;
            default:
                break;
        }
        commandParam += deviceID;
        commandParam += " T";

        // The flag closes the string: TS for an active timer and TN for an inactive one. A full
        // result looks like C03000000 HShhmm DSDDMM HE0000 DE0000 G065 A067 0000001a M1a 0000002b
        // TS.
        commandCloud.setCommandParam(commandParam+(!timer.isTimerActive()?"N":"S"));
        commandCloud.setLowlevelCommand("");
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);

        return commandCloud;
    }

        /**
         * The scenario string from the caller is sent as the parameter unchanged; no encoding
         * happens in this method.
         */
        public CommandCloud commandToUpdateScenario(Install install,String scenario){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(install.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(0));
        commandCloud.setCommandAction("UP_SCEN");
        String commandParam=scenario;
        commandCloud.setCommandParam(commandParam);
        commandCloud.setLowlevelCommand("");
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);

        return commandCloud;
    }
    /**
     * The install's description becomes the parameter verbatim.
     */
    public CommandCloud commandToUpdateInstName(Install install){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(install.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(0));
        commandCloud.setCommandAction("UP_INST_NAME");
        String commandParam=install.getInstDescription();
        commandCloud.setCommandParam(commandParam);
        commandCloud.setLowlevelCommand("");
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);

        return commandCloud;
    }
    /**
     * SYNC_BOARD here and END_SYNC below differ only in the action; both are install-wide with
     * empty parameters.
     */
    public CommandCloud commandToSyncBoard(Install install){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(install.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(0));
        commandCloud.setCommandAction("SYNC_BOARD");
        commandCloud.setCommandParam("");
        commandCloud.setLowlevelCommand("");
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);

        return commandCloud;
    }
    public CommandCloud commandToEndSyncBoard(Install install){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(install.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(0));
        commandCloud.setCommandAction("END_SYNC");
        commandCloud.setCommandParam("");
        commandCloud.setLowlevelCommand("");
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);

        return commandCloud;
    }

    /**
     * Sends the GET_TIME action with an empty parameter, addressed to the install rather than a
     * device.
     */
    public CommandCloud commandToUpdateCurrentTime(Install install){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(install.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(0));
        commandCloud.setCommandAction("GET_TIME");
        commandCloud.setCommandParam("");
        commandCloud.setLowlevelCommand("");
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);
        return commandCloud;
    }

    /**
     * Same shape as the time request, with the GET_SIGNAL action.
     */
    public CommandCloud commandToUpdateBoardSignal(Install install){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(install.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(0));
        commandCloud.setCommandAction("GET_SIGNAL");
        commandCloud.setCommandParam("");
        commandCloud.setLowlevelCommand("");
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);
        return commandCloud;
    }

    /**
     * The caller's param is sent as given, so its format is set by the caller, not here.
     */
    public CommandCloud commandToUpdateBoardTime(Install install,String param){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(install.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(0));
        commandCloud.setCommandAction("SET_TIME");
        commandCloud.setCommandParam(param);
        commandCloud.setLowlevelCommand("");
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);
        return commandCloud;
    }

    /**
     * Carries the caller's param under UPDATE_BOARD with no checks on its content.
     */
    public CommandCloud commandToUpdateBoardFirmware(Install install,String param){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(install.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(0));
        commandCloud.setCommandAction("UPDATE_BOARD");
        commandCloud.setCommandParam(param);
        commandCloud.setLowlevelCommand("");
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);
        return commandCloud;
    }

    /**
     * String.valueOf on an Integer uses the Object overload, so a null number is sent as the text
     * null rather than throwing.
     */
    public CommandCloud commandToDeleteScenario(Install install,Integer number){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(install.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(0));
        commandCloud.setCommandAction("DEL_SCEN");
        commandCloud.setCommandParam(String.valueOf(number));
        commandCloud.setLowlevelCommand("");
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);
        return commandCloud;
    }

    /**
     * The timer id string is passed through as given.
     */
    public CommandCloud commandToDeleteTimer(Install install,String timerID){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(install.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(0));
        commandCloud.setCommandAction("DEL_TIM");
        commandCloud.setCommandParam(timerID);
        commandCloud.setLowlevelCommand("");
        commandCloud.setCommandId(122);
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);
        return commandCloud;
    }

    /**
     * Unlike the other builders, the install id arrives as a plain int and the action as a string.
     * Each of the five known actions gets its own command id; any other action leaves the id at
     * CommandCloud's default, and a null action makes the string switch throw
     * NullPointerException.
     */
    public CommandCloud commandToTx(String command,String txCode,int installId){
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(installId);
        commandCloud.setDeviceCode(String.valueOf(0));
        commandCloud.setCommandAction(command);
        commandCloud.setCommandParam(txCode);
        commandCloud.setLowlevelCommand("");
        switch (command){
            case "PAIR_TX": commandCloud.setCommandId(127); break;
            case "UNPAIR_TX": commandCloud.setCommandId(128); break;
            case "RESET_TX": commandCloud.setCommandId(129); break;
            case "PAIR_BUTTON": commandCloud.setCommandId(108); break;
            case "UNPAIR_BUTTON": commandCloud.setCommandId(109); break;

        }

        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);
        return commandCloud;
    }

    /**
     * STOP is refused for every model. For other commands the cases fall through, so model 26 with
     * OPEN passes the first two checks and is refused by the 44 check, while model 44 accepts
     * PLAY. Models not listed accept everything but STOP.
     */
    public Boolean isCommandCompatible(Device device,String command){
        if(command.equals("STOP"))
            return false;
        // each model also excludes the commands of the cases below it
        switch (device.getIdDevicemodel()) {
            case 26:
            case 46:
                if (command.equals("PLAY") || command.equals("33") || command.equals("67") || command.equals("100") || command.equals("PAUSE"))
                    return false;
            case 28:
                if (command.equals("PLAY") || command.equals("VOLUME_UP") || command.equals("VOLUME_DOWN") || command.equals("REWIND") || command.equals("PAUSE") || command.equals("FORWARD"))
                    return false;
            case 44:
                if (command.equals("OPEN") || command.equals("CLOSE"))
                    return false;
                break;
        }
        return true;
    }
    /**
     * Maps model ids to three-letter codes used as the GET_FEEDBACK parameter; any id outside the
     * table, such as 41 or 42, gives an empty string.
     */
    public String getBoardDeviceCodeName(Device device){
        switch (device.getIdDevicemodel()){
            case 16: return "LMP";
            case 17:return "DIM";
            case 18:return "HEA";
            case 19:return "FAN";
            case 20:return "HEQ";
            case 21:return "PER";
            case 22:return "CAN";
            case 23:return "SER";
            case 24:return "SOL";
            case 25:return "TEN";
            case 26:return "RGB";
            case 27:return "PEG";
            case 28:return  "AUD";
            case 31:return  "PEQ";
            case 32:return  "COP";
            case 33:return "DYP";
            case 34:return "DMS";
            case 43:return "GAK";
            case 44:return "RAS";
            case 45:return "ARS";
            case 46:return "CRP";
        }
        return "";
    }

    /**
     * Builds the outgoing form of a stored command. The command's device relation must have a
     * target, or getIndex throws NullPointerException; the command id is the command model id, not
     * the 122 used by the other builders.
     */
    public CommandCloud toCommandCloud(Command command) {
        CommandCloud commandCloud=new CommandCloud();
        commandCloud.setIdInstallationDevice(command.getIdInstallationDevice());
        commandCloud.setDeviceCode(String.valueOf(command.device.getTarget().getIndex()));
        commandCloud.setIdInstallationDeviceCommand(command.getIdInstallationDeviceCommand());
        commandCloud.setCommandAction(command.getCommandAction());
        commandCloud.setCommandParam(command.getCommandParam());
        commandCloud.setLowlevelCommand(command.getLowlevelCommand());
        commandCloud.setCommandId(command.getIdDevicetypeCommandModel());
        commandCloud.setIdDevicetypeCommandModel(command.getIdDevicetypeCommandModel());
        commandCloud.setCommandStatus(0);
        commandCloud.setCommandreceived(((long) 0));
        commandCloud.setCommandReceivedUR("0");
        commandCloud.setCommandProcessed(0);
        return commandCloud;

    }

    /**
     * With save set, a new link is appended to the scenario with an index equal to the list size
     * before it, so a scenario with three links gets index 3. Without save, the loop takes the
     * index of the first existing link whose command has the same cloud id, and 0 when none
     * matches.
     */
    public CommandScenarioSetup toCommandScenarioSetup(Command command, Scenario scenario, boolean save, String commandParam) {
        int commandIndex=0;
        ScenarioDevice scenarioDevice=new ScenarioDevice();
        if(save){
            scenarioDevice.getScenario().setTarget(scenario);
            scenarioDevice.getCommand().setTarget(command);
            scenarioDevice.setCommandIndex(scenario.getScenarioDeviceList().size());
            scenarioDevice.setCommandParam(commandParam);
            scenarioDeviceBox.put(scenarioDevice);
        }
        for (ScenarioDevice sd:
                scenario.getScenarioDeviceList()) {
            if(command.getIdInstallationDeviceCommand()==sd.getCommand().getTarget().getIdInstallationDeviceCommand()){
                commandIndex=sd.getCommandIndex();
                break;
            }
        }
        CommandScenarioSetup commandScenarioSetup=new CommandScenarioSetup();
        commandScenarioSetup.setIdInstallationDeviceCommand(command.getIdInstallationDeviceCommand());
        // The parameter returned is always the caller's commandParam, even when save is false and
        // a stored link with its own parameter was found.
        if(!save)
            commandScenarioSetup.setCommandIndex(commandIndex);
        else
            commandScenarioSetup.setCommandIndex(scenarioDevice.getCommandIndex());
        commandScenarioSetup.setCommandParam(commandParam);
        return commandScenarioSetup;
    }

    /**
     * Produces the default commands for a cloud device by model id; each gets a random
     * non-negative id below Integer.MAX_VALUE from a new Random, with no check for clashes with
     * other ids. A model with no case returns an empty list. Only the COLOR and CYCLE entries set
     * an action; the rest leave it unset.
     */
    public List<CommandCloud> mapCommands(DeviceCloud device){
        List<CommandCloud> commands=new ArrayList<>();
        CommandCloud commandCloud=null;
        switch(device.getIdDevicemodel()){
            case 16:  //lmp
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH1");
                commandCloud.setCommandParam("ON");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH2");
                commandCloud.setCommandParam("OFF");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                break;
            // Six models share three entries: OPEN on CH5, STOP on CH7 and CLOSE on CH8.
            case 22:  //can
            case 21: //per
            case 23: //ser
            case 24: //sol
            case 31: //peq
            case 25:  //ten
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH5");
                commandCloud.setCommandParam("OPEN");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH7");
                commandCloud.setCommandParam("STOP");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH8");
                commandCloud.setCommandParam("CLOSE");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                break;
            // Empty labels let 17, 18, 19 and 20 share the block of 34: ON on CH1, LEV3 to LEV1 on
            // CH2 to CH4, and OFF on CH8.
            case 17:  //dim

            case 18:  //hea

            case 19:  //fan

            case 20: //heq
            case 34:
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH1");
                commandCloud.setCommandParam("ON");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH2");
                commandCloud.setCommandParam("LEV3");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH3");
                commandCloud.setCommandParam("LEV2");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH4");
                commandCloud.setCommandParam("LEV1");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH8");
                commandCloud.setCommandParam("OFF");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                break;

            // Sixteen entries: OFF on CH8, eight named colours with an empty low-level command, ON
            // on CH7, a second RED, PLAY and PAUSE both on CH4, then the parameters 33, 67 and 100
            // on CH3, CH2 and CH1.
            case 26:  //rgb
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH8");
                commandCloud.setCommandParam("OFF");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("");
                commandCloud.setCommandParam("RED");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("");
                commandCloud.setCommandParam("GREEN");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("");
                commandCloud.setCommandParam("BLUE");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("");
                commandCloud.setCommandParam("MILK");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("");
                commandCloud.setCommandParam("CYAN");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("");
                commandCloud.setCommandParam("YELLOW");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("");
                commandCloud.setCommandParam("PURPLE");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("");
                commandCloud.setCommandParam("WHITE");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH7");
                commandCloud.setCommandParam("ON");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("");
                commandCloud.setCommandParam("RED");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH4");
                commandCloud.setCommandParam("PLAY");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH4");
                commandCloud.setCommandParam("PAUSE");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH3");
                commandCloud.setCommandParam("33");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH2");
                commandCloud.setCommandParam("67");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH1");
                commandCloud.setCommandParam("100");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                break;
            // The label split on § decides the channel count: CH1 is always added, and each
            // further channel needs one more part, CH2 more than 2 parts, CH3 more than 3, up to
            // CH8 more than 7, in the order CH1 to CH5, CH7, CH8. A label with four parts gives
            // CH1, CH2 and CH3. Split drops trailing empty parts, so a label ending in § counts
            // one part less.
            case 42:
            case 41:
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH1");
                commandCloud.setCommandParam("CH1");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                if(device.getLabel().split("§").length>2){
                    commandCloud=new CommandCloud();
                    commandCloud.setLowlevelCommand("CH2");
                    commandCloud.setCommandParam("CH2");
                    commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                    commands.add(commandCloud);
                    if(device.getLabel().split("§").length>3){
                        commandCloud=new CommandCloud();
                        commandCloud.setLowlevelCommand("CH3");
                        commandCloud.setCommandParam("CH3");
                        commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                        commands.add(commandCloud);
                        if(device.getLabel().split("§").length>4){
                            commandCloud=new CommandCloud();
                            commandCloud.setLowlevelCommand("CH4");
                            commandCloud.setCommandParam("CH4");
                            commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                            commands.add(commandCloud);
                            if(device.getLabel().split("§").length>5){
                                commandCloud=new CommandCloud();
                                commandCloud.setLowlevelCommand("CH5");
                                commandCloud.setCommandParam("CH5");
                                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                                commands.add(commandCloud);
                                if(device.getLabel().split("§").length>6){
                                    commandCloud=new CommandCloud();
                                    commandCloud.setLowlevelCommand("CH7");
                                    commandCloud.setCommandParam("CH7");
                                    commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                                    commands.add(commandCloud);
                                    if(device.getLabel().split("§").length>7){
                                        commandCloud=new CommandCloud();
                                        commandCloud.setLowlevelCommand("CH8");
                                        commandCloud.setCommandParam("CH8");
                                        commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                                        commands.add(commandCloud);
                                    }
                                }
                            }
                        }
                    }
                }
                // falls through: also gets the color and off commands
            case 33:
            case 32:
                // The COLOR entry carries 0 as both parameter and low-level command.
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("0");
                commandCloud.setCommandParam("0");
                commandCloud.setCommandAction("COLOR");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH8");
                commandCloud.setCommandParam("OFF");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                break;

            // Eight entries; PLAY and PAUSE share CH3, FORWARD is on CH1 and REWIND on CH2.
            case 28:
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH4");
                commandCloud.setCommandParam("ON");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH8");
                commandCloud.setCommandParam("OFF");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH5");
                commandCloud.setCommandParam("VOLUME_UP");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH7");
                commandCloud.setCommandParam("VOLUME_DOWN");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH3");
                commandCloud.setCommandParam("PLAY");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH3");
                commandCloud.setCommandParam("PAUSE");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH1");
                commandCloud.setCommandParam("FORWARD");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH2");
                commandCloud.setCommandParam("REWIND");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                break;
            // Seven entries; CH4 carries both LEV4 and OPEN and CH1 both LEV1 and CLOSE, each pair
            // with separate ids.
            case 27:  //peg
            case 44:
            case 45:
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH1");
                commandCloud.setCommandParam("LEV1");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH2");
                commandCloud.setCommandParam("LEV2");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH3");
                commandCloud.setCommandParam("LEV3");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH4");
                commandCloud.setCommandParam("LEV4");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH4");
                commandCloud.setCommandParam("OPEN");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH7");
                commandCloud.setCommandParam("STOP");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH1");
                commandCloud.setCommandParam("CLOSE");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                break;

            // Begins like models 32 and 33 with COLOR and OFF, then adds ON on CH7 with the CYCLE
            // action.
            case 46:
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("0");
                commandCloud.setCommandParam("0");
                commandCloud.setCommandAction("COLOR");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);
                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH8");
                commandCloud.setCommandParam("OFF");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);

                commandCloud=new CommandCloud();
                commandCloud.setLowlevelCommand("CH7");
                commandCloud.setCommandParam("ON");
                commandCloud.setCommandAction("CYCLE");
                commandCloud.setIdInstallationDeviceCommand(new Random().nextInt(Integer.MAX_VALUE));
                commands.add(commandCloud);

                break;
        }
        return commands;
    }
}
