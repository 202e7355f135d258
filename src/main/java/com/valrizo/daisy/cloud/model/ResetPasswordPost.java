package com.valrizo.daisy.cloud.model;

/**
 * Request body that asks for a new password for the account of this email.
 */
public class ResetPasswordPost {

    private String email;

    public ResetPasswordPost(String email) {
        this.email = email;
    }
}
