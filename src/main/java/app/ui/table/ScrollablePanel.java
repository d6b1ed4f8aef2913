package app.ui.table;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * This class represents a panel that can be used as the target panel
 * inside a <b>JScrollPane</b> with the assistance of the
 * <b>Scrollable</b> interface.  The painting itself is delegated
 * to the contained panel.
 */
public final class ScrollablePanel extends JPanel implements Scrollable
	{
	// PRIVATE VARIABLES

	private final SelectablePanel panel;

	// CONSTRUCTORS

	/**
	 * Construct a scrollable panel from its components
	 *
	 * @param	panel					The contained panel.
	 */
	public ScrollablePanel(SelectablePanel panel)
		{
		// Save our attributes.
		this.panel = panel;

		// Fill the background.
		setBackground(ColorCache.getColor(BaseView.whiteColor));
		}

	// GEOMETRY MANAGEMENT

	/**
	 * Reset the preferred size from the contained panel's extent.
	 */
	protected void updateSize()
		{
		int width;
		int height;
		Dimension viewportSize;

		// The below logic serves to establish a minimum size for this
		// panel, so that the view is at least as large as the viewport.
		width = panel.rangeStart;
		height = panel.rangeEnd;
		viewportSize = SelectablePanel.viewportOf(panel).getExtentSize();
		if (viewportSize.width > width)
			width = viewportSize.width - 1;
		if (viewportSize.height > height)
			height = viewportSize.height - 1;

		setPreferredSize(new Dimension(width, height));
		revalidate();
		}

	public void paint(Graphics g)
		{
		super.paint(g);
		panel.paint(g);
		}

	// SCROLLING MANAGEMENT

	protected void scrollToRow(int row)
		{
		scrollRectToVisible(new Rectangle(0, row * 16 + 3, 10, 16));
		}

	public int getScrollableUnitIncrement(Rectangle vRect, int orientation, int dir)
		{
		if (BaseView.mode != 0)
			return orientation;
		return (orientation == SwingConstants.VERTICAL ? 16 : 12);
		}

	public int getScrollableBlockIncrement(Rectangle vRect, int orientation, int dir)
		{
		if (BaseView.mode != 0)
			return orientation;
		return (orientation == SwingConstants.VERTICAL ? vRect.height : vRect.width);
		}

	public Dimension getPreferredScrollableViewportSize()
		{
		return getPreferredSize();
		}

	public boolean getScrollableTracksViewportWidth()
		{
		return false;
		}

	public boolean getScrollableTracksViewportHeight()
		{
		return false;
		}
	}
