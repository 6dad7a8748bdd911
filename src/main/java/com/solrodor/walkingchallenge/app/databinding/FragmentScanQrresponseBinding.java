/*
 * Binds the views of the fragment_scan_qrresponse layout to typed final fields so a screen can
 * fill them without lookups. inflate creates the view tree, and bind resolves eighteen child views
 * by id beneath a LinearLayout root before the private constructor stores them. The binding holds
 * references only and sets no text, images or listeners itself. If any of the eighteen ids is
 * missing, bind throws and no binding exists.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;
import com.solrodor.walkingchallenge.app.branding.HekaBrandView;

/**
 * Holds no state besides view references, so bind can be called again on the same root to get an
 * equivalent binding.
 */
public final class FragmentScanQrresponseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's own branding view class. A view of another type under this id makes bind
   * fail with ClassCastException.
   */
  @NonNull
  public final HekaBrandView branding;

  @NonNull
  public final TextView congratulations;

  @NonNull
  public final TextView distanceValue;

  /**
   * The field is camel-cased, but its layout id is done_button, so code using the id must use the
   * underscored form.
   */
  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView exceeded;

  /**
   * Bound as the TableRow itself, not as a view inside the row.
   */
  @NonNull
  public final TableRow giveAwayEntries;

  @NonNull
  public final TextView header;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final ImageView imageView6;

  @NonNull
  public final ImageView imageView7;

  @NonNull
  public final ImageView imageView8;

  @NonNull
  public final TextView standing;

  @NonNull
  public final TextView standingValue;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView ticketsValue;

  @NonNull
  public final TextView totalStepsValue;

  @NonNull
  public final TextView totalmiles;

  @NonNull
  public final TextView totalsteps;

  /**
   * Private, and bind is its only caller. The parameters follow field order, so adding a view
   * means changing the fields, this list and the call in bind together.
   */
  private FragmentScanQrresponseBinding(@NonNull LinearLayout rootView,
      @NonNull HekaBrandView branding, @NonNull TextView congratulations,
      @NonNull TextView distanceValue, @NonNull Button doneButton, @NonNull TextView exceeded,
      @NonNull TableRow giveAwayEntries, @NonNull TextView header, @NonNull ImageView imageView5,
      @NonNull ImageView imageView6, @NonNull ImageView imageView7, @NonNull ImageView imageView8,
      @NonNull TextView standing, @NonNull TextView standingValue, @NonNull TextView textView5,
      @NonNull TextView ticketsValue, @NonNull TextView totalStepsValue,
      @NonNull TextView totalmiles, @NonNull TextView totalsteps) {
    this.rootView = rootView;
    this.branding = branding;
    this.congratulations = congratulations;
    this.distanceValue = distanceValue;
    this.doneButton = doneButton;
    this.exceeded = exceeded;
    this.giveAwayEntries = giveAwayEntries;
    this.header = header;
    this.imageView5 = imageView5;
    this.imageView6 = imageView6;
    this.imageView7 = imageView7;
    this.imageView8 = imageView8;
    this.standing = standing;
    this.standingValue = standingValue;
    this.textView5 = textView5;
    this.ticketsValue = ticketsValue;
    this.totalStepsValue = totalStepsValue;
    this.totalmiles = totalmiles;
    this.totalsteps = totalsteps;
  }

  /**
   * Returns the root given to bind, already cast to LinearLayout there.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is passed, so the root gets no container layout parameters and stays detached until
   * the caller adds it somewhere.
   */
  @NonNull
  public static FragmentScanQrresponseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout parameters and, when attachToParent is true, receives the root
   * through addView; it must then be non-null.
   */
  @NonNull
  public static FragmentScanQrresponseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the inflater returns the layout root for bind rather than the
    // parent.
    View root = inflater.inflate(R.layout.fragment_scan_qrresponse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in alphabetical order of field name (uppercase before lowercase, so
   * totalStepsValue precedes totalmiles). That order decides which missing view is reported.
   */
  @NonNull
  public static FragmentScanQrresponseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out here, skipping the return, so the exception below is the only way
    // out with a missing view.
    missingId: {
      id = R.id.branding;
      HekaBrandView branding = rootView.findViewById(id);
      if (branding == null) {
        break missingId;
      }

      id = R.id.congratulations;
      TextView congratulations = rootView.findViewById(id);
      if (congratulations == null) {
        break missingId;
      }

      id = R.id.distanceValue;
      TextView distanceValue = rootView.findViewById(id);
      if (distanceValue == null) {
        break missingId;
      }

      // Looks up done_button. If it is missing, the exception message shows the id with the
      // underscore.
      id = R.id.done_button;
      Button doneButton = rootView.findViewById(id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.exceeded;
      TextView exceeded = rootView.findViewById(id);
      if (exceeded == null) {
        break missingId;
      }

      id = R.id.giveAwayEntries;
      TableRow giveAwayEntries = rootView.findViewById(id);
      if (giveAwayEntries == null) {
        break missingId;
      }

      id = R.id.header;
      TextView header = rootView.findViewById(id);
      if (header == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = rootView.findViewById(id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = rootView.findViewById(id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.imageView7;
      ImageView imageView7 = rootView.findViewById(id);
      if (imageView7 == null) {
        break missingId;
      }

      id = R.id.imageView8;
      ImageView imageView8 = rootView.findViewById(id);
      if (imageView8 == null) {
        break missingId;
      }

      id = R.id.standing;
      TextView standing = rootView.findViewById(id);
      if (standing == null) {
        break missingId;
      }

      id = R.id.standingValue;
      TextView standingValue = rootView.findViewById(id);
      if (standingValue == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = rootView.findViewById(id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.ticketsValue;
      TextView ticketsValue = rootView.findViewById(id);
      if (ticketsValue == null) {
        break missingId;
      }

      id = R.id.totalStepsValue;
      TextView totalStepsValue = rootView.findViewById(id);
      if (totalStepsValue == null) {
        break missingId;
      }

      id = R.id.totalmiles;
      TextView totalmiles = rootView.findViewById(id);
      if (totalmiles == null) {
        break missingId;
      }

      id = R.id.totalsteps;
      TextView totalsteps = rootView.findViewById(id);
      if (totalsteps == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned a view.
      return new FragmentScanQrresponseBinding((LinearLayout) rootView, branding, congratulations,
          distanceValue, doneButton, exceeded, giveAwayEntries, header, imageView5, imageView6,
          imageView7, imageView8, standing, standingValue, textView5, ticketsValue, totalStepsValue,
          totalmiles, totalsteps);
    }
    // For example, if only totalmiles is missing, the chain passes sixteen successful lookups
    // before reaching it, and the message ends with id/totalmiles.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
