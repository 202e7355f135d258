/*
 * Builds a MySpinner on an AppCompat-themed context with a five-item adapter and checks that
 * setSelection(int) reports to the even-if-unchanged listener every time, even when the position
 * does not change, while setSelection(int, boolean) moves the selection without reporting.
 */
package com.valrizo.daisy.helpers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import androidx.appcompat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The timer screen records a sunrise or sunset timer by selecting the item already selected, and
 * resets the other spinner silently.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MySpinnerTest {

    @Test
    public void setSelectionTellsTheListenerEvenIfUnchangedAndTheSilentFormDoesNot() {
        // The bare Application used here sets no theme; the wrapper gives the spinner
        // Theme_AppCompat.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_AppCompat);
        MySpinner spinner = new MySpinner(context, null);
        spinner.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, new String[]{"-2", "-1", "0", "+1", "+2"}));
        List<Integer> heard = new ArrayList<>();
        spinner.setOnItemSelectedEvenIfUnchangedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                heard.add(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinner.setSelection(2);
        spinner.setSelection(2);
        spinner.setSelection(4, false);
        spinner.setSelection(4, false);
        // The list holds 2 twice, once for each plain call at the same position, and nothing from
        // the two silent calls, which still moved the selection to 4.
        assertEquals(List.of(2, 2), heard);
        assertEquals(4, spinner.getSelectedItemPosition());
    }
}
