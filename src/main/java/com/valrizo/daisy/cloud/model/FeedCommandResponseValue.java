package com.valrizo.daisy.cloud.model;

/**
 * Outcome of FeedCommand; actionReference names the command for GetAckCommand.
 */
public class FeedCommandResponseValue extends ResponseValue {

    private String actionReference;

    public String getActionReference() {
        return actionReference;
    }

    public void setActionReference(String actionReference) {
        this.actionReference = actionReference;
    }
}
