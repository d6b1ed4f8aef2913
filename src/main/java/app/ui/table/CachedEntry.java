/*
 * Wraps the clusters of a TreeView as Swing tree nodes. The root takes its children from the
 * view's filtered clusters and loads them at once, while each other node creates children from its
 * cluster's edges only when first expanded or searched. Children whose size is below the node's
 * threshold stay in the children array but out of the tree model, and updateVisible adds or
 * removes them as the threshold moves. TreeView reaches the private work through the static
 * accessors at the end. Clicks select clusters or open a report, and printTo writes the expanded
 * tree as indented text.
 */
package app.ui.table;

import static app.core.Diagnostics.reportFailure;

import java.awt.event.MouseEvent;
import java.io.PrintWriter;

import javax.swing.tree.DefaultMutableTreeNode;

import app.core.format.ui.ListPanel;
import app.graph.ClusterEdge;
import app.graph.ClusterNode;
import app.graph.MergeableGraph;
import app.parse.ClassRef;
import app.format.FormatUtil;

final class CachedEntry extends DefaultMutableTreeNode {

	/**
	 * The root has no cluster and starts loaded and expanded with threshold 0. Each child's size
	 * is its cluster's own getSize().
	 */
	public CachedEntry(TreeView parent) {
		super();
		this.view = parent;

		depth = 0;
		entry = null;
		loaded = true;
		expanded = true;
		threshold = 0;
		size = 0;

		children = new CachedEntry[TreeView.getFilteredClusters(parent).length];

		for (int a = 0; a < children.length; a++) {
			children[a] =
				new CachedEntry(
					parent, TreeView.getFilteredClusters(parent)[a],
					TreeView.getFilteredClusters(parent)[a].getSize(), threshold,
					depth + 1);
		}

		sortChildren();
	}

	/**
	 * Child nodes start with loaded and expanded false and children null, so loadChildren must run
	 * before children is read.
	 */
	private CachedEntry(
		TreeView parent, ClusterNode entry, long size, long threshold, int level) {
		view = parent;
		this.entry = entry;
		this.size = size;
		depth = level;
		this.threshold = threshold;
	}

	/**
	 * A child counts as a leaf only if its cluster has no edges, so this works before its children
	 * are loaded; the root is never a leaf.
	 */
	public boolean isLeaf() {
		if (entry != null) {
			return (entry.getEdges().length <= 0);
		}

		return false;
	}

	/**
	 * Loads children on first use, then raises the cluster's expandedCount, which collapse lowers
	 * again.
	 */
	public void expand() {
		reportFailure(entry != null, "");

		if (!loaded) {
			loadChildren();
		}

		entry.expandedCount++;
		entry.marked = true;
		expanded = true;
	}

	public void collapse() {
		reportFailure(entry != null, "");
		reportFailure(entry.expandedCount > 0, "");
		entry.expandedCount--;
		expanded = false;
	}

	/**
	 * One child per edge of the cluster, sized by the edge weight rather than the target cluster's
	 * size, and inheriting this node's current threshold.
	 */
	private void loadChildren() {
		children = new CachedEntry[entry.getEdges().length];

		for (int a = 0; a < children.length; a++) {
			ClusterEdge link = entry.getEdges()[a];
			children[a] =
				new CachedEntry(view, link.getCluster(), link.getWeight(),
					threshold, depth + 1);
		}

		loaded = true;
		sortChildren();
	}

	private void sortChildren() {
		// updateVisible relies on the visible children being the prefix children[0..visibleCount)
		// after this sort.
		new EntryComparator(this, null).sortFirst(children, children.length);
		int pad = 0;

		if (children.length > 0) {
			// The first sorted child's digit count becomes the digit width of every inserted
			// child; appendLine compares it with the view's maximum.
			pad = Long.toString(children[0].size).length();
		}

		for (int a = 0; a < children.length; a++) {
			CachedEntry e = children[a];
			if (e.size >= threshold) {
				children[a].digitWidth = pad;
				insert(children[a], a);
				// Ends as one past the last child at or above the threshold.
				visibleCount = (a + 1);
			}
		}
	}

	/**
	 * Example: sizes 50, 20, 5, threshold 10 and visibleCount 2. Raising the threshold to 30
	 * removes index 1 and leaves visibleCount 1. Lowering it to 1 then inserts indices 1 and 2 and
	 * makes visibleCount 3. A negative threshold is ignored.
	 */
	public void updateVisible(long newThreshold) {
		if (newThreshold < 0) {
			return;
		}

		if (!loaded) {
			threshold = newThreshold;

			return;
		}

		int count = children.length;

		if (newThreshold > threshold) {
			// hide the visible children starting at the first one that drops below the new threshold
			for (int a = 0; a < count; a++) {
				long childSize = children[a].size;

				// The childSize >= threshold test makes this the first child that is visible now
				// and drops out under the new threshold.
				if ((newThreshold > childSize) && (childSize >= threshold)) {
					int diff = visibleCount - a;
					int[] posindex = new int[diff];
					CachedEntry[] deleteSet = new CachedEntry[diff];

					for (int l = a; l < visibleCount; l++) {
						posindex[l - a] = l;
						remove(children[l]);
						deleteSet[l - a] = children[l];
					}

					TreeView.getTreeModel(view).nodesWereRemoved(this,
						posindex, deleteSet);
					visibleCount = a;

					break;
				}
			}
		}
		else if (newThreshold < threshold) {
			// show every child up to the last one that reaches the new threshold
			for (int l = count - 1; l >= 0; l--) {
				long childSize = children[l].size;

				if (newThreshold <= childSize) {
					// Inserts every child from visibleCount up to l in a single model event.
					int diff = l - visibleCount + 1;
					int[] posindex = new int[diff];

					for (int a = visibleCount; a <= l; a++) {
						posindex[a - visibleCount] = a;
						insert(children[a], a);
					}

					TreeView.getTreeModel(view).nodesWereInserted(this, posindex);
					visibleCount = l + 1;

					break;
				}
			}
		}

		// Stored only after the comparisons above, which need the old value. Only the visible
		// children recurse.
		threshold = newThreshold;

		for (int b = 0; b < visibleCount; b++) {
			children[b].updateVisible(newThreshold);
		}
	}

	/**
	 * ce must be a direct child cluster of this node. Only visible children are searched, so a
	 * cluster hidden by the threshold is reported and gives null.
	 */
	public CachedEntry findNode(ClusterNode ce) {
		reportFailure(ce.parent == entry, "");

		if (loaded == false) {
			loadChildren();
		}

		for (int a = 0; a < visibleCount; a++) {
			CachedEntry possible = children[a];

			if (possible.entry == ce) {
				return possible;
			}
		}

		reportFailure(false, "");

		return null;
	}

	private void refresh() {
		if (!loaded) {
			return;
		}

		int[] indices = new int[visibleCount];

		for (int a = 0; a < visibleCount; a++) {
			indices[a] = a;
			// Each child refreshes its own subtree before this node's nodesChanged event is sent.
			children[a].refresh();
		}

		TreeView.getTreeModel(view).nodesChanged(this, indices);
	}

	private void handleClick(MouseEvent evt) {
		// A single click selects; two or more clicks open the report.
		if (evt.getClickCount() < 1) {
			return;
		}
		else if (evt.getClickCount() == 1) {
			handleSelect(evt);
		}
		else {
			exportReport();
		}
	}

	private void handleSelect(MouseEvent evt) {
		TreeView.setCursorIndex(view, 1);

		// With Shift held, the cursor advances once for each matched cluster that comes before
		// this entry in the view's cluster order, then stops at this entry.
		if (evt.isShiftDown()) {
			for (int a = 0; a < TreeView.getClusters(view).length; a++) {
				ClusterNode node = TreeView.getClusters(view)[a];
				if (node == entry) {
					node.matched = true;
					TreeView.updateSelection(view);
					TreeView.getTree(view).repaint();

					return;
				}
				else if (TreeView.getClusters(view)[a].matched) {
					TreeView.advanceCursor(view);
				}
			}
		}
		else {
			TreeView.clearSelection(view);
		}

		entry.matched = true;
		TreeView.updateSelection(view);
		TreeView.getTree(view).repaint();
	}

	private void exportReport() {
		// The report lists every cluster with an edge pointing to this entry, each with that
		// edge's weight.
		MergeableGraph graph =
			new MergeableGraph("" + entry.getOwner().getFullName(),
				TreeView.getFormatter(view).getLabel(), false, TreeView.isVerbose(view));

		for (int a = 0; a < TreeView.getClusters(view).length; a++) {
			ClusterEdge[] edges = TreeView.getClusters(view)[a].getEdges();

			for (int b = 0; b < edges.length; b++) {
				if (edges[b].getCluster() == entry) {
					graph.addItem(TreeView.getClusters(view)[a].getOwner(),
						edges[b].getWeight());
				}
			}
		}

		graph.finish();

		new ListPanel(TreeView.getController(view), new ReportPanel(graph)).show();
	}

	public void appendLine(StringBuffer buf) {
		reportFailure(entry != null, "");

		// Share of the cluster size, rounded half up: size 3 of 8 gives (300 + 4) / 8 = 38. A zero
		// cluster size gives 100 divided by the cluster depth, or 100 when that depth is 0.
		long percent = (entry.getSize() == 0) ? (entry.getDepth() > 0) ? 100
				/ entry.getDepth() : 100 : ((size * 100)
			+ (entry.getSize() / 2)) / entry.getSize();
		ClassRef p = entry.getOwner();
		String s = TreeView.getFormatter(view).formatNumber(size);

		// Digit grouping is used only when the width set in sortChildren is larger than the view's
		// limit.
		if (digitWidth > TreeView.getMaxDigits(view)) {
			s = TreeView.getFormatter(view).groupDigits(s, -1);
		}

		buf.append(FormatUtil.padLeft(s));
		buf.append("");
		buf.append(Long.toString(percent));
		buf.append("");

		if (entry.getDepth() > 2) {
			buf.append("");
			buf.append(Integer.toString(entry.getDepth() - 1));
			buf.append("");
		}
		else if (entry.getDepth() == 2) {
			buf.append("");
		}

		buf.append("");

		String pack = p.getOwnerName(TreeView.getStyle(view));
		if (!pack.equals("")) {
			buf.append(pack);
			buf.append('.');
		}

		buf.append(p.getName());

		if (TreeView.isVerbose(view)) {
			buf.append(p.getSignature(TreeView.getStyle(view)));
		}
	}

	public void printTo(PrintWriter out) {
		if (entry != null) {
			StringBuffer buf = new StringBuffer(120);

			// Adds depth - 1 indentation units. The root has no cluster and prints no line.
			for (int a = 1; a < depth; a++) {
				buf.append("");
			}

			appendLine(buf);
			out.println(buf.toString());
		}

		// A collapsed node prints only its own line.
		if (!expanded) {
			return;
		}

		for (int a = 0; a < visibleCount; a++) {
			children[a].printTo(out);
		}
	}

	protected int digitWidth;
	private CachedEntry[] children;
	private final TreeView view;
	private int depth, visibleCount;
	private ClusterNode entry;
	private boolean loaded, expanded;
	private long threshold, size;

	static void refreshNode(CachedEntry e) {
		e.refresh();
	}

	static void handleMouse(CachedEntry node, MouseEvent evt) {
		node.handleClick(evt);
	}

	static long getSize(CachedEntry e) {
		return e.size;
	}

	static ClusterNode getEntry(CachedEntry e) {
		return e.entry;
	}
}
