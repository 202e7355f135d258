/*
 * Builds the settings list on the shared list layout and sends each row's tap to select by its row
 * type. The update frequency is stored in prefs as an index into the update_frequencies array,
 * which both labels the row and fills the choice dialog. Picking a frequency saves it, hands it to
 * daisyApp.changeTimeToDownload and redraws the rows. Logout asks daisyApp, and its answer arrives
 * in handleLogout, which opens login.
 */
package com.valrizo.daisy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valrizo.daisy.adapters.RowsAdapter;
import com.valrizo.daisy.cloud.model.UserLoginResponse;
import com.valrizo.daisy.databinding.ActivitySettingsListBinding;
import com.valrizo.daisy.databinding.HelpListItemBinding;
import com.valrizo.daisy.helpers.Utils;
import com.valrizo.daisy.models.SettingsRow;
import com.valrizo.daisy.models.SettingsRow.SettingsRowType;

import java.util.Arrays;
import java.util.List;

/**
 * The settings: the current board's connection (the configuration screen, "installToEdit" and
 * "editType", which it reads only in the direct app, so the row shows there alone), how often the
 * cloud is downloaded ("updateFrequency"), the password, and logout.
 */
public class SettingsListActivity extends DaisyBaseActivity {

    private ActivitySettingsListBinding binding;
    /**
     * The app's shared preferences file (DaisyApplication.PREFS_NAME), opened in mode 0, which is
     * private.
     */
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = listScreen(this, R.string.label_settings);
        prefs = getSharedPreferences(DaisyApplication.PREFS_NAME, 0);
        showRows();
    }

    /**
     * Lays out a list screen (also help and the board log): the toolbar with the way back and the
     * title, over the list.
     */
    static ActivitySettingsListBinding listScreen(DaisyBaseActivity screen, int title) {
        ActivitySettingsListBinding binding = ActivitySettingsListBinding.inflate(screen.getLayoutInflater());
        screen.setContentView(binding.getRoot());
        // Hands the toolbar's progress bar to the base activity's progressBar field, so each
        // screen laid out here uses it.
        screen.progressBar = binding.toolbarProgressBar;
        screen.setSupportActionBar(binding.toolbar);
        screen.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        screen.getSupportActionBar().setTitle(title);
        binding.setupList.setLayoutManager(new LinearLayoutManager(screen));
        return binding;
    }

    /**
     * The update frequency as changeTimeToDownload reads it: unset (-1) downloads every hour, as 2.
     */
    private int frequency() {
        int frequency = prefs.getInt("updateFrequency", -1);
        return frequency == -1 ? 2 : frequency;
    }

    private void showRows() {
        // frequency() indexes this array directly, so the stored value, or the default 2, must be
        // a valid index into it.
        String[] frequencies = getResources().getStringArray(R.array.update_frequencies);
        List<SettingsRow> rows = Arrays.asList(
                new SettingsRow(getLabel(R.string.label_board_connection), null, SettingsRowType.CONNECTION),
                new SettingsRow(getString(R.string.label_update_frequency), frequencies[frequency()], SettingsRowType.UPDATE_FREQUENCY),
                new SettingsRow(getString(R.string.label_change_password), null, SettingsRowType.PASSWORD),
                new SettingsRow(getString(R.string.label_logout), null, SettingsRowType.LOGOUT));
        // Outside the direct app the list starts at index 1, dropping the connection row, so the
        // four rows become three, starting at update frequency.
        binding.setupList.setAdapter(new RowsAdapter<>(rows.subList(Utils.isDirectApp() ? 0 : 1, rows.size()),
                HelpListItemBinding::inflate, (row, setting) -> {
                    row.title.setText(setting.title);
                    row.value.setText(setting.value);
                    // Only the frequency row has a value; the others pass null, and their value
                    // text is removed from the layout.
                    row.value.setVisibility(setting.value == null ? View.GONE : View.VISIBLE);
                    row.signal.setVisibility(View.GONE);
                    row.row.setOnClickListener(v -> select(setting.rowType, frequencies));
                }));
    }

    private void select(SettingsRowType type, String[] frequencies) {
        switch (type) {
            case CONNECTION:
                // Expects a current installation; editType carries CONNECTION's ordinal as an int.
                startActivity(new Intent(this, GeneralConfigurationActivity.class)
                        .putExtra("installToEdit", daisyApp.getCurrentInstall().getInstCode())
                        .putExtra("editType", SettingsRowType.CONNECTION.ordinal()));
                break;
            case UPDATE_FREQUENCY:
                new AlertDialog.Builder(this)
                        .setTitle(R.string.label_update_frequency)
                        .setSingleChoiceItems(frequencies, frequency(), (dialog, which) -> {
                            prefs.edit().putInt("updateFrequency", which).apply();
                            daisyApp.changeTimeToDownload(which);
                            dialog.dismiss();
                            // The row labels are built once in showRows, so a new adapter is set
                            // to show the chosen frequency.
                            showRows();
                        })
                        .show();
                break;
            case PASSWORD:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case LOGOUT:
                daisyApp.logout();
                break;
        }
    }

    /**
     * With the session gone, the login screen opens in a task of its own.
     */
    @Override
    protected void handleLogout(UserLoginResponse responseValue) {
        super.handleLogout(responseValue);
        // The two flags clear the task, so back from login cannot return to a screen of the old
        // session.
        startActivity(new Intent(this, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
