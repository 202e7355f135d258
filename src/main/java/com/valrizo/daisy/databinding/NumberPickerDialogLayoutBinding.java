/*
 * Wraps number_picker_dialog_layout, whose root is itself a NumberPicker, so the binding holds
 * only that root and has no children to look up.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valrizo.daisy.R;

public final class NumberPickerDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final NumberPicker rootView;

  private NumberPickerDialogLayoutBinding(@NonNull NumberPicker rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public NumberPicker getRoot() {
    return rootView;
  }

  @NonNull
  public static NumberPickerDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NumberPickerDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent, while attaching is left to the check below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.number_picker_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NumberPickerDialogLayoutBinding bind(@NonNull View rootView) {
    // Rejects a null root explicitly. The cast below throws ClassCastException for any root that
    // is not a NumberPicker.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NumberPickerDialogLayoutBinding((NumberPicker) rootView);
  }
}
