/*
 * Gives a QR-scanning screen typed, final references to the views of its layout, including a
 * CameraKitView scanner and a text input. inflate builds the view tree and passes it to bind. bind
 * finds each view by id and only then calls the private constructor, so a binding either has every
 * field set or is never created.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.camerakit.CameraKitView;
import com.solrodor.walkingchallenge.app.R;

public final class FragmentScanQrBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final Button photoButton;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Holds only the reference to the scanner view; this class does not start or stop the camera.
   */
  @NonNull
  public final CameraKitView scanner;

  @NonNull
  public final Button submitButton;

  /**
   * Required by bind like every other field; the binding reads no text from it.
   */
  @NonNull
  public final EditText ticketTextInput;

  private FragmentScanQrBinding(@NonNull LinearLayout rootView, @NonNull TextView instructions,
      @NonNull Button photoButton, @NonNull ProgressBar progressBar, @NonNull CameraKitView scanner,
      @NonNull Button submitButton, @NonNull EditText ticketTextInput) {
    this.rootView = rootView;
    this.instructions = instructions;
    this.photoButton = photoButton;
    this.progressBar = progressBar;
    this.scanner = scanner;
    this.submitButton = submitButton;
    this.ticketTextInput = ticketTextInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent only for layout parameters, then attaches by hand. parent must be
   * non-null when attachToParent is true.
   */
  @NonNull
  public static FragmentScanQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout root, which bind casts to LinearLayout.
    View root = inflater.inflate(R.layout.fragment_scan_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs six lookups in alphabetical order of field name. That order decides which missing view
   * the exception names.
   */
  @NonNull
  public static FragmentScanQrBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // On any null lookup, control leaves this block early, and id then names the missing view for
    // the exception below.
    missingId: {
      id = R.id.instructions;
      TextView instructions = rootView.findViewById(id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.photoButton;
      Button photoButton = rootView.findViewById(id);
      if (photoButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scanner;
      CameraKitView scanner = rootView.findViewById(id);
      if (scanner == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = rootView.findViewById(id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.ticketTextInput;
      EditText ticketTextInput = rootView.findViewById(id);
      if (ticketTextInput == null) {
        break missingId;
      }

      // Built only after all six lookups succeed. The cast requires the layout root to be a
      // LinearLayout and otherwise throws ClassCastException.
      return new FragmentScanQrBinding((LinearLayout) rootView, instructions, photoButton,
          progressBar, scanner, submitButton, ticketTextInput);
    }
    // Resolves the first missing id to its resource name. For example, if only submitButton is
    // absent, the four lookups before it succeed and the message ends with id/submitButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
