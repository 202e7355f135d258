package com.valrizo.daisy.rcl;

/**
 * The screen in front, which shows the wait dialog while the application or the RCL manager works.
 */
public interface ProgressDialogListener {
    void showWaitProgressDialog();

    void setWaitProgressDialog(String topic);

    void hideWaitProgressDialog();
}
