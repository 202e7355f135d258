/*
 * Connects the connection-state layout to typed fields. inflate loads
 * R.layout.activity_connection_state and passes the root to bind, which looks up an image view,
 * the toolbar, its progress bar and a toolbar view. It builds the holder only if all four exist.
 * The root must be a LinearLayout. The first missing child stops the lookups, and its resource
 * name is put into a NullPointerException.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class ActivityConnectionStateBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. The four public fields are views found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found under R.id.connectionImage. This holder only stores it and sets nothing on it.
   */
  @NonNull
  public final ImageView connectionImage;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  @NonNull
  public final View viewToolbar;

  private ActivityConnectionStateBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView connectionImage, @NonNull Toolbar toolbar,
      @NonNull ProgressBar toolbarProgressBar, @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.connectionImage = connectionImage;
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
  public static ActivityConnectionStateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectionStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater. Attaching happens through addView, so
    // parent must be non-null when that flag is true.
    View root = inflater.inflate(R.layout.activity_connection_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectionStateBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: the first null lookup breaks out with id naming the missing view.
    missingId: {
      id = R.id.connectionImage;
      ImageView connectionImage = ViewBindings.findChildViewById(rootView, id);
      if (connectionImage == null) {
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

      // Reached only when all four lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityConnectionStateBinding((LinearLayout) rootView, connectionImage, toolbar,
          toolbarProgressBar, viewToolbar);
    }
    // For example, a missing image view leaves id as R.id.connectionImage, and the message ends in
    // "com.valrizo.daisy:id/connectionImage".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
