/*
 * Before the JTree changes its display, calls collapse or expand on the CachedEntry at the end of
 * the event's path; every node in the tree must be a CachedEntry, or the cast throws
 * ClassCastException.
 */
package app.ui.table;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreePath;

final class TreeExpansionHandler implements TreeWillExpandListener {
 
    private final TreeView view;

    private TreeExpansionHandler(TreeView view) { this.view = view; }

    public void treeWillCollapse(TreeExpansionEvent event) {
       TreePath path = event.getPath();
       CachedEntry node = (CachedEntry)path.getLastPathComponent();
       node.collapse();
    }
    public void treeWillExpand(TreeExpansionEvent event) {
       TreePath path = event.getPath();
       CachedEntry node = (CachedEntry)path.getLastPathComponent();
       node.expand();
    }

    /**
     * The TreeViewTag only selects this package constructor and is otherwise unused.
     */
    TreeExpansionHandler(TreeView view, TreeViewTag tag) {
        this(view);
    }
}
