/*
 * Holds values under Key objects in insertion order; getValues returns the live map itself, so
 * callers read and write through it.
 */
package app.extras;

import java.util.LinkedHashMap;
import java.util.Map;

/** Values stored under keys. */
public class Extras {
    /** Identifies one value; each key object is its own key. */
    public interface Key {
    }

    private final Map<Key, Object> values = new LinkedHashMap<>();

    public final Map<Key, Object> getValues() {
        return values;
    }
}
