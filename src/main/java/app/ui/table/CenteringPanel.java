package app.ui.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * This class represents a panel that keeps its single component
 * centered by adjusting an empty border whenever it is resized.
 */
public final class CenteringPanel extends JPanel implements ComponentListener
	{
	// PRIVATE VARIABLES

	private Component content;
	private Dimension lastSize = new Dimension(0, 0);
	private boolean added;

	// CONSTRUCTORS

	/**
	 * Construct a new centered panel.
	 *
	 * @param content			The component to be centered.
	 */
	public CenteringPanel(Component content)
		{
		// The component is added on the first resize.
		this.content = content;
		added = false;
		addComponentListener(this);
		}

	// UI PROCESSING

	/**
	 * Center the client.
	 */
	public void updateBorder()
		{
		int hExcess;
		int vExcess;
		Dimension preferred;

		if (content == null)
			return;

		// Calculate the excess space, but don't permit it to be negative.
		preferred = content.getPreferredSize();
		hExcess = lastSize.width - preferred.width;
		if (hExcess < 0)
			hExcess = 0;
		vExcess = lastSize.height - preferred.height;
		if (vExcess < 0)
			vExcess = 0;

		// Adjust the border horizontally and vertically so that the
		// extra space appears equally to the left and right, and
		// above and below, respectively.
		setBorder(BorderFactory.createEmptyBorder(vExcess / 2, hExcess / 2,
			vExcess / 2, hExcess / 2));
		}

	// COMPONENT LISTENER FUNCTIONS

	/**
	 * Process the component-resized event.
	 *
	 * @param ev				The event describing the method invocation.
	 */
	public void componentResized(ComponentEvent ev)
		{
		if (!added)
			{
			added = true;
			add(content);
			}
		getSize(lastSize);
		updateBorder();
		}

	/**
	 * Process the component-moved event.
	 */
	public void componentMoved(ComponentEvent ev)
		{
		}

	/**
	 * Process the component-shown event.
	 */
	public void componentShown(ComponentEvent ev)
		{
		}

	/**
	 * Process the component-hidden event.
	 */
	public void componentHidden(ComponentEvent ev)
		{
		}
	}
