// Stand-in for AndroidX Data Binding's androidx.databinding.DataBindingUtil (runtime not served):
// inflates a layout and binds it through the app's mapper
// (com.solrodor.walkingchallenge.app.DataBinderMapperImpl) and the mappers it depends on.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {
  private static final List<DataBinderMapper> sMappers = new ArrayList<>();

  static {
    addMapper(new com.solrodor.walkingchallenge.app.DataBinderMapperImpl());
  }

  private static void addMapper(DataBinderMapper mapper) {
    for (DataBinderMapper m : sMappers) {
      if (m.getClass() == mapper.getClass()) return;
    }
    sMappers.add(mapper);
    for (DataBinderMapper dependency : mapper.collectDependencies()) addMapper(dependency);
  }

  @Nullable
  public static DataBindingComponent getDefaultComponent() {
    return null;
  }

  public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, layoutId, parent, attachToParent, getDefaultComponent());
  }

  public static <T extends ViewDataBinding> T inflate(@NonNull LayoutInflater inflater, int layoutId,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable DataBindingComponent component) {
    boolean useChildren = parent != null && attachToParent;
    View view = inflater.inflate(layoutId, parent, attachToParent);
    // Only the last child added is bound here, whereas the library's DataBindingUtil binds every
    // root a merge layout adds to the parent, passing them together to the View[] mapper.
    if (useChildren) view = parent.getChildAt(parent.getChildCount() - 1);
    return bind(component, view, layoutId);
  }

  @SuppressWarnings("unchecked")
  static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
    for (DataBinderMapper mapper : sMappers) {
      ViewDataBinding binding = mapper.getDataBinder(component, root, layoutId);
      if (binding != null) return (T) binding;
    }
    return null;
  }
}
