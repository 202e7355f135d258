/*
 * Wires nine image buttons from the layout so that a tap returns the button's number, 1 to 9, as
 * the result and finishes.
 */
package com.valrizo.daisy;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.valrizo.daisy.databinding.ActivitySetupScenarioImageListBinding;

/**
 * The nine scenario pictures, ico_scenario_01 to 09: a tap returns its number as
 * "scenarioImageId".
 */
public class SetupScenarioImageListActivity extends DaisyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySetupScenarioImageListBinding binding = ActivitySetupScenarioImageListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        ButterKnife.bind(this);
        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.label_scenario_image);

        // The order matters: a button's index plus one is the number it returns.
        ImageButton[] images = {binding.scenario1, binding.scenario2, binding.scenario3, binding.scenario4,
                binding.scenario5, binding.scenario6, binding.scenario7, binding.scenario8, binding.scenario9};
        for (int i = 0; i < images.length; i++) {
            // A local per pass because the lambda can only capture an effectively final value, not
            // i; e.g. scenario4 at index 3 returns 4.
            int scenarioImageId = i + 1;
            images[i].setOnClickListener(clicked -> {
                setResult(RESULT_OK, new Intent().putExtra("scenarioImageId", scenarioImageId));
                finish();
            });
        }
    }
}
