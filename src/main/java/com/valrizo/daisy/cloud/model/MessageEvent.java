package com.valrizo.daisy.cloud.model;

/**
 * EventBus message that CloudService posts when a cloud call ends. responseValue is null when the
 * call failed before any answer arrived.
 */
public class MessageEvent {

    public final ModelUtils.MessageType messageType;

    public final ResponseValue responseValue;

    public MessageEvent(ModelUtils.MessageType messageType, ResponseValue responseValue) {
        this.messageType = messageType;
        this.responseValue = responseValue;
    }
}
