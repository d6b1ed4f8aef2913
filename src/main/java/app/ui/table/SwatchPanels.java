package app.ui.table;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class is the base class for panels that show color swatches.
 */
public abstract class SwatchPanels extends JPanel
	{
	// PRIVATE VARIABLES

	private static Dimension swatchSize = new Dimension(30, 17);

	// METHODS

	/**
	 * Construct a swatch panel of the given color.
	 *
	 * @param	color			The color to be represented by the swatch.
	 *
	 * @return	A swatch panel of the indicated color.
	 */
	public static JPanel createSwatch(Integer color)
		{
		JPanel panel;
		Canvas canvas;

		// Construct the swatch panel and its single component.
		panel = new JPanel();
		canvas = new Canvas();
		panel.setLayout(new BorderLayout());
		panel.setBorder(BorderFactory.createRaisedBevelBorder());
		canvas.setBackground(ColorCache.getColor(color));
		panel.add(canvas, decode(""));
		panel.setPreferredSize(swatchSize);
		panel.setMaximumSize(swatchSize);

		// All done.
		return panel;
		}

	/**
	 * Return the height of a colored swatch within this panel.
	 */
	public static int getSwatchHeight()
		{
		return swatchSize.height;
		}

	/**
	 * Return a panel holding a vertical column of text labels.
	 *
	 * @param	textArray		The text array to be used.
	 *
	 * @return	A panel consisting of one label per text string.
	 */
	protected static Component createLabelColumn(String[] textArray)
		{
		JPanel panel;
		Container column;
		int i;

		panel = new JPanel();

		// Create the text label column in a vertical box.
		column = new Box(BoxLayout.Y_AXIS);
		i = 0;
		if (BaseView.mode != 0)
			column.add(new JLabel(textArray[i++]));
		for (; i < textArray.length; ++i)
			{
			column.add(new JLabel(textArray[i]));
			}
		panel.add(column);
		panel.setBorder(BorderFactory.createEmptyBorder(1, 6, 1, 6));
		return panel;
		}

	// Reverse the character masking applied to stored text.
	private static String decode(String txt)
		{
		char[] chars = txt.toCharArray();
		for (int i = 0, length = chars.length; i < length; ++i)
			{
			int key;
			switch (i % 5)
				{
				case 0:
					key = 11;
					break;
				case 1:
					key = 82;
					break;
				case 2:
					key = 87;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 105;
					break;
				}
			chars[i] ^= key;
			}
		return new String(chars);
		}
	}
