package com.valrizo.daisy.cloud.model;

/**
 * New account sent for registration. source tells where the registration comes from ("APP").
 */
public class RegistrationUser {

    private String name;

    private String phoneNumber;

    private String surname;

    private String email;

    private String source;

    private String propertyCode;

    public RegistrationUser(String name, String phoneNumber, String surname, String email, String source, String propertyCode) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.surname = surname;
        this.email = email;
        this.source = source;
        this.propertyCode = propertyCode;
    }
}
