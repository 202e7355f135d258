package com.valrizo.daisy.objectbox;

import android.content.SharedPreferences;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * The signed-in cloud session. Only one is stored at a time; an idAccount of -1 marks the demo.
 */
@Entity
public class Session {

    @Id
    private long idSessionObjBox;

    private int idAccount;

    private String idSession;

    private int currentInstallation;

    public Session() {
    }

    public long getIdSessionObjBox() {
        return idSessionObjBox;
    }

    public void setIdSessionObjBox(long idSessionObjBox) {
        this.idSessionObjBox = idSessionObjBox;
    }

    public int getIdAccount() {
        return idAccount;
    }

    public void setIdAccount(int idAccount) {
        this.idAccount = idAccount;
    }

    public String getIdSession() {
        return idSession;
    }

    public void setIdSession(String idSession) {
        this.idSession = idSession;
    }

    public int getCurrentInstallation() {
        return currentInstallation;
    }

    /**
     * The chosen installation is also kept in the preferences, under "currentInstallation".
     */
    public void setCurrentInstallation(int currentInstallation, SharedPreferences preferences) {
        this.currentInstallation = currentInstallation;
        preferences.edit().putInt("currentInstallation", currentInstallation).apply();
    }
}
