/*
 * Shows the current installation's scenarios as rows, sorted by their order. onCreateView sets the
 * toolbar, pull to refresh and an adapter over mScenarios. onResume, and the end of each cloud
 * download, refill that same list from the local store and tell the adapter. A row tap sends the
 * scenario, and its info button opens SetupScenarioActivity with the scenario's installation id
 * under "scenarioId".
 */
package com.valrizo.daisy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.valrizo.daisy.adapters.RowsAdapter;
import com.valrizo.daisy.databinding.FragmentScenariosListBinding;
import com.valrizo.daisy.databinding.ScenarioListItemBinding;
import com.valrizo.daisy.objectbox.Scenario;

import java.util.ArrayList;
import java.util.List;

/**
 * Home's scenarios, beside the rooms: RoomsListFragment opens it over them and back returns to
 * them. A tap runs the scenario on the board; its info button opens its setup.
 */
public class ScenariosListFragment extends DaisyBaseFragment {

    private FragmentScenariosListBinding binding;
    /**
     * The adapter keeps this list instance, so showScenarios changes it in place and then
     * notifies, rather than building a new list.
     */
    private final List<Scenario> mScenarios = new ArrayList<>();

    public static ScenariosListFragment newInstance() {
        return new ScenariosListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentScenariosListBinding.inflate(inflater, container, false);
        AppCompatActivity activity = (AppCompatActivity) requireActivity();
        activity.setSupportActionBar(binding.toolbar);
        activity.getSupportActionBar().setTitle(R.string.label_scenarios);

        // As on the rooms: a pull downloads the cloud again, when there is one to ask.
        binding.swipeRefreshLayout.setOnRefreshListener(() -> {
            // In demo or offline no download starts, so nothing would call
            // handleDownloadStatus(false) to stop the spinner; it is stopped here at once instead.
            if (daisyApp.isDemo() || !daisyApp.isInternetAvailable())
                binding.swipeRefreshLayout.setRefreshing(false);
            else
                daisyApp.downloadCloudDb();
        });

        binding.scenariosList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.scenariosList.setAdapter(new RowsAdapter<>(mScenarios, ScenarioListItemBinding::inflate, (row, scenario) -> {
            row.scenarioListItemName.setText(scenario.getScenarioDescription());
            row.getRoot().setOnClickListener(clicked -> daisyApp.sendScenario(scenario));
            row.btnScenarioListItemInfoIcon.setOnClickListener(clicked -> {
                Intent intent = new Intent(getActivity(), SetupScenarioActivity.class);
                intent.putExtra("scenarioId", scenario.getIdInstallationScenario());
                startActivity(intent);
            });
        }));
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        showScenarios();
    }

    private void showScenarios() {
        mScenarios.clear();
        mScenarios.addAll(daisyApp.getScenarioDao().getAll(daisyApp.getCurrentInstall()));
        // Ascending by scenarioOrder, e.g. orders 3, 1, 2 show as 1, 2, 3; Integer.compare avoids
        // the overflow a subtraction could hit.
        mScenarios.sort((s1, s2) -> Integer.compare(s1.getScenarioOrder(), s2.getScenarioOrder()));
        binding.scenariosList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void handleDownloadStatus(Boolean downloading) {
        // Only the end of a download (false) reloads the rows and stops the pull spinner; its
        // start leaves them as they are.
        if (!downloading) {
            showScenarios();
            binding.swipeRefreshLayout.setRefreshing(false);
        }
        super.handleDownloadStatus(downloading);
    }
}
