package app.parse;

/**
 * Status stack element.
 *
 * A Frame contains everything that must be saved at a tree
 * level for the purpose of assigning counts to parent/child
 * links.
 */


final class Frame {
    public ClassRef[] items;
    public Link[] children;
    public int capacity;
    public int used;

    /**
     * Constructor for the original stack frame.
     *
     * @param capacity the number of items that are possible.
     * @param used the number of items the current array contains.
     */

    public Frame(int capacity, int used) {
	this.capacity = capacity;
	this.used = used;
	}
    }
