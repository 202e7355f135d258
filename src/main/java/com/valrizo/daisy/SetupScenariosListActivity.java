/*
 * Shows the current installation's scenarios through a RowsAdapter over mScenarios. The list is
 * refilled from scenarioDao and sorted by scenarioOrder on every onResume, after a canceled
 * delete, after each delete result and when handleDownloadStatus receives false. Rows cannot be
 * dragged. A left swipe opens confirmDelete, which on OK stores the scenario in scenarioToDelete
 * and asks daisyApp to delete it in the cloud. On a successful answer, handleScenarioDelete also
 * deletes it from the board before the base handling; otherwise it clears scenarioToDelete and
 * shows a message.
 */
package com.valrizo.daisy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.valrizo.daisy.adapters.RowsAdapter;
import com.valrizo.daisy.cloud.model.ResponseValue;
import com.valrizo.daisy.databinding.ActivitySetupScenariosListBinding;
import com.valrizo.daisy.databinding.ScenarioSetupListItemBinding;
import com.valrizo.daisy.objectbox.Scenario;

import java.util.ArrayList;
import java.util.List;

/**
 * The scenarios of the current installation, in order, each marked when a remote control or a
 * remote switch runs it: a tap opens it in SetupScenarioActivity, the button adds one, a swipe to
 * the left deletes one from the cloud and the board once confirmed.
 */
public class SetupScenariosListActivity extends DaisyBaseActivity {

    /**
     * One list object for the activity's life: the adapter holds this reference, so showScenarios
     * clears and refills it in place rather than replacing it.
     */
    private final List<Scenario> mScenarios = new ArrayList<>();
    private RecyclerView.Adapter<?> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySetupScenariosListBinding binding = ActivitySetupScenariosListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.label_scenarios);

        binding.fab.setOnClickListener(clicked -> startActivity(new Intent(this, SetupScenarioActivity.class)));

        mAdapter = new RowsAdapter<>(mScenarios, ScenarioSetupListItemBinding::inflate, (row, scenario) -> {
            row.scenarioSetupListItem.setText(scenario.getScenarioDescription());
            // INVISIBLE rather than GONE keeps the markers' space, so rows line up whether a
            // marker shows or not.
            row.scenarioRemote.setVisibility(scenario.isRemoteController() ? View.VISIBLE : View.INVISIBLE);
            row.scenarioButton.setVisibility(scenario.isRemoteSwitch() ? View.VISIBLE : View.INVISIBLE);
            row.getRoot().setOnClickListener(clicked -> {
                Intent intent = new Intent(SetupScenariosListActivity.this, SetupScenarioActivity.class);
                // Opens the scenario by its idInstallationScenario; the fab opens the same screen
                // with no id.
                intent.putExtra("scenarioId", scenario.getIdInstallationScenario());
                startActivity(intent);
            });
        });
        binding.scenariosSetupList.setLayoutManager(new LinearLayoutManager(this));
        binding.scenariosSetupList.setAdapter(mAdapter);

        // Drag flags 0 and an onMove that returns false: only left swipes act.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // The holder's position read against mScenarios, the list the adapter shows, names
                // the swiped scenario.
                confirmDelete(mScenarios.get(viewHolder.getAdapterPosition()));
            }
        }).attachToRecyclerView(binding.scenariosSetupList);
    }

    @Override
    public void onResume() {
        super.onResume();
        showScenarios();
    }

    private void showScenarios() {
        mScenarios.clear();
        mScenarios.addAll(scenarioDao.getAll(daisyApp.getCurrentInstall()));
        // Sorted after each refill, so rows follow scenarioOrder whatever order the DAO returns.
        mScenarios.sort((s1, s2) -> Integer.compare(s1.getScenarioOrder(), s2.getScenarioOrder()));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Cancel brings the swiped row back; OK asks the cloud to delete the scenario.
     */
    private void confirmDelete(Scenario scenario) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.MESSAGE_DELETE_SCENARIO);
        dialog.setCancelable(false);
        dialog.setNegativeButton(R.string.ALERT_BUTTON_CANCEL, (dialogInterface, i) -> showScenarios());
        dialog.setPositiveButton(R.string.ALERT_BUTTON_OK, (dialogInterface, i) -> {
            scenarioToDelete = scenario;
            daisyApp.deleteScenario(scenario);
        });
        dialog.show();
    }

    /**
     * Deleted in the cloud, the scenario goes from the board and from here; a failed answer keeps
     * it and says why.
     */
    @Override
    protected void handleScenarioDelete(ResponseValue responseValue) {
        // Success is a non-null answer whose codEsito is "S"; with the constant first, a null code
        // counts as failure.
        if (responseValue != null && "S".equals(responseValue.getCodEsito())) {
            // The board delete uses scenarioToDelete, so it must already be set when the answer
            // comes; the base handler runs only after it.
            daisyApp.deleteScenarioBoard(scenarioToDelete.getIdInstallationScenario());
            super.handleScenarioDelete(responseValue);
        } else {
            // The failed scenario is forgotten; a null answer gets the generic error toast, any
            // other failure the cloud's own message.
            scenarioToDelete = null;
            if (responseValue != null) Toast.makeText(this, responseValue.getMsgEsito(), Toast.LENGTH_LONG).show();
            else showErrorToast();
        }
        // Reloaded in both cases, which also brings back the swiped row when the delete failed.
        showScenarios();
    }

    @Override
    protected void handleDownloadStatus(Boolean status) {
        super.handleDownloadStatus(status);
        // Only a false status reloads the list.
        if (!status) showScenarios();
    }
}
