// Stand-in for AndroidX Data Binding's androidx.databinding.adapters.RadioGroupBindingAdapter
// (runtime not served): checked-button binding and the group's change listener.
package androidx.databinding.adapters;

import android.widget.RadioGroup;

import androidx.databinding.InverseBindingListener;

public class RadioGroupBindingAdapter {
  public static void setCheckedButton(RadioGroup view, int id) {
    if (id != view.getCheckedRadioButtonId()) view.check(id);
  }

  public static void setListeners(RadioGroup view, final RadioGroup.OnCheckedChangeListener listener,
      final InverseBindingListener attrChange) {
    if (attrChange == null) {
      view.setOnCheckedChangeListener(listener);
    } else {
      view.setOnCheckedChangeListener((group, checkedId) -> {
        if (listener != null) listener.onCheckedChanged(group, checkedId);
        attrChange.onChange();
      });
    }
  }
}
