/*
 * Binds the activity_setup_scenario_image_list layout, which requires nine image buttons,
 * scenario1 to scenario9, plus a toolbar, its progress bar and a toolbar view. The inflate methods
 * produce the view tree and pass it to bind. bind checks each id in turn and creates the binding
 * only when none is missing. The first missing id stops the search and is reported by resource
 * name in a NullPointerException. The root is held as a RelativeLayout and returned by getRoot.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class ActivitySetupScenarioImageListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * One field per button rather than an array; each has its own id, so another button would need
   * its own field, constructor parameter and lookup in bind.
   */
  @NonNull
  public final ImageButton scenario1;

  @NonNull
  public final ImageButton scenario2;

  @NonNull
  public final ImageButton scenario3;

  @NonNull
  public final ImageButton scenario4;

  @NonNull
  public final ImageButton scenario5;

  @NonNull
  public final ImageButton scenario6;

  @NonNull
  public final ImageButton scenario7;

  @NonNull
  public final ImageButton scenario8;

  @NonNull
  public final ImageButton scenario9;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  @NonNull
  public final View viewToolbar;

  /**
   * Parameters run root, buttons 1 to 9, then the toolbar views, and bind passes them in the same
   * order. All nine buttons share one type, so a swapped argument would compile without error and
   * bind the wrong button.
   */
  private ActivitySetupScenarioImageListBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton scenario1, @NonNull ImageButton scenario2, @NonNull ImageButton scenario3,
      @NonNull ImageButton scenario4, @NonNull ImageButton scenario5, @NonNull ImageButton scenario6,
      @NonNull ImageButton scenario7, @NonNull ImageButton scenario8, @NonNull ImageButton scenario9,
      @NonNull Toolbar toolbar, @NonNull ProgressBar toolbarProgressBar, @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.scenario1 = scenario1;
    this.scenario2 = scenario2;
    this.scenario3 = scenario3;
    this.scenario4 = scenario4;
    this.scenario5 = scenario5;
    this.scenario6 = scenario6;
    this.scenario7 = scenario7;
    this.scenario8 = scenario8;
    this.scenario9 = scenario9;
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
  public static ActivitySetupScenarioImageListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and no container supplies its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupScenarioImageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's root rather than the parent; attachment
    // happens below, and it throws NullPointerException if attachToParent is true with a null
    // parent.
    View root = inflater.inflate(R.layout.activity_setup_scenario_image_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupScenarioImageListBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so a failed check leaves it pointing at the missing view.
    int id;
    missingId: {
      // Buttons are checked from 1 to 9 before the toolbar views; if, say, scenario4 and the
      // toolbar are both absent, only scenario4 is reported.
      id = R.id.scenario1;
      ImageButton scenario1 = ViewBindings.findChildViewById(rootView, id);
      if (scenario1 == null) {
        break missingId;
      }

      id = R.id.scenario2;
      ImageButton scenario2 = ViewBindings.findChildViewById(rootView, id);
      if (scenario2 == null) {
        break missingId;
      }

      id = R.id.scenario3;
      ImageButton scenario3 = ViewBindings.findChildViewById(rootView, id);
      if (scenario3 == null) {
        break missingId;
      }

      id = R.id.scenario4;
      ImageButton scenario4 = ViewBindings.findChildViewById(rootView, id);
      if (scenario4 == null) {
        break missingId;
      }

      id = R.id.scenario5;
      ImageButton scenario5 = ViewBindings.findChildViewById(rootView, id);
      if (scenario5 == null) {
        break missingId;
      }

      id = R.id.scenario6;
      ImageButton scenario6 = ViewBindings.findChildViewById(rootView, id);
      if (scenario6 == null) {
        break missingId;
      }

      id = R.id.scenario7;
      ImageButton scenario7 = ViewBindings.findChildViewById(rootView, id);
      if (scenario7 == null) {
        break missingId;
      }

      id = R.id.scenario8;
      ImageButton scenario8 = ViewBindings.findChildViewById(rootView, id);
      if (scenario8 == null) {
        break missingId;
      }

      id = R.id.scenario9;
      ImageButton scenario9 = ViewBindings.findChildViewById(rootView, id);
      if (scenario9 == null) {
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

      // Reached only after all twelve lookups succeed; casting the root here throws
      // ClassCastException for any root that is not a RelativeLayout.
      return new ActivitySetupScenarioImageListBinding((RelativeLayout) rootView, scenario1,
          scenario2, scenario3, scenario4, scenario5, scenario6, scenario7, scenario8, scenario9,
          toolbar, toolbarProgressBar, viewToolbar);
    }
    // The id left over from the failed check is converted to its resource name; for example, a
    // missing scenario7 yields a message ending in that id's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
