/*
 * Binds the activity_setup_timer_list layout, exposing a floating action button, a list of timers,
 * a toolbar, a progress bar and a toolbar view. An inflate call builds the tree, optionally adds
 * it to a parent, and hands it to bind. bind resolves the ids one by one and constructs the
 * binding only if none is missing. The first missing id is reported by name in a
 * NullPointerException.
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

public final class ActivitySetupTimerListBinding implements ViewBinding {
  /**
   * Root RelativeLayout returned by getRoot; it is the same view that was passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final RecyclerView timersSetupList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  @NonNull
  public final View viewToolbar;

  private ActivitySetupTimerListBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton fab, @NonNull RecyclerView timersSetupList,
      @NonNull Toolbar toolbar, @NonNull ProgressBar toolbarProgressBar, @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.fab = fab;
    this.timersSetupList = timersSetupList;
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
  public static ActivitySetupTimerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupTimerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself, so root is the layout's top view; with
    // attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.activity_setup_timer_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupTimerListBinding bind(@NonNull View rootView) {
    // Tracks the id currently being checked so the throw below can name it.
    int id;
    missingId: {
      // Order matters only for reporting: the first absent view in this sequence is the one named,
      // and later ones are not checked.
      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.timers_setup_list;
      RecyclerView timersSetupList = ViewBindings.findChildViewById(rootView, id);
      if (timersSetupList == null) {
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

      // Runs only after all five lookups succeed; the root cast can still fail with
      // ClassCastException if the root is not a RelativeLayout.
      return new ActivitySetupTimerListBinding((RelativeLayout) rootView, fab, timersSetupList,
          toolbar, toolbarProgressBar, viewToolbar);
    }
    // With timersSetupList absent, for instance, id is R.id.timers_setup_list and the message ends
    // with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
