/*
 * Holds typed references to the password reset screen: the email, code and two new-password
 * fields, the two action buttons and the two intro texts. inflate creates the layout and passes it
 * to bind, which resolves all eight children by ID in a fixed order. bind either returns a binding
 * whose fields are all non-null or throws naming the first absent view. The binding keeps no state
 * beyond these final references, so one instance belongs to one inflated tree.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class FragmentForgotBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText newpassword;

  @NonNull
  public final EditText newpasswordconfirmation;

  @NonNull
  public final Button resetbutton;

  @NonNull
  public final EditText resetcode;

  @NonNull
  public final EditText resetemail;

  @NonNull
  public final TextView resetintro;

  @NonNull
  public final Button tokenbutton;

  @NonNull
  public final TextView tokenintro;

  /**
   * Private so every instance comes from bind, which has already checked each argument for null.
   */
  private FragmentForgotBinding(@NonNull LinearLayout rootView, @NonNull EditText newpassword,
      @NonNull EditText newpasswordconfirmation, @NonNull Button resetbutton,
      @NonNull EditText resetcode, @NonNull EditText resetemail, @NonNull TextView resetintro,
      @NonNull Button tokenbutton, @NonNull TextView tokenintro) {
    this.rootView = rootView;
    this.newpassword = newpassword;
    this.newpasswordconfirmation = newpasswordconfirmation;
    this.resetbutton = resetbutton;
    this.resetcode = resetcode;
    this.resetemail = resetemail;
    this.resetintro = resetintro;
    this.tokenbutton = tokenbutton;
    this.tokenintro = tokenintro;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root without layout params derived from its XML layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed here only to build layout params; when attachToParent is true the root
    // is added by hand, so a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_forgot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block.
    int id;
    missingId: {
      id = R.id.newpassword;
      EditText newpassword = rootView.findViewById(id);
      if (newpassword == null) {
        break missingId;
      }

      id = R.id.newpasswordconfirmation;
      EditText newpasswordconfirmation = rootView.findViewById(id);
      if (newpasswordconfirmation == null) {
        break missingId;
      }

      id = R.id.resetbutton;
      Button resetbutton = rootView.findViewById(id);
      if (resetbutton == null) {
        break missingId;
      }

      id = R.id.resetcode;
      EditText resetcode = rootView.findViewById(id);
      if (resetcode == null) {
        break missingId;
      }

      id = R.id.resetemail;
      EditText resetemail = rootView.findViewById(id);
      if (resetemail == null) {
        break missingId;
      }

      id = R.id.resetintro;
      TextView resetintro = rootView.findViewById(id);
      if (resetintro == null) {
        break missingId;
      }

      id = R.id.tokenbutton;
      Button tokenbutton = rootView.findViewById(id);
      if (tokenbutton == null) {
        break missingId;
      }

      id = R.id.tokenintro;
      TextView tokenintro = rootView.findViewById(id);
      if (tokenintro == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type raises
      // ClassCastException here even though all children were found.
      return new FragmentForgotBinding((LinearLayout) rootView, newpassword,
          newpasswordconfirmation, resetbutton, resetcode, resetemail, resetintro, tokenbutton,
          tokenintro);
    }
    // For example, if only resetcode is missing, id was last set to R.id.resetcode before the
    // break, so getResourceName yields that ID's full package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
