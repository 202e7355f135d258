/*
 * Binds the stepped open/stop/close layout, which adds increment and decrement buttons, a bottom
 * button row and a seek bar to the open/stop/close controls. inflate builds the tree from
 * R.layout.fragment_open_stop_close_steps_device_action and passes it to bind. bind checks ten
 * children by id in order, takes content from the root itself, and returns the binding. If a
 * lookup fails it throws NullPointerException naming the first missing id instead.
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

public final class FragmentOpenStopCloseStepsDeviceActionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnClose;

  @NonNull
  public final Button btnDecrement;

  @NonNull
  public final Button btnIncrement;

  @NonNull
  public final Button btnOpen;

  @NonNull
  public final Button btnStop;

  /**
   * Found under R.id.btns_bottom_row; this layout has no buttons field, unlike the unstepped
   * open/stop/close binding.
   */
  @NonNull
  public final LinearLayout btnsBottomRow;

  /**
   * content is the root view, so it is the same object getRoot() returns.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final ImageView feedbackIcon;

  @NonNull
  public final ImageSwitcher imageSwitcher;

  @NonNull
  public final TextView percText;

  @NonNull
  public final SeekBar seekBar2;

  private FragmentOpenStopCloseStepsDeviceActionBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnClose, @NonNull Button btnDecrement, @NonNull Button btnIncrement,
      @NonNull Button btnOpen, @NonNull Button btnStop, @NonNull LinearLayout btnsBottomRow,
      @NonNull RelativeLayout content, @NonNull ImageView feedbackIcon,
      @NonNull ImageSwitcher imageSwitcher, @NonNull TextView percText,
      @NonNull SeekBar seekBar2) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnDecrement = btnDecrement;
    this.btnIncrement = btnIncrement;
    this.btnOpen = btnOpen;
    this.btnStop = btnStop;
    this.btnsBottomRow = btnsBottomRow;
    this.content = content;
    this.feedbackIcon = feedbackIcon;
    this.imageSwitcher = imageSwitcher;
    this.percText = percText;
    this.seekBar2 = seekBar2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOpenStopCloseStepsDeviceActionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOpenStopCloseStepsDeviceActionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for LayoutParams, with attachToRoot false;
    // attaching is done by addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_open_stop_close_steps_device_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOpenStopCloseStepsDeviceActionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    // id is assigned before each search, so on break it names the failing view: if btn_open is
    // missing after btn_close, btn_decrement and btn_increment were found, the exception names
    // btn_open and the last six lookups are skipped.
    missingId: {
      id = R.id.btn_close;
      Button btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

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

      id = R.id.btns_bottom_row;
      LinearLayout btnsBottomRow = ViewBindings.findChildViewById(rootView, id);
      if (btnsBottomRow == null) {
        break missingId;
      }

      // content needs no lookup; it is rootView cast, so a non-RelativeLayout root throws
      // ClassCastException here, after the six lookups above but before the four below.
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

      id = R.id.percText;
      TextView percText = ViewBindings.findChildViewById(rootView, id);
      if (percText == null) {
        break missingId;
      }

      id = R.id.seekBar2;
      SeekBar seekBar2 = ViewBindings.findChildViewById(rootView, id);
      if (seekBar2 == null) {
        break missingId;
      }

      // rootView is passed twice, cast each time, filling both the private root and the public
      // content field with the same view.
      return new FragmentOpenStopCloseStepsDeviceActionBinding((RelativeLayout) rootView, btnClose,
          btnDecrement, btnIncrement, btnOpen, btnStop, btnsBottomRow, content, feedbackIcon,
          imageSwitcher, percText, seekBar2);
    }
    // getResourceName gives the full name, such as package:id/percText, so the message identifies
    // the missing view without decoding an int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
