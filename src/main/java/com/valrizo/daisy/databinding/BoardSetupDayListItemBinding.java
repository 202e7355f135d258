package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valrizo.daisy.R;

import java.util.Objects;

/**
 * ViewBinding implementation for the board_setup_day_list_item layout.
 *
 * <p>Holds the single view from board_setup_day_list_item.xml:
 * <ul>
 *   <li>boardDaysSetupListItem (TextView)</li>
 * </ul>
 *
 * <p>Root view is TextView (the root has the ID).
 */
public final class BoardSetupDayListItemBinding implements ViewBinding {

    /**
     * The layout is a single TextView that is its own root.
     */
    private final TextView rootView;

    /**
     * TextView: Day setup list item text (root view).
     */
    public final TextView boardDaysSetupListItem;

    /**
     * Private constructor. Use {@link #inflate} or {@link #bind(View)}.
     *
     * @param rootView Root TextView
     */
    private BoardSetupDayListItemBinding(@NonNull TextView rootView) {
        this.rootView = rootView;
        // boardDaysSetupListItem and rootView are the same instance.
        this.boardDaysSetupListItem = rootView;
    }

    /**
     * Returns the root view of this binding (TextView).
     *
     * @return Root TextView
     */
    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout and returns a new binding instance.
     *
     * @param inflater LayoutInflater to use
     * @return New binding instance
     */
    @NonNull
    public static BoardSetupDayListItemBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static BoardSetupDayListItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates unattached so the TextView itself comes back for bind; with a parent present,
        // its layout params still apply.
        View root = inflater.inflate(R.layout.board_setup_day_list_item, parent, false);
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
     * @param rootView Root view from board_setup_day_list_item.xml
     * @return New binding instance
     * @throws NullPointerException if rootView is null
     */
    @NonNull
    public static BoardSetupDayListItemBinding bind(@NonNull View rootView) {
        // A null root fails here with the message "rootView". No child lookup is needed because
        // the root is the only view.
        Objects.requireNonNull(rootView, "rootView");
        // The cast is the only type check; a root of any other type throws ClassCastException.
        return new BoardSetupDayListItemBinding((TextView) rootView);
    }
}
