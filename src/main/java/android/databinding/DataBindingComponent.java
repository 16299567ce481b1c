package android.databinding;

/**
 * The data-binding compiler normally generates this per app. The generated binding classes here
 * call their binding adapters (Bindings.setFont) statically, so the component carries nothing.
 */
public interface DataBindingComponent {
}
