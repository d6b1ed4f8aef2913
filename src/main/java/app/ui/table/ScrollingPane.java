/*
 * A JScrollPane that adds nothing, built around the given view component.
 */
package app.ui.table;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * Scroll pane around the help browser's page.
 */
final class ScrollingPane extends JScrollPane {

    ScrollingPane(Component view) {
        super(view);
    }
}
