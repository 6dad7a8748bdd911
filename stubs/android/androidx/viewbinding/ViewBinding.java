// Stand-in for AndroidX View Binding's androidx.viewbinding.ViewBinding (not served): the interface
// that the generated view-binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
  @NonNull
  View getRoot();
}
