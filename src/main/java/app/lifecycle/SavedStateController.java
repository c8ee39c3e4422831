/*
 * Creates a SavedStateRegistry for an owner, connects it to the owner's lifecycle, and then
 * restores and saves bundles through it. Attaching is allowed only while the lifecycle is still
 * INITIALIZED, and it registers a Recreator observer before handing the lifecycle to the registry.
 * performRestore attaches first if that has not happened yet, and it must run before the owner
 * reaches STARTED. saveState just forwards the bundle to the registry.
 */
package app.lifecycle;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

/**
 * Binds a {@link SavedStateOwner} to a {@link SavedStateRegistry} and a Recreator observer.
 */
public final class SavedStateController {
    private final SavedStateOwner owner;
    private final SavedStateRegistry savedStateRegistry;
    /**
     * Set only by performAttach, so that performRestore can attach on the first restore if no one
     * attached earlier.
     */
    private boolean attached;

    private SavedStateController(SavedStateOwner owner) {
        this.owner = owner;
        this.savedStateRegistry = new SavedStateRegistry();
    }

    public static final Factory FACTORY = new Factory();

    public static final class Factory {
        private Factory() {
        }

        public final SavedStateController create(SavedStateOwner owner) {
            return new SavedStateController(owner);
        }
    }

    public static final SavedStateController create(SavedStateOwner owner) {
        return FACTORY.create(owner);
    }

    public final SavedStateRegistry getSavedStateRegistry() {
        return this.savedStateRegistry;
    }

    public final void performAttach() {
        Lifecycle lifecycle = this.owner.getLifecycle();
        Lifecycle.State currentState = lifecycle.getCurrentState();
        // Any state past INITIALIZED is rejected, including CREATED, so attaching has to happen
        // before the owner's lifecycle moves at all.
        if (currentState != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        }

        lifecycle.addObserver(new Recreator(this.owner));
        this.savedStateRegistry.performAttach(lifecycle);
        this.attached = true;
    }

    public final void performRestore(Bundle savedState) {
        if (!this.attached) {
            performAttach();
        }

        Lifecycle lifecycle = this.owner.getLifecycle();
        // CREATED still passes this check; STARTED and RESUMED throw.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            throw new IllegalStateException("performRestore cannot be called when owner is " + lifecycle.getCurrentState());
        }

        this.savedStateRegistry.performRestore(savedState);
    }

    public final void saveState(Bundle outBundle) {
        this.savedStateRegistry.performSave(outBundle);
    }
}
