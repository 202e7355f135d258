package com.valrizo.daisy.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a timer setup or list: the device's timers as stored.
 */
public class TimerResponse extends ResponseValue {

    @SerializedName("valRisultato")
    private TimerSetup timerSetup;

    public TimerSetup getTimerSetup() {
        return timerSetup;
    }

    public void setTimerSetup(TimerSetup timerSetup) {
        this.timerSetup = timerSetup;
    }
}
