/*
 * Holds a command acknowledgement reply as four strings (message id, text, type and action
 * reference), each with a plain getter and setter.
 */
package com.valrizo.daisy.cloud.model;

public class AckCommandResponse {

    /**
     * The field names start upper-case, unlike the setter parameters, so the setters assign
     * without using this.
     */
    private String MessageID;

    private String MessageText;

    private String MessageType;

    private String ActionReference;

    public String getMessageID() {
        return MessageID;
    }

    public void setMessageID(String messageID) {
        MessageID = messageID;
    }

    public String getMessageText() {
        return MessageText;
    }

    public void setMessageText(String messageText) {
        MessageText = messageText;
    }

    public String getMessageType() {
        return MessageType;
    }

    public void setMessageType(String messageType) {
        MessageType = messageType;
    }

    public String getActionReference() {
        return ActionReference;
    }

    public void setActionReference(String actionReference) {
        ActionReference = actionReference;
    }
}
