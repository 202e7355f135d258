/*
 * Shows an information list from the drawer. The rows are rebuilt on every resume from the package
 * info, the current Install, the saved home Wi-Fi name and a freshly computed ConnectionState.
 * Only the connection row responds to taps. isInHelpActivity is set from resume until pause.
 */
package com.valrizo.daisy;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.valrizo.daisy.DaisyApplication.ConnectionState;
import com.valrizo.daisy.adapters.RowsAdapter;
import com.valrizo.daisy.databinding.ActivitySettingsListBinding;
import com.valrizo.daisy.databinding.HelpListItemBinding;
import com.valrizo.daisy.models.HelpRow;
import com.valrizo.daisy.models.HelpRow.HelpRowType;
import com.valrizo.daisy.objectbox.Install;

import java.util.ArrayList;
import java.util.List;

/**
 * Information on the app and the current board, from the drawer: the versions, the board's code
 * and home Wi-Fi, and how the board is reached now, which opens the connection state. While it is
 * shown the check of whether the phone is at home waits (isInHelpActivity).
 */
public class HelpActivity extends DaisyBaseActivity {

    private ActivitySettingsListBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the toolbar and list shared with the settings screens. Rows are filled in
        // onResume.
        binding = SettingsListActivity.listScreen(this, R.string.label_help);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume and cleared on every pause, so the flag holds only while this screen
        // is in front.
        daisyApp.isInHelpActivity = true;
        showRows();
    }

    @Override
    public void onPause() {
        super.onPause();
        daisyApp.isInHelpActivity = false;
    }

    private void showRows() {
        List<HelpRow> rows = new ArrayList<>();
        try {
            // If the package info cannot be read, the version row is left out and the rest is
            // still shown.
            rows.add(new HelpRow(getString(R.string.label_app_version), getPackageManager().getPackageInfo(getPackageName(), 0).versionName, Color.GRAY, HelpRowType.INFO));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Without a current board, the code and firmware rows are left out.
        Install install = daisyApp.getCurrentInstall();
        if (install != null) {
            rows.add(new HelpRow(getLabel(R.string.label_box_code), install.getInstCode(), Color.GRAY, HelpRowType.INFO));
            rows.add(new HelpRow(getString(R.string.label_firmware_version), install.getFirmwareVersion(), Color.GRAY, HelpRowType.INFO));
        }
        // The home Wi-Fi name comes from the app's shared preferences under "nameNetDM". It shows
        // "-" if the name was never saved.
        rows.add(new HelpRow(getLabel(R.string.label_box_wifi), getSharedPreferences(DaisyApplication.PREFS_NAME, 0).getString("nameNetDM", "-"), Color.GRAY, HelpRowType.WIFI_NAME));
        // updateConnectionState recomputes the state, so returning from another screen shows the
        // current value.
        ConnectionState state = daisyApp.updateConnectionState();
        // The ordinal indexes both the connection_states array and ConnectionStateActivity.COLORS,
        // so both must follow the order of the ConnectionState enum.
        rows.add(new HelpRow(getString(R.string.label_connection), getResources().getStringArray(R.array.connection_states)[state.ordinal()],
                ConnectionStateActivity.COLORS[state.ordinal()], HelpRowType.OPEN_STATUS));

        binding.setupList.setAdapter(new RowsAdapter<>(rows, HelpListItemBinding::inflate, (row, help) -> {
            row.title.setText(help.title);
            row.value.setText(help.value);
            row.value.setTextColor(help.detailTextColor);
            row.signal.setVisibility(View.GONE);
            boolean opens = help.rowType == HelpRowType.OPEN_STATUS;
            row.disclosureIcon.setVisibility(opens ? View.VISIBLE : View.GONE);
            // Only the OPEN_STATUS row gets a listener. Every other row is given null.
            row.row.setOnClickListener(opens ? v -> startActivity(new Intent(this, ConnectionStateActivity.class)) : null);
        }));
    }
}
