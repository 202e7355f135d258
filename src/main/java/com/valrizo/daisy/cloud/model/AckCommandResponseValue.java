/*
 * Adds the acknowledged command's reference to ResponseValue's fields, so an acknowledgement can
 * be matched to the FeedCommand it follows.
 */
package com.valrizo.daisy.cloud.model;

/**
 * Outcome of GetAckCommand for one command.
 */
public class AckCommandResponseValue extends ResponseValue {

    private String actionReference;

    public String getActionReference() {
        return actionReference;
    }

    public void setActionReference(String actionReference) {
        this.actionReference = actionReference;
    }
}
