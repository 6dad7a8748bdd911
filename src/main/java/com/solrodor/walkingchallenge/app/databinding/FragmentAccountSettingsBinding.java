/*
 * Holds typed references to the required views of the fragment_account_settings layout, a longer
 * form than the one bound in FragmentAccountSettings2Binding: plain EditText fields with no
 * TextInputLayout wrappers, plus company, job title, nickname, five custom fields, a country row,
 * a group Spinner and a kilometers-or-miles radio choice. The creation path is the same: inflate
 * builds the tree and calls bind, and bind resolves all 39 ids before the private constructor
 * runs, throwing on the first one absent. Nothing is shared between instances; each holds only
 * final references into its own tree.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;
import com.solrodor.walkingchallenge.app.branding.HekaBrandView;

/**
 * A binding does no work after construction: it sets no listeners, text or adapters, so all
 * behavior of these views is set up by whoever holds the binding.
 */
public final class FragmentAccountSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accepttermandprivacy;

  @NonNull
  public final Button alreadyregistered;

  @NonNull
  public final Button attend;

  @NonNull
  public final TextView attending;

  @NonNull
  public final HekaBrandView branding;

  /**
   * Unlike the Material fields of the other settings binding, these are plain EditText views with
   * no wrapper bound, so any hint or error must be set on the EditText itself.
   */
  @NonNull
  public final EditText companyname;

  @NonNull
  public final EditText confirmpassword;

  /**
   * The country row, its flag image and its name button are three separate required ids; renaming
   * or removing any of them in the layout makes bind throw.
   */
  @NonNull
  public final LinearLayout country;

  @NonNull
  public final ImageView countryflag;

  @NonNull
  public final Button countryname;

  /**
   * All five custom fields are required; a view set to gone in the layout is still found by
   * findViewById, but one removed from the layout makes bind throw.
   */
  @NonNull
  public final EditText custom1;

  @NonNull
  public final EditText custom2;

  @NonNull
  public final EditText custom3;

  @NonNull
  public final EditText custom4;

  @NonNull
  public final EditText custom5;

  @NonNull
  public final EditText email;

  @NonNull
  public final EditText firstname;

  /**
   * bind attaches no adapter here; any items come from the layout or from the caller.
   */
  @NonNull
  public final Spinner groupSpinner;

  @NonNull
  public final EditText jobtitle;

  /**
   * The two radio buttons and their group are looked up independently; bind does not check that
   * kilometers and miles sit inside metric. When they do, metric.getCheckedRadioButtonId() returns
   * R.id.kilometers or R.id.miles, or -1 when neither is checked.
   */
  @NonNull
  public final RadioButton kilometers;

  @NonNull
  public final EditText lastname;

  @NonNull
  public final RadioGroup metric;

  @NonNull
  public final RadioButton miles;

  @NonNull
  public final EditText nickname;

  @NonNull
  public final EditText password;

  @NonNull
  public final Button policy;

  @NonNull
  public final Button register;

  @NonNull
  public final TextView scansuploaded;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View separator;

  @NonNull
  public final View separator2;

  @NonNull
  public final View separator3;

  @NonNull
  public final View separator4;

  @NonNull
  public final TextView stepsuploaded;

  @NonNull
  public final Button terms;

  @NonNull
  public final LinearLayout toplinear;

  @NonNull
  public final TextView tracker;

  @NonNull
  public final Button unpair;

  @NonNull
  public final TextView version;

  /**
   * Parameters arrive in the same alphabetical order as the fields; bind passes its locals by
   * position, so reordering one list without the other would silently swap views of the same type,
   * for example custom1 and custom2.
   */
  private FragmentAccountSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accepttermandprivacy, @NonNull Button alreadyregistered,
      @NonNull Button attend, @NonNull TextView attending, @NonNull HekaBrandView branding,
      @NonNull EditText companyname, @NonNull EditText confirmpassword,
      @NonNull LinearLayout country, @NonNull ImageView countryflag, @NonNull Button countryname,
      @NonNull EditText custom1, @NonNull EditText custom2, @NonNull EditText custom3,
      @NonNull EditText custom4, @NonNull EditText custom5, @NonNull EditText email,
      @NonNull EditText firstname, @NonNull Spinner groupSpinner, @NonNull EditText jobtitle,
      @NonNull RadioButton kilometers, @NonNull EditText lastname, @NonNull RadioGroup metric,
      @NonNull RadioButton miles, @NonNull EditText nickname, @NonNull EditText password,
      @NonNull Button policy, @NonNull Button register, @NonNull TextView scansuploaded,
      @NonNull ScrollView scrollView, @NonNull View separator, @NonNull View separator2,
      @NonNull View separator3, @NonNull View separator4, @NonNull TextView stepsuploaded,
      @NonNull Button terms, @NonNull LinearLayout toplinear, @NonNull TextView tracker,
      @NonNull Button unpair, @NonNull TextView version) {
    this.rootView = rootView;
    this.accepttermandprivacy = accepttermandprivacy;
    this.alreadyregistered = alreadyregistered;
    this.attend = attend;
    this.attending = attending;
    this.branding = branding;
    this.companyname = companyname;
    this.confirmpassword = confirmpassword;
    this.country = country;
    this.countryflag = countryflag;
    this.countryname = countryname;
    this.custom1 = custom1;
    this.custom2 = custom2;
    this.custom3 = custom3;
    this.custom4 = custom4;
    this.custom5 = custom5;
    this.email = email;
    this.firstname = firstname;
    this.groupSpinner = groupSpinner;
    this.jobtitle = jobtitle;
    this.kilometers = kilometers;
    this.lastname = lastname;
    this.metric = metric;
    this.miles = miles;
    this.nickname = nickname;
    this.password = password;
    this.policy = policy;
    this.register = register;
    this.scansuploaded = scansuploaded;
    this.scrollView = scrollView;
    this.separator = separator;
    this.separator2 = separator2;
    this.separator3 = separator3;
    this.separator4 = separator4;
    this.stepsuploaded = stepsuploaded;
    this.terms = terms;
    this.toplinear = toplinear;
    this.tracker = tracker;
    this.unpair = unpair;
    this.version = version;
  }

  /**
   * Implements ViewBinding by returning the root passed to bind, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as calling the three-argument form with a null parent and no attaching.
   */
  @NonNull
  public static FragmentAccountSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because with true it would return the parent
    // rather than the layout root, and bind needs the root.
    View root = inflater.inflate(R.layout.fragment_account_settings, parent, false);
    // Attaching happens only when asked, after inflation; the returned binding's root is then a
    // child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated elsewhere, as long as its root is a LinearLayout containing
   * every required id.
   */
  @NonNull
  public static FragmentAccountSettingsBinding bind(@NonNull View rootView) {
    // Assigned in each step before its lookup, so it always holds a value when control reaches the
    // exception code.
    int id;
    // Breaking out of this label is the only way to reach the throw below; success leaves through
    // the return inside it.
    missingId: {
      id = R.id.accepttermandprivacy;
      // Lookups run in alphabetical order of id name and the first failure ends the block, so when
      // several views are missing only the first is reported; for example, with both email and
      // version absent the message names email.
      TextView accepttermandprivacy = rootView.findViewById(id);
      if (accepttermandprivacy == null) {
        break missingId;
      }

      id = R.id.alreadyregistered;
      Button alreadyregistered = rootView.findViewById(id);
      if (alreadyregistered == null) {
        break missingId;
      }

      id = R.id.attend;
      Button attend = rootView.findViewById(id);
      if (attend == null) {
        break missingId;
      }

      id = R.id.attending;
      TextView attending = rootView.findViewById(id);
      if (attending == null) {
        break missingId;
      }

      id = R.id.branding;
      HekaBrandView branding = rootView.findViewById(id);
      if (branding == null) {
        break missingId;
      }

      id = R.id.companyname;
      EditText companyname = rootView.findViewById(id);
      if (companyname == null) {
        break missingId;
      }

      id = R.id.confirmpassword;
      EditText confirmpassword = rootView.findViewById(id);
      if (confirmpassword == null) {
        break missingId;
      }

      id = R.id.country;
      LinearLayout country = rootView.findViewById(id);
      if (country == null) {
        break missingId;
      }

      id = R.id.countryflag;
      ImageView countryflag = rootView.findViewById(id);
      if (countryflag == null) {
        break missingId;
      }

      id = R.id.countryname;
      Button countryname = rootView.findViewById(id);
      if (countryname == null) {
        break missingId;
      }

      id = R.id.custom1;
      EditText custom1 = rootView.findViewById(id);
      if (custom1 == null) {
        break missingId;
      }

      id = R.id.custom2;
      EditText custom2 = rootView.findViewById(id);
      if (custom2 == null) {
        break missingId;
      }

      id = R.id.custom3;
      EditText custom3 = rootView.findViewById(id);
      if (custom3 == null) {
        break missingId;
      }

      id = R.id.custom4;
      EditText custom4 = rootView.findViewById(id);
      if (custom4 == null) {
        break missingId;
      }

      id = R.id.custom5;
      EditText custom5 = rootView.findViewById(id);
      if (custom5 == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.firstname;
      EditText firstname = rootView.findViewById(id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.groupSpinner;
      Spinner groupSpinner = rootView.findViewById(id);
      if (groupSpinner == null) {
        break missingId;
      }

      id = R.id.jobtitle;
      EditText jobtitle = rootView.findViewById(id);
      if (jobtitle == null) {
        break missingId;
      }

      id = R.id.kilometers;
      RadioButton kilometers = rootView.findViewById(id);
      if (kilometers == null) {
        break missingId;
      }

      id = R.id.lastname;
      EditText lastname = rootView.findViewById(id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.metric;
      // Typed as RadioGroup, so a layout that replaces it with another ViewGroup under the same id
      // still passes the lookup but throws ClassCastException on this assignment.
      RadioGroup metric = rootView.findViewById(id);
      if (metric == null) {
        break missingId;
      }

      id = R.id.miles;
      RadioButton miles = rootView.findViewById(id);
      if (miles == null) {
        break missingId;
      }

      id = R.id.nickname;
      EditText nickname = rootView.findViewById(id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.policy;
      Button policy = rootView.findViewById(id);
      if (policy == null) {
        break missingId;
      }

      id = R.id.register;
      Button register = rootView.findViewById(id);
      if (register == null) {
        break missingId;
      }

      id = R.id.scansuploaded;
      TextView scansuploaded = rootView.findViewById(id);
      if (scansuploaded == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.separator2;
      View separator2 = rootView.findViewById(id);
      if (separator2 == null) {
        break missingId;
      }

      id = R.id.separator3;
      View separator3 = rootView.findViewById(id);
      if (separator3 == null) {
        break missingId;
      }

      id = R.id.separator4;
      View separator4 = rootView.findViewById(id);
      if (separator4 == null) {
        break missingId;
      }

      id = R.id.stepsuploaded;
      TextView stepsuploaded = rootView.findViewById(id);
      if (stepsuploaded == null) {
        break missingId;
      }

      id = R.id.terms;
      Button terms = rootView.findViewById(id);
      if (terms == null) {
        break missingId;
      }

      id = R.id.toplinear;
      LinearLayout toplinear = rootView.findViewById(id);
      if (toplinear == null) {
        break missingId;
      }

      id = R.id.tracker;
      TextView tracker = rootView.findViewById(id);
      if (tracker == null) {
        break missingId;
      }

      id = R.id.unpair;
      Button unpair = rootView.findViewById(id);
      if (unpair == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = rootView.findViewById(id);
      if (version == null) {
        break missingId;
      }

      // All lookups are relative to rootView, so views with these ids elsewhere on screen, outside
      // this tree, are never bound.
      return new FragmentAccountSettingsBinding((LinearLayout) rootView, accepttermandprivacy,
          alreadyregistered, attend, attending, branding, companyname, confirmpassword, country,
          countryflag, countryname, custom1, custom2, custom3, custom4, custom5, email, firstname,
          groupSpinner, jobtitle, kilometers, lastname, metric, miles, nickname, password, policy,
          register, scansuploaded, scrollView, separator, separator2, separator3, separator4,
          stepsuploaded, terms, toplinear, tracker, unpair, version);
    }
    // The message carries the resource name rather than the number, such as the full name of
    // R.id.groupSpinner if that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
