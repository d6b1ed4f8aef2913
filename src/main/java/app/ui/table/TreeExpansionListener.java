/*
 * Before a tree node expands it calls retain on it, and before it collapses it calls release. Both
 * cast the node to TreeItem.
 */
package app.ui.table;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;

final class TreeExpansionListener  implements TreeWillExpandListener {
    private final CacheTreePanel owner;

    private TreeExpansionListener(CacheTreePanel owner) {
        this.owner = owner;
    }

    public void treeWillCollapse(TreeExpansionEvent event) {
        ((TreeItem)event.getPath().getLastPathComponent()).release();
    }

    public void treeWillExpand(TreeExpansionEvent event) {
        ((TreeItem)event.getPath().getLastPathComponent()).retain();
    }

    /**
     * The tag argument is ignored; this constructor only delegates to the private one.
     */
    TreeExpansionListener(CacheTreePanel owner, AccessMarkerA tag) {
        this(owner);
    }
}
