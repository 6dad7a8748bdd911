/*
 * Wraps the inflated media streaming layout, which has a LinearLayout root. Callers reach its
 * playback buttons, seek bar, seek labels, spacers and video view through typed fields instead of
 * repeated lookups. Both inflate overloads lead into bind, which resolves every view once and
 * fails fast with the resource name of the first required view it cannot find. The instructions
 * text and the video controls container are looked up without a check, so they stay null when the
 * inflated layout lacks them.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class MediaStreamingFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonPause;

  @NonNull
  public final ImageButton buttonPlay;

  @NonNull
  public final ImageButton buttonRewind;

  /**
   * May be null: bind stores whatever findViewById returns for this ID without checking it.
   */
  @Nullable
  public final TextView instructions;

  @NonNull
  public final SeekBar seekbarAudio;

  @NonNull
  public final Space spacer1;

  @NonNull
  public final Space spacer2;

  @NonNull
  public final TextView textViewSeekEnd;

  @NonNull
  public final TextView textViewSeekStart;

  /**
   * Like instructions, this is filled without a null check, so callers must test it before use.
   */
  @Nullable
  public final LinearLayout videoControls;

  @NonNull
  public final VideoView videoView;

  private MediaStreamingFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonPause, @NonNull ImageButton buttonPlay,
      @NonNull ImageButton buttonRewind, @Nullable TextView instructions,
      @NonNull SeekBar seekbarAudio, @NonNull Space spacer1, @NonNull Space spacer2,
      @NonNull TextView textViewSeekEnd, @NonNull TextView textViewSeekStart,
      @Nullable LinearLayout videoControls, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.buttonPause = buttonPause;
    this.buttonPlay = buttonPlay;
    this.buttonRewind = buttonRewind;
    this.instructions = instructions;
    this.seekbarAudio = seekbarAudio;
    this.spacer1 = spacer1;
    this.spacer2 = spacer2;
    this.textViewSeekEnd = textViewSeekEnd;
    this.textViewSeekStart = textViewSeekStart;
    this.videoControls = videoControls;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent, so the root gets no layout params from a parent and is not
   * attached.
   */
  @NonNull
  public static MediaStreamingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent only so that layout params are resolved, then attaches by hand when
   * asked. Passing attachToParent true with a null parent throws a NullPointerException at
   * addView.
   */
  @NonNull
  public static MediaStreamingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_streaming_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaStreamingFragmentBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one breaks out to report its ID.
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

      // Optional view: there is no ID assignment and no break, so its absence never stops binding.
      TextView instructions = rootView.findViewById(R.id.instructions);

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

      LinearLayout videoControls = rootView.findViewById(R.id.video_controls);

      id = R.id.video_view;
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even when all
      // required views were found.
      return new MediaStreamingFragmentBinding((LinearLayout) rootView, buttonPause, buttonPlay,
          buttonRewind, instructions, seekbarAudio, spacer1, spacer2, textViewSeekEnd,
          textViewSeekStart, videoControls, videoView);
    }
    // Reached only through a break, where id holds the last ID tried. For example, with
    // buttonPause and buttonPlay present but buttonRewind absent, id is R.id.buttonRewind, and
    // getResourceName gives its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
