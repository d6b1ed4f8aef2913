package app.ui.table;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Cache of UI colors keyed by integer value.
 */
public final class ColorCache {

    private static Hashtable cache = new Hashtable();

    /**
     * Returns a cached color for the value.
     *
     * @param value color value
     * @return cached color
     */
    public static Color getColor(Integer value) {
        Color color = (Color)cache.get(value);
        if (color == null) {
            color = new Color(value.intValue());
            cache.put(value, color);
        }
        return color;
    }

    private ColorCache() {}

}
