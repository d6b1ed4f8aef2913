/*
 * compare is true only when the first Long is strictly greater, giving descending order. Equal
 * values give false.
 */
package app.ui.table;

import app.collections.ColumnAssigner;

class LongComparator extends ColumnAssigner {
    private final TreeView context;

    LongComparator(TreeView view) {
        this.context = view;
    }

    public boolean compare(Object first, Object second) {
        Long firstValue = (Long) first;
        Long secondValue = (Long) second;
        return firstValue > secondValue;
    }
}
