/*
 * Mutable holder of a tree element with a position, a count and a depth.
 */
package app.filter;

import app.parse.TreeElement;

final class Record {

    public TreeElement item;
    public long position;
    public int count, depth;

    private Record() { }

    Record(Placeholder placeholder) {
        this();
    }

}
