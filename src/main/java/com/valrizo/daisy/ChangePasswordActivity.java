/*
 * Lets the user change the account password in the cloud. The button's handler checks the new
 * password and its confirmation. It then shows the wait dialog and asks DaisyApplication to send
 * the old and new passwords. The reply comes back later through handleChangePassword, which closes
 * that dialog on every path and then either finishes the screen or keeps it open with a message.
 */
package com.valrizo.daisy;

import android.os.Bundle;
import android.widget.Toast;

import com.valrizo.daisy.cloud.model.ResponseValue;
import com.valrizo.daisy.databinding.ActivityChangePasswordBinding;

/**
 * Changes the account's password in the cloud: the old one, then the new one twice.
 */
public class ChangePasswordActivity extends DaisyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityChangePasswordBinding binding = ActivityChangePasswordBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        progressBar = binding.toolbarProgressBar;
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.label_change_password);
        binding.btnChange.setOnClickListener(v -> {
            String newPassword = binding.newPassword.getText().toString();
            // An empty new password gets the same warning as a mismatch, and nothing is sent. The
            // old password is not checked here.
            if (newPassword.isEmpty() || !newPassword.equals(binding.confirm.getText().toString())) {
                showWarningDialog(getString(R.string.MESSAGE_PASSWORDS_DIFFER));
            } else {
                hideSoftKeyboard();
                mProgress.setMessage(getString(R.string.SPINNER_WAIT));
                mProgress.show();
                // The call does not wait for the reply, so the progress dialog stays up until
                // handleChangePassword dismisses it.
                daisyApp.changePassword(binding.oldPassword.getText().toString(), newPassword);
            }
        });
    }

    /**
     * The cloud's answer: the screen closes once the password is changed, and stays otherwise.
     */
    @Override
    protected void handleChangePassword(ResponseValue responseValue) {
        mProgress.dismiss();
        // A null reply means the cloud could not be reached; the screen stays open so the user can
        // try again.
        if (responseValue == null) {
            showToast(R.string.MESSAGE_CONNECT_TO_CLOUD_ERROR);
        } else if (responseValue.getCodEsito().equals("S")) {
            showToast(R.string.MESSAGE_PASSWORD_CHANGED);
            finish();
        } else {
            Toast.makeText(this, responseValue.getMsgEsito(), Toast.LENGTH_LONG).show();
        }
    }
}
