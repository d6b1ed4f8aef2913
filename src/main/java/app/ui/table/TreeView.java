/*
 * Presents a graph of weighted clusters as a Swing tree whose visible part is cut off by a size
 * threshold, with a view menu, an optional tool button and a find feature. The constructor builds
 * the widgets and calls buildTree, which installs a fresh model and then runs applyVisibility
 * (flags nodes reachable from qualifying roots) and applyMarks (gives each visible node a tree
 * parent). nodeFor follows those parent links to find tree entries, so find navigation relies on
 * applyMarks having run after the last visibility change. Match flags live on the shared
 * ClusterNode objects, and recount derives the counts and selectedIndex from them. onAttach must
 * come before getComponent, refresh and the find calls, which all check that an owner is set.
 */
package app.ui.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import app.core.Diagnostics;
import app.core.ResourceLoader;
import app.filter.MemberMatcher;
import app.graph.ClusterEdge;
import app.graph.ClusterNode;
import app.graph.FormattedTable;
import app.graph.NodeChain;
import app.parse.ClassRef;
import app.format.FormatOptions;

public final class TreeView extends BaseView {
	protected static Integer blueValue;
	protected static Integer grayValue;
	protected static Integer redValue;
	protected static Integer purpleValue;
	protected static Integer blackValue;
	protected static Font titleFont;
	private static ImageIcon toolIcon;
	protected static ImageIcon collapsedIcon;
	protected static ImageIcon expandedIcon;

	private JPanel panel;
	private JScrollPane scrollPane;
	private JViewport viewport;
	private JTree tree;
	private DefaultTreeModel treeModel;
	private CachedEntry rootNode;
	private AbstractAction refreshAction;
	private AbstractAction settingsAction;
	private AbstractAction markAction;
	private AbstractAction unmarkAction;
	private AbstractAction reloadAction;
	private JMenu viewMenu;
	private JMenuItem markItem;
	private JMenuItem unmarkItem;
	private JButton toolButton;
	private BaseActionPanel owner;
	private JLabel timeLabel;
	private LegendPanel legendPanel;
	private long lastTime;
	private long currentTime;
	private boolean showsTime;
	private boolean showsAll;
	private int precision;
	private int totalMatchCount;
	private int matchCount;
	private int cursorIndex;
	private int selectedIndex;
	private ClusterNode[] entries;
	private ClusterNode[] rootEntries;
	private ClusterNode[] allEntries;
	private NodeChain document;
	private boolean readOnly;
	private static String[] labelsA;
	private static String[] labelsB; 
	/**
	 * Shared by every view: defaultThreshold seeds currentTime of each editable view created
	 * afterwards, and setSavedThreshold replaces it.
	 */
	private static boolean thresholdSaved = false;
	private static long defaultThreshold = 50L;
	
	public TreeView(final String viewTitle, final NodeChain graph, final boolean readOnlyView) {
		super(viewTitle);
		String note = graph.describeFlags();
		readOnly = readOnlyView;
		Container header;
		JComponent headerLabel;
		JComponent noteLabel;
		// Read-only views start at threshold 0, so any root size or edge weight that is not
		// negative passes the >= currentTime tests.
		currentTime = readOnly ? 0L : defaultThreshold;
		timeLabel = new JLabel(decode("") + currentTime);
		timeLabel.setForeground(Color.black);
		header = new Box(BoxLayout.X_AXIS);
		headerLabel = new JLabel(viewTitle);
		headerLabel.setForeground(ColorCache.getColor(BaseView.blueColor));
		header.add(headerLabel);
		if (note != null) {
			header.add(Box.createHorizontalStrut(8));
			noteLabel = new JLabel(note);
			noteLabel.setForeground(Color.red);
			header.add(noteLabel);
		}
		panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.add(header, decode(""));
		scrollPane = new JScrollPane();
		viewport = scrollPane.getViewport();
		document = graph;
		entries = graph.getNodes();
		rootEntries = graph.getOrderedNodes();
		// allEntries keeps the first ordered roots; setFilteredClusters may later replace
		// rootEntries, while getInitialClusters still returns this array.
		allEntries = rootEntries;
		totalMatchCount = 0;
		matchCount = 0;
		viewMenu = new JMenu(decode(""));
		JMenuItem menuitem;
		menuitem = new JMenuItem(decode(""));
		refreshAction = new RefreshPagesAction(this);
		// The menu item copies the action's enabled state only here, at construction.
		refreshAction.setEnabled(!readOnly);
		menuitem.addActionListener(refreshAction);
		menuitem.setEnabled(refreshAction.isEnabled());
		viewMenu.add(menuitem);
		menuitem = new JMenuItem(decode(""));
		settingsAction = new SettingsDialogAction(this);
		settingsAction.setEnabled(!readOnlyView);
		menuitem.addActionListener(settingsAction);
		menuitem.setEnabled(settingsAction.isEnabled());
		viewMenu.add(menuitem);
		menuitem = new JMenuItem(decode(""));
		markAction = new FilterSelectedAction(this);
		menuitem.addActionListener(markAction);
		// Starts disabled; recount enables it whenever at least one visible match exists.
		menuitem.setEnabled(false);
		viewMenu.add(menuitem);
		markItem = menuitem;
		menuitem = new JMenuItem(decode(""));
		unmarkAction = new ResetStateAction(this);
		menuitem.addActionListener(unmarkAction);
		menuitem.setEnabled(false);
		viewMenu.add(menuitem);
		unmarkItem = menuitem;
		menuitem = new JMenuItem(decode(""));
		reloadAction = new ReloadAction(this);
		menuitem.addActionListener(reloadAction);
		menuitem.setEnabled(reloadAction.isEnabled());
		viewMenu.add(menuitem);
		// The tool button exists only if the static block loaded its icon and the view is
		// editable; onAttach and onDetach skip it when null.
		if ((toolIcon != null) && (!readOnly)) {
			toolButton = new JButton(toolIcon);
			toolButton.setToolTipText(decode(""));
		} else {
			toolButton = null;
		}
		tree = new JTree();
		// Must run after tree is created, because buildTree calls tree.setModel, and after entries
		// is set.
		buildTree();
		tree.setCellRenderer(new NodeCellRenderer(this));
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		final BasicTreeUI treeUI = new RowToggleBasicTreeUI(this, null);
		treeUI.setCollapsedIcon(collapsedIcon);
		tree.setUI(treeUI);
		tree.addMouseListener(new TreeClickListener(this, null));
		tree.addTreeWillExpandListener(new TreeExpansionHandler(this, null));
		tree.setRowHeight(16);
		// Large-model mode in JTree relies on a fixed row height, which the previous line sets.
		tree.setLargeModel(true);
		viewport.add(tree);
		panel.add(scrollPane, decode(""));
	}

	/**
	 * Each call makes a new root CachedEntry, so CachedEntry references from an earlier build no
	 * longer belong to the model. Visibility must be applied before marks, because markEntry and
	 * propagateTime assert that each node they enter is visible.
	 */
	private void buildTree() {
		ClusterNode[] nodes;
		nodes = entries;
		rootNode = new CachedEntry(this);

		for (int i = 0; i < nodes.length; i++) {
			nodes[i].expandedCount = 0;
		}
		treeModel = new DefaultTreeModel(rootNode);
		tree.setModel(treeModel);
		setTime(currentTime);
		applyVisibility();
		applyMarks();
		return;
	}

	public FormattedTable getModel() {
		return document;
	}

	/**
	 * Builds on a constant base mask. Example: matchCount 3 and cursorIndex 1 give the has-matches
	 * and next-match flags but not previous-match.
	 */
	public int getFlags() {
		return 0x101047
				| ((matchCount > 0) ? FLAG_HAS_MATCHES : 0)
				| ((1 < cursorIndex) ? FLAG_PREVIOUS_MATCH : 0)
				| ((cursorIndex < matchCount) ? FLAG_NEXT_MATCH : 0)
				| FLAG_FIND;
	}

	/**
	 * The first check asserts the view is not already attached. owner is assigned before
	 * updateState, which requires it.
	 */
	public void onAttach(final BaseActionPanel host) {
		Diagnostics.reportFailure(owner == null, decode(""));
		host.addMenu(viewMenu);
		if (toolButton != null) {
			toolButton.addActionListener(settingsAction);
			host.addButton(toolButton);
		}
		owner = host;
		updateState();
		legendPanel = new LegendPanel(this);
		owner.addComponent(legendPanel);
		CachedEntry.refreshNode(rootNode);
	}

	public JComponent getComponent() {
		Diagnostics.reportFailure((owner != null), decode(""));
		return panel;
	}

	/**
	 * Copies three settings from the owner's FormatOptions; other classes read them through
	 * getStyle, isVerbose and getMaxDigits.
	 */
	private void updateState() {
		Diagnostics.reportFailure((owner != null), decode(""));
		final FormatOptions options = owner.getContext();
		showsTime = options.useGrouping;
		showsAll = options.alwaysSign;
		precision = options.limit;
	}

	public void refresh() {
		updateState();
		CachedEntry.refreshNode(rootNode);
	}

	public void onReset() {
		Diagnostics.reportFailure((owner != null), decode(""));
		clearMarks();
		tree.repaint();
	}

	/**
	 * Requires at least one visible match and hands the selected entry's owner name, name and
	 * signature to CredentialsDialog; it always returns null.
	 */
	public String useSelectionForFind() {
		ClusterNode node;
		Diagnostics.reportFailure((matchCount > 0), decode(""));
		node = entries[selectedIndex];
		ClassRef ref;
		ref = node.getOwner();
		CredentialsDialog.setThreeValues(ref.getOwnerName(true), ref.getName(), ref.getSignature(true));
		return null;
	}

	public String promptFind() {
		Diagnostics.reportFailure((owner != null), decode(""));
		return CredentialsDialog.promptFull(owner);
	}

	public String findAgain() {
		Diagnostics.reportFailure(
				(owner != null),
				decode(""));
		return CredentialsDialog.readFull(owner);
	}

	/**
	 * Clears every visible flag, then floods from each root whose size reaches currentTime.
	 * Example: with threshold 50, a root of size 40 stays hidden unless some visible node reaches
	 * it through an edge of weight 50 or more.
	 */
	private final void applyVisibility() {
		ClusterNode[] nodes;
		int j;
		for (j = 0, nodes = entries; j < nodes.length; j++)
			nodes[j].visible = false;

		for (j = 0, nodes = rootEntries; j < nodes.length; j++)
			if (nodes[j].getSize() >= currentTime)
				expandNode(rootEntries[j]);

		// Resetting the cursor before recount makes selectedIndex the first visible match under
		// the new visibility.
		cursorIndex = 1;
		recount();
		return;
	}

	/**
	 * The visible flag doubles as the visited mark, so cycles end and each node is expanded at
	 * most once per pass.
	 */
	private final void expandNode(final ClusterNode node) {
		ClusterEdge[] edges = null;

		node.visible = true;
		edges = node.getEdges();
		for (int i = 0; i < edges.length; i++) {
			final ClusterNode child = edges[i].getCluster();
			if ((!child.visible)
					&& (edges[i].getWeight() >= currentTime))
				expandNode(child);
		}

	}

	public String findMatches(final MemberMatcher matcher, final boolean selectAll) {
		Diagnostics.reportFailure(
				(owner != null),
				decode(""));
		// Clears earlier matches and repaints before the new search.
		onReset();
		// Without selectAll the search stops at the first visible match
		for (int i = 0; i < entries.length; i++) {
			boolean flag = matcher.matchesClassInfo(entries[i].getOwner());
			if (flag) {
				entries[i].matched = true;
				// Matches found before the first visible one stay flagged even though the loop
				// stops there.
				if (!selectAll && entries[i].visible)
					break;
			}
		}
		cursorIndex = 1;
		recount();
		// For more than 40 visible matches in a graph of over 1000 entries, the user must confirm;
		// a refusal clears all marks and returns null.
		if ((matchCount > 40)
				&& (entries.length > 1000)
				&& !confirmRange(totalMatchCount, matchCount)) {
			onReset();
			return null;
		}
		// Expands the parent path of each visible match so its row is shown without opening the
		// match itself.
		for (int j = 0; j < entries.length; j++)
			if ((entries[j].matched) && (entries[j].visible))
				expandNodePath(nodeFor(entries[j]), false);

		if (matchCount > 0)
			revealNode(nodeFor(entries[selectedIndex]));
		// Builds a message from the total; when some matches are hidden, the visible count is
		// added. Example: 5 matches with 3 visible gives text built from 5 and 3.
		if (totalMatchCount == 0)
			return decode("");
		String result = totalMatchCount == 1 ? decode("")
				: new StringBuffer().append(Integer.toString(totalMatchCount)).append(decode("")).toString();
		if (matchCount < totalMatchCount)
			return new StringBuffer().append(result).append(decode("")).append(matchCount)
					.append(decode("")).toString();
		return result;
	}

	/**
	 * Resets parent and visiting on all entries. Read-only views link from every root whatever its
	 * size; editable views start only from roots meeting the threshold, with the root size as the
	 * starting cap.
	 */
	private final void applyMarks() {
		for (int i = 0; i < entries.length; i++) {
			entries[i].parent = null;
			entries[i].visiting = false;
		}
		if (readOnly) {
			for (int i = 0; i < rootEntries.length; i++)
				markEntry(rootEntries[i]);
		} else {
			for (int i = 0; i < rootEntries.length; i++)
				if (rootEntries[i].getSize() >= currentTime)
					propagateTime(rootEntries[i], rootEntries[i].getSize());
		}
	}

	/**
	 * Depth-first linking: the first node to reach a visible child becomes its parent and
	 * recursion goes on from the child. A later, heavier edge only replaces the parent and does
	 * not recurse. visiting marks the current path, so edges back to ancestors are ignored.
	 * Example: a child first reached by weight 3 and later by weight 8 ends up under the second
	 * node with parentWeight 8.
	 */
	private static final void markEntry(final ClusterNode node) {
		Diagnostics.reportFailure(node.visible,
				decode(""));
		Diagnostics.reportFailure(!node.visiting,
				decode(""));
		node.visiting = true;
		final ClusterEdge[] edges = node.getEdges();
		for (int i = 0; i < edges.length; i++) {
			final ClusterNode child = edges[i].getCluster();
			if ((child.visible) && (!child.visiting)) {
				if (child.parent != null) {
					if (child.parentWeight < edges[i].getWeight()) {
						child.parent = node;
						child.parentWeight = edges[i].getWeight();
					}
				} else {
					child.parent = node;
					child.parentWeight = edges[i].getWeight();
					markEntry(child);
				}
			}
		}
		node.visiting = false;
		return;
	}

	/**
	 * Like markEntry, but only edges reaching currentTime count, and each weight is capped by the
	 * smallest weight on the path so far. An improvement recurses again so descendants can pick up
	 * the larger bound. Example: root size 100 and edge 120 give 100; a next edge of 70 gives the
	 * grandchild 70.
	 */
	private final void propagateTime(final ClusterNode node,
			final long maxWeight) {
		Diagnostics.reportFailure(node.visible,
				decode(""));
		Diagnostics.reportFailure(!node.visiting,
				decode(""));
		node.visiting = true;
		final ClusterEdge[] edges = node.getEdges();
		for (int i = 0; i < edges.length; i++) {
			final ClusterNode child = edges[i].getCluster();
			long weight = edges[i].getWeight();
			if (weight >= currentTime) {
				if (weight > maxWeight)
					weight = maxWeight;
				if ((child.visible) && (!child.visiting)) {
					if (child.parent != null) {
						if (child.parentWeight < weight) {
							child.parent = node;
							child.parentWeight = weight;
							propagateTime(child, weight);
						}
					} else {
						child.parent = node;
						child.parentWeight = weight;
						propagateTime(child, weight);
					}
				}
			}
		}
		node.visiting = false;
		return;
	}

	/**
	 * Recurses up the parent chain to a parentless node, then looks up each child under the entry
	 * found for its parent. The result is only as current as the parents set by applyMarks.
	 */
	private final CachedEntry nodeFor(final ClusterNode cluster) {
		CachedEntry node;
		if (cluster.parent == null) {
			node = rootNode.findNode(cluster);
		} else {
			node = nodeFor(cluster.parent).findNode(
					cluster);
		}
		return node;
	}

	/**
	 * Expands the tree path leading to a node; the node itself is expanded
	 * only when includeNode is set and it has children.
	 * @param node Node to expand to
	 * @param includeNode Whether to expand the node itself
	 */
	private final void expandNodePath(TreeNode node,
			final boolean includeNode) {
		Diagnostics.reportFailure((node != null),
				decode(""));
		// When includeNode is false or the node is a leaf, only its ancestors are expanded, which
		// still makes its row visible.
		if (!includeNode || node.isLeaf())
			node = node.getParent();
		final TreePath path = new TreePath(treeModel
				.getPathToRoot(node));
		tree.expandPath(path);
	}

	/**
	 * Callers in this class expand the path first, because getRowForPath gives -1 for a row hidden
	 * under a collapsed ancestor.
	 */
	private final void revealNode(final CachedEntry node) {
		TreePath path = new TreePath(treeModel
				.getPathToRoot(node));
		int row = tree.getRowForPath(path);

		tree.scrollRowToVisible(row);
		tree.repaint();
	}

	private final void scrollToSelection() {
		final CachedEntry node = nodeFor(entries[selectedIndex]);
		expandNodePath(node, false);
		revealNode(node);
	}

	/**
	 * Returns the entries index of the target-th matched and visible node, counting from 1.
	 * Example: qualifying indexes 2, 5 and 9 with target 2 return 5.
	 */
	private final int findCursorRow(final int target) {
		Diagnostics.reportFailure(
				((1 <= cursorIndex) && (cursorIndex <= matchCount)),
				decode(""));
		int found = 0;
		for (int j = 0; j < entries.length; j++) {
			if ((entries[j].matched) && (entries[j].visible))
				found++;
			if (found == target)
				return j;
		}
		Diagnostics.reportFailure(false,
				decode(""));
		return -1;
	}

	public final void showPreviousMatch() {
		// The post-decrement compares the old cursor with matchCount and the new cursor with 1.
		// The owner is rebound when leaving the last match or reaching the first, so getFlags is
		// read again. Example: matchCount 3 and cursor 3 rebind and move to 2; from 2 the cursor
		// becomes 1 and rebinds again.
		if ((matchCount == cursorIndex--) || (cursorIndex == 1))
			owner.bind(this);
		selectedIndex = findCursorRow(cursorIndex);
		scrollToSelection();
	}

	public final void showNextMatch() {
		// Mirror of showPreviousMatch: the owner is rebound when leaving match 1 or when the
		// cursor reaches matchCount.
		if ((1 == cursorIndex++) || (cursorIndex == matchCount))
			owner.bind(this);
		selectedIndex = findCursorRow(cursorIndex);
		scrollToSelection();
	}

	/**
	 * Shows three centred labels with two options, the second as default. Only choosing the first
	 * option gives YES_OPTION (0), so closing the dialog also returns false.
	 */
	private boolean confirmRange(final int total, final int count) {
		JLabel[] labels = new JLabel[3];
		String[] options = { decode(""), decode("") };
		labels[0] = new JLabel(decode("")
				+ total
				+ decode("") + count + decode(""), JLabel.CENTER);
		labels[1] = new JLabel(
				decode(""),
				JLabel.CENTER);
		labels[2] = new JLabel(
				decode(""),
				JLabel.CENTER);
		int answer = JOptionPane.showOptionDialog(
				owner.getFrame(),
				labels,
				decode(""),
				JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null,
				options, options[1]);
		return answer == JOptionPane.YES_OPTION;
	}

	public void onDetach(final BaseActionPanel host) {
		// Requires being attached to this same host. Clearing owner at the end lets a later
		// onAttach pass its check.
		Diagnostics.reportFailure((owner != null) && (host == owner), decode(""));
		if (toolButton != null) {
			owner.removeButton(toolButton);
			toolButton.removeActionListener(settingsAction);
		}
		owner.removeComponent(legendPanel);
		legendPanel = null;
		owner.removeMenu(viewMenu);
		owner = null;
	}

	// Picks a cut-off time just below the largest relative drop between
	// neighbouring sorted times inside a window that depends on the entry count.
	private long computeTime() {
		// l2 stays Long.MAX_VALUE unless an entry's owner name equals the compared string; then it
		// takes that entry's size.
		long l2 = Long.MAX_VALUE;
		int i = entries.length;
		Long[] localLongs = new Long[i];
		for (int j = 0; j < i; j++) {
			localLongs[j] = new Long(entries[j].getSize());
			if (entries[j].getOwner().getOwnerName(true).equals(decode("")))
				l2 = entries[j].getSize();
		}
		LongComparator comparator;
		comparator = new LongComparator(this);
		comparator.sortFirst(localLongs, i);
		int k = 0;
		// k counts the leading sorted values above l2 and shifts the search window past them.
		while ((k < i) && (localLongs[k].longValue() > l2))
			k++;
		int start, end;
		// Window bounds: fewer than 12 entries use [0, i/2+1); fewer than 240 use [i/20, i/4);
		// larger graphs use [12, 60). Each bound is offset by k and capped at i-1. Example: 100
		// entries and k 0 give m 5 and n 25.
		if (i < 12) {
			start = 0;
			end = i / 2 + 1;
		} else if (i < 240) {
			start = i / 20;
			end = i / 4;
		} else {
			start = 12;
			end = 60;
		}
		int m = Math.min(start + k, i - 1);
		int n = Math.min(end + k, i - 1);
		int p = m;
		float f1 = 0.0F;
		// Measures the relative drop (previous - current) / previous, only where the previous
		// value is over 10. Example: 200 followed by 50 gives 0.75; if that is the largest drop,
		// the result is 199.
		for (int q = m + 1; q < n; q++) {
			float f2 = localLongs[q - 1].longValue();
			if (f2 > 10.0F) {
				f2 = (f2 - localLongs[q].longValue()) / f2;
				if (f2 > f1) {
					f1 = f2;
					p = q - 1;
				}
			}
		}
		long l1 = localLongs[p].longValue() - 1L;
		if (Diagnostics.isEnabled()) {
			System.out.println(decode("") + m + decode("") + n + decode("") + p + decode("") + l1
					+ decode("") + localLongs[0].longValue());
		}
		return l1;
	}

	/**
	 * Records time as lastTime, the pending threshold. previewThreshold uses this path, so
	 * currentTime and the visible flags stay unchanged until applyThreshold runs.
	 */
	private void setTime(final long time) {
		rootNode.updateVisible(time);
		lastTime = time;
	}

	// Flags every node reachable through edges weighing at least minWeight.
	private static final void markReachable(final ClusterNode node, final long minWeight) {
		// Nothing in this class clears reachable, so a node flagged by an earlier call stops
		// recursion at once.
		if (node.reachable)
			return;
		node.reachable = true;
		final ClusterEdge[] edges = node.getEdges();
		for (int i = 0; i < edges.length; i++)
			if (edges[i].getWeight() >= minWeight)
				markReachable(edges[i].getCluster(), minWeight);
	}

	// Walks edges weighing at least minWeight and marks the first reachable nodes met on each path.
	private static final void markFound(final ClusterNode node, final long minWeight) {
		// Shares the visiting flag with the linking passes; applyMarks resets it. Recursion stops
		// at a reachable node after marking it matched.
		if (node.visiting)
			return;
		node.visiting = true;
		if (node.reachable) {
			node.matched = true;
			return;
		}
		final ClusterEdge[] edges = node.getEdges();
		for (int i = 0; i < edges.length; i++)
			if (edges[i].getWeight() >= minWeight)
				markFound(edges[i].getCluster(), minWeight);
	}

	/**
	 * Clears only match flags; visibility and parent links stay as they are.
	 */
	private void clearMarks() {
		for (int i = 0; i < entries.length; i++)
			entries[i].matched = false;
		cursorIndex = 1;
		recount();
	}

	/**
	 * selectedIndex changes only when some visible match is number cursorIndex; otherwise the old
	 * index is kept.
	 */
	private void recount() {
		totalMatchCount = 0;
		matchCount = 0;
		for (int i = 0; i < entries.length; i++) {
			boolean flag = entries[i].matched;
			if (flag) {
				totalMatchCount++;
				if (entries[i].visible) {
					matchCount++;
					if (matchCount == cursorIndex)
						selectedIndex = i;
				}
			}
		}
		markItem.setEnabled(matchCount > 0);
		// During construction buildTree runs before any owner exists, so binding is skipped then.
		if (owner == null)
			return;
		owner.bind(this);
	}

	/**
	 * Writes the owner's title, followed by the graph's flag description when there is one, then
	 * the tree. The writer passed in is closed afterwards.
	 */
	public String export(final PrintWriter writer) {
		Diagnostics.reportFailure((owner != null), decode(""));
		String header = document.describeFlags();
		if (header != null)
			header = new StringBuffer().append(owner.getTitle()).append(' ').append(header).toString();
		else
			header = owner.getTitle();
		writer.println(header);
		rootNode.printTo(writer);
		writer.flush();
		writer.close();
		return null;
	}

	/**
	 * Package-level accessors give other classes in the package access to this view's private
	 * state and steps.
	 */
	static ClusterNode[] getClusters(final TreeView view) {
		return view.entries;
	}

	static ClusterNode[] getFilteredClusters(final TreeView view) {
		return view.rootEntries;
	}

	static void setFilteredClusters(final TreeView view, final ClusterNode[] nodes) {
		view.rootEntries = nodes;
	}

	static ClusterNode[] getInitialClusters(final TreeView view) {
		return view.allEntries;
	}

	static DefaultTreeModel getTreeModel(final TreeView view) {
		return view.treeModel;
	}

	static JTree getTree(final TreeView view) {
		return view.tree;
	}

	static BaseActionPanel getController(final TreeView view) {
		return view.owner;
	}

	static JMenuItem getResetItem(final TreeView view) {
		return view.unmarkItem;
	}

	static JLabel getInfoLabel(final TreeView view) {
		return view.timeLabel;
	}

	static NodeChain getFormatter(final TreeView view) {
		return view.document;
	}

	static boolean isVerbose(final TreeView view) {
		return view.showsAll;
	}

	static boolean getStyle(final TreeView view) {
		return view.showsTime;
	}

	static int getMaxDigits(final TreeView view) {
		return view.precision;
	}

	static long getThreshold(final TreeView view) {
		return view.currentTime;
	}

	/**
	 * Sets only the field. Visibility and tree parents follow only after applyThreshold and
	 * linkParents, or rebuildTree.
	 */
	static void setThreshold(final TreeView view, final long time) {
		view.currentTime = time;
	}

	static long getPendingThreshold(final TreeView view) {
		return view.lastTime;
	}

	static void previewThreshold(final TreeView view, final long time) {
		view.setTime(time);
	}

	static boolean isThresholdSaved() {
		return thresholdSaved;
	}

	static void setThresholdSaved(final boolean saved) {
		thresholdSaved = saved;
	}

	static void setSavedThreshold(final long time) {
		defaultThreshold = time;
	}

	static void applyThreshold(final TreeView view) {
		view.applyVisibility();
	}

	static void linkParents(final TreeView view) {
		view.applyMarks();
	}

	static void rebuildTree(final TreeView view) {
		view.buildTree();
	}

	static void clearSelection(final TreeView view) {
		view.clearMarks();
	}

	static void updateSelection(final TreeView view) {
		view.recount();
	}

	/**
	 * Delegates to markReachable.
	 */
	static void limitSize(final ClusterNode node, final long time) {
		markReachable(node, time);
	}

	/**
	 * Delegates to markFound.
	 */
	static void applyMaximumSize(final ClusterNode node, final long time) {
		markFound(node, time);
	}

	/**
	 * No range check here; findCursorRow asserts the cursor lies between 1 and matchCount.
	 */
	static void setCursorIndex(final TreeView view, final int index) {
		view.cursorIndex = index;
	}

	static void advanceCursor(final TreeView view) {
		view.cursorIndex++;
	}

	static int getCursorIndex(final TreeView view) {
		return view.cursorIndex;
	}

	static int getMatchCount(final TreeView view) {
		return view.matchCount;
	}

	static int getTotalMatchCount(final TreeView view) {
		return view.totalMatchCount;
	}

	static int getCurrentIndex(final TreeView view) {
		return view.selectedIndex;
	}

	static boolean confirmShowAll(final TreeView view, final int total, final int count) {
		return view.confirmRange(total, count);
	}

	static CachedEntry treeNodeOf(final TreeView view, final ClusterNode node) {
		return view.nodeFor(node);
	}

	static void expandPathTo(final TreeView view, final CachedEntry node, final boolean expand) {
		view.expandNodePath(node, expand);
	}

	static void scrollToNode(final TreeView view, final CachedEntry node) {
		view.revealNode(node);
	}

	static String[] getBadTexts() {
		return labelsA;
	}

	static String[] getGoodTexts() {
		return labelsB;
	}

	/**
	 * XORs each character with one of five keys chosen by its position modulo 5. Running the same
	 * cycle twice restores the input.
	 */
	private static String decode(final String paramString) {
		int j = paramString.length();
		char[] arrayOfChar = paramString.toCharArray();
		for (int i = 0; i < j; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 64;
					break;
				case 1:
					k = 96;
					break;
				case 2:
					k = 74;
					break;
				case 3:
					k = 19;
					break;
				default:
					k = 47;
			}

			arrayOfChar[i] = (char) (arrayOfChar[i] ^ k);
		}

		return new String(arrayOfChar);
	}
	
	static {
		try {
			// A NullPointerException while loading leaves toolIcon null, and then no tool button
			// is created.
			toolIcon = new ImageIcon(ResourceLoader.findResource(decode("")));
		} catch (NullPointerException e) {
			toolIcon = null;
		}
		
		blueValue = new Integer(255);
		grayValue = new Integer(7829367);
		redValue = new Integer(13369344);
		purpleValue = new Integer(5579400);
		blackValue = new Integer(0);

		try {
			// On failure titleFont stays null.
			titleFont = new Font(decode(""), Font.PLAIN, 12);
		} catch (Exception localException6) {
		}
		try {
			// On failure the exception is printed; expandedIcon may then be null, and
			// collapsedIcon too if it failed first.
			collapsedIcon = new ImageIcon(ResourceLoader.findResource(decode("")));
			expandedIcon = new ImageIcon(ResourceLoader.findResource(decode("")));
		} catch (Exception localException7) {
			System.out.println(new StringBuffer().append(decode("")).append(localException7).toString());
		}

		labelsA = new String[] { decode(""), decode("") };
		labelsB = new String[] { decode(""), decode("") };
	}
	
}
