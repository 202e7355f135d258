/*
 * Connects the configuration layout to typed fields. inflate loads R.layout.activity_configuration
 * and passes the root to bind, which resolves eleven child views by id in a fixed order. The first
 * missing child stops the lookups, and its resource name goes into a NullPointerException. The
 * root RelativeLayout is stored twice, once as rootView and once as activityCongfiguration,
 * because bind uses the same view for both.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.valrizo.daisy.R;

public final class ActivityConfigurationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView. bind takes it from the root itself rather than from a child lookup,
   * so it can never be reported as missing.
   */
  @NonNull
  public final RelativeLayout activityCongfiguration;

  @NonNull
  public final ImageButton btnHelp;

  @NonNull
  public final AppCompatButton btnInstall;

  @NonNull
  public final EditText deviceCode;

  @NonNull
  public final TextView diagnostics;

  @NonNull
  public final EditText instName;

  @NonNull
  public final TextView locationLabel;

  @NonNull
  public final ProgressBar locationProgress;

  /**
   * TabLayout comes from the Material components library, unlike the platform and AppCompat
   * widgets in the other fields.
   */
  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  @NonNull
  public final View viewToolbar;

  private ActivityConfigurationBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activityCongfiguration, @NonNull ImageButton btnHelp,
      @NonNull AppCompatButton btnInstall, @NonNull EditText deviceCode,
      @NonNull TextView diagnostics, @NonNull EditText instName, @NonNull TextView locationLabel,
      @NonNull ProgressBar locationProgress, @NonNull TabLayout tabs, @NonNull Toolbar toolbar,
      @NonNull ProgressBar toolbarProgressBar, @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.activityCongfiguration = activityCongfiguration;
    this.btnHelp = btnHelp;
    this.btnInstall = btnInstall;
    this.deviceCode = deviceCode;
    this.diagnostics = diagnostics;
    this.instName = instName;
    this.locationLabel = locationLabel;
    this.locationProgress = locationProgress;
    this.tabs = tabs;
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
  public static ActivityConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so no parent layout params are applied to the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigurationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and attaching is done by addView. A null parent
    // combined with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_configuration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigurationBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so breaking out of this block leaves the id of the
    // failed view for the error message.
    missingId: {
      // This cast runs before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException even when every child exists.
      RelativeLayout activityCongfiguration = (RelativeLayout) rootView;

      id = R.id.btn_help;
      ImageButton btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_install;
      AppCompatButton btnInstall = ViewBindings.findChildViewById(rootView, id);
      if (btnInstall == null) {
        break missingId;
      }

      id = R.id.device_code;
      EditText deviceCode = ViewBindings.findChildViewById(rootView, id);
      if (deviceCode == null) {
        break missingId;
      }

      id = R.id.diagnostics;
      TextView diagnostics = ViewBindings.findChildViewById(rootView, id);
      if (diagnostics == null) {
        break missingId;
      }

      id = R.id.inst_name;
      EditText instName = ViewBindings.findChildViewById(rootView, id);
      if (instName == null) {
        break missingId;
      }

      // These two ids are camelCase while the rest use underscores. The R.id names must match the
      // layout ids exactly.
      id = R.id.locationLabel;
      TextView locationLabel = ViewBindings.findChildViewById(rootView, id);
      if (locationLabel == null) {
        break missingId;
      }

      id = R.id.locationProgress;
      ProgressBar locationProgress = ViewBindings.findChildViewById(rootView, id);
      if (locationProgress == null) {
        break missingId;
      }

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

      // Reached only after all eleven lookups returned non-null.
      return new ActivityConfigurationBinding((RelativeLayout) rootView, activityCongfiguration,
          btnHelp, btnInstall, deviceCode, diagnostics, instName, locationLabel, locationProgress,
          tabs, toolbar, toolbarProgressBar, viewToolbar);
    }
    // If the TabLayout is absent, for example, id is still R.id.tabs, and the message ends in
    // "com.valrizo.daisy:id/tabs".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
