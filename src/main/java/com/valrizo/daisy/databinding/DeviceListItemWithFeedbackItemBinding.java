package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

/**
 * ViewBinding implementation for the device_list_item_with_feedback_item layout.
 *
 * <p>Holds all views from device_list_item_with_feedback_item.xml:
 * <ul>
 *   <li>device_list_item (FrameLayout)</li>
 *   <li>device_list_item_feedback (ImageView)</li>
 *   <li>device_list_item_name (TextView)</li>
 *   <li>left_view (View)</li>
 *   <li>left_view_border (View)</li>
 * </ul>
 *
 * <p>Root view is FrameLayout.
 */
public final class DeviceListItemWithFeedbackItemBinding implements ViewBinding {

    /**
     * Holds the same FrameLayout instance as deviceListItem.
     */
    private final FrameLayout rootView;

    /**
     * FrameLayout: Device list item container (same as root).
     */
    public final FrameLayout deviceListItem;

    /**
     * ImageView: Feedback icon.
     */
    public final ImageView deviceListItemFeedback;

    /**
     * TextView: Device name.
     */
    public final TextView deviceListItemName;

    /**
     * View: Left view.
     */
    public final View leftView;

    /**
     * View: Left border view.
     */
    public final View leftViewBorder;

    /**
     * Private constructor. Use {@link #inflate} or {@link #bind(View)}.
     *
     * @param rootView           Root FrameLayout (same as deviceListItem)
     * @param deviceListItem     Container FrameLayout
     * @param deviceListItemFeedback Feedback ImageView
     * @param deviceListItemName Name TextView
     * @param leftView           Left view
     * @param leftViewBorder     Left border view
     */
    private DeviceListItemWithFeedbackItemBinding(
            FrameLayout rootView,
            FrameLayout deviceListItem,
            ImageView deviceListItemFeedback,
            TextView deviceListItemName,
            View leftView,
            View leftViewBorder
    ) {
        this.rootView = rootView;
        // deviceListItem receives the root itself. findChildViewById never returns the root, so it
        // cannot be looked up like the other views.
        this.deviceListItem = deviceListItem;
        this.deviceListItemFeedback = deviceListItemFeedback;
        this.deviceListItemName = deviceListItemName;
        this.leftView = leftView;
        this.leftViewBorder = leftViewBorder;
    }

    /**
     * Returns the root view of this binding (FrameLayout).
     * Same as {@link #deviceListItem}.
     *
     * @return Root FrameLayout
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout and returns a new binding instance.
     *
     * @param inflater LayoutInflater to use
     * @return New binding instance
     */
    @NonNull
    public static DeviceListItemWithFeedbackItemBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static DeviceListItemWithFeedbackItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates unattached so bind receives the FrameLayout root rather than the parent.
        View root = inflater.inflate(R.layout.device_list_item_with_feedback_item, parent, false);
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
     * @param rootView Root view from device_list_item_with_feedback_item.xml
     * @return New binding instance
     * @throws NullPointerException if any required view is missing
     */
    @NonNull
    public static DeviceListItemWithFeedbackItemBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup. A root that is not a FrameLayout throws
        // ClassCastException before a missing child is reported.
        FrameLayout rootLayout = (FrameLayout) rootView;
        // Children are checked in the order feedback, name, left view, border. The first missing
        // one throws NullPointerException naming its resource, e.g.
        // "package:id/device_list_item_feedback".
        int id = R.id.device_list_item_feedback;
        ImageView deviceListItemFeedback = ViewBindings.findChildViewById(rootView, id);
        if (deviceListItemFeedback == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        int idName = R.id.device_list_item_name;
        TextView deviceListItemName = ViewBindings.findChildViewById(rootView, idName);
        if (deviceListItemName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idName));
        }

        int idLeftView = R.id.left_view;
        // Typed as plain View, so a view of any class with this ID is accepted.
        View leftView = ViewBindings.findChildViewById(rootView, idLeftView);
        if (leftView == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idLeftView));
        }

        int idBorder = R.id.left_view_border;
        View leftViewBorder = ViewBindings.findChildViewById(rootView, idBorder);
        if (leftViewBorder == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idBorder));
        }

        // rootLayout is passed twice, once as the root and once as deviceListItem.
        return new DeviceListItemWithFeedbackItemBinding(
                rootLayout,
                rootLayout,
                deviceListItemFeedback,
                deviceListItemName,
                leftView,
                leftViewBorder
        );
    }
}
