package com.valrizo.daisy.rcl;

/**
 * The screen in front, which gets the board's answers and messages from the RCL manager.
 */
public interface RclListener {
    void handleResponse(Object mResponse, int resultCode);

    void handlePopup(String topic, String message);
}
