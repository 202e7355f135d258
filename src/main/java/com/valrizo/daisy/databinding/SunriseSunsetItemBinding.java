/*
 * Wraps the sunrise_sunset_item layout, whose root is one TextView and which has no child views to
 * look up. inflate produces the view from the layout, and bind just checks it and casts it into
 * the binding.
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

public final class SunriseSunsetItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SunriseSunsetItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SunriseSunsetItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SunriseSunsetItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching still uses parent to size the layout params. The branch below
    // attaches only when asked, and it throws if parent is null.
    View root = inflater.inflate(R.layout.sunrise_sunset_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SunriseSunsetItemBinding bind(@NonNull View rootView) {
    // No child lookups run, so this null check and the TextView cast below are the only ways bind
    // can fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SunriseSunsetItemBinding((TextView) rootView);
  }
}
