/*
 * Wraps the fragment_room_list layout, giving typed access to a GridLayout, a SwipeRefreshLayout,
 * a toolbar with its progress bar and a separate toolbar view. inflate creates the view tree and
 * passes its root to bind. bind checks each required child in turn and either builds the binding
 * or throws with the name of the first absent id. The root RelativeLayout is exposed twice,
 * through getRoot and through roomsListFragmentContent, and both refer to the same object.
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
import androidx.gridlayout.widget.GridLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class FragmentRoomListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final GridLayout roomsContainer;

    @NonNull
    public final RelativeLayout roomsListFragmentContent;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ProgressBar toolbarProgressBar;

    @NonNull
    public final View viewToolbar;

    private FragmentRoomListBinding(@NonNull RelativeLayout rootView,
            @NonNull GridLayout roomsContainer,
            @NonNull RelativeLayout roomsListFragmentContent,
            @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull Toolbar toolbar,
            @NonNull ProgressBar toolbarProgressBar, @NonNull View viewToolbar) {
        this.rootView = rootView;
        this.roomsContainer = roomsContainer;
        this.roomsListFragmentContent = roomsListFragmentContent;
        this.swipeRefreshLayout = swipeRefreshLayout;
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
    public static FragmentRoomListBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces an unattached tree whose root layout parameters are not tied to any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRoomListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only informs the root's layout parameters here; the actual attachment, if
        // requested, is done by hand below and needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_room_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRoomListBinding bind(@NonNull View rootView) {
        // id always holds the view looked up last, so a missing one can be named in the exception.
        int id;
        missingId: {
            // Lookups stop at the first absent id, so the reported name is always the earliest
            // missing one in this sequence.
            id = R.id.roomsContainer;
            GridLayout roomsContainer = ViewBindings.findChildViewById(rootView, id);
            if (roomsContainer == null) {
                break missingId;
            }

            // This view is the layout root itself, so it is taken by casting rootView rather than
            // looked up; findChildViewById searches only beneath rootView. Because the cast comes
            // before the swipeRefreshLayout lookup, a non-RelativeLayout root throws
            // ClassCastException here once roomsContainer has been found.
            RelativeLayout roomsListFragmentContent = (RelativeLayout) rootView;

            id = R.id.swipeRefreshLayout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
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
            // Typed as plain View, so any view class carrying view_toolbar satisfies the check;
            // only its absence fails bind.
            View viewToolbar = ViewBindings.findChildViewById(rootView, id);
            if (viewToolbar == null) {
                break missingId;
            }

            // rootView appears both as the root and, via roomsListFragmentContent, as a content
            // field, giving two references to one view.
            return new FragmentRoomListBinding((RelativeLayout) rootView, roomsContainer,
                    roomsListFragmentContent, swipeRefreshLayout, toolbar, toolbarProgressBar,
                    viewToolbar);
        }
        // The message carries the full resource name, for example ending in
        // ":id/toolbar_progress_bar" when that view is the first one missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
