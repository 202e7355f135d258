/*
 * Inflates or wraps room_setup_list_item and holds its RelativeLayout root, an image and one text
 * view as final fields. bind finds both children by ID and, when either is absent, throws naming
 * the first unresolved ID.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class RoomSetupListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deviceImage;

  @NonNull
  public final TextView roomSetupListItem;

  private RoomSetupListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView deviceImage, @NonNull TextView roomSetupListItem) {
    this.rootView = rootView;
    this.deviceImage = deviceImage;
    this.roomSetupListItem = roomSetupListItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomSetupListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomSetupListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params are resolved against the parent, while attaching waits for the flag below.
    // Setting attachToParent to true requires a non-null parent.
    View root = inflater.inflate(R.layout.room_setup_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomSetupListItemBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error below can name the missing one.
    int id;
    missingId: {
      id = R.id.device_image;
      ImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
      if (deviceImage == null) {
        break missingId;
      }

      // This line runs only once device_image is found. If this text view is absent, id now holds
      // R.id.room_setup_list_item and the message names it.
      id = R.id.room_setup_list_item;
      TextView roomSetupListItem = ViewBindings.findChildViewById(rootView, id);
      if (roomSetupListItem == null) {
        break missingId;
      }

      // The cast is the only check of the root's type and throws ClassCastException for anything
      // but a RelativeLayout.
      return new RoomSetupListItemBinding((RelativeLayout) rootView, deviceImage,
          roomSetupListItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
