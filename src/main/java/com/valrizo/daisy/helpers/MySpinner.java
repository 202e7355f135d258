package com.valrizo.daisy.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * A spinner whose listener also hears a selection of the item already selected. setSelection(int),
 * which the drop-down also calls when the user picks an item, always tells the listener;
 * setSelection(int, boolean) sets the item silently.
 */
public class MySpinner extends AppCompatSpinner {
    private AdapterView.OnItemSelectedListener listener;

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedEvenIfUnchangedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        if (listener != null)
            listener.onItemSelected(this, getSelectedView(), position, getSelectedItemId());
    }
}
