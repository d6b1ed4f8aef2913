/*
 * Heap-sort comparator on WeightedItem weights; returning true when the first item is heavier
 * makes sort leave items heaviest first.
 */
package app.filter;

import app.collections.ColumnAssigner;

final class DescendingSorter extends ColumnAssigner {

    private DescendingSorter() { }

    public boolean compare(Object object1, Object object2) {
        WeightedItem item1 = (WeightedItem)object1;
        WeightedItem item2 = (WeightedItem)object2;
        return (item1.weight > item2.weight);
    }

    DescendingSorter(Placeholder placeholder) {
        this();
    }

}
