/*
 * Binds the activity_setup_scenarios_list layout, whose required views are a floating action
 * button, a list, a toolbar, a progress bar and a toolbar view. inflate creates the tree and
 * optionally attaches it to a parent. bind then looks up each id in that order and returns a
 * binding only when all five are found. Otherwise it throws with the name of the first missing
 * one.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrizo.daisy.R;

public final class ActivitySetupScenariosListBinding implements ViewBinding {
  /**
   * The layout's top view, given back by getRoot; bind fills it by casting its argument to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView scenariosSetupList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  @NonNull
  public final View viewToolbar;

  private ActivitySetupScenariosListBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull RecyclerView scenariosSetupList,
      @NonNull Toolbar toolbar, @NonNull ProgressBar toolbarProgressBar, @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.fab = fab;
    this.scenariosSetupList = scenariosSetupList;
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
  public static ActivitySetupScenariosListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupScenariosListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so it returns the layout's own root; the parent is only used
    // for layout params, and the explicit addView requires it to be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_setup_scenarios_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupScenariosListBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that a break leaves the failing id in place for the message.
    int id;
    // Any null lookup breaks out of this block, skipping construction and landing on the throw
    // below.
    missingId: {
      // Lookup order sets which id is reported: if fab and the list are both absent, only fab is
      // named.
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.scenarios_setup_list;
      RecyclerView scenariosSetupList = ViewBindings.findChildViewById(rootView, id);
      if (scenariosSetupList == null) {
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

      // Reached only once all five views exist; the cast throws ClassCastException if the root is
      // not a RelativeLayout.
      return new ActivitySetupScenariosListBinding((RelativeLayout) rootView, fab, scenariosSetupList,
          toolbar, toolbarProgressBar, viewToolbar);
    }
    // For example, if the list is absent, id equals R.id.scenarios_setup_list and its resource
    // name goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
