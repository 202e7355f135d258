/*
 * Maps the activity_setup_boards_list layout to fields: a RecyclerView of boards, a floating
 * action button and the toolbar trio, under a RelativeLayout root. inflate creates the view tree
 * and passes the root to bind. bind looks up five ids in order, then builds the binding or throws
 * a NullPointerException naming the first absent id. Apart from the references stored once by the
 * constructor, the class keeps no state.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valrizo.daisy.R;

public final class ActivitySetupBoardsListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView boardsSetupList;

  /**
   * A Material FloatingActionButton, so the layout's fab element must be that class for the
   * lookup's assignment to succeed.
   */
  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  @NonNull
  public final View viewToolbar;

  private ActivitySetupBoardsListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView boardsSetupList, @NonNull FloatingActionButton fab,
      @NonNull Toolbar toolbar, @NonNull ProgressBar toolbarProgressBar, @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.boardsSetupList = boardsSetupList;
    this.fab = fab;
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
  public static ActivitySetupBoardsListBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a detached root with no parent LayoutParams; the caller is expected to attach it, for
    // example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupBoardsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes LayoutParams here; addView below attaches it, and a null
    // parent with attachToParent true throws NullPointerException there.
    View root = inflater.inflate(R.layout.activity_setup_boards_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupBoardsListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Setting id before each lookup lets one exception path serve all five views; if
    // boards_setup_list and fab are both absent, id stays at boards_setup_list.
    missingId: {
      id = R.id.boards_setup_list;
      RecyclerView boardsSetupList = ViewBindings.findChildViewById(rootView, id);
      if (boardsSetupList == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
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

      // The RelativeLayout cast happens only after all five views are found, so a wrong root type
      // shows as ClassCastException even when every id is present.
      return new ActivitySetupBoardsListBinding((RelativeLayout) rootView, boardsSetupList, fab,
          toolbar, toolbarProgressBar, viewToolbar);
    }
    // This gives a name such as "com.valrizo.daisy:id/fab" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown type is NullPointerException, not a resource exception, so a handler for
    // NotFoundException does not catch an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
