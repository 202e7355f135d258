package com.valrizo.daisy.models;

/**
 * One row of the settings list: its title, the value it shows (or null) and what it opens.
 * ConfigurationActivity gets the row being edited as the ordinal of its type in the "editType"
 * extra, NONE (0) when none is.
 */
public class SettingsRow {
    public enum SettingsRowType {
        NONE,
        CONNECTION,
        UPDATE_FREQUENCY,
        PASSWORD,
        LOGOUT
    }

    public String title;
    public String value;
    public SettingsRowType rowType;

    public SettingsRow(String title, String value, SettingsRowType type) {
        this.title = title;
        this.value = value;
        this.rowType = type;
    }
}
