/*
 * Inflates or wraps rcl_device_list_item and caches its LinearLayout root, two image buttons and
 * two text views as public final fields. bind resolves the four children by ID in declaration
 * order and builds the binding only when every one is found. Otherwise it throws with the resource
 * name of the first absent ID.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class RclDeviceListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnOn;

  @NonNull
  public final ImageButton btnTrimmer;

  @NonNull
  public final TextView lblTrimmer;

  @NonNull
  public final TextView output;

  private RclDeviceListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnOn,
      @NonNull ImageButton btnTrimmer, @NonNull TextView lblTrimmer, @NonNull TextView output) {
    this.rootView = rootView;
    this.btnOn = btnOn;
    this.btnTrimmer = btnTrimmer;
    this.lblTrimmer = lblTrimmer;
    this.output = output;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RclDeviceListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RclDeviceListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater size the root for that parent
    // without attaching it. The manual addView below requires a non-null parent.
    View root = inflater.inflate(R.layout.rcl_device_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RclDeviceListItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error below can name the missing one.
    int id;
    // The order decides what the error names. If btn_on is present and btn_trimmer is missing, the
    // break happens while id is R.id.btn_trimmer, so btn_trimmer is reported even if lbl_trimmer
    // or output are also missing.
    missingId: {
      id = R.id.btn_on;
      ImageButton btnOn = ViewBindings.findChildViewById(rootView, id);
      if (btnOn == null) {
        break missingId;
      }

      id = R.id.btn_trimmer;
      ImageButton btnTrimmer = ViewBindings.findChildViewById(rootView, id);
      if (btnTrimmer == null) {
        break missingId;
      }

      id = R.id.lbl_trimmer;
      TextView lblTrimmer = ViewBindings.findChildViewById(rootView, id);
      if (lblTrimmer == null) {
        break missingId;
      }

      id = R.id.output;
      TextView output = ViewBindings.findChildViewById(rootView, id);
      if (output == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a LinearLayout throws
      // ClassCastException here.
      return new RclDeviceListItemBinding((LinearLayout) rootView, btnOn, btnTrimmer, lblTrimmer,
          output);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
