/*
 * Inflates or wraps scenario_list_item and keeps its FrameLayout root, an image button and a text
 * view as public fields. bind looks up the button and the text view by ID and reuses the root
 * itself as scenarioListItem. It throws with the first missing ID's name if a lookup fails.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class ScenarioListItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnScenarioListItemInfoIcon;

  /**
   * Same object as rootView, assigned by a cast in bind rather than found as a child.
   */
  @NonNull
  public final FrameLayout scenarioListItem;

  @NonNull
  public final TextView scenarioListItemName;

  private ScenarioListItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnScenarioListItemInfoIcon, @NonNull FrameLayout scenarioListItem,
      @NonNull TextView scenarioListItemName) {
    this.rootView = rootView;
    this.btnScenarioListItemInfoIcon = btnScenarioListItemInfoIcon;
    this.scenarioListItem = scenarioListItem;
    this.scenarioListItemName = scenarioListItemName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScenarioListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScenarioListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params without attaching. Attaching below happens only on
    // request, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.scenario_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScenarioListItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error below can name the missing one.
    int id;
    missingId: {
      id = R.id.btn_scenario_list_item_info_icon;
      ImageButton btnScenarioListItemInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnScenarioListItemInfoIcon == null) {
        break missingId;
      }

      // This cast sits between the two lookups, so a root that is not a FrameLayout throws
      // ClassCastException after the button is found but before the text view is checked.
      FrameLayout scenarioListItem = (FrameLayout) rootView;

      // id is switched to this view before any break, so a missing text view is reported as
      // scenario_list_item_name, not as the button.
      id = R.id.scenario_list_item_name;
      TextView scenarioListItemName = ViewBindings.findChildViewById(rootView, id);
      if (scenarioListItemName == null) {
        break missingId;
      }

      return new ScenarioListItemBinding((FrameLayout) rootView, btnScenarioListItemInfoIcon,
          scenarioListItem, scenarioListItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
