/*
 * Holds typed references to the meditation audio screen under a LinearLayout root: play, pause and
 * rewind image buttons, a seek bar with the textViewSeekStart and textViewSeekEnd texts, an image,
 * a title text and two spacers. inflate builds the tree, and bind looks up all ten children by ID
 * in a fixed order. bind returns a binding only when every one is found and otherwise throws with
 * the name of the first absent ID. The binding sets no listeners and keeps no playback state.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class FragmentMeditationBonusActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonPause;

  @NonNull
  public final ImageButton buttonPlay;

  @NonNull
  public final ImageButton buttonRewind;

  @NonNull
  public final ImageView iViewMeditationAudio;

  /**
   * The field name comes from the XML ID seekbar_audio, with the underscore dropped and the next
   * letter capitalised.
   */
  @NonNull
  public final SeekBar seekbarAudio;

  @NonNull
  public final Space spacer1;

  @NonNull
  public final Space spacer2;

  @NonNull
  public final TextView textViewMeditationAudio;

  @NonNull
  public final TextView textViewSeekEnd;

  @NonNull
  public final TextView textViewSeekStart;

  /**
   * The parameters follow the alphabetical order of the view names, which is also the order in
   * which bind tries the IDs.
   */
  private FragmentMeditationBonusActivityBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonPause, @NonNull ImageButton buttonPlay,
      @NonNull ImageButton buttonRewind, @NonNull ImageView iViewMeditationAudio,
      @NonNull SeekBar seekbarAudio, @NonNull Space spacer1, @NonNull Space spacer2,
      @NonNull TextView textViewMeditationAudio, @NonNull TextView textViewSeekEnd,
      @NonNull TextView textViewSeekStart) {
    this.rootView = rootView;
    this.buttonPause = buttonPause;
    this.buttonPlay = buttonPlay;
    this.buttonRewind = buttonRewind;
    this.iViewMeditationAudio = iViewMeditationAudio;
    this.seekbarAudio = seekbarAudio;
    this.spacer1 = spacer1;
    this.spacer2 = spacer2;
    this.textViewMeditationAudio = textViewMeditationAudio;
    this.textViewSeekEnd = textViewSeekEnd;
    this.textViewSeekStart = textViewSeekStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMeditationBonusActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout_ attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMeditationBonusActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false; a true attachToParent then adds the root with addView, which
    // fails if parent is null.
    View root = inflater.inflate(R.layout.fragment_meditation_bonus_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMeditationBonusActivityBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block.
    int id;
    missingId: {
      id = R.id.buttonPause;
      ImageButton buttonPause = rootView.findViewById(id);
      if (buttonPause == null) {
        break missingId;
      }

      id = R.id.buttonPlay;
      ImageButton buttonPlay = rootView.findViewById(id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.buttonRewind;
      ImageButton buttonRewind = rootView.findViewById(id);
      if (buttonRewind == null) {
        break missingId;
      }

      id = R.id.iViewMeditationAudio;
      ImageView iViewMeditationAudio = rootView.findViewById(id);
      if (iViewMeditationAudio == null) {
        break missingId;
      }

      id = R.id.seekbar_audio;
      SeekBar seekbarAudio = rootView.findViewById(id);
      if (seekbarAudio == null) {
        break missingId;
      }

      id = R.id.spacer1;
      Space spacer1 = rootView.findViewById(id);
      if (spacer1 == null) {
        break missingId;
      }

      id = R.id.spacer2;
      Space spacer2 = rootView.findViewById(id);
      if (spacer2 == null) {
        break missingId;
      }

      id = R.id.textViewMeditationAudio;
      TextView textViewMeditationAudio = rootView.findViewById(id);
      if (textViewMeditationAudio == null) {
        break missingId;
      }

      id = R.id.textViewSeekEnd;
      TextView textViewSeekEnd = rootView.findViewById(id);
      if (textViewSeekEnd == null) {
        break missingId;
      }

      id = R.id.textViewSeekStart;
      TextView textViewSeekStart = rootView.findViewById(id);
      if (textViewSeekStart == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException if the layout's root is some other view
      // group.
      return new FragmentMeditationBonusActivityBinding((LinearLayout) rootView, buttonPause,
          buttonPlay, buttonRewind, iViewMeditationAudio, seekbarAudio, spacer1, spacer2,
          textViewMeditationAudio, textViewSeekEnd, textViewSeekStart);
    }
    // If only textViewSeekStart is missing, all nine earlier lookups succeed and id ends as
    // R.id.textViewSeekStart, the last one tried, which becomes the reported name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
