/*
 * Wraps the fragment_rcl_device_action layout so callers reach its views through typed final
 * fields instead of repeated lookups. inflate builds the view tree from the layout and passes its
 * root to bind, which finds each required child by id and stores it, or throws naming the first id
 * it could not find. After a successful bind, callers use two RecyclerViews, a TabLayout and two
 * LinearLayouts through the public fields, and getRoot returns the enclosing RelativeLayout.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.valrizo.daisy.R;

public final class FragmentRclDeviceActionBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView editOutputList;

    @NonNull
    public final RecyclerView outputList;

    @NonNull
    public final TabLayout rclTabs;

    @NonNull
    public final LinearLayout tabContent1;

    @NonNull
    public final LinearLayout tabContent2;

    private FragmentRclDeviceActionBinding(@NonNull RelativeLayout rootView,
            @NonNull RecyclerView editOutputList, @NonNull RecyclerView outputList,
            @NonNull TabLayout rclTabs, @NonNull LinearLayout tabContent1,
            @NonNull LinearLayout tabContent2) {
        this.rootView = rootView;
        this.editOutputList = editOutputList;
        this.outputList = outputList;
        this.rclTabs = rclTabs;
        this.tabContent1 = tabContent1;
        this.tabContent2 = tabContent2;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRclDeviceActionBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root's layout parameters are not resolved against any container
        // and the view stays unattached until the caller adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRclDeviceActionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is never asked to attach; parent only lets the root's layout parameters be
        // built for that container type.
        View root = inflater.inflate(R.layout.fragment_rcl_device_action, parent, false);
        // A true attachToParent requires a non-null parent, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRclDeviceActionBinding bind(@NonNull View rootView) {
        // id always holds the view looked up last, so a missing one can be named in the exception.
        int id;
        missingId: {
            // Lookups run in this fixed order and stop at the first miss, so if output_list and
            // rcl_tabs are both absent only output_list is reported.
            id = R.id.edit_output_list;
            RecyclerView editOutputList = ViewBindings.findChildViewById(rootView, id);
            if (editOutputList == null) {
                break missingId;
            }

            id = R.id.output_list;
            RecyclerView outputList = ViewBindings.findChildViewById(rootView, id);
            if (outputList == null) {
                break missingId;
            }

            id = R.id.rcl_tabs;
            TabLayout rclTabs = ViewBindings.findChildViewById(rootView, id);
            if (rclTabs == null) {
                break missingId;
            }

            id = R.id.tab_content1;
            LinearLayout tabContent1 = ViewBindings.findChildViewById(rootView, id);
            if (tabContent1 == null) {
                break missingId;
            }

            id = R.id.tab_content2;
            LinearLayout tabContent2 = ViewBindings.findChildViewById(rootView, id);
            if (tabContent2 == null) {
                break missingId;
            }

            // The root is cast only after all five lookups succeed; a root that is not a
            // RelativeLayout fails here with ClassCastException, not with the missing-view
            // message.
            return new FragmentRclDeviceActionBinding((RelativeLayout) rootView, editOutputList,
                    outputList, rclTabs, tabContent1, tabContent2);
        }
        // getResourceName returns the package:type/entry form, so a missing tab_content1 gives a
        // message ending in ":id/tab_content1".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
