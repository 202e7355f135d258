/*
 * Wraps a stored objectbox Device record and adds fixed metadata for each type. The constructor
 * creates empty lists and then calls the overridable setUProperties, so each subclass fills in its
 * id, name, icon, images, state labels and channel numbers while it is being built. Labels and
 * channels are parallel lists that are read by index. Most getters and setters pass straight
 * through to the wrapped record, so that record must not be null; the no-arg constructor supplies
 * a fresh empty one.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.objectbox.DeviceTimer;
import com.valrizo.daisy.objectbox.Room;

import java.util.ArrayList;
import java.util.List;

public class Device {

    /**
     * Passthrough accessors use this record without a null check; getFeedback is the one that
     * catches failures.
     */
    protected com.valrizo.daisy.objectbox.Device mRoomDevice;

    protected int mUId;
    protected String mSubUId;
    protected int mUName;
    protected int mUIcon;
    protected String mUIconName;
    protected String mUDescription;
    protected List<Integer> mUStateImages;
    protected List<String> mUStates;
    protected List<Integer> mUChannels;
    protected List<DeviceTimer> mRoomDeviceTimers;
    protected int timerCounter= 0;


    public Device(com.valrizo.daisy.objectbox.Device device) {
        mRoomDevice = device;
        mUStateImages = new ArrayList<>();
        mUStates = new ArrayList<>();
        mUChannels = new ArrayList<>();
        mRoomDeviceTimers = new ArrayList<>();
        // This must run after the lists are created, because subclasses add to them. It runs
        // before any subclass field initializers, so subclasses here write only inherited fields
        // and static constants.
        setUProperties();
    }

    public Device() {
        this(new com.valrizo.daisy.objectbox.Device());
    }

    public int getUId() {
        return mUId;
    }

    public String getSubUId() {
        // A null sub id comes back as an empty string, so callers can compare it without a null
        // check.
        return mSubUId != null ? mSubUId : "";
    }

    public int getUName() {
        return mUName;
    }

    public int getUIcon() {

        // Direct-app mode returns one icon for every type. For type 44, the stored sub id model
        // "2" or "3" picks a variant icon. Any other value, or a null record or model, falls back
        // to mUIcon.
        if (Utils.isDirectApp()) {
            return R.drawable.ico_time_black;
        } else if (mUId == 44) {
            if (mRoomDevice != null && mRoomDevice.getSubIdModel() != null) {
                if (mRoomDevice.getSubIdModel().equals("2")) {
                    return R.drawable.ico_device_retractable_slats_2;
                } else if (mRoomDevice.getSubIdModel().equals("3")) {
                    return R.drawable.ico_device_retractable_slats_3;
                }
            }
            return mUIcon;
        } else {
            return mUIcon;
        }
    }

    public String getUIconName() {
        return mUIconName;
    }

    public String getUDescription() {
        return mUDescription;
    }

    protected void setUProperties() {
    }

    public List<Integer> getUStateImages() {
        return mUStateImages;
    }

    public List<String> getUStates() {
        return mUStates;
    }

    public com.valrizo.daisy.objectbox.Device getRoomDevice() {
        return mRoomDevice;
    }

    public void setRoomDevice(com.valrizo.daisy.objectbox.Device roomDevice) {
        mRoomDevice = roomDevice;
    }

    public List<DeviceTimer> getTimers() {
        return mRoomDeviceTimers;
    }

    public void setTimers(List<DeviceTimer> roomDeviceTimers) {
        mRoomDeviceTimers = roomDeviceTimers;
    }

    public int getImageResource(String stateIconName) {
        return -1;
    }

    public void updateStatus(int channel) {
    }

    public void updateStatus(int channel, int statusId) {
    }

    public int getDefaultChannel() {
        // Reads the first channel, so it throws IndexOutOfBoundsException when a subclass added no
        // channels.
        return mUChannels.get(0);
    }

    public int getNumberOfChannels() {
        return mUChannels.size();
    }

    public List<Integer> getChannels() {
        return mUChannels;
    }


    public int getChannelIdByName(String channelName) {
        // Finds the label's index, then reads the channel at that index. With
        // AdjustableSlatsDevice, "50%" is index 2 and gives channel 3. An unknown name gives index
        // -1, and get(-1) throws.
        int statusIndex = mUStates.indexOf(channelName);
        return mUChannels.get(statusIndex);
    }

    public String getChannelNameById(int channelName) {
        // The int is boxed, so indexOf compares values and returns the first match. With
        // AudioDevice, 7 is at index 3 and gives "off". An id that is not listed gives -1 and
        // throws.
        int statusIndex = mUChannels.indexOf(channelName);
        return mUStates.get(statusIndex);
    }


    public int getFeedbackIcon(Integer status) {
        int resID;

        // A null status and any status other than 1 or 2 all give ico_led_giallo.
        if (status == null) {
            resID = R.drawable.ico_led_giallo;
        } else {
            switch (status) {
                case 1:
                    resID = R.drawable.ico_led_verde;
                    break;
                case 2:
                    resID = R.drawable.ico_led_rosso;
                    break;
                case 0:
                    resID = R.drawable.ico_led_giallo;
                    break;
                default:
                    resID = R.drawable.ico_led_giallo;
                    break;
            }
        }
        return resID;
    }

    public Long getId() {
        return mRoomDevice.getIdDevice();
    }

    public void setId(Long value) {
        mRoomDevice.setIdDevice(value);
    }


    public Boolean getFavorite() {
        return mRoomDevice.isFavorite();
    }

    public void setFavorite(Boolean value) {
        mRoomDevice.setFavorite(value);
    }

    public String getSubIdModel() {
        return mRoomDevice.getSubIdModel();
    }

    public void setmSubUIdModel(String value) {
        mRoomDevice.setSubIdModel(value);
    }

    public Boolean getFeedback() {
        try {
            // Any exception, including one from a null wrapped record, is printed and reported as
            // false.
            return mRoomDevice.isFeedback();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public Boolean isDirectOnly() {
        return mRoomDevice.isDirectOnly();

    }

    public void setFeedback(Boolean value) {
        mRoomDevice.setFeedback(value);
    }

    public void setDirectOnly(Boolean value) {
        mRoomDevice.setDirectOnly(value);
    }


    public int getIcon() {
        return mRoomDevice.getDeviceIcon();
    }

    public void setIcon(int value) {
        mRoomDevice.setDeviceIcon(value);
    }

    public String getName() {
        String retVal;
        if (getUId() == 41 || getUId() == 42) { // description holds "§"-separated parts, the first is the name
            // A description with no "§" comes back whole. A null description throws.
            retVal = mRoomDevice.getDeviceDescription().split("§")[0];
        } else {
            retVal = mRoomDevice.getDeviceDescription();
        }

        return retVal;
    }

    public void setName(String value) {
        if (getUId() == 41 || getUId() == 42) { // replace only the name part, keep the others
            // For example, "Old§a§b" with value "New" is rebuilt as "New§a§b". String.split drops
            // trailing empty parts, so "Old§§" becomes just "New".
            String[] spl = mRoomDevice.getDeviceDescription().split("§");
            spl[0] = value;
            String newDesc = "";
            for (int i = 0; i < spl.length; i++) {
                if (i != 0) newDesc += "§";
                newDesc += spl[i];
            }

            mRoomDevice.setDeviceDescription(newDesc);
        } else {
            mRoomDevice.setDeviceDescription(value);
        }
    }

    public Integer getIndex() {
        return mRoomDevice.getIndex();
    }

    public void setIndex(Integer value) {
        mRoomDevice.setIndex(value);
    }

    public void setDeviceOrder(Integer value) {

        mRoomDevice.setDeviceOrder(value);
    }

    public Integer getStatus() {
        return mRoomDevice.getStatus();
    }

    public void setStatus(Integer value) {
        mRoomDevice.setStatus(value);
    }

    public Integer getType() {
        return mRoomDevice.getIdDevicetype();
    }

    public void setType(Integer value) {
        mRoomDevice.setIdDevicetype(value);
    }

    public Boolean getTimerStatus() {
        return mRoomDevice.isTimerStatus();
    }

    public void setTimerStatus(Boolean value) {
        mRoomDevice.setTimerStatus(value);
    }

    public void setRoom(Room value) {
        // Sets the target of the record's existing room relation rather than replacing the
        // relation object.
        mRoomDevice.getRoom().setTarget(value);
    }

    public int getIdInstallationDevice() {
        return mRoomDevice.getIdInstallationDevice();
    }

    public void setIdInstallationDevice(int value) {
        mRoomDevice.setIdInstallationDevice(value);
    }


}
