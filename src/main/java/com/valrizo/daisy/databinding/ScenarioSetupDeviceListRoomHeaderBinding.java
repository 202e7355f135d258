/*
 * Wraps the scenario_setup_device_list_room_header layout so callers get its one view through a
 * typed field. inflate builds the view from the layout and passes it to bind, which wraps a view
 * that already exists. The layout root is itself the header text, so rootView and
 * deviceListRoomHeader point to the same TextView.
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

public final class ScenarioSetupDeviceListRoomHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView deviceListRoomHeader;

  private ScenarioSetupDeviceListRoomHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView deviceListRoomHeader) {
    this.rootView = rootView;
    this.deviceListRoomHeader = deviceListRoomHeader;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScenarioSetupDeviceListRoomHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScenarioSetupDeviceListRoomHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout params that fit it. Attaching happens
    // below, and only on request, so attachToParent true needs a non-null parent or addView
    // throws.
    View root = inflater.inflate(R.layout.scenario_setup_device_list_room_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScenarioSetupDeviceListRoomHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView deviceListRoomHeader = (TextView) rootView;

    return new ScenarioSetupDeviceListRoomHeaderBinding((TextView) rootView, deviceListRoomHeader);
  }
}
