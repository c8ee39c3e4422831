package app.lifecycle;

import android.view.View;

/** Helper for attaching saved-state owners to views. */
public abstract class ViewTreeOwner {

    /** Attaches a {@link SavedStateOwner} to the given view using a fixed tag id. */
    public static final void set(View view, SavedStateOwner owner) {
        view.setTag(ViewIds.TAG_ID, owner);
    }
}
