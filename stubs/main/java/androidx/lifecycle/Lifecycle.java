package androidx.lifecycle;

/**
 * Stand-in for androidx.lifecycle.Lifecycle: the project calls a(observer), a member the real class
 * does not have. The owner that hands a lifecycle in implements it.
 */
public abstract class Lifecycle {

    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    public abstract State getCurrentState();

    /** Adds an observer of the owner's lifecycle. */
    public abstract void a(LifecycleObserver observer);
}
