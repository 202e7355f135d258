package com.valrizo.daisy;

import android.os.Bundle;

/**
 * The configuration screen opened from the app, for a further board (the boards list) or the
 * current board's connection (settings): the first configuration with the way back.
 */
public class GeneralConfigurationActivity extends FirstConfigurationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
