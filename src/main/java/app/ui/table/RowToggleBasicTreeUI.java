/*
 * Overrides the BasicTreeUI hook that is asked on each mouse event whether to expand or collapse
 * the clicked row, and always answers no.
 */
package app.ui.table;

import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicTreeUI;

// Tree UI of the TreeView: a double click opens the node's report, so only the handle toggles a row.
final class RowToggleBasicTreeUI extends BasicTreeUI {
    private final TreeView owner;

    private RowToggleBasicTreeUI(TreeView owner) {
        this.owner = owner;
    }

    protected boolean isToggleEvent(MouseEvent event) {
        return false;
    }

    /**
     * The TreeViewTag argument exists only to pick this package-visible constructor over the
     * private one.
     */
    RowToggleBasicTreeUI(TreeView owner, TreeViewTag tag) {
        this(owner);
    }
}
