/*
 * Wraps the fragment_rgb_color_picker_device_action layout, exposing its buttons, image buttons,
 * images, a SeekBar, a TextView and several container layouts as typed final fields. inflate turns
 * the layout into views and hands the root to bind. bind looks up twenty-three children by id in
 * one fixed sequence, aborting on the first absent one with an exception that names it. Only when
 * every lookup succeeds does it call the private constructor, so a binding that exists always
 * holds a non-null view in each field. getRoot returns the RelativeLayout at the top of the tree.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valrizo.daisy.R;

public final class FragmentRgbColorPickerDeviceActionBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final TextView brighText;

    @NonNull
    public final Button btnColor;

    @NonNull
    public final Button btnColor1;

    @NonNull
    public final Button btnColor2;

    @NonNull
    public final Button btnColor3;

    @NonNull
    public final Button btnColor4;

    @NonNull
    public final Button btnColor5;

    @NonNull
    public final Button btnColor6;

    @NonNull
    public final Button btnColor7;

    @NonNull
    public final Button btnLvl1;

    @NonNull
    public final Button btnLvl2;

    @NonNull
    public final Button btnLvl3;

    @NonNull
    public final Button btnOff;

    @NonNull
    public final ImageButton btnPlayPause;

    @NonNull
    public final ImageButton btnRotate;

    @NonNull
    public final LinearLayout buttonLayout;

    @NonNull
    public final RelativeLayout colorPicker;

    @NonNull
    public final ImageView feedbackIcon;

    @NonNull
    public final ImageView pauseImage;

    @NonNull
    public final RelativeLayout relativeLayout;

    @NonNull
    public final RelativeLayout relativeLayout2;

    @NonNull
    public final SeekBar seekBar;

    @NonNull
    public final ImageView wheelColorPickerImage;

    /**
     * Private so that instances come only from bind, which has already checked every argument;
     * each argument is stored unchanged in the matching field.
     */
    private FragmentRgbColorPickerDeviceActionBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView brighText, @NonNull Button btnColor, @NonNull Button btnColor1,
            @NonNull Button btnColor2, @NonNull Button btnColor3, @NonNull Button btnColor4,
            @NonNull Button btnColor5, @NonNull Button btnColor6, @NonNull Button btnColor7,
            @NonNull Button btnLvl1, @NonNull Button btnLvl2, @NonNull Button btnLvl3,
            @NonNull Button btnOff, @NonNull ImageButton btnPlayPause,
            @NonNull ImageButton btnRotate, @NonNull LinearLayout buttonLayout,
            @NonNull RelativeLayout colorPicker, @NonNull ImageView feedbackIcon,
            @NonNull ImageView pauseImage, @NonNull RelativeLayout relativeLayout,
            @NonNull RelativeLayout relativeLayout2, @NonNull SeekBar seekBar,
            @NonNull ImageView wheelColorPickerImage) {
        this.rootView = rootView;
        this.brighText = brighText;
        this.btnColor = btnColor;
        this.btnColor1 = btnColor1;
        this.btnColor2 = btnColor2;
        this.btnColor3 = btnColor3;
        this.btnColor4 = btnColor4;
        this.btnColor5 = btnColor5;
        this.btnColor6 = btnColor6;
        this.btnColor7 = btnColor7;
        this.btnLvl1 = btnLvl1;
        this.btnLvl2 = btnLvl2;
        this.btnLvl3 = btnLvl3;
        this.btnOff = btnOff;
        this.btnPlayPause = btnPlayPause;
        this.btnRotate = btnRotate;
        this.buttonLayout = buttonLayout;
        this.colorPicker = colorPicker;
        this.feedbackIcon = feedbackIcon;
        this.pauseImage = pauseImage;
        this.relativeLayout = relativeLayout;
        this.relativeLayout2 = relativeLayout2;
        this.seekBar = seekBar;
        this.wheelColorPickerImage = wheelColorPickerImage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRgbColorPickerDeviceActionBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Leaves the new tree unattached and sizes its root without reference to any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRgbColorPickerDeviceActionBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is never delegated to the inflater; parent, when given, only shapes the
        // root's layout parameters.
        View root = inflater.inflate(R.layout.fragment_rgb_color_picker_device_action, parent, false);
        // Passing true with a null parent reaches parent.addView on null, so callers must supply a
        // parent whenever they ask for attachment.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRgbColorPickerDeviceActionBinding bind(@NonNull View rootView) {
        // id always holds the view looked up last, so a missing one can be named in the exception.
        int id;
        missingId: {
            // First in the lookup order; if this view is absent, no later id is checked and
            // brigh_text is the one reported.
            id = R.id.brigh_text;
            TextView brighText = ViewBindings.findChildViewById(rootView, id);
            if (brighText == null) {
                break missingId;
            }

            // btn_color and btn_color1 through btn_color7 are eight separate required lookups; if
            // several are missing, the lowest one in this order is named in the exception.
            id = R.id.btn_color;
            Button btnColor = ViewBindings.findChildViewById(rootView, id);
            if (btnColor == null) {
                break missingId;
            }

            id = R.id.btn_color1;
            Button btnColor1 = ViewBindings.findChildViewById(rootView, id);
            if (btnColor1 == null) {
                break missingId;
            }

            id = R.id.btn_color2;
            Button btnColor2 = ViewBindings.findChildViewById(rootView, id);
            if (btnColor2 == null) {
                break missingId;
            }

            id = R.id.btn_color3;
            Button btnColor3 = ViewBindings.findChildViewById(rootView, id);
            if (btnColor3 == null) {
                break missingId;
            }

            id = R.id.btn_color4;
            Button btnColor4 = ViewBindings.findChildViewById(rootView, id);
            if (btnColor4 == null) {
                break missingId;
            }

            id = R.id.btn_color5;
            Button btnColor5 = ViewBindings.findChildViewById(rootView, id);
            if (btnColor5 == null) {
                break missingId;
            }

            id = R.id.btn_color6;
            Button btnColor6 = ViewBindings.findChildViewById(rootView, id);
            if (btnColor6 == null) {
                break missingId;
            }

            id = R.id.btn_color7;
            Button btnColor7 = ViewBindings.findChildViewById(rootView, id);
            if (btnColor7 == null) {
                break missingId;
            }

            // The three btn_lvl buttons follow the colour buttons in the sequence, so they are
            // reached only when all eight of those exist.
            id = R.id.btn_lvl_1;
            Button btnLvl1 = ViewBindings.findChildViewById(rootView, id);
            if (btnLvl1 == null) {
                break missingId;
            }

            id = R.id.btn_lvl_2;
            Button btnLvl2 = ViewBindings.findChildViewById(rootView, id);
            if (btnLvl2 == null) {
                break missingId;
            }

            id = R.id.btn_lvl_3;
            Button btnLvl3 = ViewBindings.findChildViewById(rootView, id);
            if (btnLvl3 == null) {
                break missingId;
            }

            id = R.id.btn_off;
            Button btnOff = ViewBindings.findChildViewById(rootView, id);
            if (btnOff == null) {
                break missingId;
            }

            // findChildViewById returns whatever view carries the id; if that view is not an
            // ImageButton, the assignment throws ClassCastException instead of the missing-view
            // message.
            id = R.id.btn_play_pause;
            ImageButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
            if (btnPlayPause == null) {
                break missingId;
            }

            id = R.id.btn_rotate;
            ImageButton btnRotate = ViewBindings.findChildViewById(rootView, id);
            if (btnRotate == null) {
                break missingId;
            }

            // Container layouts are required like the controls; a layout lacking any of them fails
            // bind even if callers never touch that container.
            id = R.id.button_layout;
            LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
            if (buttonLayout == null) {
                break missingId;
            }

            // colorPicker is a child found by id and is a separate object from rootView, although
            // both fields are RelativeLayouts.
            id = R.id.color_picker;
            RelativeLayout colorPicker = ViewBindings.findChildViewById(rootView, id);
            if (colorPicker == null) {
                break missingId;
            }

            id = R.id.feedback_icon;
            ImageView feedbackIcon = ViewBindings.findChildViewById(rootView, id);
            if (feedbackIcon == null) {
                break missingId;
            }

            id = R.id.pause_image;
            ImageView pauseImage = ViewBindings.findChildViewById(rootView, id);
            if (pauseImage == null) {
                break missingId;
            }

            // relativeLayout and relativeLayout2 are independent lookups; one existing says
            // nothing about the other.
            id = R.id.relativeLayout;
            RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
            if (relativeLayout == null) {
                break missingId;
            }

            id = R.id.relativeLayout2;
            RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (relativeLayout2 == null) {
                break missingId;
            }

            id = R.id.seek_bar;
            SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            // Last lookup: once it passes, all twenty-three children are known to exist.
            id = R.id.wheel_color_picker_image;
            ImageView wheelColorPickerImage = ViewBindings.findChildViewById(rootView, id);
            if (wheelColorPickerImage == null) {
                break missingId;
            }

            // Arguments are positional; swapping two of the same type, such as btnColor3 and
            // btnColor4, would still compile but bind each field to the other view, so this order
            // must track the constructor's.
            return new FragmentRgbColorPickerDeviceActionBinding((RelativeLayout) rootView, brighText,
                    btnColor, btnColor1, btnColor2, btnColor3, btnColor4, btnColor5, btnColor6,
                    btnColor7, btnLvl1, btnLvl2, btnLvl3, btnOff, btnPlayPause, btnRotate,
                    buttonLayout, colorPicker, feedbackIcon, pauseImage, relativeLayout,
                    relativeLayout2, seekBar, wheelColorPickerImage);
        }
        // Only reached through a break, so id names the view that failed; a missing seek_bar, for
        // example, produces a message ending in ":id/seek_bar".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
