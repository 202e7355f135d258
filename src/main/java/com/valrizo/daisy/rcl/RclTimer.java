/*
 * Holds one timer in the device's own terms and converts it to and from a DeviceTimer. Its
 * RclCommand's output and state pick one of eight on/off commands of a device. Its sunrise/sunset
 * code packs whether the timer is twilight-driven, which event it follows and an offset of up to
 * two steps either way. toDeviceTimer unpacks that code and resolves the command against an
 * install, and fromDeviceTimer packs it back using RclCommand.fromCommand.
 */
package com.valrizo.daisy.rcl;

import com.valrizo.daisy.objectbox.Command;
import com.valrizo.daisy.objectbox.Device;
import com.valrizo.daisy.objectbox.DeviceTimer;
import com.valrizo.daisy.objectbox.Install;

import java.util.Date;
import java.util.List;

public class RclTimer {

    private int index;
    /**
     * 1 means active; fromDeviceTimer writes 2 for inactive, and toDeviceTimer treats any value
     * other than 1 as inactive.
     */
    private int active;
    private int order;
    private Date timerStart;
    private String calendarDays;
    private RclCommand rclCommand;
    /**
     * 0 means not twilight; 160 to 175 encode sunrise and 192 to 207 encode sunset, with the
     * offset read from specific codes in each range.
     */
    private int sunriseSunset;

    public RclTimer() {
    }

    public RclTimer(int index, int active, int order, Date timerStart, String calendarDays, RclCommand rclCommand, int sunriseSunset) {
        this.index = index;
        this.active = active;
        this.order = order;
        this.timerStart = timerStart;
        this.calendarDays = calendarDays;
        this.rclCommand = rclCommand;
        this.sunriseSunset = sunriseSunset;
    }

    public DeviceTimer toDeviceTimer(Install install) {
        DeviceTimer deviceTimer = new DeviceTimer();

        deviceTimer.setIdInstallationDeviceTimer(index);
        deviceTimer.setTimerOrder(order);
        deviceTimer.setGiorni(calendarDays);
        deviceTimer.setTimerActive(active == 1);
        deviceTimer.setTimerDate(timerStart);

        // The target is the first device of the install's first room, so that room and device must
        // exist and the device must hold enough commands for the index chosen below.
        Device target = install.getRoomList().get(0).getDeviceList().get(0);
        List<Command> cmdList = target.getCommandList();
        Command command;
        // Each output maps to the command pair at indexes (output-1)*2 and (output-1)*2+1, so
        // output 3 with state 1 gives index 4. Any state other than 1 picks the off entry, and an
        // output outside 1 to 4, such as the 0 left by an empty byte frame, throws.
        switch (rclCommand.getOutput()) {
            case 1:
                command = rclCommand.getState() == 1 ? cmdList.get(0) : cmdList.get(1);
                break;
            case 2:
                command = rclCommand.getState() == 1 ? cmdList.get(2) : cmdList.get(3);
                break;
            case 3:
                command = rclCommand.getState() == 1 ? cmdList.get(4) : cmdList.get(5);
                break;
            case 4:
                command = rclCommand.getState() == 1 ? cmdList.get(6) : cmdList.get(7);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + rclCommand.getOutput());
        }
        deviceTimer.setCommandParam(command.getCommandParam());
        deviceTimer.getDeviceCommand().setTarget(command);

        deviceTimer.getDevice().setTarget(target);

        // Any nonzero code counts as twilight, even one outside both ranges, which then gets event
        // 0 and offset 0.
        deviceTimer.setCrepuscolare(sunriseSunset != 0); //se è zero non sono crepuscolari

        if (sunriseSunset >= 160 && sunriseSunset <= 175) // alba = 1
            deviceTimer.setAlbaTramonto(1);
        else if (sunriseSunset >= 192 && sunriseSunset <= 207) //tramonto = 2
            deviceTimer.setAlbaTramonto(2);
        else
            deviceTimer.setAlbaTramonto(0);

        //offset crepuscolare dal codice alba/tramonto: +1, +2, -2, -1, altrimenti 0
        switch (sunriseSunset) {
            // For example, 206 is in the sunset range, so the timer gets event 2 with offset -2,
            // while 170 gets event 1 with offset 0.
            case 193:
            case 161:
                deviceTimer.setCrepuscolareOffset(1);
                break;
            case 194:
            case 162:
                deviceTimer.setCrepuscolareOffset(2);
                break;
            case 174:
            case 206:
                deviceTimer.setCrepuscolareOffset(-2);
                break;
            case 207:
            case 175:
                deviceTimer.setCrepuscolareOffset(-1);
                break;
            default:
                deviceTimer.setCrepuscolareOffset(0);
        }

        return deviceTimer;
    }

    public static RclTimer fromDeviceTimer(DeviceTimer deviceTimer) {
        RclTimer rclTimer = new RclTimer();
        // Inactive is written as 2, not 0, and toDeviceTimer reads anything but 1 as inactive.
        rclTimer.setActive(deviceTimer.isTimerActive() ? 1 : 2);
        rclTimer.setOrder(deviceTimer.getTimerOrder());
        rclTimer.setCalendarDays(deviceTimer.getGiorni());
        rclTimer.setTimerStart(deviceTimer.getTimerDate());
        rclTimer.setIndex(deviceTimer.getIdInstallationDeviceTimer());
        // This is null when the timer's command is not among the first eight commands of its
        // target device.
        rclTimer.setCommand(RclCommand.fromCommand(deviceTimer.getDeviceCommand().getTarget()));

        if (deviceTimer.isCrepuscolare()) {
            // Any event other than 1, including 0, takes the sunset codes. An offset outside -2 to
            // 2 sets no code and leaves the 0 of the new instance. For example, sunrise with
            // offset -1 gives 175, which toDeviceTimer reads back as sunrise with offset -1.
            if (deviceTimer.getAlbaTramonto() == 1) {
                if (deviceTimer.getCrepuscolareOffset() == 0) {
                    rclTimer.setSunriseSunset(160);
                } else if (deviceTimer.getCrepuscolareOffset() == 2) {
                    rclTimer.setSunriseSunset(162);
                } else if (deviceTimer.getCrepuscolareOffset() == 1) {
                    rclTimer.setSunriseSunset(161);
                } else if (deviceTimer.getCrepuscolareOffset() == -1) {
                    rclTimer.setSunriseSunset(175);
                } else if (deviceTimer.getCrepuscolareOffset() == -2) {
                    rclTimer.setSunriseSunset(174);
                }
            } else {
                if (deviceTimer.getCrepuscolareOffset() == 0) {
                    rclTimer.setSunriseSunset(192);
                } else if (deviceTimer.getCrepuscolareOffset() == 2) {
                    rclTimer.setSunriseSunset(194);
                } else if (deviceTimer.getCrepuscolareOffset() == 1) {
                    rclTimer.setSunriseSunset(193);
                } else if (deviceTimer.getCrepuscolareOffset() == -1) {
                    rclTimer.setSunriseSunset(207);
                } else if (deviceTimer.getCrepuscolareOffset() == -2) {
                    rclTimer.setSunriseSunset(206);
                }
            }
        } else {
            rclTimer.setSunriseSunset(0);
        }

        return rclTimer;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Date getTimerStart() {
        return timerStart;
    }

    public void setTimerStart(Date timerStart) {
        this.timerStart = timerStart;
    }

    public String getCalendarDays() {
        return calendarDays;
    }

    public void setCalendarDays(String calendarDays) {
        this.calendarDays = calendarDays;
    }

    public RclCommand getCommand() {
        return rclCommand;
    }

    public void setCommand(RclCommand rclCommand) {
        this.rclCommand = rclCommand;
    }

    public void setSunriseSunset(int sunriseSunset) {
        this.sunriseSunset = sunriseSunset;
    }

    public int getSunriseSunset() {
        return sunriseSunset;
    }

}
