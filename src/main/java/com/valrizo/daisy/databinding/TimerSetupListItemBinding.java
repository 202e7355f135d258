/*
 * Wraps the timer_setup_list_item layout as typed fields: a Switch, two plain Views, three
 * TextViews, an ImageView and the RelativeLayout row. inflate creates the tree and passes its root
 * to bind. bind resolves seven children by id in a fixed order and stops at the first one missing.
 * The eighth field, timerRow, is not a child but the root itself, so getRoot() and timerRow return
 * the same object.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class TimerSetupListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Switch activeTimer;

  /**
   * Typed as plain View, so whatever widget the layout places under left_view is accepted without
   * a narrower cast. The same holds for leftViewBorder.
   */
  @NonNull
  public final View leftView;

  @NonNull
  public final View leftViewBorder;

  @NonNull
  public final TextView timerData1;

  @NonNull
  public final TextView timerData2;

  @NonNull
  public final ImageView timerImage;

  @NonNull
  public final TextView timerName;

  @NonNull
  public final RelativeLayout timerRow;

  private TimerSetupListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull Switch activeTimer, @NonNull View leftView, @NonNull View leftViewBorder,
      @NonNull TextView timerData1, @NonNull TextView timerData2, @NonNull ImageView timerImage,
      @NonNull TextView timerName, @NonNull RelativeLayout timerRow) {
    this.rootView = rootView;
    this.activeTimer = activeTimer;
    this.leftView = leftView;
    this.leftViewBorder = leftViewBorder;
    this.timerData1 = timerData1;
    this.timerData2 = timerData2;
    this.timerImage = timerImage;
    this.timerName = timerName;
    this.timerRow = timerRow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimerSetupListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimerSetupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the layout params. When attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.timer_setup_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimerSetupListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The seven lookups run in the order activeTimer, left_view, left_view_border, timer_data1,
    // timer_data2, timer_image, timer_name. Each writes id first, so the error names the earliest
    // missing view. If the first four are found but timer_data2 is absent, id is R.id.timer_data2
    // and the last two are never searched. Reordering these steps changes which id is reported
    // when several are missing.
    missingId: {
      id = R.id.activeTimer;
      Switch activeTimer = ViewBindings.findChildViewById(rootView, id);
      if (activeTimer == null) {
        break missingId;
      }

      id = R.id.left_view;
      View leftView = ViewBindings.findChildViewById(rootView, id);
      if (leftView == null) {
        break missingId;
      }

      id = R.id.left_view_border;
      View leftViewBorder = ViewBindings.findChildViewById(rootView, id);
      if (leftViewBorder == null) {
        break missingId;
      }

      id = R.id.timer_data1;
      TextView timerData1 = ViewBindings.findChildViewById(rootView, id);
      if (timerData1 == null) {
        break missingId;
      }

      id = R.id.timer_data2;
      TextView timerData2 = ViewBindings.findChildViewById(rootView, id);
      if (timerData2 == null) {
        break missingId;
      }

      id = R.id.timer_image;
      ImageView timerImage = ViewBindings.findChildViewById(rootView, id);
      if (timerImage == null) {
        break missingId;
      }

      id = R.id.timer_name;
      TextView timerName = ViewBindings.findChildViewById(rootView, id);
      if (timerName == null) {
        break missingId;
      }

      // timer_row is the root itself, so no lookup is made. The cast throws ClassCastException
      // before construction if the root is not a RelativeLayout.
      RelativeLayout timerRow = (RelativeLayout) rootView;

      return new TimerSetupListItemBinding((RelativeLayout) rootView, activeTimer, leftView,
          leftViewBorder, timerData1, timerData2, timerImage, timerName, timerRow);
    }
    // Turns the id left by the failed lookup into its package:type/entry resource name, so the
    // exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
