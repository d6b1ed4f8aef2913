/*
 * Shows a set of graph nodes as a collapsible Swing tree under a title header, with find,
 * previous/next match navigation, status-bar totals and text export. The constructor takes all
 * nodes and root nodes from the NodeCollapser, and the visible roots start as all roots. Attaching
 * to a host loads format settings, sets each node's visible flag through updateStatus, and sets
 * parent links through buildFlatList; nodeFor, depthOf and findMatches rely on both. Search sets
 * GraphNode.matched flags, recount turns them into counts and the current entry index, and the
 * 1-based cursor moves among visible matches.
 */
package app.ui.table;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.io.PrintWriter;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import app.core.Diagnostics;
import app.core.ResourceLoader;
import app.filter.MemberMatcher;
import app.format.FormatOptions;
import app.format.FormatUtil;
import app.graph.FormattedTable;
import app.graph.GraphNode;
import app.graph.LabeledPart;
import app.graph.NodeCollapser;
import app.parse.TreeElement;

public final class CacheTreePanel extends BaseView {
  private JPanel mainPanel;
  private JScrollPane scrollPane;
  private JViewport viewport;
  private JTree tree;
  private DefaultTreeModel treeModel;
  private TreeItem rootNode;
  private BaseActionPanel host;
  private HostListener hostListener;
  private JMenu menu;
  private JMenuItem filterItem;
  private JMenuItem refreshItem;
  /**
   * Copied from the host's FormatOptions by loadSettings; they are reread on attach and on
   * refresh.
   */
  private boolean detailed;
  private int limit;
  /**
   * Number of matched entries, whether visible or not.
   */
  private int markedCount = 0;
  /**
   * Number of matched entries that are also visible; the cursor ranges over these.
   */
  private int selectedCount;
  /**
   * 1-based position of the current match among visible matches, counted in entries order.
   */
  private int cursor = 1;
  /**
   * Index into entries of the match at the cursor, or -1 when there is none.
   */
  private int currentIndex = -1;
  private GraphNode entries[];
  private GraphNode visibleEntries[];
  private GraphNode rootEntries[];
  /**
   * Head and tail of the breadth-first queue in buildFlatList; the queue array is dropped when the
   * walk ends.
   */
  private int flatCount;
  private int flatTotal;
  private GraphNode[] flatEntries;
  private NodeCollapser source;
  private static final Integer BLUE = new Integer(255);
  private static final Integer GRAY = new Integer(7829367);
  private static final Integer RED = new Integer(13369344);
  private static final Integer PURPLE = new Integer(5579400);
  private static final Integer BLACK = new Integer(0);
  private static ImageIcon expandedIcon, collapsedIcon;
  private static Font titleFont;

  static {
    // If any load fails, the message is printed and the field stays null.
    try {
      titleFont = new Font(decode(""), Font.PLAIN, 12);
    } catch (Exception e) {
      System.out.println(decode("") + e);
    }

    try {
      collapsedIcon = new ImageIcon(ResourceLoader.findResource(decode("")));
      expandedIcon = new ImageIcon(ResourceLoader.findResource(decode("")));
    } catch (Exception e) {
      System.out.println(decode("") + e);
    }
  }

  public CacheTreePanel(String title, NodeCollapser analysisProvider) {
    super(title);
    String subtitle = analysisProvider.describeFlags();
    Box headerSection = new Box(BoxLayout.X_AXIS);
    JLabel titleLabel = new JLabel(title);
    // The header shows the title and, if describeFlags returns a description, a red label after an
    // 8-pixel gap.
    titleLabel.setForeground(ColorCache.getColor(BaseView.blueColor));
    headerSection.add(titleLabel);
    if (subtitle != null) {
      headerSection.add(Box.createHorizontalStrut(8));
      JLabel subtitleLabel = new JLabel(subtitle);
      subtitleLabel.setForeground(Color.red);
      headerSection.add(subtitleLabel);
    }
    this.mainPanel = new JPanel();
    this.mainPanel.setLayout(new BorderLayout());
    this.mainPanel.add(headerSection, decode(""));
    this.scrollPane = new JScrollPane();
    this.viewport = this.scrollPane.getViewport();
    this.entries = analysisProvider.getNodes();
    this.rootEntries = analysisProvider.getRootNodes();
    this.visibleEntries = this.rootEntries;
    this.source = analysisProvider;
    if (Diagnostics.isEnabled())
      System.out.println(decode("") + this.entries.length + decode("") + this.rootEntries.length + decode(""));
    this.tree = new JTree();
    // Resets the nodes' expansion counters and installs a new model before the renderer and UI are
    // set.
    buildTree();
    this.tree.setCellRenderer(new DualLabelCellRenderer(this, null));
    this.tree.setRootVisible(false);
    this.tree.setShowsRootHandles(true);
    BasicTreeUI uiDelegate = new TreeUI(this, null);
    uiDelegate.setCollapsedIcon(collapsedIcon);
    this.tree.setUI(uiDelegate);
    this.tree.addMouseListener(new MouseHandler(this, null));
    this.tree.addTreeWillExpandListener(new TreeExpansionListener(this, null));
    this.tree.setRowHeight(16);
    // Swing only uses large-model mode with a fixed positive row height, which the previous line
    // sets.
    this.tree.setLargeModel(true);
    this.viewport.add(this.tree);
    this.mainPanel.add(this.scrollPane, decode(""));
    this.menu = new JMenu(decode(""));
    JMenuItem menuItem = new JMenuItem(decode(""));
    ActionListener menuAction = new FilterSelectionAction(this);
    menuItem.addActionListener(menuAction);
    // The first two items stay disabled here; recount enables the filter item once a visible match
    // exists.
    menuItem.setEnabled(false);
    this.menu.add(menuItem);
    this.filterItem = menuItem;
    menuItem = new JMenuItem(decode(""));
    menuAction = new ResetFilterAction(this);
    menuItem.addActionListener(menuAction);
    menuItem.setEnabled(false);
    this.menu.add(menuItem);
    this.refreshItem = menuItem;
    menuItem = new JMenuItem(decode(""));
    AbstractAction enableDisableAction = new ClearSelectionAction(this);
    menuItem.addActionListener(enableDisableAction);
    // The third item starts with whatever enabled state its action reports.
    menuItem.setEnabled(enableDisableAction.isEnabled());
    this.menu.add(menuItem);
  }

  /**
   * Resets expandedCount on every node in both arrays, so no node keeps a count from an earlier
   * tree, then replaces the model with one built on a new root item.
   */
  private void buildTree() {
    this.rootNode = new TreeItem(this);
    for (int i = 0; i < this.entries.length; i++)
      this.entries[i].expandedCount = 0;
    for (int i = 0; i < this.rootEntries.length; i++)
      this.rootEntries[i].expandedCount = 0;
    this.treeModel = new DefaultTreeModel(this.rootNode);
    this.tree.setModel(this.treeModel);
  }

  /**
   * Clears every visible flag, then marks all nodes reachable from the visible roots. The count
   * and cost total only cover the entries array. The size goes in message slot 0 as megabytes with
   * two decimals: a total cost of 3145728 becomes 3145728 / 1048576 = 3.0, shown as "3.00".
   */
  private void updateStatus() {
    int totalCount = 0;
    long totalSize = 0;
    for (int i = 0; i < this.rootEntries.length; i++)
      this.rootEntries[i].visible = false;
    for (int i = 0; i < this.entries.length; i++) {
      this.entries[i].visible = false;
    }
    for (int i = 0; i < this.visibleEntries.length; i++) {
      markSubtree(this.visibleEntries[i]);
    }
    for (int i = 0; i < this.entries.length; i++) {
      if (this.entries[i].visible) {
        totalCount++;
        totalSize += this.entries[i].getCost();
      }
    }
    this.host.showMessage(1, Integer.toString(totalCount) + decode(""));
    this.host.showMessage(0, FormatUtil.formatTwoDecimals(totalSize / 1048576f) + decode(""));
  }

  /**
   * Depth-first walk over incoming links. The visible check stops it from revisiting a node shared
   * by two parents or reached again through a cycle.
   */
  private void markSubtree(GraphNode root) {
    root.visible = true;
    LabeledPart[] incoming = root.getIncoming();
    for (int i = 0; i < incoming.length; i++) {
      GraphNode child = incoming[i].getNode();
      if (!child.visible)
        markSubtree(child);
    }
  }

  public FormattedTable getModel() {
    return this.source;
  }

  /**
   * The fixed bits are always set. The others follow the match state: with 3 visible matches and
   * the cursor at 1, there are matches and a next match but no previous one.
   */
  public int getFlags() {
    return 0x108045 | (this.selectedCount > 0 ? FLAG_HAS_MATCHES : 0)
        | (1 < this.cursor ? FLAG_PREVIOUS_MATCH : 0)
        | (this.cursor < this.selectedCount ? FLAG_NEXT_MATCH : 0)
        | FLAG_FIND;
  }

  /**
   * Must be called while detached. Settings load before nodes are redrawn so the redraw uses them.
   * updateStatus and buildFlatList then set the visible flags and parent links that search depends
   * on.
   */
  public void onAttach(BaseActionPanel panel) {
    Diagnostics.reportFailure(this.host == null, decode(""));
    this.host = panel;
    loadSettings();
    TreeItem.fireNodesChanged(this.rootNode);
    updateStatus();
    buildFlatList();
    this.host.addMenu(this.menu);
    this.hostListener = new HostListener(this);
    this.host.addComponent(this.hostListener);
  }

  public JComponent getComponent() {
    Diagnostics.reportFailure(this.host != null, decode(""));
    return this.mainPanel;
  }

  private void loadSettings() {
    Diagnostics.reportFailure(this.host != null, decode(""));
    FormatOptions formatOptions = this.host.getContext();
    this.detailed = formatOptions.useGrouping;
    this.limit = formatOptions.limit;
  }

  /**
   * Only reloads settings and redraws. Visibility and parent links are not recomputed.
   */
  public void refresh() {
    loadSettings();
    TreeItem.fireNodesChanged(this.rootNode);
  }

  public void onReset() {
    Diagnostics.reportFailure(this.host != null, decode(""));
    clearMarks();
    this.tree.repaint();
  }

  /**
   * Needs a current match. It fills the find dialog with the package name, full name and label of
   * the current entry's summary.
   */
  public String useSelectionForFind() {
    Diagnostics.reportFailure(this.selectedCount > 0, decode(""));
    TreeElement sourceInfo = this.entries[this.currentIndex].getSummary();
    CredentialsDialog.setValuesWithFourth(sourceInfo.getOwner().getPackageName(),
        sourceInfo.getOwner().getFullName(false), sourceInfo.getLabel());
    return null;
  }

  public String promptFind() {
    Diagnostics.reportFailure(this.host != null, decode(""));
    return CredentialsDialog.promptExtended(this.host);
  }

  public String findAgain() {
    Diagnostics.reportFailure(this.host != null, decode(""));
    return CredentialsDialog.readExtended(this.host);
  }

  /**
   * In highlight mode every matching entry is marked, visible or not. Otherwise only one visible
   * match is marked: the one with the smallest depth, keeping the earliest index on a tie because
   * the comparison is strict. Matches at index 4 with depth 3 and index 9 with depth 1 leave only
   * index 9 marked. matchDepth stays 0 in highlight mode, so the depth confirmation can only
   * appear in the other mode.
   */
  public String findMatches(MemberMatcher matcher, boolean highlightResults) {
    Diagnostics.reportFailure(this.host != null, decode(""));
    onReset();
    String message = null;
    int firstMatch = -1;
    int matchDepth = 0;
    if (highlightResults) {
      for (int i = 0; i < this.entries.length; i++) {
        if (matcher.matchesSourceInfo(this.entries[i].getSummary()))
          this.entries[i].matched = true;
      }
    } else {
      // mark only the reachable match that lies closest to a root
      for (int i = 0; i < this.entries.length; i++) {
        boolean visible = this.entries[i].visible;
        if (visible && matcher.matchesSourceInfo(this.entries[i].getSummary())) {
          int distance = depthOf(this.entries[i]);
          if (firstMatch < 0 || distance < matchDepth) {
            firstMatch = i;
            matchDepth = distance;
          }
        }
      }
      if (firstMatch >= 0)
        this.entries[firstMatch].matched = true;
    }
    // The cursor restarts at the first visible match, and recount sets currentIndex to it.
    this.cursor = 1;
    recount();
    // More than 200 visible matches in more than 10000 nodes asks for confirmation. Declining
    // clears all marks and returns null with no message.
    if (this.selectedCount > 200 && this.entries.length > 10000) {
      if (!confirmDelete(this.selectedCount)) {
        onReset();
        return null;
      }
    } else if (matchDepth > 200) {
      if (!confirmSkip(matchDepth)) {
        onReset();
        return null;
      }
    }
    // Expands the parent of each visible match so the match's row can be seen.
    for (int i = 0; i < this.entries.length; i++) {
      if (this.entries[i].matched && this.entries[i].visible) {
        expandNode(nodeFor(this.entries[i]));
      }
    }
    if (this.selectedCount > 0) {
      scrollToNode(nodeFor(this.entries[this.currentIndex]));
    }
    if (this.markedCount == 0)
      message = decode("");
    else if (this.markedCount == 1)
      message = decode("");
    else
      message = Integer.toString(this.markedCount) + decode("");
    // When some matches are hidden, the message adds how many are shown. For example, 5 marked and
    // 3 visible appends the 3.
    if (this.selectedCount < this.markedCount)
      message = message + decode("") + this.selectedCount + decode("");
    return message;
  }

  /**
   * With a custom options array, showOptionDialog returns the index of the chosen button.
   * YES_OPTION is 0, so only the first button returns true. Closing the dialog returns -1, which
   * counts as no. The second button is the default.
   */
  private boolean confirmDelete(int itemCount) {
    JLabel[] message = new JLabel[3];
    String[] options = new String[2];
    options[0] = decode("");
    options[1] = decode("");
    message[0] = new JLabel(decode("") + itemCount + decode(""),
        SwingConstants.CENTER);
    message[1] = new JLabel(decode(""),
        SwingConstants.CENTER);
    message[2] = new JLabel(decode(""),
        SwingConstants.CENTER);
    int choice = JOptionPane.showOptionDialog(this.host.getFrame(), message, decode(""),
        JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[1]);
    return (choice == JOptionPane.YES_OPTION);
  }

  /**
   * Same dialog pattern as confirmDelete, with the skipped depth appended to the title.
   */
  private boolean confirmSkip(int skipCount) {
    JLabel[] message = new JLabel[3];
    String[] options = new String[2];
    options[0] = decode("");
    options[1] = decode("");
    message[0] = new JLabel(decode(""),
        SwingConstants.CENTER);
    message[1] = new JLabel(decode(""),
        SwingConstants.CENTER);
    message[2] = new JLabel(decode(""),
        SwingConstants.CENTER);
    int choice = JOptionPane.showOptionDialog(this.host.getFrame(), message,
        decode("") + skipCount, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options,
        options[1]);
    return (choice == JOptionPane.YES_OPTION);
  }

  /**
   * Expands the path to the node's parent, not the node, so the node becomes a shown row without
   * its own children opening.
   */
  private void expandNode(TreeItem node) {
    TreePath selectedNode = new TreePath(this.treeModel.getPathToRoot(node.getParent()));
    this.tree.expandPath(selectedNode);
  }

  private void scrollToNode(TreeItem node) {
    Diagnostics.reportFailure(node != null, decode(""));
    TreePath selectedNode = new TreePath(this.treeModel.getPathToRoot(node));
    // The row is looked up after expansion because rows only exist for paths that are currently
    // expanded.
    int currentRow = this.tree.getRowForPath(selectedNode);
    this.tree.scrollRowToVisible(currentRow);
    this.tree.repaint();
  }

  /**
   * Uses currentIndex as set by the caller, then reveals and scrolls to that entry.
   */
  private final void selectCurrent() {
    TreeItem node = nodeFor(this.entries[this.currentIndex]);
    expandNode(node);
    scrollToNode(node);
  }

  /**
   * Walks entries in order, counting entries that are both matched and visible. It returns the
   * index where the count reaches position. With visible matches at 2, 5 and 7, position 2 returns
   * 5.
   */
  private final int findIndex(int position) {
    Diagnostics.reportFailure(0 < this.cursor && this.cursor <= this.selectedCount, decode(""));
    int matchCount = 0;
    for (int i = 0; i < this.entries.length;) {
      if (this.entries[i].matched && this.entries[i].visible) {
        ++matchCount;
      }
      if (matchCount == position) {
        return i;
      }
      i++;
    }
    Diagnostics.reportFailure(false, decode(""));
    return -1;
  }

  /**
   * The cursor is decremented before findIndex runs. The host is rebound exactly when the flags
   * change: leaving the last match makes next available, and reaching 1 makes previous
   * unavailable.
   */
  public final void showPreviousMatch() {
    if (this.selectedCount == this.cursor-- || this.cursor == 1)
      this.host.bind(this);
    this.currentIndex = findIndex(this.cursor);
    selectCurrent();
  }

  /**
   * Mirror of showPreviousMatch. Leaving position 1 makes previous available, and reaching the
   * last match makes next unavailable.
   */
  public final void showNextMatch() {
    if (1 == this.cursor++ || this.cursor == this.selectedCount)
      this.host.bind(this);
    this.currentIndex = findIndex(this.cursor);
    selectCurrent();
  }

  /**
   * Only the currently attached host may detach this panel. It clears both status slots and
   * removes what onAttach added.
   */
  public void onDetach(BaseActionPanel container) {
    Diagnostics.reportFailure((this.host != null) && (container == this.host), decode(""));
    this.host.showMessage(1, null);
    this.host.showMessage(0, null);
    this.host.removeComponent(this.hostListener);
    this.hostListener = null;
    this.host.removeMenu(this.menu);
    this.host = null;
  }

  // breadth-first walk from the visible roots, linking each node to the node it was first reached from
  private void buildFlatList() {
    // Parent links are cleared first because a null parent means a node has not been reached yet.
    for (int i = 0; i < this.rootEntries.length; i++)
      this.rootEntries[i].parent = null;
    for (int i = 0; i < this.entries.length; i++) {
      this.entries[i].parent = null;
    }
    // Each node is queued at most once, so roots plus entries plus one slot is enough room.
    this.flatEntries = new GraphNode[1 + this.rootEntries.length + this.entries.length];
    this.flatCount = 0;
    for (int i = 0; i < this.visibleEntries.length; i++) {
      this.flatEntries[i] = this.visibleEntries[i];
      this.visibleEntries[i].parent = this.visibleEntries[i];
    }
    this.flatTotal = this.visibleEntries.length;
    while (this.flatCount < this.flatTotal) {
      GraphNode current = this.flatEntries[this.flatCount++];
      LabeledPart[] children = current.getIncoming();
      for (int i = 0; i < children.length; i++) {
        GraphNode child = children[i].getNode();
        GraphNode previous = child.parent;
        // Only the first discovery sets a parent. Each reachable node therefore links back along a
        // path with the fewest hops from a visible root.
        if (previous == null) {
          child.parent = current;
          this.flatEntries[this.flatTotal++] = child;
        }
      }
    }
    this.flatEntries = null;
    for (int i = 0; i < this.visibleEntries.length; i++)
      this.visibleEntries[i].parent = null;
  }

  /**
   * Counts links up to a null parent: a root gives 0, and the b in root, a, b gives 2. A node
   * never reached also gives 0.
   */
  private static int depthOf(GraphNode element) {
    int depth = -1;
    while (element != null) {
      depth++;
      element = element.parent;
    }
    return depth;
  }

  /**
   * Recurses up the parent chain to the top, then finds each child item on the way down from the
   * root item. The recursion depth equals depthOf(element).
   */
  private final TreeItem nodeFor(GraphNode element) {
    return (element.parent == null)
        ? this.rootNode.findNode(element)
        : nodeFor(element.parent).findNode(element);
  }

  /**
   * Clears the matched flag on every node, puts the cursor back to 1, and recounts. Afterwards
   * both counts are zero, currentIndex is -1 and the filter item is disabled.
   */
  private void clearMarks() {
    for (int i = 0; i < this.rootEntries.length; i++)
      this.rootEntries[i].matched = false;
    for (int i = 0; i < this.entries.length; i++) {
      this.entries[i].matched = false;
    }
    this.cursor = 1;
    recount();
  }

  /**
   * One pass sets both counts and locates the cursor. With the cursor at 2 and visible matches at
   * 3 and 8, currentIndex becomes 8. A host must be attached, since bind is called on it.
   */
  private void recount() {
    this.markedCount = 0;
    this.selectedCount = 0;
    this.currentIndex = -1;
    for (int i = 0; i < this.entries.length; i++) {
      if (this.entries[i].matched) {
        this.markedCount++;
        if (this.entries[i].visible) {
          this.selectedCount++;
          if (this.selectedCount == this.cursor)
            this.currentIndex = i;
        }
      }
    }
    this.filterItem.setEnabled((this.selectedCount > 0));
    this.host.bind(this);
  }

  /**
   * Writes the host title, plus the flags description when there is one, then the tree dump. The
   * given writer is closed afterwards.
   */
  public String export(PrintWriter out) {
    Diagnostics.reportFailure(this.host != null, decode(""));
    String size = this.source.describeFlags();
    String header = (size != null) ? (this.host.getTitle() + ' ' + size) : this.host.getTitle();
    out.println(header);
    this.rootNode.dump(out);
    out.flush();
    out.close();
    return null;
  }

  /**
   * Each call builds a new panel with two stacked labels and an empty border of 1 pixel above and
   * below and 6 pixels on each side.
   */
  private static Component createHeaderPane() {
    JPanel panel = new JPanel();
    Box vertical = new Box(BoxLayout.Y_AXIS);
    vertical.add(new JLabel(decode("")));
    vertical.add(new JLabel(decode("")));
    panel.add(vertical);
    panel.setBorder(BorderFactory.createEmptyBorder(1, 6, 1, 6));
    return panel;
  }

  private static Component createFooterPane() {
    JPanel panel = new JPanel();
    Box vertical = new Box(BoxLayout.Y_AXIS);
    vertical.add(new JLabel(decode("")));
    vertical.add(new JLabel(decode("")));
    panel.add(vertical);
    panel.setBorder(BorderFactory.createEmptyBorder(1, 6, 1, 6));
    return panel;
  }

  /**
   * These static accessors give other classes in the package the panel's fields, shared resources
   * and private steps.
   */
  static Integer getBlack() {
    return BLACK;
  }

  static Integer getGray() {
    return GRAY;
  }

  static Integer getRed() {
    return RED;
  }

  static Integer getPurple() {
    return PURPLE;
  }

  static Integer getBlue() {
    return BLUE;
  }

  static ImageIcon getExpandedIcon() {
    return expandedIcon;
  }

  static ImageIcon getCollapsedIcon() {
    return collapsedIcon;
  }

  static Font getTitleFont() {
    return titleFont;
  }

  static Component getHeaderPane() {
    return CacheTreePanel.createHeaderPane();
  }

  static Component getFooterPane() {
    return CacheTreePanel.createFooterPane();
  }

  /**
   * Both methods delegate to FormatUtil.groupDigits on the given text.
   */
  static String localize(String text) {
    return FormatUtil.groupDigits(text);
  }

  static String localizeKey(String text) {
    return FormatUtil.groupDigits(text);
  }

  /**
   * Returns the panel's own array, so changes to its nodes affect the panel.
   */
  static GraphNode[] entriesOf(CacheTreePanel panel) {
    return panel.entries;
  }

  static GraphNode[] rootEntriesOf(CacheTreePanel panel) {
    return panel.rootEntries;
  }

  static GraphNode[] visibleOf(CacheTreePanel panel) {
    return panel.visibleEntries;
  }

  /**
   * Visible flags and parent links are only recomputed from the new roots when updateStatus and
   * buildFlatList run again.
   */
  static void setVisibleOf(CacheTreePanel panel, GraphNode[] nodes) {
    panel.visibleEntries = nodes;
  }

  static BaseActionPanel hostOf(CacheTreePanel panel) {
    return panel.host;
  }

  static NodeCollapser sourceOf(CacheTreePanel panel) {
    return panel.source;
  }

  static JTree treeOf(CacheTreePanel panel) {
    return panel.tree;
  }

  static DefaultTreeModel modelOf(CacheTreePanel panel) {
    return panel.treeModel;
  }

  static JMenuItem refreshItemOf(CacheTreePanel panel) {
    return panel.refreshItem;
  }

  static boolean detailedOf(CacheTreePanel panel) {
    return panel.detailed;
  }

  static int limitOf(CacheTreePanel panel) {
    return panel.limit;
  }

  static int cursorOf(CacheTreePanel panel) {
    return panel.cursor;
  }

  static int selectedCountOf(CacheTreePanel panel) {
    return panel.selectedCount;
  }

  static int currentIndexOf(CacheTreePanel panel) {
    return panel.currentIndex;
  }

  static void setCursorOf(CacheTreePanel panel, int index) {
    panel.cursor = index;
  }

  /**
   * Moves the cursor without a bounds check; currentIndex follows only after a recount.
   */
  static void advanceCursorOf(CacheTreePanel panel) {
    panel.cursor++;
  }

  static void clearMarksOf(CacheTreePanel panel) {
    panel.clearMarks();
  }

  static void recountOf(CacheTreePanel panel) {
    panel.recount();
  }

  static void buildTreeOf(CacheTreePanel panel) {
    panel.buildTree();
  }

  static void updateStatusOf(CacheTreePanel panel) {
    panel.updateStatus();
  }

  static void buildFlatListOf(CacheTreePanel panel) {
    panel.buildFlatList();
  }

  // XOR-decodes the obfuscated string constants
  private static String decode(String encoded) {
    // Each character is XORed with the key, which repeats every five positions. Applying the
    // method twice returns the input.
    char key[] = { 'l', ',', '+', '\f', 'r' };
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ key[i % key.length]);
    }
    return new String(chars);
  }
}
