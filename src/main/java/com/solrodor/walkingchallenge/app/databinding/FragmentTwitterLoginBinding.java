/*
 * Gives typed access to the views of the fragment_twitter_login layout, so callers reach the
 * Twitter login button through a field rather than an id lookup. Either inflate overload builds
 * the view tree from that layout and passes it to bind. bind finds the button, checks it exists
 * and wraps it with the root in a new instance; it can also be called directly on a tree inflated
 * elsewhere. The root must be a RelativeLayout, since bind casts it to one.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

public final class FragmentTwitterLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TwitterLoginButton loginButton;

  /**
   * Private, so an instance comes only from bind, after the button has been found and checked.
   */
  private FragmentTwitterLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull TwitterLoginButton loginButton) {
    this.rootView = rootView;
    this.loginButton = loginButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTwitterLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTwitterLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets parent supply layout parameters while keeping attachment optional; with
    // attachToParent true and a null parent, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_twitter_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTwitterLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a failed lookup the code breaks out of this labeled block with id still holding the
    // missing view's id, so the code below can name it. A successful lookup returns from inside
    // the block.
    missingId: {
      id = R.id.login_button;
      TwitterLoginButton loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      return new FragmentTwitterLoginBinding((RelativeLayout) rootView, loginButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
