/*
 * Exposes one AndroidX Lifecycle through a single getter, with no other members.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;

/** Something whose state is saved and restored, such as a screen; it hands in its lifecycle. */
public interface SavedStateOwner {
    Lifecycle getLifecycle();
}
