/*
 * Turns mouse y positions into row numbers for its SelectablePanel, forwarding every press to
 * handleClick and only multi-clicks to openItem.
 */
package app.ui.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ChartClickHandler extends MouseAdapter {
    private final SelectablePanel owner;

    private ChartClickHandler(SelectablePanel owner) {
        this.owner = owner;
    }

    @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
    public void mousePressed(MouseEvent e) {
        // Rows are 16 pixels high below a 3-pixel margin: y 3 to 18 gives row 0 and y 35 gives row
        // 2. A y of 0 to 2 also gives 0, because integer division truncates toward zero.
        int node = (e.getY() - 3) / 16;
        this.owner.handleClick(node, e);
    }

    @Override // java.awt.event.MouseAdapter, java.awt.event.MouseListener
    public void mouseClicked(MouseEvent e) {
        int node = (e.getY() - 3) / 16;
        if (e.getClickCount() > 1) {
            this.owner.openItem(node);
        }
    }

    ChartClickHandler(SelectablePanel owner, AccessTag tag) {
        this(owner);
    }
}
