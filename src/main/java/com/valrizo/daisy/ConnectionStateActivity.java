package com.valrizo.daisy;

import android.graphics.Color;
import android.os.Bundle;

import com.valrizo.daisy.DaisyApplication.ConnectionState;
import com.valrizo.daisy.databinding.ActivityConnectionStateBinding;

/**
 * How the app reaches the current board now (updateConnectionState), by the ConnectionState's
 * ordinal: its name as the title and its light, red when unreachable, yellow through the cloud,
 * green directly.
 */
public class ConnectionStateActivity extends DaisyBaseActivity {

    static final int[] LIGHTS = {R.drawable.ico_led_rosso, R.drawable.ico_led_verde, R.drawable.ico_led_giallo, R.drawable.ico_led_verde, R.drawable.ico_led_verde};
    static final int[] COLORS = {Color.RED, Color.rgb(0x2E, 0x7D, 0x32), Color.rgb(0xB0, 0x80, 0x00), Color.rgb(0x2E, 0x7D, 0x32), Color.rgb(0x2E, 0x7D, 0x32)};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConnectionStateBinding binding = ActivityConnectionStateBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        progressBar = binding.toolbarProgressBar;
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ConnectionState state = daisyApp.updateConnectionState();
        getSupportActionBar().setTitle(getResources().getStringArray(R.array.connection_states)[state.ordinal()]);
        binding.connectionImage.setImageResource(LIGHTS[state.ordinal()]);
    }
}
