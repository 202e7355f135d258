package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

/**
 * ViewBinding implementation for the board_setup_list_item layout.
 *
 * <p>Holds all views from board_setup_list_item.xml:
 * <ul>
 *   <li>board_setup_list_item (TextView)</li>
 *   <li>disclosure_icon (ImageButton)</li>
 *   <li>row (RelativeLayout)</li>
 *   <li>switch_button (Switch)</li>
 * </ul>
 *
 * <p>Root view is RelativeLayout.
 */
public final class BoardSetupListItemBinding implements ViewBinding {

    /**
     * Holds the same RelativeLayout instance as row.
     */
    private final RelativeLayout rootView;

    /**
     * TextView: Board setup list item text.
     */
    public final TextView boardSetupListItem;

    /**
     * ImageButton: Disclosure icon.
     */
    public final ImageButton disclosureIcon;

    /**
     * RelativeLayout: Row container (same as root).
     */
    public final RelativeLayout row;

    /**
     * Switch: Switch button.
     */
    public final Switch switchButton;

    /**
     * Private constructor. Use {@link #inflate} or {@link #bind(View)}.
     *
     * @param rootView          Root RelativeLayout (same as row)
     * @param boardSetupListItem Text TextView
     * @param disclosureIcon    Icon ImageButton
     * @param row               Row RelativeLayout (same as rootView)
     * @param switchButton      Switch toggle
     */
    private BoardSetupListItemBinding(
            RelativeLayout rootView,
            TextView boardSetupListItem,
            ImageButton disclosureIcon,
            RelativeLayout row,
            Switch switchButton
    ) {
        this.rootView = rootView;
        this.boardSetupListItem = boardSetupListItem;
        this.disclosureIcon = disclosureIcon;
        // row receives the root itself. findChildViewById searches only below the root, so it
        // could never return the root.
        this.row = row;
        this.switchButton = switchButton;
    }

    /**
     * Returns the root view of this binding (RelativeLayout).
     * Same as {@link #row}.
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
    public static BoardSetupListItemBinding inflate(@NonNull LayoutInflater inflater) {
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
    public static BoardSetupListItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Inflates unattached so the RelativeLayout comes back for bind rather than the parent.
        View root = inflater.inflate(R.layout.board_setup_list_item, parent, false);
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
     * @param rootView Root view from board_setup_list_item.xml
     * @return New binding instance
     * @throws NullPointerException if any required view is missing
     */
    @NonNull
    public static BoardSetupListItemBinding bind(@NonNull View rootView) {
        // Lookups run in a fixed order and the first missing view throws NullPointerException
        // naming its resource, e.g. "package:id/board_setup_list_item".
        int id = R.id.board_setup_list_item;
        TextView boardSetupListItem = ViewBindings.findChildViewById(rootView, id);
        if (boardSetupListItem == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        int idDisclosureIcon = R.id.disclosure_icon;
        ImageButton disclosureIcon = ViewBindings.findChildViewById(rootView, idDisclosureIcon);
        if (disclosureIcon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idDisclosureIcon));
        }

        // The cast comes before the switch_button lookup. A root that is not a RelativeLayout
        // throws ClassCastException even when switch_button is also missing.
        RelativeLayout rootLayout = (RelativeLayout) rootView;
        int idSwitchButton = R.id.switch_button;
        Switch switchButton = ViewBindings.findChildViewById(rootView, idSwitchButton);
        if (switchButton == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(idSwitchButton));
        }

        return new BoardSetupListItemBinding(
                rootLayout,
                boardSetupListItem,
                disclosureIcon,
                rootLayout,
                switchButton
        );
    }
}
