/*
 * Forwards every mouse click on the CacheTreePanel's tree to the TreeItem under the click point.
 * The tree is fetched through CacheTreePanel.treeOf, and the clicked node is found with the tree's
 * path lookup.
 */
package app.ui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

// Relays tree mouse clicks to the tree items under the cursor.
final class MouseHandler extends MouseAdapter {
    private final CacheTreePanel owner;

    private MouseHandler(CacheTreePanel owner) {
        this.owner = owner;
    }

    public void mouseClicked(MouseEvent e) {
        JTree tree = CacheTreePanel.treeOf(owner);
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());

        // getPathForLocation returns null for a click outside every row, so such clicks are
        // dropped. Otherwise the last path component is cast to TreeItem, so every node of this
        // tree must be a TreeItem.
        if (path != null)
            TreeItem.handleClick((TreeItem)path.getLastPathComponent(), e);
    }

    /**
     * The AccessMarkerA argument only selects this package-visible constructor over the private
     * one, and it is not stored.
     */
    MouseHandler(CacheTreePanel owner, AccessMarkerA tag) {
        this(owner);
    }
}
