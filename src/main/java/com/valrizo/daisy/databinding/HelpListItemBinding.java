/*
 * Wraps the help_list_item layout, giving typed access to a row's title and value texts, two image
 * buttons, a progress bar inside a LinearLayout and a separator view. inflate creates the views
 * and passes the root to bind, which checks every required child in a fixed order before building
 * the binding. A missing child stops bind with an exception naming its id, so a returned binding
 * never has a null field. The root RelativeLayout is exposed both by getRoot and as row.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class HelpListItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton disclosureIcon;

    @NonNull
    public final RelativeLayout row;

    @NonNull
    public final LinearLayout signal;

    @NonNull
    public final ProgressBar signalProgress;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageButton updateSignal;

    @NonNull
    public final TextView value;

    @NonNull
    public final View viewSeparator;

    private HelpListItemBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageButton disclosureIcon, @NonNull RelativeLayout row,
            @NonNull LinearLayout signal, @NonNull ProgressBar signalProgress,
            @NonNull TextView title, @NonNull ImageButton updateSignal, @NonNull TextView value,
            @NonNull View viewSeparator) {
        this.rootView = rootView;
        this.disclosureIcon = disclosureIcon;
        this.row = row;
        this.signal = signal;
        this.signalProgress = signalProgress;
        this.title = title;
        this.updateSignal = updateSignal;
        this.value = value;
        this.viewSeparator = viewSeparator;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HelpListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // The resulting item is not attached anywhere and its root's layout parameters ignore any
        // container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HelpListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches; parent only supplies layout parameters for the root, and
        // addView below needs it non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.help_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HelpListItemBinding bind(@NonNull View rootView) {
        // id always holds the view looked up last, so a missing one can be named in the exception.
        int id;
        missingId: {
            // The lookups run in this order and the first absent one ends bind, so with both title
            // and value missing only title is reported.
            id = R.id.disclosure_icon;
            ImageButton disclosureIcon = ViewBindings.findChildViewById(rootView, id);
            if (disclosureIcon == null) {
                break missingId;
            }

            // The root is cast rather than searched for because findChildViewById looks only
            // beneath rootView; a root that is not a RelativeLayout throws ClassCastException
            // here, after disclosure_icon has been found.
            RelativeLayout row = (RelativeLayout) rootView;

            id = R.id.signal;
            LinearLayout signal = ViewBindings.findChildViewById(rootView, id);
            if (signal == null) {
                break missingId;
            }

            // signalProgress and signal are checked separately; the code does not require one to
            // sit inside the other.
            id = R.id.signalProgress;
            ProgressBar signalProgress = ViewBindings.findChildViewById(rootView, id);
            if (signalProgress == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.updateSignal;
            ImageButton updateSignal = ViewBindings.findChildViewById(rootView, id);
            if (updateSignal == null) {
                break missingId;
            }

            id = R.id.value;
            TextView value = ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }

            id = R.id.view_separator;
            // Typed as plain View, so any view class with view_separator passes; only its absence
            // fails.
            View viewSeparator = ViewBindings.findChildViewById(rootView, id);
            if (viewSeparator == null) {
                break missingId;
            }

            // rootView is passed for both the root and row, so the two fields share one object.
            return new HelpListItemBinding((RelativeLayout) rootView, disclosureIcon, row, signal,
                    signalProgress, title, updateSignal, value, viewSeparator);
        }
        // Example: when updateSignal is the first missing view, the message ends in
        // ":id/updateSignal".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
