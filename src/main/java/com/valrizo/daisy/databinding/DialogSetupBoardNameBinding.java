package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

/**
 * ViewBinding implementation for the dialog_setup_board_name layout.
 *
 * <p>Holds the single view from dialog_setup_board_name.xml:
 * <ul>
 *   <li>board_name (EditText)</li>
 * </ul>
 *
 * <p>Root view is LinearLayout wrapping the EditText.
 */
public final class DialogSetupBoardNameBinding implements ViewBinding {

    /**
     * Typed as LinearLayout so that getRoot returns the concrete type.
     */
    private final LinearLayout rootView;

    /**
     * EditText: Board name input field.
     */
    public final EditText boardName;

    /**
     * Private constructor. Use {@link #inflate} or {@link #bind(View)}.
     *
     * @param rootView  Root LinearLayout
     * @param boardName Name input field
     */
    private DialogSetupBoardNameBinding(
            LinearLayout rootView,
            EditText boardName
    ) {
        this.rootView = rootView;
        this.boardName = boardName;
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
    public static DialogSetupBoardNameBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static DialogSetupBoardNameBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates unattached so bind receives the LinearLayout root; a given parent still
        // supplies layout params.
        View root = inflater.inflate(R.layout.dialog_setup_board_name, parent, false);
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
     * @param rootView Root view from dialog_setup_board_name.xml
     * @return New binding instance
     * @throws NullPointerException if boardName is missing
     */
    @NonNull
    public static DialogSetupBoardNameBinding bind(@NonNull View rootView) {
        // board_name is the only required view. Its absence throws NullPointerException naming
        // "package:id/board_name".
        int id = R.id.board_name;
        EditText boardName = ViewBindings.findChildViewById(rootView, id);
        if (boardName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The cast follows the lookup, so a missing board_name is reported before a root that is
        // not a LinearLayout.
        return new DialogSetupBoardNameBinding((LinearLayout) rootView, boardName);
    }
}
