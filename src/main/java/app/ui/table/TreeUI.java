/*
 * Tree UI for a CacheTreePanel. Its refreshLayout drops the layout cache's stored node sizes and
 * recomputes the tree's size from fresh ones.
 */
package app.ui.table;

import javax.swing.plaf.basic.BasicTreeUI;

// Tree UI of the CacheTreePanel; a row grows once its node's size is computed.
final class TreeUI extends BasicTreeUI {
    private final CacheTreePanel owner;

    private TreeUI(CacheTreePanel owner) {
        this.owner = owner;
    }

    void refreshLayout() {
        // invalidateSizes must run first; updateSize alone would work from the old cached row
        // sizes.
        treeState.invalidateSizes();
        updateSize();
    }

    TreeUI(CacheTreePanel owner, AccessMarkerA tag) {
        this(owner);
    }
}
