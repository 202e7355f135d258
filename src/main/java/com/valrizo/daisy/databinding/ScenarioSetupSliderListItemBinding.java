/*
 * Wraps the scenario_setup_slider_list_item layout, which holds two TextViews and a SeekBar, as
 * typed fields. inflate turns the layout into views and passes the root to bind. bind resolves
 * each child by id before it builds the binding, so a layout missing any of the three fails at
 * bind rather than later on first use.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class ScenarioSetupSliderListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView percTextView;

  @NonNull
  public final TextView roomDeviceName;

  @NonNull
  public final SeekBar seekbar;

  private ScenarioSetupSliderListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView percTextView, @NonNull TextView roomDeviceName,
      @NonNull SeekBar seekbar) {
    this.rootView = rootView;
    this.percTextView = percTextView;
    this.roomDeviceName = roomDeviceName;
    this.seekbar = seekbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScenarioSetupSliderListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScenarioSetupSliderListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params here. Attaching is done by the check below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.scenario_setup_slider_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScenarioSetupSliderListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The children are looked up in a fixed order: percTextView, then room_device_name, then
    // seekbar. The first one not found ends the block with id still set to it. If percTextView
    // exists but room_device_name does not, the message names room_device_name and seekbar is not
    // checked.
    missingId: {
      id = R.id.percTextView;
      TextView percTextView = ViewBindings.findChildViewById(rootView, id);
      if (percTextView == null) {
        break missingId;
      }

      id = R.id.room_device_name;
      TextView roomDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (roomDeviceName == null) {
        break missingId;
      }

      id = R.id.seekbar;
      SeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      return new ScenarioSetupSliderListItemBinding((RelativeLayout) rootView, percTextView,
          roomDeviceName, seekbar);
    }
    // getResourceName returns the full package:type/entry name of the id left by the failed
    // lookup, so the exception text points at the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
