package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

/**
 * Stand-in for androidx.savedstate.SavedStateRegistry: the project calls performAttach and
 * performRestore, which the real class keeps internal, and performSave. It keeps the restored state
 * and writes it back when saving.
 */
public final class SavedStateRegistry {
    private boolean attached;
    private Bundle restoredState;

    /**
     * The lifecycle is ignored here, and a second attach does not throw; AndroidX observes the
     * lifecycle to track when saving is allowed, and throws on a repeated attach.
     */
    public void performAttach(Lifecycle lifecycle) {
        attached = true;
    }

    public void performRestore(Bundle savedState) {
        if (!attached) {
            throw new IllegalStateException("Attach before restoring the state");
        }
        restoredState = savedState;
    }

    public void performSave(Bundle outBundle) {
        if (restoredState != null) {
            outBundle.putAll(restoredState);
        }
    }
}
