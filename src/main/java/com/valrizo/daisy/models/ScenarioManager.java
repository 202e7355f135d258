package com.valrizo.daisy.models;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/**
 * Resolves a scenario's icon number to its drawable.
 */
public class ScenarioManager {

    /**
     * Icon "7" is the drawable ico_scenario_07. Returns null when there is no such drawable.
     */
    public static Drawable getScenarioDrawable(String scenarioIcon, Context context) {
        int resId = context.getResources().getIdentifier("ico_scenario_0" + scenarioIcon, "drawable", context.getPackageName());
        return resId != 0 ? ContextCompat.getDrawable(context, resId) : null;
    }
}
