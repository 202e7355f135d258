/*
 * Wraps the views of the activity_setup_scenario layout in one object with typed, non-null fields.
 * Either inflate method builds the view tree and hands it to bind, which looks up each required
 * child by id in a fixed order and builds the instance only once all fourteen lookups have
 * succeeded. The first absent id aborts with a NullPointerException naming it. The root must be a
 * RelativeLayout and is exposed through both getRoot and the activitySetupScenario field.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.valrizo.daisy.R;

public final class ActivitySetupScenarioBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; bind stores the same object here and in
   * activitySetupScenario.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same RelativeLayout as rootView, obtained by casting rather than by an id lookup, so it is
   * never reported as missing.
   */
  @NonNull
  public final RelativeLayout activitySetupScenario;

  @NonNull
  public final View border;

  @NonNull
  public final ImageButton btnEdit;

  @NonNull
  public final ImageButton btnEditImage;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageButton photoButton;

  @NonNull
  public final ImageView scenarioImage;

  @NonNull
  public final TextInputLayout scenarioInputWrapper;

  @NonNull
  public final RelativeLayout scenarioLayout;

  @NonNull
  public final EditText scenarioName;

  @NonNull
  public final RecyclerView scenariosDevicesSetupList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  @NonNull
  public final View viewToolbar;

  /**
   * Private so instances come only from bind, after every view has been checked for null; it just
   * stores the references.
   */
  private ActivitySetupScenarioBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activitySetupScenario, @NonNull View border,
      @NonNull ImageButton btnEdit, @NonNull ImageButton btnEditImage,
      @NonNull ImageButton btnMore, @NonNull FloatingActionButton fab,
      @NonNull ImageButton photoButton, @NonNull ImageView scenarioImage,
      @NonNull TextInputLayout scenarioInputWrapper, @NonNull RelativeLayout scenarioLayout,
      @NonNull EditText scenarioName, @NonNull RecyclerView scenariosDevicesSetupList,
      @NonNull Toolbar toolbar, @NonNull ProgressBar toolbarProgressBar, @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.activitySetupScenario = activitySetupScenario;
    this.border = border;
    this.btnEdit = btnEdit;
    this.btnEditImage = btnEditImage;
    this.btnMore = btnMore;
    this.fab = fab;
    this.photoButton = photoButton;
    this.scenarioImage = scenarioImage;
    this.scenarioInputWrapper = scenarioInputWrapper;
    this.scenarioLayout = scenarioLayout;
    this.scenarioName = scenarioName;
    this.scenariosDevicesSetupList = scenariosDevicesSetupList;
    this.toolbar = toolbar;
    this.toolbarProgressBar = toolbarProgressBar;
    this.viewToolbar = viewToolbar;
  }

  /**
   * Returns the RelativeLayout that bind received, the top of the inflated tree.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root is not attached anywhere and gets no layout params from a
   * container.
   */
  @NonNull
  public static ActivitySetupScenarioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupScenarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's return value as the layout's own top view; with true,
    // inflate would return the parent instead, and bind would search the wrong tree. The parent
    // still lets the inflater build matching layout params. When attachToParent is true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_setup_scenario, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupScenarioBinding bind(@NonNull View rootView) {
    // Set before every lookup, so when a check fails it still holds the resource id of the view
    // that was not found.
    int id;
    // The labelled block gives every failed lookup one exit: break skips the constructor call and
    // falls through to the error path below.
    missingId: {
      // Throws ClassCastException before any lookup runs if the view passed in is not a
      // RelativeLayout.
      RelativeLayout activitySetupScenario = (RelativeLayout) rootView;

      id = R.id.border;
      // Checks run in declaration order, so if several views are absent only the first one, border
      // here, is reported.
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      ImageButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_edit_image;
      ImageButton btnEditImage = ViewBindings.findChildViewById(rootView, id);
      if (btnEditImage == null) {
        break missingId;
      }

      id = R.id.btn_more;
      ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.photo_button;
      ImageButton photoButton = ViewBindings.findChildViewById(rootView, id);
      if (photoButton == null) {
        break missingId;
      }

      id = R.id.scenario_image;
      ImageView scenarioImage = ViewBindings.findChildViewById(rootView, id);
      if (scenarioImage == null) {
        break missingId;
      }

      id = R.id.scenario_input_wrapper;
      TextInputLayout scenarioInputWrapper = ViewBindings.findChildViewById(rootView, id);
      if (scenarioInputWrapper == null) {
        break missingId;
      }

      id = R.id.scenario_layout;
      RelativeLayout scenarioLayout = ViewBindings.findChildViewById(rootView, id);
      if (scenarioLayout == null) {
        break missingId;
      }

      id = R.id.scenario_name;
      EditText scenarioName = ViewBindings.findChildViewById(rootView, id);
      if (scenarioName == null) {
        break missingId;
      }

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

      // Reached only when all fourteen lookups returned non-null, which is what lets every field
      // be declared @NonNull.
      return new ActivitySetupScenarioBinding((RelativeLayout) rootView, activitySetupScenario,
          border, btnEdit, btnEditImage, btnMore, fab, photoButton, scenarioImage,
          scenarioInputWrapper, scenarioLayout, scenarioName, scenariosDevicesSetupList, toolbar,
          toolbarProgressBar, viewToolbar);
    }
    // Turns the numeric id of the failed lookup into its resource name; for example, if fab is
    // absent, id still equals R.id.fab and the message ends with that id's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
