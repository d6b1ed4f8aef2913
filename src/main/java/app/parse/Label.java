package app.parse;

import app.collections.CacheMap;

/**
 * Holder for a class reference.
 */
public final class Label extends Element {
    // The lookup table to convert indices to names.
    private CacheMap names = new CacheMap(5, 3);

    /**
     * Class constructor.
     */
    public Label(Segment packageRef, String simpleName) {
        super(packageRef, simpleName);
    }

    public boolean isClass() { return true; }

    /**
     * Lookup a name by index in the index table.
     */
    public String lookup(int nameIndex) {
        return (String)names.get(nameIndex);
    }

    /**
     * Return the index of a name, appending it when not yet present.
     */
    public int intern(String name) {
        int len = names.size();
        for (int i = 0; i < len; ++i) {
            if (name.equals(names.get(i)))
                return i;
        }
        names.set(len, name);
        return len;
    }
}
