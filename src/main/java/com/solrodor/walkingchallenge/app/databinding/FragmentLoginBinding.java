/*
 * Gives typed access to the eleven views of the login layout: email and password fields, a
 * save-login checkbox, a spacer, a heading text and six buttons. inflate builds the layout and
 * hands it to bind, which resolves each view in the same order the constructor takes them and
 * throws on the first one absent. A returned binding therefore has every field non-null, and its
 * fields never change after construction.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button challengeLogin;

  @NonNull
  public final Button challengeRegister;

  @NonNull
  public final EditText email;

  @NonNull
  public final Button forgotpassword;

  @NonNull
  public final Button login;

  @NonNull
  public final TextView loginorregister;

  @NonNull
  public final Button okta;

  @NonNull
  public final EditText password;

  @NonNull
  public final Button register;

  @NonNull
  public final CheckBox savelogin;

  /**
   * Space draws nothing, but it is bound like the others and so must still be present for bind to
   * succeed.
   */
  @NonNull
  public final Space spacer;

  /**
   * Private; bind is the only path that creates instances, and it calls this only after checking
   * all eleven views.
   */
  private FragmentLoginBinding(@NonNull LinearLayout rootView, @NonNull Button challengeLogin,
      @NonNull Button challengeRegister, @NonNull EditText email, @NonNull Button forgotpassword,
      @NonNull Button login, @NonNull TextView loginorregister, @NonNull Button okta,
      @NonNull EditText password, @NonNull Button register, @NonNull CheckBox savelogin,
      @NonNull Space spacer) {
    this.rootView = rootView;
    this.challengeLogin = challengeLogin;
    this.challengeRegister = challengeRegister;
    this.email = email;
    this.forgotpassword = forgotpassword;
    this.login = login;
    this.loginorregister = loginorregister;
    this.okta = okta;
    this.password = password;
    this.register = register;
    this.savelogin = savelogin;
    this.spacer = spacer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached. When attachToParent is true it is added with addView, which
    // needs parent to be non-null; when false, the parent only shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block.
    int id;
    missingId: {
      // XML IDs with underscores, such as challenge_login, become camel-case fields like
      // challengeLogin; the lookup uses the R.id name as written.
      id = R.id.challenge_login;
      Button challengeLogin = rootView.findViewById(id);
      if (challengeLogin == null) {
        break missingId;
      }

      id = R.id.challenge_register;
      Button challengeRegister = rootView.findViewById(id);
      if (challengeRegister == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.forgotpassword;
      Button forgotpassword = rootView.findViewById(id);
      if (forgotpassword == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = rootView.findViewById(id);
      if (login == null) {
        break missingId;
      }

      id = R.id.loginorregister;
      TextView loginorregister = rootView.findViewById(id);
      if (loginorregister == null) {
        break missingId;
      }

      id = R.id.okta;
      Button okta = rootView.findViewById(id);
      if (okta == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.register;
      Button register = rootView.findViewById(id);
      if (register == null) {
        break missingId;
      }

      id = R.id.savelogin;
      CheckBox savelogin = rootView.findViewById(id);
      if (savelogin == null) {
        break missingId;
      }

      id = R.id.spacer;
      Space spacer = rootView.findViewById(id);
      if (spacer == null) {
        break missingId;
      }

      // All eleven lookups passed, but the cast still fails with ClassCastException if the layout
      // root is not a LinearLayout.
      return new FragmentLoginBinding((LinearLayout) rootView, challengeLogin, challengeRegister,
          email, forgotpassword, login, loginorregister, okta, password, register, savelogin,
          spacer);
    }
    // Example: a layout missing only savelogin passes the first nine lookups, sets id to
    // R.id.savelogin and breaks, and the exception message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
