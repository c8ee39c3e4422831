package androidx.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

/**
 * Stand-in for androidx.savedstate.SavedStateRegistry: the project calls d (attach), e (restore) and
 * f (save), members the real class does not have. It keeps the restored state and writes it back
 * when saving.
 */
public final class SavedStateRegistry {
    private boolean attached;
    private Bundle restoredState;

    public void d(Lifecycle lifecycle) {
        attached = true;
    }

    public void e(Bundle savedState) {
        if (!attached) {
            throw new IllegalStateException("Attach before restoring the state");
        }
        restoredState = savedState;
    }

    public void f(Bundle outBundle) {
        if (restoredState != null) {
            outBundle.putAll(restoredState);
        }
    }
}
