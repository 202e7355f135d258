package com.valrizo.daisy.models;

/**
 * Rows of the board settings. ConfigurationActivity gets the row being edited as the ordinal of
 * its type in the "editType" extra.
 */
public class SettingsRow {
    public enum SettingsRowType {
        NONE,
        CONNECTION
    }
}
