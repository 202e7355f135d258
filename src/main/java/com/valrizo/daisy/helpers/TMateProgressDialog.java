package com.valrizo.daisy.helpers;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The app's wait dialog: a spinner with a message. It can be shown again after dismiss, and its
 * message can change while it is shown.
 */
public class TMateProgressDialog extends ProgressDialog {

    public TMateProgressDialog(Activity activity) {
        super(activity);
    }
}
