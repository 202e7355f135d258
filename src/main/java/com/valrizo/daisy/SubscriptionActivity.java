/*
 * Collects first name, last name and email, checks them together with the agreement box, and sends
 * them through daisyApp.subscription. The answer comes back in handleRegistration, which shows the
 * cloud's message and closes the screen on success. The demo and already-registered buttons leave
 * without registering.
 */
package com.valrizo.daisy;

import android.os.Bundle;
import android.widget.Toast;

import com.valrizo.daisy.cloud.model.RegistrationUserResponse;
import com.valrizo.daisy.databinding.ActivitySubscriptionBinding;

/**
 * Registration of a new cloud account; its password comes by mail.
 */
public class SubscriptionActivity extends DaisyBaseActivity {

    private ActivitySubscriptionBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySubscriptionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnSignIn.setOnClickListener(v -> {
            // The box must be checked and each of the three fields non-empty after trim; e.g. an
            // email of only spaces is refused.
            if (!binding.checkBox.isChecked() || binding.firstName.getText().toString().trim().isEmpty()
                    || binding.lastName.getText().toString().trim().isEmpty() || binding.email.getText().toString().trim().isEmpty()) {
                showWarningDialog(getString(R.string.MESSAGE_REQUIRED_FIELDS_ERROR));
                return;
            }
            // Trimmed values are sent; the last two arguments are always empty strings here.
            daisyApp.subscription(binding.firstName.getText().toString().trim(), binding.lastName.getText().toString().trim(),
                    binding.email.getText().toString().trim(), "", "");
        });
        binding.btnDemo.setOnClickListener(v -> LoginActivity.startDemo(this));
        binding.alreadySigned.setOnClickListener(v -> finish());
    }

    @Override
    protected void handleRegistration(RegistrationUserResponse responseValue) {
        // A null answer gets a connection error toast, and the screen stays open.
        if (responseValue == null) {
            showToast(R.string.MESSAGE_CONNECT_TO_CLOUD_ERROR);
            return;
        }
        Toast.makeText(this, responseValue.getMsgEsito(), Toast.LENGTH_LONG).show();
        // Only codEsito "S" closes the screen; any other code leaves it open with the message
        // shown.
        if ("S".equals(responseValue.getCodEsito())) finish();
    }
}
