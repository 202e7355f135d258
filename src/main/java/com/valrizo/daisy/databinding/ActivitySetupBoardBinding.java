/*
 * Gives the board setup screen typed access to its views: two text fields with their
 * TextInputLayout wrappers, firmware labels, five action buttons, a share button and the shared
 * toolbar trio. inflate creates the activity_setup_board layout and passes its root to bind. bind
 * checks every required id before anything is built. The private constructor only stores what bind
 * found, so a returned binding never holds a null view field. The root is stored twice, as the
 * private rootView returned by getRoot and as the public activitySetupBoard.
 */
package com.valrizo.daisy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;
import com.valrizo.daisy.R;

public final class ActivitySetupBoardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the root itself and not a child: bind assigns the cast rootView here instead of
   * looking it up, so this field and getRoot return the same object.
   */
  @NonNull
  public final RelativeLayout activitySetupBoard;

  @NonNull
  public final EditText boardCode;

  @NonNull
  public final TextView boardFirmwareVersion;

  @NonNull
  public final TextView boardFirmwareVersionLabel;

  @NonNull
  public final EditText boardName;

  @NonNull
  public final Button btnConnect;

  @NonNull
  public final Button btnDeleteBoard;

  @NonNull
  public final Button btnDiagnostics;

  @NonNull
  public final Button btnHelp;

  @NonNull
  public final Button btnSyncBoard;

  @NonNull
  public final TextInputLayout inputLayoutBoardCode;

  @NonNull
  public final TextInputLayout inputLayoutBoardName;

  @NonNull
  public final Button shareInst;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar toolbarProgressBar;

  @NonNull
  public final View viewToolbar;

  private ActivitySetupBoardBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout activitySetupBoard, @NonNull EditText boardCode,
      @NonNull TextView boardFirmwareVersion, @NonNull TextView boardFirmwareVersionLabel,
      @NonNull EditText boardName, @NonNull Button btnConnect, @NonNull Button btnDeleteBoard,
      @NonNull Button btnDiagnostics, @NonNull Button btnHelp, @NonNull Button btnSyncBoard,
      @NonNull TextInputLayout inputLayoutBoardCode, @NonNull TextInputLayout inputLayoutBoardName,
      @NonNull Button shareInst, @NonNull Toolbar toolbar, @NonNull ProgressBar toolbarProgressBar,
      @NonNull View viewToolbar) {
    this.rootView = rootView;
    this.activitySetupBoard = activitySetupBoard;
    this.boardCode = boardCode;
    this.boardFirmwareVersion = boardFirmwareVersion;
    this.boardFirmwareVersionLabel = boardFirmwareVersionLabel;
    this.boardName = boardName;
    this.btnConnect = btnConnect;
    this.btnDeleteBoard = btnDeleteBoard;
    this.btnDiagnostics = btnDiagnostics;
    this.btnHelp = btnHelp;
    this.btnSyncBoard = btnSyncBoard;
    this.inputLayoutBoardCode = inputLayoutBoardCode;
    this.inputLayoutBoardName = inputLayoutBoardName;
    this.shareInst = shareInst;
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
  public static ActivitySetupBoardBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_width and layout_height have no parent to read them, so
    // the caller's container decides the size once it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySetupBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This is inflated unattached even when attachToParent is true; with a non-null parent this
    // still gives the root LayoutParams that suit that parent before addView runs.
    View root = inflater.inflate(R.layout.activity_setup_board, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySetupBoardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A break jumps past the return to the exception code, and id still holds the last id that was
    // tried; if both btn_help and toolbar are absent, the message names btn_help because it is
    // checked first.
    missingId: {
      // No id has been set yet, so a root that is not a RelativeLayout throws ClassCastException
      // here instead of the missing-view message; being the root, it cannot be absent.
      RelativeLayout activitySetupBoard = (RelativeLayout) rootView;

      id = R.id.board_code;
      // findChildViewById has a generic return type, so a view with this id but of another class
      // throws ClassCastException at this assignment instead of taking the null branch.
      EditText boardCode = ViewBindings.findChildViewById(rootView, id);
      if (boardCode == null) {
        break missingId;
      }

      id = R.id.board_firmware_version;
      TextView boardFirmwareVersion = ViewBindings.findChildViewById(rootView, id);
      if (boardFirmwareVersion == null) {
        break missingId;
      }

      id = R.id.board_firmware_version_label;
      TextView boardFirmwareVersionLabel = ViewBindings.findChildViewById(rootView, id);
      if (boardFirmwareVersionLabel == null) {
        break missingId;
      }

      id = R.id.board_name;
      EditText boardName = ViewBindings.findChildViewById(rootView, id);
      if (boardName == null) {
        break missingId;
      }

      id = R.id.btn_connect;
      Button btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btn_delete_board;
      Button btnDeleteBoard = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteBoard == null) {
        break missingId;
      }

      id = R.id.btn_diagnostics;
      Button btnDiagnostics = ViewBindings.findChildViewById(rootView, id);
      if (btnDiagnostics == null) {
        break missingId;
      }

      id = R.id.btn_help;
      Button btnHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnHelp == null) {
        break missingId;
      }

      id = R.id.btn_sync_board;
      Button btnSyncBoard = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncBoard == null) {
        break missingId;
      }

      id = R.id.input_layout_board_code;
      TextInputLayout inputLayoutBoardCode = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutBoardCode == null) {
        break missingId;
      }

      id = R.id.input_layout_board_name;
      TextInputLayout inputLayoutBoardName = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutBoardName == null) {
        break missingId;
      }

      id = R.id.share_inst;
      Button shareInst = ViewBindings.findChildViewById(rootView, id);
      if (shareInst == null) {
        break missingId;
      }

      // The three toolbar views are checked last here, as in the other settings screens, so any
      // absent form field or button is reported before them.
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
      View viewToolbar = ViewBindings.findChildViewById(rootView, id);
      if (viewToolbar == null) {
        break missingId;
      }

      // rootView is passed twice, once cast for the private root and once as the already-cast
      // activitySetupBoard, so both constructor parameters receive one object.
      return new ActivitySetupBoardBinding((RelativeLayout) rootView, activitySetupBoard, boardCode,
          boardFirmwareVersion, boardFirmwareVersionLabel, boardName, btnConnect, btnDeleteBoard,
          btnDiagnostics, btnHelp, btnSyncBoard, inputLayoutBoardCode, inputLayoutBoardName,
          shareInst, toolbar, toolbarProgressBar, viewToolbar);
    }
    // This yields the full name, e.g. "com.valrizo.daisy:id/btn_help" if only the help
    // button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding object is returned on this path, so callers never see a partly filled instance,
    // and the exception's message carries the resource name built just above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
