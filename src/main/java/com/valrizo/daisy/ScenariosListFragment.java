package com.valrizo.daisy;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
    private List<Scenario> mScenarios = new ArrayList<>();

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
            if (daisyApp.isDemo() || !daisyApp.isInternetAvailable())
                binding.swipeRefreshLayout.setRefreshing(false);
            else
                daisyApp.downloadCloudDb();
        });

        binding.scenariosList.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.scenariosList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(ScenarioListItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot()) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Scenario scenario = mScenarios.get(position);
                ScenarioListItemBinding row = ScenarioListItemBinding.bind(holder.itemView);
                row.scenarioListItemName.setText(scenario.getScenarioDescription());
                holder.itemView.setOnClickListener(clicked -> daisyApp.sendScenario(scenario));
                row.btnScenarioListItemInfoIcon.setOnClickListener(clicked -> {
                    Intent intent = new Intent(getActivity(), SetupScenarioActivity.class);
                    intent.putExtra("scenarioId", scenario.getIdInstallationScenario());
                    startActivity(intent);
                });
            }

            @Override
            public int getItemCount() {
                return mScenarios.size();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        showScenarios();
    }

    private void showScenarios() {
        mScenarios = new ArrayList<>(daisyApp.getScenarioDao().getAll(daisyApp.getCurrentInstall()));
        mScenarios.sort((s1, s2) -> Integer.compare(s1.getScenarioOrder(), s2.getScenarioOrder()));
        binding.scenariosList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void handleDownloadStatus(Boolean downloading) {
        if (!downloading) {
            showScenarios();
            binding.swipeRefreshLayout.setRefreshing(false);
        }
        super.handleDownloadStatus(downloading);
    }
}
