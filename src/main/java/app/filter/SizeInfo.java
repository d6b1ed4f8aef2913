/*
 * Walks the Measure tree depth first with an explicit stack, adding getDepth of each node to a
 * running total the first time the node is reached. A first-level node's weight is the total when
 * it is popped less the total before it: the sum over the subtree it reached first. The weights
 * are sorted and turned into marked FileEntry rows that hold their percentage of the measure's
 * total time.
 */
package app.filter;

import app.parse.Measure;
import app.parse.TreeElement;

import java.util.Vector;

/**
 * Lists the entries under the root of a Measure tree, largest first.  Each
 * entry weighs the values of the nodes first reached through it, walking the
 * tree depth first from the root; each node is counted once.
 */
final class SizeInfo {

    private Measure measure;

    SizeInfo(Measure measure) {
        this.measure = measure;
    }

    Vector collect() {
        TreeElement root = measure.getRootNode();
        Vector found = new Vector();
        Vector stack = new Vector();
        long total = 0L;
        measure.clearVisited();
        root.expanded = true;
        stack.addElement(enter(root, 0, total));
        while (!stack.isEmpty()) {
            Record top = (Record)stack.lastElement();
            TreeElement[] children = top.item.getChildren();
            if (children != null && top.count < children.length) {
                TreeElement child = children[top.count++];
                // The expanded mark makes a node reachable along several paths count only under
                // the branch that reaches it first.
                if (child != null && !child.expanded) {
                    child.expanded = true;
                    total += child.getDepth();
                    stack.addElement(enter(child, top.depth + 1, total - child.getDepth()));
                }
                continue;
            }
            stack.removeElementAt(stack.size() - 1);
            if (top.depth == 1) {
                // Example: root→A (2)→B (3). A enters with position 0 and the total reaches 5 by
                // the time A is popped, so A weighs 5.
                found.addElement(new WeightedItem(top.item, total - top.position));
            }
        }

        WeightedItem[] items = new WeightedItem[found.size()];
        found.copyInto(items);
        new DescendingSorter(null).sortFirst(items, items.length);

        Vector entries = new Vector(items.length);
        long size = measure.getTotalTime();
        for (int i = 0; i < items.length; i++) {
            FileEntry entry = new FileEntry();
            entry.node = items[i].item;
            entry.length = (long)items[i].weight;
            // A total time of zero gives an infinite or NaN percentage, because the division is
            // done in double.
            entry.percent = (float)(100.0 * items[i].weight / size);
            entry.marked = true;
            entries.addElement(entry);
        }
        return entries;
    }

    // A stack frame of the walk: the node, the next child to visit, the
    // level below the root, and the running total before the node.
    private static Record enter(TreeElement item, int depth, long position) {
        Record record = new Record(null);
        record.item = item;
        record.count = 0;
        record.depth = depth;
        record.position = position;
        return record;
    }

}
