/*
 * Wraps the fragment_scenarios_list layout, exposing a RecyclerView, a SwipeRefreshLayout, a
 * toolbar with its progress bar and a toolbar view as typed fields. inflate turns the layout into
 * views and hands the root to bind, which either returns a fully populated binding or throws
 * naming the first required id it could not find. The RelativeLayout root is reachable both
 * through getRoot and through scenariosListFragmentContent, which are the same object.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class FragmentScenariosListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView scenariosList;

    @NonNull
    public final RelativeLayout scenariosListFragmentContent;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ProgressBar toolbarProgressBar;

    @NonNull
    public final View viewToolbar;

    private FragmentScenariosListBinding(@NonNull RelativeLayout rootView,
            @NonNull RecyclerView scenariosList,
            @NonNull RelativeLayout scenariosListFragmentContent,
            @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull Toolbar toolbar,
            @NonNull ProgressBar toolbarProgressBar, @NonNull View viewToolbar) {
        this.rootView = rootView;
        this.scenariosList = scenariosList;
        this.scenariosListFragmentContent = scenariosListFragmentContent;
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
    public static FragmentScenariosListBinding inflate(@NonNull LayoutInflater inflater) {
        // The tree is returned unattached, and its root's layout parameters are not resolved
        // against a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentScenariosListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done manually below rather than by the inflater; a true attachToParent
        // with a null parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_scenarios_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentScenariosListBinding bind(@NonNull View rootView) {
        // id always holds the view looked up last, so a missing one can be named in the exception.
        int id;
        missingId: {
            // First of four lookups; bind returns nothing partial, so any miss from here on ends
            // in the exception below.
            id = R.id.scenarios_list;
            RecyclerView scenariosList = ViewBindings.findChildViewById(rootView, id);
            if (scenariosList == null) {
                break missingId;
            }

            // The root carries this field, but findChildViewById does not check rootView itself,
            // so the root is cast directly; a root of another class throws ClassCastException here
            // after scenarios_list has been found.
            RelativeLayout scenariosListFragmentContent = (RelativeLayout) rootView;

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
            // Declared as plain View, so only the presence of view_toolbar is checked, not its
            // class.
            View viewToolbar = ViewBindings.findChildViewById(rootView, id);
            if (viewToolbar == null) {
                break missingId;
            }

            // The same rootView fills both the root slot and scenariosListFragmentContent, so
            // changing either through one field is visible through the other.
            return new FragmentScenariosListBinding((RelativeLayout) rootView, scenariosList,
                    scenariosListFragmentContent, swipeRefreshLayout, toolbar, toolbarProgressBar,
                    viewToolbar);
        }
        // Reached only via break, so id still names the failing lookup; a missing
        // swipeRefreshLayout gives a message ending in ":id/swipeRefreshLayout".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
