/*
 * Inflates or wraps room_image_with_name, holding its RelativeLayout root, an image and a text
 * view. bind looks up both children by ID, image first, and either returns a complete binding or
 * throws naming the ID it did not find.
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

public final class RoomImageWithNameBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView roomImage;

  @NonNull
  public final TextView roomName;

  private RoomImageWithNameBinding(@NonNull RelativeLayout rootView, @NonNull ImageView roomImage,
      @NonNull TextView roomName) {
    this.rootView = rootView;
    this.roomImage = roomImage;
    this.roomName = roomName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoomImageWithNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoomImageWithNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params without attaching. addView below runs only
    // when asked, and then the parent must be non-null.
    View root = inflater.inflate(R.layout.room_image_with_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RoomImageWithNameBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so the error below can name the missing one.
    int id;
    // If room_image is present but room_name is absent, id is R.id.room_name at the break, so the
    // exception message ends with that entry's full resource name.
    missingId: {
      id = R.id.room_image;
      ImageView roomImage = ViewBindings.findChildViewById(rootView, id);
      if (roomImage == null) {
        break missingId;
      }

      id = R.id.room_name;
      TextView roomName = ViewBindings.findChildViewById(rootView, id);
      if (roomName == null) {
        break missingId;
      }

      // The root's type is checked only by this cast, which throws ClassCastException for a root
      // that is not a RelativeLayout.
      return new RoomImageWithNameBinding((RelativeLayout) rootView, roomImage, roomName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
