package com.valrizo.daisy.models;

/**
 * One entry of a board's log: its two-character code, the board's eight-character timestamp, the
 * code's priority and the message shown for it. The fields are public and stored as given; Gson
 * writes them under these names when the log is uploaded or saved.
 */
public class LogRow {
    public String code;
    public String timestamp;
    public int priority;
    public String message;

    public LogRow(String code, String timestamp, int priority, String message) {
        this.code = code;
        this.timestamp = timestamp;
        this.priority = priority;
        this.message = message;
    }
}
