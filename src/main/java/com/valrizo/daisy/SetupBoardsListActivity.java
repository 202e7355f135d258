/*
 * Lists the account's boards from installDao, demo ones or not as daisyApp says, in a RecyclerView
 * through RowsAdapter. A disabled switch marks the board whose idInstallation equals the current
 * one's. The list is rebuilt from the DAO with a new adapter on every onResume and whenever
 * handleDownloadStatus receives false, so changes made in SetupBoardActivity or
 * GeneralConfigurationActivity appear on return.
 */
package com.valrizo.daisy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.valrizo.daisy.adapters.RowsAdapter;
import com.valrizo.daisy.databinding.ActivitySetupBoardsListBinding;
import com.valrizo.daisy.databinding.BoardSetupListItemBinding;
import com.valrizo.daisy.objectbox.Install;

/**
 * The account's boards (installations), the current one switched on: a row opens the board's
 * settings (SetupBoardActivity, "id"), the add button the configuration of a further board.
 */
public class SetupBoardsListActivity extends DaisyBaseActivity {

    /**
     * Kept as a field because showBoards reaches the list through it long after onCreate.
     */
    private ActivitySetupBoardsListBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySetupBoardsListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Hands the toolbar's progress bar to the inherited progressBar field.
        progressBar = binding.toolbarProgressBar;
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.label_installations);
        binding.boardsSetupList.setLayoutManager(new LinearLayoutManager(this));
        binding.fab.setOnClickListener(v -> startActivity(new Intent(this, GeneralConfigurationActivity.class)));
    }

    @Override
    public void onResume() {
        super.onResume();
        showBoards();
    }

    /**
     * On every resume and after each download: a board renamed, added or deleted meanwhile shows.
     */
    private void showBoards() {
        // Read once per rebuild, so every row compares against the same current board; with no
        // current board, no switch is on.
        Install current = daisyApp.getCurrentInstall();
        binding.boardsSetupList.setAdapter(new RowsAdapter<>(installDao.getAll(daisyApp.isDemo()), BoardSetupListItemBinding::inflate,
                (row, board) -> {
                    row.boardSetupListItem.setText(board.getInstDescription());
                    row.switchButton.setChecked(current != null && current.getIdInstallation() == board.getIdInstallation());
                    // The switch only shows which board is current; disabled, a tap on it cannot
                    // flip it, and the row opens the settings instead.
                    row.switchButton.setEnabled(false);
                    // One listener for both the row and the disclosure icon, so either opens this
                    // row's board by its idInstallation.
                    View.OnClickListener open = v -> startActivity(new Intent(this, SetupBoardActivity.class).putExtra("id", board.getIdInstallation()));
                    row.row.setOnClickListener(open);
                    row.disclosureIcon.setOnClickListener(open);
                }));
    }

    @Override
    protected void handleDownloadStatus(Boolean status) {
        super.handleDownloadStatus(status);
        // Only a false status rebuilds the list; true goes to the base handler alone.
        if (!status) showBoards();
    }
}
