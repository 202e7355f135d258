/*
 * Binds the stepped on/off layout, which adds increment and decrement buttons, a seek bar and a
 * percentage text to the on/off controls. inflate builds the tree from
 * R.layout.fragment_on_off_steps_device_action and passes it to bind. bind checks eight children
 * in order and builds the instance only when all are found. Otherwise it throws
 * NullPointerException naming the first missing id.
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class FragmentOnOffStepsDeviceActionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnDecrement;

  @NonNull
  public final Button btnIncrement;

  @NonNull
  public final Button btnOff;

  @NonNull
  public final Button btnOn;

  @NonNull
  public final LinearLayout buttons;

  /**
   * content is the root itself, not a child, so content and getRoot() return the same
   * RelativeLayout.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ImageView feedbackIcon;

  @NonNull
  public final ImageSwitcher imageSwitcher;

  @NonNull
  public final TextView percTextView;

  @NonNull
  public final SeekBar seekBar2;

  private FragmentOnOffStepsDeviceActionBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnDecrement, @NonNull Button btnIncrement, @NonNull Button btnOff,
      @NonNull Button btnOn, @NonNull LinearLayout buttons, @NonNull RelativeLayout content,
      @NonNull ImageView feedbackIcon, @NonNull ImageSwitcher imageSwitcher,
      @NonNull TextView percTextView, @NonNull SeekBar seekBar2) {
    this.rootView = rootView;
    this.btnDecrement = btnDecrement;
    this.btnIncrement = btnIncrement;
    this.btnOff = btnOff;
    this.btnOn = btnOn;
    this.buttons = buttons;
    this.content = content;
    this.feedbackIcon = feedbackIcon;
    this.imageSwitcher = imageSwitcher;
    this.percTextView = percTextView;
    this.seekBar2 = seekBar2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnOffStepsDeviceActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnOffStepsDeviceActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater only reads LayoutParams from parent; the explicit
    // addView does the attaching, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_on_off_steps_device_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnOffStepsDeviceActionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // Order matters for the error: with btn_decrement, btn_increment and btn_off present but
    // btn_on absent, bind stops at btn_on and never checks buttons, feedback_icon or the rest.
    missingId: {
      id = R.id.btn_decrement;
      Button btnDecrement = ViewBindings.findChildViewById(rootView, id);
      if (btnDecrement == null) {
        break missingId;
      }

      id = R.id.btn_increment;
      Button btnIncrement = ViewBindings.findChildViewById(rootView, id);
      if (btnIncrement == null) {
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

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      // No lookup is done for content: it is rootView cast directly, so this step cannot break
      // out, but a root that is not a RelativeLayout throws ClassCastException here before the
      // remaining lookups.
      RelativeLayout content = (RelativeLayout) rootView;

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

      id = R.id.percTextView;
      TextView percTextView = ViewBindings.findChildViewById(rootView, id);
      if (percTextView == null) {
        break missingId;
      }

      id = R.id.seekBar2;
      SeekBar seekBar2 = ViewBindings.findChildViewById(rootView, id);
      if (seekBar2 == null) {
        break missingId;
      }

      // rootView appears twice in this call, once as the root and once, already cast, as content.
      return new FragmentOnOffStepsDeviceActionBinding((RelativeLayout) rootView, btnDecrement,
          btnIncrement, btnOff, btnOn, buttons, content, feedbackIcon, imageSwitcher, percTextView,
          seekBar2);
    }
    // The message carries the full resource name of the id that failed, for example one of the
    // form package:id/seekBar2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
