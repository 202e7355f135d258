package com.valrizo.daisy.objectbox;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The cloud account that owns the installations. idAccount is the cloud id; email is the login.
 */
@Entity
public class Account {

    @Id
    private long idAccountObjectBox;

    private int idAccount;

    private String email;

    public Account() {
    }

    public long getIdAccountObjectBox() {
        return idAccountObjectBox;
    }

    public void setIdAccountObjectBox(long idAccountObjectBox) {
        this.idAccountObjectBox = idAccountObjectBox;
    }

    public int getIdAccount() {
        return idAccount;
    }

    public void setIdAccount(int idAccount) {
        this.idAccount = idAccount;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
