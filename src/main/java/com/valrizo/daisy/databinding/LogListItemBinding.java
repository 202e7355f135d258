/*
 * Inflates the log_list_item layout, or wraps one already inflated, and keeps typed references to
 * its RelativeLayout root and its named children. Both inflate overloads end in bind, which
 * resolves each child by ID in a fixed order and throws, naming the first ID it cannot find,
 * rather than returning a partial binding. The row field is the root view itself, not a separate
 * child.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class LogListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnLogListItemInfoIcon;

  @NonNull
  public final ImageView icon;

  /**
   * Same object as rootView, because bind casts the root into this field instead of searching for
   * a child.
   */
  @NonNull
  public final RelativeLayout row;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView value;

  @NonNull
  public final View viewSeparator;

  private LogListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnLogListItemInfoIcon, @NonNull ImageView icon,
      @NonNull RelativeLayout row, @NonNull TextView title, @NonNull TextView value,
      @NonNull View viewSeparator) {
    this.rootView = rootView;
    this.btnLogListItemInfoIcon = btnLogListItemInfoIcon;
    this.icon = icon;
    this.row = row;
    this.title = title;
    this.value = value;
    this.viewSeparator = viewSeparator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LogListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching is done
    // separately below, so when attachToParent is true the parent must not be null.
    View root = inflater.inflate(R.layout.log_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LogListItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error below can name the missing one.
    int id;
    // Each null lookup breaks out of this block with id still set to the failed view. For example,
    // if icon is found but title is not, id is R.id.title at the break and the message names
    // title.
    missingId: {
      id = R.id.btn_log_list_item_info_icon;
      ImageButton btnLogListItemInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (btnLogListItemInfoIcon == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // There is no lookup here: a root that is not a RelativeLayout throws ClassCastException
      // before the later children are checked.
      RelativeLayout row = (RelativeLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value;
      TextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.view_separator;
      View viewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewSeparator == null) {
        break missingId;
      }

      return new LogListItemBinding((RelativeLayout) rootView, btnLogListItemInfoIcon, icon, row,
          title, value, viewSeparator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
