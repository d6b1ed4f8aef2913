/*
 * Mouse listener for TreeView's tree. On each click it finds the path under the pointer and passes
 * its last node, cast to CachedEntry, with the event to CachedEntry.handleMouse. Clicks outside
 * any row do nothing.
 */
package app.ui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

// Relays tree mouse clicks to the tree items under the cursor.
final class TreeClickListener extends MouseAdapter {
    private final TreeView owner;

    private TreeClickListener(TreeView owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        JTree tree = TreeView.getTree(owner);
        TreePath path = tree.getPathForLocation(x, y);

        if (path != null)
            CachedEntry.handleMouse((CachedEntry)path.getLastPathComponent(), e);
    }

    /**
     * The tag argument is ignored; this constructor only delegates.
     */
    TreeClickListener(TreeView owner, TreeViewTag tag) {
        this(owner);
    }
}
