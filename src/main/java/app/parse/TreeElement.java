/*
 * Abstract node of a resolved tree. It holds a label, depth, reference count, retained cost, and
 * child and parent arrays that subclasses fill in resolveChildren from a symbol lookup table.
 */
package app.parse;

import java.util.Hashtable;

public abstract class TreeElement {
    protected String label;

    protected long retainedCost;

    protected TreeElement[] children;

    protected TreeElement[] parents;

    protected int depth;

    protected int refCount;

    public int order;

    public boolean expanded;

    public abstract String describe(boolean detailed);

    /**
     * Retained cost is -1 until setRetainedCost is called.
     */
    protected TreeElement(String label) {
        this.label = label;
        this.retainedCost = -1L;
    }

    public abstract String formatIndex(int value);

    public abstract int resolveChildren(Hashtable lookup);

    /**
     * Returns the stored array itself, so a caller's changes to it show in this element.
     */
    public final TreeElement[] getChildren() {
        return this.children;
    }

    public final TreeElement[] getParents() {
        return this.parents;
    }

    public abstract Element getOwner();

    public final void incrementRefCount() {
        this.refCount++;
    }

    public final int getRefCount() {
        return this.refCount;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final String getLabel() {
        return this.label;
    }

    public final long getRetainedCost() {
        return this.retainedCost;
    }

    public final void setRetainedCost(long cost) {
        this.retainedCost = cost;
    }

    public final void setParents(TreeElement[] elements) {
        this.parents = elements;
    }
}
