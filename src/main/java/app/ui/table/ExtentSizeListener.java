package app.ui.table;

import java.awt.Dimension;

import javax.swing.JViewport;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listener that updates panel insets based on viewport size.
 */
final class ExtentSizeListener implements ChangeListener {

    private final SelectablePanel view;

    private ExtentSizeListener(SelectablePanel view) {
        this.view = view;
    }

    /**
     * Refreshes insets when the viewport extent changes.
     *
     * @param e change event
     */
    public void stateChanged(ChangeEvent e) {
        JViewport viewport = SelectablePanel.viewportOf(view);
        Dimension extent = viewport.getExtentSize();
        if (extent.width != view.leftInset || extent.height != view.topInset) {
            view.leftInset = extent.width;
            view.topInset = extent.height;
            view.canvas.updateSize();
        }
    }

    ExtentSizeListener(SelectablePanel view, AccessTag tag) {
        this(view);
    }
}
