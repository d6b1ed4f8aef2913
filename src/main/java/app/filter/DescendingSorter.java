package app.filter;

import app.collections.ColumnAssigner;

final class DescendingSorter extends ColumnAssigner {

    private DescendingSorter() { }

    public boolean compare(Object object1, Object object2) {
        WeightedItem tree1 = (WeightedItem)object1;
        WeightedItem tree2 = (WeightedItem)object2;
        return (tree1.weight > tree2.weight);
    }

    DescendingSorter(Placeholder placeholder) {
        this();
    }

}
