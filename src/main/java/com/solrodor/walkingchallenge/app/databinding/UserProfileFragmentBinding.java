/*
 * Holds typed references to the views of the user profile layout and to the profile view model
 * they bind to. The static inflate overloads inflate that layout, and the bind overloads wrap a
 * view that is already inflated. All of them end in the data binding library, which builds the
 * concrete subclass and passes the views into the protected constructor. Callers then give a
 * UserProfileViewModel to setViewmodel, which the concrete subclass implements, and read it back
 * through getViewmodel.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel;

/**
 * Abstract, so instances come only from the static factory methods below. Every view field is
 * final and set once in the constructor, so each field stays tied to one inflated layout for the
 * life of the binding.
 */
public abstract class UserProfileFragmentBinding extends ViewDataBinding {
  @NonNull
  public final TextInputEditText age;

  @NonNull
  public final TextInputEditText birthYear;

  @NonNull
  public final ImageButton clear;

  @NonNull
  public final TextInputEditText connectInterest;

  @NonNull
  public final LinearLayout country;

  @NonNull
  public final TextView countryError;

  @NonNull
  public final ImageView countryflag;

  @NonNull
  public final Button countryname;

  /**
   * Each of the five custom slots has two views: a text field here and a drop-down field
   * (custom1List) right after it. Both are non-null in every instance, whichever one the screen
   * uses.
   */
  @NonNull
  public final TextInputEditText custom1;

  @NonNull
  public final AutoCompleteTextView custom1List;

  @NonNull
  public final TextInputEditText custom2;

  @NonNull
  public final AutoCompleteTextView custom2List;

  @NonNull
  public final TextInputEditText custom3;

  @NonNull
  public final AutoCompleteTextView custom3List;

  @NonNull
  public final TextInputEditText custom4;

  @NonNull
  public final AutoCompleteTextView custom4List;

  @NonNull
  public final TextInputEditText custom5;

  @NonNull
  public final AutoCompleteTextView custom5List;

  @NonNull
  public final AutoCompleteTextView ethnicityList;

  @NonNull
  public final RadioButton female;

  @NonNull
  public final ImageButton genderClear;

  @NonNull
  public final TextView genderError;

  @NonNull
  public final AutoCompleteTextView group;

  @NonNull
  public final TextInputEditText height;

  @NonNull
  public final TextInputEditText inches;

  @NonNull
  public final RadioButton kilometers;

  @NonNull
  public final RadioButton male;

  @NonNull
  public final TextView metricError;

  @NonNull
  public final RadioButton miles;

  @NonNull
  public final TextInputEditText nickname;

  @NonNull
  public final TextInputLayout nicknameLayout;

  @NonNull
  public final RadioButton other;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final Button submit;

  @NonNull
  public final LinearLayout topLayout;

  @NonNull
  public final TextInputEditText weight;

  @NonNull
  public final TextInputEditText zip;

  @Bindable
  protected UserProfileViewModel mViewmodel;

  protected UserProfileFragmentBinding(@NonNull Object _bindingComponent, @NonNull View _root,
      int _localFieldCount, @NonNull TextInputEditText age, @NonNull TextInputEditText birthYear,
      @NonNull ImageButton clear, @NonNull TextInputEditText connectInterest,
      @NonNull LinearLayout country, @NonNull TextView countryError, @NonNull ImageView countryflag,
      @NonNull Button countryname, @NonNull TextInputEditText custom1,
      @NonNull AutoCompleteTextView custom1List, @NonNull TextInputEditText custom2,
      @NonNull AutoCompleteTextView custom2List, @NonNull TextInputEditText custom3,
      @NonNull AutoCompleteTextView custom3List, @NonNull TextInputEditText custom4,
      @NonNull AutoCompleteTextView custom4List, @NonNull TextInputEditText custom5,
      @NonNull AutoCompleteTextView custom5List, @NonNull AutoCompleteTextView ethnicityList,
      @NonNull RadioButton female, @NonNull ImageButton genderClear, @NonNull TextView genderError,
      @NonNull AutoCompleteTextView group, @NonNull TextInputEditText height,
      @NonNull TextInputEditText inches, @NonNull RadioButton kilometers, @NonNull RadioButton male,
      @NonNull TextView metricError, @NonNull RadioButton miles, @NonNull TextInputEditText nickname,
      @NonNull TextInputLayout nicknameLayout, @NonNull RadioButton other,
      @NonNull ScrollView scrollView, @NonNull Button submit, @NonNull LinearLayout topLayout,
      @NonNull TextInputEditText weight, @NonNull TextInputEditText zip) {
    // _localFieldCount goes straight to ViewDataBinding as the count of observed local fields. The
    // view fields are then assigned one by one from the matching parameters.
    super(_bindingComponent, _root, _localFieldCount);
    this.age = age;
    this.birthYear = birthYear;
    this.clear = clear;
    this.connectInterest = connectInterest;
    this.country = country;
    this.countryError = countryError;
    this.countryflag = countryflag;
    this.countryname = countryname;
    this.custom1 = custom1;
    this.custom1List = custom1List;
    this.custom2 = custom2;
    this.custom2List = custom2List;
    this.custom3 = custom3;
    this.custom3List = custom3List;
    this.custom4 = custom4;
    this.custom4List = custom4List;
    this.custom5 = custom5;
    this.custom5List = custom5List;
    this.ethnicityList = ethnicityList;
    this.female = female;
    this.genderClear = genderClear;
    this.genderError = genderError;
    this.group = group;
    this.height = height;
    this.inches = inches;
    this.kilometers = kilometers;
    this.male = male;
    this.metricError = metricError;
    this.miles = miles;
    this.nickname = nickname;
    this.nicknameLayout = nicknameLayout;
    this.other = other;
    this.scrollView = scrollView;
    this.submit = submit;
    this.topLayout = topLayout;
    this.weight = weight;
    this.zip = zip;
  }

  /**
   * Abstract: the concrete subclass decides how storing the view model updates the bound views.
   * The annotation allows null.
   */
  public abstract void setViewmodel(@Nullable UserProfileViewModel viewmodel);

  @Nullable
  public UserProfileViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static UserProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the app-wide default binding component, so this overload is the one to prefer over
    // the deprecated overload that takes a component. root supplies layout params and, when
    // attachToRoot is true, becomes the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here with the fixed layout id, so each binding made this way is for
    // user_profile_fragment whatever component is passed.
    return ViewDataBinding.<UserProfileFragmentBinding>inflateInternal(inflater, R.layout.user_profile_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static UserProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the caller must add the root view to a
    // hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static UserProfileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<UserProfileFragmentBinding>inflateInternal(inflater, R.layout.user_profile_fragment, null, false, component);
  }

  public static UserProfileFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static UserProfileFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout's id and casts the result. Unlike the
    // inflate overloads, this one is not annotated @NonNull.
    return (UserProfileFragmentBinding)bind(component, view, R.layout.user_profile_fragment);
  }
}
