// Stand-in for AndroidX Data Binding's androidx.databinding.ViewDataBinding (runtime not served):
// finds the bound views of a layout, runs the generated executeBindings() on the main thread after
// requestRebind(), and observes LiveData fields with the lifecycle owner to rebind on a change.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

public abstract class ViewDataBinding {
  private static final String BINDING_TAG_PREFIX = "binding_";

  private final View mRoot;
  private final Handler mUiHandler = new Handler(Looper.getMainLooper());
  private final LiveDataListener[] mLocalFieldObservers;
  private boolean mPendingRebind;
  private boolean mIsExecutingPendingBindings;
  private boolean mInLiveDataRegisterObserver;
  private LifecycleOwner mLifecycleOwner;
  private LifecycleEventObserver mOnStartListener;

  private final Runnable mRebindRunnable = new Runnable() {
    @Override
    public void run() {
      synchronized (ViewDataBinding.this) {
        mPendingRebind = false;
      }
      if (!mRoot.isAttachedToWindow()) {
        // Bound once the root is attached, as the library does.
        mRoot.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
          @Override
          public void onViewAttachedToWindow(View v) {
            v.removeOnAttachStateChangeListener(this);
            mRebindRunnable.run();
          }

          @Override
          public void onViewDetachedFromWindow(View v) {
          }
        });
        return;
      }
      executePendingBindings();
    }
  };

  protected static class IncludedLayouts {
  }

  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mRoot = root;
    mLocalFieldObservers = new LiveDataListener[localFieldCount];
  }

  public abstract void invalidateAll();

  public abstract boolean hasPendingBindings();

  public abstract boolean setVariable(int variableId, @Nullable Object value);

  protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

  protected abstract void executeBindings();

  @NonNull
  public View getRoot() {
    return mRoot;
  }

  @Nullable
  public LifecycleOwner getLifecycleOwner() {
    return mLifecycleOwner;
  }

  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    if (mLifecycleOwner == lifecycleOwner) return;
    if (mLifecycleOwner != null) mLifecycleOwner.getLifecycle().removeObserver(mOnStartListener);
    mLifecycleOwner = lifecycleOwner;
    if (lifecycleOwner != null) {
      if (mOnStartListener == null) {
        mOnStartListener = (source, event) -> {
          if (event == Lifecycle.Event.ON_START) executePendingBindings();
        };
      }
      lifecycleOwner.getLifecycle().addObserver(mOnStartListener);
    }
    for (LiveDataListener listener : mLocalFieldObservers) {
      if (listener != null) listener.setLifecycleOwner(lifecycleOwner);
    }
  }

  // Bindings are reached through the generated fields; nothing looks them up from the root view.
  protected void setRootTag(View view) {
  }

  // No property callbacks are registered on bindings in this app.
  public void notifyPropertyChanged(int fieldId) {
  }

  protected void requestRebind() {
    LifecycleOwner owner = mLifecycleOwner;
    // Before the owner is started the bindings wait for its ON_START.
    if (owner != null && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return;
    synchronized (this) {
      if (mPendingRebind) return;
      mPendingRebind = true;
    }
    // The library posts rebinds to the Choreographer as a frame callback on current Android
    // versions; this stub posts them to the main-looper Handler, so they run on the next looper
    // message rather than the next frame.
    mUiHandler.post(mRebindRunnable);
  }

  public void executePendingBindings() {
    if (mIsExecutingPendingBindings) {
      requestRebind();
      return;
    }
    if (!hasPendingBindings()) return;
    // This stub has no OnRebindCallback support: in the library, added rebind callbacks can halt
    // executeBindings(), while here it runs whenever bindings are pending.
    mIsExecutingPendingBindings = true;
    try {
      executeBindings();
    } finally {
      mIsExecutingPendingBindings = false;
    }
  }

  protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
    mInLiveDataRegisterObserver = true;
    try {
      if (observable == null) return unregisterFrom(localFieldId);
      LiveDataListener listener = mLocalFieldObservers[localFieldId];
      if (listener != null) {
        if (listener.target == observable) return false;
        unregisterFrom(localFieldId);
      }
      listener = new LiveDataListener(localFieldId, observable);
      mLocalFieldObservers[localFieldId] = listener;
      listener.setLifecycleOwner(mLifecycleOwner);
      return true;
    } finally {
      mInLiveDataRegisterObserver = false;
    }
  }

  private boolean unregisterFrom(int localFieldId) {
    LiveDataListener listener = mLocalFieldObservers[localFieldId];
    if (listener == null) return false;
    listener.target.removeObserver(listener);
    mLocalFieldObservers[localFieldId] = null;
    return true;
  }

  private void handleFieldChange(int localFieldId, Object object, int fieldId) {
    if (mInLiveDataRegisterObserver) return;
    if (onFieldChange(localFieldId, object, fieldId)) requestRebind();
  }

  private class LiveDataListener implements Observer<Object> {
    final int localFieldId;
    final LiveData<?> target;

    LiveDataListener(int localFieldId, LiveData<?> target) {
      this.localFieldId = localFieldId;
      this.target = target;
    }

    @SuppressWarnings("unchecked")
    void setLifecycleOwner(LifecycleOwner owner) {
      target.removeObserver(this);
      if (owner != null) ((LiveData<Object>) target).observe(owner, this);
    }

    @Override
    public void onChanged(Object value) {
      handleFieldChange(localFieldId, target, 0);
    }
  }

  public static int safeUnbox(java.lang.Integer boxed) {
    return boxed == null ? 0 : boxed;
  }

  protected static <T extends ViewDataBinding> T inflateInternal(@NonNull LayoutInflater inflater,
      int layoutId, @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object bindingComponent) {
    return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
        (DataBindingComponent) bindingComponent);
  }

  protected static ViewDataBinding bind(Object bindingComponent, View view, int layoutId) {
    return DataBindingUtil.bind((DataBindingComponent) bindingComponent, view, layoutId);
  }

  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
      int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    // The includes argument is ignored here. The library binds each included layout and stores
    // that binding in the array, while here an included layout's root can only land in the array
    // as a plain view, through its id.
    mapBindings(root, bindings, viewsWithIds, true);
    return bindings;
  }

  private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
    Object objTag = view.getTag();
    String tag = objTag instanceof String ? (String) objTag : null;
    int index = -1;
    if (isRoot && tag != null && tag.startsWith("layout")) {
      int underscore = tag.lastIndexOf('_');
      if (underscore > 0 && isNumeric(tag, underscore + 1)) index = Integer.parseInt(tag.substring(underscore + 1));
    } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX) && isNumeric(tag, BINDING_TAG_PREFIX.length())) {
      index = Integer.parseInt(tag.substring(BINDING_TAG_PREFIX.length()));
    }
    if (index < 0 && view.getId() > 0 && viewsWithIds != null) index = viewsWithIds.get(view.getId(), -1);
    if (index >= 0 && index < bindings.length && bindings[index] == null) bindings[index] = view;
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
    }
  }

  private static boolean isNumeric(String s, int start) {
    if (start >= s.length()) return false;
    for (int i = start; i < s.length(); i++) {
      if (!Character.isDigit(s.charAt(i))) return false;
    }
    return true;
  }
}
