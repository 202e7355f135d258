/*
 * Wraps the RGB light action layout. Either inflate overload builds the tree from
 * R.layout.fragment_light_rgb_device_action and passes it to bind. bind looks up twenty required
 * children by id and stores them in public final fields beside the root RelativeLayout. The
 * constructor is private and bind is its only caller, so every instance holds views found under
 * one root, or bind has already thrown. Callers place the tree with getRoot() and reach the eight
 * btnColor ImageButtons, the step and play buttons, the seek bar and the status views through the
 * fields.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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

public final class FragmentLightRgbDeviceActionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnColor;

  @NonNull
  public final ImageButton btnColor1;

  @NonNull
  public final ImageButton btnColor2;

  @NonNull
  public final ImageButton btnColor3;

  @NonNull
  public final ImageButton btnColor4;

  @NonNull
  public final ImageButton btnColor5;

  @NonNull
  public final ImageButton btnColor6;

  @NonNull
  public final ImageButton btnColor7;

  @NonNull
  public final ImageButton btnDecrement;

  @NonNull
  public final ImageButton btnIncrement;

  @NonNull
  public final Button btnOff;

  @NonNull
  public final ImageButton btnPlayPause;

  @NonNull
  public final ImageButton btnRotate;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ImageView feedbackIcon;

  @NonNull
  public final ImageView imageSwitcher;

  @NonNull
  public final ImageView imageSwitcherMask;

  @NonNull
  public final TextView percTextView;

  @NonNull
  public final SeekBar seekBar2;

  @NonNull
  public final TextView stateText;

  private FragmentLightRgbDeviceActionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnColor, @NonNull ImageButton btnColor1, @NonNull ImageButton btnColor2,
      @NonNull ImageButton btnColor3, @NonNull ImageButton btnColor4, @NonNull ImageButton btnColor5,
      @NonNull ImageButton btnColor6, @NonNull ImageButton btnColor7,
      @NonNull ImageButton btnDecrement, @NonNull ImageButton btnIncrement, @NonNull Button btnOff,
      @NonNull ImageButton btnPlayPause, @NonNull ImageButton btnRotate,
      @NonNull LinearLayout buttons, @NonNull ImageView feedbackIcon,
      @NonNull ImageView imageSwitcher, @NonNull ImageView imageSwitcherMask,
      @NonNull TextView percTextView, @NonNull SeekBar seekBar2, @NonNull TextView stateText) {
    this.rootView = rootView;
    this.btnColor = btnColor;
    this.btnColor1 = btnColor1;
    this.btnColor2 = btnColor2;
    this.btnColor3 = btnColor3;
    this.btnColor4 = btnColor4;
    this.btnColor5 = btnColor5;
    this.btnColor6 = btnColor6;
    this.btnColor7 = btnColor7;
    this.btnDecrement = btnDecrement;
    this.btnIncrement = btnIncrement;
    this.btnOff = btnOff;
    this.btnPlayPause = btnPlayPause;
    this.btnRotate = btnRotate;
    this.buttons = buttons;
    this.feedbackIcon = feedbackIcon;
    this.imageSwitcher = imageSwitcher;
    this.imageSwitcherMask = imageSwitcherMask;
    this.percTextView = percTextView;
    this.seekBar2 = seekBar2;
    this.stateText = stateText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLightRgbDeviceActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no LayoutParams from a container;
    // use the three-argument form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLightRgbDeviceActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater with attachToRoot false so it can build LayoutParams from
    // it, and the view is added by hand below; with attachToParent true and a null parent,
    // parent.addView throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_light_rgb_device_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child still throws even though the root may
    // already sit inside parent.
    return bind(root);
  }

  @NonNull
  public static FragmentLightRgbDeviceActionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // Each step sets id before searching, so on break id names exactly the view not found: with
    // btn_color to btn_color2 present and btn_color3 absent, the block exits there, later views
    // are never looked up, and the message names btn_color3.
    missingId: {
      id = R.id.btn_color;
      // findChildViewById is generic and its result is cast to the declared type, so a view with
      // this id but another class throws ClassCastException instead of breaking out.
      ImageButton btnColor = ViewBindings.findChildViewById(rootView, id);
      if (btnColor == null) {
        break missingId;
      }

      id = R.id.btn_color1;
      ImageButton btnColor1 = ViewBindings.findChildViewById(rootView, id);
      if (btnColor1 == null) {
        break missingId;
      }

      id = R.id.btn_color2;
      ImageButton btnColor2 = ViewBindings.findChildViewById(rootView, id);
      if (btnColor2 == null) {
        break missingId;
      }

      id = R.id.btn_color3;
      ImageButton btnColor3 = ViewBindings.findChildViewById(rootView, id);
      if (btnColor3 == null) {
        break missingId;
      }

      id = R.id.btn_color4;
      ImageButton btnColor4 = ViewBindings.findChildViewById(rootView, id);
      if (btnColor4 == null) {
        break missingId;
      }

      id = R.id.btn_color5;
      ImageButton btnColor5 = ViewBindings.findChildViewById(rootView, id);
      if (btnColor5 == null) {
        break missingId;
      }

      id = R.id.btn_color6;
      ImageButton btnColor6 = ViewBindings.findChildViewById(rootView, id);
      if (btnColor6 == null) {
        break missingId;
      }

      id = R.id.btn_color7;
      ImageButton btnColor7 = ViewBindings.findChildViewById(rootView, id);
      if (btnColor7 == null) {
        break missingId;
      }

      id = R.id.btn_decrement;
      ImageButton btnDecrement = ViewBindings.findChildViewById(rootView, id);
      if (btnDecrement == null) {
        break missingId;
      }

      id = R.id.btn_increment;
      ImageButton btnIncrement = ViewBindings.findChildViewById(rootView, id);
      if (btnIncrement == null) {
        break missingId;
      }

      id = R.id.btn_off;
      Button btnOff = ViewBindings.findChildViewById(rootView, id);
      if (btnOff == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      ImageButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btn_rotate;
      ImageButton btnRotate = ViewBindings.findChildViewById(rootView, id);
      if (btnRotate == null) {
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
      ImageView imageSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (imageSwitcher == null) {
        break missingId;
      }

      id = R.id.imageSwitcherMask;
      ImageView imageSwitcherMask = ViewBindings.findChildViewById(rootView, id);
      if (imageSwitcherMask == null) {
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

      id = R.id.stateText;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned non-null; the root is cast here, after the
      // lookups, so a missing child is reported before a wrong root type would be.
      return new FragmentLightRgbDeviceActionBinding((RelativeLayout) rootView, btnColor, btnColor1,
          btnColor2, btnColor3, btnColor4, btnColor5, btnColor6, btnColor7, btnDecrement,
          btnIncrement, btnOff, btnPlayPause, btnRotate, buttons, feedbackIcon, imageSwitcher,
          imageSwitcherMask, percTextView, seekBar2, stateText);
    }
    // getResourceName turns the int id into its full name, of the form package:id/btn_color3, so
    // the error names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
