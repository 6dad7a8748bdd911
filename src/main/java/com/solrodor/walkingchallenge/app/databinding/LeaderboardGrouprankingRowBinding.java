/*
 * Gives typed access to a row of the leaderboard_groupranking_row layout: a LinearLayout root with
 * TextViews named name, rank and steps. The inflate overloads build the row from the layout and
 * hand it to bind. bind finds the three text views in that order, and if one is missing it throws
 * an exception naming it instead of returning a partial binding. Callers can also pass an already
 * inflated row to bind directly.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solrodor.walkingchallenge.app.R;

public final class LeaderboardGrouprankingRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView rank;

  @NonNull
  public final TextView steps;

  private LeaderboardGrouprankingRowBinding(@NonNull LinearLayout rootView, @NonNull TextView name,
      @NonNull TextView rank, @NonNull TextView steps) {
    this.rootView = rootView;
    this.name = name;
    this.rank = rank;
    this.steps = steps;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeaderboardGrouprankingRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeaderboardGrouprankingRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated without being attached, so parent only supplies layout parameters;
    // attaching is a separate step taken only when attachToParent is true.
    View root = inflater.inflate(R.layout.leaderboard_groupranking_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeaderboardGrouprankingRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so whichever lookup fails decides the reported name.
    // For example, if rank is missing, id is R.id.rank when the block is left, and steps is never
    // searched.
    missingId: {
      id = R.id.name;
      TextView name = rootView.findViewById(id);
      if (name == null) {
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

      // The cast requires a LinearLayout root; any other root type throws a ClassCastException
      // even after all three lookups succeed.
      return new LeaderboardGrouprankingRowBinding((LinearLayout) rootView, name, rank, steps);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
