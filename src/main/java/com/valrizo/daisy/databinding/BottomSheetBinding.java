package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

/**
 * ViewBinding implementation for the bottom_sheet layout.
 *
 * <p>Holds all views from bottom_sheet.xml:
 * <ul>
 *   <li>load_room (TextView)</li>
 *   <li>select_room (TextView)</li>
 * </ul>
 *
 * <p>Root view is LinearLayout.
 */
public final class BottomSheetBinding implements ViewBinding {

    /**
     * Typed as LinearLayout so that getRoot returns the concrete type.
     */
    private final LinearLayout rootView;

    /**
     * TextView: "Load room" item.
     */
    public final TextView loadRoom;

    /**
     * TextView: "Select room" item.
     */
    public final TextView selectRoom;

    /**
     * Private constructor. Use {@link #inflate} or {@link #bind(View)}.
     *
     * @param rootView   Root LinearLayout
     * @param loadRoom   Load room TextView
     * @param selectRoom Select room TextView
     */
    private BottomSheetBinding(
            LinearLayout rootView,
            TextView loadRoom,
            TextView selectRoom
    ) {
        this.rootView = rootView;
        this.loadRoom = loadRoom;
        this.selectRoom = selectRoom;
    }

    /**
     * Returns the root view of this binding (LinearLayout).
     *
     * @return Root LinearLayout
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout and returns a new binding instance.
     *
     * @param inflater LayoutInflater to use
     * @return New binding instance
     */
    @NonNull
    public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout, optionally attaching to parent, and returns a new binding.
     *
     * @param inflater    LayoutInflater to use
     * @param parent      Parent ViewGroup (may be null)
     * @param attachToParent Whether to attach to parent
     * @return New binding instance
     */
    @NonNull
    public static BottomSheetBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates unattached so bind receives the LinearLayout, not the parent.
        View root = inflater.inflate(R.layout.bottom_sheet, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true, or this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds views from an existing root View.
     *
     * @param rootView Root view from bottom_sheet.xml
     * @return New binding instance
     * @throws NullPointerException if any required view is missing
     */
    @NonNull
    public static BottomSheetBinding bind(@NonNull View rootView) {
        // load_room is checked before select_room, so when both are missing only load_room is
        // named. Lookups reach any depth below the root.
        int id = R.id.load_room;
        TextView loadRoom = ViewBindings.findChildViewById(rootView, id);
        if (loadRoom == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        int idSelectRoom = R.id.select_room;
        TextView selectRoom = ViewBindings.findChildViewById(rootView, idSelectRoom);
        if (selectRoom == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idSelectRoom));
        }

        // The cast runs after both lookups; a root of another type throws ClassCastException.
        return new BottomSheetBinding((LinearLayout) rootView, loadRoom, selectRoom);
    }
}
