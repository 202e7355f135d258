/*
 * Binds the on/off action layout. inflate builds the tree from
 * R.layout.fragment_on_off_device_action and passes it to bind. bind checks four children in order
 * (btn_off, btn_on, feedback_icon, imageSwitcher) and builds the instance only when all are found.
 * Otherwise it throws NullPointerException naming the first missing id.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class FragmentOnOffDeviceActionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnOff;

  @NonNull
  public final Button btnOn;

  @NonNull
  public final ImageView feedbackIcon;

  /**
   * Here the imageSwitcher id must resolve to an ImageSwitcher; in the RGB light layout the same
   * name is a plain ImageView.
   */
  @NonNull
  public final ImageSwitcher imageSwitcher;

  private FragmentOnOffDeviceActionBinding(@NonNull RelativeLayout rootView, @NonNull Button btnOff,
      @NonNull Button btnOn, @NonNull ImageView feedbackIcon,
      @NonNull ImageSwitcher imageSwitcher) {
    this.rootView = rootView;
    this.btnOff = btnOff;
    this.btnOn = btnOn;
    this.feedbackIcon = feedbackIcon;
    this.imageSwitcher = imageSwitcher;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnOffDeviceActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnOffDeviceActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater apply the parent's LayoutParams,
    // and addView below attaches it; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_on_off_device_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnOffDeviceActionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // If btn_on is missing, id already holds R.id.btn_on when the check breaks out, so
    // feedback_icon and imageSwitcher are never looked up and the error names btn_on.
    missingId: {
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

      id = R.id.feedback_icon;
      ImageView feedbackIcon = ViewBindings.findChildViewById(rootView, id);
      if (feedbackIcon == null) {
        break missingId;
      }

      id = R.id.imageSwitcher;
      ImageSwitcher imageSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (imageSwitcher == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only here, after every child was found.
      return new FragmentOnOffDeviceActionBinding((RelativeLayout) rootView, btnOff, btnOn,
          feedbackIcon, imageSwitcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
