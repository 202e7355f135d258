package com.valrizo.daisy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.valrizo.daisy.cloud.model.ResponseValue;
import com.valrizo.daisy.cloud.model.UserLoginResponse;
import com.valrizo.daisy.objectbox.Session;

/**
 * Login to the cloud account, password reset, the demo, and the way to registration.
 */
public class LoginActivity extends DaisyBaseActivity {

    private EditText mEmail;
    private EditText mPassword;
    private boolean syncing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mEmail = findViewById(R.id.email);
        mPassword = findViewById(R.id.password);
        findViewById(R.id.btn_login).setOnClickListener(v -> {
            // handleLogin saves the account under this address.
            email = mEmail.getText().toString().trim();
            daisyApp.login(email, mPassword.getText().toString());
        });
        findViewById(R.id.forgot_password).setOnClickListener(v -> daisyApp.resetPassword(mEmail.getText().toString().trim()));
        findViewById(R.id.btn_demo).setOnClickListener(v -> startDemo(this));
        findViewById(R.id.sign_up).setOnClickListener(v -> startActivity(new Intent(this, SubscriptionActivity.class)));
    }

    /**
     * A session is saved only for an accepted login; home then shows the account once it is
     * downloaded.
     */
    @Override
    protected void handleLogin(UserLoginResponse responseValue) {
        if (responseValue != null && "S".equals(responseValue.getCodEsito())) {
            super.handleLogin(responseValue);
            syncing = true;
            mProgress.setMessage(getString(R.string.SPINNER_CONNECTING_TO_THE_CLOUD));
            mProgress.show();
            daisyApp.downloadCloudDb();
        } else {
            showAnswer(responseValue);
        }
    }

    /**
     * Home opens once the account is downloaded, as it shows the current installation.
     */
    @Override
    protected void handleDownloadStatus(Boolean status) {
        super.handleDownloadStatus(status);
        if (!status && syncing) {
            syncing = false;
            mProgress.dismiss();
            goToHome(this);
        }
    }

    @Override
    protected void handleResetPassword(ResponseValue responseValue) {
        showAnswer(responseValue);
    }

    private void showAnswer(ResponseValue responseValue) {
        if (responseValue == null)
            showToast(R.string.MESSAGE_CONNECT_TO_CLOUD_ERROR);
        else
            Toast.makeText(this, responseValue.getMsgEsito(), Toast.LENGTH_LONG).show();
    }

    /**
     * The demo is the session of account -1 with the installation and rooms appSetup makes.
     */
    static void startDemo(DaisyBaseActivity activity) {
        Session session = new Session();
        session.setIdAccount(-1);
        activity.daisyApp.setSession(session);
        activity.daisyApp.appSetup();
        goToHome(activity);
    }

    private static void goToHome(DaisyBaseActivity activity) {
        Intent intent = homeIntent(activity, activity.daisyApp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Home shows the current installation's rooms; an account with no board yet installs its
     * first one.
     */
    static Intent homeIntent(Context context, DaisyApplication daisyApp) {
        return new Intent(context, daisyApp.getCurrentInstall() != null ? MainActivity.class : FirstConfigurationActivity.class);
    }
}
