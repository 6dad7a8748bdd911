/*
 * Declares the data-binding view holder for the fragment_dashboard layout. It has typed fields for
 * the battery label and bar, the sync message, progress and tap-to-sync views, a DashViewPager,
 * the tab host parts and the top panel with its tracker image. It also has a bindable
 * DashboardActivityViewModel slot. The class is abstract: the subclass that inflateInternal and
 * bind create supplies setViewmodel and the logic that pushes view model values into the views.
 * Each non-deprecated entry point passes DataBindingUtil's default component to its deprecated
 * overload, which does the work.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.solrodor.helpers.DashViewPager;
import com.solrodor.walkingchallenge.app.R;
import com.solrodor.walkingchallenge.app.dashboard.DashboardActivityViewModel;

public abstract class FragmentDashboardBinding extends ViewDataBinding {
  @NonNull
  public final TextView batteryLabel;

  @NonNull
  public final ProgressBar batteryValue;

  @NonNull
  public final DashViewPager pager;

  @NonNull
  public final TextView syncMessage;

  @NonNull
  public final ProgressBar syncProgress;

  @NonNull
  public final LinearLayout tab1;

  @NonNull
  public final LinearLayout tab2;

  @NonNull
  public final TabHost tabHost;

  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabWidget tabs;

  @NonNull
  public final TextView tapToSync;

  @NonNull
  public final LinearLayout topPanel;

  @NonNull
  public final ImageView trackerImage;

  /**
   * Holds the current view model. The subclass writes it in setViewmodel and getViewmodel reads it
   * back; null is allowed and leaves the bound views at their empty values.
   */
  @Bindable
  protected DashboardActivityViewModel mViewmodel;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks. The view arguments
   * arrive already resolved, so this constructor only stores them.
   */
  protected FragmentDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView batteryLabel, ProgressBar batteryValue, DashViewPager pager, TextView syncMessage,
      ProgressBar syncProgress, LinearLayout tab1, LinearLayout tab2, TabHost tabHost,
      FrameLayout tabcontent, TabWidget tabs, TextView tapToSync, LinearLayout topPanel,
      ImageView trackerImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.batteryLabel = batteryLabel;
    this.batteryValue = batteryValue;
    this.pager = pager;
    this.syncMessage = syncMessage;
    this.syncProgress = syncProgress;
    this.tab1 = tab1;
    this.tab2 = tab2;
    this.tabHost = tabHost;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
    this.tapToSync = tapToSync;
    this.topPanel = topPanel;
    this.trackerImage = trackerImage;
  }

  /**
   * Implementations must store the view model and schedule a rebind so the views reflect it.
   */
  public abstract void setViewmodel(@Nullable DashboardActivityViewModel viewmodel);

  @Nullable
  public DashboardActivityViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component, which may be null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_dashboard and builds the concrete binding for it,
    // attaching to root only when attachToRoot is true.
    return ViewDataBinding.<FragmentDashboardBinding>inflateInternal(inflater, R.layout.fragment_dashboard, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Unlike the overload above, this path never attaches, passing a null parent and false.
    return ViewDataBinding.<FragmentDashboardBinding>inflateInternal(inflater, R.layout.fragment_dashboard, null, false, component);
  }

  public static FragmentDashboardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDashboardBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind resolves the binding for fragment_dashboard over an already
    // inflated view. The cast relies on that layout mapping to this class.
    return (FragmentDashboardBinding)bind(component, view, R.layout.fragment_dashboard);
  }
}
