package com.valrizo.daisy.objectbox;

import com.valrizo.daisy.cloud.model.TimerCloud;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Stores device timers and converts them to and from TimerCloud. Lookups use the cloud ids.
 */
public class DeviceTimerDao extends BaseDao {
    private final Box<DeviceTimer> deviceTimerBox;

    public DeviceTimerDao(BoxStore boxStore) {
        super(boxStore);
        deviceTimerBox = boxStore.boxFor(DeviceTimer.class);
    }

    /**
     * The timers of every device in the installation's rooms, in their timerOrder: the timer list
     * reloads from here and writes the positions back as the order.
     */
    public List<DeviceTimer> getAll(Install install) {
        List<DeviceTimer> timers = new ArrayList<>();
        for (Room room : new RoomDao(boxStore).getAll(install)) {
            for (Device device : room.getDeviceList()) {
                timers.addAll(device.getDeviceTimerList());
            }
        }
        timers.sort(Comparator.comparingInt(DeviceTimer::getTimerOrder));
        return timers;
    }

    /**
     * Takes the cloud timer id. Returns null when no timer matches.
     */
    public DeviceTimer getById(int idInstallationDeviceTimer) {
        Query<DeviceTimer> query = deviceTimerBox.query().equal(DeviceTimer_.idInstallationDeviceTimer, idInstallationDeviceTimer).build();
        try {
            return query.findFirst();
        } finally {
            query.close();
        }
    }

    /**
     * Takes the cloud device id. Returns a new list, empty when the device is unknown.
     */
    public List<DeviceTimer> getByIdDevice(int idInstallationDevice) {
        Device device = new DeviceDao(boxStore).getByCloudId(idInstallationDevice);
        if (device == null)
            return new ArrayList<>();
        Query<DeviceTimer> query = deviceTimerBox.query().equal(DeviceTimer_.deviceId, device.getIdDevice()).build();
        try {
            return query.find();
        } finally {
            query.close();
        }
    }

    /**
     * Null is ignored.
     */
    public void delete(DeviceTimer timer) {
        if (timer != null)
            deviceTimerBox.remove(timer);
    }

    /**
     * Upsert by the cloud timer id, linked to the device with this cloud id and to the stored
     * command with the timer's cloud command id.
     */
    public void saveFromApi(TimerCloud timerCloud, int idInstallationDevice) {
        DeviceTimer timer = getById(timerCloud.getIdInstallationDeviceTimer());
        if (timer == null)
            timer = new DeviceTimer();

        timer.getDevice().setTarget(new DeviceDao(boxStore).getByCloudId(idInstallationDevice));
        timer.getDeviceCommand().setTarget(new CommandDao(boxStore).getbyCloudId(timerCloud.getIdInstallationDeviceCommand()));
        timer.setIdInstallationDeviceTimer(timerCloud.getIdInstallationDeviceTimer());
        timer.setCommandParam(timerCloud.getCommandParam());
        timer.setTimerOrder(timerCloud.getTimerOrder());
        timer.setTimerActive(timerCloud.isTimerActive());
        timer.setTimerDate(timerCloud.getTimerDate() != null ? new Date(timerCloud.getTimerDate()) : null);
        timer.setCrepuscolare(timerCloud.isCrepuscolare());
        timer.setAlbaTramonto(timerCloud.getAlbaTramonto());
        timer.setCrepuscolareOffset(timerCloud.getCrepuscolareOffset());
        timer.setGiorni(timerCloud.getGiorni());
        timer.setTimerDateExpire(timerCloud.getTimerDateExpire() != null ? new Date(timerCloud.getTimerDateExpire()) : null);
        deviceTimerBox.put(timer);
    }

    /**
     * The timers as the cloud takes them in TimerSetup. Each timer's command must be set.
     */
    public List<TimerCloud> toTimerSetup(List<DeviceTimer> timers) {
        List<TimerCloud> timerClouds = new ArrayList<>();
        for (DeviceTimer timer : timers) {
            TimerCloud timerCloud = new TimerCloud();
            timerCloud.setIdInstallationDeviceTimer(timer.getIdInstallationDeviceTimer());
            timerCloud.setIdInstallationDeviceCommand(timer.getDeviceCommand().getTarget().getIdInstallationDeviceCommand());
            timerCloud.setCommandParam(timer.getCommandParam());
            timerCloud.setTimerOrder(timer.getTimerOrder());
            timerCloud.setTimerActive(timer.isTimerActive());
            timerCloud.setTimerDate(timer.getTimerDate() != null ? timer.getTimerDate().getTime() : null);
            timerCloud.setCrepuscolare(timer.isCrepuscolare());
            timerCloud.setAlbaTramonto(timer.getAlbaTramonto());
            timerCloud.setCrepuscolareOffset(timer.getCrepuscolareOffset());
            timerCloud.setGiorni(timer.getGiorni());
            timerCloud.setTimerDateExpire(timer.getTimerDateExpire() != null ? timer.getTimerDateExpire().getTime() : null);
            timerClouds.add(timerCloud);
        }
        return timerClouds;
    }
}
