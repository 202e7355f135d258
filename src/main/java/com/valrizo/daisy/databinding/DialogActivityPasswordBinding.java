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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valrizo.daisy.R;

/**
 * ViewBinding implementation for the dialog_activity_password layout.
 *
 * <p>Holds all views from dialog_activity_password.xml:
 * <ul>
 *   <li>alert_message (TextView) - Dialog message text</li>
 *   <li>alert_title (TextView) - Dialog title text</li>
 *   <li>board_passcode (TextInputEditText) - Passcode input field</li>
 *   <li>text_input (TextInputLayout) - Input layout wrapper</li>
 * </ul>
 *
 * <p>Root view is LinearLayout.
 */
public final class DialogActivityPasswordBinding implements ViewBinding {

    /**
     * Typed as LinearLayout so that getRoot returns the concrete type.
     */
    private final LinearLayout rootView;

    /**
     * TextView: Alert message text.
     */
    public final TextView alertMessage;

    /**
     * TextView: Alert title text.
     */
    public final TextView alertTitle;

    /**
     * TextInputEditText: Board passcode input field.
     */
    public final TextInputEditText boardPasscode;

    /**
     * TextInputLayout: Input layout wrapper.
     */
    public final TextInputLayout textInput;

    /**
     * Private constructor. Use {@link #inflate} or {@link #bind(View)}.
     *
     * @param rootView      Root LinearLayout
     * @param alertMessage  Message TextView
     * @param alertTitle    Title TextView
     * @param boardPasscode Passcode input field
     * @param textInput     Input layout wrapper
     */
    private DialogActivityPasswordBinding(
            LinearLayout rootView,
            TextView alertMessage,
            TextView alertTitle,
            TextInputEditText boardPasscode,
            TextInputLayout textInput
    ) {
        this.rootView = rootView;
        this.alertMessage = alertMessage;
        this.alertTitle = alertTitle;
        this.boardPasscode = boardPasscode;
        this.textInput = textInput;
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
    public static DialogActivityPasswordBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static DialogActivityPasswordBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates unattached so bind receives the LinearLayout root rather than the parent.
        View root = inflater.inflate(R.layout.dialog_activity_password, parent, false);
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
     * @param rootView Root view from dialog_activity_password.xml
     * @return New binding instance
     * @throws NullPointerException if any required view is missing
     */
    @NonNull
    public static DialogActivityPasswordBinding bind(@NonNull View rootView) {
        // Views are checked in the order message, title, passcode, input layout, and the first
        // missing one throws NullPointerException with its resource name.
        int id = R.id.alert_message;
        TextView alertMessage = ViewBindings.findChildViewById(rootView, id);
        if (alertMessage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        int idTitle = R.id.alert_title;
        TextView alertTitle = ViewBindings.findChildViewById(rootView, idTitle);
        if (alertTitle == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idTitle));
        }

        // The search reaches any depth below the root, so board_passcode is found wherever it
        // sits. It and text_input are looked up independently of each other.
        int idPasscode = R.id.board_passcode;
        TextInputEditText boardPasscode = ViewBindings.findChildViewById(rootView, idPasscode);
        if (boardPasscode == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idPasscode));
        }

        int idTextInput = R.id.text_input;
        TextInputLayout textInput = ViewBindings.findChildViewById(rootView, idTextInput);
        if (textInput == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idTextInput));
        }

        // The cast runs only after all four lookups succeed; a root of another type throws
        // ClassCastException.
        return new DialogActivityPasswordBinding(
                (LinearLayout) rootView,
                alertMessage,
                alertTitle,
                boardPasscode,
                textInput
        );
    }
}
