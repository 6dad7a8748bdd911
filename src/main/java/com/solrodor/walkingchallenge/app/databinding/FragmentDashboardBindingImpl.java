/*
 * Implements the dashboard binding by keeping the battery label text and battery progress bar in
 * step with two LiveData values exposed by the view model. Setting the view model, a LiveData
 * change or invalidateAll each sets a bit in mDirtyFlags under a lock and asks for a rebind.
 * executeBindings then takes and clears the bits and refreshes only the views whose bits were set.
 * The two LiveData objects are observed through local field slots 0 and 1, which onFieldChange
 * maps back to their dirty bits.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.solrodor.walkingchallenge.app.BR;
import com.solrodor.walkingchallenge.app.R;

public class FragmentDashboardBindingImpl extends FragmentDashboardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array that mapBindings fills. The
        // constructor reads slots 3 to 13 by these numbers. Slots 0 to 2 (root, batteryValue,
        // batteryLabel) have no entry here and are filled without an id mapping.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.topPanel, 3);
        sViewsWithIds.put(R.id.trackerImage, 4);
        sViewsWithIds.put(R.id.tapToSync, 5);
        sViewsWithIds.put(R.id.syncMessage, 6);
        sViewsWithIds.put(R.id.syncProgress, 7);
        sViewsWithIds.put(R.id.pager, 8);
        sViewsWithIds.put(R.id.tabHost, 9);
        sViewsWithIds.put(android.R.id.tabs, 10);
        sViewsWithIds.put(android.R.id.tabcontent, 11);
        sViewsWithIds.put(R.id.tab1, 12);
        sViewsWithIds.put(R.id.tab2, 13);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentDashboardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Scans the tree once into a 14-slot array, slots 0 to 13, which the private constructor
        // then spreads into the typed fields.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private FragmentDashboardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed LiveData slots: 0 for batteryLabel and 1 for
        // batteryPercent.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[2]
            , (android.widget.ProgressBar) bindings[1]
            , (com.solrodor.helpers.DashViewPager) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TabHost) bindings[9]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.TabWidget) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            );
        // Views found without an id mapping have their tags cleared after they are picked up.
        // setRootTag then stores this binding on the root.
        this.batteryLabel.setTag(null);
        this.batteryValue.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings fill both battery views, even before any view model is
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops any earlier bits. 0x8 alone still matches
                // both the 0xd and 0xe masks in executeBindings, so every bound view is refreshed.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Lets generic callers set the view model by BR id. It returns false for any id this
        // layout does not declare, so the caller can tell the variable was ignored.
        boolean variableSet = true;
        // variable id 1 is the viewmodel
        if (BR.viewmodel == variableId) {
            setViewmodel((com.solrodor.walkingchallenge.app.dashboard.DashboardActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.solrodor.walkingchallenge.app.dashboard.DashboardActivityViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x4 lies in both the 0xd and 0xe masks, so a new view model refreshes the label
            // and the progress bar together.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration, so 0 is batteryLabel and
        // 1 is batteryPercent. Any other slot is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelBatteryLabel((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodelBatteryPercent((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodelBatteryLabel(androidx.lifecycle.LiveData<java.lang.String> ViewmodelBatteryLabel, int fieldId) {
        // Only a whole-value change (BR._all) marks the label dirty. Returning true reports that a
        // rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelBatteryPercent(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelBatteryPercent, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step. A change arriving after the copy
        // sets fresh bits, which survive for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<java.lang.String> viewmodelBatteryLabel = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewmodelBatteryPercent = null;
        java.lang.Integer viewmodelBatteryPercentGetValue = null;
        int viewmodelBatteryPercentGetValueInt0 = 0;
        java.lang.String viewmodelBatteryLabelGetValue = null;
        com.solrodor.walkingchallenge.app.dashboard.DashboardActivityViewModel viewmodel = mViewmodel;

        // 0xf covers all four flags. With none set, nothing is read or written.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1 | 0x4 | 0x8: the label LiveData changed, the view model changed, or
            // everything was invalidated. A batteryPercent change alone (0x2) skips this branch.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.batteryLabel
                        viewmodelBatteryLabel = viewmodel.getBatteryLabel();
                    }
                    // Re-registers slot 0 on each pass, so after the view model is replaced the
                    // label LiveData of the new one is observed. With a null view model the slot
                    // holds null.
                    updateLiveDataRegistration(0, viewmodelBatteryLabel);


                    if (viewmodelBatteryLabel != null) {
                        // read viewmodel.batteryLabel.getValue()
                        viewmodelBatteryLabelGetValue = viewmodelBatteryLabel.getValue();
                    }
            }
            // 0xe is 0x2 | 0x4 | 0x8. For example, a change that sets only 0x1 leaves the progress
            // bar untouched.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.batteryPercent
                        viewmodelBatteryPercent = viewmodel.getBatteryPercent();
                    }
                    updateLiveDataRegistration(1, viewmodelBatteryPercent);


                    // A null LiveData or null value leaves the Integer null. safeUnbox turns that
                    // into 0, so the bar shows empty instead of throwing.
                    if (viewmodelBatteryPercent != null) {
                        // read viewmodel.batteryPercent.getValue()
                        viewmodelBatteryPercentGetValue = viewmodelBatteryPercent.getValue();
                    }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(viewmodel.batteryPercent.getValue())
                    viewmodelBatteryPercentGetValueInt0 = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelBatteryPercentGetValue);
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null label value clears the text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.batteryLabel, viewmodelBatteryLabelGetValue);
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // Receives the unboxed percent, for example 0 when no view model is set.
            this.batteryValue.setProgress(viewmodelBatteryPercentGetValueInt0);
        }
    }
    /**
     * Starts with every bit set, until the constructor's invalidateAll overwrites it with 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel.batteryLabel
        flag 1 (0x2L): viewmodel.batteryPercent
        flag 2 (0x4L): viewmodel
        flag 3 (0x8L): null
    flag mapping end*/
}
