/*
 * Binds the views of the activity_setup_device layout: the device name field and its wrapper, an
 * image, tabs, three buttons, two switches with their labels, a graphic label and the toolbar
 * trio, all under a LinearLayout root. inflate builds the layout, then bind finds fifteen views by
 * id in a fixed order. Only when all fifteen are found does it call the private constructor, which
 * stores them in public final fields. Otherwise bind throws before any object exists, so a caller
 * holding a binding can use every field without a null check.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.valrizo.daisy.R;

public final class ActivitySetupDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Switch blueSeries;

  @NonNull
  public final Button btnChangeType;

  @NonNull
  public final Button btnEdit;

  @NonNull
  public final Button btnMemorize;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final EditText deviceName;

  @NonNull
  public final Switch directOnly;

  @NonNull
  public final TextInputLayout inputLayoutDeviceName;

  @NonNull
  public final TextView lblBlueSeries;

  @NonNull
  public final TextView lblDirectOnly;

  @NonNull
  public final TextView lblGraphicChoose;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  @NonNull
  public final View viewToolbar;

  /**
   * Private and reached only from bind, so each argument has already passed its null check; the
   * parameter order must match the argument order in the return statement.
   */
  private ActivitySetupDeviceBinding(@NonNull LinearLayout rootView, @NonNull Switch blueSeries,
      @NonNull Button btnChangeType, @NonNull Button btnEdit, @NonNull Button btnMemorize,
      @NonNull ImageView deviceImage, @NonNull EditText deviceName, @NonNull Switch directOnly,
      @NonNull TextInputLayout inputLayoutDeviceName, @NonNull TextView lblBlueSeries,
      @NonNull TextView lblDirectOnly, @NonNull TextView lblGraphicChoose,
      @NonNull TabLayout tabs, @NonNull Toolbar toolbar, @NonNull ProgressBar toolbarProgressBar,
      @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.blueSeries = blueSeries;
    this.btnChangeType = btnChangeType;
    this.btnEdit = btnEdit;
    this.btnMemorize = btnMemorize;
    this.deviceImage = deviceImage;
    this.deviceName = deviceName;
    this.directOnly = directOnly;
    this.inputLayoutDeviceName = inputLayoutDeviceName;
    this.lblBlueSeries = lblBlueSeries;
    this.lblDirectOnly = lblDirectOnly;
    this.lblGraphicChoose = lblGraphicChoose;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.toolbarProgressBar = toolbarProgressBar;
    this.viewToolbar = viewToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySetupDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout root gets default LayoutParams only when the caller later
    // attaches it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always runs unattached; when attachToParent is true the root is added below, so
    // bind gets the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_setup_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each of the fifteen lookups; if btn_edit and tabs are both absent,
    // the loop of checks stops at btn_edit, and that id is used below.
    missingId: {
      id = R.id.blue_series;
      // The generic lookup assigns straight to Switch, so a view with this id of another type
      // throws ClassCastException here instead of reaching the null check.
      Switch blueSeries = ViewBindings.findChildViewById(rootView, id);
      if (blueSeries == null) {
        break missingId;
      }

      id = R.id.btn_change_type;
      Button btnChangeType = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeType == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      Button btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_memorize;
      Button btnMemorize = ViewBindings.findChildViewById(rootView, id);
      if (btnMemorize == null) {
        break missingId;
      }

      id = R.id.device_image;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      id = R.id.device_name;
      EditText deviceName = ViewBindings.findChildViewById(rootView, id);
      if (deviceName == null) {
        break missingId;
      }

      id = R.id.direct_only;
      Switch directOnly = ViewBindings.findChildViewById(rootView, id);
      if (directOnly == null) {
        break missingId;
      }

      id = R.id.input_layout_device_name;
      TextInputLayout inputLayoutDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutDeviceName == null) {
        break missingId;
      }

      id = R.id.lbl_blue_series;
      TextView lblBlueSeries = ViewBindings.findChildViewById(rootView, id);
      if (lblBlueSeries == null) {
        break missingId;
      }

      id = R.id.lbl_direct_only;
      TextView lblDirectOnly = ViewBindings.findChildViewById(rootView, id);
      if (lblDirectOnly == null) {
        break missingId;
      }

      id = R.id.lbl_graphic_choose;
      TextView lblGraphicChoose = ViewBindings.findChildViewById(rootView, id);
      if (lblGraphicChoose == null) {
        break missingId;
      }

      // TabLayout comes from the Material library, so the layout's element must be that class or a
      // subclass for this assignment to succeed.
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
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

      // This runs only when all fifteen lookups returned non-null; the LinearLayout cast still
      // throws ClassCastException if the layout's root is another type.
      return new ActivitySetupDeviceBinding((LinearLayout) rootView, blueSeries, btnChangeType,
          btnEdit, btnMemorize, deviceImage, deviceName, directOnly, inputLayoutDeviceName,
          lblBlueSeries, lblDirectOnly, lblGraphicChoose, tabs, toolbar, toolbarProgressBar,
          viewToolbar);
    }
    // The message gets the full resource name, e.g. "com.valrizo.daisy:id/tabs" when only
    // the tab layout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is cached or retried; a later bind call on a corrected view tree repeats every
    // lookup from the start.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
