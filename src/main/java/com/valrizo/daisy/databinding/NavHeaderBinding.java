/*
 * Builds or wraps the nav_header layout and exposes its LinearLayout root, two text views, an
 * image and a toolbar view as final fields. Both inflate overloads delegate to bind, which looks
 * up each child by ID in order and throws, naming the first missing ID, instead of returning a
 * partial binding.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class NavHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView email;

  /**
   * This field holds the root itself, not a looked-up child, so headerView and getRoot() refer to
   * the same LinearLayout.
   */
  @NonNull
  public final LinearLayout headerView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final View viewToolbar;

  private NavHeaderBinding(@NonNull LinearLayout rootView, @NonNull TextView email,
      @NonNull LinearLayout headerView, @NonNull ImageView imageView, @NonNull TextView textView,
      @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.email = email;
    this.headerView = headerView;
    this.imageView = imageView;
    this.textView = textView;
    this.viewToolbar = viewToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with a parent but attachToRoot false keeps the parent's layout params without
    // attaching. Attaching happens below only on request, and then the parent must not be null.
    View root = inflater.inflate(R.layout.nav_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error below can name the missing one.
    int id;
    // Checks run in the order email, imageView, textView, view_toolbar, and the first null jumps
    // to the error path with id left on that view. A layout missing both imageView and textView
    // reports only imageView.
    missingId: {
      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      LinearLayout headerView = (LinearLayout) rootView;

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.view_toolbar;
      View viewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (viewToolbar == null) {
        break missingId;
      }

      return new NavHeaderBinding((LinearLayout) rootView, email, headerView, imageView, textView,
          viewToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
