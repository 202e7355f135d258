/*
 * Wraps the scenario_setup_list_item layout, a RelativeLayout that holds two ImageViews and a
 * TextView, as typed fields. inflate creates the view tree and hands it to bind. bind finds each
 * required child by id and throws if any is absent, so every binding it returns holds non-null
 * views.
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

public final class ScenarioSetupListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView scenarioButton;

  @NonNull
  public final ImageView scenarioRemote;

  @NonNull
  public final TextView scenarioSetupListItem;

  private ScenarioSetupListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView scenarioButton, @NonNull ImageView scenarioRemote,
      @NonNull TextView scenarioSetupListItem) {
    this.rootView = rootView;
    this.scenarioButton = scenarioButton;
    this.scenarioRemote = scenarioRemote;
    this.scenarioSetupListItem = scenarioSetupListItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScenarioSetupListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScenarioSetupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still uses parent to build matching layout params. The
    // manual addView below does the attaching, and it throws if attachToParent is true while
    // parent is null.
    View root = inflater.inflate(R.layout.scenario_setup_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScenarioSetupListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup writes its id before searching, so a break leaves id at the first missing view.
    // For example, if scenario_button is found but scenario_remote is not, id is
    // R.id.scenario_remote, the error names it, and the text label is never searched.
    missingId: {
      id = R.id.scenario_button;
      ImageView scenarioButton = ViewBindings.findChildViewById(rootView, id);
      if (scenarioButton == null) {
        break missingId;
      }

      id = R.id.scenario_remote;
      ImageView scenarioRemote = ViewBindings.findChildViewById(rootView, id);
      if (scenarioRemote == null) {
        break missingId;
      }

      id = R.id.scenario_setup_list_item;
      TextView scenarioSetupListItem = ViewBindings.findChildViewById(rootView, id);
      if (scenarioSetupListItem == null) {
        break missingId;
      }

      // The root cast runs only after all three children are found. It throws ClassCastException
      // if the layout root is not a RelativeLayout.
      return new ScenarioSetupListItemBinding((RelativeLayout) rootView, scenarioButton,
          scenarioRemote, scenarioSetupListItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
