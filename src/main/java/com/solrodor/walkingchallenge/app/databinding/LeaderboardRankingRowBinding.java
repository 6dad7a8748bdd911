/*
 * Gives typed access to a row of the leaderboard_ranking_row layout: a LinearLayout root with an
 * ImageView named flag and TextViews named nick, rank and steps. The inflate overloads create the
 * row from the layout and pass it to bind, and bind also accepts a row inflated elsewhere. bind
 * looks up the four children in a fixed order and builds an instance only if every one is found.
 * Otherwise it throws a NullPointerException that names the first view it could not find.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class LeaderboardRankingRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView flag;

  @NonNull
  public final TextView nick;

  @NonNull
  public final TextView rank;

  @NonNull
  public final TextView steps;

  /**
   * Private, so every instance comes from bind with all four child views already found.
   */
  private LeaderboardRankingRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView flag,
      @NonNull TextView nick, @NonNull TextView rank, @NonNull TextView steps) {
    this.rootView = rootView;
    this.flag = flag;
    this.nick = nick;
    this.rank = rank;
    this.steps = steps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeaderboardRankingRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeaderboardRankingRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters during inflation. The row is added to it below only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.leaderboard_ranking_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeaderboardRankingRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in the order flag, nick, rank, steps, with id updated before each one. If,
    // for instance, nick is absent, flag was found, id holds R.id.nick when the block is left, and
    // rank and steps are never searched.
    missingId: {
      id = R.id.flag;
      ImageView flag = rootView.findViewById(id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.nick;
      TextView nick = rootView.findViewById(id);
      if (nick == null) {
        break missingId;
      }

      id = R.id.rank;
      TextView rank = rootView.findViewById(id);
      if (rank == null) {
        break missingId;
      }

      id = R.id.steps;
      TextView steps = rootView.findViewById(id);
      if (steps == null) {
        break missingId;
      }

      return new LeaderboardRankingRowBinding((LinearLayout) rootView, flag, nick, rank, steps);
    }
    // Only reached after a break, so id names exactly one missing view, and its full resource name
    // goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
