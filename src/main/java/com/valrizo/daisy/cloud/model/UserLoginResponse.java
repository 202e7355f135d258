package com.valrizo.daisy.cloud.model;

import com.google.gson.annotations.SerializedName;

/**
 * Answer to a login: the new session.
 */
public class UserLoginResponse extends ResponseValue {

    @SerializedName("valRisultato")
    private SessionCloud sessionCloud;

    public SessionCloud getSessionCloud() {
        return sessionCloud;
    }
}
