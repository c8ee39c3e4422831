/*
 * Tests a saved-state controller bound to a hand-made lifecycle whose state and observer list the
 * tests read and change directly. Restoring a bundle must register a Recreator as the lifecycle's
 * first observer, and saving must write the restored values back out. Attach and restore must
 * throw IllegalStateException once the lifecycle has moved past INITIALIZED. A view-tree helper
 * must store the owner under the ViewIds.TAG_ID tag.
 */
package app.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.savedstate.Recreator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SavedStateControllerTest {
    /** The lifecycle that an owner such as a screen hands in. */
    static class OwnerLifecycle extends Lifecycle {
        /**
         * Starts at INITIALIZED. Tests move it forward by plain assignment, so no events are sent
         * to the observers.
         */
        State state = State.INITIALIZED;
        /**
         * Observers are kept in the order they were added, so a test can check index 0.
         */
        final List<LifecycleObserver> observers = new ArrayList<>();

        @Override
        public State getCurrentState() {
            return state;
        }

        @Override
        public void addObserver(LifecycleObserver observer) {
            observers.add(observer);
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            observers.remove(observer);
        }
    }

    private final OwnerLifecycle lifecycle = new OwnerLifecycle();
    /**
     * SavedStateOwner is used as a functional interface that hands back the shared lifecycle.
     */
    private final SavedStateOwner owner = () -> lifecycle;

    @Test
    public void restoresAndSavesTheOwnersState() {
        SavedStateController controller = SavedStateController.create(owner);
        Bundle saved = new Bundle();
        saved.putString("printerModel", "REGO MPT3");
        controller.performRestore(saved);
        // The restore step is what adds the Recreator, so it must be the first observer on a fresh
        // lifecycle.
        assertTrue(lifecycle.observers.get(0) instanceof Recreator);
        Bundle out = new Bundle();
        controller.saveState(out);
        assertEquals("REGO MPT3", out.getString("printerModel"));
    }

    @Test
    public void attachAndRestoreAreRefusedOnceTheOwnerHasMovedOn() {
        SavedStateController controller = SavedStateController.create(owner);
        controller.performAttach();
        // After this both calls throw. The existing controller cannot restore, and a new
        // controller on the same lifecycle cannot attach, because the lifecycle is now STARTED.
        lifecycle.state = Lifecycle.State.STARTED;
        assertThrows(IllegalStateException.class, () -> controller.performRestore(new Bundle()));
        assertThrows(IllegalStateException.class, () -> SavedStateController.create(owner).performAttach());
    }

    @Test
    public void viewTreeOwnerSetsTheOwnerOnTheViewsTag() {
        View view = new View(RuntimeEnvironment.getApplication());
        ViewTreeOwner.set(view, owner);
        assertSame(owner, view.getTag(ViewIds.TAG_ID));
    }
}
