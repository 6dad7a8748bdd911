// Stand-in for AndroidX Data Binding's androidx.databinding.DataBindingComponent (runtime not served):
// the component type handed through the bindings; this app declares no component adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
