/*
 * Inflates or wraps rcl_edit_device_list_item and keeps typed references to its LinearLayout root
 * and seven children: two nested LinearLayouts, two buttons, a check box, a text view and a
 * Material TabLayout. Both inflate overloads lead into bind, which must find every child by ID
 * before the constructor runs. The first failed lookup aborts with an exception naming that ID,
 * and no field here holds the root itself.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.valrizo.daisy.R;

public final class RclEditDeviceListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found as a descendant by ID, so this is a different LinearLayout from rootView.
   */
  @NonNull
  public final LinearLayout allButtonItem;

  @NonNull
  public final Button btnOff;

  @NonNull
  public final Button btnOn;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView output;

  @NonNull
  public final LinearLayout selectableItem;

  @NonNull
  public final TabLayout tabs;

  private RclEditDeviceListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout allButtonItem, @NonNull Button btnOff, @NonNull Button btnOn,
      @NonNull CheckBox checkBox, @NonNull TextView output, @NonNull LinearLayout selectableItem,
      @NonNull TabLayout tabs) {
    this.rootView = rootView;
    this.allButtonItem = allButtonItem;
    this.btnOff = btnOff;
    this.btnOn = btnOn;
    this.checkBox = checkBox;
    this.output = output;
    this.selectableItem = selectableItem;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RclEditDeviceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RclEditDeviceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, but attaching is deferred to the check
    // below. Setting attachToParent to true requires a non-null parent.
    View root = inflater.inflate(R.layout.rcl_edit_device_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RclEditDeviceListItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error below can name the missing one.
    int id;
    // Lookups run in the order all_button_item, btn_off, btn_on, checkBox, output,
    // selectable_item, tabs. Each null breaks out with id on that entry, so a layout lacking only
    // checkBox reports checkBox and the later lookups are never made.
    missingId: {
      id = R.id.all_button_item;
      LinearLayout allButtonItem = ViewBindings.findChildViewById(rootView, id);
      if (allButtonItem == null) {
        break missingId;
      }

      id = R.id.btn_off;
      Button btnOff = ViewBindings.findChildViewById(rootView, id);
      if (btnOff == null) {
        break missingId;
      }

      id = R.id.btn_on;
      Button btnOn = ViewBindings.findChildViewById(rootView, id);
      if (btnOn == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.output;
      TextView output = ViewBindings.findChildViewById(rootView, id);
      if (output == null) {
        break missingId;
      }

      id = R.id.selectable_item;
      LinearLayout selectableItem = ViewBindings.findChildViewById(rootView, id);
      if (selectableItem == null) {
        break missingId;
      }

      id = R.id.tabs;
      // findChildViewById is generic, so its result is assigned as a TabLayout without an explicit
      // cast. A view of another type carrying this ID throws ClassCastException at the assignment.
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      return new RclEditDeviceListItemBinding((LinearLayout) rootView, allButtonItem, btnOff, btnOn,
          checkBox, output, selectableItem, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
