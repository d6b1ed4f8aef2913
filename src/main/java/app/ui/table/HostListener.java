/*
 * Builds a legend for a CacheTreePanel. Five colour swatches from CacheTreePanel's static colour
 * getters form one row at the center of a BorderLayout. The tree panel's header pane is placed to
 * the west and its footer pane to the east.
 */
package app.ui.table;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * This class represents a legend for the colors employed within the
 * tree of a <b>CacheTreePanel</b>.
 */
final class HostListener extends SwatchPanels
	{
	// PRIVATE VARIABLES

	private final CacheTreePanel resources;
	private static final int rowGap = 32;

	// CONSTRUCTORS

	/**
	 * Construct a new legend from its components.
	 *
	 * @param	resources				The <b>CacheTreePanel</b> object
	 *									to which we are attached.
	 */
	public HostListener(CacheTreePanel resources)
		{
		JPanel panel;
		Container rows;

		// Save our attributes.
		this.resources = resources;
		setLayout(new BorderLayout());

		// One swatch per text color of the tree: leaf, expanded,
		// costly, pinned and plain, in a horizontal row.
		panel = new JPanel();
		// The swatches run black, gray, red, purple and blue, with a 32-pixel strut between each
		// pair: five swatches and four struts.
		rows = new Box(BoxLayout.X_AXIS);
		rows.add(createSwatch(CacheTreePanel.getBlack()));
		rows.add(Box.createHorizontalStrut(rowGap));
		rows.add(createSwatch(CacheTreePanel.getGray()));
		rows.add(Box.createHorizontalStrut(rowGap));
		rows.add(createSwatch(CacheTreePanel.getRed()));
		rows.add(Box.createHorizontalStrut(rowGap));
		rows.add(createSwatch(CacheTreePanel.getPurple()));
		rows.add(Box.createHorizontalStrut(rowGap));
		rows.add(createSwatch(CacheTreePanel.getBlue()));
		panel.add(rows);
		add(panel, BorderLayout.CENTER);
		// The header and footer panes come from CacheTreePanel's static getters, not from the
		// resources instance passed in.
		add(CacheTreePanel.getHeaderPane(), BorderLayout.WEST);
		add(CacheTreePanel.getFooterPane(), BorderLayout.EAST);
		validate();
		}
	}
