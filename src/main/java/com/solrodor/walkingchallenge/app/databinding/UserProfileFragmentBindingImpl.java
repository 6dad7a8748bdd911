/*
 * Connects the user profile form's views to a UserProfileViewModel in both directions. Values flow
 * out through executeBindings, which reads hints, visibilities, LiveData values and the current
 * UserProfile and pushes them into the views. Edits flow back through the InverseBindingListener
 * fields, which the text watchers call to write the typed text into the UserProfile object or into
 * the view model's height2 LiveData. One bit mask, mDirtyFlags, is shared by every path:
 * setViewmodel, invalidateAll and the per-LiveData change handlers set bits under a lock, and
 * executeBindings takes and clears them, then refreshes only the view groups whose bits are set.
 * The constructor maps the views and calls invalidateAll before anything else, and no field can
 * show data until setViewmodel has run, since every read starts from mViewmodel.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.solrodor.walkingchallenge.app.BR;
import com.solrodor.walkingchallenge.app.R;

/**
 * Holds the views the superclass does not take, the lazily made listener adapters and the inverse
 * listeners, and keeps the change tracking that the ViewDataBinding base class drives through
 * requestRebind, onFieldChange and executeBindings. All binding state lives in mViewmodel and
 * mDirtyFlags; everything else is either a view reference fixed in the constructor or a listener
 * object reused across passes.
 */
public class UserProfileFragmentBindingImpl extends UserProfileFragmentBinding  {

    /**
     * Stays null because this layout pulls in no included bindings; mapBindings accepts null for
     * that argument and then only looks at tagged views and the ids in sViewsWithIds.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps layout ids of views that have an id but no bound expression to the slot they take in
     * the bindings array, so mapBindings can place them by id as well as the views it finds
     * through binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 58 to 63 sit just above the highest tagged slot the constructor reads, 57 for
        // submit, so the highest slot, 63, fixes the array size of 64 passed to mapBindings, one
        // cell per view.
        sViewsWithIds.put(R.id.topLayout, 58);
        // For example, the view with id miles lands in slot 59, and the constructor then hands
        // bindings[59] to the superclass cast to RadioButton; moving one of these numbers without
        // changing the matching cast would put the wrong view in a field or throw
        // ClassCastException at construction.
        sViewsWithIds.put(R.id.miles, 59);
        sViewsWithIds.put(R.id.kilometers, 60);
        sViewsWithIds.put(R.id.male, 61);
        sViewsWithIds.put(R.id.female, 62);
        sViewsWithIds.put(R.id.other, 63);
    }
    // views
    @NonNull
    private final TextView metricLabel;
    /**
     * Like metricLabel above, this and the view fields that follow are set once in the constructor
     * from the bindings array and then used only by executeBindings; views the superclass
     * receives, such as age, country or submit, are reached through inherited fields instead.
     */
    @NonNull
    private final LinearLayout metricContainer;
    /**
     * Its checked button is pushed from the metricChecked LiveData, while a user's pick goes to
     * the view model through metricListener, not through an inverse binding, so this class never
     * writes metricChecked itself.
     */
    @NonNull
    private final RadioGroup metricGroup;
    /**
     * Receives the age hint, the age visibility and the age error text; the typed age text is kept
     * in the separate inherited age view, which is what ageAttrChanged reads.
     */
    @NonNull
    private final TextInputLayout ageLayout;
    @NonNull
    private final TextInputLayout birthYearLayout;
    @NonNull
    private final TextInputLayout connectInterestLayout;
    @NonNull
    private final TextInputLayout ethnicityLayout;
    @NonNull
    private final TextView genderLabel;
    @NonNull
    private final LinearLayout genderContainer;
    /**
     * Bound like metricGroup: the checked id comes from genderChecked and a user's choice is
     * reported to onGenderChanged through genderListener.
     */
    @NonNull
    private final RadioGroup genderGroup;
    /**
     * heightContainer takes the height visibility, while heightLayout only takes a hint, a suffix
     * from heightUnit and an error message.
     */
    @NonNull
    private final LinearLayout heightContainer;
    @NonNull
    private final TextInputLayout heightLayout;
    @NonNull
    private final TextInputLayout groupLayout;
    /**
     * Bound only through heightUnit2Visibility and the heightUnit2 suffix; unlike heightLayout it
     * gets no hint and no error text in executeBindings.
     */
    @NonNull
    private final TextInputLayout heightUnit2Layout;
    @NonNull
    private final TextInputLayout weightLayout;
    @NonNull
    private final TextInputLayout zipLayout;
    /**
     * custom1Layout and custom1ListLayout share the custom1 hint and error text but take their
     * visibility from isVisibleNoValues and isVisibleWithValues respectively; the same pairing
     * holds for custom2 to custom5, so the view model decides which variant of each custom field
     * is shown.
     */
    @NonNull
    private final TextInputLayout custom1Layout;
    @NonNull
    private final TextInputLayout custom1ListLayout;
    @NonNull
    private final TextInputLayout custom2Layout;
    @NonNull
    private final TextInputLayout custom2ListLayout;
    @NonNull
    private final TextInputLayout custom3Layout;
    @NonNull
    private final TextInputLayout custom3ListLayout;
    @NonNull
    private final TextInputLayout custom4Layout;
    @NonNull
    private final TextInputLayout custom4ListLayout;
    /**
     * Shows the country hint as its text and follows the country visibility, together with country
     * and countryError.
     */
    @NonNull
    private final TextView countryLabel;
    @NonNull
    private final TextInputLayout custom5Layout;
    @NonNull
    private final TextInputLayout custom5ListLayout;
    // variables
    private OnCheckedChangeListenerImpl metricListener;
    /**
     * These adapters, like metricListener above, are created on the first pass that has a non-null
     * view model and then kept; each later pass only points them at the current view model through
     * setValue, so a view keeps the same listener object across rebinds.
     */
    private OnCheckedChangeListenerImpl1 genderListener;
    private OnTextChangedImpl textChangedListener;
    private OnClickListenerImpl genderClearListener;
    private OnClickListenerImpl1 countryClearListener;
    // Inverse Binding Event Handlers
    private InverseBindingListener ageAttrChanged = new InverseBindingListener() {
        // Called by the text watcher on age after each edit, once the view model's onTextChanged
        // has run. It reads the text, then walks mViewmodel, its profile LiveData and that
        // LiveData's current value; if any of the three is null the edit is dropped without error.
        // Otherwise the text goes through convertStringToInteger and the result is stored with
        // setAge on the UserProfile object itself; this listener makes no setValue call on the
        // profile LiveData.
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.age
            //         is viewmodel.profile.setAge((java.lang.Integer) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(age);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;



            // Each level is tested before the next one is read, so before setViewmodel, or while
            // the profile LiveData holds no value yet, the typed text stays only in the view.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                // getProfile is asked again on every edit rather than cached, so a view model that
                // hands out a different LiveData later is followed without rebinding.
                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    // The current value is read at the moment of the edit, so the setter below
                    // always lands on whichever UserProfile the LiveData holds right now.
                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(callbackArg_0);
                        // What is stored is whatever convertStringToInteger returns for the text;
                        // executeBindings shows the age with convertIntegerToString, so how an
                        // edit reads back after the next profile rebind depends on both
                        // converters.
                        viewmodelProfileValue.setAge(com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * Same path as the age listener, fed by the birthYear view and stored with setBirthYear after
     * convertStringToInteger; nothing is written while the view model, its profile LiveData or the
     * profile value is null.
     */
    private InverseBindingListener birthYearAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.birthYear
            //         is viewmodel.profile.setBirthYear((java.lang.Integer) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(birthYear);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;


            // With mViewmodel still null, as it is between construction and setViewmodel, typing
            // into birthYear is ignored here.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(callbackArg_0);
                        // The Integer from the converter replaces the profile's birth year in
                        // place; the birth year error text is not touched here and only changes
                        // when validationErrors changes.
                        viewmodelProfileValue.setBirthYear(com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * String fields need no converter: after the same three null checks as the numeric listeners,
     * the text from getTextString is stored as it is with setConnectInterest.
     */
    private InverseBindingListener connectInterestAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.connectInterest
            //         is viewmodel.profile.setConnectInterest((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(connectInterest);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        // The cast only restates the String type that getTextString already
                        // returns; the value goes straight into the profile object held by the
                        // LiveData.
                        viewmodelProfileValue.setConnectInterest(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * Writes the custom1 text box into profile.custom1. The custom1List view writes the same
     * property through custom1ListAttrChanged, so whichever of the two the user edits last decides
     * the stored value.
     */
    private InverseBindingListener custom1AttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.custom1
            //         is viewmodel.profile.setCustom1((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(custom1);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;


            // The view model is read from mViewmodel once into a local at the top, so a
            // setViewmodel call between the checks cannot swap it halfway through this chain.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        viewmodelProfileValue.setCustom1(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * Twin of custom1AttrChanged for the custom1List view; both end in setCustom1, and
     * executeBindings fills both views from profile.custom1, so the two views share one value and
     * one error message.
     */
    private InverseBindingListener custom1ListAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.custom1
            //         is viewmodel.profile.setCustom1((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(custom1List);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        viewmodelProfileValue.setCustom1(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * Writes the custom2 text box into profile.custom2 after the usual view model, LiveData and
     * value checks; custom2ListAttrChanged writes the same property from the list variant.
     */
    private InverseBindingListener custom2AttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.custom2
            //         is viewmodel.profile.setCustom2((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(custom2);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        viewmodelProfileValue.setCustom2(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * List variant for custom2; storing through setCustom2 keeps it in step with the plain custom2
     * box, which is refilled from the same property on the next profile rebind.
     */
    private InverseBindingListener custom2ListAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.custom2
            //         is viewmodel.profile.setCustom2((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(custom2List);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        viewmodelProfileValue.setCustom2(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * Writes the custom3 text box into profile.custom3; like the other custom fields it has a list
     * twin that stores into the same property.
     */
    private InverseBindingListener custom3AttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.custom3
            //         is viewmodel.profile.setCustom3((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(custom3);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        viewmodelProfileValue.setCustom3(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * List variant for custom3; its text is stored with setCustom3 exactly as the plain box's text
     * is.
     */
    private InverseBindingListener custom3ListAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.custom3
            //         is viewmodel.profile.setCustom3((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(custom3List);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        viewmodelProfileValue.setCustom3(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * Writes the custom4 text box into profile.custom4, skipping the write when the view model,
     * its profile LiveData or the profile value is missing.
     */
    private InverseBindingListener custom4AttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.custom4
            //         is viewmodel.profile.setCustom4((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(custom4);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        viewmodelProfileValue.setCustom4(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * List variant for custom4, storing into the same custom4 property as the plain box.
     */
    private InverseBindingListener custom4ListAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.custom4
            //         is viewmodel.profile.setCustom4((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(custom4List);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        viewmodelProfileValue.setCustom4(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * Writes the custom5 text box into profile.custom5 after the same null chain as every profile
     * listener.
     */
    private InverseBindingListener custom5AttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.custom5
            //         is viewmodel.profile.setCustom5((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(custom5);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        viewmodelProfileValue.setCustom5(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * List variant for custom5; both custom5 views are filled from and write into the one custom5
     * property.
     */
    private InverseBindingListener custom5ListAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.custom5
            //         is viewmodel.profile.setCustom5((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(custom5List);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        viewmodelProfileValue.setCustom5(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * Only the ethnicityList view feeds profile.ethnicity; unlike the custom fields it has no
     * plain text box twin, and its layout's visibility comes from isVisibleWithValues for
     * ethnicity.
     */
    private InverseBindingListener ethnicityListAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.ethnicity
            //         is viewmodel.profile.setEthnicity((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(ethnicityList);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        viewmodelProfileValue.setEthnicity(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * Writes the group text into profile.group; the group field's hint, visibility and error text
     * are set on groupLayout in executeBindings.
     */
    private InverseBindingListener groupAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.group
            //         is viewmodel.profile.setGroup((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(group);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        viewmodelProfileValue.setGroup(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * Writes the first height box into profile.height through convertStringToInteger. The second
     * box, inches, does not touch the profile at all; its edits go to the view model's height2
     * LiveData through inchesAttrChanged.
     */
    private InverseBindingListener heightAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.height
            //         is viewmodel.profile.setHeight((java.lang.Integer) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(height);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;



            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(callbackArg_0);
                        viewmodelProfileValue.setHeight(com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * Unlike the profile listeners, this one writes into a view model LiveData, height2, with
     * setValue. That LiveData is observed in slot 3, so the write sets bit 0x8 through
     * onChangeViewmodelHeight2 and the next executeBindings writes convertIntegerToString of the
     * new value back into inches; TextViewBindingAdapter.setText leaves the view alone when the
     * text is unchanged, so an edit that reads back the same does not reset the field.
     */
    private InverseBindingListener inchesAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.height2
            //         is viewmodel.height2.setValue((java.lang.Integer) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(inches);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.height2
            androidx.lifecycle.MutableLiveData<java.lang.Integer> viewmodelHeight2 = null;
            // viewmodel.height2 != null
            boolean viewmodelHeight2JavaLangObjectNull = false;

            // Only two levels are checked here, the view model and its height2 LiveData; the
            // LiveData's current value is never read, because setValue replaces it outright.
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelHeight2 = viewmodel.getHeight2();

                viewmodelHeight2JavaLangObjectNull = (viewmodelHeight2) != (null);
                if (viewmodelHeight2JavaLangObjectNull) {




                    com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(callbackArg_0);
                    // Whatever convertStringToInteger yields for the text, including for empty or
                    // non-numeric input, becomes the new height2 value and is then echoed back
                    // into inches.
                    viewmodelHeight2.setValue(com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(callbackArg_0));
                }
            }
        }
    };
    /**
     * Keeps the nickname text in profile.nickName; the matching error text is looked up under the
     * map key nickName and shown on nicknameLayout.
     */
    private InverseBindingListener nicknameAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.nickName
            //         is viewmodel.profile.setNickName((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(nickname);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;


            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        viewmodelProfileValue.setNickName(((java.lang.String) callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * Writes the weight box into profile.weight through convertStringToInteger; the unit shown
     * next to it comes separately from the weightUnit LiveData as the layout's suffix.
     */
    private InverseBindingListener weightAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.weight
            //         is viewmodel.profile.setWeight((java.lang.Integer) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(weight);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(callbackArg_0);
                        viewmodelProfileValue.setWeight(com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * zip is held as an Integer in the profile, so its text passes through convertStringToInteger
     * like age, birth year, height and weight, and is shown again through convertIntegerToString
     * on the next profile rebind.
     */
    private InverseBindingListener zipAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewmodel.profile.zip
            //         is viewmodel.profile.setZip((java.lang.Integer) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(zip);
            // localize variables for thread safety
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel
            com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
            // viewmodel.profile != null
            boolean viewmodelProfileJavaLangObjectNull = false;
            // viewmodel.profile
            androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
            // viewmodel.profile.value != null
            boolean viewmodelProfileValueJavaLangObjectNull = false;
            // viewmodel.profile.value
            com.solrodor.model.UserProfile viewmodelProfileValue = null;

            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {




                viewmodelProfile = viewmodel.getProfile();

                viewmodelProfileJavaLangObjectNull = (viewmodelProfile) != (null);
                if (viewmodelProfileJavaLangObjectNull) {


                    viewmodelProfileValue = viewmodelProfile.getValue();

                    viewmodelProfileValueJavaLangObjectNull = (viewmodelProfileValue) != (null);
                    if (viewmodelProfileValueJavaLangObjectNull) {


                        com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(callbackArg_0);
                        viewmodelProfileValue.setZip(com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertStringToInteger(callbackArg_0));
                    }
                }
            }
        }
    };
    /**
     * Bit set of pending work, laid out in the flag mapping at the end of the class: bits 0 to 11
     * stand for the twelve observed LiveData values, bit 12 for the view model itself and bit 13
     * for invalidate all. It starts with all bits set, and the constructor's invalidateAll then
     * replaces it with 0x2000; every change to it after that happens inside synchronized(this).
     */
    private long mDirtyFlags = -1L;

    /**
     * Entry point for inflation: mapBindings walks the root view and fills a 64-cell array, one
     * cell per slot, using the layout's binding tags and sViewsWithIds, and the private
     * constructor then takes each view out of that array.
     */
    public UserProfileFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 64, sIncludes, sViewsWithIds));
    }

    /**
     * The 12 passed to the superclass is the number of LiveData slots this binding can observe,
     * matching the ids 0 to 11 given to updateLiveDataRegistration and the cases in onFieldChange.
     * The other arguments fill the superclass's view fields in its parameter order, each cast to
     * the type its field expects, so their order here must track that constructor.
     */
    private UserProfileFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 12
                , (com.google.android.material.textfield.TextInputEditText) bindings[16]
                , (com.google.android.material.textfield.TextInputEditText) bindings[18]
                , (android.widget.ImageButton) bindings[9]
                , (com.google.android.material.textfield.TextInputEditText) bindings[20]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.TextView) bindings[10]
                , (android.widget.ImageView) bindings[7]
                , (android.widget.Button) bindings[8]
                , (com.google.android.material.textfield.TextInputEditText) bindings[38]
                , (android.widget.AutoCompleteTextView) bindings[40]
                , (com.google.android.material.textfield.TextInputEditText) bindings[42]
                , (android.widget.AutoCompleteTextView) bindings[44]
                , (com.google.android.material.textfield.TextInputEditText) bindings[46]
                , (android.widget.AutoCompleteTextView) bindings[48]
                , (com.google.android.material.textfield.TextInputEditText) bindings[50]
                , (android.widget.AutoCompleteTextView) bindings[52]
                , (com.google.android.material.textfield.TextInputEditText) bindings[54]
                , (android.widget.AutoCompleteTextView) bindings[56]
                , (android.widget.AutoCompleteTextView) bindings[22]
                , (android.widget.RadioButton) bindings[62]
                , (android.widget.ImageButton) bindings[26]
                , (android.widget.TextView) bindings[27]
                , (android.widget.AutoCompleteTextView) bindings[4]
                , (com.google.android.material.textfield.TextInputEditText) bindings[30]
                , (com.google.android.material.textfield.TextInputEditText) bindings[32]
                , (android.widget.RadioButton) bindings[60]
                , (android.widget.RadioButton) bindings[61]
                , (android.widget.TextView) bindings[14]
                , (android.widget.RadioButton) bindings[59]
                , (com.google.android.material.textfield.TextInputEditText) bindings[2]
                , (com.google.android.material.textfield.TextInputLayout) bindings[1]
                , (android.widget.RadioButton) bindings[63]
                , (android.widget.ScrollView) bindings[0]
                , (android.widget.Button) bindings[57]
                , (android.widget.LinearLayout) bindings[58]
                , (com.google.android.material.textfield.TextInputEditText) bindings[34]
                , (com.google.android.material.textfield.TextInputEditText) bindings[36]
        );
        // Views were located through their tags during mapping; clearing each tag afterwards gives
        // the tag back to ordinary use. Every view that takes part in binding gets this, including
        // the ones kept only in this class.
        this.age.setTag(null);
        this.birthYear.setTag(null);
        this.clear.setTag(null);
        this.connectInterest.setTag(null);
        this.country.setTag(null);
        this.countryError.setTag(null);
        this.countryflag.setTag(null);
        this.countryname.setTag(null);
        this.custom1.setTag(null);
        this.custom1List.setTag(null);
        this.custom2.setTag(null);
        this.custom2List.setTag(null);
        this.custom3.setTag(null);
        this.custom3List.setTag(null);
        this.custom4.setTag(null);
        this.custom4List.setTag(null);
        this.custom5.setTag(null);
        this.custom5List.setTag(null);
        this.ethnicityList.setTag(null);
        this.genderClear.setTag(null);
        this.genderError.setTag(null);
        this.group.setTag(null);
        this.height.setTag(null);
        this.inches.setTag(null);
        // Views the superclass does not take are stored here straight from their slots and then
        // have their tags cleared the same way; the odd slots from 15 to 55 hold the
        // TextInputLayouts around the editable fields.
        this.metricLabel = (android.widget.TextView) bindings[11];
        this.metricLabel.setTag(null);
        this.metricContainer = (android.widget.LinearLayout) bindings[12];
        this.metricContainer.setTag(null);
        this.metricGroup = (android.widget.RadioGroup) bindings[13];
        this.metricGroup.setTag(null);
        this.ageLayout = (com.google.android.material.textfield.TextInputLayout) bindings[15];
        this.ageLayout.setTag(null);
        this.birthYearLayout = (com.google.android.material.textfield.TextInputLayout) bindings[17];
        this.birthYearLayout.setTag(null);
        this.connectInterestLayout = (com.google.android.material.textfield.TextInputLayout) bindings[19];
        this.connectInterestLayout.setTag(null);
        this.ethnicityLayout = (com.google.android.material.textfield.TextInputLayout) bindings[21];
        this.ethnicityLayout.setTag(null);
        this.genderLabel = (android.widget.TextView) bindings[23];
        this.genderLabel.setTag(null);
        this.genderContainer = (android.widget.LinearLayout) bindings[24];
        this.genderContainer.setTag(null);
        this.genderGroup = (android.widget.RadioGroup) bindings[25];
        this.genderGroup.setTag(null);
        this.heightContainer = (android.widget.LinearLayout) bindings[28];
        this.heightContainer.setTag(null);
        this.heightLayout = (com.google.android.material.textfield.TextInputLayout) bindings[29];
        this.heightLayout.setTag(null);
        this.groupLayout = (com.google.android.material.textfield.TextInputLayout) bindings[3];
        this.groupLayout.setTag(null);
        this.heightUnit2Layout = (com.google.android.material.textfield.TextInputLayout) bindings[31];
        this.heightUnit2Layout.setTag(null);
        this.weightLayout = (com.google.android.material.textfield.TextInputLayout) bindings[33];
        this.weightLayout.setTag(null);
        this.zipLayout = (com.google.android.material.textfield.TextInputLayout) bindings[35];
        this.zipLayout.setTag(null);
        this.custom1Layout = (com.google.android.material.textfield.TextInputLayout) bindings[37];
        this.custom1Layout.setTag(null);
        this.custom1ListLayout = (com.google.android.material.textfield.TextInputLayout) bindings[39];
        this.custom1ListLayout.setTag(null);
        this.custom2Layout = (com.google.android.material.textfield.TextInputLayout) bindings[41];
        this.custom2Layout.setTag(null);
        this.custom2ListLayout = (com.google.android.material.textfield.TextInputLayout) bindings[43];
        this.custom2ListLayout.setTag(null);
        this.custom3Layout = (com.google.android.material.textfield.TextInputLayout) bindings[45];
        this.custom3Layout.setTag(null);
        this.custom3ListLayout = (com.google.android.material.textfield.TextInputLayout) bindings[47];
        this.custom3ListLayout.setTag(null);
        this.custom4Layout = (com.google.android.material.textfield.TextInputLayout) bindings[49];
        this.custom4Layout.setTag(null);
        this.custom4ListLayout = (com.google.android.material.textfield.TextInputLayout) bindings[51];
        this.custom4ListLayout.setTag(null);
        this.countryLabel = (android.widget.TextView) bindings[5];
        this.countryLabel.setTag(null);
        this.custom5Layout = (com.google.android.material.textfield.TextInputLayout) bindings[53];
        this.custom5Layout.setTag(null);
        this.custom5ListLayout = (com.google.android.material.textfield.TextInputLayout) bindings[55];
        this.custom5ListLayout.setTag(null);
        this.metricError.setTag(null);
        this.nickname.setTag(null);
        this.nicknameLayout.setTag(null);
        this.scrollView.setTag(null);
        this.submit.setTag(null);
        this.weight.setTag(null);
        this.zip.setTag(null);
        // Links the root view back to this binding, so the binding can be found again from the
        // root.
        setRootTag(root);
        // Schedules the first full pass; if no view model has been set by then, that pass runs
        // with mViewmodel null and every value falls back to null or 0.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns rather than ORs: bit 13 alone reaches every block in executeBindings, since each
        // block's mask includes 0x2000. For example 0x2000 & 0x3001 is non-zero, so heightUnit is
        // read again even though its own bit 0 is clear.
        synchronized(this) {
                mDirtyFlags = 0x2000L;
        }
        // requestRebind schedules executeBindings rather than binding inline, so several changes
        // in a row can share one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Any set bit, whether from invalidateAll, setViewmodel or a LiveData change, counts as
        // pending; executeBindings is the one place that zeroes the mask.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when variableId matches BR.viewmodel; any other id leaves the binding
     * untouched and reports false, so a caller can tell this layout has no such variable. A value
     * of the wrong type for the viewmodel id fails with ClassCastException in the cast.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the variable id of viewmodel
        if (BR.viewmodel == variableId) {
            setViewmodel((com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The field is assigned before the lock is taken, so a pass already running keeps the view
     * model it copied into its local. Bit 12 (0x1000) is part of every mask in executeBindings,
     * since each includes 0x3000, so a new view model also reads every LiveData again and moves
     * each observer slot to the new LiveData objects.
     */
    public void setViewmodel(@Nullable com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        // Tells any listeners on this binding that its viewmodel variable changed, before the
        // rebind is scheduled.
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    /**
     * Called when an observed LiveData in slot localFieldId reports a change. The slot number is
     * the first argument given to updateLiveDataRegistration in executeBindings, so each case
     * casts to the type registered in that slot; true tells the base class to schedule a rebind,
     * false means nothing needs redoing. For example metricChecked is registered in slot 11, so
     * its change lands in case 11 and sets bit 0x800.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelHeightUnit((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewmodelHeightUnit1FocusDown((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewmodelHeightUnit2Visibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewmodelHeight2((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 4 :
                return onChangeViewmodelCountryButtonText((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewmodelWeightUnit((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewmodelValidationErrors((androidx.lifecycle.LiveData<java.util.HashMap<java.lang.String, java.lang.String>>) object, fieldId);
            case 7 :
                return onChangeViewmodelGenderChecked((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 8 :
                return onChangeViewmodelFlagId((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 9 :
                return onChangeViewmodelHeightUnit2((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 10 :
                return onChangeViewmodelProfile((androidx.lifecycle.LiveData<com.solrodor.model.UserProfile>) object, fieldId);
            case 11 :
                return onChangeViewmodelMetricChecked((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        // Slots outside 0 to 11 are never registered, so an unknown slot asks for no rebind.
        return false;
    }
    // field id 0 means that all properties changed
    private boolean onChangeViewmodelHeightUnit(androidx.lifecycle.LiveData<java.lang.String> ViewmodelHeightUnit, int fieldId) {
        // Bit 0 (0x1) covers only the heightUnit read and the suffix on heightLayout; any other
        // fieldId returns false and leaves the mask alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 1 (0x2): in executeBindings it only re-reads the focus target and sets it as the next
     * focus down from height.
     */
    private boolean onChangeViewmodelHeightUnit1FocusDown(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelHeightUnit1FocusDown, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 2 (0x4) drives only the visibility of heightUnit2Layout.
     */
    private boolean onChangeViewmodelHeightUnit2Visibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelHeightUnit2Visibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 3 (0x8) refreshes the inches text; it is also set after inchesAttrChanged stores a typed
     * value into height2, which is how that value is echoed back.
     */
    private boolean onChangeViewmodelHeight2(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewmodelHeight2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 4 (0x10) refreshes the text of countryname from countryButtonText.
     */
    private boolean onChangeViewmodelCountryButtonText(androidx.lifecycle.LiveData<java.lang.String> ViewmodelCountryButtonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 5 (0x20) refreshes the suffix on weightLayout.
     */
    private boolean onChangeViewmodelWeightUnit(androidx.lifecycle.LiveData<java.lang.String> ViewmodelWeightUnit, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 6 (0x40) re-applies every error message at once, so any change to the map, even to one
     * key, rewrites all seventeen messages.
     */
    private boolean onChangeViewmodelValidationErrors(androidx.lifecycle.LiveData<java.util.HashMap<java.lang.String, java.lang.String>> ViewmodelValidationErrors, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 7 (0x80) re-applies the checked button of genderGroup.
     */
    private boolean onChangeViewmodelGenderChecked(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelGenderChecked, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 8 (0x100) refreshes the image on countryflag.
     */
    private boolean onChangeViewmodelFlagId(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelFlagId, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 9 (0x200) refreshes the suffix on heightUnit2Layout.
     */
    private boolean onChangeViewmodelHeightUnit2(androidx.lifecycle.LiveData<java.lang.String> ViewmodelHeightUnit2, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 10 (0x400) is the widest LiveData bit: it resets the text of all nineteen profile-backed
     * views from the current UserProfile.
     */
    private boolean onChangeViewmodelProfile(androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> ViewmodelProfile, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 11 (0x800) re-applies the checked button of metricGroup.
     */
    private boolean onChangeViewmodelMetricChecked(androidx.lifecycle.LiveData<java.lang.Integer> ViewmodelMetricChecked, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes the pending bits, computes every needed value first and only then writes into the
     * views, with each block guarded by a mask that pairs its own bit with 0x3000 (view model
     * replaced or invalidate all). Locals whose bits are clear keep their defaults but are never
     * written to a view, because the write blocks use the same masks as the read blocks.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change that arrives while views are being
        // updated sets a fresh bit and gets its own pass, instead of being cleared by this one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once so the whole pass sees one view model even if setViewmodel runs meanwhile.
        com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel viewmodel = mViewmodel;
        // Defaults apply when the view model is null: ints stay 0, which is View.VISIBLE for the
        // visibility values and 0 for the resource id, focus id and checked ids, while strings and
        // listeners stay null.
        int metricVisibility = 0;
        int custom4ListVisibility = 0;
        int viewmodelSubmitVisibility = 0;
        android.view.View.OnClickListener viewmodelGenderClearAndroidViewViewOnClickListener = null;
        int custom2ListVisibility = 0;
        java.lang.String viewmodelCustom3Hint = null;
        java.lang.String viewmodelCustom1Hint = null;
        int viewmodelCountryVisibility = 0;
        java.lang.String viewmodelBirthYearHint = null;
        int viewmodelCountryClearVisibility = 0;
        java.lang.String viewmodelHeightHint = null;
        android.widget.RadioGroup.OnCheckedChangeListener viewmodelMetricChangedAndroidWidgetRadioGroupOnCheckedChangeListener = null;
        int connectInterestVisibility = 0;
        int custom2Visibility = 0;
        java.lang.String viewmodelEthnicityHint = null;
        int viewmodelAgeVisibility = 0;
        int birthYearVisibility = 0;
        int custom1Visibility = 0;
        int weightVisibility = 0;
        java.lang.String viewmodelWeightHint = null;
        int viewmodelGroupVisibility = 0;
        java.lang.String viewmodelCountryHint = null;
        java.lang.String viewmodelCustom5Hint = null;
        android.view.View.OnClickListener viewmodelCountryClearAndroidViewViewOnClickListener = null;
        java.lang.String viewmodelCustom4Hint = null;
        int custom3ListVisibility = 0;
        int custom5ListVisibility = 0;
        int zipVisibility = 0;
        int custom1ListVisibility = 0;
        int custom3Visibility = 0;
        int genderVisibility = 0;
        java.lang.String viewmodelAgeHint = null;
        int ethnicityVisibility = 0;
        java.lang.String viewmodelMetricHint = null;
        java.lang.String viewmodelZipHint = null;
        android.widget.RadioGroup.OnCheckedChangeListener viewmodelGenderChangedAndroidWidgetRadioGroupOnCheckedChangeListener = null;
        androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged viewmodelOnTextChangedListener = null;
        java.lang.String viewmodelGenderHint = null;
        java.lang.String viewmodelGroupHint = null;
        java.lang.String viewmodelConnectInterestHint = null;
        int custom5Visibility = 0;
        int custom4Visibility = 0;
        int genderClearVisibility = 0;
        int heightVisibility = 0;
        java.lang.String viewmodelCustom2Hint = null;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelHeightUnit = null;
        java.lang.String viewmodelHeightUnitValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewmodelHeightUnit1FocusDown = null;
        int viewmodelHeightUnit1FocusDownInt = 0;
        androidx.lifecycle.LiveData<java.lang.Integer> viewmodelHeightUnit2Visibility = null;
        int viewmodelHeightUnit2VisibilityInt = 0;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewmodelHeight2 = null;
        java.lang.String viewmodelHeight2ConvertIntegerToString = null;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelCountryButtonText = null;
        java.lang.String viewmodelCountryButtonTextValue = null;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelWeightUnit = null;
        java.lang.String viewmodelWeightUnitValue = null;
        androidx.lifecycle.LiveData<java.util.HashMap<java.lang.String, java.lang.String>> viewmodelValidationErrors = null;
        java.util.HashMap<java.lang.String, java.lang.String> viewmodelValidationErrorsValue = null;
        java.lang.String viewmodelCountryErrorMessage = null;
        java.lang.String viewmodelConnectInterestErrorMessage = null;
        java.lang.String viewmodelZipErrorMessage = null;
        java.lang.String viewmodelEthnicityErrorMessage = null;
        java.lang.String viewmodelCustom5ErrorMessage = null;
        java.lang.String viewmodelNicknameErrorMessage = null;
        java.lang.String viewmodelMetricErrorMessage = null;
        java.lang.String viewmodelWeightErrorMessage = null;
        java.lang.String viewmodelBirthYearErrorMessage = null;
        java.lang.String viewmodelCustom4ErrorMessage = null;
        java.lang.String viewmodelCustom1ErrorMessage = null;
        java.lang.String viewmodelAgeErrorMessage = null;
        java.lang.String viewmodelGenderErrorMessage = null;
        java.lang.String viewmodelCustom3ErrorMessage = null;
        java.lang.String viewmodelGroupErrorMessage = null;
        java.lang.String viewmodelCustom2ErrorMessage = null;
        java.lang.String viewmodelHeightErrorMessage = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewmodelGenderChecked = null;
        int viewmodelGenderCheckedInt = 0;
        androidx.lifecycle.LiveData<java.lang.Integer> viewmodelFlagId = null;
        int viewmodelFlagIdInt = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewmodelHeightUnit2 = null;
        java.lang.String viewmodelHeightUnit2Value = null;
        androidx.lifecycle.LiveData<com.solrodor.model.UserProfile> viewmodelProfile = null;
        com.solrodor.model.UserProfile viewmodelProfileValue = null;
        java.lang.String viewmodelProfileConnectInterest = null;
        java.lang.String viewmodelProfileEthnicity = null;
        java.lang.String viewmodelProfileCustom1 = null;
        java.lang.String viewmodelProfileCustom2 = null;
        java.lang.String viewmodelProfileCustom3 = null;
        java.lang.String viewmodelProfileCustom4 = null;
        java.lang.String viewmodelProfileCustom5 = null;
        java.lang.String viewmodelProfileNickName = null;
        java.lang.String viewmodelProfileGroup = null;
        java.lang.Integer viewmodelProfileBirthYear = null;
        java.lang.Integer viewmodelProfileHeight = null;
        java.lang.Integer viewmodelProfileZip = null;
        java.lang.Integer viewmodelProfileWeight = null;
        java.lang.Integer viewmodelProfileAge = null;
        java.lang.String viewmodelProfileBirthYearString = null;
        java.lang.String viewmodelProfileHeightString = null;
        java.lang.String viewmodelProfileZipString = null;
        java.lang.String viewmodelProfileWeightString = null;
        java.lang.String viewmodelProfileAgeString = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewmodelMetricChecked = null;
        int viewmodelMetricCheckedInt = 0;

        // 0x3fff holds all fourteen bits, so the read phase is skipped only when nothing at all is
        // pending.
        if ((dirtyFlags & 0x3fffL) != 0) {


            // Hints, visibilities and listener adapters depend on the view model object alone, not
            // on any LiveData, so they are computed again only when bit 12 or 13 is set. A change
            // inside the view model that alters what hint or isVisible return therefore shows up
            // only after setViewmodel or invalidateAll.
            if ((dirtyFlags & 0x3000L) != 0) {

                    // With a null view model this whole group is skipped, leaving null hints, null
                    // listeners and visibility 0.
                    if (viewmodel != null) {
                        // read hints, visibilities and listeners of viewmodel
                        metricVisibility = viewmodel.isVisible("metric");
                        // These field keys, such as custom4 and birth_year, name the same fields
                        // as the validation error keys read below; for each custom field,
                        // isVisibleWithValues drives the list variant and isVisibleNoValues the
                        // plain box.
                        custom4ListVisibility = viewmodel.isVisibleWithValues("custom4");
                        // Decides whether submit is shown; submit gets no click listener here.
                        viewmodelSubmitVisibility = viewmodel.getSubmitVisibility();
                        // Made on first need and kept for the life of the binding, so the same
                        // object stays attached to genderClear across passes.
                        if (this.genderClearListener == null) {
                            this.genderClearListener = new OnClickListenerImpl();
                        }
                        // setValue points the adapter at the current view model and returns the
                        // adapter itself, since the view model is non-null inside this branch.
                        viewmodelGenderClearAndroidViewViewOnClickListener = this.genderClearListener.setValue(viewmodel);
                        custom2ListVisibility = viewmodel.isVisibleWithValues("custom2");
                        viewmodelCustom3Hint = viewmodel.hint("custom3");
                        viewmodelCustom1Hint = viewmodel.hint("custom1");
                        viewmodelCountryVisibility = viewmodel.isVisible("country");
                        viewmodelBirthYearHint = viewmodel.hint("birth_year");
                        // isVisibleUnlessRequired drives the clear button next to country; the
                        // gender clear button gets its own call with the gender key further down.
                        viewmodelCountryClearVisibility = viewmodel.isVisibleUnlessRequired("country");
                        viewmodelHeightHint = viewmodel.hint("height");
                        // Same lazy creation for the metric listener; the adapter is then given
                        // the current view model and handed to metricGroup in the write phase.
                        if (this.metricListener == null) {
                            this.metricListener = new OnCheckedChangeListenerImpl();
                        }
                        viewmodelMetricChangedAndroidWidgetRadioGroupOnCheckedChangeListener = this.metricListener.setValue(viewmodel);
                        connectInterestVisibility = viewmodel.isVisible("connect_interest");
                        custom2Visibility = viewmodel.isVisibleNoValues("custom2");
                        viewmodelEthnicityHint = viewmodel.hint("ethnicity");
                        viewmodelAgeVisibility = viewmodel.isVisible("age");
                        birthYearVisibility = viewmodel.isVisible("birth_year");
                        custom1Visibility = viewmodel.isVisibleNoValues("custom1");
                        weightVisibility = viewmodel.isVisible("weight");
                        viewmodelWeightHint = viewmodel.hint("weight");
                        viewmodelGroupVisibility = viewmodel.isVisible("group");
                        viewmodelCountryHint = viewmodel.hint("country");
                        viewmodelCustom5Hint = viewmodel.hint("custom5");
                        // The country clear adapter is made once and repointed on each pass, like
                        // the other adapters.
                        if (this.countryClearListener == null) {
                            this.countryClearListener = new OnClickListenerImpl1();
                        }
                        viewmodelCountryClearAndroidViewViewOnClickListener = this.countryClearListener.setValue(viewmodel);
                        viewmodelCustom4Hint = viewmodel.hint("custom4");
                        custom3ListVisibility = viewmodel.isVisibleWithValues("custom3");
                        custom5ListVisibility = viewmodel.isVisibleWithValues("custom5");
                        zipVisibility = viewmodel.isVisible("zip");
                        custom1ListVisibility = viewmodel.isVisibleWithValues("custom1");
                        custom3Visibility = viewmodel.isVisibleNoValues("custom3");
                        genderVisibility = viewmodel.isVisible("gender");
                        viewmodelAgeHint = viewmodel.hint("age");
                        ethnicityVisibility = viewmodel.isVisibleWithValues("ethnicity");
                        viewmodelMetricHint = viewmodel.hint("metric");
                        viewmodelZipHint = viewmodel.hint("zip");
                        // The gender listener follows the same pattern and ends up on genderGroup.
                        if (this.genderListener == null) {
                            this.genderListener = new OnCheckedChangeListenerImpl1();
                        }
                        viewmodelGenderChangedAndroidWidgetRadioGroupOnCheckedChangeListener = this.genderListener.setValue(viewmodel);
                        // One OnTextChanged adapter serves every text field's watcher, so the view
                        // model's onTextChanged receives edits from all of them with the arguments
                        // TextWatcher passes.
                        if (this.textChangedListener == null) {
                            this.textChangedListener = new OnTextChangedImpl();
                        }
                        viewmodelOnTextChangedListener = this.textChangedListener.setValue(viewmodel);
                        viewmodelGenderHint = viewmodel.hint("gender");
                        viewmodelGroupHint = viewmodel.hint("group");
                        viewmodelConnectInterestHint = viewmodel.hint("connect_interest");
                        custom5Visibility = viewmodel.isVisibleNoValues("custom5");
                        custom4Visibility = viewmodel.isVisibleNoValues("custom4");
                        genderClearVisibility = viewmodel.isVisibleUnlessRequired("gender");
                        heightVisibility = viewmodel.isVisible("height");
                        viewmodelCustom2Hint = viewmodel.hint("custom2");
                    }
            }
            // Bit 0 or a view model change: heightUnit is fetched again, because a new view model
            // brings its own LiveData object.
            if ((dirtyFlags & 0x3001L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.heightUnit
                        viewmodelHeightUnit = viewmodel.getHeightUnit();
                    }
                    // Registering slot 0 with the object just read replaces any observer left on
                    // an earlier object for that slot, so later changes to this LiveData reach
                    // onFieldChange case 0; when the read gave null the slot ends up with no
                    // observer.
                    updateLiveDataRegistration(0, viewmodelHeightUnit);


                    // A null LiveData and a null value both leave the suffix text null.
                    if (viewmodelHeightUnit != null) {
                        // read viewmodel.heightUnit.getValue()
                        viewmodelHeightUnitValue = viewmodelHeightUnit.getValue();
                    }
            }
            if ((dirtyFlags & 0x3002L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.heightUnit1FocusDown
                        viewmodelHeightUnit1FocusDown = viewmodel.getHeightUnit1FocusDown();
                    }
                    // Slot 1 holds the focus target; safeUnbox then turns a null LiveData or a
                    // null value into 0.
                    updateLiveDataRegistration(1, viewmodelHeightUnit1FocusDown);


                    // read ViewDataBinding.safeUnbox(viewmodel.heightUnit1FocusDown.getValue())
                    viewmodelHeightUnit1FocusDownInt = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelHeightUnit1FocusDown != null ? viewmodelHeightUnit1FocusDown.getValue() : null);
            }
            // Bit 2: the second height box's visibility arrives as an Integer and becomes 0 when
            // missing, which makes the layout visible.
            if ((dirtyFlags & 0x3004L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.heightUnit2Visibility
                        viewmodelHeightUnit2Visibility = viewmodel.getHeightUnit2Visibility();
                    }
                    // Slot 2 is moved to the current heightUnit2Visibility object before its value
                    // is read.
                    updateLiveDataRegistration(2, viewmodelHeightUnit2Visibility);


                    // read ViewDataBinding.safeUnbox(viewmodel.heightUnit2Visibility.getValue())
                    viewmodelHeightUnit2VisibilityInt = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelHeightUnit2Visibility != null ? viewmodelHeightUnit2Visibility.getValue() : null);
            }
            // Bit 3: the height2 value goes through convertIntegerToString; with no LiveData or no
            // value, null is passed in and whatever the converter returns for null is shown.
            if ((dirtyFlags & 0x3008L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.height2
                        viewmodelHeight2 = viewmodel.getHeight2();
                    }
                    // Slot 3 is the one that makes inchesAttrChanged's own setValue come back as a
                    // rebind of inches.
                    updateLiveDataRegistration(3, viewmodelHeight2);


                    // read com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertIntegerToString(viewmodel.height2.getValue())
                    viewmodelHeight2ConvertIntegerToString = com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertIntegerToString(viewmodelHeight2 != null ? viewmodelHeight2.getValue() : null);
            }
            // Bit 4: text for countryname; a missing LiveData or value leaves it null.
            if ((dirtyFlags & 0x3010L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.countryButtonText
                        viewmodelCountryButtonText = viewmodel.getCountryButtonText();
                    }
                    // Slot 4 observes countryButtonText.
                    updateLiveDataRegistration(4, viewmodelCountryButtonText);


                    if (viewmodelCountryButtonText != null) {
                        // read viewmodel.countryButtonText.getValue()
                        viewmodelCountryButtonTextValue = viewmodelCountryButtonText.getValue();
                    }
            }
            // Bit 5: the weight unit string used as the weight suffix.
            if ((dirtyFlags & 0x3020L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.weightUnit
                        viewmodelWeightUnit = viewmodel.getWeightUnit();
                    }
                    // Slot 5 observes weightUnit.
                    updateLiveDataRegistration(5, viewmodelWeightUnit);


                    if (viewmodelWeightUnit != null) {
                        // read viewmodel.weightUnit.getValue()
                        viewmodelWeightUnitValue = viewmodelWeightUnit.getValue();
                    }
            }
            // Bit 6: one map supplies all seventeen error messages.
            if ((dirtyFlags & 0x3040L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.validationErrors
                        viewmodelValidationErrors = viewmodel.getValidationErrors();
                    }
                    // Slot 6 observes the map's LiveData; replacing the map by a new value, not
                    // editing entries inside it, is what the observer sees.
                    updateLiveDataRegistration(6, viewmodelValidationErrors);


                    if (viewmodelValidationErrors != null) {
                        // read viewmodel.validationErrors.getValue()
                        viewmodelValidationErrorsValue = viewmodelValidationErrors.getValue();
                    }


                    // A null map leaves every message null; inside a map a missing key gives null
                    // from HashMap.get. For example, a map holding only an age entry gives
                    // ageLayout its message and passes null for every other field.
                    if (viewmodelValidationErrorsValue != null) {
                        // read viewmodel.validationErrors.getValue().country
                        viewmodelCountryErrorMessage = viewmodelValidationErrorsValue.get("country");
                        // read viewmodel.validationErrors.getValue().connect_interest
                        viewmodelConnectInterestErrorMessage = viewmodelValidationErrorsValue.get("connect_interest");
                        // read viewmodel.validationErrors.getValue().zip
                        viewmodelZipErrorMessage = viewmodelValidationErrorsValue.get("zip");
                        // read viewmodel.validationErrors.getValue().ethnicity
                        viewmodelEthnicityErrorMessage = viewmodelValidationErrorsValue.get("ethnicity");
                        // read viewmodel.validationErrors.getValue().custom5
                        viewmodelCustom5ErrorMessage = viewmodelValidationErrorsValue.get("custom5");
                        // read viewmodel.validationErrors.getValue().nickName
                        viewmodelNicknameErrorMessage = viewmodelValidationErrorsValue.get("nickName");
                        // read viewmodel.validationErrors.getValue().metric
                        viewmodelMetricErrorMessage = viewmodelValidationErrorsValue.get("metric");
                        // read viewmodel.validationErrors.getValue().weight
                        viewmodelWeightErrorMessage = viewmodelValidationErrorsValue.get("weight");
                        // read viewmodel.validationErrors.getValue().birth_year
                        viewmodelBirthYearErrorMessage = viewmodelValidationErrorsValue.get("birth_year");
                        // read viewmodel.validationErrors.getValue().custom4
                        viewmodelCustom4ErrorMessage = viewmodelValidationErrorsValue.get("custom4");
                        // read viewmodel.validationErrors.getValue().custom1
                        viewmodelCustom1ErrorMessage = viewmodelValidationErrorsValue.get("custom1");
                        // read viewmodel.validationErrors.getValue().age
                        viewmodelAgeErrorMessage = viewmodelValidationErrorsValue.get("age");
                        // read viewmodel.validationErrors.getValue().gender
                        viewmodelGenderErrorMessage = viewmodelValidationErrorsValue.get("gender");
                        // read viewmodel.validationErrors.getValue().custom3
                        viewmodelCustom3ErrorMessage = viewmodelValidationErrorsValue.get("custom3");
                        // read viewmodel.validationErrors.getValue().group
                        viewmodelGroupErrorMessage = viewmodelValidationErrorsValue.get("group");
                        // read viewmodel.validationErrors.getValue().custom2
                        viewmodelCustom2ErrorMessage = viewmodelValidationErrorsValue.get("custom2");
                        // read viewmodel.validationErrors.getValue().height
                        viewmodelHeightErrorMessage = viewmodelValidationErrorsValue.get("height");
                    }
            }
            // Bit 7: the checked id for genderGroup, 0 when the LiveData or its value is missing.
            if ((dirtyFlags & 0x3080L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.genderChecked
                        viewmodelGenderChecked = viewmodel.getGenderChecked();
                    }
                    // Slot 7 observes genderChecked.
                    updateLiveDataRegistration(7, viewmodelGenderChecked);


                    // read ViewDataBinding.safeUnbox(viewmodel.genderChecked.getValue())
                    viewmodelGenderCheckedInt = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelGenderChecked != null ? viewmodelGenderChecked.getValue() : null);
            }
            // Bit 8: the drawable id for countryflag, 0 when missing.
            if ((dirtyFlags & 0x3100L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.flagId
                        viewmodelFlagId = viewmodel.getFlagId();
                    }
                    // Slot 8 observes flagId.
                    updateLiveDataRegistration(8, viewmodelFlagId);


                    // read ViewDataBinding.safeUnbox(viewmodel.flagId.getValue())
                    viewmodelFlagIdInt = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelFlagId != null ? viewmodelFlagId.getValue() : null);
            }
            // Bit 9: suffix text for the second height box.
            if ((dirtyFlags & 0x3200L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.heightUnit2
                        viewmodelHeightUnit2 = viewmodel.getHeightUnit2();
                    }
                    // Slot 9 observes heightUnit2.
                    updateLiveDataRegistration(9, viewmodelHeightUnit2);


                    if (viewmodelHeightUnit2 != null) {
                        // read viewmodel.heightUnit2.getValue()
                        viewmodelHeightUnit2Value = viewmodelHeightUnit2.getValue();
                    }
            }
            // Bit 10: the profile LiveData is observed as a whole; edits made through the inverse
            // listeners change fields on the same UserProfile object and are not routed through
            // this slot by this class.
            if ((dirtyFlags & 0x3400L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.profile
                        viewmodelProfile = viewmodel.getProfile();
                    }
                    // Slot 10 observes the profile LiveData.
                    updateLiveDataRegistration(10, viewmodelProfile);


                    if (viewmodelProfile != null) {
                        // read viewmodel.profile.getValue()
                        viewmodelProfileValue = viewmodelProfile.getValue();
                    }


                    // With no profile loaded every field stays null; the five Integer fields then
                    // reach convertIntegerToString as null and the nine String fields reach the
                    // views as null.
                    if (viewmodelProfileValue != null) {
                        // read viewmodel.profile.value.connectInterest
                        viewmodelProfileConnectInterest = viewmodelProfileValue.getConnectInterest();
                        // read viewmodel.profile.value.ethnicity
                        viewmodelProfileEthnicity = viewmodelProfileValue.getEthnicity();
                        // read viewmodel.profile.value.custom4
                        viewmodelProfileCustom4 = viewmodelProfileValue.getCustom4();
                        // read viewmodel.profile.value.birthYear
                        viewmodelProfileBirthYear = viewmodelProfileValue.getBirthYear();
                        // read viewmodel.profile.value.height
                        viewmodelProfileHeight = viewmodelProfileValue.getHeight();
                        // read viewmodel.profile.value.custom3
                        viewmodelProfileCustom3 = viewmodelProfileValue.getCustom3();
                        // read viewmodel.profile.value.nickName
                        viewmodelProfileNickName = viewmodelProfileValue.getNickName();
                        // read viewmodel.profile.value.custom2
                        viewmodelProfileCustom2 = viewmodelProfileValue.getCustom2();
                        // read viewmodel.profile.value.zip
                        viewmodelProfileZip = viewmodelProfileValue.getZip();
                        // read viewmodel.profile.value.custom1
                        viewmodelProfileCustom1 = viewmodelProfileValue.getCustom1();
                        // read viewmodel.profile.value.weight
                        viewmodelProfileWeight = viewmodelProfileValue.getWeight();
                        // read viewmodel.profile.value.group
                        viewmodelProfileGroup = viewmodelProfileValue.getGroup();
                        // read viewmodel.profile.value.age
                        viewmodelProfileAge = viewmodelProfileValue.getAge();
                        // read viewmodel.profile.value.custom5
                        viewmodelProfileCustom5 = viewmodelProfileValue.getCustom5();
                    }
                    // read com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertIntegerToString(viewmodel.profile.value.birthYear)
                    viewmodelProfileBirthYearString = com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertIntegerToString(viewmodelProfileBirthYear);
                    // read com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertIntegerToString(viewmodel.profile.value.height)
                    viewmodelProfileHeightString = com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertIntegerToString(viewmodelProfileHeight);
                    // read com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertIntegerToString(viewmodel.profile.value.zip)
                    viewmodelProfileZipString = com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertIntegerToString(viewmodelProfileZip);
                    // read com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertIntegerToString(viewmodel.profile.value.weight)
                    viewmodelProfileWeightString = com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertIntegerToString(viewmodelProfileWeight);
                    // read com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertIntegerToString(viewmodel.profile.value.age)
                    viewmodelProfileAgeString = com.solrodor.walkingchallenge.app.account.ui.user_profile.DataBindingConverters.convertIntegerToString(viewmodelProfileAge);
            }
            // Bit 11: the checked id for metricGroup, 0 when missing.
            if ((dirtyFlags & 0x3800L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.metricChecked
                        viewmodelMetricChecked = viewmodel.getMetricChecked();
                    }
                    // Slot 11 observes metricChecked; it is the last of the twelve slots declared
                    // to the superclass.
                    updateLiveDataRegistration(11, viewmodelMetricChecked);


                    // read ViewDataBinding.safeUnbox(viewmodel.metricChecked.getValue())
                    viewmodelMetricCheckedInt = androidx.databinding.ViewDataBinding.safeUnbox(viewmodelMetricChecked != null ? viewmodelMetricChecked.getValue() : null);
            }
        }

        // Write phase for bit 10: nineteen views get their text from the profile, and each custom
        // value is written to both its text box and its list view.
        if ((dirtyFlags & 0x3400L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.age, viewmodelProfileAgeString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.birthYear, viewmodelProfileBirthYearString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.connectInterest, viewmodelProfileConnectInterest);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.custom1, viewmodelProfileCustom1);
            // Same value into both custom1 views, matching the two inverse listeners that both
            // call setCustom1.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.custom1List, viewmodelProfileCustom1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.custom2, viewmodelProfileCustom2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.custom2List, viewmodelProfileCustom2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.custom3, viewmodelProfileCustom3);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.custom3List, viewmodelProfileCustom3);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.custom4, viewmodelProfileCustom4);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.custom4List, viewmodelProfileCustom4);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.custom5, viewmodelProfileCustom5);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.custom5List, viewmodelProfileCustom5);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ethnicityList, viewmodelProfileEthnicity);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.group, viewmodelProfileGroup);
            // height shows profile.height, while the second box, inches, is filled from height2
            // under bit 3.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.height, viewmodelProfileHeightString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nickname, viewmodelProfileNickName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.weight, viewmodelProfileWeightString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.zip, viewmodelProfileZipString);
        }
        // Write phase for a new view model or invalidate all: installs the watchers and listeners
        // and applies the hints and visibilities computed in the first read group.
        if ((dirtyFlags & 0x3000L) != 0) {

            // setTextWatcher swaps out the watcher installed on the previous pass for one that
            // calls viewmodelOnTextChangedListener on each change and then ageAttrChanged; with a
            // null view model the on-changed part is null but the inverse listener is still
            // attached.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.age, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, ageAttrChanged);
            // Each text field below gets the same shared on-changed adapter paired with its own
            // inverse listener.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.birthYear, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, birthYearAttrChanged);
            // clear is the country clear button: it takes the isVisibleUnlessRequired value for
            // country and calls onCountryClear on click; with no view model its listener becomes
            // null and clicks do nothing.
            this.clear.setVisibility(viewmodelCountryClearVisibility);
            this.clear.setOnClickListener(viewmodelCountryClearAndroidViewViewOnClickListener);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.connectInterest, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, connectInterestAttrChanged);
            // country and countryError share the country visibility, as does countryLabel further
            // down.
            this.country.setVisibility(viewmodelCountryVisibility);
            this.countryError.setVisibility(viewmodelCountryVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.custom1, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, custom1AttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.custom1List, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, custom1ListAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.custom2, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, custom2AttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.custom2List, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, custom2ListAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.custom3, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, custom3AttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.custom3List, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, custom3ListAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.custom4, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, custom4AttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.custom4List, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, custom4ListAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.custom5, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, custom5AttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.custom5List, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, custom5ListAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.ethnicityList, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, ethnicityListAttrChanged);
            // genderClear follows isVisibleUnlessRequired for gender and calls onGenderClear on
            // click.
            this.genderClear.setVisibility(genderClearVisibility);
            this.genderClear.setOnClickListener(viewmodelGenderClearAndroidViewViewOnClickListener);
            // genderError follows the same gender visibility as the gender label, container and
            // group.
            this.genderError.setVisibility(genderVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.group, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, groupAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.height, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, heightAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.inches, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, inchesAttrChanged);
            // metricLabel, metricContainer, metricGroup and metricError all take the one metric
            // visibility value.
            this.metricLabel.setVisibility(metricVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.metricLabel, viewmodelMetricHint);
            this.metricContainer.setVisibility(metricVisibility);
            this.metricGroup.setVisibility(metricVisibility);
            // Only the on-checked listener is installed, with no inverse listener, so a checked
            // button is reported to onMetricChanged and the view model decides whether to update
            // metricChecked.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.metricGroup, viewmodelMetricChangedAndroidWidgetRadioGroupOnCheckedChangeListener, (InverseBindingListener)null);
            this.ageLayout.setHint(viewmodelAgeHint);
            this.ageLayout.setVisibility(viewmodelAgeVisibility);
            this.birthYearLayout.setHint(viewmodelBirthYearHint);
            this.birthYearLayout.setVisibility(birthYearVisibility);
            this.connectInterestLayout.setHint(viewmodelConnectInterestHint);
            this.connectInterestLayout.setVisibility(connectInterestVisibility);
            this.ethnicityLayout.setHint(viewmodelEthnicityHint);
            this.ethnicityLayout.setVisibility(ethnicityVisibility);
            this.genderLabel.setVisibility(genderVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.genderLabel, viewmodelGenderHint);
            this.genderContainer.setVisibility(genderVisibility);
            this.genderGroup.setVisibility(genderVisibility);
            // As with metricGroup, gender choices reach the view model only through
            // onGenderChanged.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setListeners(this.genderGroup, viewmodelGenderChangedAndroidWidgetRadioGroupOnCheckedChangeListener, (InverseBindingListener)null);
            // heightContainer gets the height visibility, while heightLayout gets only its hint
            // here; its suffix comes under bit 0 and its error under bit 6.
            this.heightContainer.setVisibility(heightVisibility);
            this.heightLayout.setHint(viewmodelHeightHint);
            this.groupLayout.setHint(viewmodelGroupHint);
            this.groupLayout.setVisibility(viewmodelGroupVisibility);
            this.weightLayout.setHint(viewmodelWeightHint);
            this.weightLayout.setVisibility(weightVisibility);
            this.zipLayout.setHint(viewmodelZipHint);
            this.zipLayout.setVisibility(zipVisibility);
            this.custom1Layout.setHint(viewmodelCustom1Hint);
            this.custom1Layout.setVisibility(custom1Visibility);
            // List layouts reuse the plain box's hint, so each custom pair shows the same hint
            // whichever of the two the view model makes visible.
            this.custom1ListLayout.setHint(viewmodelCustom1Hint);
            this.custom1ListLayout.setVisibility(custom1ListVisibility);
            this.custom2Layout.setHint(viewmodelCustom2Hint);
            this.custom2Layout.setVisibility(custom2Visibility);
            this.custom2ListLayout.setHint(viewmodelCustom2Hint);
            this.custom2ListLayout.setVisibility(custom2ListVisibility);
            this.custom3Layout.setHint(viewmodelCustom3Hint);
            this.custom3Layout.setVisibility(custom3Visibility);
            this.custom3ListLayout.setHint(viewmodelCustom3Hint);
            this.custom3ListLayout.setVisibility(custom3ListVisibility);
            this.custom4Layout.setHint(viewmodelCustom4Hint);
            this.custom4Layout.setVisibility(custom4Visibility);
            // countryLabel shows the country hint as plain text rather than as a layout hint.
            this.countryLabel.setVisibility(viewmodelCountryVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countryLabel, viewmodelCountryHint);
            this.custom4ListLayout.setHint(viewmodelCustom4Hint);
            this.custom4ListLayout.setVisibility(custom4ListVisibility);
            this.custom5Layout.setHint(viewmodelCustom5Hint);
            this.custom5Layout.setVisibility(custom5Visibility);
            this.custom5ListLayout.setHint(viewmodelCustom5Hint);
            this.custom5ListLayout.setVisibility(custom5ListVisibility);
            // metricError shares the metric visibility; its text comes under bit 6.
            this.metricError.setVisibility(metricVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.nickname, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, nicknameAttrChanged);
            // submit visibility is recomputed only with the view model, not on LiveData changes.
            this.submit.setVisibility(viewmodelSubmitVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.weight, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, weightAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.zip, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, viewmodelOnTextChangedListener, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, zipAttrChanged);
        }
        // Write phase for bit 6. Plain TextViews take the message as text, while TextInputLayouts
        // go through ErrorTextBindingAdapter.setErrorMessage; each custom message goes to both
        // layouts of its pair.
        if ((dirtyFlags & 0x3040L) != 0) {

            // countryError and genderError show the country and gender messages as their own text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countryError, viewmodelCountryErrorMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.genderError, viewmodelGenderErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.ageLayout, viewmodelAgeErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.birthYearLayout, viewmodelBirthYearErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.connectInterestLayout, viewmodelConnectInterestErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.ethnicityLayout, viewmodelEthnicityErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.heightLayout, viewmodelHeightErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.groupLayout, viewmodelGroupErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.weightLayout, viewmodelWeightErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.zipLayout, viewmodelZipErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.custom1Layout, viewmodelCustom1ErrorMessage);
            // The list layout gets the same custom1 message as the plain layout, so the message
            // shows on whichever variant is visible.
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.custom1ListLayout, viewmodelCustom1ErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.custom2Layout, viewmodelCustom2ErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.custom2ListLayout, viewmodelCustom2ErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.custom3Layout, viewmodelCustom3ErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.custom3ListLayout, viewmodelCustom3ErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.custom4Layout, viewmodelCustom4ErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.custom4ListLayout, viewmodelCustom4ErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.custom5Layout, viewmodelCustom5ErrorMessage);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.custom5ListLayout, viewmodelCustom5ErrorMessage);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.metricError, viewmodelMetricErrorMessage);
            // The error key here is nickName, in camel case, unlike the snake case keys such as
            // birth_year and connect_interest.
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.nicknameLayout, viewmodelNicknameErrorMessage);
        }
        if ((dirtyFlags & 0x3100L) != 0) {

            // A missing flag id arrives as 0 from safeUnbox and is passed to setImageResource as
            // it is.
            this.countryflag.setImageResource(viewmodelFlagIdInt);
        }
        if ((dirtyFlags & 0x3010L) != 0) {

            // Shows the current countryButtonText value; null when the LiveData or its value is
            // missing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countryname, viewmodelCountryButtonTextValue);
        }
        if ((dirtyFlags & 0x3002L) != 0) {

            // Bit 1: the view id focus moves to from height; 0 when the LiveData or its value is
            // null.
            this.height.setNextFocusDownId(viewmodelHeightUnit1FocusDownInt);
        }
        if ((dirtyFlags & 0x3008L) != 0) {

            // Bit 3: reflects height2 into inches, including right after inchesAttrChanged itself
            // wrote height2.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.inches, viewmodelHeight2ConvertIntegerToString);
        }
        if ((dirtyFlags & 0x3800L) != 0) {

            // RadioGroupBindingAdapter.setCheckedButton checks a button only when the id differs
            // from the one already checked, so echoing the user's own choice back does not fire
            // onMetricChanged a second time.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.metricGroup, viewmodelMetricCheckedInt);
        }
        if ((dirtyFlags & 0x3080L) != 0) {

            // Same check-only-if-different rule for genderGroup, so the gender listener is not
            // fired again by its own echo.
            androidx.databinding.adapters.RadioGroupBindingAdapter.setCheckedButton(this.genderGroup, viewmodelGenderCheckedInt);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            // Bit 0: the unit text shown after the first height value.
            this.heightLayout.setSuffixText(viewmodelHeightUnitValue);
        }
        if ((dirtyFlags & 0x3004L) != 0) {

            // Bit 2: shows or hides the second height box from the Integer the view model
            // supplies.
            this.heightUnit2Layout.setVisibility(viewmodelHeightUnit2VisibilityInt);
        }
        if ((dirtyFlags & 0x3200L) != 0) {

            // Bit 9: the unit text shown after the second height value.
            this.heightUnit2Layout.setSuffixText(viewmodelHeightUnit2Value);
        }
        if ((dirtyFlags & 0x3020L) != 0) {

            // Bit 5: the unit text shown after the weight value.
            this.weightLayout.setSuffixText(viewmodelWeightUnitValue);
        }
    }
    // Listener Stub Implementations
    public static class OnTextChangedImpl implements androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged{
        /**
         * Target of the adapter that forwards TextWatcher's on-changed callback to the view model.
         * executeBindings sets it through setValue, and onTextChanged reads it without a null
         * check, so the adapter is only attached to views when setValue returned this.
         */
        private com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value;
        /**
         * Returns null for a null view model, so the caller attaches no forwarder at all rather
         * than one with nothing to forward to.
         */
        public OnTextChangedImpl setValue(com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onTextChanged(java.lang.CharSequence arg0, int arg1, int arg2, int arg3) {
            // Passes the changed text, the start index, the length replaced and the new length
            // through unchanged.
            this.value.onTextChanged(arg0, arg1, arg2, arg3);
        }
    }
    /**
     * Click adapter for the country clear button: it forwards the clicked view to onCountryClear,
     * lives in countryClearListener and is attached to clear in executeBindings.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value;
        public OnClickListenerImpl1 setValue(com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value) {
            this.value = value;
            // Returning null here leaves clear with no click listener when there is no view model.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onCountryClear(arg0);
        }
    }
    /**
     * Checked-change adapter for metricGroup: it forwards the group and the newly checked id to
     * onMetricChanged.
     */
    public static class OnCheckedChangeListenerImpl implements android.widget.RadioGroup.OnCheckedChangeListener{
        private com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value;
        public OnCheckedChangeListenerImpl setValue(com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value) {
            this.value = value;
            // Same null rule as the other adapters: no view model, no listener on the group.
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.RadioGroup arg0, int arg1) {
            this.value.onMetricChanged(arg0, arg1);
        }
    }
    /**
     * Checked-change adapter for genderGroup: it forwards the group and the checked id to
     * onGenderChanged.
     */
    public static class OnCheckedChangeListenerImpl1 implements android.widget.RadioGroup.OnCheckedChangeListener{
        private com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value;
        public OnCheckedChangeListenerImpl1 setValue(com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value) {
            this.value = value;
            // A null view model yields null, so genderGroup is left without a listener.
            return value == null ? null : this;
        }
        @Override
        public void onCheckedChanged(android.widget.RadioGroup arg0, int arg1) {
            this.value.onGenderChanged(arg0, arg1);
        }
    }
    /**
     * Click adapter for genderClear: it forwards the clicked view to onGenderClear.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value;
        public OnClickListenerImpl setValue(com.solrodor.walkingchallenge.app.account.ui.user_profile.UserProfileViewModel value) {
            this.value = value;
            // Returns itself only when a view model is present, matching the guard executeBindings
            // relies on before attaching it.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onGenderClear(arg0);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewmodel.heightUnit
        flag 1 (0x2L): viewmodel.heightUnit1FocusDown
        flag 2 (0x4L): viewmodel.heightUnit2Visibility
        flag 3 (0x8L): viewmodel.height2
        flag 4 (0x10L): viewmodel.countryButtonText
        flag 5 (0x20L): viewmodel.weightUnit
        flag 6 (0x40L): viewmodel.validationErrors
        flag 7 (0x80L): viewmodel.genderChecked
        flag 8 (0x100L): viewmodel.flagId
        flag 9 (0x200L): viewmodel.heightUnit2
        flag 10 (0x400L): viewmodel.profile
        flag 11 (0x800L): viewmodel.metricChecked
        flag 12 (0x1000L): viewmodel
        flag 13 (0x2000L): invalidate all
    flag mapping end*/
}
