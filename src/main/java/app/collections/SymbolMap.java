/*
 * Hashtable keyed by String names; putByName and getByName are plain put and get, so Hashtable
 * rules hold: a null key or value throws NullPointerException, and a repeated key replaces the old
 * value.
 */
package app.collections;

import java.util.Enumeration;
import java.util.Hashtable;

public final class SymbolMap extends Hashtable {

    public SymbolMap() {
        super();
    }

    public SymbolMap(int capacity) {
        super(capacity);
    }

    public SymbolMap(int capacity, float loadFactor) {
        super(capacity, loadFactor);
    }

    public void putByName(String key, Object value) {
        put(key, value);
    }

    public Object getByName(String key) {
        return get(key);
    }

    public Enumeration elements() {
        return super.elements();
    }

    public int size() {
        return super.size();
    }

}
