package androidx.databinding;

/**
 * Stands in for the interface the data-binding compiler generates; the app has no binding
 * adapters, so it has no members.
 */
public interface DataBindingComponent {
}
