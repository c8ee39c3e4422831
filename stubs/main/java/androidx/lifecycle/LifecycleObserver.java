package androidx.lifecycle;

/** Stand-in for androidx.lifecycle.LifecycleObserver, the type that the stand-in Lifecycle takes. */
public interface LifecycleObserver {
}
