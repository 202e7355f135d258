/*
 * Wraps the sunrise_sunset_selected_item layout, a lone TextView root with no named children.
 * inflate builds it from the layout and hands it to bind, which null-checks the view and casts it
 * before wrapping it.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valrizo.daisy.R;

public final class SunriseSunsetSelectedItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SunriseSunsetSelectedItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SunriseSunsetSelectedItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SunriseSunsetSelectedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag lets the inflater use parent for layout params without adding the view.
    // Adding happens below, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sunrise_sunset_selected_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SunriseSunsetSelectedItemBinding bind(@NonNull View rootView) {
    // Rejects null with a named exception. Any root type other than TextView throws
    // ClassCastException at the cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SunriseSunsetSelectedItemBinding((TextView) rootView);
  }
}
