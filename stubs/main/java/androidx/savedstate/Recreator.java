package androidx.savedstate;

import androidx.lifecycle.LifecycleObserver;

import app.lifecycle.SavedStateOwner;

/**
 * Stand-in for androidx.savedstate.Recreator, whose real constructor takes a SavedStateRegistryOwner
 * rather than the project's SavedStateOwner. It only observes the owner's lifecycle.
 */
public final class Recreator implements LifecycleObserver {
    private final SavedStateOwner owner;

    /**
     * This keeps the owner but reacts to no lifecycle event, unlike AndroidX, whose Recreator
     * recreates registered classes when the owner is created.
     */
    public Recreator(SavedStateOwner owner) {
        this.owner = owner;
    }
}
