/*
 * Steps the HelpBrowserPanel's history by the stored step and shows the page found there. It
 * reaches the panel's editor, history list and index only through the panel's static accessors.
 */
package app.ui.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

/**
 * Moves the help browser back or forward through its history.
 */
final class NavigationAction implements ActionListener {
    private final HelpBrowserPanel owner;

    /** -1 for back, 1 for forward. */
    private final int step;

    NavigationAction(HelpBrowserPanel owner, int step) {
        this.owner = owner;
        this.step = step;
    }

    public void actionPerformed(ActionEvent event) {
        // The new index is only computed here. It is written back after setPage succeeds, so a
        // page that fails to load leaves the position and the controls as they were and just
        // beeps.
        int index = HelpBrowserPanel.historyIndexOf(owner) + step;
        try {
            HelpBrowserPanel.editorOf(owner).setPage((URL) HelpBrowserPanel.historyOf(owner).elementAt(index));
            HelpBrowserPanel.setHistoryIndex(owner, index);
            HelpBrowserPanel.updateControlsOf(owner);
        } catch (IOException ex) {
            HelpBrowserPanel.editorOf(owner).getToolkit().beep();
        }
    }
}
