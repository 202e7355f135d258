/*
 * Wraps the views of the activity_settings_list layout in one object: a RecyclerView, a Toolbar, a
 * ProgressBar and a plain View, all under a RelativeLayout root. Both inflate methods build the
 * view tree and pass its root to bind, and callers that already have a root can call bind
 * directly. bind finds each view by id in a fixed order. It then either gives all of them to the
 * private constructor or throws on the first view it cannot find.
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

public final class ActivitySettingsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView setupList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  @NonNull
  public final View viewToolbar;

  private ActivitySettingsListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView setupList, @NonNull Toolbar toolbar,
      @NonNull ProgressBar toolbarProgressBar, @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.setupList = setupList;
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
  public static ActivitySettingsListBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_* attributes get no LayoutParams from a parent, and
    // the view stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed here as false in every case, so the parent only supplies
    // LayoutParams and the attach happens below; true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_settings_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before its lookup, so a break leaves id holding the first absent view in
    // this order; Java's definite-assignment rule is met because id is set on every path that
    // breaks out.
    missingId: {
      id = R.id.setup_list;
      RecyclerView setupList = ViewBindings.findChildViewById(rootView, id);
      if (setupList == null) {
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

      // A layout root that is not a RelativeLayout fails this cast with ClassCastException.
      return new ActivitySettingsListBinding((RelativeLayout) rootView, setupList, toolbar,
          toolbarProgressBar, viewToolbar);
    }
    // The message carries the full resource name, e.g. "com.valrizo.daisy:id/toolbar"
    // when the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
