package app.ui.table;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class represents a legend for the colors and text styles
 * employed within the target tree view.
 */
final class LegendPanel extends SwatchPanels
	{
	// PRIVATE VARIABLES

	private final TreeView resources;
	private static final int labelGap = 8;
	private static final int rowGap = 32;

	// CONSTRUCTORS

	/**
	 * Construct a new panel from its components.
	 *
	 * @param	resources				The <b>TreeView</b> object
	 *									to which we are attached.
	 */
	public LegendPanel(TreeView resources)
		{
		JPanel panel;
		Component border;
		Container rows;
		Container labels;

		// Save our attributes.
		this.resources = resources;
		setLayout(new BorderLayout());

		// Insert a panel for all of the color samples, each a
		// horizontal box inside one horizontal row.
		panel = new JPanel();
		rows = new Box(BoxLayout.X_AXIS);
		labels = new Box(BoxLayout.X_AXIS);
		border = createSwatch(TreeView.blackValue);
		labels.add(border);
		labels.add(Box.createHorizontalStrut(labelGap));
		labels.add(new JLabel(decode8(""), SwingConstants.LEFT));
		labels.add(Box.createHorizontalGlue());
		rows.add(labels);
		rows.add(Box.createHorizontalStrut(rowGap));
		labels = new Box(BoxLayout.X_AXIS);
		border = createSwatch(TreeView.grayValue);
		labels.add(border);
		labels.add(Box.createHorizontalStrut(labelGap));
		labels.add(new JLabel(decode8(""), SwingConstants.LEFT));
		labels.add(Box.createHorizontalGlue());
		rows.add(labels);
		rows.add(Box.createHorizontalStrut(rowGap));
		labels = new Box(BoxLayout.X_AXIS);
		border = createSwatch(TreeView.redValue);
		labels.add(border);
		labels.add(Box.createHorizontalStrut(labelGap));
		labels.add(new JLabel(decode8(""), SwingConstants.LEFT));
		labels.add(Box.createHorizontalGlue());
		rows.add(labels);
		rows.add(Box.createHorizontalStrut(rowGap));
		labels = new Box(BoxLayout.X_AXIS);
		border = createSwatch(TreeView.purpleValue);
		labels.add(border);
		labels.add(Box.createHorizontalStrut(labelGap));
		labels.add(new JLabel(decode8(""), SwingConstants.LEFT));
		labels.add(Box.createHorizontalGlue());
		rows.add(labels);
		rows.add(Box.createHorizontalStrut(rowGap));
		labels = new Box(BoxLayout.X_AXIS);
		border = createSwatch(TreeView.blueValue);
		labels.add(border);
		labels.add(Box.createHorizontalStrut(labelGap));
		labels.add(new JLabel(decode8(""), SwingConstants.LEFT));
		labels.add(Box.createHorizontalGlue());
		rows.add(labels);
		panel.add(rows);
		add(panel, decode8(""));
		add(createLabelColumn(TreeView.getBadTexts()), decode8(""));
		add(createLabelColumn(TreeView.getGoodTexts()), decode8(""));
		validate();
		}

	// Reverse the character masking applied to stored text.
	private static String decode8(String txt)
		{
		char[] chars = txt.toCharArray();
		for (int i = 0, length = chars.length; i < length; ++i)
			{
			int key;
			switch (i % 5)
				{
				case 0:
					key = 49;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 39;
					break;
				case 3:
					key = 23;
					break;
				default:
					key = 65;
					break;
				}
			chars[i] ^= key;
			}
		return new String(chars);
		}
	}
