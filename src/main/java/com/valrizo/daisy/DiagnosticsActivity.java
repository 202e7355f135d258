package com.valrizo.daisy;

import android.os.Bundle;
import android.view.View;

import com.valrizo.daisy.adapters.RowsAdapter;
import com.valrizo.daisy.databinding.ActivitySettingsListBinding;
import com.valrizo.daisy.databinding.LogListItemBinding;
import com.valrizo.daisy.models.LogRow;

/**
 * The log of the board whose code is in "instCode", asked of the board itself (getDiagnostic) and
 * shown newest first, each entry with the light of its priority (1 green, 2 yellow, 3 red).
 */
public class DiagnosticsActivity extends DaisyBaseActivity {

    private static final int[] PRIORITY_LIGHTS = {R.drawable.ico_led_verde, R.drawable.ico_led_verde, R.drawable.ico_led_giallo, R.drawable.ico_led_rosso};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySettingsListBinding binding = SettingsListActivity.listScreen(this, R.string.label_diagnostics);

        String instCode = getIntent().getStringExtra("instCode");
        mProgress.setMessage(getString(R.string.SPINNER_WAIT));
        mProgress.show();
        // The board answers over a socket, so it is asked off the main thread.
        new Thread(() -> {
            String diagnostic = daisyApp.getDiagnostic(instCode);
            runOnUiThread(() -> {
                mProgress.dismiss();
                if (diagnostic.equals("ERROR")) {
                    showWarningDialog(getLabel(R.string.MESSAGE_CONNECT_TO_DAISY_WIFI));
                } else {
                    binding.setupList.setAdapter(new RowsAdapter<>(daisyApp.prepareRows(diagnostic, instCode), LogListItemBinding::inflate, this::showLog));
                }
            });
        }).start();
    }

    private void showLog(LogListItemBinding row, LogRow log) {
        row.icon.setImageResource(PRIORITY_LIGHTS[log.priority]);
        row.title.setText(log.message);
        row.value.setText(log.timestamp);
        row.btnLogListItemInfoIcon.setVisibility(View.GONE);
    }
}
