/*
 * Binds the activity_setup_scenario_device_list layout. inflate builds the view tree without
 * letting the inflater attach it, optionally adds it to a parent, and passes it to bind. bind
 * finds the list, toolbar, progress bar and toolbar view by id, in that order. If any is absent it
 * throws, naming the first one not found; otherwise it returns an instance that holds the four
 * views and the RelativeLayout root.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class ActivitySetupScenarioDeviceListBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot; bind casts whatever view it receives to
   * RelativeLayout to fill it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView scenariosDevicesSetupList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  @NonNull
  public final View viewToolbar;

  private ActivitySetupScenarioDeviceListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView scenariosDevicesSetupList, @NonNull Toolbar toolbar,
      @NonNull ProgressBar toolbarProgressBar, @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.scenariosDevicesSetupList = scenariosDevicesSetupList;
    this.toolbar = toolbar;
    this.toolbarProgressBar = toolbarProgressBar;
    this.viewToolbar = viewToolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupScenarioDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupScenarioDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's own root; the manual addView then
    // attaches it and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_setup_scenario_device_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupScenarioDeviceListBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error path can report exactly which id failed.
    int id;
    missingId: {
      id = R.id.scenarios_devices_setup_list;
      RecyclerView scenariosDevicesSetupList = ViewBindings.findChildViewById(rootView, id);
      if (scenariosDevicesSetupList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_progress_bar;
      ProgressBar toolbarProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (toolbarProgressBar == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      View viewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (viewToolbar == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast comes after them and throws
      // ClassCastException if rootView is not a RelativeLayout.
      return new ActivitySetupScenarioDeviceListBinding((RelativeLayout) rootView,
          scenariosDevicesSetupList, toolbar, toolbarProgressBar, viewToolbar);
    }
    // For example, with the toolbar absent, id still equals R.id.toolbar here and its resource
    // name is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
