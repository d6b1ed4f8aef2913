package app.ui.table;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import app.graph.GraphNode;

/**
 * This class implements the cell renderer for our tree view, which shows
 * a plain label optionally followed by a bold suffix.
 */
final class DualLabelCellRenderer extends JLabel implements TreeCellRenderer
	{
	// PRIVATE VARIABLES

	private final CacheTreePanel resources;

	// PACKAGE VARIABLES

	String text;
	String suffix;

	Integer fillColor;
	Integer textColor;

	// CONSTRUCTORS

	/**
	 * Construct a new cell renderer from its components.
	 *
	 * @param	resources				The <b>CacheTreePanel</b> object
	 *									to which we are attached.
	 */
	private DualLabelCellRenderer(CacheTreePanel resources)
		{
		this.resources = resources;
		}

	// I/O PROCESSING

	public Component getTreeCellRendererComponent(JTree tree, Object value,
		boolean selected, boolean expanded, boolean leaf, int row,
		boolean hasFocus)
		{
		int mode;
		TreeItem item;
		GraphNode current;
		StringBuffer buffer;
		int entryCount;
		int entryPosition;

		// A nonzero mode skips the normal rendering steps.
		mode = BaseView.mode;

		// Determine the summary text to be displayed for this node.
		buffer = new StringBuffer(120);

		item = (TreeItem)value;
		current = TreeItem.getEntry(item);
		if (mode == 0)
			{
			if (current == null)
				{
				return this;
				}

			// Fill in the node text and its suffix.
			suffix = item.formatRow(buffer);
			text = buffer.toString();
			}

		// Fill in the suffix if it exists.
		if (mode == 0)
			{
			if (suffix != null)
				{
				buffer.append(decode(""));
				buffer.append(suffix);
				setText(buffer.toString());
				}
			else
				{
				setText(text);
				}
			}
		else
			{
			setText(suffix);
			}

		// Find the panel's cursor position, if it lies in a valid range.
		entryPosition = 1;
		entryCount = CacheTreePanel.cursorOf(resources);
		if (mode == 0 && entryPosition > entryCount)
			{
			entryPosition = -1;
			}
		else
			{
			if (mode == 0)
				{
				entryPosition = CacheTreePanel.cursorOf(resources);
				entryCount = CacheTreePanel.selectedCountOf(resources);
				}
			if (entryPosition <= entryCount)
				entryPosition = CacheTreePanel.currentIndexOf(resources);
			else
				entryPosition = -1;
			}

		// Highlight the node at the cursor position and shade leaf nodes.
		if (mode != 0)
			{
			fillColor = BaseView.whiteColor;
			}
		else if (entryPosition >= 0 && CacheTreePanel.entriesOf(resources)[entryPosition] == current)
			{
			fillColor = BaseView.lightCyanColor;
			}
		else if (current.matched)
			{
			fillColor = BaseView.lightYellowColor;
			}
		else
			{
			fillColor = BaseView.whiteColor;
			}

		// Set the text color to indicate whether this node is a leaf,
		// expanded, costly, pinned, or something else.
		if (mode != 0)
			{
			if (leaf)
				textColor = CacheTreePanel.getRed();
			if (current.isPinned)
				textColor = CacheTreePanel.getPurple();
			textColor = CacheTreePanel.getBlue();
			}
		else if (leaf)
			{
			textColor = CacheTreePanel.getBlack();
			}
		else if (expanded)
			{
			textColor = CacheTreePanel.getGray();
			}
		else if (current.expandedCount > 0)
			{
			textColor = CacheTreePanel.getRed();
			}
		else if (!current.isPinned)
			{
			textColor = CacheTreePanel.getBlue();
			}
		else
			{
			textColor = CacheTreePanel.getPurple();
			}

		// Always show the appropriate icon, too.
		if (expanded)
			{
			setIcon(CacheTreePanel.getExpandedIcon());
			if (mode != 0)
				setIcon(CacheTreePanel.getCollapsedIcon());
			}
		else
			{
			setIcon(CacheTreePanel.getCollapsedIcon());
			}

		// Use bold text for prominence.
		setFont(CacheTreePanel.getTitleFont());

		// Return the cell editor component.
		return this;
		}

	public void paint(Graphics g)
		{
		int mode;
		Icon icon;
		int height;
		int textLeft;
		int textFirstRow;
		int iconFirstRow;
		FontMetrics metrics;
		int suffixLeft;

		mode = BaseView.mode;

		// Extract the icon and text column positions from the label.
		icon = getIcon();
		height = getHeight();
		textFirstRow = height - (height - 10) / 4 - 3;
		iconFirstRow = (height - 14) / 2;

		// Paint the background first.
		g.setColor(ColorCache.getColor(fillColor));
		if (icon != null && getText() != null)
			{
			textLeft = icon.getIconWidth() + getIconTextGap();
			if (mode != 0)
				textLeft = 0;
			}
		else
			{
			textLeft = 0;
			}
		g.fillRect(textLeft, 0, getWidth() - 1 - textLeft, height - 1);

		// Paint the icon, followed by the text.
		if (mode == 0)
			{
			if (icon != null)
				icon.paintIcon(this, g, 0, iconFirstRow);
			g.setFont(BaseView.plainFont);
			g.setColor(ColorCache.getColor(textColor));
			g.drawString(text, textLeft, textFirstRow);
			}

		// Finish with the suffix if it exists.
		if (mode == 0)
			{
			if (suffix == null)
				return;
			metrics = g.getFontMetrics(BaseView.plainFont);
			resources.plainMetrics = metrics;
			}
		suffixLeft = resources.plainMetrics.stringWidth(text);
		g.setFont(BaseView.boldFont);
		g.drawString(suffix, textLeft + suffixLeft, textFirstRow);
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
					key = 62;
					break;
				case 1:
					key = 83;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 38;
					break;
				default:
					key = 7;
					break;
				}
			chars[i] ^= key;
			}
		return new String(chars);
		}

	DualLabelCellRenderer(CacheTreePanel resources, AccessMarkerA tag)
		{
		this(resources);
		}
	}
