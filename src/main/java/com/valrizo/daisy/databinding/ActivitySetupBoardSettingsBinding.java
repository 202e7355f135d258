/*
 * Holds the views of the activity_setup_board_settings layout: an all-timers switch, a list of day
 * entries, a current-time label with its progress bar, two further labels and the toolbar trio,
 * with a LinearLayout as root. inflate builds the layout, and bind checks nine ids one after
 * another. If any is absent, bind reports that id and builds nothing. Otherwise every view goes to
 * the private constructor, and the fields stay fixed from then on.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class ActivitySetupBoardSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * android.widget.Switch is the platform class, so the layout's element must be that class or a
   * subclass or the lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final Switch boardActiveAllTimers;

  @NonNull
  public final RecyclerView boardsDaysSetupList;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final TextView lblDefault;

  @NonNull
  public final TextView lblTime;

  @NonNull
  public final ProgressBar timeProgress;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  @NonNull
  public final View viewToolbar;

  private ActivitySetupBoardSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Switch boardActiveAllTimers, @NonNull RecyclerView boardsDaysSetupList,
      @NonNull TextView currentTime, @NonNull TextView lblDefault, @NonNull TextView lblTime,
      @NonNull ProgressBar timeProgress, @NonNull Toolbar toolbar,
      @NonNull ProgressBar toolbarProgressBar, @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.boardActiveAllTimers = boardActiveAllTimers;
    this.boardsDaysSetupList = boardsDaysSetupList;
    this.currentTime = currentTime;
    this.lblDefault = lblDefault;
    this.lblTime = lblTime;
    this.timeProgress = timeProgress;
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
  public static ActivitySetupBoardSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false, so the result is
    // detached and carries no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupBoardSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach is left to the following addView so that bind always receives the inflated
    // layout's own root; with attach true, inflate would return the parent instead.
    View root = inflater.inflate(R.layout.activity_setup_board_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupBoardSettingsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups stop at the first null; with lbl_default and view_toolbar both absent, id stays at
    // lbl_default and the code after the block names it.
    missingId: {
      id = R.id.board_active_all_timers;
      Switch boardActiveAllTimers = ViewBindings.findChildViewById(rootView, id);
      if (boardActiveAllTimers == null) {
        break missingId;
      }

      id = R.id.boards_days_setup_list;
      RecyclerView boardsDaysSetupList = ViewBindings.findChildViewById(rootView, id);
      if (boardsDaysSetupList == null) {
        break missingId;
      }

      id = R.id.current_time;
      TextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.lbl_default;
      TextView lblDefault = ViewBindings.findChildViewById(rootView, id);
      if (lblDefault == null) {
        break missingId;
      }

      id = R.id.lbl_time;
      TextView lblTime = ViewBindings.findChildViewById(rootView, id);
      if (lblTime == null) {
        break missingId;
      }

      // This id is written timeProgress, unlike the underscore style of the others, and must match
      // the layout exactly or the lookup returns null.
      id = R.id.timeProgress;
      ProgressBar timeProgress = ViewBindings.findChildViewById(rootView, id);
      if (timeProgress == null) {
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

      // A layout whose root is not a LinearLayout reaches this cast only after all nine lookups
      // succeed, and then fails with ClassCastException.
      return new ActivitySetupBoardSettingsBinding((LinearLayout) rootView, boardActiveAllTimers,
          boardsDaysSetupList, currentTime, lblDefault, lblTime, timeProgress, toolbar,
          toolbarProgressBar, viewToolbar);
    }
    // The message names the view in full form, e.g. "com.valrizo.daisy:id/lbl_time".
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName turns the int id back into package:type/name, so the message names the view
    // instead of giving a bare number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
