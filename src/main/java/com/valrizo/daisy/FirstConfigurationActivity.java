package com.valrizo.daisy;

import android.os.Bundle;

/**
 * ConfigurationActivity for an account's first board (after a login with no board, or once the
 * last board is deleted): it gives the screen its layout, before the base binds its views, and
 * wires the buttons.
 */
public class FirstConfigurationActivity extends ConfigurationActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_configuration);
        super.onCreate(savedInstanceState);
        setSupportActionBar(findViewById(R.id.toolbar));
        setupButtons();
    }
}
