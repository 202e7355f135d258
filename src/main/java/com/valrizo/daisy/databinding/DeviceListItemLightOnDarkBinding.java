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

/**
 * ViewBinding implementation for the device_list_item_light_on_dark layout.
 *
 * <p>Holds all views from device_list_item_light_on_dark.xml:
 * <ul>
 *   <li>device_list_item (TextView)</li>
 *   <li>device_list_status (ImageView)</li>
 * </ul>
 *
 * <p>Root view is RelativeLayout.
 */
public final class DeviceListItemLightOnDarkBinding implements ViewBinding {

    /**
     * Typed as RelativeLayout so that getRoot returns the concrete type.
     */
    private final RelativeLayout rootView;

    /**
     * TextView: Device list item text.
     */
    public final TextView deviceListItem;

    /**
     * ImageView: Device status icon.
     */
    public final ImageView deviceListStatus;

    /**
     * Private constructor. Use {@link #inflate} or {@link #bind(View)}.
     *
     * @param rootView     Root RelativeLayout
     * @param deviceListItem Text TextView
     * @param deviceListStatus Status ImageView
     */
    private DeviceListItemLightOnDarkBinding(
            RelativeLayout rootView,
            TextView deviceListItem,
            ImageView deviceListStatus
    ) {
        this.rootView = rootView;
        this.deviceListItem = deviceListItem;
        this.deviceListStatus = deviceListStatus;
    }

    /**
     * Returns the root view of this binding (RelativeLayout).
     *
     * @return Root RelativeLayout
     */
    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout and returns a new binding instance.
     *
     * @param inflater LayoutInflater to use
     * @return New binding instance
     */
    @NonNull
    public static DeviceListItemLightOnDarkBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static DeviceListItemLightOnDarkBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates unattached so bind gets the RelativeLayout root rather than the parent; a given
        // parent still supplies layout params.
        View root = inflater.inflate(R.layout.device_list_item_light_on_dark, parent, false);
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
     * @param rootView Root view from device_list_item_light_on_dark.xml
     * @return New binding instance
     * @throws NullPointerException if any required view is missing
     */
    @NonNull
    public static DeviceListItemLightOnDarkBinding bind(@NonNull View rootView) {
        // device_list_item is searched below the root, so here it names a child TextView, unlike
        // the layouts where a root carries that name. The first missing view throws
        // NullPointerException with its resource name.
        int id = R.id.device_list_item;
        TextView deviceListItem = ViewBindings.findChildViewById(rootView, id);
        if (deviceListItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        int idDeviceListStatus = R.id.device_list_status;
        ImageView deviceListStatus = ViewBindings.findChildViewById(rootView, idDeviceListStatus);
        if (deviceListStatus == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idDeviceListStatus));
        }

        // The cast runs only after both lookups succeed; a root of another type throws
        // ClassCastException.
        return new DeviceListItemLightOnDarkBinding((RelativeLayout) rootView, deviceListItem, deviceListStatus);
    }
}
