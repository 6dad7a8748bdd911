/*
 * Data binding for the email_connect_fragment layout: the form's fields, their TextInputLayouts,
 * the send button and the scroll and body containers, plus a bindable EmailConnectViewModel. The
 * class is abstract, and a subclass supplies setViewmodel. Every inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout, and the binds end in ViewDataBinding's bind.
 * Overloads without a component use DataBindingUtil's default one.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrodor.walkingchallenge.app.R;
import com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel;

public abstract class EmailConnectFragmentBinding extends ViewDataBinding {
  @NonNull
  public final EditText body;

  @NonNull
  public final LinearLayout emailConnect;

  @NonNull
  public final LinearLayout emailConnectBody;

  @NonNull
  public final TextInputEditText from;

  @NonNull
  public final TextInputLayout fromLayout;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final TextInputEditText subject;

  @NonNull
  public final TextInputLayout subjectLayout;

  @NonNull
  public final TextInputEditText to;

  @NonNull
  public final TextInputLayout toLayout;

  /**
   * Current view model, read by getViewmodel. It stays null until setViewmodel stores one, so a
   * layout's expressions must handle null.
   */
  @Bindable
  protected EmailConnectViewModel mViewmodel;

  /**
   * The view arguments come in the same order as the fields, and the first three values go to
   * ViewDataBinding unchanged.
   */
  protected EmailConnectFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText body, LinearLayout emailConnect, LinearLayout emailConnectBody,
      TextInputEditText from, TextInputLayout fromLayout, TextView instructions,
      ScrollView scrollView, Button sendButton, TextInputEditText subject,
      TextInputLayout subjectLayout, TextInputEditText to, TextInputLayout toLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.body = body;
    this.emailConnect = emailConnect;
    this.emailConnectBody = emailConnectBody;
    this.from = from;
    this.fromLayout = fromLayout;
    this.instructions = instructions;
    this.scrollView = scrollView;
    this.sendButton = sendButton;
    this.subject = subject;
    this.subjectLayout = subjectLayout;
    this.to = to;
    this.toLayout = toLayout;
  }

  @Nullable
  public EmailConnectViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Abstract here, so storing the view model and triggering a rebinding are up to the implementing
   * subclass.
   */
  public abstract void setViewmodel(@Nullable EmailConnectViewModel viewmodel);

  @NonNull
  public static EmailConnectFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the default binding component so that callers need not pass one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmailConnectFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding. Here attachToParent is passed
    // through to it, not handled by addView.
    return ViewDataBinding.<EmailConnectFragmentBinding>inflateInternal(inflater, R.layout.email_connect_fragment, parent, attachToParent, component);
  }

  @NonNull
  public static EmailConnectFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the view is inflated detached, with no layout params from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmailConnectFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false attach flag make the result a detached view that the caller must
    // add itself.
    return ViewDataBinding.<EmailConnectFragmentBinding>inflateInternal(inflater, R.layout.email_connect_fragment, null, false, component);
  }

  /**
   * The result is not annotated non-null, unlike the inflate overloads.
   */
  public static EmailConnectFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmailConnectFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Passing R.layout.email_connect_fragment makes ViewDataBinding resolve the binding for this
    // layout. The cast fails if the view belongs to another layout.
    return (EmailConnectFragmentBinding)bind(component, view, R.layout.email_connect_fragment);
  }
}
