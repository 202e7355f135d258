package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

/**
 * ViewBinding implementation for the activity_subscription layout.
 *
 * <p>Holds all views from activity_subscription.xml:
 * <ul>
 *   <li>already_signed (TextView)</li>
 *   <li>btn_demo (AppCompatButton) - Demo button</li>
 *   <li>btn_sign_in (AppCompatButton) - Sign In button</li>
 *   <li>checkBox (CheckBox)</li>
 *   <li>checkBoxNews (CheckBox) - News checkbox</li>
 *   <li>confirm (EditText) - Confirmation field</li>
 *   <li>email (EditText) - Email field</li>
 *   <li>firstName (EditText) - First name field</li>
 *   <li>lastName (EditText) - Last name field</li>
 *   <li>password (EditText) - Password field</li>
 * </ul>
 *
 * <p>Root view is ScrollView.
 */
public final class ActivitySubscriptionBinding implements ViewBinding {

    /**
     * Kept apart from the child fields so that getRoot can return it typed as ScrollView and
     * callers need no cast.
     */
    private final ScrollView rootView;

    /**
     * TextView: "already signed" text.
     */
    public final TextView alreadySigned;

    /**
     * AppCompatButton: Demo button.
     */
    public final AppCompatButton btnDemo;

    /**
     * AppCompatButton: Sign In button.
     */
    public final AppCompatButton btnSignIn;

    /**
     * CheckBox with ID checkBox.
     */
    public final CheckBox checkBox;

    /**
     * CheckBox: News checkbox.
     */
    public final CheckBox checkBoxNews;

    /**
     * EditText: Confirmation input field.
     */
    public final EditText confirm;

    /**
     * EditText: Email input field.
     */
    public final EditText email;

    /**
     * EditText: First name input field.
     */
    public final EditText firstName;

    /**
     * EditText: Last name input field.
     */
    public final EditText lastName;

    /**
     * EditText: Password input field.
     */
    public final EditText password;

    /**
     * Private constructor. Use {@link #inflate} or {@link #bind(View)}.
     *
     * @param rootView      Root ScrollView
     * @param alreadySigned "Already signed" TextView
     * @param btnDemo       Demo button
     * @param btnSignIn     Sign In button
     * @param checkBox      CheckBox with ID checkBox
     * @param checkBoxNews  News checkbox
     * @param confirm       Confirmation field
     * @param email         Email field
     * @param firstName     First name field
     * @param lastName      Last name field
     * @param password      Password field
     */
    private ActivitySubscriptionBinding(
            ScrollView rootView,
            TextView alreadySigned,
            AppCompatButton btnDemo,
            AppCompatButton btnSignIn,
            CheckBox checkBox,
            CheckBox checkBoxNews,
            EditText confirm,
            EditText email,
            EditText firstName,
            EditText lastName,
            EditText password
    ) {
        // Every view argument comes from bind after its own null check, so no field of a
        // constructed binding is ever null.
        this.rootView = rootView;
        this.alreadySigned = alreadySigned;
        this.btnDemo = btnDemo;
        this.btnSignIn = btnSignIn;
        this.checkBox = checkBox;
        this.checkBoxNews = checkBoxNews;
        this.confirm = confirm;
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.password = password;
    }

    /**
     * Returns the root view of this binding (ScrollView).
     *
     * @return Root ScrollView
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout and returns a new binding instance.
     *
     * @param inflater LayoutInflater to use
     * @return New binding instance
     */
    @NonNull
    public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root's layout_ attributes from the XML become no layout params,
        // and the caller must add the view to a hierarchy itself.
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
    public static ActivitySubscriptionBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Always inflates with attach set to false so the call returns the inflated root, not the
        // parent, which bind needs. A non-null parent still supplies layout params; attaching is
        // done below.
        View root = inflater.inflate(R.layout.activity_subscription, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null; a null parent throws
            // NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds views from an existing root View.
     *
     * @param rootView Root view from activity_subscription.xml
     * @return New binding instance
     * @throws NullPointerException if any required view is missing
     */
    @NonNull
    public static ActivitySubscriptionBinding bind(@NonNull View rootView) {
        // Lookups run in a fixed order and the first missing view stops the bind. The message
        // carries the resource name, in the form "package:id/already_signed", and it is built only
        // on that failure path. findChildViewById searches below the root at any depth, never the
        // root itself.
        int id = R.id.already_signed;
        TextView alreadySigned = ViewBindings.findChildViewById(rootView, id);
        if (alreadySigned == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        int idBtnDemo = R.id.btn_demo;
        AppCompatButton btnDemo = ViewBindings.findChildViewById(rootView, idBtnDemo);
        if (btnDemo == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idBtnDemo));
        }

        int idBtnSignIn = R.id.btn_sign_in;
        AppCompatButton btnSignIn = ViewBindings.findChildViewById(rootView, idBtnSignIn);
        if (btnSignIn == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idBtnSignIn));
        }

        int idCheckBox = R.id.checkBox;
        CheckBox checkBox = ViewBindings.findChildViewById(rootView, idCheckBox);
        if (checkBox == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idCheckBox));
        }

        int idCheckBoxNews = R.id.checkBoxNews;
        CheckBox checkBoxNews = ViewBindings.findChildViewById(rootView, idCheckBoxNews);
        if (checkBoxNews == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idCheckBoxNews));
        }

        int idConfirm = R.id.confirm;
        EditText confirm = ViewBindings.findChildViewById(rootView, idConfirm);
        if (confirm == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idConfirm));
        }

        int idEmail = R.id.email;
        EditText email = ViewBindings.findChildViewById(rootView, idEmail);
        if (email == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idEmail));
        }

        int idFirstName = R.id.firstName;
        EditText firstName = ViewBindings.findChildViewById(rootView, idFirstName);
        if (firstName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idFirstName));
        }

        int idLastName = R.id.lastName;
        EditText lastName = ViewBindings.findChildViewById(rootView, idLastName);
        if (lastName == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idLastName));
        }

        int idPassword = R.id.password;
        EditText password = ViewBindings.findChildViewById(rootView, idPassword);
        if (password == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idPassword));
        }

        // The cast runs only after all ten lookups succeed. A missing child is therefore reported
        // before a root that is not a ScrollView, which throws ClassCastException.
        return new ActivitySubscriptionBinding(
                (ScrollView) rootView,
                alreadySigned,
                btnDemo,
                btnSignIn,
                checkBox,
                checkBoxNews,
                confirm,
                email,
                firstName,
                lastName,
                password
        );
    }
}
