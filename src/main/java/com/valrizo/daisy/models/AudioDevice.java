/*
 * Models an audio device with seven commands. The labels and channels are added in matching order,
 * and each STATUS_ constant is the index of one pair. The convenience methods on, play, pause, off
 * and the volume and song methods each pass a value to updateStatus. That method is empty here, so
 * these calls change nothing on this class itself.
 */
package com.valrizo.daisy.models;

import com.valrizo.daisy.R;

public class AudioDevice extends Device {

    public static final int CHANNEL_NEXT = 1;
    public static final int CHANNEL_PREV = 2;
    public static final int CHANNEL_ON = 4;
    public static final int CHANNEL_OFF = 7;
    public static final int CHANNEL_PLAY_PAUSE = 3;

    public static final int CHANNEL_VOL_UP = 5;
    public static final int CHANNEL_VOL_DOWN = 6;


    /**
     * Each STATUS_ value is the position of its command in mUStates and mUChannels. For example,
     * STATUS_OFF 3 gives "off" and CHANNEL_OFF 7.
     */
    public static final int STATUS_NEXT = 0;
    public static final int STATUS_PREV = 1;
    public static final int STATUS_ON = 2;
    public static final int STATUS_OFF = 3;
    public static final int STATUS_PLAY_PAUSE = 4;
    public static final int STATUS_UP= 5;
    public static final int STATUS_DOWN = 6;

    public AudioDevice() {
    }

    public AudioDevice(com.valrizo.daisy.objectbox.Device roomDevice) {
        super(roomDevice);
    }

    @Override
    protected void setUProperties() {
        mUId = 28;
        mUName = R.string.DEVICE_NAME_AUDIO;
        mUIcon = R.drawable.ico_device_audio;
        mUIconName = "audio";
        mUStateImages.add(R.drawable.action_device_audio_on);
        mUStateImages.add(R.drawable.action_device_audio_play);
        mUStateImages.add(R.drawable.action_device_audio_pause);
        mUStateImages.add(R.drawable.action_device_audio_off);
        mUStates.add(">>|");
        mUStates.add("|<<");
        mUStates.add("on");
        mUStates.add("off");
        mUStates.add("play/pause");
        mUStates.add("vol +");
        mUStates.add("vol -");


        // CHANNEL_NEXT is added first, so getDefaultChannel returns 1 for this device.
        mUChannels.add(CHANNEL_NEXT);
        mUChannels.add(CHANNEL_PREV);
        mUChannels.add(CHANNEL_ON);
        mUChannels.add(CHANNEL_OFF);
        mUChannels.add(CHANNEL_PLAY_PAUSE);
        mUChannels.add(CHANNEL_VOL_UP);
        mUChannels.add(CHANNEL_VOL_DOWN);


    }

    @Override
    public void updateStatus(int status) {
    }

    public void on() {
        updateStatus(STATUS_ON);
    }

    public void play() {
        updateStatus(STATUS_PLAY_PAUSE);
    }

    /**
     * Play and pause share one toggle command, so both send STATUS_PLAY_PAUSE.
     */
    public void pause() {
        updateStatus(STATUS_PLAY_PAUSE);
    }

    public void off() {
        updateStatus(STATUS_OFF);
    }

    public void volumeUp() {
        updateStatus(STATUS_UP);
    }

    public void volumeDown() {
        updateStatus(STATUS_DOWN);
    }

    public void nextSong() {
        updateStatus(CHANNEL_NEXT);
    }

    public void prevSong() {
        updateStatus(CHANNEL_PREV);
    }


    @Override
    public int getImageResource(String stateIconName) {
        // Every name, matched or not, returns the first image. Only "normal" is listed, and the
        // fallback returns the same index.
        switch (stateIconName) {
            case "normal":
                return mUStateImages.get(0);

        }
        return mUStateImages.get(0);
    }


}
