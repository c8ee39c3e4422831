package app.extras;

import java.util.Map;

/**
 * Adds every entry of initialExtras to this bundle; a null argument throws.
 */
public final class ExtrasBundle extends Extras {
    public final void putExtra(final Extras.Key key, final Object value) {
        this.getValues().put(key, value);
    }

    public ExtrasBundle(final Extras initialExtras) {
        final Map<Extras.Key, Object> target = this.getValues();
        final Map<Extras.Key, Object> source = initialExtras.getValues();
        target.putAll(source);
    }
}
