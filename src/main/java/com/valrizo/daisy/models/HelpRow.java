/*
 * Plain data holder for one row: a title, a value text, a detail text color and a row type, all
 * public fields the constructor sets as given, without checks.
 */
package com.valrizo.daisy.models;

public class HelpRow {
    public enum HelpRowType {
        INFO,
        PRIVACY,
        WIFI,
        WIFI_NAME,
        SEPARATOR,
        STATUS,
        OPEN_STATUS,
        TIME
    }

    public String title;
    public String value;
    public int detailTextColor;
    public HelpRowType rowType;

    public HelpRow(String title, String value, int detailTextColor, HelpRowType type) {
        this.title = title;
        this.value = value;
        this.detailTextColor = detailTextColor;
        this.rowType = type;
    }
}
