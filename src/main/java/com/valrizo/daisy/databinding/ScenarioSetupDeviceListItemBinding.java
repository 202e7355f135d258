/*
 * Inflates or wraps scenario_setup_device_list_item and caches its RelativeLayout root with six
 * children: an ImageView, three TextViews (deviceName, deviceRoom, deviceSelectedChannel) and two
 * plain Views. bind looks up all six by ID in a fixed order and builds the binding only when every
 * lookup succeeds. The first failure ends the search and throws with that ID's resource name.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class ScenarioSetupDeviceListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView deviceName;

  @NonNull
  public final TextView deviceRoom;

  @NonNull
  public final TextView deviceSelectedChannel;

  /**
   * Typed only as View, so callers get no widget-specific methods on this or on
   * scenarioLeftViewBorder without their own cast.
   */
  @NonNull
  public final View scenarioLeftView;

  @NonNull
  public final View scenarioLeftViewBorder;

  private ScenarioSetupDeviceListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deviceImage, @NonNull TextView deviceName, @NonNull TextView deviceRoom,
      @NonNull TextView deviceSelectedChannel, @NonNull View scenarioLeftView,
      @NonNull View scenarioLeftViewBorder) {
    this.rootView = rootView;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.deviceRoom = deviceRoom;
    this.deviceSelectedChannel = deviceSelectedChannel;
    this.scenarioLeftView = scenarioLeftView;
    this.scenarioLeftViewBorder = scenarioLeftViewBorder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScenarioSetupDeviceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScenarioSetupDeviceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent and attachToRoot false picks up that parent's layout params but
    // leaves the root unattached. addView below runs only when attachToParent is true, and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.scenario_setup_device_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScenarioSetupDeviceListItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error below can name the missing one.
    int id;
    // The search order is device_image, device_name, device_room, device_selected_channel,
    // scenario_left_view, scenario_left_view_border. A layout missing both device_room and
    // scenario_left_view fails at device_room, because the break skips every later lookup.
    missingId: {
      id = R.id.device_image;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.device_name;
      TextView deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.device_room;
      TextView deviceRoom = ViewBindings.findChildViewById(rootView, id);
      if (deviceRoom == null) {
        break missingId;
      }

      id = R.id.device_selected_channel;
      TextView deviceSelectedChannel = ViewBindings.findChildViewById(rootView, id);
      if (deviceSelectedChannel == null) {
        break missingId;
      }

      id = R.id.scenario_left_view;
      View scenarioLeftView = ViewBindings.findChildViewById(rootView, id);
      if (scenarioLeftView == null) {
        break missingId;
      }

      id = R.id.scenario_left_view_border;
      // This is the last lookup; control reaches the constructor call only after it succeeds.
      View scenarioLeftViewBorder = ViewBindings.findChildViewById(rootView, id);
      if (scenarioLeftViewBorder == null) {
        break missingId;
      }

      // The root's type is checked only by this cast, which throws ClassCastException when the
      // root is not a RelativeLayout.
      return new ScenarioSetupDeviceListItemBinding((RelativeLayout) rootView, deviceImage,
          deviceName, deviceRoom, deviceSelectedChannel, scenarioLeftView, scenarioLeftViewBorder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
