/*
 * Wraps a NodeStatusResponse together with ResponseValue's fields. The field has no
 * SerializedName, so Gson reads it from the JSON key nodeStatusResponse.
 */
package com.valrizo.daisy.cloud.model;

/**
 * Outcome of NodeStatus.
 */
public class NodeStatusResponseValue extends ResponseValue {

    private NodeStatusResponse nodeStatusResponse;

    public NodeStatusResponse getNodeStatusResponse() {
        return nodeStatusResponse;
    }

    public void setNodeStatusResponse(NodeStatusResponse nodeStatusResponse) {
        this.nodeStatusResponse = nodeStatusResponse;
    }
}
