/*
 * Gives typed access to one row of the history_row layout: a LinearLayout root holding three
 * TextViews named historydate, historymiles and historystepcount. The inflate overloads create the
 * row from the layout and pass it to bind. bind looks up the three text views in a fixed order,
 * stops at the first one that is missing, and otherwise returns an instance holding all of them.
 * Because every field is filled before the constructor runs, a binding that exists has no null
 * views.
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

public final class HistoryRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView historydate;

  @NonNull
  public final TextView historymiles;

  @NonNull
  public final TextView historystepcount;

  private HistoryRowBinding(@NonNull LinearLayout rootView, @NonNull TextView historydate,
      @NonNull TextView historymiles, @NonNull TextView historystepcount) {
    this.rootView = rootView;
    this.historydate = historydate;
    this.historymiles = historymiles;
    this.historystepcount = historystepcount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HistoryRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HistoryRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout parameters here; the row is added to it separately, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.history_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HistoryRowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup overwrites id before searching, so a break leaves id naming the view that
    // failed. For example, if historymiles is absent, historydate was found, id equals
    // R.id.historymiles, the message names that resource, and historystepcount is never searched.
    missingId: {
      id = R.id.historydate;
      TextView historydate = rootView.findViewById(id);
      if (historydate == null) {
        break missingId;
      }

      id = R.id.historymiles;
      TextView historymiles = rootView.findViewById(id);
      if (historymiles == null) {
        break missingId;
      }

      id = R.id.historystepcount;
      TextView historystepcount = rootView.findViewById(id);
      if (historystepcount == null) {
        break missingId;
      }

      // The cast requires the row's root to be a LinearLayout; any other root type throws a
      // ClassCastException here, even when all three views were found.
      return new HistoryRowBinding((LinearLayout) rootView, historydate, historymiles,
          historystepcount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
