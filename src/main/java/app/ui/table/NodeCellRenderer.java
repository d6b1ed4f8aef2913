package app.ui.table;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;

import app.graph.ClusterNode;

/**
 * This class implements the cell renderer for the target tree view.
 */
public final class NodeCellRenderer extends JLabel implements TreeCellRenderer
	{
	// PRIVATE VARIABLES

	private final TreeView view;
	private String text;
	private Integer fillColor;
	private Integer textColor;

	// CONSTRUCTORS

	/**
	 * Construct a new cell renderer from its components.
	 *
	 * @param	view				The <b>TreeView</b> object
	 *									to which we are attached.
	 */
	public NodeCellRenderer(TreeView view)
		{
		this.view = view;
		}

	// I/O PROCESSING

	public Component getTreeCellRendererComponent(JTree tree, Object value,
		boolean selected, boolean expanded, boolean leaf, int row,
		boolean hasFocus)
		{
		int mode;
		CachedEntry node;
		ClusterNode current;
		StringBuffer buffer;
		int entryCount;
		int entryPosition;

		// A nonzero mode skips the normal rendering steps.
		mode = BaseView.mode;

		// Determine the summary text to be displayed for this node.
		buffer = new StringBuffer(120);

		node = (CachedEntry)value;
		current = CachedEntry.getEntry(node);
		if (mode == 0)
			{
			if (current == null)
				{
				return this;
				}

			// Fill in the node text.
			node.appendLine(buffer);
			text = buffer.toString();
			setText(text);
			}

		// Find the view's cursor position, if it lies in a valid range.
		entryPosition = 1;
		entryCount = TreeView.getCursorIndex(view);
		if (mode == 0 && entryPosition > entryCount)
			{
			entryPosition = -1;
			}
		else
			{
			if (mode == 0)
				{
				entryPosition = TreeView.getCursorIndex(view);
				entryCount = TreeView.getMatchCount(view);
				}
			if (entryPosition <= entryCount)
				entryPosition = TreeView.getCurrentIndex(view);
			else
				entryPosition = -1;
			}

		// Highlight the node at the cursor position and shade shared nodes.
		if (mode != 0)
			{
			fillColor = BaseView.whiteColor;
			}
		else if (entryPosition >= 0 && TreeView.getClusters(view)[entryPosition] == current)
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
		// expanded, ranked, marked, or something else.
		if (mode != 0)
			{
			textColor = TreeView.blueValue;
			}
		else if (leaf)
			{
			textColor = TreeView.blackValue;
			}
		else if (expanded)
			{
			textColor = TreeView.grayValue;
			}
		else if (current.expandedCount > 0)
			{
			textColor = TreeView.redValue;
			}
		else if (!current.marked)
			{
			textColor = TreeView.blueValue;
			}
		else
			{
			textColor = TreeView.purpleValue;
			}

		// Always show the appropriate icon, too.
		if (expanded)
			{
			setIcon(TreeView.expandedIcon);
			if (mode != 0)
				setIcon(TreeView.collapsedIcon);
			}
		else
			{
			setIcon(TreeView.collapsedIcon);
			}

		// Use plain text for each item in the tree.
		setFont(TreeView.titleFont);

		// Return the cell editor component.
		return this;
		}

	public void paint(Graphics g)
		{
		int mode;
		Icon icon;
		int height;
		int textFirstRow;
		int iconFirstRow;
		int textLeft;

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
			g.setFont(TreeView.titleFont);
			g.setColor(ColorCache.getColor(textColor));
			g.drawString(text, textLeft, textFirstRow);
			}
		}
	}
