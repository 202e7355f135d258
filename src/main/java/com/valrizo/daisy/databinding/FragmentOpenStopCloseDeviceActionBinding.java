/*
 * Binds the open/stop/close action layout. inflate builds the tree from
 * R.layout.fragment_open_stop_close_device_action and passes it to bind. bind looks up seven
 * children in order (three buttons, the buttons row, feedback_icon, imageSwitcher and percText).
 * It returns a binding holding them with the RelativeLayout root, or throws NullPointerException
 * naming the first missing id.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class FragmentOpenStopCloseDeviceActionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnOpen;

  @NonNull
  public final Button btnStop;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ImageView feedbackIcon;

  @NonNull
  public final ImageSwitcher imageSwitcher;

  /**
   * The id here is percText, not the percTextView used by the on/off step and RGB layouts, so each
   * layout file must use the matching id name.
   */
  @NonNull
  public final TextView percText;

  private FragmentOpenStopCloseDeviceActionBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnClose, @NonNull Button btnOpen, @NonNull Button btnStop,
      @NonNull LinearLayout buttons, @NonNull ImageView feedbackIcon,
      @NonNull ImageSwitcher imageSwitcher, @NonNull TextView percText) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnOpen = btnOpen;
    this.btnStop = btnStop;
    this.buttons = buttons;
    this.feedbackIcon = feedbackIcon;
    this.imageSwitcher = imageSwitcher;
    this.percText = percText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOpenStopCloseDeviceActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOpenStopCloseDeviceActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's LayoutParams; addView
    // then attaches it, and fails with NullPointerException if attachToParent is true but parent
    // is null.
    View root = inflater.inflate(R.layout.fragment_open_stop_close_device_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOpenStopCloseDeviceActionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // The lookups run btn_close, btn_open, btn_stop and so on; if only btn_stop is absent, the
    // block exits with id set to R.id.btn_stop and the later four views are never searched.
    missingId: {
      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_open;
      Button btnOpen = ViewBindings.findChildViewById(rootView, id);
      if (btnOpen == null) {
        break missingId;
      }

      id = R.id.btn_stop;
      Button btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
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

      id = R.id.percText;
      TextView percText = ViewBindings.findChildViewById(rootView, id);
      if (percText == null) {
        break missingId;
      }

      // Only reached after all seven views were found; the cast to RelativeLayout happens here,
      // last.
      return new FragmentOpenStopCloseDeviceActionBinding((RelativeLayout) rootView, btnClose,
          btnOpen, btnStop, buttons, feedbackIcon, imageSwitcher, percText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
