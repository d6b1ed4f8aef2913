/*
 * Builds a one-row legend for a TrackPanel from a FloatTable. Each slot becomes a box holding a
 * swatch made by createSwatch, a gap, the slot's name and trailing glue. The slot boxes sit side
 * by side in a panel placed at the center of a BorderLayout.
 */
package app.ui.table;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class represents a legend for the segment colors of the bars
 * within a <b>TrackPanel</b>: one swatch and name per slot.
 */
final class CursorListener extends SwatchPanels
	{
	// PRIVATE VARIABLES

	private final TrackPanel resources;
	private static final int labelGap = 8;
	private static final int rowGap = 32;

	// CONSTRUCTORS

	/**
	 * Construct a new legend from its components.
	 *
	 * @param	resources				The <b>TrackPanel</b> object
	 *									to which we are attached.
	 * @param	slots					A table holding the slots to be shown.
	 */
	public CursorListener(TrackPanel resources, FloatTable slots)
		{
		JPanel panel;
		Container rows;
		Container labels;
		int i;

		// Save our attributes.
		this.resources = resources;
		setLayout(new BorderLayout());

		// Insert the color sample and name of each slot, each a
		// horizontal box inside one horizontal row.
		panel = new JPanel();
		rows = new Box(BoxLayout.X_AXIS);
		// For example, three slots give three swatch-and-name boxes separated by two 32-pixel
		// struts.
		for (i = 0; i < slots.size(); ++i)
			{
			// The strut goes before every slot except the first, so the row doesn't start with a
			// gap.
			if (i > 0)
				rows.add(Box.createHorizontalStrut(rowGap));
			labels = new Box(BoxLayout.X_AXIS);
			labels.add(createSwatch(slots.getColor(i)));
			labels.add(Box.createHorizontalStrut(labelGap));
			labels.add(new JLabel(slots.getName(i), SwingConstants.LEFT));
			// The glue takes any extra width after the name, so the swatch and the label stay next
			// to each other.
			labels.add(Box.createHorizontalGlue());
			rows.add(labels);
			}
		panel.add(rows);
		add(panel, BorderLayout.CENTER);
		validate();
		}
	}
