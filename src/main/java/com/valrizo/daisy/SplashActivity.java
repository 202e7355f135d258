/*
 * Picks the first real screen at launch: with a session in DaisyApplication it starts the intent
 * LoginActivity.homeIntent builds, otherwise LoginActivity, and then finishes, so Back does not
 * return here.
 */
package com.valrizo.daisy;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valrizo.daisy.databinding.ActivitySplashBinding;

/**
 * The launcher: home with a session, otherwise the login screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ActivitySplashBinding.inflate(getLayoutInflater()).getRoot());
        DaisyApplication daisyApp = (DaisyApplication) getApplication();
        startActivity(daisyApp.getSession() != null ? LoginActivity.homeIntent(this, daisyApp) : new Intent(this, LoginActivity.class));
        finish();
    }
}
