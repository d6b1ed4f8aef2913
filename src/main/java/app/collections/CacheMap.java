/*
 * Growable array indexed by int. set enlarges the backing array when the index reaches capacity;
 * get returns null for any index outside it; size is the highest index ever set plus one.
 */
package app.collections;

import app.graph.FormattedTable;

public final class CacheMap {

    private Object[] items;
    private int capacity, growth, maxIndex;

    public CacheMap(int capacity, int growth) {
        boolean dbg = ColumnAssigner.trace;
        this.capacity = capacity;
        // Kept at least 1 so each enlargement adds a slot.
        this.growth = (growth < 1) ? 1 : growth;
        items = new Object[this.capacity];
        maxIndex = -1;
        if(dbg) { FormattedTable.instances++; }
    }

    public void set(int index, Object value) {
        boolean dbg = ColumnAssigner.trace;
        int i, increment;
        if(index >= capacity) {
            // The new length is the larger of index+1 and capacity+growth: with capacity 4 and
            // growth 3, set(5) gives 7 and set(20) gives 21.
            i = index + 1;
            increment = capacity + growth;
            if(i < increment) { i = increment; }
            Object[] array = new Object[i];
            System.arraycopy(items, 0, array, 0, capacity);
            items = array;
            capacity = i;
        }
        items[index] = value;
        if(index > maxIndex) { maxIndex = index; }
        if((FormattedTable.instances != 0)) { ColumnAssigner.trace = (!dbg); }
    }

    public Object get(int index) {
        try {
            return items[index];
        }
        catch(ArrayIndexOutOfBoundsException e) {
            return null;
        }
    }

    public int size() {
        return (maxIndex + 1);
    }

}
