/*
 * Keeps the email-connect form views and an EmailConnectViewModel in sync in both directions.
 * Eight LiveData fields of the view model each own one bit of a dirty-flag mask, the view model
 * reference owns a ninth, and a tenth bit means rebind everything. Setters and LiveData change
 * callbacks only set bits and request a rebind. executeBindings later takes and clears the mask,
 * re-reads what those bits cover and writes only the matching views. Text typed into the to, from,
 * subject and body fields goes back through four InverseBindingListeners into the matching
 * MutableLiveData, and each change returns here as a dirty bit.
 */
package com.solrodor.walkingchallenge.app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.solrodor.walkingchallenge.app.BR;
import com.solrodor.walkingchallenge.app.R;
import com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel;

/**
 * mViewmodel is inherited, not declared here. Every read-modify-write of mDirtyFlags happens
 * inside synchronized(this), so this object's monitor guards the mask.
 */
public class EmailConnectFragmentBindingImpl extends EmailConnectFragmentBinding {

    /**
     * Always null, so mapBindings is told of no included layouts to resolve.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots of the bindings array for views that are found by id rather than by
     * binding tag.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 9, 10 and 11 are filled through these ids, and the constructor casts them to
        // ScrollView, LinearLayout and TextInputLayout.
        sViewsWithIds.put(R.id.scrollView, 9);
        sViewsWithIds.put(R.id.email_connect_body, 10);
        sViewsWithIds.put(R.id.from_layout, 11);
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener bodyandroidTextAttrChanged = new InverseBindingListener() {
        // Runs when the body field's text changes: reads the current text and copies it into
        // viewmodel.body. With no view model bound, or a null body LiveData, the edit is dropped
        // and only the view keeps it.
        @Override
        public void onChange() {
            // Inverse of viewmodel.body.getValue()
            String bodyandroidTextgetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(body);
            // viewmodel
            EmailConnectViewModel viewmodel = mViewmodel;
            // viewmodel.body != null
            boolean viewmodelBodyJavaLangObjectNull = false;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.body
            androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelBody = null;
            // viewmodel != null
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {



                viewmodelBody = viewmodel.getBody();

                viewmodelBodyJavaLangObjectNull = (viewmodelBody) != (null);
                if (viewmodelBodyJavaLangObjectNull) {




                    // setValue notifies this binding's own observer on slot 4, so the edit comes
                    // back as dirty bit 0x10 and the body text is set again;
                    // TextViewBindingAdapter.setText skips text that has not changed, which ends
                    // that round trip.
                    viewmodelBody.setValue(((java.lang.String) bodyandroidTextgetValue));
                }
            }
        }
    };
    private InverseBindingListener fromandroidTextAttrChanged = new InverseBindingListener() {
        // Same path as the body listener, but for viewmodel.from; the written value returns as
        // dirty bit 0x4 through slot 2.
        @Override
        public void onChange() {
            // Inverse of viewmodel.from.getValue()
            String fromandroidTextgetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(from);
            // viewmodel
            EmailConnectViewModel viewmodel = mViewmodel;
            // viewmodel.from != null
            boolean viewmodelFromJavaLangObjectNull = false;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.from
            androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelFrom = null;
            // viewmodel != null
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {



                viewmodelFrom = viewmodel.getFrom();

                viewmodelFromJavaLangObjectNull = (viewmodelFrom) != (null);
                if (viewmodelFromJavaLangObjectNull) {




                    viewmodelFrom.setValue(((java.lang.String) fromandroidTextgetValue));
                }
            }
        }
    };
    private InverseBindingListener subjectandroidTextAttrChanged = new InverseBindingListener() {
        // Same path for viewmodel.subject; the written value returns as dirty bit 0x8 through slot
        // 3.
        @Override
        public void onChange() {
            // Inverse of viewmodel.subject.getValue()
            String subjectandroidTextgetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(subject);
            // viewmodel
            EmailConnectViewModel viewmodel = mViewmodel;
            // viewmodel.subject != null
            boolean viewmodelSubjectJavaLangObjectNull = false;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.subject
            androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelSubject = null;
            // viewmodel != null
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {



                viewmodelSubject = viewmodel.getSubject();

                viewmodelSubjectJavaLangObjectNull = (viewmodelSubject) != (null);
                if (viewmodelSubjectJavaLangObjectNull) {




                    viewmodelSubject.setValue(((java.lang.String) subjectandroidTextgetValue));
                }
            }
        }
    };
    private InverseBindingListener toandroidTextAttrChanged = new InverseBindingListener() {
        // Same path for viewmodel.to; the written value returns as dirty bit 0x80 through slot 7.
        @Override
        public void onChange() {
            // Inverse of viewmodel.to.getValue()
            String toandroidTextgetValue = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(to);
            // viewmodel
            EmailConnectViewModel viewmodel = mViewmodel;
            // viewmodel.to != null
            boolean viewmodelToJavaLangObjectNull = false;
            // viewmodel != null
            boolean viewmodelJavaLangObjectNull = false;
            // viewmodel.to
            androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelTo = null;
            // viewmodel != null
            viewmodelJavaLangObjectNull = (viewmodel) != (null);
            if (viewmodelJavaLangObjectNull) {



                viewmodelTo = viewmodel.getTo();

                viewmodelToJavaLangObjectNull = (viewmodelTo) != (null);
                if (viewmodelToJavaLangObjectNull) {




                    // The write does not check isEditable("to"); that value only controls focus in
                    // executeBindings.
                    viewmodelTo.setValue(((java.lang.String) toandroidTextgetValue));
                }
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = -1;
    public EmailConnectFragmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view tree and fills a 12-slot array: slots 0 to 8 by binding
        // tag, and slots 9 to 11 through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private EmailConnectFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 8 is the number of observable local field slots, matching ids 0 to 7 in
        // updateLiveDataRegistration and onFieldChange. Each array slot is cast to a fixed view
        // type, so a layout change that moves a view to another slot or type fails here with a
        // ClassCastException.
        super(bindingComponent, root, 8
            , (android.widget.EditText) bindings[7]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[2]
            , (com.google.android.material.textfield.TextInputLayout) bindings[11]
            , (android.widget.TextView) bindings[1]
            , (android.widget.ScrollView) bindings[9]
            , (android.widget.Button) bindings[8]
            , (com.google.android.material.textfield.TextInputEditText) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputEditText) bindings[4]
            , (com.google.android.material.textfield.TextInputLayout) bindings[3]
            );
        // Clears the binding tags that mapBindings used to find the nine tag-found views. The
        // three views in slots 9 to 11 were found by id and carry no such tag.
        this.body.setTag(null);
        this.emailConnect.setTag(null);
        this.from.setTag(null);
        this.instructions.setTag(null);
        this.sendButton.setTag(null);
        this.subject.setTag(null);
        this.subjectLayout.setTag(null);
        this.to.setTag(null);
        this.toLayout.setTag(null);
        // Tags the root with this binding so the binding can be looked up later from the view.
        setRootTag(root);
        // Schedules the first full bind. mDirtyFlags starts at -1, with every bit set, so
        // hasPendingBindings is already true before this call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 9 (0x200). Every group mask in executeBindings includes 0x200, so
                // all views are refreshed, and the four text watchers are attached only under this
                // flag. It assigns rather than ORs, since 0x200 alone already selects every
                // branch.
                mDirtyFlags = 0x200L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work, including the -1 the field starts with.
            // executeBindings resets the mask to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any id other than BR.viewmodel, so the caller can tell that the
        // variable does not belong to this layout. A value of the wrong type throws
        // ClassCastException at the cast.
        boolean variableSet = true;
        // 1 is the id of the "viewmodel" variable
        if (BR.viewmodel == variableId) {
            setViewmodel((com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewmodel(@Nullable com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel Viewmodel) {
        // Stores the reference before setting the flag, so the pass requested below reads the new
        // view model. Null is accepted: every read then falls back to null, 0 or false, and all
        // eight LiveData registrations are dropped.
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Flag 8 (0x100) is part of every group mask except the watcher one. A new view model
            // therefore re-reads and re-registers all eight LiveData and refreshes line limits and
            // focus, but does not attach the text watchers again.
            mDirtyFlags |= 0x100L;
        }
        // Tells observers of this binding itself that the viewmodel property changed. This is
        // separate from refreshing the views.
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number passed to updateLiveDataRegistration in executeBindings,
        // so case n must stay paired with slot n. The result tells the caller whether a rebind is
        // needed.
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodelValidationErrors((androidx.lifecycle.MutableLiveData<java.util.HashMap<java.lang.String,java.lang.String>>) object, fieldId);
            case 1 :
                return onChangeViewmodelSendVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewmodelFrom((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewmodelSubject((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewmodelBody((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewmodelInstructions((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewmodelSendMessage((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 7 :
                return onChangeViewmodelTo((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        // Unknown slots set no bit and ask for no rebind.
        return false;
    }
    private boolean onChangeViewmodelValidationErrors(androidx.lifecycle.MutableLiveData<java.util.HashMap<java.lang.String,java.lang.String>> ViewmodelValidationErrors, int fieldId) {
        // Only a whole-object change (BR._all) marks flag 0 (0x1). Any other field id is ignored
        // and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelSendVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewmodelSendVisibility, int fieldId) {
        // A whole-object change to sendVisibility sets 0x2, which reruns the 0x302 group and the
        // visibility write.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelFrom(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelFrom, int fieldId) {
        // Sets 0x4, so only the from read and its setText run, unless other bits are set too.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelSubject(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelSubject, int fieldId) {
        // Sets 0x8, which selects the subject read and its setText.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelBody(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelBody, int fieldId) {
        // Sets 0x10, which selects the body read and its setText.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelInstructions(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelInstructions, int fieldId) {
        // Sets 0x20, which selects the instructions read and its setText.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelSendMessage(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelSendMessage, int fieldId) {
        // Sets 0x40, which refreshes the send button's label.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodelTo(androidx.lifecycle.MutableLiveData<java.lang.String> ViewmodelTo, int fieldId) {
        // Sets 0x80, which refreshes the to field's text.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies the mask and zeroes it under the lock. A change or setter that arrives while
        // views are being written sets fresh bits and schedules another pass, so it is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each local keeps its default when its group is skipped. That default is never written to
        // a view, because each view write uses the same mask as the read that produced its value.
        java.lang.String viewmodelValidationErrorsToError = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelBody = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> viewmodelSendVisibility = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelSendMessage = null;
        androidx.lifecycle.MutableLiveData<java.util.HashMap<java.lang.String,java.lang.String>> viewmodelValidationErrors = null;
        java.util.HashMap<java.lang.String,java.lang.String> viewmodelValidationErrorsGetValue = null;
        // Read once; all groups use this snapshot, so a setViewmodel call made mid-pass takes
        // effect on the next pass.
        com.solrodor.walkingchallenge.app.features.emailconnect.ui.emailconnect.EmailConnectViewModel viewmodel = mViewmodel;
        int viewmodelSendVisibilityGetValueInt = 0;
        boolean viewmodelIsEditableTo = false;
        java.lang.String viewmodelBodyGetValue = null;
        java.lang.String viewmodelFromGetValue = null;
        java.lang.Integer viewmodelSendVisibilityGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelFrom = null;
        java.lang.String viewmodelSubjectGetValue = null;
        java.lang.String viewmodelSendMessageGetValue = null;
        int viewmodelMaxLinesToInt = 0;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelInstructions = null;
        java.lang.String viewmodelInstructionsGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelTo = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> viewmodelSubject = null;
        java.lang.String viewmodelToGetValue = null;
        int viewmodelMaxLinesSubjectInt = 0;
        java.lang.String viewmodelValidationErrorsSubjectError = null;

        // 0x3ff covers all ten flags. Each group mask below is that group's own bit plus 0x100 and
        // 0x200.
        if ((dirtyFlags & 0x3ffL) != 0) {


            // Example: a new errors map sets 0x1, and 0x1 & 0x301 is nonzero, so both error
            // strings are read from the same map. A missing key, a null map or no view model gives
            // null for that field.
            if ((dirtyFlags & 0x301L) != 0) {


                    // read viewmodel.validationErrors
                    viewmodelValidationErrors = viewmodel != null ? viewmodel.getValidationErrors() : null;
                    // Points slot 0 at this LiveData in place of any earlier one. A null value
                    // just unregisters the slot.
                    updateLiveDataRegistration(0, viewmodelValidationErrors);


                    // read viewmodel.validationErrors.getValue()
                    viewmodelValidationErrorsGetValue = viewmodelValidationErrors != null ? viewmodelValidationErrors.getValue() : null;


                    // read viewmodel.validationErrors.getValue().get("to")
                    viewmodelValidationErrorsToError = viewmodelValidationErrorsGetValue != null ? viewmodelValidationErrorsGetValue.get("to") : null;
                    // read viewmodel.validationErrors.getValue().get("subject")
                    viewmodelValidationErrorsSubjectError = viewmodelValidationErrorsGetValue != null ? viewmodelValidationErrorsGetValue.get("subject") : null;
            }
            if ((dirtyFlags & 0x302L) != 0) {


                    // read viewmodel.sendVisibility
                    viewmodelSendVisibility = viewmodel != null ? viewmodel.getSendVisibility() : null;
                    // Slot 1 observes sendVisibility. A null LiveData or null value leaves the int
                    // at 0, which is View.VISIBLE.
                    updateLiveDataRegistration(1, viewmodelSendVisibility);


                    // read viewmodel.sendVisibility.getValue()
                    viewmodelSendVisibilityGetValue = viewmodelSendVisibility != null ? viewmodelSendVisibility.getValue() : null;


                    // unbox viewmodel.sendVisibility.getValue(), defaulting to 0
                    viewmodelSendVisibilityGetValueInt = (viewmodelSendVisibilityGetValue != null ? viewmodelSendVisibilityGetValue : 0);
            }
            if ((dirtyFlags & 0x304L) != 0) {


                    // read viewmodel.from
                    viewmodelFrom = viewmodel != null ? viewmodel.getFrom() : null;
                    // Re-registered on every from or view-model change, so a view model that swaps
                    // its LiveData object is followed.
                    updateLiveDataRegistration(2, viewmodelFrom);


                    // read viewmodel.from.getValue()
                    viewmodelFromGetValue = viewmodelFrom != null ? viewmodelFrom.getValue() : null;
            }
            if ((dirtyFlags & 0x308L) != 0) {


                    // read viewmodel.subject
                    viewmodelSubject = viewmodel != null ? viewmodel.getSubject() : null;
                    updateLiveDataRegistration(3, viewmodelSubject);


                    // read viewmodel.subject.getValue()
                    viewmodelSubjectGetValue = viewmodelSubject != null ? viewmodelSubject.getValue() : null;
            }
            if ((dirtyFlags & 0x310L) != 0) {


                    // read viewmodel.body
                    viewmodelBody = viewmodel != null ? viewmodel.getBody() : null;
                    updateLiveDataRegistration(4, viewmodelBody);


                    // read viewmodel.body.getValue()
                    viewmodelBodyGetValue = viewmodelBody != null ? viewmodelBody.getValue() : null;
            }
            // Depends only on the view model reference, so changes behind maxLines or isEditable
            // are not observed. They show up only after setViewmodel or invalidateAll. Without a
            // view model, both line limits stay 0 and isEditable stays false.
            if ((dirtyFlags & 0x300L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.maxLines("to")
                        viewmodelMaxLinesToInt = viewmodel.maxLines("to");
                        // read viewmodel.maxLines("subject")
                        viewmodelMaxLinesSubjectInt = viewmodel.maxLines("subject");
                        // read viewmodel.isEditable("to")
                        viewmodelIsEditableTo = viewmodel.isEditable("to");
                    }
            }
            if ((dirtyFlags & 0x320L) != 0) {


                    // read viewmodel.instructions
                    viewmodelInstructions = viewmodel != null ? viewmodel.getInstructions() : null;
                    // Slot 5 observes instructions; its changes arrive as 0x20.
                    updateLiveDataRegistration(5, viewmodelInstructions);


                    // read viewmodel.instructions.getValue()
                    viewmodelInstructionsGetValue = viewmodelInstructions != null ? viewmodelInstructions.getValue() : null;
            }
            if ((dirtyFlags & 0x340L) != 0) {


                    // read viewmodel.sendMessage
                    viewmodelSendMessage = viewmodel != null ? viewmodel.getSendMessage() : null;
                    // Slot 6 observes sendMessage, which supplies the send button's label.
                    updateLiveDataRegistration(6, viewmodelSendMessage);


                    // read viewmodel.sendMessage.getValue()
                    viewmodelSendMessageGetValue = viewmodelSendMessage != null ? viewmodelSendMessage.getValue() : null;
            }
            if ((dirtyFlags & 0x380L) != 0) {


                    // read viewmodel.to
                    viewmodelTo = viewmodel != null ? viewmodel.getTo() : null;
                    // Slot 7 observes to; this is also the LiveData that toandroidTextAttrChanged
                    // writes into.
                    updateLiveDataRegistration(7, viewmodelTo);


                    // read viewmodel.to.getValue()
                    viewmodelToGetValue = viewmodelTo != null ? viewmodelTo.getValue() : null;
            }
        }
        // On the first pass, body text is written before the body watcher is attached below, while
        // from, subject and to receive their text after their watchers exist. setText skips
        // unchanged text, so a value echoed back from an inverse listener causes no second write.
        if ((dirtyFlags & 0x310L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.body, viewmodelBodyGetValue);
        }
        if ((dirtyFlags & 0x200L) != 0) {

            // Attaches each field's inverse listener so typed text reaches the view model. This
            // runs only on a full rebind, because the listeners read mViewmodel at the moment of
            // each edit and so follow a view model swap without being attached again.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.body, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, bodyandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.from, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, fromandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.subject, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, subjectandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.to, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, toandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x304L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.from, viewmodelFromGetValue);
        }
        if ((dirtyFlags & 0x320L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.instructions, viewmodelInstructionsGetValue);
        }
        if ((dirtyFlags & 0x340L) != 0) {

            // The button's label comes from sendMessage; a null value is passed to setText as it
            // is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sendButton, viewmodelSendMessageGetValue);
        }
        if ((dirtyFlags & 0x302L) != 0) {

            // Visibility and label depend on separate bits (0x2 and 0x40), so either can change
            // without touching the other.
            this.sendButton.setVisibility(viewmodelSendVisibilityGetValueInt);
        }
        if ((dirtyFlags & 0x300L) != 0) {

            // Both limits and the focus flag are written together, because they come from the one
            // 0x300 group.
            this.subject.setMaxLines(viewmodelMaxLinesSubjectInt);
            this.to.setMaxLines(viewmodelMaxLinesToInt);
            // Focus follows isEditable("to"), but setText below can still change the field's text.
            this.to.setFocusable(viewmodelIsEditableTo);
        }
        if ((dirtyFlags & 0x308L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subject, viewmodelSubjectGetValue);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            // Both errors come from the same map read, so they always refresh together. A field
            // with no error is passed a null message.
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.subjectLayout, viewmodelValidationErrorsSubjectError);
            com.solrodor.walkingchallenge.app.account.ui.user_profile.ErrorTextBindingAdapter.setErrorMessage(this.toLayout, viewmodelValidationErrorsToError);
        }
        if ((dirtyFlags & 0x380L) != 0) {

            // Written last, after its watcher was attached under 0x200.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.to, viewmodelToGetValue);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewmodel.validationErrors
        flag 1 (0x2L): viewmodel.sendVisibility
        flag 2 (0x4L): viewmodel.from
        flag 3 (0x8L): viewmodel.subject
        flag 4 (0x10L): viewmodel.body
        flag 5 (0x20L): viewmodel.instructions
        flag 6 (0x40L): viewmodel.sendMessage
        flag 7 (0x80L): viewmodel.to
        flag 8 (0x100L): viewmodel
        flag 9 (0x200L): null
    flag mapping end*/
}
