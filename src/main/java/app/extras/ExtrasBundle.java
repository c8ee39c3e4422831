/*
 * Copies every entry of another Extras into this one at construction, then lets callers add
 * entries by key.
 */
package app.extras;

public final class ExtrasBundle extends Extras {
    public final void putExtra(final Extras.Key key, final Object value) {
        this.getValues().put(key, value);
    }

    public ExtrasBundle(final Extras initialExtras) {
        this.getValues().putAll(initialExtras.getValues());
    }
}
