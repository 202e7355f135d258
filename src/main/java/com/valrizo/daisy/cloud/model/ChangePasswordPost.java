/*
 * All four values are set once in the constructor, and there are no getters; Gson reads the
 * private fields directly to build the JSON body.
 */
package com.valrizo.daisy.cloud.model;

/**
 * Request body for a password change.
 */
public class ChangePasswordPost {

    private String idSession;

    private int idAccount;

    private String oldPassword;

    private String newPassword;

    public ChangePasswordPost(String idSession, int idAccount, String oldPassword, String newPassword) {
        this.idSession = idSession;
        this.idAccount = idAccount;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}
