package com.valrizo.daisy.cloud.model;

/**
 * Asks the cloud to sync the boards of an account.
 */
public class RequestSyncPost {

    private String idAccount;

    public RequestSyncPost(String idAccount) {
        this.idAccount = idAccount;
    }
}
