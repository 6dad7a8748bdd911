/*
 * Holds typed references to the required views of the fragment_account_settings2 layout, so a
 * caller reads widgets from final fields instead of repeating id lookups. A binding comes from
 * inflate, which inflates that layout and passes the root to bind, or from bind alone when the
 * tree already exists. bind resolves all 31 ids under the root and calls the private constructor
 * only when every one is found; otherwise it throws and no binding exists. The root must be a
 * LinearLayout, because bind casts it as the last step.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.solrodor.walkingchallenge.app.R;
import com.solrodor.walkingchallenge.app.branding.HekaBrandView;

/**
 * Each field is assigned once in the constructor and never reassigned, so one binding always
 * refers to the views of a single inflated tree; inflating again yields a new binding with new
 * views.
 */
public final class FragmentAccountSettings2Binding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type narrows the ViewBinding View
   * to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accepttermandprivacy;

  @NonNull
  public final LinearLayout agreement;

  @NonNull
  public final CheckBox agreementCheck;

  @NonNull
  public final TextView agreementText;

  @NonNull
  public final Button alreadyregistered;

  @NonNull
  public final Button attend;

  @NonNull
  public final TextView attending;

  @NonNull
  public final HekaBrandView branding;

  /**
   * Each Material text field here has a TextInputLayout wrapper bound under its own id, such as
   * confirmpassword with confirmpassword_layout; hints and error messages for a Material field are
   * set on the wrapper, not on the edit text.
   */
  @NonNull
  public final TextInputEditText confirmpassword;

  @NonNull
  public final TextInputLayout confirmpasswordLayout;

  @NonNull
  public final TextInputEditText email;

  @NonNull
  public final TextInputLayout emailLayout;

  @NonNull
  public final TextInputEditText firstname;

  @NonNull
  public final TextInputLayout firstnameLayout;

  @NonNull
  public final TextInputEditText lastname;

  @NonNull
  public final TextInputLayout lastnameLayout;

  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final Button policy;

  @NonNull
  public final Button register;

  @NonNull
  public final TextView scansuploaded;

  @NonNull
  public final ScrollView scrollView;

  /**
   * The separators are typed as plain View, so the lookup succeeds whatever widget class carries
   * these ids.
   */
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

  private FragmentAccountSettings2Binding(@NonNull LinearLayout rootView,
      @NonNull TextView accepttermandprivacy, @NonNull LinearLayout agreement,
      @NonNull CheckBox agreementCheck, @NonNull TextView agreementText,
      @NonNull Button alreadyregistered, @NonNull Button attend, @NonNull TextView attending,
      @NonNull HekaBrandView branding, @NonNull TextInputEditText confirmpassword,
      @NonNull TextInputLayout confirmpasswordLayout, @NonNull TextInputEditText email,
      @NonNull TextInputLayout emailLayout, @NonNull TextInputEditText firstname,
      @NonNull TextInputLayout firstnameLayout, @NonNull TextInputEditText lastname,
      @NonNull TextInputLayout lastnameLayout, @NonNull TextInputEditText password,
      @NonNull TextInputLayout passwordLayout, @NonNull Button policy, @NonNull Button register,
      @NonNull TextView scansuploaded, @NonNull ScrollView scrollView, @NonNull View separator2,
      @NonNull View separator3, @NonNull View separator4, @NonNull TextView stepsuploaded,
      @NonNull Button terms, @NonNull LinearLayout toplinear, @NonNull TextView tracker,
      @NonNull Button unpair, @NonNull TextView version) {
    this.rootView = rootView;
    this.accepttermandprivacy = accepttermandprivacy;
    this.agreement = agreement;
    this.agreementCheck = agreementCheck;
    this.agreementText = agreementText;
    this.alreadyregistered = alreadyregistered;
    this.attend = attend;
    this.attending = attending;
    this.branding = branding;
    this.confirmpassword = confirmpassword;
    this.confirmpasswordLayout = confirmpasswordLayout;
    this.email = email;
    this.emailLayout = emailLayout;
    this.firstname = firstname;
    this.firstnameLayout = firstnameLayout;
    this.lastname = lastname;
    this.lastnameLayout = lastnameLayout;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.policy = policy;
    this.register = register;
    this.scansuploaded = scansuploaded;
    this.scrollView = scrollView;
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
   * Returns the same root that bind received, not its parent.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from its XML layout_ attributes
   * until it is added to a container.
   */
  @NonNull
  public static FragmentAccountSettings2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountSettings2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params for that
    // container's type while still returning the inflated root itself; attaching is then done
    // separately by addView.
    View root = inflater.inflate(R.layout.fragment_account_settings2, parent, false);
    // With attachToParent true the parent must be non-null, or addView throws NullPointerException
    // before any binding is made.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountSettings2Binding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // not found.
    int id;
    // Any failed lookup breaks out of this labeled block, skipping the return and landing on the
    // exception code after it; the block cannot end normally because its last statement returns.
    missingId: {
      id = R.id.accepttermandprivacy;
      // findViewById searches rootView itself and then its descendants, returning the first match,
      // so a duplicated id binds whichever view the traversal meets first.
      TextView accepttermandprivacy = rootView.findViewById(id);
      if (accepttermandprivacy == null) {
        break missingId;
      }

      id = R.id.agreement;
      LinearLayout agreement = rootView.findViewById(id);
      if (agreement == null) {
        break missingId;
      }

      id = R.id.agreementCheck;
      CheckBox agreementCheck = rootView.findViewById(id);
      if (agreementCheck == null) {
        break missingId;
      }

      id = R.id.agreementText;
      TextView agreementText = rootView.findViewById(id);
      if (agreementText == null) {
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
      // The generic findViewById result is cast to the declared local type, so a view of another
      // class under this id fails with ClassCastException here rather than with the missing-view
      // message.
      HekaBrandView branding = rootView.findViewById(id);
      if (branding == null) {
        break missingId;
      }

      id = R.id.confirmpassword;
      TextInputEditText confirmpassword = rootView.findViewById(id);
      if (confirmpassword == null) {
        break missingId;
      }

      // The resource id uses an underscore while the field is camel case; this lookup is the only
      // place the two are tied.
      id = R.id.confirmpassword_layout;
      TextInputLayout confirmpasswordLayout = rootView.findViewById(id);
      if (confirmpasswordLayout == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputEditText email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.email_layout;
      TextInputLayout emailLayout = rootView.findViewById(id);
      if (emailLayout == null) {
        break missingId;
      }

      id = R.id.firstname;
      TextInputEditText firstname = rootView.findViewById(id);
      if (firstname == null) {
        break missingId;
      }

      id = R.id.firstname_layout;
      TextInputLayout firstnameLayout = rootView.findViewById(id);
      if (firstnameLayout == null) {
        break missingId;
      }

      id = R.id.lastname;
      TextInputEditText lastname = rootView.findViewById(id);
      if (lastname == null) {
        break missingId;
      }

      id = R.id.lastname_layout;
      TextInputLayout lastnameLayout = rootView.findViewById(id);
      if (lastnameLayout == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.password_layout;
      TextInputLayout passwordLayout = rootView.findViewById(id);
      if (passwordLayout == null) {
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

      // The root is cast only now, after all 31 lookups pass, so a root of another class that
      // holds every id still fails here with ClassCastException.
      return new FragmentAccountSettings2Binding((LinearLayout) rootView, accepttermandprivacy,
          agreement, agreementCheck, agreementText, alreadyregistered, attend, attending, branding,
          confirmpassword, confirmpasswordLayout, email, emailLayout, firstname, firstnameLayout,
          lastname, lastnameLayout, password, passwordLayout, policy, register, scansuploaded,
          scrollView, separator2, separator3, separator4, stepsuploaded, terms, toplinear, tracker,
          unpair, version);
    }
    // getResourceName turns the numeric id into its package:type/entry name; for example, if
    // agreementCheck was the failing lookup, id still holds R.id.agreementCheck and the message
    // ends with that id's full name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing keeps bind and both inflate overloads from ever returning null, so a layout missing
    // a required view fails when the binding is created, not later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
