package com.valrizo.daisy.cloud.model;

/**
 * Outcome of a cloud call: codEsito is "S" on success and "E" on error, msgEsito the server's message.
 * Every payload posted in a MessageEvent extends it.
 */
public class ResponseValue {

    private String codEsito;

    private String msgEsito;

    public String getCodEsito() {
        return codEsito;
    }

    public void setCodEsito(String codEsito) {
        this.codEsito = codEsito;
    }

    public String getMsgEsito() {
        return msgEsito;
    }

    public void setMsgEsito(String msgEsito) {
        this.msgEsito = msgEsito;
    }
}
